package com.quarador.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Shared font sizes in sp. initFontSizeByUserName scales them by the font scale stored for a
 * user (1 when none is stored). The constructor must not touch FrameworkManager, whose field
 * initializers read these sizes.
 */
public class UIManager
{
	private static UIManager instance = null;

	private static final String PREFERENCES = "UIManager";
	private static final String FONT_SCALE = "FontScale_";

	public float FontSize8 = 8;
	public float FontSize9 = 9;
	public float FontSize10 = 10;
	public float FontSize11 = 11;
	public float FontSize12 = 12;
	public float FontSize13 = 13;
	public float FontSize14 = 14;
	public float FontSize15 = 15;
	public float FontSize16 = 16;
	public float FontSize17 = 17;
	public float FontSize18 = 18;
	public float FontSize20 = 20;
	public float FontSize22 = 22;
	public float FontSize30 = 30;
	public float FontSize60 = 60;

	public static synchronized UIManager getInstance()
	{
		if (null == instance)
		{
			instance = new UIManager();
		}
		return instance;
	}

	/**
	 * Sets every size to its number times the font scale stored for the user.
	 */
	public void initFontSizeByUserName(Context context, String userName)
	{
		float scale = 1f;
		if (null != context && !TextUtils.isEmpty(userName))
		{
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			scale = sp.getFloat(FONT_SCALE + userName, 1f);
		}
		FontSize8 = 8 * scale;
		FontSize9 = 9 * scale;
		FontSize10 = 10 * scale;
		FontSize11 = 11 * scale;
		FontSize12 = 12 * scale;
		FontSize13 = 13 * scale;
		FontSize14 = 14 * scale;
		FontSize15 = 15 * scale;
		FontSize16 = 16 * scale;
		FontSize17 = 17 * scale;
		FontSize18 = 18 * scale;
		FontSize20 = 20 * scale;
		FontSize22 = 22 * scale;
		FontSize30 = 30 * scale;
		FontSize60 = 60 * scale;
	}
}
