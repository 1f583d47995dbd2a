package com.quarador.android.menu.pad;

import android.content.Context;

/**
 * The pad menu's "exit" entry: a setting-like entry whose text is its row's show name.
 */
public class exitView extends settingView
{
	public exitView(Context context)
	{
		super(context);
		setText("退出");
	}
}
