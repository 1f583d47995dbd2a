/*
 * Static helpers shared across the module: network and package checks, toasts and dialogs, copying
 * raw resources to files, view IDs, and lookups on the logged-in user held by Global's singleton.
 * The user helpers read UserInfo from Global. getAreaByLevel and getUserLevel both go through
 * getAreaId, so a missing user or area id gives level -1 and an untrimmed or null area. One Toast
 * sits in a static field and is reused by both showToast methods. Many methods catch Exception,
 * print the stack trace and return a default instead of throwing.
 */
package com.quarador.mhjy.module.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.Global;
import com.quarador.mhjy.module.base.StaticValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
    /**
     * Shared by both showToast overloads. It is created once from the application context and then
     * reused, so a new message replaces the text of this toast rather than queueing another.
     */
    private static Toast mToast;

    /**
     * 判断当前网络是否连接
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isConnect(Context context) {
        try {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active, which falls through to false. Any exception, such as
            // from a null context, is caught and also gives false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only creates the shared toast with empty text and does not show it. If the toast already
     * exists, nothing happens.
     */
    public static void showToast(Context context){
        if (mToast == null){
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context c, String message, boolean isLong){
        try {
            if (c == null || message == null || "".equals(message)) return;
            if(mToast == null){
                // The duration is fixed when the toast is first created, possibly by the
                // one-argument overload as short. Later calls reuse it, so isLong matters only on
                // the creating call.
                mToast = Toast.makeText(c.getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
            if(mToast != null){
                mToast.setText(message);
                mToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取UUID
     *
     * @return 去掉"-"的UUID，出错时返回"99999999"
     */
    public static String getUUID() {
        String ret = "99999999";
        try {
            UUID uuid = UUID.randomUUID();
            ret = uuid + "";
            // A random UUID prints as 36 characters including four hyphens, so 32 hex digits
            // remain. The "99999999" fallback is returned only if this throws.
            ret = ret.replaceAll("-", "");
        } catch (Exception e) {

            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Cuts the code before the first 3-character block that equals "000", checking positions 2-5,
     * 5-8, 8-11 and 11-14 in that order. For example, "33010000000000" has "010" at 2-5 and "000"
     * at 5-8, so it returns "33010". A code with no such block comes back whole. A code too short
     * to reach a block before a match throws StringIndexOutOfBoundsException, which is not caught
     * here.
     */
    public static String getOrgsyscode(String orgsyscode) {
        if(orgsyscode == null){
            return null;
        }

        if ("000".equals(orgsyscode.substring(2, 5))) {
            orgsyscode = orgsyscode.substring(0, 2);
        } else if ("000".equals(orgsyscode.substring(5, 8))) {
            orgsyscode = orgsyscode.substring(0, 5);
        } else if ("000".equals(orgsyscode.substring(8, 11))) {
            orgsyscode = orgsyscode.substring(0, 8);
        } else if ("000".equals(orgsyscode.substring(11, 14))) {
            orgsyscode = orgsyscode.substring(0, 11);
        }
        return orgsyscode;
    }

    /**
     * 设置list选择的状态效果
     *
     * @param resId_N 普通未选中样式可以背景颜色也可以是图片
     * @param resId_Y 选中样式可以背景颜色也可以是图片
     */
    public static StateListDrawable setSelector(Context context, int resId_N, int resId_Y) {
        StateListDrawable bg = new StateListDrawable();

        Drawable dN = null;
        Drawable dY = null;

        if (resId_N != -1) {
            dN = context.getResources().getDrawable(resId_N);
        }

        if (resId_Y != -1) {
            dY = context.getResources().getDrawable(resId_Y);
        }

        // StateListDrawable uses the first entry whose states all match. So pressed+enabled must
        // come before enabled-only, and the empty set, which matches any state, must be last as
        // the fallback. An id of -1 leaves that drawable null.
        bg.addState(new int[]{
                        android.R.attr.state_pressed, android.R.attr.state_enabled},
                dY);
        bg.addState(new int[]{android.R.attr.state_enabled},
                dN);
        bg.addState(new int[]{},
                dN);

        return bg;
    }

    public static String getNowTime(String format) {
        String ret = null;
        try {
            SimpleDateFormat sdf;
            // A null or empty format falls back to "yyyy-MM-dd HH:mm:ss". An invalid pattern
            // throws IllegalArgumentException, which is caught, so null is returned.
            if (format == null || "".equals(format)) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat(format);
            }
            ret = sdf.format(new Date()) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void showDialog(Context context, String msg) {
        try {
            // Shows a single button labelled "确定" with no listener; an AlertDialog button
            // dismisses the dialog when clicked.
            new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setNegativeButton("确定", null).
                    create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOrgsyscode() {
        try {
            UserInfo info = Global.getInstance().getUserInfo();
            if (info != null) {
                // Reads only the first position and trims it as getOrgsyscode(String) does. An
                // empty positions array throws, which is caught and gives "".
                String orgsyscode = info.getPositions()[0].getOrgsyscode();
                if(orgsyscode != null && orgsyscode != ""){
                    if ("000".equals(orgsyscode.substring(2, 5))) {
                        orgsyscode = orgsyscode.substring(0, 2);
                    } else if ("000".equals(orgsyscode.substring(5, 8))) {
                        orgsyscode = orgsyscode.substring(0, 5);
                    } else if ("000".equals(orgsyscode.substring(8, 11))) {
                        orgsyscode = orgsyscode.substring(0, 8);
                    } else if ("000".equals(orgsyscode.substring(11, 14))) {
                        orgsyscode = orgsyscode.substring(0, 11);
                    }
                }
                return orgsyscode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOrganizationCNName(){
        try {
            UserInfo info = Global.getInstance().getUserInfo();
            if (info != null) {
                return info.getPositions()[0].getOrgcnname();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * View.generateViewId() 需要 API>=17，低版本自行实现 View ID 的生成
     */

    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        if (android.os.Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // compareAndSet succeeds only if no other thread changed the counter since get();
                // otherwise the loop retries, so two threads never receive the same ID. For
                // example, a counter at 0x00FFFFFF returns that value and stores 1.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    public static boolean appIsInstalled(Context context, String packageName) {
        try {
            // For a package that is not installed, getPackageInfo throws NameNotFoundException,
            // which gives false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void installApk(Context c, File apk){
        try {
            if (apk.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the package installer view for the file from any context, since NEW_TASK
                // is set. A missing file does nothing, and a launch failure is caught.
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                c.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean copyFile(Context c, File saved, int resId, Boolean overwrite) {
        boolean ret = false;
        try {
            // Copies when overwrite is true or the target is missing. Otherwise it returns true
            // without copying, because the file exists. A null overwrite throws on unboxing and
            // gives false.
            if (overwrite || (!overwrite  &&  !saved.exists())){
                ret = copy(c, saved, resId);
            } else ret = saved.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    public static boolean copy(Context c, File saved, int resId){
        boolean ret = false;
        BufferedInputStream bufIn = null;
        BufferedOutputStream bufOut = null;
        try {
            bufIn = new BufferedInputStream(c.getResources().openRawResource(resId));
            bufOut = new BufferedOutputStream(new FileOutputStream(saved));

            byte temp[] = new byte[20 * 1024];
            int size = 0;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes actually read into the 20 KB buffer.
            while ((size = bufIn.read(temp)) > 0) {
                bufOut.write(temp, 0, size);
            }
            bufOut.flush();
            bufIn.close();
            bufOut.close();
            // Set only after every byte is written and both streams are closed, so a partial copy
            // returns false.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the streams again on the failure path, where the closes above were skipped;
            // errors from close are ignored here.
            if (bufIn != null) {
                try { bufIn.close(); } catch (IOException ignored) { }
            }
            if (bufOut != null) {
                try { bufOut.close(); } catch (IOException ignored) { }
            }
        }
        return ret;
    }

    /**
     * 获取当前登录人员的区划代码
     * @return
     */
    public static String getAreaId() {
        String ret = null;
        try {
            ret = Global.getInstance().getUserInfo().getAreaid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Cuts the area id to the prefix for the level from getUserLevel: level 5 keeps 2 characters,
     * 4 keeps 4, 3 keeps 6, 2 keeps 9 and 1 keeps 12. For example, "330100000000" is level 4,
     * giving "3301". Level -1 leaves the id unchanged.
     */
    public static String getAreaByLevel(){
        String areaId = null;
        try {
            areaId = getAreaId();
            int level = getUserLevel();
            if(areaId != null && !"".equals(areaId)){
                if(level == 5){
                    areaId = areaId.substring(0, 2);
                }else if(level == 4){
                    areaId = areaId.substring(0, 4);
                }else if(level == 3){
                    areaId = areaId.substring(0, 6);
                }else if(level == 2){
                    areaId = areaId.substring(0, 9);
                }else if(level == 1){
                    areaId = areaId.substring(0, 12);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaId;
    }

    /**
     * 获取用户所在的层级
     * @return
     */
    public static int getUserLevel(){
        // The first all-zero block decides the level: "00" at 2-4 gives 5, "00" at 4-6 gives 4,
        // "000" at 6-9 gives 3, "000" at 9-12 gives 2, and none gives 1. For example,
        // "330102000000" gives level 3. A missing, empty or too-short id gives -1, because the
        // failing substring throws before level is set.
        int level = -1;
        try {
            String area = getAreaId();
            if(area != null && "".equals(area) == false){
                if(area.substring(2, 4).equals("00")){
                    level = 5;
                }else if(area.substring(4, 6).equals("00")){
                    level = 4;
                }else if(area.substring(6, 9).equals("000")){
                    level = 3;
                }else if(area.substring(9, 12).equals("000")){
                    level = 2;
                }else{
                    level = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * 查看这个用户是否有日志操作的权限
     */
    public static String getLogLevel() {
        // Returns "1" when the login flag equals any BAs entry or the user's non-empty full name,
        // and "2" otherwise, including when the flag is null.
        for (int i = 0; i < StaticValue.BAs.length; i++) {
            // 登录标识与 BAs 中任一值相同即有权限
            if (Global.getInstance().getUserflag() != null && Global.getInstance().getUserflag().equals(StaticValue.BAs[i])) {
                return "1";
            }
        }
        String userflag = Global.getInstance().getUserflag();
        UserInfo userInfo = Global.getInstance().getUserInfo();

        String name = "";
        if (userInfo != null){
            name = userInfo.getFullName();
        }

        if (userflag != null && !"".equals(name) && userflag.equals(name)){
            return "1";
        }
        return "2";
    }

    public static int getLevel(){
        // Gives 1 only when the position name is exactly "消防中队"; no user info or any other name
        // gives 2.
        if(Global.getInstance().getUserInfo() != null && "消防中队".equals(Global.getInstance().getUserInfo().getPositionCNName())){
            return 1;
        }else {
            return 2;
        }
    }

    public static boolean isExistActivity(Context context, String activityClassName) {
        Intent intent = new Intent();
        intent.setClassName(context, activityClassName);
        // Null here means no activity with that class name resolves in this package, so the
        // running tasks are never checked.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Inspects only the two most recent tasks. A match requires this class to be a task's
            // base activity, so an activity higher in a task's stack does not count.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(2);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;  //跳出循环，优化效率
                }
            }
        }
        return flag;
    }


}
