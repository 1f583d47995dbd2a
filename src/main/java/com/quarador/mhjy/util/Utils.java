/*
 * Two static helpers. One builds a rounded, stroked GradientDrawable from colors and corner radii.
 * The other turns the results of a runtime permission request into the distinct group labels of
 * permissions the user denied permanently.
 */
package com.quarador.mhjy.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Utils
{
    /**
     * strokeWidth is in pixels. The corners come from conerSize, which setCornerRadii reads as
     * x/y pairs for four corners (8 values).
     */
    public static GradientDrawable getGradientDrawable(int color, int strokeColor,int strokeWidth, float[] conerSize)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置4个角的弧度
        gradientDrawable.setCornerRadii(conerSize);
        //设置颜色
        gradientDrawable.setColor(color);
        //设置描边的粗细和颜色
        gradientDrawable.setStroke(strokeWidth,strokeColor);
        return gradientDrawable;
    }

    /**
     * 判断权限请求的结果中是否有“永不提醒”的
     *
     * @param activity      当前页面的activity
     * @param permissions   申请的权限集合
     * @param grantResults  授权结果集
     * @return              若无结果集或结果集长度与权限集合长度不一致，返回空
     *                      "永不提醒"的权限都没有时，返回一个长度为0的集合
     */
    public static String[] getNeverShowAgainPermissionValues(@NonNull Activity activity,
                                                              @NonNull String[] permissions,
                                                              @NonNull int[] grantResults)
    {
        if (permissions.length == 0 || permissions.length != grantResults.length)
        {
            return null;
        }

        List<String> permissionValues = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++)
        {
            // denied
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                // A denial for which no rationale should be shown counts as permanent. A denial
                // that still allows a rationale is left out.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
                {
                    //永远拒绝   Denied
                    String permissionValue = PermissionKeyValueHelper.getPermissionValue(permissions[i]);
                    // Permissions outside PermissionKeyValueHelper's switch have no label and are
                    // skipped.
                    if (TextUtils.isEmpty(permissionValue)){
                        continue;
                    }
                    // Labels are compared, not permission names. If READ_CONTACTS and GET_ACCOUNTS
                    // are both denied, the contacts label is added once.
                    if (permissionValues.contains(permissionValue)){
                        //去重
                        continue;
                    }
                    permissionValues.add(permissionValue);
                }
            }
        }

        // Labels keep the order in which their first permanently denied permission appears in the
        // request.
        return permissionValues.toArray(new String[0]);
    }
}
