/*
 * Application that configures the framework from manifest meta-data as soon as a base context is
 * attached, then initialises logging and runs an optional security check that exits the process
 * when it fails. onCreate records the start time, registers itself for activity lifecycle
 * callbacks and turns on StrictMode logging in debug builds. It counts started activities, and
 * when the last one stops with the ActivitysInactiveCheck flag on, it shows a toast saying the app
 * is running in the background.
 */
package com.quarador.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

public class LApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Set only from the SecurityCheck meta-data key in initConfig. It defaults to false, so
	 * without that key doSecurityCheck does nothing.
	 */
	private boolean			_securitycheck		= false;
	/**
	 * Counts activities that have started but not yet stopped. When it reaches 0 in
	 * onActivityStopped, no activity is left started.
	 */
	private int				_activitycount		= 0;

	private void initConfig(Context context)
	{
		if (context != null)
		{
			try
			{
				ApplicationInfo ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ainfo != null)
				{
					Bundle bundle = ainfo.metaData;
					if (bundle != null)
					{
						if (bundle.containsKey("RootDir"))
							FrameworkManager.getInstance().setAppdir(bundle.getString("RootDir", null));
						
						// Release set to true turns debug off. If the key is absent,
						// FrameworkManager's debug setting is left unchanged.
						if (bundle.containsKey("Release"))
							FrameworkManager.getInstance().setDebug(!bundle.getBoolean("Release"));

						if (bundle.containsKey("SecurityCheck"))
							_securitycheck = bundle.getBoolean("SecurityCheck");

						if (bundle.containsKey("ServerUrl"))
						{
							String url = bundle.getString("ServerUrl", null);
							if (!TextUtils.isEmpty(url))
							{
								// Release builds always decrypt ServerUrl. Debug builds use it
								// as-is when it starts with http and decrypt it otherwise, so a
								// debug manifest may carry a plain URL.
								if (!FrameworkManager.getInstance().getDebug())
								{
									Global.getInstance().setServerUrl(LEncryptHelper.getInstance().DESDecrypt(url));
								}
								else
								{
									if (!url.startsWith("http"))
									{
										Global.getInstance().setServerUrl(LEncryptHelper.getInstance().DESDecrypt(url));
									}
									else
									{
										Global.getInstance().setServerUrl(url);
									}
								}
							}
						}

						if(bundle.containsKey("ExportDatas"))
							FrameworkManager.getInstance().setExportDatas(bundle.getBoolean("ExportDatas"));

						if(bundle.containsKey("ActivitysInactiveCheck"))
							FrameworkManager.getInstance().setAic(bundle.getBoolean("ActivitysInactiveCheck"));
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private void initLogger(Context context)
	{
		if (context != null)
		{
			try
			{
				LogHelper.getInstance().initlog4j();
			}
			catch (Exception e)
			{
			}
		}
	}

	private void doSecurityCheck(Context context)
	{
		try
		{
			if (_securitycheck)
			{
				if (!FrameworkManager.getInstance().checkSecurity(context))
				{
					System.exit(1);
					throw new Exception("安全检查失败");
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		// initConfig must run before doSecurityCheck because it sets the _securitycheck flag that
		// the check reads.
		super.attachBaseContext(base);
		initConfig(base);
		initLogger(base);
		doSecurityCheck(base);
	}

	@Override
	public void onCreate()
	{
		try
		{
			super.onCreate();
			registerActivityLifecycleCallbacks(this);
			FrameworkManager.getInstance().setStartTime(System.currentTimeMillis());
			// StrictMode only logs violations here. It is enabled just in debug builds on API
			// level 9 (Gingerbread) or later.
			if (FrameworkManager.getInstance().getDebug() && Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT)
			{
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
			}
		}
		catch (Exception e)
		{

		}

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		_activitycount++;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{

	}

	@Override
	public void onActivityPaused(Activity activity)
	{

	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		// The count changes whatever the flag says. Example: A starts (1), B starts (2), A stops
		// (1), B stops (0), so the toast shows once, when B stops.
		_activitycount--;
		if(_activitycount==0) {
			if (FrameworkManager.getInstance().getAic()) {
				Toast.makeText(LApplication.this, LDeviceHelper.getInstance().getAppName() + "进入后台运行", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{

	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{

	}
}
