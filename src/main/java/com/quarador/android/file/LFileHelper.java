/*
 * Downloads files from the app's server client into a folder under external storage, opens local
 * files by handing a VIEW intent to another app, and uploads files or bitmaps back to the server.
 * Downloads take one of three routes: getFile blocks its caller while a background thread runs the
 * download and signals through _mLock, getAsynFile returns at once and later hands the path to
 * LFileHelperListener through the Handler made in the constructor, and getFileLocationPath
 * downloads on the caller's thread. Each route first validates its arguments, checks the SD card,
 * creates the folder and may reuse an already saved file. All routes share the instance fields for
 * URL, folder, name, result path and cancel flag, so calls on one instance must not overlap.
 */
package com.quarador.android.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.Dialog.ProgressDialog;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * Keeps per-download state in fields shared by the caller thread, the download thread and the
 * progress dialog's key listener; run() is the body of the blocking download thread and onKey
 * turns the back key into a cancel request.
 */
@Deprecated
public class LFileHelper implements Runnable, DialogInterface.OnKeyListener {
	/**
	 * Used for toasts, dialogs, activity launches and package queries; when the PDF priority is 1
	 * it must be an Activity, since openFile casts it.
	 */
	private Context _context = null;
	/**
	 * Monitor shared by getFile and run(): run() holds it for the whole download, so getFile can
	 * only leave its wait after the download ends.
	 */
	private Object _mLock = new Object();
	/**
	 * Stays null until the download thread has prepared its Looper; getFile waits for this to
	 * become non-null.
	 */
	private Looper _mLooper = null;
	private ProgressDialog _dialog = null;
	/**
	 * Set by onKey on the back key and reset at the start of each download; the download client
	 * polls it through getCancle, and the async result is dropped while it is true.
	 */
	private boolean iscancle = false;
	/**
	 * Result path written by the download callbacks; null means no file, whether from bad input,
	 * an error or a client failure.
	 */
	private String _retfilepath = null;
	private String _fileurl = null;
	/**
	 * Replaced in the constructor by the framework's app directory; createDir joins it with the
	 * folder name.
	 */
	private String _rootDir = "BAOA";
	/**
	 * Folder relative to the external storage root, as returned by createDir, e.g. "appdir/docs".
	 */
	private String _locDir = null;
	/**
	 * File name inside _locDir, used both for the saved-file lookup and as the download target.
	 */
	private String _reName = null;
	/**
	 * True only when the last getFile, getAsynFile or getFileLocationPath call found the file
	 * already on storage instead of downloading it.
	 */
	private boolean _isLocFile = false;

	private LFileHelperListener lFileHelperListener;
	private Handler handler;

	/**
	 * 1 makes PDFs try the explicit viewer first and makes openFile start activities for a result;
	 * any other value uses plain startActivity.
	 */
	private int _pdfViewPriority = 0;
	
	private OnWpsListener _wpsListener = null;
	private String _wpsFilePath = null;

	/**
	 * The Handler binds to the Looper of the constructing thread, so the helper must be built on a
	 * thread that has one, and async results are delivered back on that thread.
	 */
	public LFileHelper(Context context) {
		_context = context;
		handler = new Handler();
		_rootDir = FrameworkManager.getInstance().getAppdir();
	}

	public void setlFileHelperListener(LFileHelperListener lFileHelperListener) {
		this.lFileHelperListener = lFileHelperListener;
	}
	
	public boolean IsLocFile()
	{
		return _isLocFile;
	}

	public void setOnWpsListener(OnWpsListener listener)
	{
		_wpsListener = listener;
	}
	
	/**
	 * Drops every reference the helper holds, including the lock and the context; no other method
	 * should run on this instance afterwards, since the download and open paths use those fields.
	 */
	public void OnDestroy()
	{
		_wpsFilePath = null;
		_wpsListener = null;
		if (_dialog != null)
			_dialog.onDestroy();
		_dialog = null;
		_mLock = null;
		_mLooper = null;
		_retfilepath = null;
		_fileurl = null;
		_rootDir = null;
		_locDir = null;
		_reName = null;
		_context = null;
	}
	
	public void setPdfPriority(int priority)
	{
	    _pdfViewPriority = priority;
	}

