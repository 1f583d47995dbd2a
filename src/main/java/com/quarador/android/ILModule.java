package com.quarador.android;

/**
 * A dynamically loaded module placed into a host layout, which hands it data and refreshes it.
 */
public interface ILModule
{
	void refresh();
	void OnDestroy();
	void setData(Object data);
}
