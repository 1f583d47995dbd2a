/*
 * Hosts a web view from FrameworkManager under a thin progress bar, and adds URL templating,
 * cookie handling, page file pickers and downloads around it. A URL passed to loadUrl goes through
 * setUrl, which expands placeholders, prefixes the server URL and clears cookies, syncing them
 * again unless told not to, before the web view loads it. File inputs on the page reach
 * onFileChooser and are answered by a camera form, an image chooser, an audio recorder or the
 * system chooser. The system chooser's answer comes back later through onLSMsg, using the callback
 * kept in _callback. Downloads and resizes post numbered messages to _handler, which handleMessage
 * turns into view changes and listener calls. The constructor registers with FrameworkManager for
 * back keys and messages, and OnDestroy unregisters both.
 */
package com.quarador.android.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.ActivityRequestCode;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILKeyBackListener;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.IWebListener;
import com.quarador.android.IWebView;
import com.quarador.android.LFView;
import com.quarador.android.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

public class LWebView extends LinearLayout implements IModule,Handler.Callback,ILKeyBackListener,ILSMsgListener {
    /**
     * Two-pixel-high bar drawn in onDraw. The whole width gets the default color, then the left
     * _progress percent is drawn over it in the second color.
     */
    private class ProgressView extends View{

        //进度条
        private Paint   _paint;

        //控件的宽高
        private int     _width  = 0;
        /**
         * Cached in onSizeChanged so that onDraw needs no layout query. They stay 0 until the
         * first layout, so nothing is drawn before then.
         */
        private int     _height = 0;

        //进度
        private int     _progress = 0;

        private int     _colordefault = Color.parseColor("#239ff4");
        private int     _color = Color.rgb(248,162,65);


        public ProgressView(Context context) {
            super(context);

            init();
        }

        /**
         * Dither and anti-alias are set once here. Each onDraw sets the paint color again, because
         * one Paint object draws both rectangles.
         */
        private void init()
        {
            _paint = new Paint();
            _paint.setDither(true);
            _paint.setAntiAlias(true);

            _paint.setColor(_colordefault);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

            _width = w;
            _height = h;

            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            try
            {
                // Guards against a null canvas. _paint can only be null if init threw.
                if(canvas == null || _paint == null)
                {
                    return;
                }

                _paint.setColor(_colordefault);

                //背景
                canvas.drawRect(0,0,_width,_height,_paint);

                if(_progress > 0)
                {
                    _paint.setColor(_color);
                    // Integer math gives the filled width. Example: _width 400 and _progress 25
                    // give 400*25/100 = 100 pixels.
                    canvas.drawRect(0,0,_width * _progress / 100,_height,_paint);
                }
            }
            catch(Exception e)
            {

            }
            finally
            {

            }
        }

        /**
         * postInvalidate, unlike invalidate, may be called from any thread. That is why
         * doDownload's worker can call this directly.
         */
        public void setProgress(int progress)
        {
            _progress = progress;
            postInvalidate();
        }
    }




    /**
     * Created in init, hidden until a page load or download starts, and shown or hidden again by
     * the web listener and by handler messages 2 and 3.
     */
    private ProgressView _progressview = null;
    /**
     * Supplied by FrameworkManager.getWebView. It is added as a child only if it is a View, but it
     * gets the listener either way.
     */
    private IWebView     _webview = null;

    /**
     * Pixels per dp, read once in init and used only to size the progress bar to 2 dp.
     */
    private float        _density = 1.0f;


    private boolean _autoheight = false;

    //是否需要同步cookies用于登录状态标识
    private boolean _syncCookies = true;

    Map<String, String> _headers = null;
    /**
     * Resolved URL produced by getUrl in setUrl. refresh reloads this value, so it must stay the
     * expanded form and not the template.
     */
    private String _url = null;     //_webview这个的url 真实地址
    /**
     * Key used to look up the HTTP client for downloads and httpGet. It is also passed to the web
     * view in setClientName.
     */
    private String _clientname = null;

    //窗口层级用于弹框层级关系
    private int _formlevel = 0;


    private boolean _initWeb = false;


    private int  _filedownloadtype = 0;         //0是默认处理方式  1是app下载文件


