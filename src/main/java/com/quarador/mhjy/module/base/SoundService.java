/*
 * Plays alert sounds from a foreground service and lets a notification button pause or replay
 * them. onStartCommand reads the "sound" extra, where 101 starts a looping alarm with optional
 * vibration and 102 a one-shot tone, then calls startForeground with a notification. The
 * notification's button broadcasts PLAY_STATE, which is "play" or "pause". PlayerReceiver turns
 * these broadcasts into handler messages 6 and 5, which restart or stop the static player and
 * rebuild the notification on the main thread. mp and vibrator are static, so they outlive a
 * single instance; onDestroy releases them and broadcasts "com.quarador.mydestroy".
 */
package com.quarador.mhjy.module.base;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.quarador.android.Global;
import com.quarador.android.util.PreferenceUtils;

public class SoundService extends Service {
    private static final String TAG = "SoundService";
    private boolean isreset = false;

    /**
     * Used both as broadcast actions and as the values of PLAY_STATE.
     */
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PAUSE = "pause";

    /**
     * Notification id passed to every startForeground call, so each call replaces the same
     * notification.
     */
    private static final int MPLAY_CODE = 110;
    private static final int REQUEST_CODE = 100;
    /**
     * Values of the "sound" extra read in onStartCommand.
     */
    public static final int START_SOUND = 101;
    public static final int UPDATEGISP = 102;
    /**
     * Static, shared player; initSound releases any previous one before creating the next.
     */
    public static MediaPlayer mp;
    public static Vibrator vibrator;
    /**
     * Action the notification button will broadcast on its next tap; it starts as "pause".
     */
    public String PLAY_STATE = ACTION_PAUSE;
    private int PAUSE_STATE = 11;
    private int STOP_STATE = 10;
    private NotificationManager notificationManager = null;
    private PlayerReceiver playerReceiver;

