package com.quarador.android.menu.phone;

/**
 * The phone menu's badge record; the same thing as the pad menu's.
 */
public class badgeParameter extends com.quarador.android.menu.pad.badgeParameter
{
	public badgeParameter(int type, String name, int number)
	{
		super(type, name, number);
	}
}
