package com.quarador.android;

/**
 * Receives named events from a module, e.g. ("FormClose", formLevel).
 */
public interface IListener
{
	void onListener(String event, Object... params);
}
