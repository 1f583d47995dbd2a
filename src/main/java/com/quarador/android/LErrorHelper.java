/*
 * Keeps an integer result code per thread id in a synchronized map, so code put for a thread's id
 * can later be read by that thread through getCode(). getMessage maps codes 0, 1 and 2 to fixed
 * texts and every other code to a default text.
 */
package com.quarador.android;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.Collections;
import java.util.Map;

/**
 * Error封装
 */
public class LErrorHelper {
	private static LErrorHelper instance = null;
	private Context context = null;
	private final Map<Long, Integer> codes = Collections.synchronizedMap(new ArrayMap<Long, Integer>());
	
	/**
	 * put()
	 * @param tid
	 * @param code
	 */
	public void put(long tid, int code){
		if(null != this.codes){
			this.codes.put(tid, Integer.valueOf(code));
		}
	}
	
	/**
	 * getcode()
	 * @param tid
	 * @return
	 */
	public int getCode(long tid){
		try{
			// When no code is stored for tid, the null value fails to unbox and -1 is returned.
			return this.codes.get(tid);
		}catch(Exception ex){
			return -1;
		}
	}
	
	/**
	 * getcode()
	 * @return
	 */
	public int getCode(){
		try{
			// Reads the calling thread's own entry, which matches put calls made with that
			// thread's id.
			long tid = Thread.currentThread().getId();
			return this.codes.get(tid);
		}catch(Exception ex){
			return -1;
		}
	}

	/**
	 * destroy()
	 */
	public void destroy() {
		if(null != this.codes){
			this.codes.clear();
		}
	}

	/**
	 * init()
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * getInstance()
	 * @return
	 */
	public synchronized static LErrorHelper getInstance(){
		if(null == LErrorHelper.instance){
			LErrorHelper.instance = new LErrorHelper();
		}
		return LErrorHelper.instance;
	}
	
	/**
	 * getMessage()
	 * @param code
	 * @return
	 */
	public String getMessage(int code){
		switch(code){
		case 0: return "成功";
		case 1: return "服务请求成功，但没有数据";
		case 2: return "服务请求失败";
		default: return "未知";
		}
	}
}
