/*
 * Opens a URL either in a web form view that is created by reflection and shown through
 * FrameworkManager, or in a browser activity started with an intent limited to this app's package.
 * URLs carry markers in braces. {username}, {password} and {userid} are replaced with URL-encoded
 * values, while flags such as {SysCore}, {TX5Core}, {NoFormTitle} or {Encrypt} choose the route
 * and options and are then stripped. load runs the registered filters and picks the route; getUrl
 * or getUrl2 then finish the URL, and encryUrl may swap the query for an encrypted one. The
 * context given to init is shared by the launch, form and cleanup methods, so init has to come
 * first.
 */
package com.quarador.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.quarador.LEAP.Base.Objects.UserInfo;

import java.lang.reflect.Constructor;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.List;

public class LWebHelper
{

    private static LWebHelper instance=null;

    /**
     * Set by init and kept until replaced. Without it, openInBrowserActivity and createWebFormView
     * do nothing, loadInWebForm returns false, and the pre-21 cookie path is skipped.
     */
    private Context context=null;

    public LWebHelper()
    {

    }

    /**
     * Flattens the client's cookies into name-to-value pairs; a later cookie with the same name
     * overwrites an earlier one. Returns null when there are no cookies or on error.
     */
    private Bundle getCookiesBundle()
    {
        Bundle bundle=null;
        try
        {
            List<HttpCookie> cookies= FrameworkManager.getInstance().getClient().getHttpCookies();
            if(cookies != null && 0 < cookies.size())
            {
                bundle = new Bundle();
                for (int i = 0; i < cookies.size(); i++)
                {
                    bundle.putString(cookies.get(i).getName(),cookies.get(i).getValue());
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
        return bundle;
    }

    /**
     * The flag extras are read from the raw url, which still holds its markers, while the loaded
     * URL comes from getUrl2, which strips them; reading flags from loadurl would reset every flag
     * to its default.
     */
    private void openInBrowserActivity(String url,String title,int version)
    {
        try
        {
            if(url != null && context != null)
            {
                String loadurl=getUrl2(url);
                // Because of the action name and setPackage, only an activity of this app that
                // declares this action can receive the intent. If none does, startActivity throws
                // and the catch swallows it.
                Intent intent=new Intent("com.quarador.tencent.x5.BrowserActivity");
                intent.setPackage(context.getPackageName());
                intent.putExtra("debugEnable",FrameworkManager.getInstance().getDebug());
                intent.putExtra("cookiesEnable",getCookiesEnable(url));
                intent.putExtra("titleEnable",getTitleEnable(url));
                intent.putExtra("webtitleEnable",getWebTitleEnable(url));
                intent.putExtra("title",title);
                // The cookie bundle is sent even when cookiesEnable is false, leaving the choice
                // to the receiving activity.
                intent.putExtra("cookies",getCookiesBundle());
                intent.putExtra("url", loadurl);
                intent.putExtra("version",version);
                context.startActivity(intent);

                //use for tencent x5; log the url before user data is filled in
                if (FrameworkManager.getInstance().getDebug())
                {
                    LogHelper.getInstance().i(this.getClass(),"load url "+url);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally {

        }
    }

    /**
     * Loads the form class by name and calls its one-argument Context constructor. A missing
     * class, a missing constructor or an object that is not an LFView all end in null.
     */
    private synchronized LFView createWebFormView()
    {
        try
        {
            if(context != null)
            {
                Class cls=Class.forName("com.quarador.android.widget.LWebFormView");
                if(cls != null)
                {
                    Constructor constructor=cls.getConstructor(new Class[]{Context.class});
                    if(constructor != null)
                    {
                        Object object= constructor.newInstance(new Object[]{context});
                        if(object != null && object instanceof LFView)
                        {
                            return (LFView) object;
                        }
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
        return null;
    }

    /**
     * Uses getUrl, which strips only {TX5Core}, {SysCore} and, through encryUrl, {Encrypt}, so
     * markers such as {NoFormTitle} stay in the URL given to the form. Returns true once the form
     * is passed to showForm, and false for an empty url or when no form view could be made.
     */
    private boolean loadInWebForm(String url,String title,int formId,int version)
    {
        try
        {
            if(TextUtils.isEmpty(url) == false)
            {
                String encode=getUrl(url);
                LFView lfView=createWebFormView();
                if(lfView != null)
                {
                    // The setters are called by name; the int version is boxed to an Integer in
                    // the argument array.
                    lfView.invokeMethod("setUrl",new Object[]{encode});
                    lfView.invokeMethod("setTitle",new Object[]{title});
                    lfView.invokeMethod("setVersion",new Object[]{version});

                    FrameworkManager.getInstance().showForm(context, lfView, formId);

                    //use for sys webview; log the url before user data is filled in
                    if(FrameworkManager.getInstance().getDebug())
                    {
                        LogHelper.getInstance().i(this.getClass(),"load url "+url);
                    }

                    return true;
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
        return false;
    }

    /**
     * Encrypts the whole string with LEncryptHelper's RSA private-key routine and URL-encodes the
     * result as UTF-8 so it fits in a query. Empty input or any failure gives null.
     */
    public String getEncryUrl(String url)
    {
        try
        {
            if(TextUtils.isEmpty(url) == false)
            {
                String encrypt=LEncryptHelper.getInstance().RSAPriKeyEncrypt(url);
                return URLEncoder.encode(encrypt,"UTF-8");
            }
        }
        catch (Exception e)
        {

        }
        return null;
    }

    /**
     * Without {Encrypt}, the url comes back unchanged. With it, every {Encrypt} is removed and the
     * URL is split at the first '?'. If there is no '?', the stripped URL is returned; a '?' with
     * nothing after it yields just the base.
     */
    public String encryUrl(String url)
    {
        try
        {
            if(getEncrypt(url))
            {
                String newUrl=url.replaceAll("\\{Encrypt\\}","");
                if(TextUtils.isEmpty(newUrl) == false)
                {
                    if(newUrl.indexOf("?") < 0)
                    {
                        return newUrl;
                    }
                    String baseUrl=newUrl.substring(0,newUrl.indexOf("?"));
                    String encodeUrl=newUrl.substring(newUrl.indexOf("?") + 1,newUrl.length());
                    if(TextUtils.isEmpty(encodeUrl) == false)
                    {
                        encodeUrl += ("-"+System.currentTimeMillis());
                        return baseUrl+"?v=" + getEncryUrl(encodeUrl);
                    }
                    else
                    {
                        return baseUrl;
                    }
                }
            }
            return url;
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
        return url;
    }

    /**
     * Fills the three user placeholders from FrameworkManager, removes the two core markers,
     * prefixes the server URL to anything not starting with "http" or "file", and ends in
     * encryUrl. A placeholder whose value is empty stays in the URL as written.
     */
    public String getUrl(String url)
    {
        try
        {
            if(TextUtils.isEmpty(url)==false)
            {
                //参数可选，但参数固定
                if(url.contains("{username}"))
                {
                    //encode username
                    if(TextUtils.isEmpty(FrameworkManager.getInstance().getUserName())==false)
                    {
                        // URLEncoder output never contains '$' or '\', so replaceAll cannot
                        // misread the encoded value as replacement syntax; every occurrence is
                        // replaced.
                        url=url.replaceAll("\\{username\\}",URLEncoder.encode(FrameworkManager.getInstance().getUserName(),"UTF-8"));
                    }
                }

                if(url.contains("{password}"))
                {
                    //encode password
                    if(TextUtils.isEmpty(FrameworkManager.getInstance().getPassWord())==false)
                    {
                        url=url.replaceAll("\\{password\\}", URLEncoder.encode(FrameworkManager.getInstance().getPassWord(), "UTF-8"));
                    }
                }

                if(url.contains("{userid}"))
                {
                    UserInfo userInfo= FrameworkManager.getInstance().getUserInfo();
                    if(userInfo != null && TextUtils.isEmpty(userInfo.getUserid()) == false)
                    {
                        //encode userid
                        url=url.replaceAll("\\{userid\\}",URLEncoder.encode(userInfo.getUserid(),"UTF-8"));
                    }
                }

                if(url.contains("{TX5Core}"))
                {
                    //remove
                    url=url.replaceAll("\\{TX5Core\\}","");
                }

                if(url.contains("{SysCore}"))
                {
                    //remove
                    url=url.replaceAll("\\{SysCore\\}","");
                }

                // "http" also matches "https". For "page.html{SysCore}", the marker is already
                // gone here, so the result is the server URL directly followed by "page.html",
                // with no separator added.
                if(url.startsWith("http") == false && url.startsWith("file") == false)
                {
                    url=FrameworkManager.getInstance().getServerUrl()+url;
                }

                // encryUrl runs last, so with {Encrypt} the credentials filled in above end up
                // inside the encrypted query.
                return encryUrl(url);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
        return url;
    }

    /**
     * Follows the same steps as getUrl, but also strips the four display and cookie markers, which
     * the browser activity receives as intent extras instead.
     */
    public String getUrl2(String url)
    {
        try
        {
            if(TextUtils.isEmpty(url)==false)
            {
                //参数可选，但参数固定
                if(url.contains("{username}"))
                {
                    //encode username
                    if(TextUtils.isEmpty(FrameworkManager.getInstance().getUserName())==false)
                    {
                        url=url.replaceAll("\\{username\\}",URLEncoder.encode(FrameworkManager.getInstance().getUserName(),"UTF-8"));
                    }
                }

                if(url.contains("{password}"))
                {
                    //encode password
                    if(TextUtils.isEmpty(FrameworkManager.getInstance().getPassWord())==false)
                    {
                        url=url.replaceAll("\\{password\\}", URLEncoder.encode(FrameworkManager.getInstance().getPassWord(), "UTF-8"));
                    }
                }

                if(url.contains("{userid}"))
                {
                    UserInfo userInfo= FrameworkManager.getInstance().getUserInfo();
                    if(userInfo != null && TextUtils.isEmpty(userInfo.getUserid()) == false)
                    {
                        //encode userid
                        url=url.replaceAll("\\{userid\\}",URLEncoder.encode(userInfo.getUserid(),"UTF-8"));
                    }
                }

                //不显示cookies信息
                if(url.contains("{DesCookies}"))
                {
                    //remove
                    url=url.replaceAll("\\{DesCookies\\}","");
                }

                //不显示cookies信息
                if(url.contains("{NoCookies}"))
                {
                    //remove
                    url=url.replaceAll("\\{NoCookies\\}","");
                }

                //不显示标题栏
                if(url.contains("{NoFormTitle}"))
                {
                    //remove
                    url=url.replaceAll("\\{NoFormTitle\\}","");
                }

                //不显示网页自带标题栏
                if(url.contains("{NoAutoTitle}"))
                {
                    //remove
                    url=url.replaceAll("\\{NoAutoTitle\\}","");
                }

                //启动腾讯x5内核
                if(url.contains("{TX5Core}"))
                {
                    //remove
                    url=url.replaceAll("\\{TX5Core\\}","");
                }

                //启动系统内核
                if(url.contains("{SysCore}"))
                {
                    //remove
                    url=url.replaceAll("\\{SysCore\\}","");
                }

                if(url.startsWith("http") == false && url.startsWith("file") == false)
                {
                    url=FrameworkManager.getInstance().getServerUrl()+url;
                }

                return encryUrl(url);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
        return url;
    }

    /**
     * Like the other flag readers below, this only tests the raw url for its marker; an empty or
     * null url gives the default.
     */
    public boolean getTX5Core(String url)
    {
        try
        {
            if (TextUtils.isEmpty(url) == false && url.contains("{TX5Core}"))
            {
                return true;
            }
        }
        catch (Exception e)
        {

        }
        return false;
    }

    public boolean getSysCore(String url)
    {
        try
        {
            if (TextUtils.isEmpty(url) == false && url.contains("{SysCore}"))
            {
                return true;
            }
        }
        catch (Exception e)
        {

        }
        return false;
    }

    public boolean getEncrypt(String url)
    {
        try
        {
            if (TextUtils.isEmpty(url) == false && url.contains("{Encrypt}"))
            {
                return true;
            }
        }
        catch (Exception e)
        {

        }
        return false;
    }

    /**
     * The title and cookie readers return true unless their marker is present, so a plain URL
     * shows both title bars and sends cookies.
     */
    public boolean getWebTitleEnable(String url)
    {
        try
        {
            if(TextUtils.isEmpty(url) == false && url.contains("{NoAutoTitle}"))
            {
                return false;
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

    public boolean getTitleEnable(String url)
    {
        try
        {
            if(TextUtils.isEmpty(url) == false && url.contains("{NoFormTitle}"))
            {
                return false;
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

    public boolean getCookiesEnable(String url)
    {
        try
        {
            // Either of the two markers turns cookies off.
            if(TextUtils.isEmpty(url) == false && (url.contains("{DesCookies}") || url.contains("{NoCookies}")))
            {
                return false;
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

    public boolean load(String url,String title)
    {
        // Uses form id -1.
        return load(-1,url,title);
    }

    public boolean load(int formId, String url,String title)
    {
        // Uses version 0.
        return load(0,formId,url,title);
    }

    public boolean load(int version,int formId,String url,String title)
    {
        try
        {
            if(TextUtils.isEmpty(url) == false)
            {
                List<IWebLoadFilter> loadFilters= FrameworkManager.getInstance().getWebLoadFilter();
                if(loadFilters != null && 0 < loadFilters.size())
                {
                    String fvalue=url;
                    // Filters run in list order, each getting the previous one's output, so with
                    // filters A then B the URL used is B(A(url)). Routing is checked after
                    // filtering, so a filter can add or remove markers.
                    for(int i=0;i<loadFilters.size();i++)
                    {
                        fvalue=loadFilters.get(i).onWebLoadFilter(fvalue);
                    }
                    url=fvalue;
                }

                if (FrameworkManager.getInstance().getDebug())
                {
                    LogHelper.getInstance().i(this.getClass(),"filter url "+url);
                }

                // {SysCore} takes priority: the web form is used even when {TX5Core} is present or
                // TX5 is the global core.
                if(getSysCore(url))
                {
                    return loadInWebForm(url,title,formId,version);
                }
                else
                {
                    // Either the {TX5Core} marker or the framework-wide TX5 setting sends the URL
                    // to the browser activity. True is returned whether or not the activity
                    // actually started.
                    if(getTX5Core(url) || (WebCore.TX5 == FrameworkManager.getInstance().getWebCore()))
                    {
                        openInBrowserActivity(url,title,version);
                        return true;
                    }
                    else
                    {
                        return loadInWebForm(url,title,formId,version);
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
        // Reached for an empty url or on any exception.
        return false;
    }

    public void deleteAllData()
    {
        try
        {
            if(context != null)
            {
                // The cache folder is removed only when init supplied a context, but WebStorage
                // data is cleared either way.
                FrameworkManager.getInstance().deleteDir(context.getExternalFilesDir("WebViewCache"));
            }
            WebStorage.getInstance().deleteAllData();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 清除cookies
     */
    public void clearCookies()
    {
        try
        {
            // From API 21 both removals run asynchronously and report a Boolean to callbacks whose
            // results are ignored; flush then writes the cookie store out.
            if(21 <= Build.VERSION.SDK_INT)
            {
                //remove all cookies
                android.webkit.CookieManager.getInstance().removeAllCookies(new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean aBoolean){

                    }

                });
                //remove session cookies
                android.webkit.CookieManager.getInstance().removeSessionCookies(new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean aBoolean){

                    }

                });
                android.webkit.CookieManager.getInstance().flush();
            }
            else
            {
                if(context != null)
                {
                    // Before API 21, CookieSyncManager must exist before CookieManager is used,
                    // and sync pushes the removal to storage; without a context nothing is
                    // cleared.
                    CookieSyncManager.createInstance(context);
                    android.webkit.CookieManager.getInstance().removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public void init(Context context)
    {
        // The given context stays referenced by the shared instance until init is called again.
        this.context=context;
    }

    /**
     * Synchronized lazy creation of the shared helper; the public constructor still allows
     * separate instances, each with its own context.
     */
    public static synchronized LWebHelper getInstance()
    {
        if(instance==null)
        {
            instance=new LWebHelper();
        }
        return instance;
    }
}
