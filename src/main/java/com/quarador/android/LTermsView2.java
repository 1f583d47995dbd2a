/*
 * Builds a terms-consent panel in code and reports the user's choice through ILTermsViewListener.
 * init() stacks two layers in this FrameLayout: a padded column with a close icon, a main web
 * view, a list of link items and two buttons, then a hidden full-size detail layer with its own
 * web view and close button. Callers fill the main web view with loadUrl() or loadAssetsFile() and
 * add links with addItem(). Tapping a link shows the detail layer and loads its URL there.
 * onLKeyBack() hides that layer before the back key goes anywhere else.
 */
package com.quarador.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.icon.LPlusIcon;
import com.quarador.android.widget.LBorderLinearLayout;

import java.io.InputStream;

/**
 * The whole view tree is built in the constructor, so the item setters below only affect items
 * added after they are called. If init() throws partway, the views it had not reached stay null,
 * and the public methods check for that.
 */
public class LTermsView2 extends FrameLayout implements ILKeyBackListener {
    /**
     * Main web view for the terms text, filled by loadUrl() or loadAssetsFile().
     */
    private IWebView _webview     = null;
    /**
     * Vertical list that addItem() appends ItemView rows to, between the main web view and the
     * buttons.
     */
    private LinearLayout _itembody = null;
    /**
     * Overlay layer that starts GONE; loadDetail() makes it VISIBLE and closeDetailForm() hides it
     * again.
     */
    private FrameLayout _detailbody = null;
    /**
     * Web view inside the overlay; only loadDetail() loads pages into it.
     */
    private IWebView _detailwebview = null;
    /**
     * May be null, in which case every button tap and a failed asset load report nothing.
     */
    private ILTermsViewListener _listenner = null;
    /**
     * Read from FrameworkManager in init(); every size written in unscaled units below is
     * multiplied by it to get pixels.
     */
    private float _density        = 1.0f;
    /**
     * Defaults used when the constructor gets a non-positive width or height; init() scales both
     * by _density.
     */
    private int _width            = 300;  //view的宽度大小.
    private int _height           = 450;  //view的高度大小.
    /**
     * Style applied to each ItemView when addItem() creates it; a text size of 0 and a color of 0
     * mean ItemView keeps its own defaults.
     */
    private int _itemgravity      = Gravity.START;
    private float _itemtextsize   = 0.0f;
    private int _itemtextcolor    = 0;
    /**
     * Pixel margins for each item's layout params; init() sets _itemt to 5 times the density
     * unless setItemMargins() runs afterwards.
     */
    private int _iteml            = 0;
    private int _itemt            = 0;
    private int _itemr            = 0;
    private int _itemb            = 0;

    /**
     * Receives 1 from the button labelled "同 意" and 0 from the "不同意" button, the top close icon,
     * or a failed asset load.
     */
    public interface ILTermsViewListener{
        void onLTermsViewFinish(int result);
    }

    /**
     * Width and height are replaced only when both are positive, so a 0 or negative value in
     * either keeps both defaults of 300 by 450.
     */
    public LTermsView2(Context context, int width, int height) {
        super(context);
        if(width > 0 && height > 0){
            _width = width;
            _height = height;
        }
        // Web view setup on FrameworkManager runs before init(), which then asks the same manager
        // for its two web views.
        FrameworkManager.getInstance().initWebView(getContext(), 2);
        init();
    }

    /**
     * Shows the overlay and loads the link into its web view; a null or empty URL leaves the
     * overlay as it was. Any exception is swallowed, leaving whatever state had been reached.
     */
    private void loadDetail(String url){
        try {
            if(!TextUtils.isEmpty(url)){
                if(null != _detailbody) {
                    _detailbody.setVisibility(View.VISIBLE);
                }
                if(null != _detailwebview) {
                    _detailwebview.loadUrl(url);
                }
            }
        }catch(Exception e){

        }finally {

        }
    }

    /**
     * Each call asks FrameworkManager for a web view; init() calls it twice, once for the main
     * view and once for the detail layer.
     */
    private IWebView getWebView(){
        return FrameworkManager.getInstance().getWebView(getContext());
    }

    /**
     * True only when the detail layer exists and is VISIBLE; a missing layer or any exception
     * counts as hidden.
     */
    private boolean getDetailVisible(){
        try{
            if(null != _detailbody) {
                return _detailbody.getVisibility() == View.VISIBLE;
            }else{
                return false;
            }
        }catch(Exception e){
            return false;
        }finally {

        }
    }

