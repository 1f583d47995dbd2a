/*
 * Declares the contract for a service client: downloading to a byte array or a file, calling
 * remote methods by raw XML or by method name with a typed result, uploading files and bitmaps,
 * connection settings such as server URL, proxy and cookies, and cancelling, resetting and
 * destroying. No method has a body, so an implementation must supply every overload.
 */
package com.quarador.android;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.quarador.LEAP.Base.Util.ProcessHandler;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

public abstract interface IClient
{
	abstract byte[] download(String path);
	abstract boolean download(String url,File file);
	
	abstract boolean download(String url,File file,ProcessHandler handler,LDownloadFileProgressHandler progressHandler,OutputStream os);
	
	/**
	 * Same as the overload above with an added EncryptType.
	 */
	abstract boolean download(String url,File file,ProcessHandler handler,LDownloadFileProgressHandler progressHandler,OutputStream os,EncryptType encryptType);
	
	abstract String call(String xml);
	abstract String call(String xml,Map<String,String> properties);
	/**
	 * Addresses the target by three long ids and returns a String instead of a typed result.
	 */
	abstract String call(long clientId, long mobilePluginId, long clientModuleId, String method, Map<String,String> properties);
	
	/**
	 * Class<T> ties the return type to resultType, so callers need no cast; P types the varargs
	 * parameters.
	 */
	abstract <P, T> T call(long clientId, long mobilePluginId, long clientModuleId, String method, Class<T> resultType, P... parameters);
	abstract <P, T> T call(String method, Class<T> resultType, P... parameters);
	abstract <P, T> T call(long clientId, long mobilePluginId, long clientModuleId, String pluginClassName, String method, Class<T> resultType, P... parameters);
	abstract <P, T> T call(String pluginClassName, String method, Class<T> resultType, P... parameters);

	abstract String uploadFile(File file,String fileName);
	abstract String uploadFile(File file,String fileName,ProcessHandler handler,InputStream is,boolean b);
	abstract String uploadFile(File file,String fileName,ProcessHandler handler,InputStream is);
	abstract String uploadFile(File file,String fileName,ProcessHandler handler);
	
	/**
	 * These repeat the uploadFile overloads above with fileName and file swapped; as one is String
	 * and the other File, the argument order picks the overload at compile time.
	 */
	abstract String uploadFile(String fileName,File file,ProcessHandler handler,InputStream is,boolean b);
	abstract String uploadFile(String fileName,File file,ProcessHandler handler,InputStream is);
	abstract String uploadFile(String fileName,File file,ProcessHandler handler);
	abstract String uploadFile(String fileName,File file);
	
	abstract void close();
	/**
	 * Accepts any object type for the HTTP client, so checking that type is left to the
	 * implementation.
	 */
	abstract <T> void setHttpClient(T httpObject);

	abstract void setServerUrl(String serverUrl);
	abstract void setProxy(Proxy proxy);
	
	abstract List<HttpCookie> getHttpCookies();
	
	abstract String getsid();
	abstract void reset();
	//上传图片
	abstract String uploadBitmap(String fileName,Bitmap bmp,String directoryName,CompressFormat format,int quality,String uuid,ProcessHandler processHandler);
	abstract String uploadBitmap(String fileName,Bitmap bmp,String directoryName);
	abstract String uploadBitmap(String fileName,Bitmap bmp);
	abstract String uploadBitmap(Bitmap bmp,String directoryName);
	abstract String uploadBitmap(Bitmap bmp,String directoryName,ProcessHandler processHandler);
	abstract String uploadBitmap(Bitmap bmp,String directoryName,String uuid);
	abstract String uploadBitmap(Bitmap bmp,String directoryName,String uuid,ProcessHandler processHandler);
	abstract String uploadBitmap(Bitmap bmp,String directoryName,CompressFormat format,String uuid);
	abstract String uploadBitmap(Bitmap bmp,String directoryName,CompressFormat format,int quality,String uuid);
	abstract String uploadBitmap(Bitmap bmp,String directoryName,CompressFormat format,int quality,String uuid,ProcessHandler processHandler);

	abstract boolean check();

	abstract String getName();
	abstract String getServerUrl();
	abstract String getServiceName();
	abstract void setServiceName(String serviceName);

	abstract void cancelAll();
	abstract void cancel(Object tag);
	abstract void destroy();
	/**
	 * addUpdateTask has removeUpdateTask as its pair, while timeout and net tasks have no removal
	 * method here.
	 */
	abstract void addUpdateTask(Runnable r);
	abstract void addTimeoutTask(Runnable r);
	abstract void addNetTask(Runnable r);
	abstract void removeUpdateTask(Runnable r);
}
