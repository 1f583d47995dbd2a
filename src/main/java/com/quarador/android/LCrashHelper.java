/*
 * Installs itself as the process-wide uncaught-exception handler: init saves the previous default
 * handler and replaces it, and destroy puts the saved one back. On a crash it logs the stack trace
 * and queues a task through FrameworkManager that uploads the message and shows a toast. It then
 * sleeps five seconds and kills the process. buildErrorMessage turns a Throwable into a
 * timestamped stack trace for both the log line and the upload.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 捕获异常助手
 */
public class LCrashHelper implements Thread.UncaughtExceptionHandler 
{

	private Context                          context        =  null;                              //Context对象.
	private Thread.UncaughtExceptionHandler  defaultHandler = null;                              //系统默认的UncaughtException处理类  
	private final SimpleDateFormat           dateFormat     = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //日期格式.

	//构建
	private String buildErrorMessage(Throwable ex)
	{
		// Builds the time as yyyy-MM-dd HH:mm:ss, a full-width colon, then the full printed stack
		// trace; null input gives null.
		try 
		{
			if (null != ex)
			{
				StringBuffer sb = new StringBuffer();
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				if(null != dateFormat)
				{
					sb.append(dateFormat.format(new Date()) + "：");
				}
				pw.flush();
				pw.close();
				return sb.append(sw.toString()).toString();
			}
		}
		catch (Exception e) 
		{

		}
		finally
		{

		}
		return null;
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * @param throwable
	 * @return true:处理了该异常信息.false:未处理.
	 */
	private boolean uploadCrashLog(final Throwable throwable)
	{
		if(null == throwable)
		{
			return false;
		}
		// Returns true whenever the throwable is non-null, even if queuing the task throws, so
		// true only means the work was handed off, not that the upload succeeded.
		try
		{
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						String message = buildErrorMessage(throwable);
						if(null != message)
						{
							int leap_versionCode = FrameworkManager.getInstance().getLeapVersionCode();
							// A leap version code below 1 selects the older uploadErrorLog2;
							// otherwise the message is logged first and then sent through
							// uploadLog. Either way, a failed upload falls back to logging the
							// message under CRASH.
							if(1 > leap_versionCode) //用老的接口来上传日志.
							{
								if(!LogHelper.getInstance().uploadErrorLog2(message))
								{
									LogHelper.getInstance().e(LogSubType.CRASH, message);
								}
							}
							else //新的上传策略.
							{
								LogHelper.getInstance().e(getClass(), message);
								if(!LogHelper.getInstance().uploadLog(LogType.ERROR, LogSubType.CRASH, message))
								{
									LogHelper.getInstance().e(LogSubType.CRASH, message);
								}
							}
							// Toast needs a Looper on the calling thread, so one is prepared here
							// before the toast is made. If the thread already has a Looper,
							// prepare throws, the exception is swallowed and no toast appears.
							Looper.prepare();
							if(null != context)
							{
								Toast.makeText(context, "程序出现异常，正在提交错误日志.", Toast.LENGTH_LONG).show();
							}
							Looper.loop();
						}
					}
					catch (Exception e)
					{

					}
					finally
					{

					}
				}
			});
		}
		catch (Exception e)
		{

		}
		return true;           
	}

	/**
	 * Call this once: a second call would save this instance as the previous handler, and destroy
	 * would then no longer restore the original one.
	 */
	public synchronized void init(Context context)
	{
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
		Thread.setDefaultUncaughtExceptionHandler(this);  
	}

	private static LCrashHelper instance = null;
	public static synchronized LCrashHelper getInstance()
	{
		if(null == instance)
		{
			instance = new LCrashHelper();
		}
		return instance;
	}

	public void destroy()
	{
		// Restores the process-wide handler saved by init.
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		defaultHandler = null; 
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		try
		{
			String message = buildErrorMessage(throwable);
			Log.e("Quarador", "----------------uncaughtException " + message);
			if((null != thread) && (null != throwable))
			{
				boolean bResult = uploadCrashLog(throwable);
				if(bResult)
				{
					// The five-second pause gives the queued upload and toast time to run before
					// the process is killed.
					SystemClock.sleep(5000); // 如果处理了，等待5秒再退出.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}
				else if(null != defaultHandler)
				{
					//如果没有处理则让系统默认的异常处理器来处理.
					defaultHandler.uncaughtException(thread, throwable);
				}
			}
		}
		catch(Exception ex)
		{
	
		}
		finally
		{
			
		}     
	}

}
