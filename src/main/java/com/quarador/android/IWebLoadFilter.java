package com.quarador.android;

/**
 * 网页请求过滤类
 * */

public interface IWebLoadFilter
{
	/**
	 * 网页地址过滤
	 * @param url
	 * @return
	 */
	String onWebLoadFilter(String url);
}
