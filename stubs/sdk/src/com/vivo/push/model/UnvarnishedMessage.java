package com.vivo.push.model;

/**
 * Stand-in for the vivo push SDK's pass-through message (not the vendor SDK): the text sent to the
 * stand-in (see com.vivo.push.sdk.OpenClientPushMessageReceiver).
 */
public class UnvarnishedMessage {
	private final String message;

	public UnvarnishedMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
