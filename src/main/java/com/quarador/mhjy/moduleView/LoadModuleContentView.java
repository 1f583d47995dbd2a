/*
 * Loads a module's form once and reuses it afterwards. The constructor creates an LModuleView and
 * registers this object as its finish listener, so the load result comes back through
 * onLModuleViewFinish. callModule starts loadModule while no form is cached. The callback stores
 * the LFView it receives in mFormView and shows it through FrameworkManager. Later callModule
 * calls show that stored form without loading again.
 */
package com.quarador.mhjy.moduleView;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.android.widget.LModuleView;

/**
 * 加载模块 Content的View
 * */
public class LoadModuleContentView implements LModuleView.OnLModuleViewFinishListener{
	
	private LModuleView mLModuleView;
	private Context mContext;
	private LFView mFormView;
	public LoadModuleContentView(Context context){
		
		mLModuleView = null;
		mFormView = null;
		mContext = context;
		
		init();
	}
	/**
	 * 描述：初始化.
	 */
	private void init(){
		
		mLModuleView = new LModuleView(mContext);
		regEvent(true);
	}
	
	/**
	 * 描述：事件注册.
	 *
	 * @param isReg true 注册监听，false 取消监听
	 */
	private void regEvent(boolean isReg){
		
		if(mLModuleView != null){
			
			mLModuleView.setOnLModuleViewFinishListener(isReg?this:null);
		}
	}
	
	public void callModule(String mainModuleName,String baseModuleNames,String className){
		
		// Any exception is dropped; if loadModule throws, mFormView stays null and the next call
		// tries the load again.
		try{	
			if(mFormView == null){
				
				if(mLModuleView != null)
					mLModuleView.loadModule(mainModuleName, baseModuleNames, className);
			}else{
				
				FrameworkManager.getInstance().showForm(mContext, mFormView, 0);
			}
			
		}catch(Exception ex){
			
		}
	}
	
	@Override
	public void onLModuleViewFinish(View p_view, Object p_value) {
		// 模块（表单）加载完成回调
		
		try{
			
			// Values other than an LFView, null included, leave the cache unchanged and show
			// nothing.
			if(p_value != null && p_value instanceof LFView){
				
				mFormView = (LFView)p_value;
				if(mFormView != null){
					
					FrameworkManager.getInstance().showForm(mContext, mFormView, 0);
				}
			}
			
		}catch(Exception ex){
			Log.e("LoadModuleContentView", "showForm failed after module load", ex);
		}
	};
}