	/**
	 * Downloads with a progress dialog, or reuses the saved file when isLocal is set and it
	 * exists, then opens it; returns false and shows a download-failed toast when no path comes
	 * back, and false on any exception.
	 */
	public boolean openFile(String urlstr, String dirName, String namePefix, boolean isLocal) {
		boolean ret = false;
		String path = null;
		try
		{
			path = getFile(urlstr, dirName, namePefix, isLocal);
			if (path != null && !"".equals(path))
			    ret = openFile(path);
			else
				Toast.makeText(_context, "文件下载失败", Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			ret = false;
		}finally
		{
			path = null;
		}
		return ret;
	}
	
	/**
	 * Like the isLocal overload but always downloads with a dialog; returns false without a toast
	 * when the context is gone or the name is empty.
	 */
	public boolean openFile(String urlstr, String dirName, String namePefix) {
		boolean ret = false;
		String path = null;
		boolean ok = true;
		try
		{
			if (_context == null)
				ok = false;
			if (ok)
				ok = (namePefix == null || "".equals(namePefix)) ? false : true;
			if (ok)
			{
				path = getFile(true, urlstr, dirName, namePefix);
				ok = (path == null || "".equals(path)) ? false : true;
				if (ok)
				    ret = openFile(path);
				else
					Toast.makeText(_context, "文件下载失败", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			ret = false;
		}finally
		{
			path = null;
		}
		return ret;
	}
	
	/**
	 * Same checks as the overload above, with the caller choosing whether the progress dialog is
	 * shown.
	 */
	public boolean openFile(boolean showDialog, String urlstr, String dirName, String namePefix) {
		boolean ret = false;
		String path = null;
		boolean ok = true;
		try
		{
			if (_context == null)
				ok = false;
			if (ok)
				ok = (namePefix == null || "".equals(namePefix)) ? false : true;
			if (ok)
			{
				path = getFile(showDialog, urlstr, dirName, namePefix);
				ok = (path == null || "".equals(path)) ? false : true;
				if (ok)
				    ret = openFile(path);
				else
					Toast.makeText(_context, "文件下载失败", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			ret = false;
		}finally
		{
			path = null;
		}
		return ret;
	}

	/**
	 * Opens an existing file in whichever app the extension-based intent resolves to. Returns
	 * false for an empty path, a missing context, a missing file, or any launch exception such as
	 * no matching app; the do-while runs exactly once.
	 */
	public boolean openFile(String filepath) {
		boolean ok = true;
		boolean ret = false;
		Intent intent = null;
		File file = null;
		try
		{
			if (filepath == null || "".equals(filepath))
				return false;
			if (_context == null)
				return false;
			do
			{
				file = new File(filepath);
				ok = file.exists();
				if (!ok)
					return false;
				intent = getIntent(file);
				ok = (intent == null) ? false : true;
				if (!ok)
					return false;
				// startActivityForResult needs an Activity, so with priority 1 a non-Activity
				// context raises ClassCastException and the method returns false.
				if (1 == _pdfViewPriority)
				    ((Activity) _context).startActivityForResult(intent, 2);
				else
					_context.startActivity(intent);
				ret = true;
				break;
			}while(true);
		}catch (Exception e) {
			return false;
		}finally
		{
			file = null;
			intent = null;
		}
		return ret;
	}
	
	/**
	 * Launches the office app component built by getWpsFileIntent for an existing file and records
	 * the path after a successful start; a launch failure, such as that app not being installed,
	 * shows a toast asking to install it.
	 */
	public void openFileByWps(String filepath, String openMode) {
		boolean ok = true;
		Intent intent = null;
		File file = null;
		try
		{
			if (_context == null)
				return;
			if (filepath == null || "".equals(filepath))
				return;
			do
			{
				file = new File(filepath);
				ok = file.exists();
				if (!ok)
					return;
				intent = getWpsFileIntent(file, openMode);
				ok = (intent == null) ? false : true;
				if (!ok)
					return;
				_context.startActivity(intent);
				_wpsFilePath = filepath;
				break;
			}while(true);
		}catch (Exception e) {
			Toast.makeText(_context, "请安装金山WPS Office", Toast.LENGTH_SHORT).show();
		}finally
		{
			file = null;
			intent = null;
		}
	}
	/**
	 * True only when external storage reports MEDIA_MOUNTED; otherwise shows a no-SD-card toast.
	 */
	private boolean checkSD() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(_context, "未检测到SDCard", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Creates <external storage>/<_rootDir>/<folder> if absent and returns the relative part, e.g.
	 * root "appdir" and folder "docs" give "appdir/docs". Returns null for an empty folder or on
	 * an exception.
	 */
	private String createDir(String folder) {
		File file = null;
		try
		{
			if (folder == null || "".equals(folder))
				return null;
			file = new File(Environment.getExternalStorageDirectory(), _rootDir + "/" + folder);
			if (!file.exists())
				file.mkdirs();
			return _rootDir + "/" + folder;
		}catch (Exception e) {
			return  null;
		}finally
		{
			file = null;
		}
	}

	/**
	 * No dialog and no reuse of a saved file: always downloads, blocking the caller.
	 */
	public String getFile(String urlstr, String dirName, String namePefix) {
		return getFile(false, urlstr, dirName, namePefix, false);
	}
	
	/**
	 * Blocks the caller and always downloads, ignoring any saved copy.
	 */
	public String getFile(boolean showDialog, String urlstr, String dirName, String namePefix)
	{
		return getFile(showDialog, urlstr, dirName, namePefix, false);
	}

	/**
	 * Shows the progress dialog and blocks the caller.
	 */
	public String getFile(String urlstr, String dirName, String namePefix, boolean isLocal) {
		return getFile(true, urlstr, dirName, namePefix, isLocal);		
	}
	
	/**
	 * Starts a background download with the progress dialog; see the five-argument form for the
	 * return value and callback.
	 */
	public String getAsynFile(String urlstr, String dirName, String namePefix, boolean isLocal) {
		return getAsynFile(true, urlstr, dirName, namePefix, isLocal);		
	}

	/**
	 * Blocking download. After validating the inputs and preparing the folder, it either returns
	 * the saved file's absolute path (isLocal set and the file exists) or starts the download
	 * thread, waits until it finishes, and returns _retfilepath. Any empty argument, an unmounted
	 * card or a failed folder gives null.
	 */
	public String getFile(boolean showDialog, String urlstr, String dirName, String namePefix, boolean isLocal) {
		boolean ok = true;
		String ret = null;
		File file = null;
		try
		{
			// Cleared before the thread starts so the wait below cannot be satisfied by a Looper
			// left from an earlier download.
			_mLooper = null;
			_retfilepath = null;
			ok = (urlstr == null || "".equals(urlstr)) ? false : true;
			if (ok == false)
				return null;
			ok = (dirName == null || "".equals(dirName)) ? false : true;
			if (ok == false)
				return null;
			ok = namePefix == null || "".equals(namePefix) ? false : true;
			if (ok == false)
				return null;
			ok = checkSD();
			if (ok == false)
				return null;
			_locDir = createDir(dirName);
			ok = (_locDir == null || "".equals(_locDir)) ? false : true;
			if (ok == false)
				return null;


			// Any dialog from a previous call is cancelled before this call's state is written.
			if (_dialog != null)
				_dialog.cancel();
			_dialog = null;
			_fileurl = urlstr;
			_reName = namePefix;
			_isLocFile = false;
			if (isLocal)
			{
				// Unlike the async paths, the name is used as given, with no character
				// replacement, for both the lookup and the download.
				file = new File(Environment.getExternalStorageDirectory(), _locDir + "/" + namePefix);
				ok = file.exists();
				if (ok)
				{
					_isLocFile = true;
					ret = file.getAbsolutePath();
				}
			}
			if (ret != null && "".equals(ret) == false)
				return ret;
			else
				ret = null;
			if (showDialog)
			{
				_dialog = new ProgressDialog(_context);
				_dialog.setOnKeyListener(this);
				_dialog.setTitle("文件下载");
				_dialog.setProgressStyle(1);
				_dialog.setMessage("正在下载数据，请稍后....");
			}

			// Low-priority background thread whose body is run(); it reads _fileurl, _locDir and
			// _reName set just above.
			Thread thread = new Thread(null, this, "downloadfileBackground");
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			// the background thread holds the lock for the whole download
			synchronized(_mLock)
			{
				// Either order works. If run() gets the lock first, this block enters only after
				// the download, with _mLooper already set. If this block gets it first, wait()
				// releases the lock to run(), and the notify from run() wakes this loop once the
				// download is over. The loop also absorbs spurious wakeups and interruptions.
				while (_mLooper == null)
				{
					try
					{
						_mLock.wait();
					}catch (InterruptedException ex) {}
				}
			}
			ret = _retfilepath;
		}catch (Exception e) {
			ret = null;
		}finally
		{
			// The dialog is dismissed on every exit from the try block.
			if (_dialog != null)
				_dialog.dismiss();
			_dialog = null;
		}
		return ret;
	}

	/**
	 * Runs only inside run() while _mLock is held, which the notify in finally requires; called
	 * without the lock, that notify would throw IllegalMonitorStateException.
	 */
	private void downloadFile() {
		boolean ok = true;
		try
		{
			_retfilepath = null;
			iscancle = false;
			do
			{
				ok = (_fileurl != null && "".equals(_fileurl) == false) ? true : false;
				if (!ok)
					return;
				if (_dialog != null)
					_dialog.show();
				final File file = new File(Environment.getExternalStorageDirectory(), _locDir + "/" + _reName);
				// The client reports through the callbacks: onComplete sets the result path,
				// onError clears it, onProcess moves the dialog's progress, and getCancle lets the
				// client stop after the back key. A false return also clears the result.
				ok = Global.getInstance().getClient().download(_fileurl, file, new ProcessHandler() {

					@Override
					public void onComplete() {
						_retfilepath = file.getPath();
					}

					@Override
					public boolean getCancle() {
						return iscancle;
					}

					@Override
					public void onError(String str, Exception e) {
						_retfilepath = null;
					}

					@Override
					public void onProcess(long curprocess, long totalsize) {
						if (_dialog != null)
							_dialog.setProgress((int) curprocess);
					}

					@Override
					public void onStart(long totalsize) {
					}
					
				}, null, null);
				if (ok == false)
					_retfilepath = null;
			}while(false);
		}catch (Exception e) {
			_retfilepath = null;
		}finally
		{
			_mLock.notify();
		}
	}
	
	/**
	 * Non-blocking download. When isLocal is set and the saved file exists, it passes the path to
	 * the listener and also returns the absolute path. Otherwise it returns null at once, and the
	 * listener later receives the downloaded path, or null on failure, on the Handler's thread.
	 * Invalid input or any exception returns null with no callback.
	 */
	public String getAsynFile(boolean showDialog, String urlstr, String dirName, String namePefix, boolean isLocal) {
		try
		{
	    	boolean ok = true;
			_mLooper = null;
			_retfilepath = null;
			ok = (urlstr == null || "".equals(urlstr)) ? false : true;
			if (ok == false)
				return null;
			ok = (dirName == null || "".equals(dirName)) ? false : true;
			if (ok == false)
				return null;
			ok = namePefix == null || "".equals(namePefix) ? false : true;
			if (ok == false)
				return null;
			ok = checkSD();
			if (ok == false)
				return null;
			_locDir = createDir(dirName);
			ok = (_locDir == null || "".equals(_locDir)) ? false : true;
			if (ok == false)
				return null;


			if (_dialog != null)
				_dialog.cancel();
			_dialog = null;
			_fileurl = urlstr;
			// The download target replaces '*', '\' and '?' with '-', so "a?b.pdf" is saved as
			// "a-b.pdf". The local lookup below uses the same replaced name.
			_reName = namePefix.replace("*", "-").replace("\\", "-").replace("?", "-");
			_isLocFile = false;
			if (isLocal)
			{
				File file = new File(Environment.getExternalStorageDirectory(), _locDir + "/" + _reName);
				if (file.exists())
				{
					_isLocFile = true;
					if(lFileHelperListener != null)
					lFileHelperListener.onLFile(file.getPath());
					return file.getAbsolutePath();
				}
			}
			// The dialog is shown here on the calling thread and cancelled from the Handler when
			// the download ends.
			if (showDialog)
			{
				_dialog = new ProgressDialog(_context);
				_dialog.setOnKeyListener(this);
				_dialog.setTitle("文件下载");
				_dialog.setCanceledOnTouchOutside(false);
				_dialog.setProgressStyle(1);
				_dialog.setMessage("正在下载数据，请稍后....");
				_dialog.show();
			}
			// loadFileAsynRunning wraps asynDownloadFile so that an exception escaping it is only
			// printed.
			new Thread(null, loadFileAsynRunning, "downloadfileBackground").start();
		}catch (Exception e) {
		}
		return null;
	}
	
	private Runnable loadFileAsynRunning = new Runnable() {
		public void run() {
			try {
				asynDownloadFile();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Same download flow as downloadFile but without the lock; it signals completion by posting to
	 * handler instead.
	 */
	private void asynDownloadFile() {
       	boolean ok = true;
		try
		{
			_retfilepath = null;
			iscancle = false;
			do
			{
				ok = (_fileurl != null && "".equals(_fileurl) == false) ? true : false;
				if (!ok)
					return;
				if (_dialog != null)
					_dialog.show();
				final File file = new File(Environment.getExternalStorageDirectory(), _locDir + "/" + _reName);
				ok = Global.getInstance().getClient().download(_fileurl, file, new ProcessHandler() {

					@Override
					public void onComplete() {
						_retfilepath = file.getPath();
					}

					@Override
					public boolean getCancle() {
						return iscancle;
					}

					@Override
					public void onError(String str, Exception e) {
						_retfilepath = null;
					}

					@Override
					public void onProcess(long curprocess, long totalsize) {
						if (_dialog != null)
							_dialog.setProgress((int) curprocess);
					}

					@Override
					public void onStart(long totalsize) {
					}
					
				}, null, null);
				if (ok == false)
					_retfilepath = null;
			}while(false);
		}catch (Exception e) {
			_retfilepath = null;
		}finally
		{
			// report the result on the thread that created this helper
			if(handler != null)
			{
				handler.post(new Runnable() {
					public void run() {
						
						// A back-key cancel suppresses the callback, so the listener never hears
						// about a cancelled download, but the dialog is still cancelled.
						if(lFileHelperListener != null && !iscancle)
							lFileHelperListener.onLFile(_retfilepath);
						if (_dialog != null)
							_dialog.cancel();
					}
				});
			}
        }
	}

	/**
	 * Same validation, name cleanup and saved-file lookup as getAsynFile, but it downloads on the
	 * calling thread with no dialog and returns the path, or null on failure. The listener is
	 * called only when a saved file is reused, not after a download.
	 */
	public String getFileLocationPath(String urlstr, String dirName, String namePefix, boolean isLocal) {
		boolean ok = true;
		File file = null;
		_mLooper = null;
		_retfilepath = null;
		ok = (urlstr == null || "".equals(urlstr)) ? false : true;
		if (ok == false)
			return null;
		ok = (dirName == null || "".equals(dirName)) ? false : true;
		if (ok == false)
			return null;
		ok = namePefix == null || "".equals(namePefix) ? false : true;
		if (ok == false)
			return null;
		ok = checkSD();
		if (ok == false)
			return null;
		_locDir = createDir(dirName);
		ok = (_locDir == null || "".equals(_locDir)) ? false : true;
		if (ok == false)
			return null;


		// _dialog stays null from here on, so the show and progress calls below do nothing.
		if (_dialog != null)
			_dialog.cancel();
		_dialog = null;
		_fileurl = urlstr;
		// Same '*', '\' and '?' to '-' replacement as getAsynFile, so both methods find the same
		// saved file.
		_reName = namePefix.replace("*", "-").replace("\\", "-").replace("?", "-");
		_isLocFile = false;
		if (isLocal)
		{
			file = new File(Environment.getExternalStorageDirectory(), _locDir + "/" + _reName);
			ok = file.exists();
			if (ok)
			{
				_isLocFile = true;
				if(lFileHelperListener != null)
				lFileHelperListener.onLFile(file.getPath());
				return file.getAbsolutePath();
			}
		}

		try
		{
			_retfilepath = null;
			iscancle = false;
			do
			{
				ok = (_fileurl != null && "".equals(_fileurl) == false) ? true : false;
				if (!ok)
					return null;
				if (_dialog != null)
					_dialog.show();
				final File _file = new File(Environment.getExternalStorageDirectory(), _locDir + "/" + _reName);
				ok = Global.getInstance().getClient().download(_fileurl, _file, new ProcessHandler() {

					@Override
					public void onComplete() {
						_retfilepath = _file.getPath();
					}

					@Override
					public boolean getCancle() {
						return iscancle;
					}

					@Override
					public void onError(String str, Exception e) {
						_retfilepath = null;
					}

					@Override
					public void onProcess(long curprocess, long totalsize) {
						if (_dialog != null)
							_dialog.setProgress((int) curprocess);
					}

					@Override
					public void onStart(long totalsize) {
					}
				}, null, null);
				if (ok == false)
				_retfilepath = null;
			}while(false);
		}catch (Exception e) {
			_retfilepath = null;
		}
		return _retfilepath;
	}
	
	/**
	 * File.lastModified gives 0 for a file that does not exist; -1 comes back only when an
	 * exception is thrown, such as for a null name.
	 */
	public long getLastModify(String fileName)
	{
	    long ret = -1;
	    File file = null;
	    try
	    {
	        file = new File(fileName);
	        ret = file.lastModified();
	    }catch (Exception ex) {
	    }finally
	    {
	        file = null;
	    }
	    return ret;
	}
	/**
	 * Builds an explicit VIEW intent for the office app's start activity, passing the open mode
	 * and its other settings as extras; returns null for a missing file or on any exception.
	 */
	private Intent getWpsFileIntent(File file, String openMode)
	{
	    Intent intent = null;
	    Uri uri = null;
	    Bundle bundle = null;
	    try
	    {
	        if (file == null)
	            return null;
	        if (false == file.exists())
	            return null;
	        do
	        {
	            intent = new Intent();
	            bundle = new Bundle();
	            bundle.putString("OpenMode", openMode);
	            bundle.putBoolean("SendCloseBroad", true);
	            bundle.putString("ThirdPackage", "com.quarador.android.file.wps");
                bundle.putBoolean("ClearBuffer", true);
                bundle.putBoolean("ClearTrace", true);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setAction("android.intent.action.VIEW");
	            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
	            uri = Uri.fromFile(file);
	            if (uri == null)
	                return null;
	            intent.setData(uri);
	            intent.putExtras(bundle);
	            break;
	        }while(true);
	    }catch (Exception ex) {
	        return null;
	    }finally
	    {
	        uri = null;
	        bundle = null;
	    }
	    return intent;
	}
	private Intent getIntent(File file) {
		boolean ok = true;
		Intent intent = null;
		String str = null;
		try
		{
			if (file == null)
				ok = false;
			if (ok)
			{
				ok = file.exists();
				if (ok)
				{
					str = file.getName().substring(file.getName().lastIndexOf(".") + 1,file.getName().length());
					do
					{
						ok = str.equals("m4a") || str.equals("mp3") || str.equals("mid") || str.equals("xmf") || str.equals("ogg") || str.equals("wav");
						if(ok) {intent = getAudioFileIntent(file);break;}
						ok = str.equals("3gp") || str.equals("mp4");
						if(ok) {intent = getAudioFileIntent(file);break;}
						ok = str.equals("jpg") || str.equals("gif") || str.equals("png") || str.equals("jpeg") || str.equals("bmp");
						if(ok) {intent = getImageFileIntent(file);break;}
						ok = str.equals("apk");
						if(ok) {intent = getApkFileIntent(file);break;}
						ok = str.equals("ppt") || str.equals("pptx");
						if(ok) {intent = getPptFileIntent(file);break;}
						ok = str.equals("xls") || str.equals("xlsx");
						if(ok) {intent = getExcelFileIntent(file);break;}
						ok = str.equals("doc") || str.equals("docx");
						if(ok) {intent = getWordFileIntent(file);break;}
						ok = str.equals("pdf");
						if(ok) {
					        if (1 == _pdfViewPriority)
					        {
					            // prefer the Eben PDF viewer when it is installed
					            intent = getEbenPdfFileIntent(file);
					            if (intent != null)
					            {
					                do
					                {
					                   // MATCH_DEFAULT_ONLY limits the query to activities
					                   // accepting the DEFAULT category, which the explicit intent
					                   // carries; a null or empty result falls through to the
					                   // generic intent below.
					                   List<ResolveInfo> resolveInfos = _context.getPackageManager()
					                                                            .queryIntentActivities(intent, 
					                                                                                   PackageManager.MATCH_DEFAULT_ONLY);
	                                   if (resolveInfos != null && resolveInfos.size() > 0)
	                                       return intent;
	                                   break;
					                }while(true);
	                            }
					        }
				            // Reached for every PDF when the priority is not 1, or when the
				            // explicit viewer cannot be resolved.
				            intent = getPdfFileIntent(file);
				            break;
						}
						ok = str.equals("chm");
						if(ok) {intent = getChmFileIntent(file);break;}
						ok = str.equals("txt");
						if(ok) {intent = getTextFileIntent(file);break;}
						intent = getAllIntent(file);
						break;
					}while(false);
				}
			}
		}catch (Exception expObject) {
			intent = null;
		}finally
		{
			str = null;
		}
		return intent;
	}
	private Intent getAllIntent(File file)
	{
	    Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "*/*");
        return intent;
	}
	private Intent getApkFileIntent(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}

	@SuppressWarnings("unused")
	private Intent getVideoFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(Uri.fromFile(file), "video/*");
		return intent;
	}

	/**
	 * Audio intents carry CLEAR_TOP rather than the NEW_TASK flag the document intents use.
	 */
	private Intent getAudioFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(Uri.fromFile(file), "audio/*");
		return intent;
	}

	private Intent getImageFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		return intent;
	}

	private Intent getPptFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
		return intent;
	}

	private Intent getExcelFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
		return intent;
	}

	private Intent getWordFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/msword");
		return intent;
	}

	private Intent getChmFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/x-chm");
		return intent;
	}

	/**
	 * The second setDataAndType replaces the first, so the intent carries text/plain.
	 */
	private Intent getTextFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/x-chm");
		intent.setDataAndType(uri, "text/plain");
		return intent;
	}
	
