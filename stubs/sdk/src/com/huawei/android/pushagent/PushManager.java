package com.huawei.android.pushagent;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.UUID;

/**
 * Stand-in for the Huawei push SDK's push manager (not the vendor SDK). There is no push server:
 * requestToken answers with a token derived from the app and the device (the same on every start),
 * sent to the app's own PushEventReceiver as the broadcast PushEventReceiver.ACTION_TOKEN, which the
 * app's manifest must route to that receiver.
 */
public class PushManager {
	public static void requestToken(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String token = UUID.nameUUIDFromBytes(("huawei:" + context.getPackageName() + ":" + androidId).getBytes()).toString().replace("-", "");
		Intent intent = new Intent(PushEventReceiver.ACTION_TOKEN);
		intent.setPackage(context.getPackageName());
		intent.putExtra("device_token", token);
		context.sendBroadcast(intent);
	}
}
