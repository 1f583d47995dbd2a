/*
 * A centered LinearLayout item that holds a name, a typed data value and window layout params, and
 * reports to one IFloatWinItemListener. A click forwards the item's name to onFloatWinItemClick.
 * startTime schedules a java.util.Timer that calls onFloatWinItemHidden with that name after
 * showTime milliseconds. setListener and setName should be called before clicks or startTime,
 * because both callbacks read those fields only when they fire.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class LFloatWinItemView<T> extends LinearLayout{

	private WindowManager.LayoutParams params = null;
	private Timer timer = null;	
	private IFloatWinItemListener listener = null;
	private String name = null;
	/**
	 * Delay in milliseconds before the hidden callback; 4 * 1000 gives 4000 ms by default, and a
	 * value of zero or less makes startTime do nothing.
	 */
	private long showTime = 4 * 1000;
	private T data = null;

	public LFloatWinItemView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		try {			
			setGravity(Gravity.CENTER);
			this.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(null != listener){
						listener.onFloatWinItemClick(name);
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	public void setParams(WindowManager.LayoutParams params){
		this.params = params;
	}
	
	public WindowManager.LayoutParams getParams(){
		return this.params;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setShowTime(long time){
		this.showTime = time;
	}
	
	public long getShowTime(){
		return this.showTime;
	}
	
	public void setData(T data){
		this.data = data;
	}
	
	public T getData(){
		return this.data;
	}
	
	public void stopTime(){
		try {
			if(null != timer){
				timer.cancel();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Any earlier timer is cancelled first, so only the latest schedule fires. The hidden callback
	 * runs on the Timer's own thread, not on the UI thread.
	 */
	public void startTime(){
		if(0 < showTime){
			if(null != timer){
				timer.cancel();
			}
			
			timer = new Timer();
			if(null != timer){
				timer.schedule(new TimerTask() {
					@Override
					public void run() {						
						if(null != listener){
							listener.onFloatWinItemHidden(name);
						}
					}
				}, showTime);
			}
		}
	}
	
	public interface IFloatWinItemListener{
		/**  
		 * 方法名：onFloatWinItemClick()
		 * @param name
		 */
		public void onFloatWinItemClick(String name);
		
		/**  
		 * 方法名：onFloatWinItemHidden()
		 * @param name
		 */
		public void onFloatWinItemHidden(String name);
	}
	
	/**  
	 * 方法名：setListener()
	 * @param listener
	 */
	public void setListener(IFloatWinItemListener listener){
		this.listener = listener;
	}
}
