/*
 * Sets the count shown on the app icon badge by calling a launcher content provider, but only when
 * LDeviceHelper reports one specific manufacturer string. On any other device, or before init()
 * supplies a context, nothing happens, and every exception is swallowed.
 */
package com.quarador.android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class LBadgeHelper {

    private Context context = null;

    private static LBadgeHelper instance = null;
    public static synchronized LBadgeHelper getInstance()
    {
        if(instance == null)
            instance = new LBadgeHelper();

        return instance;
    }

    public void init(Context context){
        this.context = context;
    }

    public void setBadge(int value)
    {
        try
        {
            String manufacturer = LDeviceHelper.getInstance().getManufacturer();

            if ("HUAWEI".equals(manufacturer)) {
                //华为平台
                sendBadge(value);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Sends the package name, launcher class name and count in a Bundle under the keys package,
     * class and badgenumber, using the provider method change_badge.
     */
    private void sendBadge(int value)
    {
        try
        {
            if (this.context != null)
            {
                Bundle extra = new Bundle();

                extra.putString("package", LDeviceHelper.getInstance().getPackageName());
                extra.putString("class", LDeviceHelper.getInstance().getLauncherName());
                extra.putInt("badgenumber", value);

                this.context.getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            }
        }
        catch (Exception e)
        {

        }
    }
}
