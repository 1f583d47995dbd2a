/*
 * Contract for receiving a WebView and a parameter bean, and for freeing WebView memory on
 * destroy.
 */
package com.quarador.android;

import com.quarador.LEAP.Base.Objects.EntityBean;

public interface IWebService
{
	/**
	 * 设置WebView
	 * */
	void setWebView(IWebView WebView);

	/**
	 * 设置参数
	 * */
	void setParameter(EntityBean params);

	/**
	 * 释放webview内存
	 * */
	void onDestroy();
}
