package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text button whose background is a rounded rectangle with one colour per state.
 */
public class LButtonBg extends TextView
{
	public LButtonBg(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);
	}

	private GradientDrawable shape(int color, int radius, int strokeWidth, int strokeColor)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		if (strokeWidth > 0)
			drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	/**
	 * @param normal   colour at rest
	 * @param pressed  colour while pressed
	 * @param focused  colour while focused
	 * @param selected colour while selected
	 * @param disabled colour while disabled
	 * @param radius   corner radius, px
	 * @param strokeWidth border width, px (0: none)
	 * @param strokeColor border colour
	 */
	public void setBackgroundColor(int normal, int pressed, int focused, int selected, int disabled, int radius, int strokeWidth, int strokeColor)
	{
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { -android.R.attr.state_enabled }, shape(disabled, radius, strokeWidth, strokeColor));
		states.addState(new int[] { android.R.attr.state_pressed }, shape(pressed, radius, strokeWidth, strokeColor));
		states.addState(new int[] { android.R.attr.state_selected }, shape(selected, radius, strokeWidth, strokeColor));
		states.addState(new int[] { android.R.attr.state_focused }, shape(focused, radius, strokeWidth, strokeColor));
		states.addState(new int[] {}, shape(normal, radius, strokeWidth, strokeColor));
		setBackgroundDrawable(states);
	}
}