    /**
     * Created in the constructor with this as its callback. Messages therefore run on the thread
     * that built the view, which must have a Looper.
     */
    private Handler _handler = null;

    private ILWebViewListener _listener = null;
    private ILWebViewFileDownloadListener _filedownloadlistener = null;

    /**
     * Holds the web view's file callback only while the system chooser is open. onLSMsg answers it
     * and then clears it.
     */
    private ValueCallback<Uri[]> _callback = null;


    public LWebView(Context context)
    {
        super(context);

        // init comes before the handler is created. No listener set up in init posts to _handler
        // during construction.
        init();

        _handler = new Handler(this);

        // Both registrations last until OnDestroy. A view that is dropped without OnDestroy stays
        // registered with FrameworkManager.
        FrameworkManager.getInstance().addKeyBackListener(this);

        FrameworkManager.getInstance().addILSMsgListener(this);
    }

    /**
     * Expands {username}, {password} and {userid} from the current session and deletes the flag
     * markers. A URL not starting with "http" gets the server URL put in front. Example:
     * "page/a.html?u={username}" for user u1 becomes serverurl + "page/a.html?u=u1". If a lookup
     * throws, for example on a null name, the URL is returned as far as it was rewritten.
     */
    private String getUrl(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                if(url != null && url.contains("{username}"))
                {
                    // quoteReplacement stops a $ or backslash in the value from being read as a
                    // group reference by replaceAll.
                    url = url.replaceAll("\\{username\\}", Matcher.quoteReplacement(FrameworkManager.getInstance().getUserName()));
                }

                if(url != null && url.contains("{password}"))
                {
                    url = url.replaceAll("\\{password\\}", Matcher.quoteReplacement(FrameworkManager.getInstance().getPassWord()));
                }

                if(url != null && url.contains("{userid}"))
                {
                    UserInfo userinfo = Global.getInstance().getUserInfo();
                    // With no logged-in user, {userid} is left in the URL as it was.
                    if(userinfo != null)
                    {
                        url = url.replaceAll("\\{userid\\}", Matcher.quoteReplacement(userinfo.getUserid()));
                    }
                }


                // The flag markers are removed here, so getCookies, getFormTitle and getAutoTitle
                // only see them in the raw URL given to setUrl.
                if(url != null && url.contains("{DesCookies}"))
                {
                    url = url.replaceAll("\\{DesCookies\\}", "");
                }

                if(url != null && url.contains("{NoCookies}"))
                {
                    url = url.replaceAll("\\{NoCookies\\}", "");
                }

                if(url != null && url.contains("{NoFormTitle}"))
                {
                    url = url.replaceAll("\\{NoFormTitle\\}", "");
                }

                if(url != null && url.contains("{NoAutoTitle}"))
                {
                    url = url.replaceAll("\\{NoAutoTitle\\}", "");
                }

                if(url != null && url.contains("{TX5Core}"))
                {
                    url = url.replaceAll("\\{TX5Core\\}", "");
                }

                if(url != null && url.contains("{SysCore}"))
                {
                    url = url.replaceAll("\\{SysCore\\}", "");
                }

                // Any scheme starting with "http", https included, is left alone. Everything else
                // is treated as a path relative to the server.
                if(!url.startsWith("http"))
                {
                    String serverurl = FrameworkManager.getInstance().getServerUrl();

                    url = serverurl + url;
                }
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
        return url;
    }

    /**
     * Returns false only when the raw URL has {DesCookies} or {NoCookies}. Empty or null URLs
     * count as wanting cookies.
     */
    private boolean getCookies(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                //    DesCookies
                //    NoCookies
                if(url.contains("{DesCookies}") || url.contains("{NoCookies}"))
                {
                    return false;
                }

            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
        return true;
    }


    /**
     * False when the raw URL has {NoFormTitle}. It must be given the URL before getUrl removes the
     * marker.
     */
    private boolean getFormTitle(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                if(url != null && url.contains("{NoFormTitle}"))
                {
                    return false;
                }
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
        return true;
    }



