/*
 * Shows named views as stacked floating windows above other apps, each wrapped in an
 * LFloatWinItemView along with a display time and attached data. show() builds or takes a view,
 * addItem stores it by name in items, and showAllItems queues every stored name. A single
 * background consumer drains messageQueue, posting one name every 500 ms to the handler, whose
 * handleMessage calls showItem to add the window. Hiding goes the other way: an item callback
 * posts a hide message, hide removes the window, and relayoutItems restacks the rest. init must
 * run first, since context, handler and windowManager are null until then; without overlay
 * permission a dialog sends the user to the settings screen, and the activity result retriggers
 * showAllItems.
 */
package com.quarador.android;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.widget.LConfirmForm;
import com.quarador.android.widget.LFloatWinItemView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 悬浮窗处理类
 * 
 */
public class LFloatWinHelper implements Handler.Callback,ILSMsgListener,LFloatWinItemView.IFloatWinItemListener
{
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static LFloatWinHelper instance=null;

	private Context context=null;
	private WindowManager windowManager = null;
	private Handler handler=null;
	/**
	 * Reset to false when the settings screen returns its result in onLSMsg.
	 */
	private boolean overlayRequested = false;//是否已经向用户申请过悬浮窗权限;
	private boolean removeOnClick=true;//鼠标点击后，是否自动移除窗口;
	
	private float density=1.0f;
	/**
	 * Gap in pixels added to each stacked window's y offset after the first slot; init sets it to
	 * 5 dp, e.g. 15 at density 3.
	 */
	private int itemMargin=0;
	/**
	 * Display time in milliseconds given to items created by show(name,text,data); changed through
	 * setDuration.
	 */
	private long duration=10*1000;
	
	/**
	 * Click listeners keyed by item name; onFloatWinItemClick looks one up after the item is
	 * hidden.
	 */
	private final Map<String,IFloatWinListener> listeners=new ArrayMap<String,IFloatWinListener>();
	/**
	 * Names waiting to be shown, plus the stopqueue sentinel that ends the consumer loop.
	 */
	private final BlockingQueue<String> messageQueue=new LinkedBlockingQueue<String>();
	/**
	 * Stored items by name; an entry stays until hide removes it, whether or not its window is
	 * attached.
	 */
	private final Map<String,LFloatWinItemView<?>> items=new ArrayMap<String,LFloatWinItemView<?>>();
	/**
	 * Zero while no consumer task runs; startConsumer launches a task only on the call that moves
	 * it from zero.
	 */
	private final AtomicInteger consumerStarted=new AtomicInteger(0);
	
	/**
	 * 构造函数;
	 */
	public LFloatWinHelper()
	{
		//获取框架消息处理类;
		FrameworkManager fm=FrameworkManager.getInstance();
		// Registers for framework messages so onLSMsg receives the activity result of the overlay
		// permission request.
		fm.addILSMsgListener(this);
	}
	
