package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pager of ImageWindow: one page per image.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}
}