    /**
     * False when the raw URL has {NoAutoTitle}. Like getFormTitle, it works only on the unexpanded
     * URL.
     */
    private boolean getAutoTitle(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                if(url != null && url.contains("{NoAutoTitle}"))
                {
                    return false;
                }
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
        return true;
    }


    /**
     * Downloads the URL itself through the named client, via FrameworkManager.doTask, into
     * <external storage>/<app dir>/download. Progress goes to the bar. The saved path, or null,
     * goes to the file download listener through message 4.
     */
    private void doDownload(final String url)
    {
        if(TextUtils.isEmpty(url))
        {
            return;
        }

        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {

                String savepath = null;

                try
                {
                    // The part from the last slash, slash included, is taken before decoding. A
                    // URL with no slash makes substring(-1) throw, which skips to finally with a
                    // null path.
                    String name = url.substring(url.lastIndexOf("/"));

                    if(!TextUtils.isEmpty(name))
                    {
                        name = Uri.decode(name);
                        // Cuts again after decoding, so an encoded %2F cannot add folders.
                        // Example: ".../files/a%2Fb.pdf" gives "/a/b.pdf" and then "b.pdf".
                        name = name.substring(name.lastIndexOf('/') + 1);
                        // "." and ".." would point at the download folder or its parent, so they
                        // are replaced like an empty name.
                        if(".".equals(name) || "..".equals(name))
                        {
                            name = "";
                        }
                    }

                    if(TextUtils.isEmpty(name))
                    {
                        // Fallback name is a dash-free UUID with ".unknown", since no file type is
                        // known.
                        name = UUID.randomUUID().toString().replaceAll("-", "") + ".unknown";
                    }

                    File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator+"download"+ File.separator, name);
                    // Creates the download folder if needed. mkdirs' result is ignored, so a
                    // failure shows up later as a failed download.
                    file.getParentFile().mkdirs();

                    boolean res = FrameworkManager.getInstance().getClient(_clientname).download(url, file, new ProcessHandler() {
                        @Override
                        public void onStart(long size) {
                            if(_handler != null)
                            {
                                // Message 3 makes the bar visible on the handler's thread.
                                // Visibility cannot be changed from this worker.
                                _handler.sendEmptyMessage(3);
                            }
                        }

                        @Override
                        public void onProcess(long progress, long total) {
                            if(_progressview != null)
                            {
                                // Passes the client's raw progress value on. The bar treats it as
                                // a percentage.
                                _progressview.setProgress((int)progress);
                            }
                        }

                        @Override
                        public boolean getCancle() {
                            // Always false, so a download once started cannot be cancelled from
                            // here.
                            return false;
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String code, Exception e) {

                        }
                    }, null, null);

                    
                    if(res)
                    {
                        savepath = file.getAbsolutePath();
                        if(_progressview != null)
                        {
                            // Fills the bar just before message 2 hides it.
                            _progressview.setProgress(100);
                        }
                    }
                }
                catch(Exception e)
                {
                    
                }
                finally
                {
                    // Runs on success, failure and exceptions alike. Message 2 hides the bar and
                    // message 4 reports savepath, which stays null unless download returned true.
                    if(_handler != null)
                    {
                        _handler.sendEmptyMessage(2);
                        Message msg = _handler.obtainMessage();
                        if(msg != null)
                        {
                            msg.what = 4;
                            msg.obj  = savepath;
                            _handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }


    /**
     * Posts the size as message 0, so setSize runs on the handler's thread even when called from
     * elsewhere.
     */
    private void changeSize(int width,int height)
    {
        try
        {
            if(_handler != null)
            {
                Message msg = _handler.obtainMessage();
                if(msg != null)
                {
                    msg.what = 0;
                    msg.arg1 = width;
                    msg.arg2 = height;

                    _handler.sendMessage(msg);
                }
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }


    /**
     * Sizes are in dp and multiplied by the framework density. A value of 0 or below leaves that
     * side as it is. Example: width 0, height 100, density 2.0 gives height 200 pixels and keeps
     * the old width.
     */
    private void setSize(int width,int height)
    {
        try
        {
            if(height > 0 || width > 0)
            {
                ViewGroup.LayoutParams params = this.getLayoutParams();

                if(params == null)
                {
                    // With no params yet, width defaults to MATCH_PARENT. The raw height given
                    // here is replaced just below whenever it is positive.
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                }

                if(params != null)
                {
                    if(width > 0)
                    {
                        params.width  = (int)(width * FrameworkManager.getInstance().getDensity());
                    }

                    if(height > 0)
                    {
                        params.height  = (int)(height * FrameworkManager.getInstance().getDensity());
                    }

                    this.setLayoutParams(params);
                }
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }



    /**
     * Synchronous GET through the named client. It returns null for an empty URL or any failure.
     */
    private String httpGet(String url)
    {
        try
        {
            if(url != null && !"".equals(url))
            {
                return Global.getInstance().getClient(_clientname).call(url);
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
        return null;
    }

    private void clearCookies()
    {
        if(_webview != null)
        {
            _webview.clearCookies();
        }
    }

    /**
     * Builds the children top to bottom: first the 2 dp progress bar, then the web view. Then it
     * wires the web view's callbacks to the bar, the pickers and the download handling.
     */
    private void init()
    {
        try
        {
            _density = FrameworkManager.getInstance().getDensity();

            this.setOrientation(VERTICAL);

            _progressview = new ProgressView(this.getContext());
            if(_progressview != null)
            {
                _progressview.setVisibility(View.GONE);
                this.addView(_progressview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(_density * 2.0f)));
            }

            _webview = FrameworkManager.getInstance().getWebView(this.getContext());
            if(_webview != null)
            {
                if(_webview instanceof View)
                {
                    // Zero height with weight 1 lets the web view take all the height left below
                    // the progress bar.
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    lp.weight = 1;
                    ((View) _webview).setLayoutParams(lp);

                    this.addView((View)_webview);
                }

                _webview.setListener(new IWebListener() {
                    @Override
                    public void onLoadStart(String url) {
                        if(_progressview != null && _progressview.getVisibility() == View.GONE)
                        {
                            _progressview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadProgress(int progress) {

                        if(_progressview != null)
                        {
                            // At 100 the bar is set back to 0 rather than shown full. A following
                            // load then starts from an empty bar.
                            if(100 == progress)
                            {
                                _progressview.setProgress(0);
                            }
                            else
                            {
                                _progressview.setProgress(progress);
                            }
                        }
                    }

                    @Override
                    public void onLoadFinish(String url) {
                        try
                        {
                            if(_progressview != null)
                            {
                                // The bar is hidden before the listener call, so the page is
                                // complete and the bar gone when the listener runs.
                                _progressview.setVisibility(View.GONE);
                            }

                            if(_listener != null)
                            {
                                _listener.OnLWebViewLoadFinish(url);
                            }
                        }
                        catch(Exception e)
                        {

                        }
                        finally
                        {

                        }
                    }

                    // Always returns true, so the web view treats the callback as taken. Each path
                    // below therefore answers it exactly once, or keeps it for onLSMsg.
                    @Override
                    public boolean onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                        try
                        {
                            if(fileChooserParams != null)
                            {
                                // Below Lollipop the accept types are not checked, and the system
                                // chooser always handles the request.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                {
                                    String[] types = fileChooserParams.getAcceptTypes();

                                    if(types != null)
                                    {
                                        for(int i = 0;i < types.length;i ++)
                                        {
                                            if(types[i] != null && types[i].toLowerCase(Locale.ROOT).contains("image"))
                                            {
                                                //调用相机
                                                if(fileChooserParams.isCaptureEnabled())
                                                {
                                                    loadCamare(filePathCallback);
                                                }
                                                else
                                                {
                                                    // Mode 1 is multiple selection, which allows up to
                                                    // 20 images. Otherwise one.
                                                    loadImage(filePathCallback,  1 == fileChooserParams.getMode() ? 20 : 1);
                                                }
                                                return true;
                                            }
                                            else if(types[i] != null && types[i].toLowerCase(Locale.ROOT).contains("audio"))
                                            {
                                                loadAudioRecorder(filePathCallback);
                                                return true;
                                            }
                                        }
                                    }
                                }

                                // Reached when no type names image or audio. The system chooser
                                // keeps the callback in _callback until the activity result
                                // arrives.
                                loadFileChooser(filePathCallback, fileChooserParams);
                            }
                            else
                            {
                                if(filePathCallback != null)
                                {
                                    // Null params still get an answer, an empty array, so the web
                                    // view's callback is not left unanswered.
                                    filePathCallback.onReceiveValue(new Uri[]{});
                                }
                            }
                        }
                        catch(Exception e)
                        {

                        }
                        finally
                        {

                        }

                        return true;
                    }

                    @Override
                    public void onDownload(String url,String useragent,String contentdisposition,String mimetype,long len) {
                        try
                        {
                            if(!TextUtils.isEmpty(url))
                            {
                                // Type 1 downloads inside the app. Any other value gives the URL
                                // to whatever app handles ACTION_VIEW, and the response headers
                                // are not used.
                                if(1 == _filedownloadtype)
                                {
                                    //自己处理下载
                                    doDownload(url);
                                }
                                else
                                {

                                    Uri uri = Uri.parse(url);
                                    if (uri != null)
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        getContext().startActivity(intent);
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {

                        }
                        finally
                        {

                        }
                    }

                    @Override
                    public void onTitleVisible(String url, boolean visible) {

                    }

                    @Override
                    public void onTitleChanged(String url, String title) {

                    }
                });
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }


    //用于查找对应Base中client对象的key
    public void setClientName(String client)
    {
        // Stored for the download and GET helpers and passed on to the web view, which uses the
        // same client key.
        _clientname = client;
        if(_webview != null)
        {
            _webview.setClientName(client);
        }
    }

    public IWebView getWebView()
    {
        return _webview;
    }



    /**
     * Only affects later setUrl calls. Cookies are still cleared on each load even when sync is
     * off.
     */
    public void setSyncCookies(boolean  sync)
    {
        _syncCookies = sync;
    }

    public void syncCookies(String url)
    {
        if(_webview != null)
        {
            _webview.syncCookies(url);
        }
    }


    public void setFileDownloadListener(ILWebViewFileDownloadListener listener)
    {
        _filedownloadlistener = listener;
    }

    //0是默认处理方式  1是app下载文件
    public void setFileDownloadType(int type)
    {
        _filedownloadtype = type;
    }


    public void setAutoHeight(boolean autoheight)
    {
        _autoheight = autoheight;
    }

    /**
     * The web view gets the level at once. The picker forms read _formlevel each time one opens.
     */
    public void setFormlevel(int _formlevel)
    {
        this._formlevel = _formlevel;

        if(_webview != null)
        {
            _webview.setFormLevel(this._formlevel);
        }
    }

    /**
     * Works out the cookie decision from the raw URL first, because getUrl deletes the {NoCookies}
     * and {DesCookies} markers. It then clears all web view cookies and syncs only the resolved
     * URL when allowed.
     */
    public void setUrl(String url)
    {
        try
        {
            boolean sync = _syncCookies && getCookies(url);

            _url = getUrl(url);


            clearCookies();

            if(sync)
            {
                syncCookies(_url);
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }



    /**
     * Clears history before loading so that back cannot reach pages from an earlier URL. Empty
     * input is ignored and leaves the current page.
     */
    public void loadUrl(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {

                setUrl(url);

                if(_webview != null)
                {
                    _webview.clearHistory();
                    _webview.loadUrl(_url);
                }
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }

    /**
     * Registers for back keys again after unregKeyBack. The constructor has already registered
     * once.
     */
    public void regKeyBack()
    {
        FrameworkManager.getInstance().addKeyBackListener(this);
    }


    public void unregKeyBack()
    {
        FrameworkManager.getInstance().removeKeyBackListener(this);
    }



    public void setListener(ILWebViewListener listener)
    {
        _listener = listener;
    }


    /**
     * Message codes: 0 resize from arg1 and arg2, 2 hide the bar, 3 show it, 4 report a finished
     * download with the path or null in obj. Returns false, so the message is not marked as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if(msg != null)
        {
            try
            {
                if(msg.what == 0)
                {
                    setSize(msg.arg1, msg.arg2);
                }
                else if(2 == msg.what)
                {
                    //关闭
                    if(_progressview != null)
                    {
                        _progressview.setVisibility(View.GONE);
                    }
                }
                else if(3 == msg.what)
                {
                    if(_progressview != null)
                    {
                        _progressview.setVisibility(View.VISIBLE);
                    }
                }
                else if(4 == msg.what)
                {
                    if(_filedownloadlistener != null)
                    {
                        _filedownloadlistener.onLWebViewFileDownloadFinish(this, msg.obj != null ? msg.obj.toString() : null);
                    }
                }
            }
            catch(Exception e)
            {

            }
            finally
            {

            }
        }
        return false;
    }

    @Override
    public void setParameter(EntityBean param) {

    }

    @Override
    public void setListener(IListener listener) {

    }

    /**
     * Must be called when the view is discarded. It releases the web view from FrameworkManager
     * and removes both listener registrations made in the constructor.
     */
    @Override
    public void OnDestroy() {

        if(_webview != null)
        {
            FrameworkManager.getInstance().removeWebView(_webview);
        }

        FrameworkManager.getInstance().removeKeyBackListener(this);

        FrameworkManager.getInstance().removeILSMsgListener(this);
    }

    /**
     * Calls a method declared on the runtime class by name, matching parameter types to the
     * arguments' classes. If that fails, it tries again with every wrapper argument as its
     * primitive. Example: invokeMethod("setSize", 100, 200) misses (Integer,Integer) and then
     * finds (int,int). A null argument makes getClass throw, and every failure is logged, not
     * thrown.
     */
    @Override
    public void invokeMethod(String method, Object... objs) {

        try
        {
            if(TextUtils.isEmpty(method))
            {
                return  ;
            }

            Class[] clazzs = null;
            if(objs != null && objs.length > 0)
            {
                clazzs = new Class[objs.length];
                for(int i = 0;i < objs.length;i ++)
                {
                    clazzs[i] = objs[i].getClass();
                }
            }

            if(clazzs == null)
            {
                // getDeclaredMethod only searches the exact runtime class, not its superclasses.
                // Methods inherited by a subclass are not found here.
                Method m = this.getClass().getDeclaredMethod(method);
                if(m != null)
                {
                    m.invoke(this);
                }
            }
            else
            {
                Method m;
                try
                {
                    m = this.getClass().getDeclaredMethod(method, clazzs);
                }
                catch(NoSuchMethodException ex)
                {
                    // All parameters change together. A method mixing boxed and primitive
                    // parameters matches neither lookup.
                    Class[] prims = new Class[clazzs.length];
                    for(int i = 0;i < clazzs.length;i ++)
                    {
                        prims[i] = toPrimitive(clazzs[i]);
                    }
                    m = this.getClass().getDeclaredMethod(method, prims);
                }
                if(m != null)
                {
                    m.invoke(this, objs);
                }
            }
        }
        catch(Exception e)
        {
            LogHelper.getInstance().uploadErrorLog(
                    this.getClass().getName() + " invokeMethod " + method + " " + e.getMessage());
        }
    }

    /**
     * Maps only Integer, Boolean, Long, Float and Double. Other classes, Short, Byte and Character
     * included, come back unchanged.
     */
    private static Class<?> toPrimitive(Class<?> c)
    {
        if(c == Integer.class) return int.class;
        if(c == Boolean.class) return boolean.class;
        if(c == Long.class) return long.class;
        if(c == Float.class) return float.class;
        if(c == Double.class) return double.class;
        return c;
    }

    /**
     * Reloads the last resolved URL without running setUrl again, so cookies are neither cleared
     * nor synced. Before any setUrl, _url is null.
     */
    @Override
    public void refresh()
    {
        try
        {
            if(_webview != null)
            {
                _webview.clearHistory();
                _webview.loadUrl(_url);
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }

    /**
     * Returns the web view's back() result, and false when there is no web view or it throws.
     */
    @Override
    public boolean onLKeyBack(int keyCode, KeyEvent event) {

        try
        {
            if(_webview != null)
            {
                return _webview.back();
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
        return false;
    }

    /**
     * Only acts on activity results whose request code, in msgs[0], is ACTION_CHOOSER_ALL, the
     * code loadFileChooser uses. It returns true when it answered _callback, and null otherwise,
     * including when a value does not parse as an integer.
     */
    @Override
    public Object onLSMsg(int msgid, Object... msgs) {

        try
        {

            if(GlobalEventCode.OnActivityResult == msgid && msgs != null && msgs.length > 0 && msgs[0] != null && ActivityRequestCode.ACTION_CHOOSER_ALL == Integer.valueOf(msgs[0].toString()))
            {

                // Needs result code OK, an Intent in msgs[2] and a waiting callback. Any other
                // outcome for this request code goes to the else branch.
                if(1 < msgs.length && msgs[1] != null && Activity.RESULT_OK == Integer.valueOf(msgs[1].toString()) && 2 < msgs.length && msgs[2] != null && msgs[2] instanceof Intent && _callback != null)
                {
                    Uri[] uris = null;

                    Intent intent = (Intent)msgs[2];
                    // Multi-select results come back as ClipData, checked first. Single picks come
                    // back as the data string or URI.
                    ClipData data = intent.getClipData();
                    if(data != null)
                    {
                        uris = new Uri[data.getItemCount()];
                        for(int i = 0;i < data.getItemCount();i ++)
                        {
                            uris[i] = data.getItemAt(i).getUri();
                        }
                    }
                    else
                    {
                        if(!TextUtils.isEmpty(intent.getDataString()))
                        {
                            uris = new Uri[1];
                            uris[0] = Uri.parse(intent.getDataString());
                        }
                    }

                    if(uris == null && intent.getData() != null)
                    {
                        uris = new Uri[1];
                        uris[0] = intent.getData();
                    }

                    // An OK result with no URIs is still answered, with an empty array.
                    if(uris == null)
                    {
                        uris = new Uri[0];
                    }
                    _callback.onReceiveValue(uris);
                    // Cleared after answering, so a repeated result for the same request code
                    // cannot answer the callback again.
                    _callback = null;
                    return true;
                }
                else
                {
                    if(_callback != null)
                    {
                        _callback.onReceiveValue(new Uri[0]);
                        _callback = null;
                        return true;
                    }
                }

                //msgs[1] = Activity.resultcode
                //msgs[2] = data  Intent
            }
        }
        catch(Exception e)
        {

        }
        finally
        {

        }

        return null;
    }


    /**
     * Saves the bitmap as JPEG at quality 80 under <external storage>/<app dir>/Camera with a
     * random name. It returns the absolute path, or null on a null bitmap or any failure.
     */
    private String bitmapToFile(Bitmap bitmap)
    {
        if(bitmap != null)
        {
            try
            {
                File root = new File(Environment.getExternalStorageDirectory().getPath(),FrameworkManager.getInstance().getAppdir()+ File.separator + "Camera");
                if(!root.exists())
                {
                    root.mkdirs();
                }

                if(root.exists())
                {
                    File imagefile = new File(root,  UUID.randomUUID().toString().replace("-", "") + ".jpg");

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagefile));
                    if (bos != null)
                    {
                        try
                        {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                            //刷新并关闭此文件输出流并释放与之相关的所有系统资源
                            bos.flush();
                        }
                        finally
                        {
                            // close runs even if compress or flush throws. The exception then goes
                            // on to the outer catch, and the method returns null.
                            bos.close();
                        }

                        return imagefile.getAbsolutePath();
                    }
                }
            }
            catch(Exception e)
            {

            }
            finally
            {

            }
        }
        return null;
    }

    private void loadCamare(final ValueCallback<Uri[]> callback)
    {
        try
        {
            LCamera2Form form = new LCamera2Form(this.getContext());
            form.setFaceEnable(false);
            form.setCamera(1);
            form.setMaxNumber(1);
            form.setListener(new ILCamera2FormListener() {
                @Override
                public void onLCamera2FormTakePicture(Bitmap bitmap) {
                }

                @Override
                public void onLCamera2FormFinish(List<Bitmap> list) {
                    try
                    {
                        String path = null;
                        if(list != null && list.size() > 0)
                        {
                            path = bitmapToFile(list.get(0));
                        }

                        if(callback != null)
                        {

                            if(!TextUtils.isEmpty(path))
                            {
                                callback.onReceiveValue(new Uri[] { Uri.parse("file://" + path) });
                            }
                            else
                            {
                                callback.onReceiveValue(new Uri[]{});
                            }
                        }
                    }
                    catch(Exception e)
                    {

                    }
                    finally
                    {

                    }
                }
            });

            FrameworkManager.getInstance().showForm(getContext(), form, _formlevel);
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }


    private void loadImage(final ValueCallback<Uri[]> callback,int num)
    {
        try
        {
            LFileChooser form = new LFileChooser(getContext());
            form.setToFile(true, true);
            form.setCameraVersions(2);
            form.setMaxSeleteNumber(num);
            form.setFileBarVisible(false);
            form.setFaceEnable(false);
            form.setCamera(0);
            form.setOnLFileChooserFinishListener(new LFileChooser.OnLFileChooserFinishListener() {
                @Override
                public void onLFileChooserFinish(List<String> list) {
                    try
                    {
                        if(list != null && list.size() > 0)
                        {
                            Uri[] uris = new Uri[list.size()];
                            for(int i = 0;i < list.size();i ++)
                            {
                                uris[i] = Uri.parse("file://" + list.get(i));
                            }
                            if(callback != null)
                            {
                                callback.onReceiveValue(uris);
                                // Returns early so that the empty-array answer below does not run
                                // after a real result.
                                return  ;
                            }
                        }
                        if(callback != null)
                        {
                            callback.onReceiveValue(new Uri[]{});
                        }
                    }
                    catch(Exception e)
                    {

                    }
                    finally
                    {

                    }
                }
            });
            FrameworkManager.getInstance().showForm(this.getContext(), form, _formlevel);
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }

    private void loadAudioRecorder(final ValueCallback<Uri[]> callback)
    {
        try
        {
            LAudioRecorderForm form = new LAudioRecorderForm(getContext());
            form.setListener(new LAudioRecorderForm.ILAudioRecorderFormListener() {
                @Override
                public void onLAudioRecorderFormPause(LFView view) {
                    //暂停录音
                }

                @Override
                public void onLAudioRecorderFormFinish(LFView view, String path) {
                    if(callback != null)
                    {
                        if(!TextUtils.isEmpty(path))
                        {
                            callback.onReceiveValue(new Uri[] { Uri.parse("file://" + path) });
                        }
                        else
                        {
                            callback.onReceiveValue(new Uri[]{});
                        }
                    }
                }
            });
            FrameworkManager.getInstance().showForm(this.getContext(), form, _formlevel);
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }

    /**
     * Opens the system chooser for any openable content, narrowed by the page's accept types when
     * present. The callback is kept in _callback because the answer comes back later through
     * onLSMsg.
     */
    private void loadFileChooser(final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams param)
    {
        CharSequence title = "文件选择器";

        try
        {
            // Stored before the activity starts so that onLSMsg can find it whatever the result
            // turns out to be.
            _callback = callback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("*/*");
            if(Build.VERSION.SDK_INT >= 21)
            {
                // Mode 1 is the web view's multiple-selection mode, and it maps to
                // EXTRA_ALLOW_MULTIPLE.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, param.getMode() == 1);
            }
            if(Build.VERSION.SDK_INT >= 21 && param != null && param.getAcceptTypes() != null)
            {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, param.getAcceptTypes());
            }
            // The page's title is used when it gives one, otherwise the default title.
            title = Build.VERSION.SDK_INT >= 21 && param != null && !TextUtils.isEmpty(param.getTitle()) ? param.getTitle() : title;

            ((Activity)getContext()).startActivityForResult(Intent.createChooser(intent, title), ActivityRequestCode.ACTION_CHOOSER_ALL);
        }
        catch(Exception e)
        {

        }
        finally
        {

        }
    }


    /**
     * Called on the handler's thread once each app download ends. path is the saved file, or null
     * when the download failed.
     */
    public interface ILWebViewFileDownloadListener{

        public void onLWebViewFileDownloadFinish(View v,String path);
    }

    public interface ILWebViewListener
    {
        /**
         * Called when a page finishes loading, after the progress bar is hidden, with the URL the
         * web view reports.
         */
        public void OnLWebViewLoadFinish(String url);
    }
}
