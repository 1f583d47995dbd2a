/*
 * Hosts the app's main screen: onCreate sets up the status bar, font size, a MainPageView body, a
 * password check, runtime and overlay permission prompts, and logs any push extras in the launch
 * intent. Each resume registers with the Huawei, Getui and vivo push clients. When the vivo client
 * reports state 0 and a stored preference equals 1, it uploads the vivo registration id with
 * device details through Global.call. Framework AppFinish messages decide whether to finish and
 * whether isReStart is set, and onDestroy uses that flag to start LoginActivity before killing the
 * process.
 */
package com.quarador.mhjy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.pushagent.PushManager;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.ILSTaskListener;
import com.quarador.android.LFActivity;
import com.quarador.android.LPermissionHelper;
import com.quarador.android.UIManager;
import com.quarador.android.UpdateTipsActivity;
import com.quarador.android.password.LPasswordHelper;
import com.quarador.android.util.PreferenceUtils;
import com.quarador.mhjy.pushservicelib.GetuiIntentService;
import com.quarador.mhjy.pushservicelib.GetuiPushService;
import com.quarador.mhjy.util.Utils;
import com.quarador.mhjy.view.MainPageView;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

/**
 * Acts as its own framework message listener, task listener and permission listener; the task
 * callback OnTask is empty.
 */
public class MainActivity extends LFActivity implements ILSTaskListener, ILSMsgListener, LPermissionHelper.IPermissionListener
{

    private LinearLayout _bodyView = null;
    private MainPageView _mainPage = null;
    private Handler _handler = null;
    /**
     * Set before finish() when the framework client is missing on resume or a restartmhjy message
     * arrives; onDestroy reads it to start LoginActivity.
     */
    private boolean isReStart = false;
    private MCallBack mCallBack = null;

    /**
     * Preference key passed to PreferenceUtils.getPrefInt along with the LEAP app name when
     * deciding whether to upload the push token.
     */
    private String yhxyDefault = "YHXE";

    @Override
    protected void onStart()
    {

        super.onStart();


    }

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();

            // Called on every resume, not just once, so a Huawei token request is made each time
            // the activity comes back to the foreground.
            PushManager.requestToken(this);

