/*
 * Shows a modal, full-screen terms-of-use form with a close icon, a web view holding the terms, a
 * prompt line and an agree button. init builds the views and registers the form as its own message
 * listener, and refresh then fills the web view. refresh tries the agreement URL from LTermsHelper
 * first and falls back to a local HTML file under external storage. Tapping agree stores consent
 * locally, closes the form and reports the device id to the server on a background task. A
 * FormClose message makes the form ask the framework to finish the app.
 */
package com.quarador.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.icon.LPlusIcon;
import com.quarador.android.widget.LBorderLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 使用条款窗体.
 * */
public class LTermsForm extends LFView implements ILFMsgListener
{
    /**
     * Root of the form, built in init and returned by getView; both load methods check it to know
     * that init has run.
     */
    private LinearLayout contentLayout = null;
    /**
     * Web view used by both load paths; it stays null when the framework returns no web view or
     * one that is not a View.
     */
    private IWebView webView = null;
    /**
     * Resolved once when the form is constructed as <external storage>/<app
     * dir>/system/terms/terms.html, and read by loadTermsFile only when no agreement URL exists.
     */
    private final String termsFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "terms" + File.separator + "terms.html";
    /**
     * construct.
     * */
    public LTermsForm(Context context)
    {
        super(context);
        // Modal and not dismissed by tapping outside, so the user has to use the close icon or the
        // agree button.
        setModalFrom(true);
        setCloseFormOnOutsideClick(false);
    }
    /*
     * 取得WebView2.
     * */
    private IWebView getWebView2()
    {
        return FrameworkManager.getInstance().getWebView(getContext());
    }
    /**
     * 同意按钮点击消息.
     * */
    private void agreeTerms()
    {
        try
        {
            // Consent is stored locally before any network work, so it holds even if the upload
            // below fails or never finishes.
            LTermsHelper.getInstance().setAgree(getContext());
            closeForm(false);
            // The server call is handed to doTask, so the tap handler returns without waiting on
            // the network.
            FrameworkManager.getInstance().doTask(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Sends the device id as the only argument; only a Boolean true result
                        // marks the consent as uploaded, so null, false or an exception leaves it
                        // unmarked.
                        Boolean suc = FrameworkManager.getInstance().getClient().call("studiov6_app_saveAgreeMent", Boolean.class, new String[] {FrameworkManager.getInstance().getDeviceId() });
                        if(suc != null && suc)
                        {
                            LTermsHelper.getInstance().setUpload(getContext());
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
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            
        }
    }
    /*
     * 加载协议链接.
     * */
    private boolean loadAgreeUrl()
    {
        try
        {
            // Returns true only once a non-empty URL is reached; an empty URL or any exception,
            // including one thrown while loading, gives false so refresh falls back to the local
            // file.
            String url = LTermsHelper.getInstance().getAgreeUrl(getContext());
            if (!TextUtils.isEmpty(url))
            {
                // Before init the URL is not loaded, but true is still returned, so refresh does
                // not try the file either.
                if (contentLayout != null)
                    webView.loadUrl(url);
                return true;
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
     * 加载条款本地文件.
     * */
    private void loadTermsFile()
    {
        try
        {
            // Nothing is read before init has built the layout.
            if (contentLayout != null)
            {
                File file = new File(termsFilePath);
                if (file.exists() && file.isFile())
                {
                    InputStream fis = new FileInputStream(file);
                    try
                    {
                        // The whole file is read in one call sized by available(); an empty file
                        // loads nothing and leaves the form open on a blank page.
                        int ll = fis.available();
                        if (ll > 0)
                        {
                            byte[] data = new byte[ll];
                            fis.read(data);
                            // The bytes are decoded as UTF-8 before they are handed to the web
                            // view.
                            webView.loadDataWithBaseURL(new String(data, "UTF-8"));
                        }
                    }
                    finally
                    {
                        fis.close();
                    }
                }
                else
                {
                    // With neither a URL nor the file there is nothing to show, so the form closes
                    // itself.
                    closeForm(false);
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
    public FormParameter getFormParameter()
    {
        try
        {
            // Fills the screen with centered content; null is returned only if building the
            // parameter throws.
            FormParameter fp = new FormParameter();
            fp.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            fp.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            fp.setGravity(Gravity.CENTER);
            return fp;
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            
        }
        return null;
    }

    @Override
    public void refresh()
    {
        // The agreement URL takes priority; the local file is read only when loadAgreeUrl returns
        // false.
        if (!loadAgreeUrl())
        {
            loadTermsFile();
        }
    }

    @Override
    public View getView()
    {
        return contentLayout;
    }

    @Override
    public void init()
    {
        try
        {
            // Registering here is what routes messages to onLFMsg below.
            addILFMsgListener(this);
            contentLayout = new LinearLayout(getContext());
            if (contentLayout != null)
            {
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                // Padding is in dp scaled by density: at density 3 this is 60 px on the left, top
                // and right, and 150 px at the bottom.
                contentLayout.setPadding((int) (getDensity() * 20), (int) (getDensity() * 20), (int) (getDensity() * 20), (int) (getDensity() * 50));
                
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.END);
                ll.setPadding(0, 0, 0, (int) (getDensity() * 8));
                LPlusIcon plusIcon = new LPlusIcon(getContext());
                plusIcon.setScaleSize(0.28f);
                plusIcon.setBackgroundColor(Color.WHITE);
                plusIcon.setColor(Color.parseColor("#2296E7"));
                // A plus turned 45 degrees draws as an X, which serves as the close control.
                plusIcon.setRotation(45);
                ll.addView(plusIcon);
                plusIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        closeForm();
                    }
                });
                contentLayout.addView(ll);
                
                LBorderLinearLayout bll = new LBorderLinearLayout(getContext());
                bll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                bll.setOrientation(LinearLayout.VERTICAL);
                bll.setGravity(Gravity.CENTER);
                bll.setBorderColor(Color.parseColor("#EFEFEF"));
                bll.setBackgroundColor(Color.WHITE);
                contentLayout.addView(bll);
                webView = getWebView2();
                if(webView != null && (webView instanceof View))
                {
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Weight 1 with a wrap-content height lets the web view take all the space
                    // left in the bordered box after the agree area.
                    llp.weight = 1.0f;
                    ((View)webView).setLayoutParams(llp);
                    bll.addView((View)webView);
                    ((View)webView).setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View view)
                        {
                            // Returning true consumes long presses, so the web view's own
                            // long-press handling, such as text selection, does not start.
                            return true;
                        }
                    });
                }
                
                LinearLayout agreeLayout = new LinearLayout(getContext());
                agreeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                agreeLayout.setPadding((int)(getDensity() * 30), (int)(getDensity() * 10), (int)(getDensity() * 30), (int)(getDensity() * 10));
                agreeLayout.setOrientation(LinearLayout.VERTICAL);
                agreeLayout.setGravity(Gravity.CENTER);
                bll.addView(agreeLayout);
                
                TextView promptTxtV = new TextView(getContext());
                promptTxtV.setTextSize(UIManager.getInstance().FontSize12);
                promptTxtV.setTextColor(Color.parseColor("#999999"));
                // FROM_HTML_MODE_LEGACY needs API 24; older devices use the one-argument fromHtml
                // for the same colored title.
                if(Build.VERSION.SDK_INT >= 24)
                {
                    promptTxtV.setText(Html.fromHtml("点击按钮即表示同意<font color='#2296E7'>《使用条款》</font>", Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    promptTxtV.setText(Html.fromHtml("点击按钮即表示同意<font color='#2296E7'>《使用条款》</font>"));
                }
                promptTxtV.setGravity(Gravity.CENTER);
                agreeLayout.addView(promptTxtV);
                
                LBorderLinearLayout agreeBtn = new LBorderLinearLayout(getContext());
                // The button is a fixed 40 dp high and sits 8 dp below the prompt.
                LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(getDensity() * 40));
                agreeParams.setMargins(0, (int)(getDensity() * 8), 0, 0);
                agreeBtn.setLayoutParams(agreeParams);
                agreeBtn.setFilletRadius(20);
                agreeBtn.setBorderColor(Color.parseColor("#249FEA"));
                agreeBtn.setBackgroundColor(Color.parseColor("#249FEA"));
                agreeBtn.setGravity(Gravity.CENTER);
                agreeLayout.addView(agreeBtn);
                
                TextView agreeTxtV = new TextView(getContext());
                agreeTxtV.setTextSize(UIManager.getInstance().FontSize18);
                agreeTxtV.setTextColor(Color.parseColor("#FFFFFF"));
                agreeTxtV.setText("同 意");
                agreeBtn.addView(agreeTxtV);
                agreeBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        agreeTerms();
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

    @Override
    public Object onLFMsg(int type, Object... msgDatas)
    {
        // Only message type -10 is handled. It forwards "appfinish" through LSMsgCall(GlobalEventCode.AppFinish, ...).
        // Every type returns null.
        if(GlobalEventCode.FormClose == type)
        {
            try
            {
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new String[] { "appfinish" });
            }
            catch (Exception e)
            {
                
            }
            finally
            {
                
            }
        }
        return null;
    }

    /**
     * Nothing is refreshed on a timer; the content only changes through refresh.
     */
    @Override
    public void refreshByTime()
    {
        
    }
}
