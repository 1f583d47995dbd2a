/*
 * Receives push SDK callbacks and turns pass-through messages into an on-screen alert. Each
 * pass-through message is compared with the last one saved in preferences, and only a new one is
 * saved and handed to the handler, which calls showDialog. showDialog extracts the text, wakes and
 * unlocks the screen, starts SoundService with a sound code, and shows an overlay dialog. The
 * dialog's buttons stop the sound and either just close it, or open the main or login activity and
 * report the click to the framework. The keyguard lock disabled on wake is re-enabled when the
 * dialog is dismissed.
 */
package com.quarador.mhjy.vivopush;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.UIManager;
import com.quarador.android.util.PreferenceUtils;
import com.quarador.mhjy.module.base.SoundService;
import com.quarador.mhjy.module.base.util.Util;
import com.quarador.mhjy.module.base.view.NotificationDialog;
import com.quarador.mhjy.module.base.view.NotificationDialogView;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.io.Serializable;

import org.json.JSONObject;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver
{
    /**
     * Reused across messages. A new dialog is built only when none exists or the previous one is
     * no longer showing, so a message arriving while one is open gets no new dialog.
     */
    NotificationDialog PushDialog;
    Intent SoundIntent;
    /**
     * Set from each pass-through callback and used by showDialog and the click handlers.
     * showDialog only logs the text while it is null.
     */
    Context mContext;
    /**
     * Created once in ScrWake and kept, so the dismiss listener re-enables the same lock that was
     * disabled.
     */
    KeyguardManager.KeyguardLock mKeyguardLock;

    String mInfo = null;

    @Override
    public void onReceiveRegId(Context context, String s)
    {
        Log.d("pushdev", " onReceiveRegId= " + s);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage)
    {
        super.onTransmissionMessage(context, unvarnishedMessage);

        Toast.makeText(context, " 收到透传通知： " + unvarnishedMessage.getMessage(), Toast.LENGTH_LONG).show();
        Log.d(PushMessageReceiverImpl.class.getSimpleName(), " onTransmissionMessage= " + unvarnishedMessage.getMessage());
        Log.i("PushMessageReceiver", "onTransmissionMessage: " + unvarnishedMessage.getMessage());
        mContext = context;

        // The previous message is kept in preferences under "current_message", so the comparison
        // also holds across process restarts.
        mInfo = PreferenceUtils.getPrefString(Global.getInstance().getLeapAppName(), 0, mContext, "current_message", "");
        String strPrefString = unvarnishedMessage.getMessage();
        // Only a repeat of the most recent message is dropped. A, B, A shows three alerts, while
        // A, A shows one.
        boolean equals = strPrefString.equals(mInfo);

        if (!equals)
        {
            PreferenceUtils.setPrefString(Global.getInstance().getLeapAppName(), 0, mContext, "current_message", strPrefString);
            // The dialog is built later, when the handler processes this message on its looper.
            Message msg = handler.obtainMessage();
            msg.obj = unvarnishedMessage.getMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        } else
        {
            Log.i("PushMessageReceiver", mInfo + "----vivoPush（该警已接收");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage)
    {
        super.onNotificationMessageClicked(context, upsNotificationMessage);
        Toast.makeText(context, " 收到通知点击回调： " + upsNotificationMessage.toString(), Toast.LENGTH_LONG)
                .show();
        Log.d(PushMessageReceiverImpl.class.getSimpleName(), " onTransmissionMessage= " + upsNotificationMessage.toString());

    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * this receiver. what 0 is the only code acted on.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                if (msg.what == 0)
                {
                    // Concatenation turns the object into text and gives "null" for a null obj
                    // instead of throwing.
                    String sddd = msg.obj + "";
                    showDialog(0, sddd, "2001");
                }
            } catch (Exception e)
            {
            }
        }
    };


    @SuppressLint("NewApi")
    private void showDialog(int ViewType, String msg, String SenderUserName)
    {
        try
        {
            if (mContext == null)
            {
                Log.i("quarador_push", msg);
                return;
            }
            if (msg != null)
            {
                // Text wrapped in braces is parsed as JSON and replaced by its "message" field. If
                // parsing fails or the field is missing, the exception is caught before the
                // assignment, so the raw text is kept.
                if (msg.startsWith("{") && msg.endsWith("}"))
                {//说明是json格式的字符串
                    try
                    {
                        JSONObject jsonObject = new JSONObject(msg);
                        msg = jsonObject.getString("message");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            //唤醒屏幕
            ScrWake();

            String sss;
            // Takes at most two characters, so a one-character message compares as itself. The
            // check below uses it to skip the sound for messages that start with 通知.
            sss = msg.substring(0, Math.min(2, msg.length()));


            int imgStype = SoundService.START_SOUND;
            //判断消息升级
            if (msg.equals("updategisp"))
            {
                imgStype = SoundService.UPDATEGISP;
                if (SoundIntent == null)
                {
                    SoundIntent = new Intent(mContext, SoundService.class);
                }
                SoundIntent.putExtra("sound", SoundService.UPDATEGISP);
                // ContextCompat calls startForegroundService on API 26 and above, and startService
                // on older versions.
                ContextCompat.startForegroundService(mContext, SoundIntent);
            } else if (ViewType == 0 && !sss.equals("通知"))
            {
                if (SoundIntent == null)
                {
                    SoundIntent = new Intent(mContext, SoundService.class);
                }
                SoundIntent.putExtra("sound", SoundService.START_SOUND);
                ContextCompat.startForegroundService(mContext, SoundIntent);
            }
            // Sound has already been started above even when an open dialog means this message
            // gets no dialog of its own.
            if (PushDialog == null || !PushDialog.isShowing())
            {
                PushDialog = new NotificationDialog(mContext);
                NotificationDialogView dialogView = new NotificationDialogView(mContext);
                TextView tipText = dialogView.getTipText();
                tipText.setTextSize(UIManager.getInstance().FontSize16);
                TextView MesssageText = dialogView.getMessageText();
                MesssageText.setVisibility(View.GONE);
                ImageView closeIv = dialogView.getCloseIv();
                TextView noText = dialogView.getNoText();
                noText.setText("我知道了");
                TextView yesText = dialogView.getYesText();
                yesText.setText("查看警情");
                if (imgStype == SoundService.UPDATEGISP)
                {
                    msg = "导航坐标已刷新，请点击导航页面右上角刷新按钮获取新路线！";
                    yesText.setText("进入导航");
                }
                tipText.setText(msg);

                PushDialog.setCanceledOnTouchOutside(false);
                // Must come before setContentView, because Android rejects window feature requests
                // once content has been added.
                PushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                PushDialog.setContentView(dialogView);
                // cancel() ends in dismiss, so both buttons and the close icon pass through this
                // listener, which undoes the disableKeyguard call made in ScrWake.
                PushDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        reenableKeyguard();
                    }
                });

                noText.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        stopSoundAndShake();
                        PushDialog.cancel();
                    }
                });
                closeIv.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        stopSoundAndShake();
                        PushDialog.cancel();
                    }
                });
                // Copied into an effectively final local so the anonymous listener can read it.
                int finalImgStype = imgStype;
                yesText.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        //点击查看警情,点击取消按钮
                        PushDialog.cancel();
                        stopSoundAndShake();
                        Intent mainActivity = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the receiver's
                        // context, not an Activity.
                        if (Util.isExistActivity(mContext, "com.quarador.mhjy.MainActivity"))
                        {//mainactivity存在
                            mainActivity.setClassName("com.quarador.mhjy",
                                    "com.quarador.mhjy.MainActivity");
                            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(mainActivity);
                        } else
                        {//mainactivity不存在,启动登录页
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName("com.quarador.mhjy",
                                    "com.quarador.mhjy.LoginActivity"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                        //暂停媒体播放---发送任务执行状态广播
                        Intent intent = new Intent();
                        intent.setAction("pause");
                        mContext.sendBroadcast(intent);

                        // 1 is reported for an ordinary message, and 2 when the update code was
                        // chosen.
                        Integer PushNotificationType = 1;
                        if (finalImgStype == SoundService.UPDATEGISP)
                        {
                            PushNotificationType = 2;
                        }

                        //通知推送插件已点击查看警情
                        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Message, new Serializable[]{"com.quarador.mhjy.pushservicelib.Push", PushNotificationType});
                    }
                });

                // On API 26 and above, app overlay windows must use TYPE_APPLICATION_OVERLAY,
                // while older versions use TYPE_SYSTEM_ALERT. Either type needs the overlay
                // permission before show() can succeed.
                if (android.os.Build.VERSION.SDK_INT >= 26)
                {
//8.0手机以上
                    PushDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));//8.0新特性
                } else
                {
                    PushDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                PushDialog.show();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // While a dialog is still showing, its dismiss listener restores the keyguard later.
            if (PushDialog == null || !PushDialog.isShowing())
            {
                reenableKeyguard();
            }
        }
    }

    private void reenableKeyguard()
    {
        if (mKeyguardLock != null)
        {
            mKeyguardLock.reenableKeyguard();
        }
    }

    /**
     * 唤醒手机屏幕并解锁
     */
    private void ScrWake()
    {
        //获取键盘锁管理器对象
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Disables the keyguard first, then a wake lock with ACQUIRE_CAUSES_WAKEUP turns the
        // screen on while it is being acquired. The lock is kept, so that closing the alert
        // re-enables the same lock.
        if (mKeyguardLock == null)
        {
            mKeyguardLock = keyguardManager.newKeyguardLock("unLock");
        }
        //解除锁屏
        mKeyguardLock.disableKeyguard();

        //获取电源管理器对象
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        //得到一个 WakeLock 对象
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_DIM_WAKE_LOCK,
                //强制屏幕点亮
                "bright");
        //点亮屏幕并不会自动释放
        wl.acquire();
        //手动释放屏幕唤醒锁并允许设备进入休眠
        wl.release();
    }

    /**
     * 停止语音播放和震动
     */
    private void stopSoundAndShake()
    {
        try
        {
            // SoundService keeps its player and vibrator in static fields, so they are reached
            // directly here. The player is released and set to null, so a second call finds
            // nothing to stop.
            if (SoundService.mp != null)
            {
                if (SoundService.mp.isPlaying())
                {
                    SoundService.mp.stop();
                }
                SoundService.mp.release();
                SoundService.mp = null;
            }
            if (SoundService.vibrator != null)
                SoundService.vibrator.cancel();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
