/*
 * Callback pair for a task's start and its finish, which carries text.
 */
package com.quarador.android;

public abstract interface IAsrTaskListener
{
	void onAsrTaskFinish(String text);
	void onAsrTaskStart();
}
