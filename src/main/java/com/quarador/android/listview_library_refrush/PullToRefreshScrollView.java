package com.quarador.android.listview_library_refrush;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A pull-to-refresh ScrollView; views added to it go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView>
{
	public PullToRefreshScrollView(Context context)
	{
		super(context);
	}

	@Override
	protected ScrollView createRefreshableView(Context context)
	{
		ScrollView view = new ScrollView(context);
		view.setFillViewport(true);
		return view;
	}
}
