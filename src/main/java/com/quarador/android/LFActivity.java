/*
 * Hosts the platform's main screen: when a login is present, `onCreate` initializes a long chain
 * of singleton helpers, registers this activity as their listener, builds a layered view tree and
 * starts init and resource loading. Work from background threads comes back to the main thread as
 * numbered messages. These include the client's update, session and network tasks, the heartbeat
 * timer and the terms check, and `handleMessage` turns each number into a UI action.
 * Framework-wide events reach the private helpers (scan, status bar, module load, window move,
 * phone, SMS, orientation, speech) through `GlobalMsgListener`. Load callbacks drive the progress
 * form, and network and ping callbacks drive the tips banner. Lifecycle pairs keep work bounded:
 * `onStart`/`onStop` run the heartbeat, `onResume`/`onPause` run network detection, and
 * `onDestroy` tears the helpers down.
 */
package com.quarador.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.widget.LKeyboardView;
import com.quarador.android.widget.LNetTipsView;
import com.quarador.android.widget.LTaskForm;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As the `Handler` callback, it understands six message codes: -1 clears the double-back exit
 * flag, 0 shows the update form, 1 runs the session-timeout action, 2 shows the terms form, 3
 * checks login and 4 pings the server when pinging is enabled.
 */
public class LFActivity extends Activity implements Handler.Callback, ViewTreeObserver.OnGlobalLayoutListener, IInitListener, ILPingListener, ILoadListener, ILoginListener, INetWorkListener, LResHelper.IResListener
{
	/**
	 * Banner placed between the status bar strip and `mainLayout`; only `updateNetTips` changes
	 * its text and visibility.
	 */
	private LNetTipsView netTipsView = null;
	/**
	 * Its height comes from `FrameworkManager`'s stored status bar height, so
	 * `resolveStatusBarHeight` must run before `buildContentView`, or the strip is created with
	 * height 0.
	 */
	private LinearLayout statusBarView = null;//仅用于在5.0以下的版本，实现自定义状态栏
	/**
	 * Passed to `FrameworkManager` as the main layout; its measured height is what
	 * `onGlobalLayout` reports as the window height.
	 */
	private RelativeLayout mainLayout = null;
	/**
	 * Grey background holder; `onConfigurationChanged` pads it on both sides in landscape, so the
	 * grey shows around the body.
	 */
	private LinearLayout containerLayout = null;
	/**
	 * White content area; `layoutBody` shifts it, and this activity listens to its layout passes.
	 */
	private LinearLayout bodyView = null;
	
	/**
	 * Built with this activity as callback while the activity is constructed on the main thread,
	 * so messages posted from timer and worker threads are handled on the main thread.
	 */
	private final Handler handler = new Handler(this);
	/**
	 * Progress form shown at `FormLevel.TaskForm` between `onLoadStart` and `onLoadFinish`.
	 */
	private final LTaskForm taskForm = new LTaskForm(this);
	/**
	 * Registered only in `onLoadInitFinish` and unregistered in `onDestroy`.
	 */
	private final LoadReceiver loadReceiver = new LoadReceiver();
	/**
	 * Receives the eight event codes registered in `onCreate` and routes them to the private
	 * helpers below.
	 */
	private final GlobalMsgListener msgListener = new GlobalMsgListener();

	/**
	 * Created in `onStart` and cancelled and dropped in `onStop`, so it only runs while the
	 * activity is visible.
	 */
	private Timer heartbeatTimer = null;
	/**
	 * Chosen by `onSessionTimeout`: 0 restarts the app through `AppFinish`, 1 logs in again in
	 * place, and any other value does nothing.
	 */
	private int sessionTimeoutAction = 1;
	/**
	 * Original bounds of `bodyView`, captured on the first `layoutBody` call; `bodyRight` still
	 * being 0 is taken to mean "not captured yet".
	 */
	private int bodyLeft = 0;
	private int bodyTop = 0;
	private int bodyRight = 0;
	private int bodyBottom = 0;

	/**
	 * True for the two seconds after a first back press; a second press within that window exits.
	 */
	protected boolean isExit = false;
	private boolean exitOnLowMemory = true;
	/**
	 * Set only through `setNormalExit`; `clearCache` clears the file cache on destroy only when
	 * this is true.
	 */
	private boolean normalExit = false;
	/**
	 * Decides what a confirmed double back press does: finish this activity, or broadcast
	 * `AppFinish` with "appfinish".
	 */
	private boolean backKeyFinish = true;
	/**
	 * Checked in `onDestroy` before cookies are cleared.
	 */
	private boolean cleanCookiesOnExit = true;
	
	private boolean logEnable = true;
	/**
	 * Read once in `onCreate`, where it decides whether this activity listens to and starts
	 * `LNetHelper`; later changes don't undo that choice.
	 */
	private boolean netEnable = true;
	/**
	 * Remembers the last ping result, so a good network signal does not hide a "server
	 * unreachable" banner.
	 */
	private boolean pingFailed = false;
	/**
	 * Read on the client's update-task thread before it posts message 0, so false suppresses the
	 * update form.
	 */
	private boolean updateFormEnable = true;
	/**
	 * When false, `updateNetTips` keeps the banner hidden whatever the state.
	 */
	private boolean netTipsEnable = true;
	
	/*
	FrameLayout
	-LinearLayout
	 --statusBarView
	 --netTipsView网络提示view
	 --mainLayout(RelativeLayout)
	-LKeyboardView
	*/
	
