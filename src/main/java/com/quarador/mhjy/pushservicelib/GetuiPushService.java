package com.quarador.mhjy.pushservicelib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Getui user push service that MainActivity hands to PushManager.initialize: the SDK keeps
 * its push connection in this service, and its events reach GetuiIntentService. No binding.
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
