/*
 * Bridges the file chooser to a web page. setParameter reads an EntityBean of options into the
 * chooser and into the callback flag and tag. When the user finishes picking by camera, gallery or
 * file browser, the matching listener hands the paths to callback. callback builds a JSON message
 * and runs it in the injected web view as a call to window.handleMNEvent. The web view must be set
 * with setWebView and docallback must be true before a selection, otherwise finished selections
 * are dropped silently; every step swallows its exceptions.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.IWebView;

import java.util.List;

public class LWebServiceFileChooserForm extends LFileChooser implements LFileChooser.OnLFileChooserListener {
    private IWebView _webview = null;
    /**
     * Whether finished selections are reported to the page. It stays false unless a parameter set
     * turns it on, and it keeps its last value when a later parameter set omits the key.
     */
    private boolean _docallback = false;
    /**
     * Caller-supplied value echoed back unchanged in each message so the page can tell which
     * request a message answers.
     */
    private String _tag = null;

    /**
     * Constructor
     */
    public LWebServiceFileChooserForm(Context context) {
        super(context);
        setCameraVersions(2);
        setToFile(true, true);
        // The form listens to itself, so each finish event from the chooser ends up in callback
        // below.
        setListener(this);
    }

    /**
     * Sends nothing when callback is off, no web view is set, or the list is null or empty.
     * Otherwise each path becomes a bean with a file entry. A null path leaves a null slot, so the
     * array length always equals the list size. The bean array is serialized to a JSON string and
     * stored under result, so the page receives it as a string nested inside the message rather
     * than as an array.
     */
    private void callback(List<String> filespath) {
        try {

            if(_docallback && _webview != null) {
                if (filespath != null && filespath.size() > 0) {

                    EntityBean msg = new EntityBean();

                    msg.put("sponsor", "lweb");
                    msg.put("module", "sys");
                    msg.put("service", "callFileChooser");

                    msg.put("tag", _tag);

                    EntityBean[] resultbeans = new EntityBean[filespath.size()];
                    for(int i = 0; i < filespath.size(); i++) {
                        if(filespath.get(i) != null) {
                            resultbeans[i] = new EntityBean();
                            if(resultbeans[i] != null) {
                                resultbeans[i].put("file", filespath.get(i));
                            }
                        }
                    }

                    msg.put("result", JSONSerializer.getInstance().Serialize(resultbeans));

                    String json = JSONSerializer.getInstance().Serialize(msg);
                    StringBuilder builder = new StringBuilder();
                    // The script has the form javascript:window.handleMNEvent(message JSON), and
                    // the value it returns is ignored by the empty callback.
                    builder.append("javascript:")
                            .append("window.handleMNEvent")
                            .append("(")
                            .append(json)
                            .append(")");

                    String js = builder.toString();
                    _webview.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }

                    });

                }
            }

        } catch(Exception ex) {

        }

    }

    private void initParams(EntityBean params) {

        try {

            if (params != null) {
                if (params.containsKey("titlesuffixname")
                        && !TextUtils.isEmpty(params.getString("titlesuffixname"))) {
                    // The list is pipe separated and cleared before refilling, so a value of
                    // jpg|png replaces any earlier title suffixes with the two entries jpg and
                    // png. An empty or missing value leaves the current list as it is.
                    String[] names = params.getString("titlesuffixname").split("\\|");
                    if (names != null) {
                        cleanTitleSuffixName();
                        for (int i = 0; i < names.length; i++) {
                            addTitleSuffixName(names[i]);
                        }
                    }
                }

                if (params.containsKey("filesuffixname")
                        && !TextUtils.isEmpty(params.getString("filesuffixname"))) {
                    // Same splitting and replacing rule as above, applied to the file suffix list.
                    String[] names = params.getString("filesuffixname").split("\\|");
                    if (names != null) {
                        cleanFileSuffixName();
                        for (int i = 0; i < names.length; i++) {
                            addFileSuffixName(names[i]);
                        }
                    }
                }

                if (params.containsKey("max")) {
                    setMaxSeleteNumber(params.getInt("max"));
                }

                if (params.containsKey("titlebarvisible")) {
                    setTitleBarVisible(params.getBoolean("titlebarvisible"));
                }

                if (params.containsKey("albumsbarvisible")) {
                    setAlbumsBarVisible(params.getBoolean("albumsbarvisible"));
                }
                if (params.containsKey("camerabarvisible")) {
                    setCameraBarVisible(params.getBoolean("camerabarvisible"));
                }
                if (params.containsKey("filebarvisible")) {
                    setFileBarVisible(params.getBoolean("filebarvisible"));
                }

                if (params.containsKey("docallback")) {
                    _docallback = params.getBoolean("docallback", false);
                }

                if (params.containsKey("tag")) {
                    _tag = params.getString("tag");
                }
            }

        } catch (Exception ex) {
        }


    }

    /**
     * 注入 Webview 对象引用
     */
    public void setWebView(IWebView webview) {
        _webview = webview;
    }

    @Override
    public void setParameter(EntityBean params) {
        initParams(params);
    }

    @Override
    public void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> paths) {
        try {
            callback(paths);
            // Paths are reported before the bitmaps are recycled. Each non-null bitmap not yet
            // recycled is recycled here, so their pixels must not be used after this listener
            // returns.
            if (bitmaps != null) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                        bitmaps.get(i).recycle();
                    }
                }
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void onLFileChooserImageFinish(List<String> paths) {
        try {
            callback(paths);
        } catch (Exception ex) {
        }

    }

    @Override
    public void onLFileChooserFileFinish(List<String> paths) {
        try {
            callback(paths);
        } catch (Exception ex) {
        }

    }

}
