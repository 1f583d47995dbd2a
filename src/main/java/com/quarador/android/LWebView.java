package com.quarador.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.net.HttpCookie;
import java.util.List;

public class LWebView extends WebView implements IWebView
{
    private IWebListener listener = null;
    private final IWebJs js = new IWebJs(this);
    private String clientName = null;

    private boolean historyClearPending = false;

    public LWebView(Context context)
    {
        super(context);
        initSettings();
    }

    private void initSettings()
    {
        try
        {
            this.setVerticalScrollBarEnabled(false);
            this.setHorizontalScrollBarEnabled(false);
            this.setFocusable(true);

            this.getSettings().setUseWideViewPort(true);
            this.getSettings().setLoadWithOverviewMode(true);

            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            this.getSettings().setAppCacheEnabled(true);
            this.getSettings().setAppCachePath(getContext().getFilesDir().getAbsolutePath() + File.separator + "WebViewCache");

            this.getSettings().setDefaultTextEncodingName("UTF-8");
            this.getSettings().setLoadsImagesAutomatically(true);

            this.getSettings().setDomStorageEnabled(true);
            this.getSettings().setDatabaseEnabled(true);
            this.getSettings().setGeolocationEnabled(true);

            this.getSettings().setAllowFileAccess(true);
            this.getSettings().setBlockNetworkImage(false);
            this.getSettings().setAllowFileAccessFromFileURLs(FrameworkManager.getInstance().getDebug());
            this.getSettings().setAllowUniversalAccessFromFileURLs(false);

            if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT)
                this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            if (!FrameworkManager.getInstance().getDebug())
            {
                this.removeJavascriptInterface("searchBoxJavaBridge");
                this.removeJavascriptInterface("accessibility");
                this.removeJavascriptInterface("accessibilityTraversal");
            }

            js.setListener(new IWebJs.IWebJsListener()
            {
                @Override
                public void onIWebJsTitleVisible(boolean visibility)
                {
                    if (listener != null)
                    {
                        listener.onTitleVisible(getUrl(), visibility);
                    }
                }

                @Override
                public void onIWebJsTitleChanged(String title)
                {
                    if (listener != null)
                    {
                        listener.onTitleChanged(getUrl(), title);
                    }
                }
            });
            this.addJavascriptInterface(js, "lweb");
            if (FrameworkManager.getInstance().getDebug())
                LogHelper.getInstance().i(this.getClass(), "regedit Javascript Interface finish.");

            this.setWebChromeClient(new ChromeClient());
            this.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    try
                    {
                        if (view != null && !TextUtils.isEmpty(url))
                        {
                            if (!url.startsWith("file://") || FrameworkManager.getInstance().getDebug()) view.getSettings().setJavaScriptEnabled(true);
                            else view.getSettings().setJavaScriptEnabled(false);
                            if (url.startsWith("http://") || url.startsWith("https://"))
                            {
                                view.loadUrl(url);
                                return true;
                            }
                            else
                            {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setSelector(null);
                                intent.setComponent(null);

                                getContext().startActivity(intent);

                                return true;
                            }
                        }
                    }
                    catch (Exception error)
                    {
                        return !url.startsWith("file://");
                    }
                    finally
                    {
                    }

                    return false;
                }