	/**
	 * Targets one viewer component by class name and has no NEW_TASK flag. It is only used when
	 * the PDF priority is 1, so openFile starts it with startActivityForResult from the Activity.
	 */
	private Intent getEbenPdfFileIntent(File file)
	{
	    Intent intent = new Intent();
	    intent.setAction("android.intent.action.VIEW");
	    intent.addCategory("android.intent.category.DEFAULT");
	    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
	    intent.putExtra("IS_OA", true);
	    intent.setClassName("com.ebensz.pdf.droid", "com.ebensz.pdf.droid.pdfsign.droid.PdfViewerActivity");
	    return intent;
	}

	private Intent getPdfFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		return intent;
	}

	/**
	 * Sends the bitmap with a query of "rt=o&path=" plus the encoded server path and returns true
	 * only if the reply contains "result:true". A null bitmap, an empty reply or any exception,
	 * including one from a null namePath, gives false.
	 */
	public boolean uploadBitmap(Bitmap bitmap, String fileName, String namePath, boolean flag) {
		boolean ok = true;
		boolean ret = false;
		String rd = null;
		try
		{
			do
			{
				ok = (bitmap == null) ? false : true;
				if (!ok)
					return ret;
				rd = Global.getInstance().getClient().uploadBitmap(bitmap, fileName, "rt=o&path=" + URLEncoder.encode(namePath));
				ok = (rd == null || "".equals(rd)) ? false : true;
				if (!ok)
					return ret;
				ok = (rd.indexOf("result:true") != -1) ? true : false;
				if (!ok)
					return ret;
				ret = true;
			}while(false);
		}catch (Exception e) {
			ret = false;
		}finally
		{
			rd = null;
		}
		return ret;
	}

	/**
	 * filePath is the local file to send and namePath is the server path.
	 */
	public boolean upLoadFile(String filePath, String namePath) {
		boolean ok = true;
		boolean ret = false;
		String rd = null;
		File file = null;
		try
		{
			do
			{
				// ok is true here for an empty path, the reverse of the other checks, so an empty
				// path returns false.
				ok = (filePath == null || "".equals(filePath)) ? true : false;
				if (ok)
					return ret;
				file = new File(filePath);
				ok = file.exists();
				if (!ok)
					return ret;
				// The server path goes URL-encoded into the query; success is decided by the reply
				// text checked below.
				rd = Global.getInstance().getClient().uploadFile(file, "rt=o&path=" + URLEncoder.encode(namePath));
				ok = (rd == null || "".equals(rd)) ? false : true;
				if (!ok)
					return ret;
				ok = (rd.indexOf("result:true") != -1) ? true : false;
				if (!ok)
					return ret;
				ret = true;
			}while(false);
		}catch (Exception e) {
			ret = false;
		}finally
		{
			rd = null;
			file = null;
		}
		return ret;
	}
    /**
     * Posts the local file at filePath to the overwrite endpoint, with namePath as namedpath and
     * the business key as name. It returns true only for a reply containing "result:true".
     */
    public boolean uploadFileByOverWrite(String filePath, String namePath, String flowInstBusinessKey)
    {
        boolean ok = true;
        boolean ret = false;
        String rd = null;
        File file = null;
        try
        {
            do
            {
                ok = (filePath == null || "".equals(filePath)) ? true : false;
                if (ok)
                    return ret;
                file = new File(filePath);
                ok = file.exists();
                if (!ok)
                    return ret;
                // The full URL is built from the server URL, so namePath and the key must be
                // non-null for URLEncoder; a null makes the method return false.
                rd = Global.getInstance().getClient().uploadFile(Global.getInstance().getServerUrl() + "logic/WFSaveFile_Overwrite?namedpath=" + URLEncoder.encode(namePath) + "&name=" + URLEncoder.encode(flowInstBusinessKey), file);
                ok = (rd == null || "".equals(rd)) ? false : true;
                if (!ok)
                    return ret;
                // A reply without the marker breaks out with ret still false.
                ok = (rd.indexOf("result:true") != -1) ? true : false;
                if (!ok)
                {
                   break;
                }
                ret = true;
            }while(false);
        }catch (Exception e) {
            ret = false;
        }finally
        {
            rd = null;
            file = null;
        }
        return ret;
    }
    
    /**
     * Adds attachment fields to the overwrite request when flowInstBusiness, flowInstId, id and
     * fName are all non-empty. If any of them is empty, the request goes to the three-argument
     * form and its result is returned.
     */
    public boolean uploadFileByOverWrite(String filePath
                                       , String namePath
                                       , String flowInstBusinessKey
                                       , String flowInstBusiness
                                       , String flowInstId
                                       , String id
                                       , String fName)
    {
        boolean ok = true;
        boolean ret = false;
        String rd = null;
        File file = null;
        try
        {
            do
            {
                // without the attachment ids fall back to the plain overwrite upload
                ok = (flowInstBusiness == null || "".equals(flowInstBusiness)) ? false : true;
                if (ok == false)
                {
                    ret = uploadFileByOverWrite(filePath, namePath, flowInstBusinessKey);
                    break;
                }
                ok = (flowInstId == null || "".equals(flowInstId)) ? false : true;
                if (ok == false)
                {
                    ret = uploadFileByOverWrite(filePath, namePath, flowInstBusinessKey);
                    break;
                }
                ok = (id == null || "".equals(id)) ? false : true;
                if (ok == false)
                {
                    ret = uploadFileByOverWrite(filePath, namePath, flowInstBusinessKey);
                    break;
                }
                ok = (fName == null || "".equals(fName)) ? false : true;
                if (ok == false)
                {
                    ret = uploadFileByOverWrite(filePath, namePath, flowInstBusinessKey);
                    break;
                }
                ok = (filePath == null || "".equals(filePath)) ? true : false;
                if (ok)
                    return ret;
                file = new File(filePath);
                ok = file.exists();
                if (!ok)
                    return ret;
                // Parameter mapping: flowInstBusiness becomes attbusinessid, flowInstId
                // attentryid, id attid, and fName attcategory, all URL-encoded.
                rd = Global.getInstance().getClient().uploadFile(Global.getInstance().getServerUrl() + "logic/WFSaveFile_Overwrite?namedpath=" + URLEncoder.encode(namePath) + "&name=" + URLEncoder.encode(flowInstBusinessKey) + "&attbusinessid=" + URLEncoder.encode(flowInstBusiness) + "&attentryid=" + URLEncoder.encode(flowInstId) + "&attid=" + URLEncoder.encode(id) + "&attcategory=" + URLEncoder.encode(fName), file);
                ok = (rd == null || "".equals(rd)) ? false : true;
                if (!ok)
                    return ret;
                ok = (rd.indexOf("result:true") != -1) ? true : false;
                if (!ok)
                {
                   break;
                }
                ret = true;
            }while(false);
        }catch (Exception e) {
            ret = false;
        }finally
        {
            rd = null;
            file = null;
        }
        return ret;
    }


	/**
	 * Body of the thread started by getFile. It takes _mLock, prepares a Looper for this thread
	 * and publishes it in _mLooper, runs the download, and wakes any waiter before releasing the
	 * lock.
	 */
	@Override
	public void run() {
		synchronized(_mLock)
		{
			// Each getFile call starts a new thread, so Looper.prepare runs once per thread, as it
			// requires.
			Looper.prepare();
			_mLooper = Looper.myLooper();
			try
			{
				downloadFile();
			}catch (Exception expObject) {
				// a failed download leaves _retfilepath null
			}finally
			{
				_mLock.notifyAll();
			}
		}
		// Messages already queued run first, then the loop ends and the thread exits.
		new Handler().post(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		});
		Looper.loop();
	}

	/**
	 * Key listener for the progress dialog. keyCode 4 is KeyEvent.KEYCODE_BACK, which sets the
	 * cancel flag the download client reads. Returning true consumes every key, so the back key
	 * does not dismiss the dialog itself.
	 */
	@Override
	public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
		if (keyCode == 4)
		{
			iscancle = true;
		}
		return true;
	}
}
