/*
 * Bridges page JavaScript to native code. The page calls initWeb when it is ready, and after that
 * call forwards service requests to FrameworkManager together with the shared params bean. Title
 * requests from JavaScript are posted to a Handler and passed to the IWebJsListener in
 * handleMessage. setFormLevel writes into the same bean, so the level travels with every later
 * service call.
 */
package com.quarador.android;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * 用于与web交互的类
 * */

public class IWebJs implements Handler.Callback
{
	private IWebView	webView	= null;
	/**
	 * Shared by every callWebService call. A FormLevel stored here by setFormLevel stays in effect
	 * for all later calls until it is overwritten.
	 */
	private final EntityBean	params	= new EntityBean();
	/**
	 * Uses the Looper of the thread that constructs this object, so that thread must have one.
	 * JavaScript interface methods run on a WebView thread, and this handler moves listener
	 * callbacks onto the Looper's thread.
	 */
	private final Handler	handler=new Handler(this);
	/**
	 * Stays false until the page calls initWeb. Until then both call overloads skip the service
	 * call but still log in debug mode.
	 */
	private boolean		webReady	= false;//webview是否加载完成

	private IWebJsListener listener=null;
	public IWebJs(IWebView webView)
	{
		this.webView = webView;
	}

	@JavascriptInterface
	public void initWeb()
	{
		webReady=true;
		if (FrameworkManager.getInstance().getDebug())
			LogHelper.getInstance().i(getClass(), "js initWeb");
	}

	/**
	 * 调用webservice
	 * @param serviceName：服务名
	 * @param mtdname：方法名
	 * @param json：JSON格式的参数
	 */
	@JavascriptInterface
	public void call(String serviceName, String mtdname, String json)
	{
		try
		{
			if(webReady&&!TextUtils.isEmpty(serviceName)&&!TextUtils.isEmpty(mtdname))
				FrameworkManager.getInstance().callWebService(webView, params, serviceName, mtdname, json);

			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().i(getClass(), "js call "+serviceName+" "+mtdname+" "+json);
		}
		catch (Exception e)
		{
			// Failures are swallowed and logged only in debug mode, and nothing is returned to
			// JavaScript.
			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().e(getClass(), "js call error "+serviceName+" "+mtdname+" "+json+"  msg="+Log.getStackTraceString(e));
		}
	}

	@JavascriptInterface
	public void call(String serviceName, String mtdname)
	{
		try
		{
			// Same gate as the three-argument overload, with a null json handed on as the
			// parameter string.
			if(webReady&&!TextUtils.isEmpty(serviceName)&&!TextUtils.isEmpty(mtdname))
				FrameworkManager.getInstance().callWebService(webView, params, serviceName, mtdname, null);

			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().i(getClass(), "js call "+serviceName+" "+mtdname);
		}
		catch(Exception e)
		{
			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().e(getClass(), "js call error "+serviceName+" "+mtdname+"  msg="+Log.getStackTraceString(e));
		}
	}

	/**
	 * 设置窗体标题可见设置
	 * @param visible
	 */

	@JavascriptInterface
	public void setFormTitleVisible(boolean visible)
	{
		try
		{
			if(null!=handler)
			{
				Message msg=handler.obtainMessage();
				if(null!=msg)
				{
					msg.what=0;
					msg.obj=visible;
					handler.sendMessage(msg);
				}
			}
			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().i(getClass(), "js call setFormTitleVisible "+visible);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * 设置窗体标题
	 * @param title
	 */

	@JavascriptInterface
	public void setFormTitle(String title)
	{
		try
		{
			if(null!=handler)
			{
				Message msg=handler.obtainMessage();
				if(null!=msg)
				{
					// A null title fails the null check in handleMessage and never reaches the
					// listener.
					msg.what=1;
					msg.obj=title;
					handler.sendMessage(msg);
				}
			}
			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().i(getClass(), "js call setFormTitle "+title);
		}
		catch(Exception e)
		{

		}
	}

	public void setFormLevel(int level)
	{
		try
		{
			if(null!=params)
				params.put("FormLevel", level);
		}
		catch(Exception e)
		{

		}
	}

	public void setListener(IWebJsListener listener)
	{
		this.listener=listener;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if(null!=msg)
		{
			try
			{
				if(0==msg.what)//设置标题可见
				{
					// The listener is read when the message is handled, so messages handled before
					// setListener are dropped rather than queued.
					if(null!=msg.obj&&msg.obj instanceof Boolean&&null!=listener)
						listener.onIWebJsTitleVisible((Boolean)msg.obj);
				}
				else if(1==msg.what)//设置标题
				{
					if(null!=msg.obj&&msg.obj instanceof String&&null!=listener)
						listener.onIWebJsTitleChanged(msg.obj.toString());
				}
			}
			catch(Exception e)
			{

			}
		}
		// False means the message was not consumed, so Handler also runs its own handleMessage,
		// which does nothing for a plain Handler.
		return false;
	}

	public interface IWebJsListener
	{
		void onIWebJsTitleVisible(boolean visible);
		void onIWebJsTitleChanged(String title);
	}
}