                @Override
                public void onPageStarted(WebView webview, String url, Bitmap favicon)
                {
                    if (listener != null)
                        listener.onLoadStart(url);

                    if (webview != null && !TextUtils.isEmpty(url))
                    {
                        if (!url.startsWith("file://") || FrameworkManager.getInstance().getDebug()) webview.getSettings().setJavaScriptEnabled(true);
                        else webview.getSettings().setJavaScriptEnabled(false);
                    }

                    super.onPageStarted(webview, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    try
                    {
                        super.onPageFinished(view, url);

                        String title = view.getTitle();
                        if (listener != null)
                        {
                            if (!"about:blank".equals(url))
                            {
                                if (!TextUtils.isEmpty(title) && !title.startsWith("http"))
                                {
                                    listener.onTitleChanged(url, view.getTitle());
                                }
                            }
                        }

                        if (listener != null)
                            listener.onLoadFinish(url);
                    }
                    catch (Exception error)
                    {
                    }
                    finally
                    {
                    }
                }

                @Override
                public void doUpdateVisitedHistory(WebView webview, String url, boolean isReload)
                {
                    super.doUpdateVisitedHistory(webview, url, isReload);
                    if (historyClearPending)
                    {
                        webview.clearHistory();
                        historyClearPending = false;
                    }
                }
            });

            this.setDownloadListener(new DownloadListener()
            {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
                {
                    if (listener != null)
                        listener.onDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            });
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    @Override
    public void clearHistory()
    {
        this.historyClearPending = true;

        super.clearHistory();
    }

    @Override
    public void setFormLevel(int level)
    {
        if (js != null) js.setFormLevel(level);
    }

    @Override
    public void setListener(IWebListener webListener)
    {
        this.listener = webListener;
    }

    @Override
    public void release()
    {
        try
        {
            this.stopLoading();

            super.clearHistory();
            this.clearAnimation();

            super.loadUrl("about:blank");

            ViewParent viewParent = this.getParent();
            if (viewParent != null)
            {
                if (viewParent instanceof ViewGroup)
                {
                    ViewGroup viewGroup = (ViewGroup)viewParent;
                    viewGroup.removeView(this);
                }
            }
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    @Override
    public void destroy()
    {
        try
        {
            this.release();
            this.removeJavascriptInterface("lweb");
            this.setWebChromeClient(null);
            this.setWebViewClient(null);

            this.stopLoading();

            super.destroy();
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    @Override
    public void loadData(String data)
    {
        try
        {
            this.loadData(data, "text/html", "utf-8");
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    /**
     * 加载
     * @param data
     */
    @Override
    public void loadDataWithBaseURL(String data)
    {
        try
        {
            this.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    @Override
    public boolean back()
    {
        try
        {
            if (this.canGoBackOrForward(-1))
            {
                WebBackForwardList list = this.copyBackForwardList();
                if (list != null)
                {
                    WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - 1);
                    if (item != null && !TextUtils.isEmpty(item.getUrl()))
                    {
                        if (!"about:blank".equals(item.getUrl()))
                        {
                            this.goBackOrForward(-1);

                            return true;
                        }
                    }
                }
            }
        }
        catch (Exception error)
        {
        }
        finally
        {
        }

        return false;
    }

    @Override
    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void syncCookies(String url)
    {
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                List<HttpCookie> cookies = FrameworkManager.getInstance().getClient(clientName).getHttpCookies();
                if (cookies != null)
                {
                    CookieSyncManager cookieSyncManager = null;
                    if (android.os.Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT)
                        cookieSyncManager = CookieSyncManager.createInstance(getContext());

                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    Uri uri = Uri.parse(url);
                    if (uri != null)
                    {
                        for (int i = 0; i < cookies.size(); i++)
                        {
                            HttpCookie cookie = cookies.get(i);
                            String value = cookie.getName() + "=" + cookie.getValue();
                            if (!TextUtils.isEmpty(cookie.getPath())) value += "; path=" + cookie.getPath();
                            if (!TextUtils.isEmpty(cookie.getDomain())) value += "; domain=" + cookie.getDomain();
                            cookieManager.setCookie(uri.getHost(), value);
                        }
                    }

                    if (android.os.Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT)
                    {
                        if (cookieSyncManager != null) cookieSyncManager.sync();
                    }
                    else CookieManager.getInstance().flush();
                }
            }
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearCookies()
    {
        try
        {
            if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT)
            {
                CookieManager.getInstance().removeAllCookies(new ValueCallback()
                {
                    public void handleResult(Boolean val)
                    {

                    }

                    @Override
                    public void onReceiveValue(Object value)
                    {
                        handleResult((Boolean)value);
                    }
                });
                CookieManager.getInstance().removeSessionCookies(new ValueCallback()
                {
                    public void handleResult(Boolean val)
                    {

                    }

                    @Override
                    public void onReceiveValue(Object value)
                    {
                        handleResult((Boolean)value);
                    }
                });

                //强制同步Cookie
                CookieManager.getInstance().flush();
            }
            else
            {
                CookieSyncManager.createInstance(getContext());

                CookieManager.getInstance().removeAllCookie();

                CookieSyncManager.getInstance().sync();
            }
        }
        catch (Exception error)
        {
        }
        finally
        {
        }
    }

    @Override
    public void setVersion(int version)
    {


    }

    private class ChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int progress)
        {
            if (listener != null)
                listener.onLoadProgress(progress);

            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            if (listener != null)
                return listener.onFileChooser(filePathCallback, fileChooserParams);

            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            if (listener != null)
                listener.onTitleChanged(view != null ? view.getUrl() : null, title);
        }
    }
}
