package com.quarador.android;

/**
 * Receives form messages. For the close messages -10/-11 a null or "true" result lets the
 * close go on; any other result vetoes it.
 */
public interface ILFMsgListener
{
	Object onLFMsg(int msgId, Object... values);
}
