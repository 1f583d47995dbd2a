/*
 * Click callback for a floating window, with an event name and a parameter typed by each caller.
 */
package com.quarador.android;

public interface IFloatWinListener
{
	public <T> void onFloatWinClick(String eventName, T parameter);
}
