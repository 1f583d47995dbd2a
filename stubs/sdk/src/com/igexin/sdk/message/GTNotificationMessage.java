package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK's notification message (not the vendor SDK): the title and text of a
 * message sent to the stand-in (see com.igexin.sdk.PushManager).
 */
public class GTNotificationMessage {
	private final String title;
	private final String content;

	public GTNotificationMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
