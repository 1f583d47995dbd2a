/*
 * Wraps a LoadedModuleLayout in the LFView contract, so a module that loads on demand can be
 * placed wherever an LFView is hosted. Setters forward names, data, tips and parameters to the
 * layout, getView returns it, and refresh starts the load or refreshes the loaded module.
 */
package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

public class LoadingModuleLFView extends LFView{
	private LoadedModuleLayout loadedModuleLayout = null;
	private Context				mContext = null;

	public LoadingModuleLFView(Context context) {
		super(context);
		mContext = context;
		loadedModuleLayout = new LoadedModuleLayout(mContext);
		
	}

	@Override
	public void refresh() {
		if(loadedModuleLayout != null)
		{
			loadedModuleLayout.refresh();
		}
		
	}

	@Override
	public void refreshByTime() {
		
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public View getView() {
		return loadedModuleLayout;
	}

	@Override
	public void init() {
		try {
			if(loadedModuleLayout != null)
			{
				// Repeats the look set in the layout's own constructor and makes it fill its
				// parent.
				loadedModuleLayout.setOrientation(LinearLayout.VERTICAL);
				loadedModuleLayout.setBackgroundColor(Color.WHITE);
				loadedModuleLayout.setGravity(Gravity.CENTER);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				loadedModuleLayout.setLayoutParams(layoutParams);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds all three tip texts from one module label; for str "A" they read "[A]模块加载中，请稍候...",
	 * "[A]模块加载失败，点击重新加载" and "[A]模块加载失败".
	 */
	public void setTip(String str){
		if (loadedModuleLayout != null) {
			loadedModuleLayout.setLoadTipsBefore("["+str+"]模块加载中，请稍候...");
			loadedModuleLayout.setLoadTipsEnd("["+str+"]模块加载失败，点击重新加载");
			loadedModuleLayout.setToastTips("["+str+"]模块加载失败");
		}
	}
	
	public void setModuleData(String Modulename, String BaseModulename, String Classpath) {
		if(loadedModuleLayout != null)
		{
			loadedModuleLayout.setModulename(Modulename);
			loadedModuleLayout.setBaseModulename(BaseModulename);
			loadedModuleLayout.setClasspath(Classpath);
		}
	}
	
	public void setData(Object data) 
	{
		if(loadedModuleLayout != null)
		{
			loadedModuleLayout.setData(data);
		}
	}
	
	@Override
	public void setParameter(EntityBean entityBean) {
		if(entityBean != null)
		{
			// FormLevel defaults to 0 when the bean lacks it; a null bean skips this step but is
			// still passed on to the layout.
			setFormLevel(entityBean.getInt("FormLevel", 0));
		}
		
		if(loadedModuleLayout != null)
		{
			loadedModuleLayout.setParameter(entityBean);
		}
	}

	@Override
	public void OnDestroy() {
		// The layout is destroyed and dropped, so every forwarding method after this does nothing
		// through its null check.
		super.OnDestroy();
		if(loadedModuleLayout != null)
		{
			loadedModuleLayout.OnDestroy();
			loadedModuleLayout = null;
		}
		mContext = null;

		Log.i("dev","123OnDestroy");
	}
}