            // Both Getui calls use the application context, so the registration does not hold a
            // reference to this activity instance.
            com.igexin.sdk.PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
            //注册个推SDK的intentService
            com.igexin.sdk.PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);

            // A VivoPushException from initialize is only printed; turnOnPush below still runs
            // either way.
            try
            {
                PushClient.getInstance(getApplicationContext()).initialize();
            } catch (VivoPushException e)
            {
                e.printStackTrace();
            }
            // The callback arrives asynchronously, and only state 0 leads anywhere. The regId is
            // read inside the callback, and a null regId skips the upload entirely.
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener()
            {
                @Override
                public void onStateChanged(int state)
                {
                    Log.d("lihua", " state= " + state);
                    if (state == 0)
                    {
                        final String regId = PushClient.getInstance(MainActivity.this).getRegId();
                        if (regId != null)
                        {
                            Log.d("MultiDexApplication", " regId= " + regId);

                            // Bean name bafc_huaweipush and a fresh UUID id are set for each
                            // callback. The full name is added only when both the user info and
                            // its name are non-null.
                            EntityBean bean = new EntityBean();
                            bean.setbeanname("bafc_huaweipush");
                            String id = com.quarador.mhjy.module.base.util.Util.getUUID();
                            bean.set("id", id);
                            bean.set("userflag", Global.getInstance().getUserflag());
                            if (Global.getInstance().getUserInfo() != null)
                            {
                                if (Global.getInstance().getUserInfo().getFullName() != null)
                                {
                                    bean.set("fullname", Global.getInstance().getUserInfo().getFullName());
                                }
                            }
                            bean.set("token", regId);
                            // The upload happens only when the preference stored under yhxyDefault
                            // is 1. It defaults to 0, so without that flag nothing is sent.
                            Boolean isCompliance = 1 == PreferenceUtils.getPrefInt(Global.getInstance().getLeapAppName(), 0, MainActivity.this, yhxyDefault, 0);
                            if (isCompliance != null && isCompliance)
                            {

                                // Brand, model, OS release, method "3" and the framework device id
                                // are added only inside the preference-gated branch, so none of
                                // them is collected otherwise.
                                String Model = android.os.Build.MODEL;
                                String osVersion = android.os.Build.VERSION.RELEASE;
                                String brands = android.os.Build.BRAND;

                                bean.set("brands", brands);
                                bean.set("model", Model);
                                bean.set("version", osVersion);
                                bean.set("method", "3");

                                String clientid = FrameworkManager.getInstance().getDeviceId();
                                bean.set("clientid", clientid);

                                // Synchronous call named huaweitoken; a null or false result is
                                // logged as failure, and nothing is retried.
                                Boolean result = Global.getInstance().call("huaweitoken", Boolean.class, bean);
                                if (result != null && result)
                                {
                                    Log.i("VivoPush", "token上传成功");
                                } else
                                {
                                    Log.i("VivoPush", "token上传失败");
                                }
                            }
                        }

                    }
                }
            });

            // Runs after the push setup on each resume. With no framework client, isReStart is set
            // before finish so that onDestroy starts LoginActivity. Any exception in this method
            // is printed and the activity stays open.
            if (FrameworkManager.getInstance().getClient() == null)
            {
                isReStart = true;
                finish();
                return;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 打开省电模式设置页
     */
    public void ignoreBatteryOptimization(Activity activity)
    {

        // isIgnoringBatteryOptimizations and the request action exist from API 23, so on older
        // devices the method does nothing.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            try
            {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
                // The system prompt is shown only when the package given as the argument is not
                // yet exempt; it is started from this activity.
                if (!hasIgnored)
                {
                    @SuppressLint("BatteryLife") Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    startActivity(intent);

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            this.isExit = false;
            this.setPingEnable(false);
            super.onCreate(savedInstanceState);

            setFormIndentEnable(false);
            //主页面不要升级检查
            setUpdateFormEnable(false);
            // Registered first inside the single try block, so it stays in place even if a later
            // step throws and skips the remaining setup.
            monitorServiceUpdating();
            this._handler = new Handler(mCallBack);

            //设置状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {

                //此模块状态栏会被遮住
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                //使状态栏可见
                setStatusBarVisibility(0);
                //设置状态栏背景颜色
                setStatusBarBackgroundColor(Color.parseColor("#181818"));

            }
            UIManager.getInstance().initFontSizeByUserName(this, Global.getInstance().getUserflag());

            // Paired with removeILSMsgListener in onDestroy; while it is registered, onLSMsg
            // receives framework events such as AppFinish.
            this.addILSMsgListener(this);

            this._bodyView = this.getBodyView();

            // An early return here skips the password check, both permission prompts and the
            // intent logging below.
            if (this._bodyView == null)
            {
                return;
            }

            // Clears any views left in the body layout before the main page fills it at full width
            // and height with zero margins.
            this._bodyView.removeAllViewsInLayout();
            this.setFormMargin(0, 0, 0, 0);

            this._mainPage = new MainPageView(this);
            if (this._mainPage != null)
            {
                this._bodyView.addView(this._mainPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                this._mainPage.refresh();
            }

            LPasswordHelper.getInstance().check(this);

            this.setBackKeyFinish(false);

            // Runtime permissions are requested before the overlay prompt. Both may open system
            // screens over this activity in quick succession.
            doRequestPermission();
            this.showWindowPermission();
            getDAta(getIntent());

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the helper's queued list, queues storage, camera and both location permissions, and
     * registers this activity as listener before the request is sent, so the listener is in place
     * when results come back.
     */
    private void doRequestPermission()
    {
        //要申请的权限在此下面加进去
        removeAllPermission();
        addPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        addPermission("android.permission.CAMERA");
        addPermission("android.permission.ACCESS_COARSE_LOCATION");
        addPermission("android.permission.ACCESS_FINE_LOCATION");

        addPermissionListener(this);
        requestPermission();
    }

    /**
     * add权限监听
     */
    protected void addPermissionListener(LPermissionHelper.IPermissionListener listener)
    {
        LPermissionHelper.getInstance().addListener(listener);
    }

    /**
     * 添加权限
     */
    protected void addPermission(String permission)
    {
        LPermissionHelper.getInstance().addPermission(permission);
    }

    /**
     * 清空权限
     */
    protected void removeAllPermission()
    {
        LPermissionHelper.getInstance().removeAllPermission();
    }

    /**
     * 申请权限
     */
    protected void requestPermission()
    {
        // The helper is handed this activity as the host of the request.
        LPermissionHelper.getInstance().requestPermission(this);
    }

    /**
     * remove权限监听
     */
    protected void removePermissionListener(LPermissionHelper.IPermissionListener listener)
    {
        LPermissionHelper.getInstance().removeListener(listener);
    }

    /**
     * Registers a task on the LEAP service client only when a client exists; otherwise nothing is
     * registered, and exceptions are printed.
     */
    private void monitorServiceUpdating()
    {
        try
        {
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client != null)
            {
                client.addUpdateTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // When the client runs the task, it opens UpdateTipsActivity and finishes
                        // this one. isReStart stays false here, so onDestroy does not start
                        // LoginActivity.
                        Intent it = new Intent(MainActivity.this, UpdateTipsActivity.class);
                        startActivity(it);
                        finish();
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Object onLSMsg(int msgId, Object... args)
    {
        // Only AppFinish with exactly one argument is handled, chosen by the argument's toString.
        // For example, {"restartmhjy"} sets isReStart and finishes, so onDestroy starts
        // LoginActivity, while {"closeApp"} just finishes. Every single-argument AppFinish returns
        // true, including "restart" and unknown strings. All other messages return null.
        if (msgId == GlobalEventCode.AppFinish)
        {
            if (args != null
                    && 1 == args.length)
            {
                if (args[0].toString().equals("restart"))
                {
                    //不做处理
                } else if (args[0].toString().equals("appfinish"))
                {
                    // Only the appfinish branch drops the permission listener before finishing;
                    // closeApp and restartmhjy leave it to onPermissionFinish.
                    removePermissionListener(this);
                    this.finish();
                } else if (args[0].toString().equals("closeApp"))
                {
                    this.finish();
                } else if (args[0].toString().equals("restartmhjy"))
                {
                    isReStart = true;
                    this.finish();
                }

                return true;
            }
        }

        return null;
    }


    @Override
    public void OnTask()
    {

    }

    @Override
    public void onPermissionFinish()
    {
        // The listener is removed once the helper reports completion, so this activity gets no
        // further permission callbacks.
        removePermissionListener(this);
    }

    @Override
    protected void onDestroy()
    {
        // The onDestroy message goes out before this activity's own message listener is removed a
        // few lines below.
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Message, "onDestroy");
        // The cache is cleaned only when the framework's clean-on-exit setting for this context is
        // on.
        if (FrameworkManager.getInstance().getCleanCacheOnExit(this))
        {
            FrameworkManager.getInstance().cleanCache(this);
        }

        this.removeILSMsgListener(this);

        if (this._mainPage != null)
        {
            this._mainPage.OnDestroy();
            this._mainPage = null;
        }

        this._handler = null;
        mCallBack = null;

        // Global's teardown runs before LoginActivity is started, so the login screen does not see
        // this session's global state.
        Global.getInstance().onDistory();
        if (isReStart)
        {
            this.startActivity(new Intent(this, LoginActivity.class));
        }

        // super.onDestroy is wrapped so that a failure there is printed and killProcess below is
        // still reached.
        try
        {
            super.onDestroy();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Ends the process on every destroy of this activity, so static singletons such as Global
        // and FrameworkManager are created anew on the next start.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @SuppressLint("NewApi")
    public void showWindowPermission()
    {
        // Settings.canDrawOverlays exists from API 23; older devices grant overlay drawing at
        // install time, so they skip the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(this))
            {
                // The intent carries no package URI, so the system opens its general
                // overlay-permission screen, and the toast tells the user what to allow.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

                Toast.makeText(this, "请允许灭火救援始用在其他引用上层显示，以使用悬浮窗功能！", Toast.LENGTH_LONG).show();

                startActivity(intent);

            }
        }
    }


    /**
     * Logs vivo pass-through data from the launch intent. Missing extras give messageId 0, key1
     * null and key2 -1. Each non-empty extra key is then appended, with bundle.getString giving
     * null for non-String values. Example: extras {key1:"a"} log " messageId= 0 key1= a kye2= -1
     * key= key1 content= a". The per-key log line grows cumulatively.
     */
    private void getDAta(Intent intent)
    {
        // 解析vivo推送透传消息
        long messageId = intent.getLongExtra("vivo_push_messageId", 0);
        String log = "";
        if (intent != null)
        {
            String key1Value = intent.getStringExtra("key1");
            int key2Value = intent.getIntExtra("key2", -1);

            Log.d("MainActivity", " messageId= " + messageId + " key1= " + key1Value + " kye2= " + key2Value);
            log = " messageId= " + messageId + " key1= " + key1Value + " kye2= " + key2Value;
        }

        Bundle bundle = intent.getExtras();
        if (null != bundle)
        {
            for (String key : bundle.keySet())
            {
                if (!TextUtils.isEmpty(key))
                {
                    log += " key= " + key + " content= " + bundle.getString(key);
                    Log.d("MainActivity", " 自定义参数= " + log);
                }
            }
        }

        Log.d("MainActivity", " 最终日志信息= " + log);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Checks the current grant state of each non-null requested permission rather than
        // grantResults. The first one still denied sets is_deny and stops the loop.
        boolean is_deny = false;

        for (String permission : permissions)
        {
            if (permission != null)
            {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    is_deny = true;
                    break;
                }
            }
        }

        if (is_deny)
        {
            // The dialog appears only on API 23 and above, where runtime permissions exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                StringBuilder str = new StringBuilder();
                // Turns the values from Utils into a numbered list; for example, values A and B
                // append "\n1.A\n2.B" after the prompt. With null, the prompt is shown alone.
                String[] neverShowValues = Utils.getNeverShowAgainPermissionValues(this, permissions, grantResults);
                if (neverShowValues != null)
                {
                    for (int i = 0; i < neverShowValues.length; i++)
                    {
                        str.append("\n").append(i + 1).append(".").append(neverShowValues[i]);
                    }
                }
                showNOPresessionDialog("请打开相应权限，保证功能正常使用。" + str.toString());
            }
        }
    }

    /**
     * 请求权限时提示的弹出窗
     *
     * @param msg 提示内容
     */
    public void showNOPresessionDialog(String msg)
    {
        // Back presses and outside touches cannot dismiss this dialog, so the user must pick
        // cancel or settings.
        final Dialog noticeDialog = new Dialog(this, R.style.quarador_super_alertdialog);

        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(false);
        // A 4dp corner radius converted to pixels; all eight values in root's array use it.
        float radius = com.quarador.android.util.Util.dip2px(this, 4f);

        LinearLayout root = new LinearLayout(this);
        root.setBackground(Utils.getGradientDrawable(Color.WHITE, 0, 0, new float[]{
                radius, radius, radius, radius,
                radius, radius, radius, radius}));
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("温馨提示");
        title.setGravity(Gravity.CENTER);
        title.getPaint().setFakeBoldText(true);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(18f);
        int p20 = com.quarador.android.util.Util.dip2px(this, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.setMargins(p20, p20, p20, 0);
        root.addView(title, lp);

        LinearLayout LinearLayout1 = new LinearLayout(this);
        LinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout1.setBackgroundColor(Color.WHITE);
        root.addView(LinearLayout1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int pv = com.quarador.android.util.Util.dip2px(this, 20f);
        int ph = com.quarador.android.util.Util.dip2px(this, 23.5f);

        TextView textView = new TextView(this);
        textView.setPadding(ph, pv, ph, pv);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLineSpacing(0, 1.2f);
        // An empty message falls back to a default text; messages from onRequestPermissionsResult
        // always carry the prompt prefix, so they are never empty.
        textView.setText(TextUtils.isEmpty(msg) ? "没有获取到权限" : msg);
        textView.setTextSize(16f);
        textView.setTextColor(Color.parseColor("#333333"));
        LinearLayout1.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout LinearLayout2 = new LinearLayout(this);
        // The grey row with 0.3dp top padding lets a thin grey line show above the white buttons.
        // The 0.3dp left margin on the settings button draws the divider between the two buttons.
        LinearLayout2.setBackground(Utils.getGradientDrawable(Color.parseColor("#E6E6E6"), 0, 0, new float[]{
                0, 0, 0, 0,
                radius, radius, radius, radius}));
        LinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout2.setPadding(0, com.quarador.android.util.Util.dip2px(this, 0.3f), 0, 0);
        root.addView(LinearLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int colorbottom = Color.parseColor("#ffffff");

        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setTextSize(18f);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, com.quarador.android.util.Util.dip2px(this, 12f), 0, com.quarador.android.util.Util.dip2px(this, 12f));
        cancel.setBackground(Utils.getGradientDrawable(colorbottom, 0, 0, new float[]{
                0, 0, 0, 0,
                0, 0, radius, radius}));
        // Zero width with weight 1 on both buttons splits the row into equal halves.
        LinearLayout.LayoutParams cancelP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout2.addView(cancel, cancelP);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                noticeDialog.dismiss();
                // Finishing here triggers onDestroy, which kills the process, so cancelling leaves
                // the app.
                finish();
            }
        });

        TextView setting = new TextView(this);
        setting.setText("去设置");
        setting.setTextColor(Color.parseColor("#0183FC"));
        setting.setTextSize(18f);
        setting.setGravity(Gravity.CENTER);
        setting.setPadding(0, com.quarador.android.util.Util.dip2px(this, 12f), 0, com.quarador.android.util.Util.dip2px(this, 12f));
        setting.setBackground(Utils.getGradientDrawable(colorbottom, 0, 0, new float[]{
                0, 0, 0, 0,
                radius, radius, 0, 0}));
        LinearLayout.LayoutParams settingP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        settingP.leftMargin = com.quarador.android.util.Util.dip2px(this, 0.3f);
        LinearLayout2.addView(setting, settingP);
        setting.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                noticeDialog.dismiss();
                // The dialog is dismissed before the settings screen opens; this activity stays in
                // place underneath.
                openSet();
            }
        });

        // The dialog width is fixed at 320dp converted to pixels, and its height wraps the
        // content.
        noticeDialog.setContentView(root, new ViewGroup.LayoutParams(com.quarador.android.util.Util.dip2px(this, 320f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        noticeDialog.show();
    }


    /**
     * Returns false for every message, so the Handler falls through to its own handleMessage.
     */
    class MCallBack implements Handler.Callback
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            return false;
        }
    }

    public void openSet()
    {
        try
        {
            // Opens this package's app details settings page; if starting it throws, a toast asks
            // the user to go there by hand.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "打开设置失败,请手动前往设置", Toast.LENGTH_SHORT).show();
        }
    }

}
