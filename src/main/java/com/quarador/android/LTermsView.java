/*
 * Builds a terms-of-use view inside a FrameLayout. The view holds a centered panel with a close
 * icon, a main web view, a list of titled link items and an agree button. A full-size detail
 * overlay with its own web view and close icon is stacked above the panel. The owner fills the
 * main page with loadUrl or loadAssetsFile and adds links with addItem. Tapping a link opens its
 * URL in the overlay, and the back key hides the overlay before anything else. Results go to
 * ILTermsViewListener as 0 for close or load failure and 1 for agree. The item style setters must
 * be called before addItem, because each item copies the current values.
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
 * 使用条款视图.
 * */
public class LTermsView extends FrameLayout implements ILKeyBackListener
{
    /**
     * Main web view that shows the terms text, filled by loadUrl or loadAssetsFile.
     */
    private IWebView _webview = null;
    /**
     * Vertical list of ItemView links placed between the main web view and the agree button.
     */
    private LinearLayout _itembody = null;
    /**
     * Full-size overlay added to this FrameLayout after the main panel, so it draws on top; it
     * stays GONE until an item is tapped.
     */
    private FrameLayout _detailbody = null;
    private IWebView _detailwebview = null;
    
    /**
     * Receives 0 on close or load failure and 1 on agree; every call is skipped while it is null.
     */
    private ILTermsViewListener _listenner = null;
    private float _density = 1;
    /**
     * Panel size in dp, multiplied by density in init; it stays 300 x 450 unless the constructor
     * gets two positive values.
     */
    private int _width = 300;
    private int _height = 450;
    private int _itemgravity = Gravity.START;
    /**
     * 0 means keep ItemView's default size, because addItem only applies nonzero values;
     * _itemtextcolor follows the same rule.
     */
    private float _itemtextsize = 0;
    /**
     * 0 leaves ItemView's default blue, so the color value 0 itself (fully transparent) cannot be
     * applied through this field.
     */
    private int _itemtextcolor = 0;
    private int _iteml = 0;
    /**
     * Top item margin; init sets it to 5 dp unless setItemMargins replaces it later.
     */
    private int _itemt = 0;
    private int _itemr = 0;
    private int _itemb = 0;
    /**
     * construct.
     * <br> width 宽度
     * <br> height 高度
     * */
    public LTermsView(Context context,int width,int height)
    {
        super(context);
        // A zero or negative value in either dimension keeps both defaults, not just the bad one.
        if(width > 0 && height > 0)
        {
            _width = width;
            _height = height;
        }
        // Web view setup runs before init, which fetches the two web views.
        FrameworkManager.getInstance().initWebView(getContext(), 2);
        init();
    }
    /**
     * 加载详细链接.
     * */
    private void loadDetail(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                // The overlay is shown before the load starts; an empty URL changes nothing.
                if(_detailbody != null)
                    _detailbody.setVisibility(View.VISIBLE);
                if(_detailwebview != null)
                    _detailwebview.loadUrl(url);
            }
        }
        catch(Exception e)
        {
        }
    }
    
    private IWebView getWebView()
    {
        return FrameworkManager.getInstance().getWebView(getContext());
    }
    /**
     * 取得detailbody visible.
     * */
    private boolean getDetailVisible()
    {
        try
        {
            if(_detailbody != null)
            {
                 // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden, and so
                 // does a null body.
                 return (_detailbody.getVisibility() == View.VISIBLE) ? true : false;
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
     * hidebody.
     * */
    private void closeDetailForm()
    {
        if(_detailbody != null)
        {
            _detailbody.setVisibility(View.GONE);
        }
    }
    
    private void init()
    {
        try
        {
            _density = FrameworkManager.getInstance().getDensity();
            _itemt = (int)(_density * 5);
            int winwidth = FrameworkManager.getInstance().getWinwidth();
            int winheight = FrameworkManager.getInstance().getWinheight();
            // The padding centers the panel in the window. For example, with a window 1080 px wide
            // at density 3 the panel is 900 px, giving (1080 - 900) / 2 = 90 px on each side. The
            // int cast applies before the division.
            int hpadding = (int)(winwidth - (_width * _density)) / 2;
            int vpadding = (int)(winheight - (_height * _density)) / 2;
            
            // A panel larger than the window would give negative padding, so the value is clamped
            // to 0 and the panel fills the window on that axis.
            if(hpadding < 0)
                hpadding = 0;
            if(vpadding < 0)
                vpadding = 0;
            
            LinearLayout mainLayout = new LinearLayout(getContext());
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mainLayout.setPadding(hpadding, vpadding, hpadding, vpadding);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            addView(mainLayout);
            
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.END);
            ll.setPadding(0, 0, 0, (int) (_density * 8));
            LPlusIcon plusIcon = new LPlusIcon(getContext());
            plusIcon.setScaleSize(0.28f);
            plusIcon.setBackgroundColor(Color.WHITE);
            plusIcon.setColor(Color.parseColor("#2296E7"));
            plusIcon.setRotation(45);
            ll.addView(plusIcon);
            plusIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The close icon reports 0, the same code as a failed asset load.
                    if(_listenner != null)
                        _listenner.onLTermsViewFinish(0);
                }
            });
            mainLayout.addView(ll);
            
            LBorderLinearLayout bll = new LBorderLinearLayout(getContext());
            bll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            bll.setOrientation(LinearLayout.VERTICAL);
            bll.setGravity(Gravity.CENTER);
            bll.setBorderColor(Color.parseColor("#EFEFEF"));
            bll.setBackgroundColor(Color.WHITE);
            mainLayout.addView(bll);
            _webview = getWebView();
            if(_webview != null && (_webview instanceof View))
            {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Weight 1 with a wrap-content height lets the web view take whatever height the
                // item list and the agree area leave.
                llp.weight = 1.0f;
                ((View)_webview).setLayoutParams(llp);
                bll.addView((View)_webview);
                ((View)_webview).setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View view)
                    {
                        // Returning true consumes long presses, so the web view's own long-press
                        // handling does not start.
                        return true;
                    }
                });
            }
            
            _itembody = new LinearLayout(getContext());
            if(_itembody != null)
            {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                _itembody.setLayoutParams(llp);
                _itembody.setOrientation(LinearLayout.VERTICAL);
                // Items are inset 20 dp on the left and right; their own margins come from
                // setItemMargins.
                _itembody.setPadding((int)(_density * 20), 0, (int)(_density * 20), 0);
                bll.addView(_itembody);
            }
            
            LinearLayout agreeLayout = new LinearLayout(getContext());
            agreeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            agreeLayout.setPadding((int)(_density * 30), (int)(_density * 10), (int)(_density * 30), (int)(_density * 10));
            agreeLayout.setOrientation(LinearLayout.VERTICAL);
            agreeLayout.setGravity(Gravity.CENTER);
            bll.addView(agreeLayout);
            
            LBorderLinearLayout agreeBtn = new LBorderLinearLayout(getContext());
            LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(_density * 40));
            agreeParams.setMargins(0, (int)(_density * 12), 0, 0);
            agreeBtn.setLayoutParams(agreeParams);
            agreeBtn.setFilletRadius(20);
            agreeBtn.setBorderColor(Color.parseColor("#249FEA"));
            agreeBtn.setBackgroundColor(Color.parseColor("#249FEA"));
            agreeBtn.setGravity(Gravity.CENTER);
            agreeLayout.addView(agreeBtn);
            agreeBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(_listenner != null)
                        _listenner.onLTermsViewFinish(1);
                }
            });
            
            TextView agreeTxtV = new TextView(getContext());
            agreeTxtV.setTextSize(UIManager.getInstance().FontSize18);
            agreeTxtV.setTextColor(Color.parseColor("#FFFFFF"));
            agreeTxtV.setText("同 意");
            agreeBtn.addView(agreeTxtV);
            
            _detailbody = new FrameLayout(getContext());
            if(_detailbody != null)
            {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                _detailbody.setLayoutParams(llp);
                _detailbody.setVisibility(View.GONE);
                // Added to this FrameLayout rather than to mainLayout, so the overlay covers the
                // whole view and not just the padded panel.
                addView(_detailbody);
                _detailwebview = getWebView();
                if(_detailwebview != null && (_detailwebview instanceof View))
                {
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    ((View)_detailwebview).setLayoutParams(lllp);
                    _detailbody.addView((View)_detailwebview);
                }
                
                // Full-size layer with no background, laid over the detail web view; END gravity
                // and 10 dp top and right padding put the close icon in the top-right corner.
                LinearLayout mask = new LinearLayout(getContext());
                mask.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mask.setGravity(Gravity.END);
                mask.setPadding(0, (int)(_density * 10), (int)(_density * 10), 0);

                LPlusIcon closePlusIcon = new LPlusIcon(getContext());
                closePlusIcon.setScaleSize(0.22f);
                closePlusIcon.setBackgroundColor(Color.parseColor("#2296E7"));
                closePlusIcon.setColor(Color.WHITE);
                closePlusIcon.setRotation(45);
                mask.addView(closePlusIcon);
                closePlusIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Only hides the overlay; the detail page stays loaded until the next item
                        // tap loads another URL.
                        closeDetailForm();
                    }
                });
                _detailbody.addView(mask);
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
     * item文字大小.
     * */
    public void setItemTextSize(float textSize)
    {
        // Affects only items added after this call, since addItem copies the value into each new
        // ItemView.
        _itemtextsize = textSize;
    }
    /**
     * item文字颜色.
     * */
    public void setItemTextColor(int textColor)
    {
        _itemtextcolor = textColor;
    }
    /**
     * item文字对齐方式.
     * */
    public void setItemGravity(int gravity)
    {
        _itemgravity = gravity;
    }
    /**
     * 设置item的margins.
     * */
    public void setItemMargins(int l,int t,int r,int b)
    {
        // The values are used as raw pixels, unlike the density-scaled default top margin set in
        // init.
        _iteml = l;
        _itemt = t;
        _itemr = r;
        _itemb = b;
    }
    /**
     * 添加item
     * */
    public void addItem(String title,String url)
    {
        try
        {
            // Items without a title or a URL are dropped without notice, as is any item added when
            // init failed to create the list.
            if(_itembody != null && (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)))
            {
                ItemView itemv = new ItemView(getContext());
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                pp.setMargins(_iteml, _itemt, _itemr, _itemb);
                itemv.setLayoutParams(pp);
                itemv.setTitle(title);
                itemv.setUrl(url);
                itemv.setTextGravity(_itemgravity);
                if(_itemtextcolor != 0)
                    itemv.setTextColor(_itemtextcolor);
                if(0 != _itemtextsize)
                    itemv.setTextSize(_itemtextsize);
                _itembody.addView(itemv);
                itemv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The URL is read back from the tapped view, so each item opens its own
                        // link in the overlay.
                        loadDetail(((ItemView)view).getUrl());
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
    /**
     * 加载网址
     * */
    public void loadUrl(String url)
    {
        try
        {
            // An empty URL or a missing web view is ignored without notifying the listener.
            if(_webview != null && !TextUtils.isEmpty(url))
            {
                _webview.loadUrl(url);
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
     * 加载assets文件
     * */
    @SuppressWarnings("resource")
    public void loadAssetsFile(String fileName)
    {
        try
        {
            if(_webview != null && !TextUtils.isEmpty(fileName))
            {
                AssetManager mam = getContext().getAssets();
                if(mam != null)
                {
                    // AssetManager.open throws when the asset does not exist, so a missing file
                    // ends in the catch below and reports 0.
                    InputStream fis = mam.open(fileName);
                    if(fis != null)
                    {
                        try
                        {
                            // An empty asset loads nothing and, unlike a failure, does not notify
                            // the listener.
                            int ll = fis.available();
                            if(ll > 0)
                            {
                                byte[] data = new byte[ll];
                                fis.read(data);
                                _webview.loadDataWithBaseURL(new String(data, "UTF-8"));
                            }
                        }
                        finally
                        {
                            fis.close();
                        }
                    }
                    else
                    {
                        // A missing stream or any exception reports 0 to the listener, the same
                        // code as closing.
                        if(_listenner != null)
                            _listenner.onLTermsViewFinish(0);
                    }
                }
            }
        }
        catch(Exception e)
        {
            if(_listenner != null)
                _listenner.onLTermsViewFinish(0);
        }
        finally
        {
        
        }
    }
    /**
     * add listenner.
     * */
    public void setListener(ILTermsViewListener lisner)
    {
        _listenner = lisner;
    }

    @Override
    public boolean onLKeyBack(int keycode, KeyEvent event)
    {
        boolean bl = false;
        try
        {
            // Back first closes an open detail overlay and reports the key as handled; with no
            // overlay it returns false so the key goes on to the next handler.
            if(getDetailVisible())
            {
                closeDetailForm();
                bl = true;
            }
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            
        }
        return bl;
    }
    /**
     * item view.
     * */
    private class ItemView extends LinearLayout
    {
        /**
         * A link row's single full-width title view, blue at FontSize15 until addItem overrides
         * it; it is null only if init failed, which is why every setter checks it.
         */
        private TextView _textview = null;
        /**
         * URL read by the click handler that addItem sets; it is null until setUrl is called.
         */
        private String _url = null;
        /**
         * construct.
         * */
        public ItemView(Context context)
        {
            super(context);
            init();
        }
        /*
         * init.
         * */
        private void init()
        {
            try
            {
                setOrientation(LinearLayout.HORIZONTAL);
                _textview = new TextView(getContext());
                if(_textview != null)
                {
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    _textview.setLayoutParams(llp);
                    _textview.setTextSize(UIManager.getInstance().FontSize15);
                    _textview.setTextColor(Color.parseColor("#2296E7"));
                    addView(_textview);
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
         * set title.
         * */
        public void setTitle(String title)
        {
            if(_textview != null)
            {
                _textview.setText(title);
            }
        }
        /**
         * set textsize.
         * */
        public void setTextSize(float textSize)
        {
            if(_textview != null)
            {
                _textview.setTextSize(textSize);
            }
        }
        /**
         * set text color.
         * */
        public void setTextColor(int textColor)
        {
            if(_textview != null)
            {
                _textview.setTextColor(textColor);
            }
        }
        /**
         * Aligns the title within the full-width TextView, so END gravity right-aligns it across
         * the whole row.
         */
        public void setTextGravity(int gravity)
        {
            if(_textview != null)
            {
                _textview.setGravity(gravity);
            }
        }
        
        public void setUrl(String url)
        {
            _url = url;
        }
        
        public String getUrl()
        {
            return _url;
        }
    }
    /**
     * listenner
     * */
    public interface ILTermsViewListener
    {
        /**
         * 0 when closed with the icon, or when loadAssetsFile fails. 1 when agreed.
         */
        public void onLTermsViewFinish(int result);
    }
}
