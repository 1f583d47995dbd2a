package com.quarador.android;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * onInit reports an int error code. onToken and onMsg name the push service first.
 */
public interface IPushListener
{
	void onInit(int errorCode);
	void onToken(String name,String token);
	void onMsg(String name, int msgType, EntityBean msgData);
	void onConn(int status);
}
