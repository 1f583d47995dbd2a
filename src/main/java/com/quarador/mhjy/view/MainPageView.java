/*
 * Hosts a menu module that is loaded at run time. A placeholder text and a loader view are shown
 * first, and refresh() asks the loader to load the module. The loader's finish callback then
 * replaces the placeholder with the object it delivers: a View or LFView is laid out full size,
 * and an ILModule is kept so that later refresh() calls go to it instead of reloading. A null
 * result schedules one automatic retry after a second; after that, the tips text becomes a
 * tap-to-retry control. OnDestroy() unregisters the callback and drops the module and loader.
 */
package com.quarador.mhjy.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.ILModule;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LModuleView;

public class MainPageView extends LinearLayout implements LModuleView.OnLModuleViewFinishListener
{
    /**
     * Set only when the loader delivers an ILModule. While it is null, refresh() starts a new load
     * instead of forwarding.
     */
    private ILModule mIlModule;

    private LModuleView mLModuleView;

    private TextView mFormTipsView;

    private Context mContext;
    /**
     * Turns dp sizes into pixels. The default of 1 is kept only if the framework lookup throws,
     * and in that case the rest of init() is skipped too.
     */
    private float mDensity = 1;//设备密度

    /**
     * Makes the first null load result retry silently. It is never set back to true, so only one
     * automatic retry happens in the view's life.
     */
    private boolean isfirst = true;

    public MainPageView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    private void init()
    {
        // Any exception here is swallowed, leaving the view with whatever children were added
        // before it.
        try
        {
            mDensity = FrameworkManager.getInstance().getDensity();
            setOrientation(VERTICAL);
            setBackgroundColor(Color.WHITE);
            setGravity(Gravity.CENTER);

            if (mContext != null)
            {
                mFormTipsView = new TextView(mContext);
                if (mFormTipsView != null)
                {
                    mFormTipsView.setText("菜单加载中，请稍候...");
                    mFormTipsView.setTextSize(UIManager.getInstance().FontSize14);
                    mFormTipsView.setTextColor(Color.parseColor("#8e8e8e"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    addView(mFormTipsView, params);
                }

                mLModuleView = new LModuleView(mContext);
                if (mLModuleView != null)
                {
                    mLModuleView.setTipsText("菜单加载失败,点击重新加载");
                    mLModuleView.setProgressVisibility(View.GONE);
                    mLModuleView.setSpeedVisibility(View.GONE);
                    // Fixed width of 200 dp, for example 400 px at density 2.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int)(200 * mDensity),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    addView(mLModuleView, params);
                }
            }
            // Registers this view as the loader's finish listener. Nothing is delivered until
            // refresh() is called.
            regEvent(true);
        } catch (Exception e)
        {
        }
    }

    private void regEvent(boolean isReg)
    {
        if (mLModuleView != null)
        {
            mLModuleView.setOnLModuleViewFinishListener(isReg ? this : null);
        }
    }

    public void refresh()
    {
        // Before a module exists, each call starts a fresh load through the loader. After
        // OnDestroy() has cleared the loader, the call does nothing.
        if (mIlModule == null)
        {
            if (mLModuleView != null)
            {
                String name = "com.quarador.mhjy.module.menu";//模块名
                //加载路径（必须）com.quarador.xxxxx
                String files_module = "com.quarador.mhjy.module.menu.images" +
                        "|" + "com.quarador.mhjy.module.common.images" +
                        "|" + "com.quarador.mhjy.module.common" +
                        "|" + "QuaradorAndroidWidgetZxing";//全路径，如果有多个文件或者module时通过“|”隔开
                String defaultClass = "com.quarador.mhjy.module.menu.MenuMainView";//默认初始化名（必须）
                mLModuleView.loadModule(name, files_module, defaultClass);
            }
        } else
        {
            mIlModule.refresh();
        }
    }

    public void OnDestroy()
    {
        // Unhooks the listener before dropping references, so a load that finishes later no longer
        // calls back into this view.
        regEvent(false);
        if (mIlModule != null)
        {
            mIlModule.OnDestroy();
            mIlModule = null;
        }
        mLModuleView = null;
    }

    @Override
    public void onLModuleViewFinish(View view, Object obj)
    {
        try
        {
            if (obj != null)
            {
                // These checks are not exclusive. An object that is both a View and an LFView or
                // ILModule passes several branches in turn, and each branch replaces the children
                // again.
                if (obj instanceof View)
                {
                    // Clears the placeholder and loader so the delivered view fills the whole
                    // layout.
                    removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    addView((View) obj, params);
                }
                if (obj instanceof LFView)
                {
                    LFView formView = (LFView) obj;
                    if (formView != null)
                    {
                        // The LFView is initialised and refreshed before its getView() result is
                        // attached.
                        formView.init();
                        formView.refresh();
                        removeAllViews();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        addView(formView.getView(), params);
                    } else
                    {
                        if (mFormTipsView != null)
                        {
                            mFormTipsView.setText("菜单加载失败,点击重新加载");
                            mFormTipsView.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View arg0)
                                {
                                    refresh();
                                }
                            });
                        }
                    }
                }
                if (obj instanceof ILModule)
                {
                    // Keeping the module makes later refresh() calls go to it rather than to the
                    // loader.
                    mIlModule = (ILModule) obj;
                    if (mIlModule != null)
                    {
                        mIlModule.refresh();
                    }
                }
            } else
            {
                // Posts to the main looper, so the retry or the text change runs on the UI thread
                // 1000 ms later.
                Handler handler = new Handler(getContext().getMainLooper());
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // On the first null result, refresh() is retried once. On later null
                        // results, the failure text is shown and a tap on it calls refresh()
                        // again.
                        if (isfirst)
                        {
                            isfirst = false;
                            refresh();
                        } else
                        {
                            if (mFormTipsView != null)
                            {
                                mFormTipsView.setText("菜单加载失败,点击重新加载");
                                mFormTipsView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View arg0)
                                    {
                                        refresh();
                                    }
                                });
                            }
                        }
                    }
                }, 1000);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // A failure while handling the result shows the same tap-to-retry text as a repeated
            // null result.
            if (mFormTipsView != null)
            {
                mFormTipsView.setText("菜单加载失败,点击重新加载");
                mFormTipsView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        refresh();
                    }
                });
            }
        }
    }
}
