package com.quarador.android;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface IWebListener
{
	void onLoadStart(String url);

	void onLoadFinish(String url);

	void onLoadProgress(int progress);

	/**
	 * 下载监听
	 * 
	 * @param url
	 * @param userAgent
	 * @param contentDisposition
	 * @param mimetype
	 * @param contentLength
	 */
	void onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

	/**
	 * 文件上传
	 * 
	 * @param filePathCallback
	 * @param fileChooserParams
	 * @return
	 */
	boolean onFileChooser(final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams);

	/**
	 * 窗体标题是否可见
	 * @param url
	 * @param visible
     */
	void onTitleVisible(String url,boolean visible);

	/**
	 * 窗体标题变化通知
	 * @param url
	 * @param title
     */
	void onTitleChanged(String url,String title);
}
