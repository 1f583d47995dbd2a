/*
 * Interface through which the framework drives a web view: loading URLs or raw data, history,
 * cache and cookie control, JavaScript evaluation with a result callback, lifecycle calls, and an
 * IWebListener for load, download and title events.
 */
package com.quarador.android;

import android.webkit.ValueCallback;

public interface IWebView
{
	boolean								back();
	
	void								clearHistory();
	
	void								clearCache(boolean includeDiskFiles);

	void								clearCookies();
	
	void								syncCookies(String url);
	
	void								loadUrl(String Url);
	
	void								loadData(String Data);
	
	void								loadDataWithBaseURL(String Data);

	void								setVersion(int BetaVersion);
	
	void								setListener(IWebListener Listener);
	
	void								evaluateJavascript(String script, ValueCallback<String> resultCallback);
	
	void								destroy();
	
	void								onResume();
	
	void								release();

	void								setFormLevel(int level);

	void								setClientName(String clientName);

	String								getUrl();
}
