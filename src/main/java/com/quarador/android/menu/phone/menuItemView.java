package com.quarador.android.menu.phone;

import android.content.Context;
import android.graphics.Color;

import com.quarador.android.UIManager;

/**
 * The phone menu's bar cell: the pad menu entry with bar colours, no selected background, and
 * icon sizes given in dp.
 */
public class menuItemView extends com.quarador.android.menu.pad.menuItemView
{
	public menuItemView(Context context)
	{
		super(context);

		super.setIconSize(24 * _density, 24 * _density);
		setTextSize(UIManager.getInstance().FontSize11);
		setTextNormalColor(Color.parseColor("#888888"));
		setTextSelectedColor(Color.parseColor("#2296E7"));
		setSelectedBackgroundColor(0);
	}

	/**
	 * Icon size in dp.
	 */
	@Override
	public void setIconSize(float width, float height)
	{
		super.setIconSize(width * _density, height * _density);
	}
}
