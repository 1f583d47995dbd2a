package com.quarador.android.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LEncryptHelper;
import com.quarador.android.LogHelper;
import com.quarador.android.Dialog.ProgressDialog;

import java.io.File;
import java.io.Serializable;

/**
 * App self-update. check(name) asks the server for the definitions of the update resource
 * (studiov2_app_searchDefine, as module definitions are fetched), takes its APK entry
 * (resourceapptype 3) and compares its appversion with this app's versionCode. When the server's
 * is newer, the APK is downloaded (MD5-checked against resourcecode) and handed to the system
 * installer. The listener hears the outcome on the main thread.
 */
public class LAppUpdate implements Handler.Callback
{
	private static final int APK_TYPE = 3;

	private static final int MSG_PROGRESS_SHOW = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_FINISH = 3;

	private Activity activity = null;
	private String fileProvider = null;
	private IAppUpdateListener listener = null;
	private ProgressDialog dialog = null;
	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	public LAppUpdate(Activity activity)
	{
		this.activity = activity;
		this.fileProvider = FrameworkManager.getInstance().getFileProvider();
	}

	public void setFileProvider(String fileProvider)
	{
		this.fileProvider = fileProvider;
	}

	public void setListener(IAppUpdateListener listener)
	{
		this.listener = listener;
	}

	public void check(final String updateResName)
	{
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				int status = 0;
				String content = null;
				try
				{
					EntityBean apk = getNewerApk(updateResName);
					if (null != apk)
					{
						content = apk.getString("remarks", null);
						File file = download(apk);
						if (null != file && install(file))
						{
							status = -1;
						}
						else
						{
							status = 1;
							content = "新版本更新失败";
						}
					}
				}
				catch (Exception e)
				{
					LogHelper.getInstance().e(getClass(), "LAppUpdate.check error: " + e.getMessage());
				}
				finish(status, content);
			}
		});
	}

	/**
	 * The newest APK definition of the resource when it is newer than this app, else null.
	 */
	private EntityBean getNewerApk(String updateResName) throws Exception
	{
		if (TextUtils.isEmpty(updateResName) || null == activity || null == FrameworkManager.getInstance().getClient())
		{
			return null;
		}
		EntityBean[] beans = FrameworkManager.getInstance().getClient().call("studiov2_app_searchDefine", EntityBean[].class, new Serializable[] { updateResName, null, true });
		EntityBean apk = null;
		if (null != beans)
		{
			for (EntityBean bean : beans)
			{
				if (null != bean && APK_TYPE == bean.getInt("resourceapptype", 0)
						&& (null == apk || bean.getInt("appversion", 0) > apk.getInt("appversion", 0)))
				{
					apk = bean;
				}
			}
		}
		int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		if (null != apk && apk.getInt("appversion", 0) > versionCode && !TextUtils.isEmpty(apk.getString("downloadurl", null)))
		{
			return apk;
		}
		return null;
	}

	/**
	 * Downloads the APK into the app's temp dir; null when the download or its MD5 check fails.
	 */
	private File download(EntityBean apk)
	{
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp");
		if (!dir.isDirectory())
		{
			dir.mkdirs();
		}
		File file = new File(dir, activity.getPackageName() + "_" + apk.getInt("appversion", 0) + ".apk");
		if (file.exists())
		{
			file.delete();
		}
		handler.sendEmptyMessage(MSG_PROGRESS_SHOW);
		boolean ok = FrameworkManager.getInstance().getClient().download(FrameworkManager.getInstance().getServerUrl() + apk.getString("downloadurl", ""), file, new ProcessHandler()
		{
			@Override
			public void onStart(long totalBytes)
			{
			}

			@Override
			public void onProcess(long percent, long bytesDone)
			{
				handler.obtainMessage(MSG_PROGRESS, (int) percent, 0).sendToTarget();
			}

			@Override
			public void onError(String msg, Exception e)
			{
			}

			@Override
			public boolean getCancle()
			{
				return false;
			}

			@Override
			public void onComplete()
			{
			}
		}, null, null);
		String md5 = apk.getString("resourcecode", null);
		if (ok && !TextUtils.isEmpty(md5))
		{
			ok = md5.equals(LEncryptHelper.getInstance().MD5Code(file));
		}
		return ok ? file : null;
	}

	/**
	 * Starts the system installer; false when it can't be started.
	 */
	private boolean install(File file)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(fileProvider))
			{
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider.getUriForFile(activity, fileProvider, file);
			}
			else
			{
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(intent);
			return true;
		}
		catch (Exception e)
		{
			LogHelper.getInstance().e(getClass(), "LAppUpdate.install error: " + e.getMessage());
			return false;
		}
	}

	private void finish(int status, String content)
	{
		Message message = handler.obtainMessage(MSG_FINISH, status, 0, content);
		handler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case MSG_PROGRESS_SHOW:
				if (null == dialog && null != activity && !activity.isFinishing())
				{
					dialog = new ProgressDialog(activity);
					dialog.setTitle("版本更新");
					dialog.setMessage("正在下载新版本，请稍后....");
					dialog.setProgressStyle(1);
					dialog.setCancelable(false);
					dialog.show();
				}
				break;
			case MSG_PROGRESS:
				if (null != dialog)
				{
					dialog.setProgress(msg.arg1);
				}
				break;
			case MSG_FINISH:
				if (null != dialog)
				{
					dialog.onDestroy();
					dialog = null;
				}
				if (null != listener)
				{
					listener.onAppUpdateFinish(msg.arg1, (String) msg.obj);
				}
				break;
		}
		return true;
	}
}
