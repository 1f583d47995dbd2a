/*
 * Single callback receiving a ping's result as an int status.
 */
package com.quarador.android;

public interface ILPingListener
{
	void onLPingFinish(int status);
}
