package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

import java.nio.charset.Charset;

/**
 * Stand-in for the Huawei push SDK's receiver base (not the vendor SDK). The app's subclass is declared
 * in the manifest for the two actions below. ACTION_TOKEN (sent by the stand-in PushManager, extra
 * "device_token") calls onToken on a worker thread; ACTION_MESSAGE (sent by a user or a test to the
 * app's package, extra "message") calls onPushMsg with the UTF-8 bytes on the main thread.
 */
public class PushEventReceiver extends BroadcastReceiver {
	public static final String ACTION_TOKEN   = "com.huawei.android.pushagent.stub.TOKEN";
	public static final String ACTION_MESSAGE = "com.huawei.android.pushagent.stub.MESSAGE";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (ACTION_TOKEN.equals(intent.getAction())) {
			final String token = intent.getStringExtra("device_token");
			new Thread(new Runnable() {
				@Override
				public void run() {
					onToken(context, token, new Bundle());
				}
			}).start();
		} else if (ACTION_MESSAGE.equals(intent.getAction()) && intent.getStringExtra("message") != null) {
			onPushMsg(context, intent.getStringExtra("message").getBytes(Charset.forName("UTF-8")), intent.getExtras());
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onPushState(Context context, boolean pushState) {
	}

	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
	}
}
