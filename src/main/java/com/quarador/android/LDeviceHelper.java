/*
 * Collects facts about the device, the SIM and this app for the rest of the framework, and starts
 * phone calls and text messages. One shared instance from getInstance must receive a Context
 * through init first; until then the methods that need it return null, false or zero, while
 * hasSimCard returns true. Many getters keep their first non-empty result in a field and skip the
 * system lookup on later calls, but an empty or failed lookup is tried again next time.
 * getDeviceId stores its value in a configTable row through LDBHelper so it lasts across restarts,
 * and the lookups catch their exceptions and fall back to defaults.
 */
package com.quarador.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LDeviceHelper
{
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static LDeviceHelper instance = null;

    /**
     * Set only by init; methods that need it do nothing while it is null, and getActivityMetaData
     * also needs it to be an Activity.
     */
    private Context  context            = null;
    /**
     * In-memory copy of the id stored in the configTable row of type 5; filled by getDeviceId.
     */
    private String   deviceId           = null;
    private String   appName            = null;
    private String   launcherPackage    = null;
    private String   versionName        = null;
    private String   launcherActivity   = null;
    /**
     * Telephony values are cached the same way: a null or empty answer leaves the field empty, so
     * the next call asks TelephonyManager again.
     */
    private String   phoneNumber        = null;
    private String   imsi               = null;
    private String   imei               = null;
    private String   iccid              = null;
    /**
     * 000 is plain zero, which getVersionCode reads as "not loaded yet".
     */
    private long     versionCode        = 000;

    /**
     * Names getManufacturer returns for the vendors it recognises; they are instance fields, so
     * they are reached through an instance.
     */
    public final String SYS_EMUI        = "HUAWEI";
    public final String SYS_MIUI        = "XIAOMI";
    public final String SYS_FLYME       = "MEIZU";
    public final String SYS_YULONG      = "YULONG";
    public final String SYS_OTHER       = "OTHER";

    /**
     * Finds this app's MAIN/LAUNCHER activity by restricting the launcher intent to the app's own
     * package; returns null when there is no context or the lookup fails. Both getLauncherName and
     * getPackageName build on it.
     */
    private ResolveInfo queryLauncherActivity()
    {
        ResolveInfo result = null;
        try
        {
            if (null != context)
            {
                PackageManager pkgMgr = context.getPackageManager();
                if (null != pkgMgr)
                {
                    PackageInfo packageInfo = pkgMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (null != packageInfo)
                    {
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setPackage(packageInfo.packageName);

                        PackageManager pg = context.getPackageManager();
                        List<ResolveInfo> list = pg.queryIntentActivities(intent, 0);
                        if(null != list)
                        {
                            // With several launcher activities the first one returned wins; an
                            // empty list makes next() throw, and the catch below leaves result
                            // null.
                            result = list.iterator().next();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Builds the value getDeviceId stores: it scans Build's declared fields by reflection for
     * FINGERPRINT and returns that value passed through FrameworkManager's MD5Encrypt. When no
     * such field is readable, the fallback is a 32-character hex UUID, so two installs on one
     * device would not share it.
     */
    private String createDeviceId()
    {
        try
        {
            Field[] fields = Build.class.getDeclaredFields();
            if (null != fields)
            {
                Field field = null;
                for(int index=0, length = fields.length ; index < length ; index++)
                {
                    field = fields[index];
                    // Each field has its own try, so one unreadable field does not stop the scan.
                    try
                    {
                        field.setAccessible(true);
                        if ("FINGERPRINT".equals(field.getName()))
                        {
                            Object obj = field.get(null);
                            if (null != obj)
                            {
                                return FrameworkManager.getInstance().MD5Encrypt(obj.toString());
                            }
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Fall back to a random id when the fingerprint is not available
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * True only when the trimmed text is one or more ASCII-style digits: " 10086 " gives true,
     * while "+8610086", "138-0000" and null or empty give false.
     */
    private boolean isNumeric(String str)
    {
        boolean result = false;
        try
        {
            Matcher matcher = null;
            if (false == TextUtils.isEmpty(str))
            {
                str = str.trim();
                // matches() must cover the whole string, so the reluctant "?" changes nothing
                // here.
                Pattern pattern = Pattern.compile("\\d+?");
                if (null != pattern)
                {
                    matcher = pattern.matcher(str);
                    if (null != matcher)
                    {
                        result = matcher.matches();
                    }
                }
            }
        }
        catch (Exception e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Same as callTel.
     */
    public synchronized void callPhone(String number)
    {
        callTel(number);
    }

    /**
     * Places a call straight away with ACTION_CALL when number passes isNumeric and CALL_PHONE is
     * granted. If the permission is missing it only registers and requests it and returns without
     * calling, so the caller has to call again once the user grants it.
     */
    public synchronized void callTel(String number)
    {
        try
        {
            if (null != context)
            {
                if (isNumeric(number))
                {
                    if (LPermissionHelper.getInstance().checkPermission(context, Manifest.permission.CALL_PHONE))
                    {
                        // The URI uses the number as passed in, not the trimmed copy that
                        // isNumeric checked.
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                    }
                    else
                    {
                        LPermissionHelper.getInstance().addPermission(Manifest.permission.CALL_PHONE);
                        LPermissionHelper.getInstance().requestPermission(context);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public synchronized void sendMessage(String number, String content, boolean isBySystem)
    {
        callSms(number, content, isBySystem);
    }

    /**
     * Sends a text to a digits-only number once SEND_SMS is granted; without it the permission is
     * requested and nothing is sent. isBySystem chooses between opening the messaging app and
     * sending directly in the background.
     */
    public synchronized void callSms(String number, String content, boolean isBySystem)
    {
        try
        {
            if (null != context)
            {
                if (isNumeric(number))
                {
                    if (LPermissionHelper.getInstance().checkPermission(context, Manifest.permission.SEND_SMS))
                    {
                        // Even this compose-screen path is gated on SEND_SMS by the check above.
                        if (isBySystem)
                        {
                            Uri uri = Uri.parse("smsto:" + number);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            if (!TextUtils.isEmpty(content))
                            {
                                // sms_body pre-fills the message text in the composer; an empty
                                // content leaves it blank.
                                intent.putExtra("sms_body", content);
                            }
                            context.startActivity(intent);
                        }
                        else
                        {
                            SmsManager smsManager = SmsManager.getDefault();
                            if (null != smsManager)
                            {
                                // Null sent and delivery intents mean the app gets no callback on
                                // whether the message went out.
                                smsManager.sendTextMessage(number, null, content, null, null);
                            }
                        }
                    }
                    else
                    {
                        LPermissionHelper.getInstance().addPermission(Manifest.permission.SEND_SMS);
                        LPermissionHelper.getInstance().requestPermission(context);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads versionName from the package once and caches it; a null name is read again on the next
     * call.
     */
    public synchronized String getVersionName()
    {
        try
        {
            if (TextUtils.isEmpty(versionName) && null != context)
            {
                PackageManager pkgMgr = context.getPackageManager();
                if (null != pkgMgr)
                {
                    PackageInfo packageInfo = null;
                    packageInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
                    if (null != packageInfo)
                    {
                        versionName = packageInfo.versionName;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return versionName;
    }

    /**
     * Returns the package version code, cached after the first non-zero read; zero means unread,
     * so an app whose real code is 0 is queried every time.
     */
    @SuppressWarnings("deprecation")
    public synchronized long getVersionCode()
    {
        try
        {
            if (0 == versionCode && null != context)
            {
                PackageManager pkgMgr = context.getPackageManager();
                if (null != pkgMgr)
                {
                    PackageInfo packageInfo = null;
                    packageInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
                    if (null != packageInfo)
                    {
                        // Before Android P only the int field exists; from P on getLongVersionCode
                        // also carries the high "major" bits.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P)
                        {
                            versionCode = packageInfo.versionCode;
                        }
                        else
                        {
                            versionCode = packageInfo.getLongVersionCode();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return versionCode;
    }

    /**
     * Returns a per-install id that survives restarts. The first call loads the configTable row of
     * type 5; if none exists it creates an id with createDeviceId and inserts a new row. A row
     * whose config is empty gets a fresh id and is updated. Later calls return the cached field
     * with no database access.
     */
    public synchronized String getDeviceId()
    {
        try
        {
            if (TextUtils.isEmpty(deviceId) && null != context)
            {
                QueryBuilder builder = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != builder)
                {
                    builder.where().eq("type", 5);

                    configTable table = LDBHelper.queryForFirst(context, configTable.class, builder.prepare());
                    // First run: no row yet, so make one holding the new id.
                    if (null == table)
                    {
                        deviceId = createDeviceId();

                        table = new configTable();
                        table.setId(UUID.randomUUID().toString().replace("-", ""));
                        table.setType(5);
                        table.setDescriptor("设备号");
                        table.setCreattime(new Date());
                        table.setConfig(deviceId);

                        LDBHelper.create(context, configTable.class, table);
                    }

                    // For a row just created, config already equals deviceId, so the same value is
                    // read back.
                    if (null != table)
                    {
                        if (!TextUtils.isEmpty(table.getConfig()))
                        {
                            deviceId = table.getConfig();
                        }
                        else
                        {
                            deviceId = createDeviceId();
                            table.setConfig(deviceId);

                            LDBHelper.update(context, configTable.class, table);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return deviceId;
    }

    /**
     * Normalises Build.MANUFACTURER to upper case and maps known vendors to the SYS_ constants:
     * "Xiaomi" becomes SYS_MIUI, "samsung" becomes "SAMSUNG", and an empty value gives null.
     */
    public synchronized String getManufacturer()
    {
        String manufacturer = null;
        try
        {
            manufacturer = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer))
            {
                if (SYS_EMUI.equals(manufacturer.toUpperCase(Locale.getDefault())))
                {
                    manufacturer = SYS_EMUI;
                }
                else if (SYS_MIUI.equals(manufacturer.toUpperCase(Locale.getDefault())))
                {
                    manufacturer = SYS_MIUI;
                }
                else if (SYS_YULONG.equals(manufacturer.toUpperCase(Locale.getDefault())))
                {
                    manufacturer = SYS_YULONG;
                }
                else if ("meizu".equalsIgnoreCase(android.os.Build.BRAND))
                {
                    manufacturer = SYS_FLYME;
                }
                else
                {
                    manufacturer = manufacturer.toUpperCase(Locale.getDefault());
                }
            }
            else
            {
                manufacturer = null;
            }
        }
        catch (Exception e)
        {
            manufacturer = null;
        }
        return manufacturer;
    }

    public synchronized String getVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public synchronized String getBrand()
    {
        return android.os.Build.BRAND;
    }

    public synchronized String getModel()
    {
        return android.os.Build.MODEL;
    }

    public synchronized String getDisplay()
    {
        return android.os.Build.DISPLAY;
    }

    /**
     * Reads the line-1 number once it is available; many SIMs do not store it, so null or empty is
     * a normal result, and a missing phone-state permission throws and is caught.
     */
    public synchronized String getPhone()
    {
        TelephonyManager tm = null;
        try
        {
            if (TextUtils.isEmpty(phoneNumber) && null != context)
            {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm)
                {
                    phoneNumber = tm.getLine1Number();
                }
            }
        }
        catch (Exception e)
        {

        }
        return phoneNumber;
    }

    /**
     * Subscriber id of the SIM, cached like the other telephony values; null when unavailable or
     * not permitted.
     */
    public synchronized String getIMSI()
    {
        TelephonyManager tm = null;
        try
        {
            if (TextUtils.isEmpty(imsi) && null != context)
            {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm)
                {
                    imsi = tm.getSubscriberId();
                }
            }
        }
        catch (Exception e)
        {

        }
        return imsi;
    }

    /**
     * getImei exists only from API 26 (O); on older versions imei stays null.
     */
    public synchronized String getIMEI()
    {
        TelephonyManager tm = null;
        try
        {
            if (TextUtils.isEmpty(imei) && null != context)
            {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm && android.os.Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT)
                {
                    imei = tm.getImei();
                }
            }
        }
        catch (Exception ex)
        {

        }
        return imei;
    }

    /**
     * SIM serial number, fetched once and cached; null when unavailable or not permitted.
     */
    public synchronized String getICCID()
    {
        TelephonyManager tm = null;
        try
        {
            if (TextUtils.isEmpty(iccid) && null != context)
            {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm)
                {
                    iccid = tm.getSimSerialNumber();
                }
            }
        }
        catch (Exception ex)
        {

        }
        return iccid;
    }

    /**
     * Fully qualified class name of the launcher activity found by queryLauncherActivity, cached
     * after the first hit.
     */
    public synchronized String getLauncherName()
    {
        try
        {
            if (TextUtils.isEmpty(launcherActivity))
            {
                ResolveInfo info = queryLauncherActivity();
                if (null != info)
                {
                    if (null != info.activityInfo)
                    {
                        launcherActivity = info.activityInfo.name;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return launcherActivity;
    }

    /**
     * Resolves the application label through its string resource id; when the label is not a
     * resource, labelRes is 0, getString throws and appName stays null.
     */
    public synchronized String getAppName()
    {
        try
        {
            if (TextUtils.isEmpty(appName) && null != context)
            {

                PackageManager pkgMgr = context.getPackageManager();
                if (null != pkgMgr)
                {
                    PackageInfo packageInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
                    if (null != packageInfo)
                    {
                        if (null != packageInfo.applicationInfo)
                        {
                            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return appName;
    }

    /**
     * Package of the launcher activity; since the query is limited to this app's package, a hit
     * always gives the app's own package name.
     */
    public synchronized String getPackageName()
    {
        try
        {
            if (TextUtils.isEmpty(launcherPackage))
            {
                ResolveInfo info = queryLauncherActivity();
                if (null != info)
                {
                    if (null != info.activityInfo)
                    {
                        launcherPackage = info.activityInfo.packageName;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return launcherPackage;
    }

    /**
     * Reads a manifest application meta-data string. With an empty name or separator it returns
     * the whole value; otherwise the value is treated as a list of name=value pairs. Example:
     * value "a=1;b=2", name "b", separator ";" returns "2". No meta-data block, a missing key or
     * an unmatched name all give null.
     */
    public synchronized String getAppMetaData(String key, String name, String separator)
    {
        String result   = null;
        String temp     = null;
        try
        {
            if (null != context)
            {
                if (!TextUtils.isEmpty(key))
                {
                    PackageManager packageManager = context.getPackageManager();
                    if (null != packageManager)
                    {
                        ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        if (null != info)
                        {
                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(separator))
                            {
                                result = info.metaData.getString(key);
                            }
                            else if (!TextUtils.isEmpty(info.metaData.getString(key)))
                            {
                                // Value is a list of name=value pairs split by the separator
                                temp = info.metaData.getString(key);
                                // split takes a regular expression, so a separator such as "|" or
                                // "." must be passed escaped.
                                String[] tempArray = temp.split(separator);
                                if (null != tempArray)
                                {
                                    String[] tempArrayData = null;
                                    for (int i = 0; i < tempArray.length; i++)
                                    {
                                        // Pieces without "=" are skipped; "b=2=3" yields "2",
                                        // because only the text up to the second "=" is returned.
                                        tempArrayData = tempArray[i].split("=");
                                        if (null != tempArrayData && 1 < tempArrayData.length)
                                        {
                                            if (name.equals(tempArrayData[0]))
                                            {
                                                result = tempArrayData[1];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Same lookup as getAppMetaData, but on the meta-data of the activity held in context; a
     * context that is not an Activity makes the cast throw and the result is null.
     */
    public synchronized String getActivityMetaData(String key, String name, String separator)
    {
        String result   = null;
        String temp     = null;
        try
        {
            if (null != context)
            {
                if (!TextUtils.isEmpty(key))
                {
                    PackageManager packageManager = context.getPackageManager();
                    if (null != packageManager)
                    {
                        ActivityInfo info = packageManager.getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
                        if (null != info)
                        {
                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(separator))
                            {
                                result = info.metaData.getString(key);
                            }
                            else if (!TextUtils.isEmpty(info.metaData.getString(key)))
                            {
                                // Value is a list of name=value pairs split by the separator
                                temp = info.metaData.getString(key);
                                String[] tempArray = temp.split(separator);
                                if (null != tempArray)
                                {
                                    String[] tempArrayData = null;
                                    for (int i = 0; i < tempArray.length; i++)
                                    {
                                        tempArrayData = tempArray[i].split("=");
                                        if (null != tempArrayData && 1 < tempArrayData.length)
                                        {
                                            if (name.equals(tempArrayData[0]))
                                            {
                                                result = tempArrayData[1];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
        return result;
    }

    /**
     * Defaults to true, so a missing context or a failed lookup reports a SIM as present.
     */
    public synchronized boolean hasSimCard()
    {
        boolean result = true;
        try
        {
            if (null != context)
            {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telManager)
                {
                    // Only ABSENT and UNKNOWN count as no SIM; states such as PIN_REQUIRED or
                    // READY keep true.
                    switch(telManager.getSimState())
                    {
                        case TelephonyManager.SIM_STATE_ABSENT:
                            result = false;
                            break;
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                            result = false;
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Reports whether an HTTP or HTTPS proxy is configured; the context parameter, not the field,
     * is used on old versions.
     */
    public synchronized boolean getWifiProxy(Context context)
    {
        boolean result  = false;
        String  ip      = null;
        int     port    = 0;
        try
        {
            if (Build.VERSION.SDK_INT >= 14)
            {
                // From API 14 the proxy is read from the JVM system properties, HTTP first and
                // HTTPS as fallback.
                ip      = System.getProperty("http.proxyHost");
                if (TextUtils.isEmpty(ip))
                {
                    ip  = System.getProperty("https.proxyHost");
                }

                String proxyPort    = System.getProperty("http.proxyPort");
                if (TextUtils.isEmpty(proxyPort))
                {
                    proxyPort   = System.getProperty("https.proxyPort");
                }
                // A missing port becomes -1; a non-numeric one throws and the catch returns false.
                port    = Integer.parseInt((proxyPort == null ? "-1" : proxyPort));
            }
            else
            {
                if (null != context)
                {
                    ip      = Proxy.getHost(context);
                    port    = Proxy.getPort(context);
                }
            }

            if (!TextUtils.isEmpty(ip) && -1 != port)
            {
                result  = true;
            }
        }
        catch (Exception e)
        {
            result  = false;
        }
        return result;
    }

    /**
     * Treats the device as rooted when "su" can be started and exits with status 0 after being
     * sent "exit". On a device without su, exec throws and the result is false.
     */
    public synchronized boolean getRoot()
    {
        boolean result = false;

        DataOutputStream outputStream   = null;
        Process          process        = null;
        try
        {
            process = Runtime.getRuntime().exec("su");
            if (null != process)
            {
                outputStream = new DataOutputStream(process.getOutputStream());
                outputStream.writeBytes("exit\n");
                outputStream.flush();
                // waitFor blocks until su ends, so a su prompt that waits for the user also holds
                // this thread and the instance lock.
                if (0 == process.waitFor())
                {
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            result  = false;
        }
        finally
        {
            // Closes the stream and kills the process whether or not the check succeeded; errors
            // during cleanup are ignored.
            try
            {
                if (null != outputStream)
                {
                    outputStream.close();
                }

                if (null != process)
                {
                    process.destroy();
                }
            }
            catch (Exception e)
            {

            }
        }
        return result;
    }

    /**
     * True when the screen size class is LARGE or XLARGE; not synchronized and without a try,
     * unlike the other methods.
     */
    public boolean isPad()
    {
        boolean result = false;
        if (null != context)
        {
            result = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return result;
    }

    /**
     * Lazily creates the shared instance under the class lock; the public constructor still allows
     * separate instances, each with its own cache and context.
     */
    public static synchronized LDeviceHelper getInstance()
    {
        if (null == instance)
        {
            instance = new LDeviceHelper();
        }
        return instance;
    }

    public LDeviceHelper()
    {

    }

    /**
     * Must be called before the context-based methods; calling it again replaces the context, but
     * values already cached are kept.
     */
    public void init(Context context)
    {
        this.context    = context;
    }
}
