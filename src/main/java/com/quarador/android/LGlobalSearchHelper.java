/*
 * Opens the global search form for search text that arrives as framework messages, holding the
 * text back until initialization has finished. init stores the context and subscribes to the
 * search-call and init-finish events. onLSMsg either keeps the latest text in pendingSearch or
 * posts it to the handler, and handleMessage builds an LGlobalSearchForm and shows it through
 * FrameworkManager.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarador.android.widget.LGlobalSearchForm;

/**
 * 全局搜索框;
 * 
 */
public class LGlobalSearchHelper implements Handler.Callback,ILSMsgListener
{
	private static LGlobalSearchHelper instance=null;

	private Context context=null;
	/**
	 * False until the InitFinish event; while false, search text is held instead of shown.
	 */
	private boolean ready=false;
	/**
	 * Only the most recent text received before ready is kept; earlier ones are overwritten.
	 */
	private String pendingSearch=null;
	/**
	 * Created with the instance, so messages run on the looper of the thread that first calls
	 * getInstance.
	 */
	private final Handler handler=new Handler(this);
	
	/**
	 * 显示搜索窗口;
	 * @param search--检索内容;
	 */
	private void showSearchForm(String search)
	{
		try
		{
			if(FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().i(this.getClass(), "GlobalSearch Load "+search);
			
			// Empty text or a missing context shows nothing.
			if(null!=context&&!TextUtils.isEmpty(search))
			{
				LGlobalSearchForm form=new LGlobalSearchForm(context);
				form.setSearch(search);
				FrameworkManager.getInstance().showForm(context, form, FormLevel.GlobalSearchForm);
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
	 * 构造函数;
	 */
	public LGlobalSearchHelper()
	{
		
	}

	/**
	 * 初始化;
	 */
	public void init(Context c)
	{
		context=c;
		FrameworkManager fm=FrameworkManager.getInstance();
		fm.addILSMsgListener(GlobalEventCode.GlobalSearchCall, this);//搜索;
		fm.addILSMsgListener(GlobalEventCode.InitFinish, this);//准备好了;
	}
	
	/**
	 * 获取实例;
	 * @return--返回实例;
	 */
	public static synchronized LGlobalSearchHelper getInstance()
	{
		if(instance==null)
			instance=new LGlobalSearchHelper();
		return instance;
	}

	@Override
	public Object onLSMsg(int what, Object... params)
	{
		try
		{
			if(GlobalEventCode.GlobalSearchCall==what)//搜索;
			{
				if(null!=params&&params.length>0&&(params[0] instanceof String))
				{
					if(!ready)//未准备好,就不能显示;
					{
						pendingSearch=params[0].toString();
						// Reports the call as handled even though the form opens later.
						return true;
					}
					
					if(null!=handler)
					{
						Message msg = handler.obtainMessage();
	    				if(msg!=null)
	    				{
	    					msg.what=0;
	    					msg.obj=params[0].toString();
	    					handler.sendMessage(msg);
	    				}
					}
				}
				
				return true;
			}
			else if(GlobalEventCode.InitFinish==what)//已经准备好，可以开始了;
			{
				// A pending search is replayed once here and then cleared.
				ready=true;
				if(!TextUtils.isEmpty(pendingSearch))
				{
					if(null!=handler)
					{
						Message msg = handler.obtainMessage();
	    				if(msg!=null)
	    				{
	    					msg.what=0;
	    					msg.obj=pendingSearch;
	    					handler.sendMessage(msg);
	    				}
					}
					pendingSearch=null;
				}
			}
		}
		catch(Exception e)
		{
		}
		
		return null;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (null != msg)
		    {
		        if (msg.what == 0)
		        {
		        	if(null!=msg.obj&&(msg.obj instanceof String))
		        	    showSearchForm(msg.obj.toString());
		        }
		    }
		}
		catch(Exception e)
		{
	
		}
		
		return true;
	}
}
