package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.igexin.sdk.message.GTNotificationMessage;

import java.util.UUID;

/**
 * Stand-in for the Getui SDK's push manager (not the vendor SDK). There is no push server: once
 * initialised and then given the app's GTIntentService subclass, it makes that service object (once per
 * application), hands it a client id derived from the app and the device (the same on every start)
 * through onReceiveClientId on a worker thread, and from then on turns each broadcast ACTION_MESSAGE
 * (extra "message", optional "title") into onNotificationMessageArrived on the main thread.
 */
public class PushManager {
	public static final String ACTION_MESSAGE = "com.igexin.sdk.stub.MESSAGE";

	private static PushManager instance = null;
	private Context            context  = null;
	private GTIntentService    service  = null;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context, Class<?> userPushService) {
		this.context = context.getApplicationContext();
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
		if (this.context != context.getApplicationContext() || (service != null && service.getBaseContext() == this.context)) {
			return;
		}
		final GTIntentService created;
		try {
			created = serviceClass.newInstance();
		} catch (Exception e) {
			Log.e("GTIntentService", "cannot create " + serviceClass, e);
			return;
		}
		created.attach(this.context);
		service = created;
		IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String message = intent.getStringExtra("message");
				if (message != null) {
					created.onNotificationMessageArrived(created, new GTNotificationMessage(intent.getStringExtra("title"), message));
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 33) {
			this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			this.context.registerReceiver(receiver, filter);
		}
		String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String clientId = UUID.nameUUIDFromBytes(("getui:" + this.context.getPackageName() + ":" + androidId).getBytes()).toString().replace("-", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				created.onReceiveClientId(created, clientId);
			}
		}).start();
	}
}
