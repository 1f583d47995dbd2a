package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * Stand-in for the vivo push SDK's receiver base (not the vendor SDK). The app's subclass is declared
 * in the manifest for the two actions below. ACTION_REGID (sent by the stand-in PushClient, extra
 * "regid") calls onReceiveRegId; ACTION_MESSAGE (sent by a user or a test to the app's package, extra
 * "message") calls onTransmissionMessage. Both run on the main thread.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_REGID   = "com.vivo.push.stub.REGID";
	public static final String ACTION_MESSAGE = "com.vivo.push.stub.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_REGID.equals(intent.getAction())) {
			onReceiveRegId(context, intent.getStringExtra("regid"));
		} else if (ACTION_MESSAGE.equals(intent.getAction()) && intent.getStringExtra("message") != null) {
			onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message")));
		}
	}

	public abstract void onReceiveRegId(Context context, String regId);

	public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
	}

	public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
	}
}
