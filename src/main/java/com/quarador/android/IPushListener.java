package com.quarador.android;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * onInit reports an int error code. onToken gives the token together with its type.
 */
public interface IPushListener
{
	void onInit(int errorCode);
	void onToken(String tokenId,String tokenType);
	void onMsg(String msg, int msgId, EntityBean parameters);
	void onConn(int status);
}