	//创建视图
	private void buildContentView()
	{
		try
		{
			// The column and the keyboard view share one `FrameLayout`; the keyboard view is added
			// later, so it is drawn over the content instead of taking space from it.
			FrameLayout frameLayout = new FrameLayout(this);
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setFilterTouchesWhenObscured(false);
			frameLayout.addView(linearLayout);
			statusBarView = new LinearLayout(this);
			if(statusBarView != null)
			{
				statusBarView.setBackgroundColor(Color.TRANSPARENT);
				statusBarView.setVisibility(View.GONE);
				// The height is read from `FrameworkManager` here, which is why `onCreate`
				// resolves the status bar height before building the views.
				linearLayout.addView(statusBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameworkManager.getInstance().getStatusBarHeight()));
			}
			netTipsView = new LNetTipsView(this);
			if(netTipsView != null)
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				netTipsView.setLayoutParams(lp);
				netTipsView.setVisibility(View.GONE);
				linearLayout.addView(netTipsView);
			}
			mainLayout = new RelativeLayout(this);
			if(mainLayout != null)
			{
				containerLayout = new LinearLayout(this);
				if(containerLayout != null)
				{
					containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					// This grey becomes visible only where `containerLayout` is padded, that is,
					// the side bands in landscape when form indenting is on.
					containerLayout.setBackgroundColor(Color.rgb(205, 205, 205));
					mainLayout.addView(containerLayout);//添加背景
					bodyView = new LinearLayout(this);
					if(bodyView != null)
					{
						bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						bodyView.setOrientation(LinearLayout.HORIZONTAL);
						bodyView.setBackgroundColor(Color.WHITE);
						containerLayout.addView(bodyView);
						// Each layout pass of the body calls `onGlobalLayout`, which republishes
						// the window height; `onDestroy` removes this listener again.
						bodyView.getViewTreeObserver().addOnGlobalLayoutListener(this);
					}
				}
				// `mainLayout` takes the full size, so it fills whatever the status strip and the
				// tips banner leave.
				linearLayout.addView(mainLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
			
			//添加键盘的原生view
			LKeyboardView kbView = new LKeyboardView(this);
			// The keyboard view is stretched over the whole frame and handed to `LKeyboardHelper`,
			// which owns showing it.
			frameLayout.addView(kbView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LKeyboardHelper.getInstance().setView(kbView);
			
			setContentView(frameLayout);
			// The main layout is published only after `setContentView`, so `FrameworkManager`
			// receives a view that is already attached.
			FrameworkManager.getInstance().setMainLayout(mainLayout);
		}
		catch (Exception e) 
		{

		}
		finally
		{

		}
	}
	
	//设置屏幕方向
	private void setOrientation(Object... args)
	{
		try 
		{
			// Only the first argument is used, and only when it is an `Integer`; anything else
			// leaves the orientation unchanged.
			if(args != null && args.length > 0)
			{
				if(args[0] != null && args[0] instanceof Integer)
				{
					// Goes through the overridden `setRequestedOrientation`, so `FrameworkManager`
					// also records the new value.
					setRequestedOrientation(Integer.valueOf(args[0].toString()));
				}
			}
		} 
		catch (Exception e) {}
	}
	
	//缩放平台内容范围
	private void layoutBody(Object... args)
	{
		try
		{
			if(bodyView != null && args != null)
			{
				// Offsets are always applied to these first-captured bounds, not stacked. Example:
				// body at (0,0,1080,1800) moved by (0,-300) is laid out at (0,-300,1080,1500), and
				// a later (0,0) puts it back.
				if(bodyRight == 0)
				{
					bodyLeft = bodyView.getLeft();
					bodyTop = bodyView.getTop();
					bodyRight = bodyView.getRight();
					bodyBottom = bodyView.getBottom();
				}
				
				int x = 0;
				int y = 0;
				// Without two `Integer` arguments, x and y stay 0, which restores the original
				// position.
				if(args != null && 1 < args.length && args[0] instanceof Integer && args[1] instanceof Integer)
				{
					x = (int)args[0];
					y = (int)args[1];
				}
				bodyView.layout(bodyLeft + x, bodyTop + y, bodyRight + x, bodyBottom + y);
			}
		}
		catch(Exception e){}
	}
	
	//启动心跳
	private void startHeartbeat()
	{
		try
		{
			// Cancels a running timer first, so repeated `onStart` calls never leave two
			// heartbeats running.
			if(heartbeatTimer != null)
			{
				heartbeatTimer.cancel();
			}
			
			// Runs on the timer's own thread, so it only posts message 3 and lets `loginIfNeeded`
			// run on the main thread.
			TimerTask timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					if(LFActivity.this.handler != null)
					{
						LFActivity.this.handler.sendEmptyMessage(3);//发送心跳
					}
				}
			};
			
			heartbeatTimer = new Timer();
			if(heartbeatTimer != null)
			{
				// First beat after 60000 ms, then every `getLoginTimeOut()` ms; `Timer.schedule`
				// rejects a period of 0 or less with `IllegalArgumentException`, which the catch
				// absorbs, leaving no heartbeat.
				heartbeatTimer.schedule(timerTask, 60000, FrameworkManager.getInstance().getLoginTimeOut());
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	//停止心跳
	private void stopHeartbeat()
	{
		try
		{
			if(heartbeatTimer != null)
			{
				heartbeatTimer.cancel();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			// A cancelled `Timer` cannot be scheduled again, so the reference is dropped and the
			// next `startHeartbeat` builds a new one.
			heartbeatTimer = null;
		}
	}
	
	//显示更新提示弹窗
	private void showUpdateForm()
	{
		try
		{
			// Reached from message 0, which the client's update task posts while
			// `updateFormEnable` is true.
			LServerUpdateForm sf = new LServerUpdateForm(this);
			FrameworkManager.getInstance().showForm(this, sf, 0);
		}
		catch(Exception e)
		{
			
		}
	}
	
	//加载模块
	private void loadModule(Object... args)
	{
		try
		{
			if(args != null && args.length > 0)
			{
				// Arguments are positional: module name, then an optional class name, then
				// optional `EntityBean` parameters. A third argument of another type throws here
				// and nothing is loaded.
				String moduleName = args[0].toString();
				String clsName = 1 < args.length ? args[1].toString() : null;
				EntityBean args2 = 2 < args.length ? (EntityBean)args[2] : null;
				LLoadHelper.getInstance().load(moduleName, clsName, args2);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	//语音识别
	private void loadAsr(Object... args)
	{
		try
		{
			// The task is replaced only when an `IAsrTask` is given; `load` runs either way, using
			// whatever task was set earlier.
			if(args != null && args.length > 0 && args[0] instanceof IAsrTask)
			{
				LAsrHelper.getInstance().setTask((IAsrTask)args[0]);
			}
			LAsrHelper.getInstance().load();
		}
		catch(Exception e)
		{
			
		}
	}
	
	//登录日志
	private void logLoginTime()
	{
		// Logs, in debug mode only, the milliseconds from the framework's recorded start time to
		// this point.
		if(FrameworkManager.getInstance().getDebug())
			LogHelper.getInstance().i(getClass(), new StringBuilder("login time " + (System.currentTimeMillis() - FrameworkManager.getInstance().getStartTime()) + "ms").toString());
	}
	
	//删除目录
	protected void deleteDir(File path)
	{
		// Deletes depth first, so each directory is already empty when `File.delete` is called on
		// it; `delete` does not remove non-empty directories.
		try 
		{
			if (path != null) 
			{
				if (path.isDirectory()) 
				{
					File[] files = path.listFiles();
					// `listFiles` returns null when the directory cannot be read; that case skips
					// straight to deleting the path itself.
					if (files != null && files.length > 0) 
					{
						for (int i = 0; i < files.length; i++) 
						{
							deleteDir(files[i]);
						}
					}
				}
				path.delete();
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{

		}
	}
	
	//判断是否需要登录
	private void loginIfNeeded()
	{
		try
		{
			// Called from `onResume` and from heartbeat message 3, so the login is re-established
			// at most once per check.
			if(!LLoginHelper.getInstance().islogin())
			{
				LLoginHelper.getInstance().login();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	//显示条款弹窗
	private void showTermsForm()
	{
		// The agreement is read again because the background check may have recorded it (hasread
		// 1); in that case no form appears.
		boolean agree = LTermsHelper.getInstance().getAgree(this);
		if(!agree)
		{	
			LTermsForm tf = new LTermsForm(this);
			FrameworkManager.getInstance().showForm(this, tf, 0);
		}
	}
	
	//检查条款
	private void checkTerms()
	{
		boolean agree = LTermsHelper.getInstance().getAgree(this);
		// Two paths: without a recorded agreement, the server is asked about it on a worker
		// thread; with one, the agreement is uploaded once if that has not succeeded yet.
		if(!agree)
		{
			FrameworkManager.getInstance().doTask(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						String path = null;
						// The query is keyed by login system name, system area and device id; the
						// reply carries "hasread", "htmlurl" and "url".
						EntityBean res = FrameworkManager.getInstance().getClient().call("studiov6_app_searchAgreeMent", EntityBean.class, FrameworkManager.getInstance().getLoginSystemName(), FrameworkManager.getInstance().getLoginSystemArea(), FrameworkManager.getInstance().getDeviceId());
						if(res != null)
						{
							int hasread = res.getInt("hasread");
							if(1 == hasread)//已阅读
							{
								LTermsHelper.getInstance().setAgree(LFActivity.this);
							}
							else
							{
								// A non-empty "htmlurl" wins and is stored as the agreement page
								// address, prefixed with the server URL. Only when it is empty
								// does "url" lead to a download, e.g. server URL plus
								// "/terms/a.html".
								String htmlurl = res.getString("htmlurl");
								if(TextUtils.isEmpty(htmlurl))
								{
									String url = res.getString("url");
									if(!TextUtils.isEmpty(url))
									{
										path = FrameworkManager.getInstance().getClient().getServerUrl() + url;
									}
								}
								else
								{
									LTermsHelper.getInstance().setAgreeUrl(LFActivity.this, FrameworkManager.getInstance().getClient().getServerUrl() + htmlurl);
								}
							}
						}
						
						//下载同意条款
						if(!TextUtils.isEmpty(path))
						{
							// Target folder is external storage / app dir / system / terms,
							// created when missing.
							File dir = new File(new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(FrameworkManager.getInstance().getAppdir()).append(File.separator).append("system").append(File.separator).append("terms").toString());
							if(!dir.exists() || !dir.isDirectory()){ dir.mkdirs(); }
							
							// The same folder path is rebuilt here; the download writes into
							// "terms.html" there.
							File file = new File(new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(FrameworkManager.getInstance().getAppdir()).append(File.separator).append("system").append(File.separator).append("terms").toString(), "terms.html");//设置文件名
							FrameworkManager.getInstance().getClient().download(path, file, null, null, null);
						}
					}
					catch(Exception e)
					{
						
					}
					catch(Throwable e)
					{
						throw e;
					}
					finally
					{
						// Message 2 is posted even when the query or download failed, so
						// `showTermsForm` always runs afterwards on the main thread and shows the
						// form unless agreement is now recorded.
						if(LFActivity.this.handler != null)
							LFActivity.this.handler.sendEmptyMessage(2);
					}
				}
			});
		}
		else
		{
			// This branch runs only after agreement is recorded; a missing upload mark means the
			// server has not confirmed it yet.
			boolean upload = LTermsHelper.getInstance().getUpload(this);
			if(!upload)
			{
				FrameworkManager.getInstance().doTask(new Runnable() 
				{
					@Override
					public void run() 
					{
						try
						{
							// Only a `TRUE` reply sets the upload mark; null, false or an
							// exception leave it unset, so the next `checkTerms` call tries again.
							Boolean b = FrameworkManager.getInstance().getClient().call("studiov6_app_saveAgreeMent", Boolean.class, FrameworkManager.getInstance().getDeviceId());
							if(b != null && b)
							{
								LTermsHelper.getInstance().setUpload(LFActivity.this.getApplicationContext());
							}
						}
						catch(Exception e)
						{
							
						}
						catch(Throwable e)
						{
							throw e;
						}
						finally
						{
							
						}
					}
				});
			}
		}
	}
	
	//启动zxing扫码模块
	private void startScan(String resName, String charset)
	{
		try 
		{
			// The resource name falls back in order: the argument, the configured zxing resource,
			// then "Quarador.zxing".
			if(TextUtils.isEmpty(resName))
			{
				// The configured zxing resource is consulted only when the caller gave none.
				resName = FrameworkManager.getInstance().getZxingResourceName();
			}
			if(TextUtils.isEmpty(resName))
			{
				resName = "Quarador.zxing";
			}
			
			// The capture activity class is loaded from the named resource module; a null result
			// shows the "module load failed" toast instead of starting anything.
			Class<?> cls = FrameworkManager.getInstance().getModuleClass(this, resName, null, "com.quarador.android.zxing.CaptureActivity");
			if (cls != null)
			{
				Intent ins = new Intent(this, cls);
				ins.setAction("com.google.zxing.client.android.SCAN");
				// A blank or whitespace-only charset is omitted, leaving the scanner's default;
				// otherwise the trimmed value is sent as CHARACTER_SET.
				if (charset != null && !"".equals(charset.trim()))
				{
					ins.putExtra("CHARACTER_SET", charset.trim());
				}
				// Request code 1; the scan result comes back through `onActivityResult`, which
				// forwards it to framework listeners.
				this.startActivityForResult(ins, 1);
			}
			else
			{
				Toast.makeText(this, "模块加载失败", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{

		}
	}
	
	//设置防截屏标志
	private void updateShareScreenFlag()
	{
		try
		{
			// The flag is cleared first, so calling this again after the setting changes (see
			// `onInitShareScreen`) can also turn protection off.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);//清除安全标志
			//判断是否开启防止截屏录屏
			boolean b = LConfigHelper.getInstance().getShareScreenEnable();
			if(!b)
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//防止截屏
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	//清理一个月前的旧的缓存数据
	private void cleanOldCache()
	{
		try
		{
			Calendar calendar = Calendar.getInstance();
			if(calendar != null)
			{
				calendar.setTime(new Date());
				// One calendar month before now; `Calendar.add` clamps the day when the previous
				// month is shorter, and marked cache entries older than that instant are cleaned.
				calendar.add(Calendar.MONTH, -1);//前1个月
				FrameworkManager.getInstance().cleanMarkCacheBefore(this, calendar.getTime());
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	//设置状态栏背景色与文字颜色
	private void applyStatusBarOptions(Object[] args)
	{
		try
		{
			// Needs at least two arguments: an `Integer` color first and a `StatusBarColor`
			// second. Each is applied only if its type matches, independently of the other.
			if(args != null && 1 < args.length)
			{
				if(args[0] != null && args[0] instanceof Integer)
				{
					setStatusBarBackgroundColor((int)args[0]);
				}
				if(args[1] != null && args[1] instanceof StatusBarColor)
				{
					setStatusBarTextColor((StatusBarColor)args[1]);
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
	
	//-------------- 获取statusbar高度 -----------------
	private int resolveStatusBarHeight()
	{
		int result = 0;
		try 
		{
			// The height is looked up only while the stored value is 0 or less. Once stored, this
			// returns 0 without recomputing; `onCreate` ignores the return value.
			if(FrameworkManager.getInstance().getStatusBarHeight() <= 0)//未获取过时获取高度
			{
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) 
				{
					result = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
				}
				if(result <= 0)
				{
					// Fallback when the public "status_bar_height" dimen gives nothing: it reads
					// the resource id from the internal `R$dimen` field by reflection.
					Class<?> c = Class.forName("com.android.internal.R$dimen");//下面这种方式防止不能获取到
					if (c != null)
					{
						Object obj = c.newInstance();
						if (obj != null)
						{
							Field field = c.getField("status_bar_height");
							if (field != null)
							{
								Object temp = field.get(obj);
								if (temp != null)
								{
									result = getResources().getDimensionPixelSize(Integer.parseInt(temp.toString()));
								}
							}
						}
					}
				}
				// Stored even when still 0, which keeps the lookup eligible to run again on a
				// later call.
				FrameworkManager.getInstance().setStatusBarHeight(result);
			}
		} 
		catch (Exception e) 
		{

		}
		return result;
	}

	//注册load广播
	private void registerLoadReceiver()
	{
		try 
		{
			if(loadReceiver != null)
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.quarador.android.Loader");
				// Only broadcasts with action "com.quarador.android.Loader" from senders holding
				// the named permission reach `loadReceiver`.
				registerReceiver(loadReceiver, filter, "com.quarador.android.LOADER_RECEIVER", null);//注册广播接收，用于处理应用内的加载请求
			}
		} 
		catch (Exception e) 
		{

		}
	}
	
	//解除load绑定
	private void unregisterLoadReceiver()
	{
		try
		{
			if(loadReceiver != null)
			{
				// `unregisterReceiver` throws `IllegalArgumentException` when the receiver was
				// never registered, for example when `onDestroy` comes before init finished; the
				// catch absorbs it.
				unregisterReceiver(loadReceiver);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	//自动注册数据源
	private void registerWebService()
	{
		try 
		{
			try
			{
				// The data source class is found by name at run time, built with this `Context`
				// and registered under "sys" only if it implements `IWebService`; any failure is
				// logged and startup continues.
				Class<?> cls = Class.forName("com.quarador.android.widget.LWebService");
				if(cls != null)
				{
					Constructor<?> con = cls.getConstructor(new Class<?>[] { Context.class });
					if(con != null)
					{
						Object wc = con.newInstance(this);
						if(wc != null)
						{
							if(wc instanceof IWebService)
							{
								IWebService ws = (IWebService)wc;
								FrameworkManager.getInstance().regWebService("sys", ws);
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				LogHelper.getInstance().e(getClass(), "reg webservice error: " + android.util.Log.getStackTraceString(e));
			}
		}
		catch(Throwable e)
		{
			throw e;
		}
		finally
		{
			
		}
	}
	
	/**
	 * Publishes the requested visibility to `LPingHelper` before anything else. A hide request is
	 * ignored while the last ping failed, and a show request sets the text only when the banner
	 * goes from hidden to visible. Example: while "weak signal" is shown, a later "no network"
	 * message leaves the text unchanged.
	 */
	private void updateNetTips(boolean visible, String msg)
	{
		try 
		{
			LPingHelper.getInstance().setTipsVisible(visible);
			if (netTipsView != null) 
			{
				if(!netTipsEnable)
				{
					if(netTipsView.getVisibility() != View.GONE)
					{
						netTipsView.setVisibility(View.GONE);
					}
					return;
				}
				
				if (!visible) //网络信号正常
				{
					if(!pingFailed)//网络检测通过
					{
						if (netTipsView.getVisibility() != View.GONE) 
						{
							netTipsView.setVisibility(View.GONE);
						}
					}
				}
				else if (netTipsView.getVisibility() != View.VISIBLE) //网络信号异常，显示出来
				{
					if (!TextUtils.isEmpty(msg)) 
					{
						netTipsView.setText(msg);
					}
					netTipsView.setVisibility(View.VISIBLE);
				}
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{

		}
	}
	
	//创建native dll目录
	private void createNativeDir()
	{
		try
		{
			ClassInject ci = new ClassInject();
			// Creates the native library folder under external storage / app dir / system /
			// modules.
			ci.createNewNativeDir(this, new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(FrameworkManager.getInstance().getAppdir()).append(File.separator).append("system").append(File.separator).append("modules").toString());
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	//检查退出
	private void handleBackExit()
	{
		try
		{
			// The first press arms `isExit`, and message -1 disarms it 2000 ms later; a second
			// press inside that window exits.
			if (!isExit) 
			{
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				if (handler != null) 
				{
					handler.sendEmptyMessageDelayed(-1, 2000);
				}
			}
			else
			{
				// Marked as a normal exit so `clearCache` in `onDestroy` may clear the file cache.
				setNormalExit(true);
				if(backKeyFinish)
				{
					finish();
				}
				else
				{
					FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new String[]{"appfinish"});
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
	
	//**************** 公开方法区 *******************************/
	protected void setLogEnable(boolean enable)
	{
		logEnable = enable;
	}
	
	protected void setNetEnable(boolean enable)
	{
		netEnable = enable;
	}
	
	protected void setPingEnable(boolean enable)
	{
		// Stored in `LInitHelper`, which `handleMessage` consults before each code-4 ping.
		LInitHelper.getInstance().setPingEnable(enable);
	}
	
	//设置屏幕方向
	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		// The framework records the orientation before the system applies it.
		FrameworkManager.getInstance().setScreenOrientation(requestedOrientation);
		super.setRequestedOrientation(requestedOrientation);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		try 
		{
			super.onNewIntent(intent);
			if(intent != null && FrameworkManager.getInstance().getDebug())
			{
				LogHelper.getInstance().i(getClass(), new StringBuilder().append("intent receve: type=").append(intent.getType()).append(" activity=").append(intent.getAction()).toString());
				
				if(intent.hasExtra("type") && intent.hasExtra("clsname"))
				{
					LogHelper.getInstance().i(getClass(), new StringBuilder().append("intent extra type=").append(intent.getIntExtra("type", 0)).append(" resname=").append(intent.getStringExtra("resname")).append(" clsname=").append(intent.getStringExtra("clsname")).append(" params=").append(intent.getStringExtra("params")).toString());
				}
			}
			// Without a login, the app restarts through `AppFinish` with the intent attached, and
			// this intent is not dispatched here.
			if(!FrameworkManager.getInstance().islogin())
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new Object[]{"restart", intent});//启动登录
				return;
			}
			
			// `LIntentHelper` is bound to this activity again before it handles the new intent.
			LIntentHelper.getInstance().init(this);
			LIntentHelper.getInstance().doIntent(intent);
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	//内存不足通知
	@Override
	public void onTrimMemory(int level) 
	{
		try 
		{
			super.onTrimMemory(level);
			if (FrameworkManager.getInstance().getDebug()) 
			{
				LogHelper.getInstance().i(getClass(), new StringBuilder("onTrimMemory ").append(level).toString());
			}
			// Forwards the trim level to framework listeners as `OnTrimMemory`.
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnTrimMemory, new Integer[]{ level });//通知框架内存不足
			if (exitOnLowMemory) 
			{
				
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// The crash helper is set up first, before any other helper.
			LCrashHelper.getInstance().init(this);
			
			Intent intent = getIntent();
			if(intent != null && FrameworkManager.getInstance().getDebug())
			{
				LogHelper.getInstance().i(getClass(), new StringBuilder().append("intent receve: type=").append(intent.getType()).append(" activity=").append(intent.getAction()).toString());

				if(intent.hasExtra("type") && intent.hasExtra("clsname"))
				{
					LogHelper.getInstance().i(getClass(), new StringBuilder().append("intent extra type=").append(intent.getIntExtra("type", 0)).append(" resname=").append(intent.getStringExtra("resname")).append(" clsname=").append(intent.getStringExtra("clsname")).append(" params=").append(intent.getStringExtra("params")).toString());
				}
			}
			
			// Without a login this returns before any helper is initialized or any view is built,
			// leaving the activity without a content view while the `AppFinish` "restart" handling
			// takes over.
			if(!FrameworkManager.getInstance().islogin())
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new Object[]{"restart", getIntent()});//启动登录
				return;
			}
			
			logLoginTime();
			// The native library folder is created before `FrameworkManager.init`.
			createNativeDir();//创建平台so库的目录
			
			FrameworkManager.getInstance().init(this);
			LLoadHelper.getInstance().init(this);
			// Each helper gets this activity as listener right after its init, before any of them
			// is started further down.
			LLoadHelper.getInstance().setListener(this);
			LLoginHelper.getInstance().init(this);
			LLoginHelper.getInstance().setListener(this);
			LModuleHelper.getInstance().init(this);
			LKeyboardHelper.getInstance().init(this);
			LogHelper.getInstance().init(this);
			LConfigHelper.getInstance().init(this);
			LDeviceHelper.getInstance().init(this);
			LBadgeHelper.getInstance().init(this);
			LMediaRecorder.getInstance().init(this);
			LMediaPlayer.getInstance().init(this);
			LMediaConfigHelper.getInstance().init(this);
			LEncryptHelper.getInstance().init(this);
			LPushHelper.getInstance().init(this);
			LPushLoaderHelper.getInstance().init(this);
			LFloatWinHelper.getInstance().init(this);
			LConfirmHelper.getInstance().init(this);//初始化确认窗口管理
			LIntentHelper.getInstance().init(this);//初始化意图管理器
			LLoginLaunchHelper.getInstance().init(this);//初始化自登录管理
			LWeexHelper.getInstance().init(this);//初始化weex缓存
			LWebHelper.getInstance().init(this);//初始化web缓存
			LInitHelper.getInstance().init(this);//数据初始化
			LInitHelper.getInstance().setListener(this);
			// Local tables are created right after `LInitHelper` is bound, before its `load` at
			// the end of this method.
			LInitHelper.getInstance().createTable();//创建本地表数据
			LGlobalSearchHelper.getInstance().init(this);//初始化全局查询
			LCallHelper.getInstance().init(this);
			LAsrHelper.getInstance().init(this);
			LResHelper.getInstance().init(this);
			LResHelper.getInstance().setListener(this);
			LAssetHelper.getInstance().init(this);
			LGuiderHelper.getInstance().init(this);//数据导览初始化
			LErrorHelper.getInstance().init(this);//初始化错误数据管理
			LFileHelper.getInstance().init(this);
			
			FrameworkManager.getInstance().initWebView(this, 3);
			
			// The eight event codes handled by `GlobalMsgListener`; other codes reach this
			// activity only through its own overrides.
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.Load, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.ZxingRequest, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.OnStatusBarChange, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.MoveWindow, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.TelCall, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.SmsCall, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.Orientation, msgListener);
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.AsrCall, msgListener);
			
			updateShareScreenFlag();
			UIManager.getInstance().initFontSizeByUserName(this, FrameworkManager.getInstance().getUserName());
			
			LogHelper.getInstance().setUserName(FrameworkManager.getInstance().getUserName());
			LogHelper.getInstance().setResName(FrameworkManager.getInstance().getResourceName());
			LogHelper.getInstance().removeLog(FrameworkManager.getInstance().getLogTimeOut());//清理日志
			
			LTaskHelper.getInstance().init(this);//初始化做事管理
			
			// The client's update, session and network tasks post messages 0, 1 and 4; the update
			// one is gated by `updateFormEnable` when it fires, not here.
			FrameworkManager.getInstance().getClient().addUpdateTask(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(LFActivity.this.updateFormEnable)
					{
						if(LFActivity.this.handler != null)
							LFActivity.this.handler.sendEmptyMessage(0);
					}
				}
			});
			FrameworkManager.getInstance().getClient().addSessionTask(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(LFActivity.this.handler != null)
						LFActivity.this.handler.sendEmptyMessage(1);
				}
			});
			FrameworkManager.getInstance().getClient().addNetTask(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(LFActivity.this.handler != null)
						LFActivity.this.handler.sendEmptyMessage(4);
				}
			});
			
			// Must precede `buildContentView`, which sizes the status bar strip from the stored
			// height.
			resolveStatusBarHeight();//获取系统状态栏高度
			buildContentView();//创建视图
			
			LNetHelper.getInstance().init(this);
			// With `netEnable` false the helper is still initialized, but this activity neither
			// listens to it nor starts it here.
			if(netEnable)
			{
				LNetHelper.getInstance().addListener(this);
				LNetHelper.getInstance().start();
			}
			
			LPingHelper.getInstance().init(this);
			LPingHelper.getInstance().setListener(this);
			LTrackerHelper.getInstance().init(this);//初始化跟踪器
			
			//删除modules目录下的images目录
			FrameworkManager.getInstance().deleteDir(new File(new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append(FrameworkManager.getInstance().getAppdir()).append(File.separator).append("system").append(File.separator).append("modules").append(File.separator).append("images").toString()));
			
			//设置WebView debug模式
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// WebView content debugging is on when either the framework debug flag or the
				// configuration's WebView debug setting is true.
				WebView.setWebContentsDebuggingEnabled(FrameworkManager.getInstance().getDebug() || LConfigHelper.getInstance().getWebViewDebug());
			}

			//开始登录操作 +=========================================//
			LIntentHelper.getInstance().doIntent(intent);//处理启动意图
			FrameworkManager.getInstance().installBaseModule(this);//加载基础模块
			LInitHelper.getInstance().load();
			LResHelper.getInstance().load();
			//end//
		}
		catch (Exception e)
		{
			// Any failure is only logged; the activity stays open in whatever state it reached.
			LogHelper.getInstance().e(getClass(), new StringBuilder("onCreate error: ").append(android.util.Log.getStackTraceString(e)).toString());
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// The heartbeat runs only between `onStart` and `onStop`.
		startHeartbeat();
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStart);//框架通知事件
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Network detection runs only between `onResume` and `onPause`.
		LNetHelper.getInstance().start();//检测网络
		loginIfNeeded();//检查登录状态
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnResume);//框架通知事件
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 退出APP提示
		try
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				//若顶部窗口存在，则清除
				if (FrameworkManager.getInstance().hasVisibleForm())
				{
					FrameworkManager.getInstance().closeTopForm();//清除顶部窗口
					return true;
				}
				else
				{
					//若顶部窗口不存在，则触发back事件每一个监听，由上层根据条件判断是否关闭退出当前窗口
					List<ILKeyBackListener> lkbl = FrameworkManager.getInstance().getKeyBackListeners();
					if(lkbl != null && lkbl.size() > 0)
					{
						int size = lkbl.size();
						// Listeners are asked from last to first, so the one most recently added
						// gets the first chance; the first one returning true consumes the press.
						for(int i = (size - 1); i >= 0; i--)
						{
							ILKeyBackListener curl = lkbl.get(i);
							boolean b = curl.onLKeyBack(keyCode, event);
							if(b){ return true; }//若上层处理的事件则消耗掉back事件
						}
					}
				}

				//默认退出事件处理
				handleBackExit();
				return true;
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause()
	{
		try 
		{
			super.onPause();
			LNetHelper.getInstance().stop();//停止网络检测
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPause);//框架通知事件
		} 
		catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		stopHeartbeat();
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStop);//框架通知事件
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int winwidth = dm.widthPixels;//获取屏幕宽度
			int winheight = dm.heightPixels;//获取屏幕高度
			if (winwidth > 0 && winheight > 0)
			{
				// Listeners get the size change as deltas before the new size is stored. Example:
				// 1080x1920 to 1920x1080 passes (840, -840).
				FrameworkManager.getInstance().changeWinSize(winwidth - FrameworkManager.getInstance().getWinwidth(), winheight - FrameworkManager.getInstance().getWinheight());
				FrameworkManager.getInstance().setWinwidth(winwidth);
				FrameworkManager.getInstance().setWinheight(winheight);
			}
			
			if(newConfig != null)
			{
				if(FrameworkManager.getInstance().getFormIndentEnable())
				{
					//重新处理缩进框体
					if (1 == newConfig.orientation)
					{
						setFormIndent(0, 0, 0, 0);
						if (containerLayout != null)
						{
							containerLayout.setPadding(0, 0, 0, 0);
						}
						FrameworkManager.getInstance().restForms();
					} 
					else if (2 == newConfig.orientation)
					{
						// In landscape the width beyond the height is split into equal side bands.
						// Example: 1920x1080 gives an offset of 840, so 420 on each side, leaving
						// a 1080-wide centered area for forms and body.
						int offset = winwidth - winheight;
						setFormIndent(offset / 2, 0, offset / 2, 0);
						if (containerLayout != null)
						{
							containerLayout.setPadding(offset / 2, 0, offset / 2, 0);
						}
						FrameworkManager.getInstance().restForms();
					}
				}
				else
				{
					// With indenting off, both orientations get zero indent and padding.
					setFormIndent(0, 0, 0, 0);
					if (containerLayout != null)
					{
						containerLayout.setPadding(0, 0, 0, 0);
					}
					FrameworkManager.getInstance().restForms();
				}
			}
			super.onConfigurationChanged(newConfig);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	@Override
	protected void onDestroy()
	{
		try 
		{
			// The destroy event goes out in its own try, so a failing listener does not skip the
			// teardown below.
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnDestroy);//app结束事件
		}
		catch(Exception e)
		{
			LogHelper.getInstance().e(getClass(), new StringBuilder("GlobalEventCode OnDestroy error ").append(android.util.Log.getStackTraceString(e)).toString());
		}
		
		try
		{
			LErrorHelper.getInstance().destroy();
			LCrashHelper.getInstance().destroy();
			LPushHelper.getInstance().destroy();
			unregisterLoadReceiver();
			LMediaRecorder.getInstance().destroy();
			LKeyboardHelper.getInstance().destroy();//释放键盘
			LFloatWinHelper.getInstance().destroy();
			LMediaPlayer.getInstance().destory();
			LPingHelper.getInstance().stop();
			LogHelper.getInstance().stop();
			LNetHelper.getInstance().stop();
			LTrackerHelper.getInstance().stop();
			// `clearCache` runs only after a normal exit; old marked cache is cleaned on every
			// destroy.
			clearCache();
			cleanOldCache();
			LDownloadFileProgressManager.getInstance().OnDestroy();//清空下载文件对象缓存
			
			if(cleanCookiesOnExit)
			{
				FrameworkManager.getInstance().cleanCookies(this);//清空cookie信息存库
			}
			
			//清掉类加载器
			if(getClassLoader() != null)
			{
				new ClassInject().clean((PathClassLoader)getClassLoader());
			}
			
			// The framework is released after all helpers, and the layout listener is removed
			// before the view references are dropped.
			FrameworkManager.getInstance().onDestroy();//释放全局框架
			if(bodyView != null)
			{
				bodyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			bodyView = null;
			mainLayout = null;
		}
		catch(Exception e)
		{
			LogHelper.getInstance().e(getClass(), new StringBuilder("OnDestroy error ").append(android.util.Log.getStackTraceString(e)).toString());
		}
		super.onDestroy();
	}
	
	//获取内容视图
	protected LinearLayout getBodyView()
	{
		// Null before `buildContentView` has run, for example when `onCreate` returned early for a
		// missing login, and after `onDestroy`.
		return bodyView;
	}
	
	//设置水印文字
	protected void setWaterMarkText(String text)
	{
		FrameworkManager.getInstance().setWaterMarkText(text);
	}
	
	//设置水印启用
	protected void setWaterMarkEnable(boolean enable)
	{
		LConfigHelper.getInstance().setWaterMarkEnable(enable);
	}
	
	//获取屏幕密度
	protected float getDensity()
	{
		return FrameworkManager.getInstance().getDensity();
	}
	
	protected int getWidthPixels()
	{
		return FrameworkManager.getInstance().getWinwidth();
	}
	
	protected int getHeightPixels()
	{
		return FrameworkManager.getInstance().getWinheight();
	}
	
	//设置app根目录
	protected void setAppRootDir(String dir)
	{
		FrameworkManager.getInstance().setAppdir(dir);
	}
	
	//获取根目录
	protected String getAppRootDir()
	{
		return FrameworkManager.getInstance().getAppdir();
	}
	
	//显示平台弹窗，指定层级
	protected void showForm(LFView form, int level)
	{
		// A null form is ignored; this overload shows at the given level.
		if(form == null){ return; }
		FrameworkManager.getInstance().showForm(this, form, level);
	}
	
	//显示平台弹窗，默认层级为0
	protected void showForm(LFView form)
	{
		if(form == null){ return; }
		FrameworkManager.getInstance().showForm(this, form, 0);
	}
	
	//显示平台弹窗，默认层级为0
	protected void showForm(LFView form, boolean backKeyClose)
	{
		if(form == null){ return; }
		// The back-key behavior is set on the form before it is shown.
		form.setBackKeyClose(backKeyClose);
		FrameworkManager.getInstance().showForm(this, form, 0);
	}
	
	//显示平台弹窗，指定层级
	protected void showForm(LFView form, int level, boolean backKeyClose)
	{
		if(form == null){ return; }
		form.setBackKeyClose(backKeyClose);
		FrameworkManager.getInstance().showForm(this, form, level);
	}

	//清空全部弹窗
	protected void closeAllForm()
	{
		FrameworkManager.getInstance().closeAllForm();
	}
	
	//按层级关闭弹窗
	protected void closeFormByLevel(int level)
	{
		FrameworkManager.getInstance().closeForm(level, true);
	}
	
	//销毁所有弹窗
	protected void destroyAllForm()
	{
		FrameworkManager.getInstance().destroyAllForm();
	}
	
	//根据level获取弹窗的content容器视图
	protected LinearLayout getFormBodyView(int level)
	{
		return FrameworkManager.getInstance().getFormBodyView(level);
	}
	
	//请求弹窗的宽高尺寸
	protected int getFormWidth(int level)
	{
		return FrameworkManager.getInstance().getFormWidth(level);
	}
	
	protected int getFormHeight(int level)
	{
		return FrameworkManager.getInstance().getFormHeight(level);
	}
	
	protected int getFormBodyHeight(int level)
	{
		return FrameworkManager.getInstance().getBodyHeight(level);
	}
	
	protected int getFormBodyWidth(int level)
	{
		return FrameworkManager.getInstance().getBodyWidth(level);
	}
	
	//设置是否正常退出
	protected void setNormalExit(boolean normal)
	{
		// Kept both here, for `clearCache`, and in `FrameworkManager`.
		normalExit = normal;
		FrameworkManager.getInstance().setNormalExit(normal);
	}
	
	//清除缓存
	protected void clearCache()
	{
		// Both conditions must hold: a normal exit and the framework's clean-on-exit setting for
		// this context.
		if(this.normalExit && FrameworkManager.getInstance().getCleanCacheOnExit(this))
		{
			FrameworkManager.getInstance().clearFileCache(this);
		}
	}
	
	//设置返回键退出标志
	protected void setReturnKeyExitAPP(boolean isExit)
	{
		// Sets the double-back flag directly; true makes the next back press exit immediately.
		this.isExit = isExit;
	}
	
	protected void addILSMsgListener(ILSMsgListener lsl)
	{
		FrameworkManager.getInstance().addILSMsgListener(lsl);
	}
	
	protected void removeILSMsgListener(ILSMsgListener lsl)
	{
		FrameworkManager.getInstance().removeILSMsgListener(lsl);
	}
	
	protected void LSMsgCall(int event, Object... data)
	{
		FrameworkManager.getInstance().LSMsgCall(event, data);
	}
	
	protected void setFormMargin(int l, int t, int r, int b)
	{
		FrameworkManager.getInstance().setFormMargin(l, t, r, b);
	}
	
	protected void setFormIndent(int l, int t, int r, int b)
	{
		FrameworkManager.getInstance().setFormIndent(l, t, r, b);
	}
	
	protected void setExitOnLowMemory(boolean enable){ exitOnLowMemory = enable; }
	
	protected void setBackKeyFinish(boolean enable){ backKeyFinish = enable; }
	
	protected void setStatusBarVisibility(int visibility)
	{
		
	}
	
	protected int getBarHeight()
	{
		// The status bar height cached by `resolveStatusBarHeight`, 0 if it could not be found.
		return FrameworkManager.getInstance().getStatusBarHeight();
	}
	
	protected void setUpdateFormEnable(boolean enable)
	{
		updateFormEnable = enable;
	}
	
	protected void setNetTipsEnable(boolean enable)
	{
		netTipsEnable = enable;
	}
	
	//开启退出时自动清除cookies
	protected void setCleanCookiesOnExit(boolean enable)
	{
		cleanCookiesOnExit = enable;
	}
	
	//设置statusbar文字黑色与白色
	protected void setStatusBarTextColor(StatusBarColor color)
	{
		try
		{
			// Below API 21 nothing changes. From 21 on, `setSystemUiVisibility` replaces every
			// other system UI flag on the decor view with the single value chosen here.
			if(Build.VERSION.SDK_INT >= 21) 
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//关闭半透明主题
				if(color == StatusBarColor.BLACK) 
				{
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
				else if(color == StatusBarColor.WHITE) 
				{
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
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
	
	//设置statusbar的颜色
	protected void setStatusBarBackgroundColor(int color)
	{
		try 
		{
			// From API 21 the real status bar is colored and the custom strip hidden. Below that
			// the status bar is made translucent and the custom strip, sized to the status bar
			// height, shows the color instead.
			if(Build.VERSION.SDK_INT >= 21) 
			{
				if(statusBarView != null)
				{
					statusBarView.setVisibility(View.GONE);
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//关闭半透明主题
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//打开背景区域
				getWindow().setStatusBarColor(color);
			}
			else
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//打开透明全屏主题
				if(statusBarView != null)//通过自定义的statusbar显示色彩样式
				{
					statusBarView.setVisibility(View.VISIBLE);
					statusBarView.setBackgroundColor(color);
				}
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{
			
		}
	}
	
	protected void setFormIndentEnable(boolean enable)
	{
		FrameworkManager.getInstance().setFormIndentEnable(enable);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		try 
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			switch (requestCode)
			{
				// Only request code 1 is handled; other codes do nothing beyond the base call.
				case 1:
					boolean anyDenied = false;
					if (grantResults != null)
					{
						int permission_num = grantResults.length;//首先获取到请求的权限数量
						for (int i = 0; i < permission_num; i++)
						{
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED)//用户拒绝了该权限
							{
								anyDenied = true;
								
								//判断是否勾选"不再提示"，"不再提示"则提示去设置
								boolean y = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
								if(!y)//不再提示，提示跳转到系统设置
								{
									LPermissionHelper.getInstance().startSettings(this);
									return;
								}
							}
						}
					}

					// Denied permissions that may still be asked for are requested again, and the
					// request is not marked finished.
					if (anyDenied)//有权限被拒绝，引导用户开启，再次弹出框体
					{
						LPermissionHelper.getInstance().requestPermission(this);
						return;
					}

					//若全部权限给与,触发log重新设置logger输出存储日志
					if (permissions != null)
					{
						for (String i : permissions)
						{
							if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(i))//若存在此操作
							{
								LogHelper.getInstance().initlog4j();//重新初始化日志配置
								break;
							}
						}
					}

					LPermissionHelper.getInstance().finish();//权限请求结束
					break;

				default:
					break;
			}
		} 
		catch (Exception e) 
		{

		}
		finally
		{

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		try
		{
			// This includes the request code 1 used by `startScan`.
			super.onActivityResult(requestCode, resultCode, intent);
			
			//触发模块内归属的ILSMsgListener监听，让具体模块处理此activityresult
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnActivityResult, new Object[] {requestCode, resultCode, intent});
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		if(msg != null)
		{
			try
			{
				// Codes come from `handleBackExit` (-1), the client's update, session and network
				// tasks (0, 1, 4), `checkTerms` (2) and the heartbeat timer (3).
				if(-1 == msg.what)
				{
					isExit = false;
				}
				else if(msg.what == 0)
				{
					showUpdateForm();
				}
				else if(1 == msg.what)
				{
					onSessionTimeout();
				}
				else if(msg.what == 2)//处理阅读form
				{
					showTermsForm();
				}
				else if(msg.what == 3)//发送登陆心跳
				{
					loginIfNeeded();
				}
				else if(4 == msg.what)//心跳ping
				{
					// Code 4 pings only when pinging is enabled in `LInitHelper`; the result
					// returns through `onLPingFinish`.
					boolean pingEnable = LInitHelper.getInstance().getPingEnable();
					if(pingEnable)
					{
						LPingHelper.getInstance().ping(FrameworkManager.getInstance().getClient().getServerUrl());
					}
				}
			}
			catch(Exception e)
			{
				
			}
		}
		// Always true, so the `Handler`'s own `handleMessage` is never used, unknown codes
		// included.
		return true;
	}
	
	@Override
	public void onNetWorkStateChanged(int state)
	{
		try
		{
			// State 0 asks for the "no network" banner and state 1 asks for it to hide; other
			// states change nothing.
			if(state == 0)//网络状态
			{
				String msg = "网络连接不可用";//无网络
				updateNetTips(true, msg);
			}
			else if(1 == state)
			{
				updateNetTips(false, null);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onNetWorkLevelChanged(int level)
	{
		try
		{
			// Level 2 or below counts as a weak signal. Example: level 2 shows the banner, while
			// level 3 asks to hide it, which only happens if the last ping succeeded.
			if(2 >= level)
			{
				String msg = "网络信号较差";
				updateNetTips(true, msg);
			}
			else
			{
				updateNetTips(false, null);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onInitFinish()
	{
	}
	
	//更新防截屏设置
	@Override
	public void onInitShareScreen()
	{
		// Re-applies the screenshot protection after init reports a new setting.
		updateShareScreenFlag();
	}
	
	//当前设备不允许进入
	@Override
	public void onInitNoEntry()
	{
		Toast.makeText(this, "设备受限", Toast.LENGTH_SHORT).show();
		// Shows "device restricted" and closes the activity.
		finish();//结束程序
	}
	
	@Override
	public void onInitDoPing()
	{
		// Pings the client's server URL; the result arrives in `onLPingFinish`.
		LPingHelper.getInstance().ping(FrameworkManager.getInstance().getClient().getServerUrl());
	}
	
	//初始化数据加载完成
	@Override
	public void onLoadInitFinish(boolean success)
	{
		try 
		{
			if (success)
			{
				// The base module is installed again only on success. Every step after it runs
				// whether init succeeded or not, with the outcome passed to listeners in
				// `InitFinish`.
				FrameworkManager.getInstance().installBaseModule(this);
			}
			
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.InitFinish, new Boolean[]{success});
			
			registerWebService();//注册数据源
			LPushHelper.getInstance().start();
			LPushLoaderHelper.getInstance().start();
			registerLoadReceiver();//注册监听
			LMediaConfigHelper.getInstance().requestData();//自动重新获取媒体配置数据
			LTrackerHelper.getInstance().upload();
			// Runs after the receiver and services are set up; its background work reports back
			// through message 2.
			checkTerms();//检测协议同意上传
			LLoginLaunchHelper.getInstance().load();//自动登录操作
			
			LogHelper.getInstance().uploadLoginLog();
			LogHelper.getInstance().uploadBusinessLog();
			LogHelper.getInstance().uploadErrorLog();
			
			// Resource data is exported only when the framework allows it.
			if(FrameworkManager.getInstance().getExportDatas())//查看是否允许导出数据
			{
				LResHelper.getInstance().export();
			}
		}
		catch(Exception e)
		{
			LogHelper.getInstance().e(getClass(), new StringBuilder("load functions error:").append(android.util.Log.getStackTraceString(e)).toString());
		}
	}

	//登录结束触发
	@Override
	public void onLoginFinish(int code, String description)
	{
		try 
		{
			// Code 1 announces the logged-in user name; any other code restarts the app through
			// `AppFinish`.
			if(1 == code)//登录成功
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnLogin, new String[]{ FrameworkManager.getInstance().getUserName() });//通知登录成功
			}
			else
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new String[]{"restart"});
			}
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{

		}
	}
	
	@Override
	public void onLoadStart()
	{
		if(taskForm != null)
		{
			// Shows the progress form and starts its timer and speed display; `onLoadFinish` stops
			// both and closes the form.
			FrameworkManager.getInstance().showForm(this, taskForm, FormLevel.TaskForm);
			taskForm.startTime();
			taskForm.startSpeed();
		}
	}
	
	@Override
	public void onLoadTask(String task)
	{
		if(taskForm != null)
		{
			taskForm.setTask(task);
		}
	}
	
	@Override
	public void onLoadStep(String step)
	{
		if(taskForm != null)
		{
			taskForm.setStep(step);
		}
	}
	
	@Override
	public void onLoadProcess(long process)
	{
		if(taskForm != null)
		{
			// The progress value is narrowed from `long` to `int` for the form.
			taskForm.setProgress((int)process);
		}
	}
	
	@Override
	public void onLoadCurrent(long current)
	{
		if(taskForm != null)
		{
			taskForm.setCurrentSize(current);
		}
	}
	
	@Override
	public void onLoadTotal(long total)
	{
		if(taskForm != null)
		{
			taskForm.setTotalSize(total);
		}
	}
	
	@Override
	public void onLoadError(String error)
	{
		// The error text is shown and the progress bar reset, but the form stays open until
		// `onLoadFinish`.
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		if(taskForm != null)
		{
			taskForm.setProgress(0);
		}
	}
	
	@Override
	public void onLoadFinish()
	{
		if(taskForm != null)
		{
			taskForm.stopTime();
			taskForm.stopSpeed();
			taskForm.closeForm(false);
		}
	}
	
	@Override
	public void onLPingFinish(int code)
	{
		try
		{
			// `pingFailed` is set before `updateNetTips`, which reads it: 0 clears it and requests
			// a hide, and any other code sets it and shows "cannot reach server".
			if(code == 0)
			{
				pingFailed = false;
				updateNetTips(false, null);
			}
			else
			{
				pingFailed = true;
				updateNetTips(true, "无法连接服务器");
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onResFinish(boolean success)
	{
		// After resource sync, shared code is loaded, with the sync outcome passed along.
		LLoadHelper.getInstance().loadbase(success);//资源同步后通用代码的加载
	}
	
	protected void setOnSessionTimeoutWhatTodo(int action)
	{
		sessionTimeoutAction = action;
	}
	
	//session超时处理
	protected void onSessionTimeout()
	{
		if(FrameworkManager.getInstance().getDebug())
		{
			LogHelper.getInstance().i(getClass(), "do relogin");
		}
		
		// Dispatches on `sessionTimeoutAction`: 0 restarts through `AppFinish`, 1 logs in again
		// without leaving the screen.
		if(sessionTimeoutAction == 0)
		{
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new String[]{ "restart" });//启动登录
		}
		else if(1 == sessionTimeoutAction)
		{
			LLoginHelper.getInstance().login();
		}
	}
	
	@Override
	public void onGlobalLayout()
	{
		try 
		{
			if (mainLayout != null) 
			{
				// Only the height is tracked, from `mainLayout`. Example: shrinking from 1800 to
				// 1000 reports a height change of -800 before storing 1000.
				FrameworkManager.getInstance().changeWinSize(0, mainLayout.getHeight() - FrameworkManager.getInstance().getWinheight());
				FrameworkManager.getInstance().setWinheight(mainLayout.getHeight());
			}
		} 
		catch (Exception e) 
		{
			
		}
	}
	
	/**
	 * Routes framework events to this activity's private helpers. A case that ran returns true; a
	 * case that threw is logged and returns null, and so does any unhandled type.
	 */
	private class GlobalMsgListener implements ILSMsgListener
	{
		public GlobalMsgListener()
		{
			
		}
		
		@Override
		public <T> Object onLSMsg(int type, T... args)
		{
			switch (type)
			{
			
				case GlobalEventCode.ZxingRequest://启动扫一扫
				{
					try 
					{
						// Missing or null arguments become null here, so `startScan` falls back to
						// its default resource name and no charset.
						String resName = (args != null && args.length > 0 && args[0] != null) ? args[0].toString() : null;
						String charset = (args != null && 1 < args.length && args[1] != null) ? args[1].toString() : null;
						startScan(resName, charset);
						return true;
					} 
					catch (Exception e) {
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				case GlobalEventCode.OnStatusBarChange://状态栏色彩
				{
					try
					{
						applyStatusBarOptions(args);
						return true;
					}
					catch(Exception e)
					{
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				case GlobalEventCode.Load://启动模块中心
				{
					try 
					{
						loadModule(args);
						return true;
					} 
					catch (Exception e)
					{
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				case GlobalEventCode.MoveWindow://重新定位,平台内容
				{
					try 
					{
						layoutBody(args);
						return true;
					} 
					catch (Exception e)
					{
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;

				case GlobalEventCode.TelCall://打电话
				{
					try
					{
						// With no arguments nothing is dialed, but the event still counts as
						// handled; a null argument array throws and is only logged.
						if(args.length > 0)
						{
							LDeviceHelper.getInstance().callTel(args[0].toString());
						}
						return true;
					}
					catch(Exception e)
					{
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				case GlobalEventCode.SmsCall://发短信
				{
					try
					{
						if(args.length > 0)
						{
							String tel = args[0].toString();
							// The SMS text is optional; without a second argument null is passed
							// as content.
							String content = 1 < args.length ? args[1].toString() : null;
							LDeviceHelper.getInstance().callSms(tel, content, true);
						}
						return true;
					}
					catch(Exception e)
					{
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				case GlobalEventCode.Orientation://横竖屏
				{
					try 
					{
						// Orientation, speech and module events pass the raw argument array on;
						// each helper checks its own arguments.
						setOrientation(args);
						return true;
					} 
					catch (Exception e) {
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				case GlobalEventCode.AsrCall://语音识别
				{
					try 
					{
						loadAsr(args);
						return true;
					} 
					catch (Exception e) {
						LogHelper.getInstance().e(getClass(), "Global Event type=" + type + "  msg=" + Log.getStackTraceString(e));
					}
				}
				break;
				
				default:
				{
					return null;
				}
			}
			return null;
		}
		
	}
}
