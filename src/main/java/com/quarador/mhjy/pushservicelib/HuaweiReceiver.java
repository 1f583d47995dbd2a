/*
 * Receives Huawei push agent events: it uploads the push token to the server, turns each new
 * pushed message into an alert dialog with sound, and clears notifications the user opens. onToken
 * fills an EntityBean and, when the agreement preference is 1, adds device details and sends it
 * through Global.call. onPushMsg decodes the payload and drops it if it equals the content stored
 * under "current_message". Otherwise it saves the payload and posts it to the handler, which calls
 * showDialog. showDialog wakes the screen, disables the keyguard, may start SoundService and shows
 * an overlay NotificationDialog whose close paths stop the sound and reenable the keyguard.
 */
package com.quarador.mhjy.pushservicelib;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.UIManager;
import com.quarador.android.util.PreferenceUtils;
import com.quarador.mhjy.module.base.SoundService;
import com.quarador.mhjy.module.base.util.Util;
import com.quarador.mhjy.module.base.view.NotificationDialog;
import com.quarador.mhjy.module.base.view.NotificationDialogView;

import java.io.Serializable;

import org.json.JSONObject;

public class HuaweiReceiver extends PushEventReceiver  {
    private static final String TAG = HuaweiReceiver.class.getSimpleName();

    /**
     * Replaced by each onPushMsg and onToken call; showDialog and the dialog listeners use the
     * most recent one, and showDialog only logs while it is null.
     */
    private Context mContext = null;
    /**
     * Built once and reused; each alert rewrites its "sound" extra before SoundService is started
     * again.
     */
    private Intent SoundIntent = null;
    /**
     * Created by the first ScrWake and kept, so reenableKeyguard acts on the same lock that
     * disabled the keyguard.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    private String mPageName = null;
    private String mActivityNamePath = null;

    /**
     * Agreement preference key; onToken uploads only when its stored int is 1, and the read
     * defaults to 0.
     */
    private String yhxyDefault = "YHXE";//用户协议默认key

    /**
     * Last delivered content as read back from preferences, compared against each new payload.
     */
    String mInfo = null;

