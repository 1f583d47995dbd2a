package com.quarador.android;

public interface ILSMsgListener
{
	/**
	 * taskId selects the message, and the returned Object goes back to the caller.
	 */
	public <T> Object onLSMsg(int taskId,T... params);
}
