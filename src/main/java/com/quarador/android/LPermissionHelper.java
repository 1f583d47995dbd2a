/*
 * Keeps a list of runtime permission names and a list of finish listeners, and runs one request
 * round for them. requestPermission checks every listed permission; if all are granted, or the
 * device is below API 23, it calls finish, which notifies each listener. Otherwise it either asks
 * the system at once or first shows a non-cancelable confirm dialog built from the texts stored by
 * the setters, so the setters and setShowAlert take effect only when called before
 * requestPermission. The list starts with eight defaults that addPermission and removePermission
 * edit.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.quarador.android.widget.LAlert;

import java.util.ArrayList;

/*****************************动态权限申请辅助类*******************************/
/**
 *  存放Android6.0权限相关内容
 */
public class LPermissionHelper
{
    /**
     * Platform permission names for use with addPermission, removePermission and checkPermission;
     * the constructor preloads only some of them.
     */
    public static final String PERMISSION_USE_FINGERPRINT = "android.permission.USE_FINGERPRINT";//指纹
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";//存储卡读
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";//存储卡写
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";//设备读取
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";//照相机
    public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";//短信读
    public static final String PERMISSION_RECEIVE_SMS = "android.permission.RECEIVE_SMS";//短信接收
    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";//短信发送
    public static final String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";//通讯录读
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";//拨打电话
    public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";//精准定位
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";//粗略定位
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";//录制音频
    public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";//账户列表


    /*权限申请监听*/
    public interface IPermissionListener
    {
        /*权限申请完毕*/
        void onPermissionFinish();
    }

    /**
     * Permissions in insertion order, kept free of duplicates by addPermission; the whole list
     * goes out in one request, so every entry shares request code 1.
     */
    private final ArrayList<String> permissions;
    /**
     * Listeners called by finish in insertion order; addListener rejects one already present by
     * equals.
     */
    private final ArrayList<IPermissionListener> listeners;

    private String alertTitle;

    private String alertContent;

    private String positiveText;

    private String negativeText;

    /**
     * When false, which is the default, missing permissions are requested directly; when true, the
     * user confirms through the dialog first.
     */
    private boolean showAlert;

