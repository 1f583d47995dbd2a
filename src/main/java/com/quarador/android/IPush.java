/*
 * Push client lifecycle of init and destroy, plus the listener for its events.
 */
package com.quarador.android;

public interface IPush
{
	void init();
	void destroy();
	void setListener(IPushListener listener);
}
