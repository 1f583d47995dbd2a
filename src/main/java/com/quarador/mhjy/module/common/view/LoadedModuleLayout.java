/*
 * Shows a centred tips view while a module is loaded through an LModuleView, then swaps in
 * whatever object the load hands back. Callers set the module name, base module name, class path,
 * tip texts, data and EntityBean first, then call refresh, which passes the three names to
 * loadModule. When onLModuleViewFinish gets a result, the tips are removed, the result's view
 * becomes the only child, and an ILModule result is kept so later refresh calls go to it. A null
 * result shows the failure tip, and tapping the tips area retries while no load is running.
 */
package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.ILModule;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LModuleView;

public class LoadedModuleLayout extends LinearLayout implements View.OnClickListener ,LModuleView.OnLModuleViewFinishListener{
	private Context				mContext = null;
	private LinearLayout		mTipsLayout = null;
	/**
	 * True from the moment refresh starts a load until onLModuleViewFinish runs; onClick checks it
	 * so taps do not start a second load, though refresh itself does not check it.
	 */
	private boolean 			isLoadModule = false;
	private String				mModuleName = null;
	private String				mBaseModuleName = null;
	private String				mClasspath = null;
	private String				mLoadTipsBefore = null;
	private String				mLoadTipsEnd = null;
	/**
	 * Handed to the module only once, in onLModuleViewFinish, so setData must come before the load
	 * finishes to reach it.
	 */
	private Object				mObject = null;
	private EntityBean			entityBean = null;
	private ILModule			mIlModule = null;
    private LModuleView         mLModuleView = null;
	
	public LoadedModuleLayout(Context context) {
		super(context);
		mContext = context;	
		init();
	}
	
	/**
	 * 设置加载中提示
	 * @param text
	 */
	public void setLoadTipsBefore(String text){
		mLoadTipsBefore = text;

        // At construction the view got a null text, since mLoadTipsBefore was unset then; this
        // pushes the new text into the already built view.
        if(mLModuleView != null){
            mLModuleView.setText(mLoadTipsBefore);
        }
	}
	
	/**
	 * 设置加载失败提示
	 * @param text
	 */
	public void setLoadTipsEnd(String text){
		mLoadTipsEnd = text;
	}

	/**
	 * toast提示
	 * @param text toast显示文字
	 */
	public void setToastTips(String text){
        if(mLModuleView != null){
            mLModuleView.setTipsText(text);
        }
    }
	
	public String getModulename()
	{
		return mModuleName;
	}
	
	public void setModulename(String modulename) 
	{
		mModuleName = modulename;
	}	
	
	public String getBaseModulename()
	{
		return mBaseModuleName;
	}
	
	public void setBaseModulename(String modulename) 
	{
		mBaseModuleName = modulename;
	}
	
	public void setClasspath(String classpath) {
		mClasspath = classpath;
	}
	
	public String getClasspath() {
		return mClasspath;
	}
	
	private void init()
	{
		try 
		{
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.WHITE);
			this.setGravity(Gravity.CENTER);
			if(mContext != null)
			{
				//创建加载中界面
				mTipsLayout = new LinearLayout(mContext);
				if(mTipsLayout != null)
				{			
					mTipsLayout.setOrientation(LinearLayout.VERTICAL);
					mTipsLayout.setGravity(Gravity.CENTER);
					this.addView(mTipsLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mLModuleView = new LModuleView(mContext);
                    if(mLModuleView != null){
                        mLModuleView.setText(mLoadTipsBefore);
                        mLModuleView.setTipsText("模块加载失败");
                        mLModuleView.setTextSize(UIManager.getInstance().FontSize14);
                        mLModuleView.setTextColor(Color.parseColor("#2f2f2f"));
                        mLModuleView.setGravity(Gravity.CENTER);
                        mLModuleView.setProgressVisibility(LinearLayout.GONE);
                        mLModuleView.setSpeedVisibility(LinearLayout.GONE);
                        mTipsLayout.addView(mLModuleView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
						
				}
			}
			//注册相应事件
			regEvent(true);
		} catch (Exception e) 
		{
		}
	}
	
	private void regEvent(boolean isreg)
	{
		if(mTipsLayout != null)
		{					
			mTipsLayout.setOnClickListener(isreg?this:null);
		}
		if(mLModuleView != null){
            mLModuleView.setOnLModuleViewFinishListener(isreg?this:null);
        }
	}
	
	/**
	 * 加载模块，已加载时刷新模块
	 */
	public void refresh()
	{
		try {
			// With no module held yet, a load is started with the three stored names; once an
			// ILModule is held, the call goes to it instead of loading again.
			if(mIlModule == null && mLModuleView != null)
			{
                isLoadModule = true;
                mLModuleView.loadModule(mModuleName,mBaseModuleName,mClasspath);
			}
			else
			{
				if(mIlModule != null)
				{
					mIlModule.refresh();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加入加载模块的数据
	 * @param data
	 */
	public void setData(Object data) 
	{
		mObject= data;
	}
	
	public void setParameter(EntityBean entityBean) {
		this.entityBean = entityBean;
	}
	
	public void OnDestroy()
	{
		// Listeners are detached first, while mTipsLayout and mLModuleView are still set, since
		// regEvent needs both to unregister.
		regEvent(false);
		if(mIlModule != null)
		{
			mIlModule.OnDestroy();
			mIlModule = null;
		}
		mTipsLayout = null;
		isLoadModule = false;
		mModuleName = null;
		mBaseModuleName = null;
		mClasspath = null;
		mLoadTipsBefore = null;
		mLoadTipsEnd = null;
		mObject = null;
		entityBean = null;
        mLModuleView = null;
	}

	@Override
	public void onLModuleViewFinish(View view, Object obj) {
        try{
            // Cleared on every outcome, so a later tap on the tips can retry after a failure.
            isLoadModule = false;
            if(obj != null)
            {
                // LFView is tested before View: an LFView is set up with init, the stored
                // EntityBean and refresh, and its getView result is shown in place of the tips.
                if(obj instanceof LFView)
                {
                    LFView lFView = (LFView) obj;
                    if(lFView != null)
                    {
                        lFView.init();
                        lFView.setParameter(entityBean);
                        lFView.refresh();

                        // Removing all children also detaches mTipsLayout, so after a successful
                        // load taps no longer retry.
                        removeAllViews();
                        removeAllViewsInLayout();
                        this.addView(lFView.getView(),new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }

                }
                else if(obj instanceof View)
                {
                    removeAllViews();
                    removeAllViewsInLayout();
                    this.addView((View)obj, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                // Checked apart from the branches above, so a result that is both a View and an
                // ILModule is shown and also kept; it then gets the data from setData and a first
                // refresh.
                if(obj instanceof ILModule)
                {
                    mIlModule = (ILModule) obj;
                    if(mIlModule != null)
                    {
                        mIlModule.setData(mObject);
                        mIlModule.refresh();
                    }
                }
            }
            else if(mLModuleView != null)
            {
                mLModuleView.setText(mLoadTipsEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
	}

	@Override
	public void onClick(View v) {
		if(v == mTipsLayout)
		{
			// Before retrying, the loading text replaces the failure tip.
			if(!isLoadModule)
			{
                if(mLModuleView != null){
                    mLModuleView.setText(mLoadTipsBefore);
                }
				refresh();
			}
		}
	}
}