    /**
     * The positive text gets button id 1 and the negative text id 2, and the caller's listener
     * tells them apart by these ids. Any exception while building or showing is swallowed, so no
     * dialog appears and no request is made.
     */
    private void showConfirmDialog(Context context, LAlert.OnLAlertListener listener)
    {
        try
        {
            LAlert alert = new LAlert(context);
            alert.setCancelable(false);//按返回键不可消失
            alert.setCanceledOnTouchOutside(false);//触摸外部不可消失
            alert.setFilletRadius(6.0f);//边角圆角值
            alert.setTitle(alertTitle);
            alert.setContent(alertContent);
            alert.addButton(1, positiveText);
            alert.addButton(2, negativeText);
            alert.setListener(listener);
            alert.show();
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * 设置显示对话框提示
     * @param showAlert
     */
    public void setShowAlert(boolean showAlert)
    {
        this.showAlert = showAlert;
    }

    /**
     * 设置提示标题
     * @param title
     */
    public void setTitle(String title)
    {
        this.alertTitle = title;
    }

    /**
     * 设置弹出框内容
     * @param content
     */
    public void setContent(String content)
    {
        this.alertContent = content;
    }

    /**
     * 设置按钮文字
     * @param positive
     * @param negative
     */
    public void setButtonText(String positive, String negative)
    {
        this.positiveText = positive;
        this.negativeText = negative;
    }

    /**
     * Sets the default prompt texts and preloads eight permissions: storage read and write, phone
     * state, camera, both location levels, contacts read and SMS receive.
     */
    public LPermissionHelper()
    {
        permissions = new ArrayList<String>();
        listeners = new ArrayList<IPermissionListener>();

        alertTitle = "权限申请提示";
        alertContent = "正在准备申请应用权限，是否执行申请？";
        positiveText = "确定申请";
        negativeText = "退出应用";

        showAlert = false;

        if(null != permissions)
        {
            //默认添加到权限列表中
            permissions.add(PERMISSION_READ_EXTERNAL_STORAGE);//应用读权限
            permissions.add(PERMISSION_WRITE_EXTERNAL_STORAGE);//应用写权限
            permissions.add(PERMISSION_READ_PHONE_STATE);//设备读权限
            permissions.add(PERMISSION_CAMERA);//摄像头权限
            permissions.add(PERMISSION_ACCESS_FINE_LOCATION);//精准定位权限
            permissions.add(PERMISSION_ACCESS_COARSE_LOCATION);//粗略定位权限
            permissions.add(PERMISSION_READ_CONTACTS);//通讯录读
            permissions.add(PERMISSION_RECEIVE_SMS);//短信接收
        }
    }

    /**
     * 添加一个监听
     * @param listener
     */
    public void addListener(IPermissionListener listener)
    {
        // The duplicate check uses equals, so a listener added twice is still called once per
        // finish.
        if(null != listeners && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * 移除某个监听
     * @param listener
     */
    public void removeListener(IPermissionListener listener)
    {
        if(null != listeners && listeners.contains(listener))
        {
            // ArrayList.remove(Object) drops only the first match, which is the only one given the
            // duplicate check in addListener.
            listeners.remove(listener);
        }
    }

    /**
     * 添加一个权限
     * @param permission
     */
    public void addPermission(String permission)
    {
        try
        {
            // Null or empty names are ignored, and the linear scan keeps the list unique, so
            // re-adding a default such as the camera permission leaves its position unchanged.
            if(!TextUtils.isEmpty(permission) && null != permissions)
            {
                boolean exist = false;
                for(int i = 0; i < permissions.size(); i++)
                {
                    String cur = permissions.get(i);
                    if(permission.equals(cur))
                    {
                        exist = true;
                        break;
                    }
                }
                if(!exist)
                {
                    permissions.add(permission);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * 删除一个权限
     * @param permission
     */
    public void removePermission(String permission)
    {
        try
        {
            if(!TextUtils.isEmpty(permission) && null != permissions)
            {
                // Removing a name that is not listed does nothing.
                if(permissions.contains(permission))
                {
                    permissions.remove(permission);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * 删除所有已添加的权限
     */
    public void removeAllPermission()
    {
        if(null != permissions)
        {
            // With an empty list requestPermission finds nothing missing and calls finish without
            // asking for anything.
            permissions.clear();
        }
    }

    /**
     * 跳转应用设置界面
     * @param context
     */
    public void startSettings(Context context)
    {
        try
        {
            if(null != context)
            {
                // Opens this app's system details page, where the user can grant permissions by
                // hand; the package URI built from the app's own package name selects the page.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // resolveActivity returns null when no activity handles the intent, so nothing is
                // started rather than startActivity throwing.
                if(intent.resolveActivity(context.getPackageManager()) != null)
                {
                    context.startActivity(intent);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * 权限申请完成回调
     */
    public void finish()
    {
        try
        {
            // Within this class finish is called only from requestPermission when no listed
            // permission is missing.
            if(null != listeners && listeners.size() > 0)
            {
                // Listeners run in the order they were added; an exception from one is swallowed
                // and the remaining ones are skipped.
                // A copy is run, so a listener that removes itself does not make the next one skipped.
                for (IPermissionListener listener : new ArrayList<IPermissionListener>(listeners))
                {
                    listener.onPermissionFinish();
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * 检测权限是否已授权，无法检测时视为已授权
     * @param context   上下文
     * @param permission    需要检测的权限
     * @return
     */
    public boolean checkPermission(Context context, String permission)
    {
        try
        {
            // Returns true, meaning granted, for a null context, an empty name, a device below API
            // 23 or any exception such as an unknown package name; only the two API 23 branches
            // can return false.
            if(null != context && !TextUtils.isEmpty(permission))
            {
                PackageManager manager = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                if(null != info && Build.VERSION.SDK_INT >= 23)
                {
                    int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                    // An app targeting API 23 or higher gets runtime permissions, so
                    // Context.checkSelfPermission reflects the user's choice. Example: on an API
                    // 26 device with target 22, the else branch runs instead.
                    if(targetSdkVersion >= 23)
                    {
                        int result = context.checkSelfPermission(permission);
                        return PackageManager.PERMISSION_GRANTED == result;
                    }
                    else
                    {//意味着目标AppSDK版本小于23，那么只能进行另外一种鉴别
                        // For a lower target the manifest permission is granted at install, so
                        // PermissionChecker is used, which also reports a denied app operation as
                        // not granted.
                        int result = PermissionChecker.checkSelfPermission(context, permission);
                        return PackageManager.PERMISSION_GRANTED == result;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
        return true;
    }

    /**
     * 申请权限
     * @param context   应用上下文
     */
    public void requestPermission(final Context context)
    {
        try
        {
            if(null != context && null != permissions)
            {
                // Starts true so that a null package info or a device below API 23 counts as all
                // granted and ends in finish.
                boolean bAllAllow = true;
                PackageManager manager = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                if(null != info)
                {
                    int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                    if(Build.VERSION.SDK_INT >= 23)
                    {
                        if(targetSdkVersion >= 23)
                        {
                            // Stops at the first missing permission, since one is enough to
                            // request the whole list. Example: with the eight defaults and only
                            // the camera denied, the loop breaks at the fourth entry and all eight
                            // are requested.
                            for (int i = 0; i < permissions.size(); i++)
                            {
                                bAllAllow = context.checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED;
                                if (!bAllAllow)
                                {
                                    break;
                                }
                            }
                        }
                        else
                        {//意味着目标AppSDK版本小于23，那么只能进行另外一种鉴别
                            for (int i = 0; i < permissions.size(); i++)
                            {
                                bAllAllow = PermissionChecker.checkSelfPermission(context, permissions.get(i)) == PackageManager.PERMISSION_GRANTED;
                                if (!bAllAllow)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }
                if(!bAllAllow)
                {
                    // The context is cast to Activity; any other context throws
                    // ClassCastException, caught below, so no request is made and finish is not
                    // called. Request code 1 is what the activity's permission result callback
                    // receives.
                    if(!showAlert)
                    {
                        //申请权限
                        ActivityCompat.requestPermissions((Activity) context,
                                permissions.toArray(new String[permissions.size()]), 1);
                    }
                    else
                    {
                        //显示对话框
                        showConfirmDialog(context, new LAlert.OnLAlertListener()
                        {
                            @Override
                            public void onLAlertButtonClick(LAlert dialog, int which, String text)
                            {
                                try
                                {
                                    // Dismiss and release the dialog first so it is gone whether
                                    // the user requests or exits.
                                    if(null != dialog)
                                    {
                                        dialog.dismiss();
                                        dialog.OnDestroy();
                                    }

                                    // which is the button id set in showConfirmDialog: 1 requests
                                    // the same list with request code 1, and any other id sends
                                    // the AppFinish event through FrameworkManager with the
                                    // argument "appfinish".
                                    if(1 == which)
                                    {//确定申请
                                        //申请权限
                                        ActivityCompat.requestPermissions((Activity) context,
                                                permissions.toArray(new String[permissions.size()]), 1);
                                    }
                                    else
                                    {//退出应用
                                        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new String[]{"appfinish"});
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                                finally
                                {
                                }
                            }

                            // Does nothing; the dialog is made non-cancelable in
                            // showConfirmDialog.
                            @Override
                            public void onLAlertCancel(LAlert dialog)
                            {
                            }
                        });
                    }
                }
                else
                {
                    // Nothing is missing, so listeners are told at once without any system prompt.
                    finish();
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    private static LPermissionHelper instance = null;

    /**
     * 获取单件对象
     * @return
     */
    public synchronized static LPermissionHelper getInstance()
    {
        // Lazily creates one shared helper under the class lock; the constructor stays public, so
        // a helper built separately keeps its own lists and settings.
        if(null == instance)
        {
            instance = new LPermissionHelper();
        }
        return instance;
    }
}