	/**
	 * 把要显示的item名称加入队列;
	 * @param message--item名称;
	 */
	private synchronized void enqueue(String message)
	{
		try
		{
			if(TextUtils.isEmpty(message)||null==messageQueue)
				return;
			
			// offer on an unbounded LinkedBlockingQueue does not block; a consumer is then started
			// if none is running.
			messageQueue.offer(message);
			startConsumer();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * 启动队列处理任务,每隔500毫秒通知UI线程显示一个item;
	 */
	private synchronized void startConsumer()
	{
		// Only the first call since the last reset sees 0; e.g. three quick enqueues read 0, 1, 2,
		// and only the first starts a task.
		if(consumerStarted.getAndIncrement()>0)
			return;
		
		FrameworkManager fm=FrameworkManager.getInstance();
		fm.doTask(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					while(true) 
					{
						// Blocks the background thread until a name arrives.
						String message=messageQueue.take();
						// The sentinel queued by destroy ends the loop; the finally block then
						// resets the counter.
						if("stopqueue".equals(message))
							break;

						// Showing must happen on the handler's thread, so the name is posted as
						// what=1 for handleMessage.
						if(null!=handler)
						{
							//invoked on the UI thread;
							Message msg = handler.obtainMessage();
							if(null!=msg)
							{
								msg.what=1;
								msg.obj=message;
								handler.sendMessage(msg);
							}
						}

						// Spaces out window additions so at most one name reaches the UI thread
						// every 500 ms.
						Thread.sleep(500);
					}
				}
				catch(Exception ex)
				{
					
				}
				finally
				{
					// Taking the same lock as enqueue means a name offered while the task ends is
					// either seen by the emptiness check here or starts a new task after the
					// reset.
					synchronized(LFloatWinHelper.this)
					{
						consumerStarted.set(0);
						if(!messageQueue.isEmpty())
							startConsumer();
					}
				}
			}
		});
	}
	
	/**
	 * 显示权限对话框;
	 */
	private synchronized void showPermissionDialog()
	{
		try
		{
			LConfirmHelper ch=LConfirmHelper.getInstance();
			ch.reset();
			ch.setText("请开启悬浮窗权限，允许在其他应用上层显示");
			ch.addButton("donow", "马上开启");
			ch.setListener(new LConfirmForm.ILConfirmFormListener()
			{
				@Override
				public <T> void onLConfirmFormButtonClick(String viewName, T info) 
				{
					// Only the donow button leads to the settings screen; on cancel the items stay
					// stored but unshown.
					if("donow".equals(viewName))//确定按钮;
					{
						requestOverlayPermission();
					}
				}

				@Override
				public void onLConfirmFormCancel() 
				{

				}
			});
			ch.show();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 请求显示悬浮窗的权限;
	 */
	private synchronized void requestOverlayPermission()
	{
		try
		{
			if(overlayRequested)//不能重复请求,否则会话造成窗口重复弹出;
				return;
				
			if(null!=context)
			{
				// Opens the system screen for this app's overlay permission; the result returns as
				// an activity result matched in onLSMsg by this request code.
				Intent intent=new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
				intent.setData(Uri.parse("package:"+LDeviceHelper.getInstance().getPackageName()));
				((Activity)context).startActivityForResult(intent, ActivityRequestCode.ACTION_MANAGE_OVERLAY_PERMISSION);
				// Set only after the launch succeeds, so an exception from the Activity cast or
				// the launch leaves later requests allowed.
				overlayRequested=true;
			}
		}
		catch(Exception e)
		{
		
		}
	}
	
	/**
	 * 是否已经拥有悬浮窗的使用权限;
	 * @return
	 */
	private boolean hasOverlayPermission()
	{
		// Any exception in the checks below leaves this false, so failures count as no permission.
		boolean returnValue=false;
		try
		{
			// Below API 19 no check is made and true is returned.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)//4.4-------19;
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //23
				{
					// API 26 and up read the app op through AppOpsManager; API 23 to 25 use
					// Settings.canDrawOverlays.
					if(Build.VERSION.SDK_INT >= 26)
					{
			            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);  
			            if(null==appOps)//Simply return false;
			                return returnValue;

			            int mode = appOps.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());  
			            returnValue=(mode == AppOpsManager.MODE_ALLOWED);  
					}
					else
					{
						returnValue=Settings.canDrawOverlays(context);
					}
				}
				else
				{
					// API 19 to 22 reach Context.APP_OPS_SERVICE and AppOpsManager.checkOp through
					// reflection and compare the returned mode with MODE_ALLOWED.
					Class<?> contextClass=Class.forName("android.content.Context");
					if(null!=contextClass)
					{
						Field declaredField=contextClass.getDeclaredField("APP_OPS_SERVICE");  
						if(null!=declaredField)
						{
							declaredField.setAccessible(true);

							Object obj=declaredField.get(contextClass);
							if(null==obj)//Simply return false.
								return returnValue;

							if(!(obj instanceof String))//Simply return false.
								return returnValue;

							String sv=(String)obj;
							Method servicemehod = contextClass.getMethod("getSystemService", new Class[] { String.class });
							Object appOpsObj=servicemehod.invoke(context, new Object[] { sv });
							if(null!=appOpsObj)
							{
								Class<?> appOpsCls = Class.forName("android.app.AppOpsManager");
								if(null!=appOpsCls)
								{
									Field opPostNotificationValue = appOpsCls.getDeclaredField("MODE_ALLOWED");
									if(null!=opPostNotificationValue)
									{
										opPostNotificationValue.setAccessible(true);
										Method checkOpMethod = appOpsCls.getMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
										if(null!=checkOpMethod)
										{
											int value = opPostNotificationValue.getInt(appOpsCls);
											// checkOp is called with a fixed op code, the calling
											// uid from Binder and this package name.
											Object result=checkOpMethod.invoke(appOpsObj, new Object[] { 24, Binder.getCallingUid(), context.getPackageName() });
											returnValue=(value == (Integer) result);
										}
									}
								}
							}
						}
					}
				}
			}
			else
			{
				returnValue=true;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			
		}
		
		return returnValue;
	}
	
	/**
	 * 添加悬浮项;
	 * 
	 * @param name
	 * @param datatime
	 * @param view
	 * @param params
	 * @param data
	 */
	private <T> void addItem(String name,long datatime,View view,WindowManager.LayoutParams params,T data)
	{
		try
		{
			// Nothing is stored when the name is empty, the view is null or init has not set a
			// context.
			if(TextUtils.isEmpty(name)||null==view||null==context)
				return;
			
			//保存in内存中;
			if(null!=items)
			{
				// Null params here mean the window's position is computed from the stack when it
				// is shown.
				LFloatWinItemView<T> item=new LFloatWinItemView<T>(context);
				item.setName(name);
				item.setShowTime(datatime);
				item.setData(data);
				item.setParams(params);
				item.addView(view);
				
				// A repeated name replaces the stored entry and takes down its window.
				hide(name);
				items.put(name, item);
			}
			
			// Queues every stored name, not only this one.
			showAllItems();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 根据名称获取其相应的数据;
	 * 
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T getItemData(String name)
	{
		try
		{
			// Unknown names give null; because the cast is unchecked, a wrong T fails at the
			// caller's assignment rather than here.
			if(null!=items&&items.containsKey(name))
			{
				LFloatWinItemView<?> item=items.get(name);
				return (T)item.getData();
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * 创建悬浮窗参数;
	 * 
	 * @param index
	 * @return
	 */
	private WindowManager.LayoutParams createLayoutParams(int index)
	{
		try
		{	
			WindowManager.LayoutParams params =new WindowManager.LayoutParams();
			// 悬浮窗的开始位置;
			//因为是以系统来左上角为准的，所以应该再加上状态栏的高度;
            params.x =0;
            // y is the status bar height plus the stack offset, with itemMargin added only past
            // the first slot: a bar of 60 and index 0 give 60, while index 120 with margin 15
            // gives 60+135=195.
            params.y =FrameworkManager.getInstance().getStatusBarHeight()+(index>0?(index+itemMargin):index);
            
            // 设置悬浮窗口长宽数据  
            params.gravity = Gravity.CENTER | Gravity.TOP;
            params.width =WindowManager.LayoutParams.WRAP_CONTENT;
            params.height =WindowManager.LayoutParams.WRAP_CONTENT;
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
            	//Android 8.0需要这个属性，其它版本仍然用TYPE_PHONE
            	//Android 8.0,TYPE_APPLICATION_OVERLAY
            	params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            else
            {
            	//不要用TYPE_SYSTEM_ALERT;
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            
            //FLAG_NOT_FOCUSABLE	就是说不允许窗口能有焦点（不从event监听传递按键）
            //FLAG_NOT_TOUCH_MODAL	表示自己区域之外的地方外部可以接收到消息
            params.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                          | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                          | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                          | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

			return params;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			
		}
	}
	
	/**
	 * 显示所有的item;
	 */
	private void showAllItems()
	{
		try
		{
			// Without permission nothing is queued; the dialog path ends in onLSMsg, which calls
			// this method again.
			if(!hasOverlayPermission())
			{
				showPermissionDialog();
				return;
			}
			
			//显示当前所有的item;
			if(null!=items)
			{
				for(Map.Entry<String,LFloatWinItemView<?>> e:items.entrySet())
				{
					LFloatWinItemView<?> item=e.getValue();
					enqueue(item.getName());
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * 显示某个item;
	 */
	private void showItem(String name)
	{
		try
		{
			if(!hasOverlayPermission())
			{
				showPermissionDialog();
				return;
			}
			
			int index=0;
			// Names hidden before their queued turn are ignored here.
			if(null!=items&&items.containsKey(name))
			{
				//先把顶级的计算出来
				for(Map.Entry<String,LFloatWinItemView<?>> e:items.entrySet())
				{
					LFloatWinItemView<?> item=e.getValue();
					// Sums top plus height of visible items; e.g. one shown item at top 0 and
					// height 120 gives index 120 for the new window.
					if(null!=item&&item.getVisibility()==View.VISIBLE)
						index+=item.getTop()+item.getHeight();
				}
				
				//然后显示最新的;
				LFloatWinItemView<?> item=items.get(name);
				if(null!=item)
				{
					item.setListener(this);
					WindowManager.LayoutParams params=item.getParams();
					if(null==params)//不存在时,就确定自动排版时的位置;
					    params=createLayoutParams(index);
					// Adds the window on the handler's thread, then starts the item's own display
					// timer once it is attached.
					windowManager.addView(item, params);
					
					//开始计时显示;
					item.startTime();
				}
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
	 * 刷新item布局;
	 */
	private void relayoutItems()
	{
		try
		{
			if(null!=items)
			{
				int index=0;
				for(Map.Entry<String,LFloatWinItemView<?>> e:items.entrySet())
				{
					LFloatWinItemView<?> item=e.getValue();
					// Only attached windows take a slot, so removed or not-yet-shown items leave
					// no gap in the stack.
					if(null==item||null==item.getParent())
						continue;
					WindowManager.LayoutParams params=item.getParams();
					if(null==params)//不存在时,就确定自动排版时的位置;
				   	    params=createLayoutParams(index);
				    // A window with custom params keeps them; others get a fresh position from the
				    // running index.
				    windowManager.updateViewLayout(item, params);
				   
				    //累加;
					index+=item.getTop()+item.getHeight();
				}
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
     * 显示文本;
     * @param name--标识;
     * @param text--文本数据;
     */
	public void show(String name,String text)
	{
		show(name,text,null);
	}
	
    /**
     * 显示文本;
     * @param name--标识;
     * @param text--文本数据;
     */
	public <T> void show(String name,String text,T data)
	{
		try 
		{
			if(null!=context)
			{
				LinearLayout layout=new LinearLayout(context);
				layout.setBackgroundColor(Color.WHITE);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				// Padding of 10 by 8 dp is converted with the density from init, e.g. 30 by 24 px
				// at density 3.
				layout.setPadding((int)(density*10.0f), (int)(density*8.0f), (int)(density*10.0f), (int)(density*8.0f));
				
				TextView tv=new TextView(context);
				LinearLayout.LayoutParams tvparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(tvparams);
				tv.setTextSize(UIManager.getInstance().FontSize14);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setGravity(Gravity.CENTER);
				tv.setText(text);
				layout.addView(tv);
				
				//显示;
				show(name,duration,layout,data);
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
     * @param name--标识;
     * @param datatime--持续数据;
     * @param view--自定义的视图;
     */
	public <T> void show(String name,long datatime,View view,T data)
	{
		show(name,datatime,view,null,data);
	}
	
    /**
     * @param name--标识;
     * @param datatime--持续数据;
     * @param view--自定义的视图;
     * @param params--自定义的视图的布局参数;
     */
	public <T> void show(String name,long datatime,View view,WindowManager.LayoutParams params,T data)
	{
		//把数据加入;
		addItem(name,datatime,view,params,data);
	}
	
	/**
	 * @param name--标识;
	 */
	public synchronized void hide(String name)
	{
		try
		{
			if(TextUtils.isEmpty(name)||null==windowManager||null==items)
				return;
			
			// Removing from the map first makes a second hide of the same name return early.
			LFloatWinItemView<?> item=items.remove(name);
			if(null==item)
				return;
			
			// Stops the item's timer before its window is removed, then restacks the remaining
			// windows.
			item.stopTime();
			windowManager.removeView(item);
			relayoutItems();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 隐藏所有;
	 */
	public synchronized void hideAll()
	{
		try
		{
			if(null!=items)
			{
				//hide会从items中移除,所以遍历副本;
				for(LFloatWinItemView<?> item:new ArrayList<LFloatWinItemView<?>>(items.values()))
				{
					if(null!=item)
						hide(item.getName());
				}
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
	 * 获取实例;
	 * @return--返回实例;
	 */
	public static synchronized LFloatWinHelper getInstance()
	{
		if(instance==null)
		    instance=new LFloatWinHelper();
		return instance;
	}
	
	/**
	 * 初始化;
	 */
	public void init(Context c)
	{
		context=c;
		// Handler(this) binds to the looper of the calling thread, so init must be called on the
		// UI thread for showItem and hide to run there.
		handler=new Handler(this);
		
		density=FrameworkManager.getInstance().getDensity();
		itemMargin=(int)(5.0f*density);
		if(null!=context)
		{
			// windowManager stays null when c is null, and hide then returns early.
			windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	/**
	 * 设置监听;
	 * @param name--item名称;
	 * @param lis--监听;
	 */
	public void addListener(String name,IFloatWinListener lis)
	{
		// A second listener for the same name replaces the first.
		if(null!=listeners)
			listeners.put(name, lis);
	}
	
	/**
	 * 设置持续的时间--默认为10*1000毫秒;
	 * @param ms--时间;
	 */
	public void setDuration(long ms)
	{
		// Affects only text items created later; stored items keep their time.
		duration=ms;
	}
	
	/**
	 * 设置鼠标点击后，是否自动移除窗口;
	 *@param flag--默认值为true--点击后自动移除;
	 */
	public void setRemoveOnClick(boolean flag)
	{
		removeOnClick=flag;
	}

	@Override
	public boolean handleMessage(Message msg) 
	{
		try
		{
			if (null != msg)
		    {
		        // what=0 comes from onFloatWinItemHidden, what=1 from the queue consumer.
		        if (msg.what == 0)
		        {
		        	if(null!=msg.obj)
		        		hide(msg.obj.toString());
		        }
		        else if(1==msg.what)
		        {
		        	//显示某个item;
		        	if(null!=msg.obj)
		        		showItem(msg.obj.toString());
		        }
		    }
        }
        catch(Exception e)
        {
        }
		
		// Always reports the message as handled.
		return true;
	}

	@Override
	public Object onLSMsg(int what, Object... params)
	{
		try
		{
			//申请悬浮窗使用权限返回;
			if(GlobalEventCode.OnActivityResult==what)
			{
				if(null!=params&&params.length>0&&(params[0] instanceof Integer))
				{
					// The request code is parsed back from its string form; other codes are
					// ignored.
					int requestCode=Integer.valueOf(params[0].toString());
					if(ActivityRequestCode.ACTION_MANAGE_OVERLAY_PERMISSION==requestCode)//申请悬浮窗使用权限返回;
					{
						// Clears the guard so a later missing permission can open the settings
						// screen again, then retries showing every stored item.
						overlayRequested=false;
						showAllItems();
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		return null;
	}

	/**
	 * 销毁;
	 */
	public void destroy()
	{
		// The sentinel goes behind any pending names; hideAll then empties items, so showItem
		// ignores those names when they arrive.
		enqueue("stopqueue");
		hideAll();
		
		if(null!=listeners)
			listeners.clear();
	}
	
	@Override
	public void onFloatWinItemHidden(String name) 
	{
        try
        {
            //invoked on the UI thread;
    		if(null!=handler)
    		{
                // Routes the hide through the handler as what=0 so it runs on the handler's
                // thread.
                Message msg = handler.obtainMessage();
                if(null!=msg)
                {
                	msg.what=0;
    			    msg.obj=name;
                	handler.sendMessage(msg);
                }
    		}
        }
        catch(Exception e)
        {
        }
	}

	@Override
	public void onFloatWinItemClick(String name) 
	{
		try
		{
			if(TextUtils.isEmpty(name))
				return;
			
			// Data is read before hide, because hide removes the entry and a later lookup would
			// return null.
			Object data=getItemData(name);
			if(removeOnClick)//点击后，是否自动移除窗口;
				hide(name);

			if(null!=listeners)
			{
				// The listener is called after the window may already be removed; with no listener
				// for the name the click has no further effect.
				IFloatWinListener lis=listeners.get(name);
			    if(null!=lis)
			    	lis.onFloatWinClick(name,data);
						
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			
		}
	}
}
