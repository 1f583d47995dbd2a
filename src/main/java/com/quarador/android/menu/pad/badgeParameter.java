package com.quarador.android.menu.pad;

/**
 * A badge count recorded by a menu, so that it can be written again after the menu is rebuilt.
 * type 0: name is the row name (classpath); type 1: name is the main module name.
 */
public class badgeParameter
{
	public int type = 0;
	public String name = null;
	public int number = 0;

	public badgeParameter(int type, String name, int number)
	{
		this.type = type;
		this.name = name;
		this.number = number;
	}
}