    /**
     * GONE hides the overlay and drops it from layout, so the main column under it is again the
     * only visible layer.
     */
    private void closeDetailForm(){
        if(null != _detailbody) {
            _detailbody.setVisibility(View.GONE);
        }
    }

    /**
     * Everything runs in one try block, so an exception stops the build at that point and the
     * views not yet made stay null.
     */
    private void init(){
        try{
            _density = FrameworkManager.getInstance().getDensity();
            _itemt = (int)(5.0f * _density);
            int winwidth = FrameworkManager.getInstance().getWinwidth();
            int winheight = FrameworkManager.getInstance().getWinheight();
            // Padding is a third of the space left after the scaled panel size, applied on both
            // sides. For example, a 1080-pixel-wide window, width 300 and density 3 give (1080 −
            // 900) / 3 = 60; the cast truncates the difference before the integer division.
            int hpadding = (int)(winwidth - _width * _density) / 3;
            int vpadding = (int)(winheight - _height * _density) / 3;
            // A window narrower or shorter than the scaled panel gives negative padding, which is
            // clamped to 0 so the column fills the view.
            if(hpadding < 0){
                hpadding = 0;
            }
            if(vpadding < 0){
                vpadding = 0;
            }

            // The column fills this FrameLayout and is added first, so the detail layer added
            // later is drawn above it.
            LinearLayout mainlayout = new LinearLayout(getContext());
            mainlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mainlayout.setPadding(hpadding, vpadding, hpadding, vpadding);
            mainlayout.setOrientation(LinearLayout.VERTICAL);
            addView(mainlayout);

            // Row for the close icon, pushed to the end edge by END gravity, with 8 density-scaled
            // pixels below it.
            LinearLayout jbzslayout = new LinearLayout(getContext());
            jbzslayout.setOrientation(LinearLayout.HORIZONTAL);
            jbzslayout.setGravity(Gravity.END);
            jbzslayout.setPadding(0, 0, 0, (int)(_density * 8.0f));
            LPlusIcon closeicon = new LPlusIcon(getContext());
            closeicon.setScaleSize(0.28f);
            closeicon.setBackgroundColor(Color.WHITE);
            closeicon.setColor(Color.parseColor("#2296E7"));
            closeicon.setRotation(45.0f);
            jbzslayout.addView(closeicon);
            // The close icon reports 0, the same value as the "不同意" button.
            closeicon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != _listenner){
                        _listenner.onLTermsViewFinish(0);
                    }
                }
            });
            mainlayout.addView(jbzslayout);

            // Bordered white card that holds, top to bottom, the main web view, the item list and
            // the button row.
            LBorderLinearLayout viewbody = new LBorderLinearLayout(getContext());
            viewbody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            viewbody.setOrientation(LinearLayout.VERTICAL);
            viewbody.setGravity(Gravity.CENTER);
            viewbody.setBorderColor(Color.parseColor("#EFEFEF"));
            viewbody.setBackgroundColor(Color.WHITE);
            mainlayout.addView(viewbody);

            // The web view is added only when the returned object is a View; otherwise the card
            // holds just the items and buttons.
            _webview = getWebView();
            if(null != _webview && _webview instanceof View){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 with WRAP_CONTENT height lets the web view take the card's space left
                // over after the items and the button row below it.
                params.weight = 1.0f;
                ((View)_webview).setLayoutParams(params);
                viewbody.addView((View)_webview);
                ((View)_webview).setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
            }

            // Item list with 20 density-scaled pixels of side padding; it stays empty until
            // addItem() is called.
            _itembody = new LinearLayout(getContext());
            if(null != _itembody){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                _itembody.setLayoutParams(params);
                _itembody.setOrientation(LinearLayout.VERTICAL);
                _itembody.setPadding((int)(20.0f * _density), 0, (int)(20.0f * _density), 0);
                viewbody.addView(_itembody);
            }

            // Horizontal row holding the two buttons, centred, with density-scaled padding around
            // it.
            LinearLayout cabody = new LinearLayout(getContext());
            cabody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cabody.setPadding((int)(20.0f * _density), (int)(5.0f * _density), (int)(20.0f * _density), (int)(5.0f * _density));
            cabody.setOrientation(LinearLayout.HORIZONTAL);
            cabody.setGravity(Gravity.CENTER);
            viewbody.addView(cabody);

            LBorderLinearLayout ba = new LBorderLinearLayout(getContext());
            // Both buttons use MATCH_PARENT width with weight 1, so they split the row equally;
            // the second button's left margin of 3 density-scaled pixels forms the gap between
            // them.
            LinearLayout.LayoutParams cbap = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(35.0f * _density), 1.0f);
            cbap.setMargins(0, (int)(3.0f * _density), 0, (int)(3.0f * _density));
            ba.setLayoutParams(cbap);
            ba.setFilletRadius(20.0f);
            ba.setBorderColor(Color.parseColor("#249FEA"));
            ba.setBackgroundColor(Color.parseColor("#249FEA"));
            ba.setGravity(Gravity.CENTER);
            cabody.addView(ba);

            TextView batext = new TextView(getContext());
            batext.setTextSize(UIManager.getInstance().FontSize16);
            batext.setTextColor(Color.parseColor("#FFFFFF"));
            batext.setText("同 意");
            ba.addView(batext);

            // This is the only control that reports 1 to the listener.
            ba.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != _listenner){
                        _listenner.onLTermsViewFinish(1);
                    }
                }
            });

            LBorderLinearLayout bna = new LBorderLinearLayout(getContext());
            LinearLayout.LayoutParams cbna = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(35.0f * _density), 1.0f);
            cbna.setMargins((int)(3.0f * _density), (int)(3.0f * _density), 0, (int)(3.0f * _density));
            bna.setLayoutParams(cbna);
            bna.setFilletRadius(20.0f);
            bna.setBorderColor(Color.parseColor("#f2f2f2"));
            bna.setBackgroundColor(Color.parseColor("#f2f2f2"));
            bna.setGravity(Gravity.CENTER);
            cabody.addView(bna);

            TextView bntext = new TextView(getContext());
            bntext.setTextSize(UIManager.getInstance().FontSize16);
            bntext.setTextColor(Color.parseColor("#666666"));
            bntext.setText("不同意");
            bna.addView(bntext);

            // Reports 0, the same value as the close icon, so the listener receives the same
            // result from either control.
            bna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != _listenner){
                        _listenner.onLTermsViewFinish(0);
                    }
                }
            });

            // Detail layer fills this FrameLayout and starts GONE; as the later child it covers
            // the whole column when loadDetail() makes it VISIBLE.
            _detailbody = new FrameLayout(getContext());
            if(null != _detailbody) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                _detailbody.setLayoutParams(params);
                _detailbody.setVisibility(View.GONE);
                addView(_detailbody);
            }

            // Detail web view fills the layer and is added before the close bar, so the bar is
            // drawn on top of the page.
            _detailwebview = getWebView();
            if(null != _detailwebview && _detailwebview instanceof View){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ((View)_detailwebview).setLayoutParams(params);
                _detailbody.addView((View)_detailwebview);
            }

            // This full-size bar puts the close button in the top end corner, 10 density-scaled
            // pixels in from the top and end edges, above the detail page.
            LinearLayout detaikbzslayout = new LinearLayout(getContext());
            detaikbzslayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            detaikbzslayout.setGravity(Gravity.END);
            detaikbzslayout.setPadding(0, (int)(10.0f * _density), (int)(10.0f * _density), 0);
            LPlusIcon detailclosebtn = new LPlusIcon(getContext());
            detailclosebtn.setScaleSize(0.22f);
            detailclosebtn.setBackgroundColor(Color.parseColor("#2296E7"));
            detailclosebtn.setColor(Color.WHITE);
            detailclosebtn.setRotation(45.0f);
            detaikbzslayout.addView(detailclosebtn);
            // Only hides the layer; the detail web view keeps its page until the next link is
            // loaded.
            detailclosebtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeDetailForm();
                }
            });
            _detailbody.addView(detaikbzslayout);
        }catch(Exception e){

        }finally {

        }
    }

    /**
     * Affects only items added later; 0 keeps ItemView's default size.
     */
    public void setItemTextSize(float size){
        _itemtextsize = size;
    }

    /**
     * Affects only items added later, and 0 keeps the default color, so a color whose int value is
     * 0 cannot be chosen through this setter.
     */
    public void setItemTextColor(int color){
        _itemtextcolor = color;
    }

    /**
     * Gravity for the text of items added later; Gravity.START unless changed.
     */
    public void setItemGravity(int gravity){
        _itemgravity = gravity;
    }

    /**
     * Pixel margins for items added later; this also replaces the top margin of 5 density-scaled
     * pixels that init() set.
     */
    public void setItemMargins(int l, int t, int r, int b){
        _iteml = l;
        _itemt = t;
        _itemr = r;
        _itemb = b;
    }

    /**
     * Appends one link row below earlier ones. A null or empty title or URL adds nothing, as does
     * a missing item list.
     */
    public void addItem(String title, final String url){
        try{
            if(null != _itembody){
                if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
                    ItemView item = new ItemView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(_iteml, _itemt, _itemr, _itemb);
                    item.setLayoutParams(params);
                    item.setTitle(title);
                    item.setUrl(url);
                    item.setTextGravity(_itemgravity);
                    if(0 != _itemtextcolor){
                        item.setTextColor(_itemtextcolor);
                    }
                    if(0.0f != _itemtextsize){
                        item.setTextSize(_itemtextsize);
                    }
                    _itembody.addView(item);
                    // The handler reads the URL stored on the tapped ItemView and opens it in the
                    // detail layer.
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ItemView item = (ItemView)view;
                            loadDetail(item.getUrl());
                        }
                    });
                }
            }
        }catch(Exception e){
        }finally {

        }
    }

    /**
     * Loads into the main web view only. A null or empty URL or a missing web view is ignored, and
     * an exception is swallowed without telling the listener.
     */
    public void loadUrl(String url){
        try{
            if(null != _webview) {
                if (!TextUtils.isEmpty(url)) {
                    _webview.loadUrl(url);
                }
            }
        }catch(Exception e){

        }finally {

        }
    }

    /**
     * The whole asset is read with available() and decoded as UTF-8 into the main web view. An
     * empty asset loads nothing and reports nothing. A failure to open or read it reports result 0
     * to the listener, the same value as disagree.
     */
    public void loadAssetsFile(String name){
        InputStream is = null;
        try{
            try {
                if(null != _webview) {
                    if (!TextUtils.isEmpty(name)) {
                        AssetManager am = getContext().getAssets();
                        if (null != am) {
                            is = am.open(name);
                            if (null != is) {
                                int size = is.available();
                                if (0 < size) {
                                    byte[] data = new byte[size];
                                    is.read(data);
                                    is.close();
                                    String res = new String(data, "UTF-8");
                                    _webview.loadDataWithBaseURL(res);
                                }
                            } else {
                                if (null != _listenner) {
                                    _listenner.onLTermsViewFinish(0);
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                if(null != _listenner){
                    _listenner.onLTermsViewFinish(0);
                }
            }
        }finally {
            // Closes the stream on every path, including after an exception; a close error here is
            // ignored.
            if(null != is){
                try{
                    is.close();
                }catch(Exception ex){
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all results.
     */
    public void setListener(ILTermsViewListener listener){
        _listenner = listener;
    }

    /**
     * Returns true only when it closed the detail layer, consuming the key for that; with the
     * layer hidden it returns false and leaves the key unhandled here.
     */
    @Override
    public boolean onLKeyBack(int keyCode, KeyEvent event){
        try{
            if(getDetailVisible()){
                closeDetailForm();
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            return false;
        }finally{

        }
    }

    /**
     * One tappable row: a horizontal layout with a full-width TextView and the URL that the row
     * opens.
     */
    private class ItemView extends LinearLayout{
        private TextView _textview = null;
        private String _url = null;

        public ItemView(Context context) {
            super(context);
            init();
        }

        /**
         * The size and color set here are the defaults, which addItem() overrides only when its
         * stored values are nonzero.
         */
        private void init(){
            try{
                setOrientation(LinearLayout.HORIZONTAL);
                _textview = new TextView(getContext());
                if(null != _textview){
                    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    _textview.setLayoutParams(params);
                    _textview.setTextSize(UIManager.getInstance().FontSize15);
                    _textview.setTextColor(Color.parseColor("#2296E7"));
                    addView(_textview);
                }
            }catch(Exception e){

            }finally {

            }
        }

        public void setTitle(String title){
            if(null != _textview){
                _textview.setText(title);
            }
        }

        public void setTextSize(float size){
            if(null != _textview){
                _textview.setTextSize(size);
            }
        }

        public void setTextColor(int color){
            if(null != _textview){
                _textview.setTextColor(color);
            }
        }

        public void setTextGravity(int gravity){
            if(null != _textview){
                _textview.setGravity(gravity);
            }
        }

        /**
         * Stored only for the click handler in addItem(), which passes it to loadDetail().
         */
        public void setUrl(String url){
            _url = url;
        }

        public String getUrl(){
            return _url;
        }
    }
}
