/*
 * Singleton that sets up device push messaging and turns its events into app actions. init must
 * come first: it stores the Context and registers for floating-window clicks on the "pushmsg" tag.
 * start then picks a provider class by device manufacturer through reflection, builds it with that
 * Context and subscribes to it. Tokens from the provider are uploaded on a background task and
 * announced as an OnPushToken event. Messages of type 0 go through the Handler and are shown in a
 * floating window, and a click on that window launches an Activity carrying the message's fields.
 */
package com.quarador.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;

import java.lang.reflect.Constructor;

public class LPushHelper
        implements Handler.Callback,
        IFloatWinListener,
        IPushListener
{
    /**
     * Created with the instance, so handleMessage runs on the looper of the thread that first
     * calls getInstance; onMsg posts here instead of showing the window itself.
     */
    private final Handler handler = new Handler(this);
    private IPush pushProvider = null;
    private Context context = null;

    /**
     * Returns null when the name is empty or the class cannot be loaded; a load failure is logged.
     */
    private Class<?> getPushClass(String className) {
        try {
            if (FrameworkManager.getInstance().getDebug()) {
                LogHelper.getInstance().i(getClass(), "Push provider is: " + className);
            }
            if (!TextUtils.isEmpty(className)) {
                return Class.forName(className);
            }
        } catch (Exception ex) {
            LogHelper.getInstance().e(getClass(), "getPushClass " + className + " error: " + ex.getMessage());
        } finally {
        }
        return null;
    }

    /**
     * Maps the manufacturer string to one of four provider class names. An empty or unknown
     * manufacturer, or a class that fails to load, falls back to the class of the first mapping.
     * The class needs a public constructor taking a Context; a null context or a missing or
     * failing constructor returns null, and a thrown error is logged.
     */
    private IPush createPush(Context context) {
        try {
            String manufacturer = LDeviceHelper.getInstance().getManufacturer();
            if (FrameworkManager.getInstance().getDebug()) {
                LogHelper.getInstance().i(getClass(), "Push " + manufacturer);
            }
            if (TextUtils.isEmpty(manufacturer)) manufacturer = "HUAWEI";
            if (!TextUtils.isEmpty(manufacturer)) {
                Class<?> clazz = null;
                if ("HUAWEI".equals(manufacturer)) {
                    clazz = getPushClass("com.quarador.push.HuaweiPush");
                } else if ("XIAOMI".equals(manufacturer)) {
                    clazz = getPushClass("com.quarador.push.XiaoMiPush");
                } else if ("MEIZU".equals(manufacturer)) {
                    clazz = getPushClass("com.quarador.push.MeiZuPush");
                } else if ("YULONG".equals(manufacturer)) {
                    clazz = getPushClass("com.quarador.push.KooPadPush");
                }
                if (clazz == null) clazz = getPushClass("com.quarador.push.HuaweiPush");
                if (context != null && clazz != null) {
                    Constructor cons = clazz.getConstructor(new Class[]{ Context.class });
                    if (cons != null) return (IPush)cons.newInstance(context);
                }
            }
        } catch (Exception ex) {
            LogHelper.getInstance().e(getClass(), "Push getPush error: " + ex.getMessage());
        } finally {
        }
        return null;
    }

    private void logInit(int status) {
        if (FrameworkManager.getInstance().getDebug()) LogHelper.getInstance().i(getClass(), "Push Init " + status);
    }

    private void logConn(int status) {
        if (FrameworkManager.getInstance().getDebug()) LogHelper.getInstance().i(getClass(), "Push Conn " + status);
    }

    /**
     * The upload runs through doTask and its failures are logged. LSMsgCall is made
     * immediately and does not wait for the upload.
     */
    private void onTokenReceived(final String name, final String token) {
        if (FrameworkManager.getInstance().getDebug()) {
            LogHelper.getInstance().i(getClass(), "Push Token " + LDeviceHelper.getInstance().getManufacturer() + " [" + token + "]");
        }
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override public void run() {
                try {
                    EntityBean params = new EntityBean();
                    // The manufacturer, not the provider's name argument, is sent as "name"; the
                    // name argument appears only in the OnPushToken event.
                    params.put("name", LDeviceHelper.getInstance().getManufacturer());
                    params.put("token", token);
                    params.put("packagename", LDeviceHelper.getInstance().getPackageName());
                    params.put("launchername", LDeviceHelper.getInstance().getLauncherName());
                    params.put("appid", LDeviceHelper.getInstance().getAppMetaData("com.huawei.hms.client.appid", "appid", "\\|"));
                    params.put("appsectet", LDeviceHelper.getInstance().getAppMetaData("com.quarador.huawei.push", "appsectet", "\\|"));
                    params.put("device", LDeviceHelper.getInstance().getDeviceId());
                    // Server method "app_sendToken" takes the bean as its only argument and
                    // returns nothing.
                    FrameworkManager.getInstance().getClient().call("app_sendToken", void.class, new EntityBean[]{ params });
                } catch (Exception ex) {
                    LogHelper.getInstance().e(LPushHelper.class, "Push sendToken error: " + ex.getMessage());
                } finally {
                }
            }
        });
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPushToken, new String[] { name , token });
    }

    /**
     * Does nothing until init has supplied a Context. When no provider can be built, init status 0
     * is logged and nothing is subscribed.
     */
    public void start() {
        try {
            if (context != null) {
                pushProvider = createPush(context);
                if (pushProvider != null) {
                    pushProvider.setListener(this);
                    pushProvider.init();
                } else {
                    if (FrameworkManager.getInstance().getDebug()){
                        LogHelper.getInstance().e(getClass(), "Push get provider error");
                    }
                    logInit(0);
                }
            }
        } catch (Exception ex) {
            LogHelper.getInstance().e(getClass(), "Push start error " + ex.getMessage());
        }
    }

    /**
     * Forwards to the provider only if start managed to create one.
     */
    public void destroy() {
        try {
            if (pushProvider != null) {
                pushProvider.destroy();
            }
        } catch (Exception ex) {
        }
    }

    public void addResource(int resId, String path) {
    }

    /**
     * Must run before start. The Context is used both to build the provider and to launch
     * activities from floating-window clicks.
     */
    public void init(Context context) {
        this.context = context;
        LFloatWinHelper.getInstance().addListener("pushmsg", this);
    }

    public static synchronized LPushHelper getInstance() {
        if (instance == null) {
            instance = new LPushHelper();
        }
        return instance;
    }

    private static LPushHelper instance = null;

    /**
     * Init and connection statuses are only logged, and only in debug mode.
     */
    @Override public void onInit(int status) {
        logInit(status);
    }

    @Override public void onConn(int status) {
        logConn(status);
    }

    @Override public void onToken(String name, String token) {
        onTokenReceived(name, token);
    }

    /**
     * Drops messages with an empty device name or no data. Only msgType 0 is forwarded, as what 0
     * with the bean in msg.obj.
     */
    @Override public void onMsg(String deviceName, int msgType, EntityBean msgData) {
        try {
            if (!TextUtils.isEmpty(deviceName) && msgData != null) {

                if (FrameworkManager.getInstance().getDebug()) {
                    LogHelper.getInstance().i(getClass(), "push receiver：divecename:" + deviceName + " msgtype:" + msgType + " data:" + LSerializeHelper.getInstance().Serialize(msgData));
                }

                if (0 == msgType && handler != null) {
                    Message msg = handler.obtainMessage();
                    if (msg != null) {
                        msg.what = 0;
                        msg.obj = msgData;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * Shows "title content" in the pushmsg floating window with the bean attached, so the click
     * handler gets it back. Missing fields become empty strings, e.g. title "Hi" with no content
     * shows "Hi ". Returning true tells the Handler the message is handled.
     */
    @Override public boolean handleMessage(Message msg) {
        try {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                    {
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            EntityBean bean = (EntityBean)msg.obj;
                            if (bean != null) {
                                String title = bean.getString("title", "");
                                String content = bean.getString("content", "");
                                LFloatWinHelper.getInstance().show("pushmsg", title + " " + content, bean);
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
        } finally {
        }
        return true;
    }

    /**
     * Reacts only to the pushmsg tag with an EntityBean payload. Starts the stored Context's own
     * class with ACTION_VIEW and NEW_TASK; Android requires NEW_TASK when an activity is started
     * from a non-Activity Context. The extras carry type 0, resname, clsname and the serialized
     * params bean.
     */
    @Override public <T> void onFloatWinClick(String tag, T data) {
        try {
            if (context != null) {
                if ("pushmsg".equals(tag)) {
                    if (data != null && data instanceof EntityBean) {
                        EntityBean msg = (EntityBean)data;
                        Intent intent = new Intent();
                        if (msg != null) {
                            intent.setClass(context, context.getClass());
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("type", 0);
                            intent.putExtra("resname", msg.getString("resname"));
                            intent.putExtra("clsname", msg.getString("clsname"));
                            intent.putExtra("params", FrameworkManager.getInstance().Serialize(msg.getBean("params")));
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
        }
    }
}
