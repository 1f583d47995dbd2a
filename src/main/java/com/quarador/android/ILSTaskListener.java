package com.quarador.android;

/**
 * Task callback of the main activity.
 */
public interface ILSTaskListener
{
	void OnTask();
}