    @Override
    public boolean onPushMsg(Context mContext, byte[] msg, Bundle bundle) {
        try {
            // Stored for showDialog, which runs later from the handler and needs it for the sound
            // service, wake lock and dialog.
            this.mContext = mContext;
            // Payload bytes are decoded as UTF-8; any failure here or below is caught and only
            // printed.
            String content = new String(msg, "UTF-8");
            mInfo = PreferenceUtils.getPrefString(Global.getInstance().getLeapAppName(), 0, this.mContext, "current_message", "");
            String logStr = "收到一条Push消息： " + content;
            Log.i(TAG, logStr);
            // Repeats of the stored content are only logged, so one message delivered twice in a
            // row raises a single dialog.
            if (!content.equals(mInfo)) {
                // Written before posting, so a copy arriving while the first is still queued
                // already counts as a repeat.
                PreferenceUtils.setPrefString(Global.getInstance().getLeapAppName(), 0, this.mContext, "current_message", content);
                Message mag = handler.obtainMessage();
                mag.obj = content;
                mag.what = 0;
                handler.sendMessage(mag);
            } else {
                Log.i(TAG, content + "----（该警已接收");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false in every case, whether the message was shown, repeated or failed.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is only logged.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.i(TAG, content);

        this.mContext = context;
        // A null token skips the upload entirely.
        if(token != null){
            EntityBean huaweiEntity = new EntityBean();
            huaweiEntity.setbeanname("bafc_huaweipush");
            huaweiEntity.set("id", Util.getUUID());
            huaweiEntity.set("userflag", Global.getInstance().getUserflag());
            if(Global.getInstance().getUserInfo() != null){
                huaweiEntity.set("fullname", Global.getInstance().getUserInfo().getFullName());
            }
            huaweiEntity.set("token", token);
            // Device details and the server call happen only when the agreement value is 1;
            // otherwise the bean above is dropped unsent.
            if(1 == PreferenceUtils.getPrefInt(Global.getInstance().getLeapAppName(), 0, context, yhxyDefault, 0)){
                String model = Build.MODEL;
                String version = Build.VERSION.RELEASE;
                huaweiEntity.set("brands", Build.BRAND);
                huaweiEntity.set("model", model);
                huaweiEntity.set("version", version);
                huaweiEntity.set("clientid", FrameworkManager.getInstance().getDeviceId());//客户端的唯一ID
                // "method" 1 marks this path; GetuiIntentService sends the same bean name with
                // "2".
                huaweiEntity.set("method", "1");
                // The "huaweitoken" call returns a Boolean; null counts as a failed upload.
                Boolean flag = Global.getInstance().call("huaweitoken", Boolean.class, huaweiEntity);
                if(flag != null && flag){
                    Log.i("Push", "token上传成功");
                }else{
                    Log.i("Push", "token上传失败");
                }
            }
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        Log.i(TAG, "" + pushState);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // For an opened notification or a click on its button, a nonzero pushNotifyId cancels that
        // notification; 0, also the default when the key is absent, cancels nothing.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.d(TAG, content);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            final int TYPE_LBS = 1;
            final int TYPE_TAG = 2;
            // reportType defaults to -1, matching neither type, so the log carries no prefix, e.g.
            // just "false" when isReportSuccess is also absent.
            int report = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String content = "";
            if (TYPE_LBS == report) {
                content = "LBS report result :";
            } else if (TYPE_TAG == report) {
                content = "TAG report result :";
            }
            Log.d(TAG, content + isSuccess);
        }

        // The parent handler runs after this for every event, including those not matched above.
        super.onEvent(context, event, extras);
    }

    public void showPushMessage(int type, String message) {

    }

    public void setPageName(String pageName) {
        mPageName = pageName;

    }

    public void setActivityNamePath(String activityNamePath) {
        mActivityNamePath = activityNamePath;

    }


    /**
     * Turns the screen on by acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP and releasing it at
     * once, after disabling the keyguard through the lock kept in mKeyguardLock.
     */
    private void ScrWake() {
        // 点亮屏幕
        if (mKeyguardLock == null) {
            KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
        }
        mKeyguardLock.disableKeyguard();
        PowerManager pManager = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE));
        android.os.PowerManager.WakeLock mWakelock = pManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        mWakelock.acquire();
        mWakelock.release();
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread creating this receiver;
     * handleMessage and showDialog run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                String desStr;
                // Only what 0 shows a dialog, with radio0 0, so sound plays unless the text begins
                // with "通知"; errors are dropped.
                if (msg.what == 0) {
                    desStr = msg.obj + "";
                    showDialog(0, desStr, "2001");
                }
            } catch (Exception e) {

            }
        }
    };

    // 对话弹窗
    NotificationDialog PushDialog;

    /***
     * 显示对话弹窗
     *
     * @param radio0 为0时播放提示音
     * @param data   推送内容
     * @param vid    未使用
     */
    private void showDialog(int radio0, String data, String vid) {
        try {
            // With no context stored yet the content is just logged and nothing is shown.
            if (mContext == null) {
                Log.i("quarador_push", data);
                return;
            }
            // Text wrapped in braces is parsed as JSON and replaced by its "message" value, e.g.
            // {"message":"A1"} becomes "A1"; if parsing fails the original text stays.
            if (data != null && data.startsWith("{") && data.endsWith("}")) {
                try {
                    data = new JSONObject(data).getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called before the dialog check, so each new alert wakes the screen and disables the
            // keyguard even when a dialog is already open.
            ScrWake();
            int playRadio = 0;
            // Sound code 102 is for a navigation refresh and 101 for other text unless it begins
            // with "通知"; 0 means silence. Text shorter than two characters counts as other text.
            if (data.equals("updategisp")) {
                // Exact "updategisp" requests the navigation sound; the chosen playRadio later
                // sets the dialog text and the widgetId of the confirm action.
                if (SoundIntent == null) {
                    SoundIntent = new Intent(mContext, SoundService.class);
                }
                // 通过发送radio类型来判断响铃次数
                SoundIntent.putExtra("sound", SoundService.UPDATEGISP);
                // On API 26 and later ContextCompat uses startForegroundService, below that
                // startService.
                ContextCompat.startForegroundService(mContext, SoundIntent);
                playRadio = SoundService.UPDATEGISP;
            } else if (radio0 == 0 && !data.startsWith("通知")) {
                // For example "A1" starts START_SOUND, while "通知 A1" stays silent with playRadio
                // 0.
                if (SoundIntent == null) {
                    SoundIntent = new Intent(mContext, SoundService.class);
                }
                // 通过发送radio类型来判断响铃次数
                SoundIntent.putExtra("sound", SoundService.START_SOUND);
                ContextCompat.startForegroundService(mContext, SoundIntent);
                playRadio = SoundService.START_SOUND;
            } else {
                playRadio = 0;
            }
            // One dialog at a time: while one is showing, a new alert plays sound, but the open
            // dialog keeps its text.
            if (PushDialog == null || !PushDialog.isShowing()) {
                PushDialog = new NotificationDialog(mContext);
                NotificationDialogView NotifiView = new NotificationDialogView(
                        mContext);

                TextView TipText = NotifiView.getTipText();
                TipText.setTextSize(UIManager.getInstance().FontSize16);
                TextView MessageText = NotifiView.getMessageText();
                MessageText.setVisibility(View.GONE);
                ImageView closeImage = NotifiView.getCloseIv();
                TextView cancelText = NotifiView.getNoText();
                cancelText.setText("我知道了");
                TextView okText = NotifiView.getYesText();
                okText.setText("查看警情");

                // A navigation refresh shows a fixed prompt instead of the pushed text and renames
                // the confirm button.
                if (playRadio == SoundService.UPDATEGISP) {
                    data = "导航坐标已刷新，请点击导航页面右上角刷新按钮获取新路线！";
                    okText.setText("进入导航");
                }
                TipText.setText(data);

                PushDialog.setCanceledOnTouchOutside(false);
                // Must precede setContentView; window features cannot be requested after content
                // is set.
                PushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                PushDialog.setContentView(NotifiView);
                // Dialog cancel() leads to dismiss, so every close path ends here and reenables
                // the keyguard.
                PushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        reenableKeyguard();
                    }
                });

                // Declining and the close icon both stop sound and vibration before closing.
                cancelText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stopSoundAndShake();
                        PushDialog.cancel();

                    }
                });
                closeImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stopSoundAndShake();
                        PushDialog.cancel();
                    }
                });

                // playRadio is reassigned above, so the listener captures this final copy.
                final int finalPlayRadio = playRadio;
                okText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PushDialog.cancel();
                        stopSoundAndShake();
                        Log.i("HuaweiPush", "Push");
                        // Opens MainActivity when Util finds it, else LoginActivity;
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // context that is not an Activity.
                        if (Util
                                .isExistActivity(mContext,
                                        "com.quarador.mhjy.MainActivity")) {
                            Intent intent = new Intent();
                            intent.setClassName("com.quarador.mhjy",
                                    "com.quarador.mhjy.MainActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            ComponentName mComponentName = new ComponentName(
                                    "com.quarador.mhjy", "com.quarador.mhjy.LoginActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(mComponentName);
                            mContext.startActivity(intent);
                        }

                        android.content.Intent intent0 = new android.content.Intent();
                        intent0
                                .setAction("pause");
                        mContext.sendBroadcast(intent0);
                        // widgetId 1 marks an ordinary alert and 2 a navigation refresh; it goes
                        // with the fixed name string to LSMsgCall.
                        Integer widgetId = 1;
                        if(finalPlayRadio == SoundService.UPDATEGISP){
                            widgetId = Integer.valueOf(2);
                        }
                        Serializable[] arg = new Serializable[2];
                        arg[0] = "com.quarador.mhjy.pushservicelib.Push";
                        arg[1] = widgetId;
                        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Message, arg);
                    }
                });

                // API 26 and later accept only TYPE_APPLICATION_OVERLAY for windows over other
                // apps; earlier versions use TYPE_SYSTEM_ALERT, letting the dialog show without an
                // Activity.
                if (Build.VERSION.SDK_INT >= 26) {
                    PushDialog.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    PushDialog.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

                PushDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When no dialog is showing, no dismiss listener will run, so the keyguard is
            // reenabled here.
            if (PushDialog == null || !PushDialog.isShowing()) {
                reenableKeyguard();
            }
        }

    }

    private void reenableKeyguard() {
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    /***
     * 停止声音与震动
     */
    private void stopSoundAndShake() {
        // Stops the player and vibrator held statically in SoundService, whichever alert started
        // them; releasing and nulling the player makes a repeat call skip it.
        try {
            if (SoundService.mp != null) {
                if (SoundService.mp.isPlaying()) {
                    SoundService.mp.stop();
                }
                SoundService.mp.release();
                SoundService.mp = null;
            }
            if (SoundService.vibrator != null) {
                SoundService.vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
