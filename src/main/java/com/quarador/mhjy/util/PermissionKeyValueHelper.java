/*
 * Maps an Android runtime permission name to a Chinese label for its permission group, so related
 * permissions share one label (READ_CALENDAR and WRITE_CALENDAR give the same string, for
 * example). Null, empty or unlisted keys yield the empty string, and the never-show-again check in
 * Utils treats that as "skip".
 */
package com.quarador.mhjy.util;

import android.Manifest;
import android.text.TextUtils;

/**
 * 说明 把权限key转换成对应的中文value
 */

public class PermissionKeyValueHelper
{
    public static String getPermissionValue(String key)
    {
        // Stays empty unless a case below matches, because the switch has no default branch.
        String value = "";
        // Needed before the switch, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(key))
        {
            return value;
        }
        switch (key)
        {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                value = "日历权限";
                break;
            case Manifest.permission.CAMERA:
                value = "相机权限";
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                value = "通讯录权限";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                value = "位置权限";
                break;
            case Manifest.permission.RECORD_AUDIO:
                value = "麦克风权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
                value = "电话权限";
                break;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_MMS:
                value = "短信息权限";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                value = "存储权限";
                break;
        }

        return value;
    }
}
