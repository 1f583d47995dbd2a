package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK's client (not the vendor SDK). There is no push server: after
 * initialize, turnOnPush gives a registration id derived from the app and the device (the same on
 * every start), reports state 0 to the listener on a worker thread and sends the id to the app's
 * OpenClientPushMessageReceiver (broadcast ACTION_REGID). Before initialize, turnOnPush reports
 * state 1 and getRegId stays null.
 */
public class PushClient {
	private static PushClient instance = null;
	private final Context     context;
	private boolean           initialized = false;
	private String            regId       = null;

	private PushClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushClient getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushClient(context);
		}
		return instance;
	}

	public void initialize() throws VivoPushException {
		initialized = true;
	}

	public void turnOnPush(final IPushActionListener listener) {
		if (initialized) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			regId = UUID.nameUUIDFromBytes(("vivo:" + context.getPackageName() + ":" + androidId).getBytes()).toString().replace("-", "");
			Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_REGID);
			intent.setPackage(context.getPackageName());
			intent.putExtra("regid", regId);
			context.sendBroadcast(intent);
		}
		final int state = initialized ? 0 : 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onStateChanged(state);
			}
		}).start();
	}

	public String getRegId() {
		return regId;
	}
}