    private static final String YOUR_CHANNEL_ID = "SOUND_NOTIFY_ID";
    private static final String YOUR_CHANNEL_NAME = "SOUND_NOTIFY_NAME";


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.i(TAG, "onCreate()");
            playerReceiver = new PlayerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PAUSE);
            // Registered at runtime for the two actions and unregistered in onDestroy.
            registerReceiver(playerReceiver, filter);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");

        // At API level 11 or lower, nothing plays and the service never goes foreground.
        if (Build.VERSION.SDK_INT > 11) {
            if (intent != null) {
                // The default 1 matches neither code, so an intent without the extra only
                // refreshes the notification.
                int ii = intent.getIntExtra("sound", 1);
                if (ii == START_SOUND) {
                    initSound(START_SOUND);

                    Log.i(TAG, "onStartCommand:播放声音");
                } else if (ii == UPDATEGISP) {
                    initSound(UPDATEGISP);
                }

            }

            startForeground(MPLAY_CODE, getNotification());

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main looper. Message 5 stops sound and vibration; message 6 restarts playback.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 5:
                        if (mp != null && mp.isPlaying()) {
                            mp.stop();
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        // After a pause the button must offer "play" next.
                        PLAY_STATE = ACTION_PLAY;
                        startForeground(MPLAY_CODE, getNotification());
                        break;
                    case 6:
                        if (mp != null && !mp.isPlaying()) {
                            // A stopped MediaPlayer must be prepared again before start; prepare()
                            // blocks the main thread until ready.
                            mp.prepare();
                            mp.start();
                        }
                        startForeground(MPLAY_CODE, getNotification());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Notification notification;

    /**
     * Builds new RemoteViews on every call but creates the Notification only once; later calls
     * swap its content view.
     */
    private Notification getNotification() {
        RemoteViews remote = new RemoteViews(getPackageName(),
                R.layout.notification_layout);

        //播放的intent
        Intent intentPlay = new Intent(PLAY_STATE);
        // The broadcast carries the current PLAY_STATE as its action, so a tap sends whichever
        // action is due next.
        PendingIntent pintentPlay = PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);

        //invisible 和 gone 不能 触发 广播事件
        if (mp !=
                null) {

            // After a pause, the button shows the pause image but is hidden; otherwise it shows
            // the playing image and is visible.
            if (PLAY_STATE == ACTION_PLAY) {
                remote.setImageViewResource(R.id.play, R.drawable.pause);
                remote.setViewVisibility(R.id.play, View.INVISIBLE);
            } else {
                remote.setImageViewResource(R.id.play, R.drawable.playing);
                remote.setViewVisibility(R.id.play, View.VISIBLE);
            }
        }
        remote.setOnClickPendingIntent(R.id.play, pintentPlay);

        if (notification == null) {
            // From API 26 a notification needs a channel, created here with high importance.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(YOUR_CHANNEL_ID, YOUR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
                Notification.Builder builder = new Notification.Builder(getApplicationContext(), YOUR_CHANNEL_ID);
                builder.setContent(remote).
                        setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.push);
                notification = builder.build();
            } else {
                notification = new android.support.v4.app.NotificationCompat.Builder(getApplicationContext())
                        .setContent(remote).setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.push).build();
            }
        } else {
            notification.contentView = remote;
        }
        return notification;
    }


    /**
     * Flips state on each broadcast: "pause" posts message 5 and sets "play", and "play" posts
     * message 6 and sets "pause".
     */
    public class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action:" + action);
            PLAY_STATE = action;

            if (PLAY_STATE.equals(ACTION_PLAY)) {
                handler.sendEmptyMessage(6);
                Log.i(TAG, "PlayerReceiver: PLAY");
                PLAY_STATE = ACTION_PAUSE;
            } else if (PLAY_STATE.equals(ACTION_PAUSE)) {
                handler.sendEmptyMessage(5);
                Log.i(TAG, "PlayerReceiver: PAUSE");
                PLAY_STATE = ACTION_PLAY;
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Also called by super.onStartCommand, so it logs once per start.
        super.onStart(intent, startId);
        Log.i(TAG, "onStart");
    }


    /**
     * Releases any existing player first, so at most one player is held.
     */
    private void initSound(int i) {
        try {
            if (mp != null) {
                //中断音效
                if (mp.isPlaying())
                    mp.stop();
                mp.reset();
                mp.release();//最后释放MediaPlayer所占资源
                mp = null;
            }

            // Both preferences default to false; true in "sound" mutes the tone and true in
            // "shock" turns off vibration.
            boolean alert_sound_push = PreferenceUtils.getPrefBoolean(Global.getInstance().getLeapAppName(), 0, SoundService.this, "sound", false);
            boolean alert_shock_push = PreferenceUtils.getPrefBoolean(Global.getInstance().getLeapAppName(), 0, SoundService.this, "shock", false);

            if (i == START_SOUND) {
                mp = MediaPlayer.create(SoundService.this, R.raw.dtdtdt);
                mp.setLooping(true); //循环播放
                if (!alert_shock_push) {
                    vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);//手机震动
                    // With repeat -1, the 20 values alternate off and on starting with off: ten
                    // seconds of wait and ten of vibration, played once.
                    long[] pattern = new long[20];
                    for (int x = 0; x < pattern.length; x++) {
                        pattern[x] = 1000;
                    }
                    vibrator.vibrate(pattern, -1);
                }
            } else if (i == UPDATEGISP) {
                mp = MediaPlayer.create(SoundService.this, R.raw.on8k16bit);
                mp.setLooping(false);//不循环播放
            }
            if (!alert_sound_push) {
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Shows the exception text; this runs on the main thread from onStartCommand.
            Toast.makeText(SoundService.this, "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()");
        // Binding always fails, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");

        // 移除前台通知
        stopForeground(true);

        Intent intent = new Intent();
        intent.setAction("com.quarador.mydestroy");
        // Sent on every destroy, before the receiver is removed.
        sendBroadcast(intent);
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mp != null) {
            mp.release();
        }
        // Cleared so that the next instance creates a fresh player.
        mp = null;
        super.onDestroy();
    }
}
