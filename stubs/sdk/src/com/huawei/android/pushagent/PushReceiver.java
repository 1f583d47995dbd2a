package com.huawei.android.pushagent;

/**
 * Stand-in for the Huawei push SDK's event kinds (not the vendor SDK). The stand-in raises none of
 * them; the app's receiver only compares them.
 */
public class PushReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}
}
