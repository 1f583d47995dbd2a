/*
 * Receives network changes as an int level and an int state.
 */
package com.quarador.android;

public interface INetWorkListener
{
	void onNetWorkLevelChanged(int level);
	void onNetWorkStateChanged(int state);
}
