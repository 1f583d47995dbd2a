package com.quarador.android;

public interface ILSMsgListener
{
	/**
	 * type is the event code (GlobalEventCode), and the returned Object goes back to the caller.
	 */
	public <T> Object onLSMsg(int type,T... params);
}
