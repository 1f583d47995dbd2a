/*
 * Four no-argument init callbacks; implementers must supply all of them.
 */
package com.quarador.android;

public interface IInitListener
{
	void onInitFinish();
	void onInitNoEntry();
	void onInitShareScreen();
	void onInitDoPing();
}
