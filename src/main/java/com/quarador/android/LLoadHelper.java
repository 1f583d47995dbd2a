/*
 * Runs a one-at-a-time load queue for named resources. Each queued request is matched to an
 * install record, which is fetched from the server when none is stored locally. The request's
 * module files are checked and downloaded on a background task when needed, and the module is then
 * shown as a form, a web page, a launched APK or another module kind. No request starts until
 * loadbase has refreshed the module definitions and posted message 1, which sets baseLoaded and
 * clears busy. Background tasks never touch the queue directly: they post numbered messages to the
 * Handler, and handleMessage forwards progress to the ILoadListener and resumes or finishes the
 * request at the head of dataInfos.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.widget.LConfirmForm;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class LLoadHelper implements Handler.Callback, ILSMsgListener{

	/**
	 * Launch target for an installed package: package name, the activity class to start, and the
	 * installed version; versionCode holds the long code on API 28 and later and the int code
	 * below that (see getApkInfo).
	 */
	protected class ApkInfo{
		public String packageName = null;
		public String activityName = null;
		public String versionName = null;
		public long versionCode = 0;
		
		public ApkInfo(String packageName, String activityName, String versionName, long versionCode){
			this.packageName = packageName;
			this.activityName = activityName;
			this.versionName = versionName;
			this.versionCode = versionCode;
		}
	}
	
	/**
	 * One queued load request. resname is the key for de-duplication and lookup; a non-empty
	 * clsname overrides the install record's class path or page path; formlevel is -1 when a load
	 * overload without a level was used.
	 */
	protected class DataInfo{
		public String resname = null;
		public String clsname = null;
		public EntityBean params = null;
		public int formlevel = -1;
		
		public DataInfo(String resname, String clsname, EntityBean params, int formlevel){
			this.resname = resname;
			this.clsname = clsname;
			this.params = params;
			this.formlevel = formlevel;
		}
	}

	/**
	 * Set only by init; most methods return early or report failure while it is null, and
	 * checkInstallPermission casts it to Activity.
	 */
	private Context context = null;
	
	/**
	 * FIFO queue of requests. While a request is running, index 0 is that request, and only
	 * finishCurrentTask removes it.
	 */
	private final List<DataInfo> dataInfos = new ArrayList<DataInfo>();

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object; handleMessage is the single place where background results come
	 * back.
	 */
	private final Handler handler = new Handler(this);
	
	/**
	 * Downloads land here first and are moved to modulesDir only after verification; the path is
	 * built once, when this object is constructed.
	 */
	private final String tempDir = Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp" + File.separator;
	
	/**
	 * Final home of verified module files; the filepath and libpath stored in moduleTable records
	 * point into this directory.
	 */
	private final String modulesDir = Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules" + File.separator;

	private final String loadFailText = "加载失败";
	
	/**
	 * Remembered by installApk so the install can be started again from onLSMsg once the user
	 * allows installs from unknown sources.
	 */
	private String pendingApkPath = null;
	
	// 正在处理加载队列中的数据
	private boolean busy = true;

	/**
	 * Together with busy, which starts true, this gates the queue: loadNext refuses to start until
	 * message 1 sets baseLoaded and clears busy, so requests made earlier just accumulate.
	 */
	private boolean baseLoaded = false;

	/**
	 * Callbacks for progress and results; most are called from handleMessage, but onLoadTotal,
	 * onLoadCurrent and onLoadProcess are called directly from the download callbacks on the
	 * download's thread.
	 */
	private ILoadListener listener = null;
	
	/**
	 * The shared instance comes from getInstance; init must set the context before loading does
	 * anything useful.
	 */
	public LLoadHelper(){}



	/** 显示重新加载弹窗 */
	private void showReloadDialog(){
		// The shared confirm dialog is reset first so that text, buttons and a listener from an
		// earlier use are dropped. Cancel and outside-click closing are turned off, and a single
		// reload button is added.
		try {
			LConfirmHelper.getInstance().reset();
			LConfirmHelper.getInstance().setText("基础资源加载失败");
			LConfirmHelper.getInstance().setCancelEnable(false);
			LConfirmHelper.getInstance().setCloseFormOnOutsideClick(false);
			LConfirmHelper.getInstance().addButton("reload", "重新加载");
			LConfirmHelper.getInstance().setListener(new LConfirmForm.ILConfirmFormListener() {
				@Override
				public <T> void onLConfirmFormButtonClick(String key, T Extension) {
					if("reload".equals(key)){
						LConfirmHelper.getInstance().close();
						LConfirmHelper.getInstance().reset();
						// Restarts base loading with reload false; it ends by posting message 1 or
						// 2 again, so a repeated failure shows this dialog again.
						loadbase(false);
					}
				}
				
				@Override
				public void onLConfirmFormCancel() {}
			});
			LConfirmHelper.getInstance().show();
		} catch (Exception e) {}
	}
	
	
	/** 输出调试信息 */
	private void logDebug(String text){
		// Writes only in debug mode and with non-empty text; any failure inside logging is
		// swallowed.
		try {
			if(FrameworkManager.getInstance().getDebug() && !TextUtils.isEmpty(text)){
				LogHelper.getInstance().i(getClass(), "loader " + text);
			}
		} catch (Exception e) {}
	}
	
	
	/** 输出错误信息 */
	private void logError(String text){
		try {
			if(FrameworkManager.getInstance().getDebug() && !TextUtils.isEmpty(text)){
				LogHelper.getInstance().e(getClass(), "loader error " + text);
			}
		} catch (Exception e) {}
	}
	
	
	/** 查找处理信息 */
	private DataInfo findDataInfo(String resname){
		// Returns the first queued entry with that resname, or null. When the running head and a
		// newer duplicate coexist (see addDataInfo), the head is the one found.
		DataInfo dataInfo = null;
		try {
			if(null != dataInfos && !TextUtils.isEmpty(resname)){
				for(int i = 0; i < dataInfos.size(); i++){
					if(resname.equals(dataInfos.get(i).resname)){
						dataInfo = dataInfos.get(i);
						break;
					}
				}
			}
		} catch (Exception e) {}
		
		return dataInfo;
	}
	
	
	/**
	 * Ends the request at the head of the queue: it clears busy and drops index 0, and the finally
	 * block calls loadNext, so the queue keeps moving even when removal throws on an empty list.
	 */
	private void finishCurrentTask(){
		try {
			busy = false;
			DataInfo dataInfo = dataInfos.remove(0);
			if(null != dataInfo){
				logDebug(dataInfo.resname + " finish");
			}
		} catch (Exception e) {} finally{
			loadNext();
		}
	}
	
	
	/** 添加加载信息，同名资源只保留最新一条 */
	private void addDataInfo(int formlevel, String resname, String clsname, EntityBean params){
		try {
			// An empty name is dropped without queueing, so load with an empty resname only calls
			// loadNext.
			if(!TextUtils.isEmpty(resname)){
				// While a request is running (busy with base loaded), index 0 is left alone so the
				// running request stays at the head; every other older entry with the same resname
				// is removed. Example: queue [A running, B, A] plus a new A becomes [A running, B,
				// A new].
				for(int i = dataInfos.size() - 1; i >= ((busy && baseLoaded) ? 1 : 0); i--){
					if(resname.equals(dataInfos.get(i).resname)){
						dataInfos.remove(i);
					}
				}
				
				DataInfo dataInfo = new DataInfo(resname, clsname, params, formlevel);
				dataInfos.add(dataInfo);
			}
		} catch (Exception e) {}
	}
	
	
	/** 加载下一条数据 */
	private synchronized void loadNext(){
		// Synchronized and guarded by busy so only one request loads at a time. Before base
		// loading completes, nothing starts.
		if(busy || !baseLoaded){
			return;
		}
		
		if(null != dataInfos && dataInfos.size() > 0){
			// busy is set before loadDataInfo. Java monitors are reentrant, so the synchronous
			// path loadDataInfo, then finishCurrentTask, then loadNext re-enters this method once
			// for each request that finishes immediately.
			busy = true;
			loadDataInfo(dataInfos.get(0));
		}
	}
	
	private void deleteFile(String filePath){
		try {
			// Only an existing regular file is removed; an empty path, a directory or a failed
			// delete is ignored.
			if(!TextUtils.isEmpty(filePath)){
				File file = new File(filePath);
				if(file.exists() && file.isFile()){
					file.delete();
				}
			}
		} catch (Exception e) {}
	}
	
	
	/** 文件md5码校验 */
	private boolean verifyFileMd5(String verifyMD5, File file){
		try {
			// Returns true only when an expected hash is given, the file exists and the computed
			// hash string equals it exactly; String.equals is case-sensitive, so an expected hash
			// in a different letter case fails.
			if(!TextUtils.isEmpty(verifyMD5) && null != file && file.exists() && file.isFile()){
				String fileMD5 = LEncryptHelper.getInstance().MD5Code(file);
				if(!TextUtils.isEmpty(fileMD5)){
					if(FrameworkManager.getInstance().getDebug()){
						LogHelper.getInstance().i(getClass(), "file md5:" + fileMD5 + " verify md5:" + verifyMD5 + "  " + (fileMD5.equals(verifyMD5)) + "  " + file.getAbsolutePath());
					}
					
					if(fileMD5.equals(verifyMD5)){
						return true;
					}
				}
			}
		} catch (Exception e) {}
		
		return false;
	}
	
	
	/** 获取已安装Apk的信息 */
	private ApkInfo getApkInfo(String packageName, moduleInstallTable moduleInstallTable){
		ApkInfo apkInfo = null;
		try {
			// Returns null for missing input; getModuleState and launchActivity treat null as "not
			// installed".
			if(null == context || null == moduleInstallTable || TextUtils.isEmpty(packageName)){
				return apkInfo;
			}
			
			// getPackageInfo throws when the package is not installed, and the catch turns that
			// into a null result.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if(null != packageInfo){
				long versionCode = packageInfo.versionCode;
				// getLongVersionCode exists only from API 28; below that only the int versionCode
				// is available.
				if(28 <= Build.VERSION.SDK_INT){
					versionCode = packageInfo.getLongVersionCode();
				}
				
				if(!TextUtils.isEmpty(moduleInstallTable.getS2())){
					// S2 存放启动Activity路径
					apkInfo = new ApkInfo(packageInfo.packageName, moduleInstallTable.getS2(), packageInfo.versionName, versionCode);
				}
				else{
					// With no stored activity path, the first launcher activity the package
					// manager resolves for this package is used.
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setPackage(packageInfo.packageName);
					
					boolean find = false;
					List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
					if(null != resolveInfos && resolveInfos.size() > 0){
						ResolveInfo resolveInfo = resolveInfos.iterator().next();
						if(null != resolveInfo && resolveInfo.activityInfo != null 
								&& !TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
								 && !TextUtils.isEmpty(resolveInfo.activityInfo.name)){
							apkInfo = new ApkInfo(packageInfo.packageName, resolveInfo.activityInfo.name, packageInfo.versionName, versionCode);
							find = true;
						}
					}
					
					// Fallback for a package with no launcher entry: the first activity declared
					// in its manifest.
					if(!find){
						packageInfo = context.getPackageManager().getPackageInfo(packageInfo.packageName, PackageManager.GET_ACTIVITIES);
						if(null != packageInfo && null != packageInfo.activities && packageInfo.activities.length > 0){
							apkInfo = new ApkInfo(packageInfo.packageName, packageInfo.activities[0].name, packageInfo.versionName, versionCode);
						}
					}
				}
			}
		} catch (Exception e) {}
		
		return apkInfo;
	}
	
	
	/** 获取apk安装包的包名 */
	private String getArchivePackageName(String filePath){
		String packageName = null;
		try {
			// Reads the package name from an APK file on disk without installing it. The result is
			// null when the context, the path or the file is missing, or when the archive cannot
			// be parsed.
			if(null == context || TextUtils.isEmpty(filePath)){
				return packageName;
			}
			
			File apkFile = new File(filePath);
			if(null != apkFile && apkFile.exists() && apkFile.isFile()){
				PackageManager packageManager = context.getPackageManager();
				if(null != packageManager){
					PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
					if(null != packageInfo){
						packageName = packageInfo.packageName;
					}
				}
			}
		} catch (Exception e) {}
		
		return packageName;
	}
	
	
	/** 获取模块状态：-1 异常，1 直接加载，2 需要下载 */
	private int getModuleState(moduleInstallTable moduleInstallTable){
		// Decision order: a missing main module record gives -1. URL types 4 and 6 need only a
		// URL. An installed APK whose version is at least the module's versionnumber loads
		// directly. Otherwise, any file needing download gives 2. An APK whose files are present
		// is flagged for reinstall and loads. Finally, each base module is checked. Any exception
		// falls through to 1.
		try {
			if(null == moduleInstallTable || TextUtils.isEmpty(moduleInstallTable.getMainmodulename())){
				// 资源ID错误，返回异常
				return -1;
			}
			
			// Without a context or a query builder the state cannot be checked, so loading is
			// attempted anyway.
			if(null == context){
				return 1;
			}
			
			QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, moduleTable.class);
			if(null == queryBuilder){
				return 1;
			}

			moduleTable moduleTable;
			queryBuilder.where().eq("name", moduleInstallTable.getMainmodulename());
			moduleTable = LDBHelper.queryForFirst(context, moduleTable.class, queryBuilder.prepare());
			
			if(null == moduleTable){
				logError("moduleTable is null on name " + moduleInstallTable.getMainmodulename());
				// 资源ID错误，返回异常
				return -1;
			}
			
			if(4 == moduleTable.getType() || 6 == moduleTable.getType()){
				// URL类型或WeexUrl类型
				if(TextUtils.isEmpty(moduleTable.getUrl())){
					logError("url is null on type " + moduleTable.getType());
					// 路径错误，返回异常
					return -1;
				}
				return 1;
			}
			
			if(3 == moduleTable.getType()){
				// apk类型
				String package_name = moduleInstallTable.getClasspath();
				if(TextUtils.isEmpty(package_name)){
					package_name = getArchivePackageName(moduleTable.getFilepath());
				}
				
				if(!TextUtils.isEmpty(package_name)){
					ApkInfo apkInfo = getApkInfo(package_name, moduleInstallTable);
					// Example: a versionnumber of 12 with installed versionCode 12 loads directly;
					// installed versionCode 11 falls through to the file checks below.
					if(null != apkInfo && moduleTable.getVersionnumber() <= apkInfo.versionCode){
						// 已安装的版本不低于模块版本，直接加载
						return 1;
					}
				}
			}
			
			// needsRedownload may also set the download flags and save the record, so the download
			// task started for state 2 finds redownloadtype or libredownloadtype already set to 1.
			if(needsRedownload(moduleTable)){
				// 存在需要更新数据，返回需要下载状态
				return 2;
			}
			
			// Reached when the APK file is present and valid but the package is missing or older.
			// loadModuleForm sees redownloadtype 2 and starts an install instead of a launch.
			if(3 == moduleTable.getType()){
				// APK尝试重新安装
				moduleTable.setRedownloadtype(2);
				LDBHelper.update(context, moduleTable.class, moduleTable);
				return 1;
			}
			
			if(!TextUtils.isEmpty(moduleInstallTable.getBasemodulename())){
				// 基础模块是否需要更新
				String[] basemodules = moduleInstallTable.getBasemodulename().split("\\|");
				if(null != basemodules && basemodules.length > 0){
					for(int i = 0; i < basemodules.length; i++){
						queryBuilder.reset();
						queryBuilder.where().eq("name", basemodules[i]);
						moduleTable = LDBHelper.queryForFirst(context, moduleTable.class, queryBuilder.prepare());
						if(null == moduleTable){
							logError("moduleTable is null on name " + basemodules[i]);
							return -1;
						}
						
						if(needsRedownload(moduleTable)){
							return 2;
						}
					}
				}
			}
		} catch (Exception e) {}
		
		return 1;
	}
	
	
	/** 检测Android8.0安装apk的权限，没有权限时跳转到设置页 */
	private boolean checkInstallPermission(){
		// Returns false only on API 26 or later, with target SDK 26 or later, when installs from
		// unknown sources are not allowed. In that case it registers for activity results and
		// opens the settings screen, and the install resumes in onLSMsg.
		try {
			if(null == context){
				return true;
			}
			
			if(Build.VERSION.SDK_INT >= 26){
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				if(applicationInfo.targetSdkVersion >= 26){
					boolean b = context.getPackageManager().canRequestPackageInstalls();
					if(!b){
						FrameworkManager.getInstance().addILSMsgListener(this);
						Uri packageURI = Uri.parse("package:" + context.getPackageName());
						Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
						((Activity)context).startActivityForResult(intent, ActivityRequestCode.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
						return false;
					}
				}
			}
		} catch (Exception e) {}
		
		return true;
	}
	
	
	/** 安装pending的apk包 */
	private void installPendingApk(){
		try {
			if(null == context){
				return;
			}
			
			// Uses the path stored by installApk; it returns without action when that file is gone
			// by the time permission is granted.
			File file = new File(pendingApkPath);
			if(!file.exists() || !file.isFile()){
				return;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From API 24 a file URI cannot be handed to another app, so a FileProvider content
			// URI with a read grant is used when a provider authority is configured; otherwise a
			// plain file URI with the APK MIME type is used.
			if(Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(FrameworkManager.getInstance().getFileProvider())){
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(context, FrameworkManager.getInstance().getFileProvider(), file);
				if(null != uri){
					intent.setDataAndType(uri, context.getContentResolver().getType(uri));
				}
			}
			else {
				Uri uri = Uri.fromFile(file);
				if(null != uri){
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
				}
			}
			
			context.startActivity(intent);
		} catch (Exception e) {}
	}
	
	
	/** 安装apk，只有文件不存在时返回false */
	private boolean installApk(String filePath){
		try {
			// Returns false only for a non-empty path whose file is missing. An empty path, an
			// install deferred for permission, or a failing intent all still return true, and
			// loadModuleForm then clears the redownload flag.
			if(!TextUtils.isEmpty(filePath)){
				pendingApkPath = filePath;
				
				File file = new File(filePath);
				if(!file.exists() || !file.isFile()){
					return false;
				}
				
				if(checkInstallPermission()){
					installPendingApk();
				}
			}
		} catch (Exception e) {}
		
		return true;
	}
	
	
	/** 启动主Activity */
	private boolean launchActivity(ApkInfo apkInfo, String loginparameter){
		boolean launch = false;
		try {
			if(null == context || null == apkInfo){
				return false;
			}
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(apkInfo.packageName, apkInfo.activityName));
			// loginparameter is a '|'-separated list of key=value pairs. Each value is trimmed,
			// and the placeholders {username}, {password} and {cardno} are replaced from the
			// current session. Example: user={username}|mode=1 with user name ab gives extras
			// user=ab and mode=1. A pair with a second '=' or an empty side is skipped.
			if(!TextUtils.isEmpty(loginparameter)){
				Bundle bundle = new Bundle();
				String[] loginparameters = loginparameter.split("\\|");
				if(null != loginparameters && loginparameters.length > 0){
					for(int i = 0; i < loginparameters.length; i++){
						if(TextUtils.isEmpty(loginparameters[i])){
							continue;
						}
						
						String[] parameter = loginparameters[i].split("=");
						if(null != parameter && 2 == parameter.length && !TextUtils.isEmpty(parameter[0]) && !TextUtils.isEmpty(parameter[1])){
							String value = parameter[1].trim();
							if(TextUtils.isEmpty(value)){
								continue;
							}
							
							if(value.contains("{username}")){
								// quoteReplacement keeps a '$' or '\' in the session value from
								// being read as a group reference by replaceAll.
								value = value.replaceAll("\\{username\\}", Matcher.quoteReplacement(FrameworkManager.getInstance().getUserName()));
							}
							
							if(value.contains("{password}")){
								value = value.replaceAll("\\{password\\}", Matcher.quoteReplacement(FrameworkManager.getInstance().getPassWord()));
							}

							if(value.contains("{cardno}")){
								UserInfo userInfo = FrameworkManager.getInstance().getUserInfo();
								// The card number is substituted only when the user detail
								// contains it; otherwise the placeholder text stays in the value.
								if(null != userInfo && null != userInfo.getDetail() && userInfo.getDetail().containsKey("cardno")){
									value = value.replaceAll("\\{cardno\\}", Matcher.quoteReplacement(userInfo.getDetail().getString("cardno")));
								}
							}
							
							intent.putExtra(parameter[0], value);
							bundle.putString(parameter[0], value);
						}
					}
				}
				
				intent.putExtras(bundle);
			}
			
			// launch becomes true only after startActivity returns. An unresolvable component
			// throws ActivityNotFoundException and leaves it false, which makes loadModuleForm
			// fall back to installing.
			context.startActivity(intent);
			launch = true;
		} catch (Exception e) {}
		
		return launch;
	}
	
	
	/**
	 * Shows the module for one request according to its moduleTable type. Failures show a toast
	 * instead of returning a result, and the caller finishes the request either way. The finally
	 * block records a tracker event for every attempt that had an install record, successful or
	 * not.
	 */
	private void loadModuleForm(moduleInstallTable moduleInstallTable, DataInfo dataInfo){
		try {
			if(null == context || null == moduleInstallTable || null == dataInfo){
				Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
				return;
			}
			
			QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, moduleTable.class);
			if(null == queryBuilder){
				Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
				return;
			}

			moduleTable moduleTable;
			queryBuilder.where().eq("name", moduleInstallTable.getMainmodulename());
			moduleTable = LDBHelper.queryForFirst(context, moduleTable.class, queryBuilder.prepare());
			if(null == moduleTable){
				Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
				return;
			}

			switch (moduleTable.getType()) {
				case 0:{
					// java module
					Object object = FrameworkManager.getInstance().loadModule(context, moduleInstallTable.getMainmodulename(), moduleInstallTable.getBasemodulename(), !TextUtils.isEmpty(dataInfo.clsname) ? dataInfo.clsname : moduleInstallTable.getClasspath());
					if(null != object){
						if(object instanceof LFView){
							if(object instanceof IModule){
								// Values from the install record and the session are put first and
								// dataInfo.params are copied after them, so the caller's params
								// win on matching keys.
								EntityBean parameter = new EntityBean();
								parameter.put("LoginParameter", moduleInstallTable.getLoginparameter());
								parameter.put("DataSourceName", moduleInstallTable.getDatasource());
								parameter.put("ModuleName ", moduleInstallTable.getName());
								parameter.put("FormTitle", moduleInstallTable.getShowname());
								parameter.put("UserName", FrameworkManager.getInstance().getUserName());
								parameter.put("UserPassword", FrameworkManager.getInstance().getPassWord());
								parameter.put("FormLevel", dataInfo.formlevel);
								if(null != dataInfo.params){
									for(Map.Entry<String, Object> entry : dataInfo.params.entrySet()){
										parameter.put(entry.getKey(), entry.getValue());
									}
								}
								
								((IModule)object).setParameter(parameter);
							}

							FrameworkManager.getInstance().showForm(context, (LFView)object, dataInfo.formlevel);
						}
						else if(object instanceof IPushReceiver){
							((IPushReceiver)object).setFormLevel(0);
							((IPushReceiver)object).setResName(dataInfo.resname);
							((IPushReceiver)object).setParameter(dataInfo.params);
							((IPushReceiver)object).show();
						}
					}
					else{
						Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
				case 3:{
					// apk
					if(2 == moduleTable.getRedownloadtype()){
						// 需要安装apk
						if(installApk(moduleTable.getFilepath())){
							moduleTable.setRedownloadtype(0);
							LDBHelper.update(context, moduleTable.class, moduleTable);
						}
						else{
							moduleTable.setRedownloadtype(1);
							LDBHelper.update(context, moduleTable.class, moduleTable);
						}
						break;
					}
				
					String package_name = moduleInstallTable.getClasspath();
					if(TextUtils.isEmpty(package_name)){
						package_name = getArchivePackageName(moduleTable.getFilepath());
					}
					// Launch is tried first. If the package cannot be resolved or started, the
					// archive is installed instead, and a toast appears only when that file is
					// missing too.
					ApkInfo apkInfo = getApkInfo(package_name, moduleInstallTable);
					if(!launchActivity(apkInfo, moduleInstallTable.getLoginparameter())){
						if(!installApk(moduleTable.getFilepath())){
							Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				
				case 5:{
					// weex module
					String weexPath = !TextUtils.isEmpty(dataInfo.clsname) ? dataInfo.clsname : moduleInstallTable.getClasspath();
					if(!FrameworkManager.getInstance().loadWeex(context, moduleInstallTable.getMainmodulename(), moduleInstallTable.getBasemodulename(), weexPath)){
						Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
				case 6:{
					// weex url
					String weexPath = !TextUtils.isEmpty(dataInfo.clsname) ? dataInfo.clsname : moduleInstallTable.getClasspath();
					// Same loader call as type 5, with the path again taken from clsname or the
					// record's class path.
					if(!FrameworkManager.getInstance().loadWeex(context, moduleInstallTable.getMainmodulename(), moduleInstallTable.getBasemodulename(), weexPath)){
						Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
				case 4:{
					boolean urlLoaded = false;
					// With a framework version code of 9 or higher, the load overload that takes
					// the module's version number is tried first. When the framework is older, or
					// that load fails, the overload without a version is used.
					if(9 <= FrameworkManager.getInstance().getVersionCode()){
						urlLoaded = LWebHelper.getInstance().load(moduleTable.getVersionnumber(), dataInfo.formlevel, moduleTable.getUrl(), moduleInstallTable.getTitle());
					}
					
					if(!urlLoaded){
						urlLoaded = LWebHelper.getInstance().load(dataInfo.formlevel, moduleTable.getUrl(), moduleInstallTable.getTitle());
					}
					
					if(!urlLoaded){
						Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
					}
					break;
				}
	
				default:
					Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
					break;
				}
		} catch (Exception e) {
			// The stack trace is logged only in debug mode; the user sees no toast for an
			// exception here.
			logError("error: " + Log.getStackTraceString(e));
		} finally{
			if(null != moduleInstallTable){
				LTrackerHelper.getInstance().track(moduleInstallTable.getName(), moduleInstallTable.getShowname(), "sysloader", moduleInstallTable.getName());
			}
		}
	}
	
	
	/** 下载文件，校验md5后移动到模块目录 */
	private boolean downloadFile(String url, String verifyMD5, File file) {
		// Downloads into a file under tempDir, verifies the hash when one is given, and only then
		// moves the file into modulesDir. The result is the move result, so a download or hash
		// failure returns false and leaves the file in tempDir.
		boolean download = false;
		try {
			if (TextUtils.isEmpty(url) || null == file) {
				return false;
			}

			// onStart and onProcess call the listener directly on the download's thread, while
			// onError posts -4 so that onLoadError runs on the handler's thread; getCancle
			// returning false means this download is never cancelled from here.
			download = FrameworkManager.getInstance().getClient().download(url, file, new ProcessHandler() {
				@Override
				public void onStart(long total) {
					if (null != listener) {
						listener.onLoadTotal(total);
					}
				}

				@Override
				public void onProcess(long process, long current) {
					if (null != listener) {
						listener.onLoadCurrent(current);
						listener.onLoadProcess(process);
					}
				}

				@Override
				public void onError(String msg, Exception e) {
					Message message = handler.obtainMessage();
					if(null != message) {
						message.what = -4;
						message.obj = msg;
						handler.sendMessage(message);
					}
				}

				@Override
				public void onComplete() {}

				@Override
				public boolean getCancle() {
					return false;
				}
			}, null, null);
			// An empty expected hash skips verification.
			if (download && !TextUtils.isEmpty(verifyMD5)) {
				download = verifyFileMd5(verifyMD5, file);
			}

			if (!download) {
				return false;
			}

			// The destination is the directory; downloadModule then records modulesDir plus the
			// file name as the new path.
			download = FrameworkManager.getInstance().moveFile(file.getAbsolutePath(), modulesDir);
		} catch (Exception e) {
		}

		return download;
	}
	
	
	/** 下载模块 */
	private boolean downloadModule(moduleTable moduleTable){
		// Both flags start true, so a part that is not marked for download counts as success; a
		// null context or record also returns true.
		boolean succeed1 = true;
		boolean succeed2 = true;
		try {
			if(null == context || null == moduleTable){
				return true;
			}
			
			// The extension follows the type, and types without a case keep the bare name.
			// Example: a type 0 module named core is saved as core.dex.
			String fileName = moduleTable.getName(); 
			switch (moduleTable.getType()) {
				case 0:
					fileName += ".dex";
					break;
				case 1:
					fileName += ".so";
					break;
				case 2:
					fileName += ".zip";
					break;
				case 5:
					fileName += ".zip";
					break;
				case 3:
					fileName += ".apk";
					break;
				}
			
			// redownloadtype 1 covers the main file. The old file is deleted before downloading,
			// and after a verified move the new path, a cleared flag and the intother bits are
			// saved; value 1 is OR-ed in for type 0, and value 2 for types 2 and 5.
			if(1 == moduleTable.getRedownloadtype()){
				succeed1 = false;
				// 资源文件下载
				deleteFile(moduleTable.getFilepath());
				File file = new File(tempDir + fileName);
				if(downloadFile(moduleTable.getUrl(), moduleTable.getVercode(), file)){
					moduleTable.setFilepath(modulesDir + file.getName());
					if(moduleTable.getType() == 0)
						moduleTable.setIntother(moduleTable.getIntother() | 1);
					else if(2 == moduleTable.getType() || 5 == moduleTable.getType())
						moduleTable.setIntother(moduleTable.getIntother() | 2);
					moduleTable.setRedownloadtype(0);
					LDBHelper.update(context, moduleTable.class, moduleTable);
					succeed1 = true;
				}
			}
			
			// The library file is named after the module plus Library.so, and it uses its own URL,
			// hash and flag.
			if(1 == moduleTable.getLibredownloadtype()){
				succeed2 = false;
				// library文件下载
				deleteFile(moduleTable.getLibpath());
				String libName = moduleTable.getName() + "Library.so";
				File file = new File(tempDir + libName);
				if (downloadFile(moduleTable.getLiburl(), moduleTable.getLibvercode(), file)) {
					moduleTable.setLibpath(modulesDir + file.getName());
					moduleTable.setLibredownloadtype(0);
					LDBHelper.update(context, moduleTable.class, moduleTable);
					succeed2 = true;
				}
			}
		} catch (Exception e) {}
		
		return succeed1 && succeed2;
	}
	
	
	private void downloadModulesAsync(final moduleInstallTable moduleInstallTable){
		if(null == context || null == moduleInstallTable){
			return;
		}
		
		// The main module is downloaded first, then each '|'-separated base module, each with up
		// to three tries 3.2 s apart. Progress is posted as -1 (start), -2 (module name) and -3 (a
		// step such as 2/3). The finally block posts 0 with arg1 1 only when no module failed, and
		// then -5.
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				boolean allSucceed = true;
				try {
					// 依次下载主模块与基础模块的文件
					String lampModule = moduleInstallTable.getMainmodulename();
					if(null != moduleInstallTable.getBasemodulename() && !"".equals(moduleInstallTable.getBasemodulename())){
						lampModule += "|" + moduleInstallTable.getBasemodulename();
					}
					
					if(TextUtils.isEmpty(lampModule)){
						return;
					}
					
					// Example: main module m with base modules b1|b2 gives m|b1|b2 and steps 1/3,
					// 2/3 and 3/3.
					String[] mainModules = lampModule.split("\\|");
					if(null == mainModules || mainModules.length <= 0){
						return;
					}
					
					handler.sendEmptyMessage(-1);
					
					QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, moduleTable.class);
					if(null == queryBuilder){
						return;
					}
					
					for(int i = 0; i < mainModules.length; i++){
						queryBuilder.reset();
						queryBuilder.where().eq("name", mainModules[i]);
						moduleTable moduleTable = LDBHelper.queryForFirst(context, moduleTable.class, queryBuilder.prepare());
						// A name without a record is skipped and does not count as a failure.
						if(null != moduleTable){
							Message message;
							if(null != handler){
								message = handler.obtainMessage();
								if(null != message){
									message.what = -2;
									message.obj = moduleTable.getShowname();
									handler.sendMessage(message);
								}

								message = handler.obtainMessage();
								if(null != message){
									message.what = -3;
									message.obj = (i + 1) + "/" + mainModules.length;
									handler.sendMessage(message);
								}
							}	
							
							boolean succeed = false;
							for(int t = 0; t < 3; t++){
								succeed = downloadModule(moduleTable);
								if(!succeed){
									LogHelper.getInstance().e(getClass(), "download error by " + moduleTable.getShowname());
									Thread.sleep(3200);
								}
								else{
									break;
								}
							}
							if(!succeed){
								allSucceed = false;
							}
						}
					}
				} catch (Exception e) {
					allSucceed = false;
				}
				finally{
					if(null != handler){
						Message message = handler.obtainMessage();
						if(null != message){
							message.what = 0;
							message.arg1 = (allSucceed ? 1 : 0);
							// handleMessage looks this name up with findDataInfo and, on success,
							// runs loadDataInfo again for the request still waiting at the head.
							message.obj = moduleInstallTable.getName();
							handler.sendMessage(message);
						}
						
						handler.sendEmptyMessage(-5);
					}
				}
			}
		});
	}
	
	
	/** toast提示 */
	private void showToastMessage(String message){
		try {
			// A background thread without a Looper cannot show a Toast, so the text is posted as
			// -6 and shown by handleMessage.
			if(TextUtils.isEmpty(message) || null == handler){
				return;
			}
			
			Message msg = handler.obtainMessage();
			if(null != msg){
				msg.what = -6;
				msg.obj = message;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}
	
	
	/** 判断资源是否需要重新下载 */
	private boolean needsRedownload(moduleTable moduleTable){
		boolean state = false;
		try {
		// Only types 0, 1, 2, 3, 5 and 7 are checked; any other type returns false. The result is
		// true when either flag is already 1 or a local check fails. Example: an existing main
		// file with an empty vercode passes without hashing.
		if(null == moduleTable 
				|| !(moduleTable.getType() == 0 
				|| 1 == moduleTable.getType() 
				|| 2 == moduleTable.getType()
				|| 3 == moduleTable.getType()
				|| 5 == moduleTable.getType()
				|| 7 == moduleTable.getType())){
				return false;
			}

			if(1 == moduleTable.getRedownloadtype()){
				// 资源文件下载
				state = true;
			}
			
			if(1 == moduleTable.getLibredownloadtype()){
				// library文件下载
				state = true;
			}
			
			// 本地资源校验，校验失败时删除原有的文件，重新下载
			if(!TextUtils.isEmpty(moduleTable.getFilepath())){
				File file = new File(moduleTable.getFilepath());
				if(file.exists() && file.isFile()){
					// A file failing its hash is deleted here, so the next download starts from
					// nothing.
					if(!TextUtils.isEmpty(moduleTable.getVercode()) && !verifyFileMd5(moduleTable.getVercode(), file)){
						moduleTable.setRedownloadtype(1);
						file.delete();
						state = true;
					}
				}
				else{
					// 文件不存在，下载文件
					moduleTable.setRedownloadtype(1);
					state = true;
				}
			}
			else{
				// 资源为空，需要重新下载
				moduleTable.setRedownloadtype(1);
				state = true;
			}
			
			// library文件校验 
			if(!TextUtils.isEmpty(moduleTable.getLibpath())){
				File file = new File(moduleTable.getLibpath());
				if(file.exists() && file.isFile()){
					if(!TextUtils.isEmpty(moduleTable.getLibvercode()) && !verifyFileMd5(moduleTable.getLibvercode(), file)){
						moduleTable.setLibredownloadtype(1);
						file.delete();
						state = true;
					}
				}
				else{
					// 文件不存在，下载文件
					moduleTable.setLibredownloadtype(1);
					state = true;
				}
			}
			
			// 存在lib下载路径，但不存在本地路径
			if(!TextUtils.isEmpty(moduleTable.getLiburl()) && TextUtils.isEmpty(moduleTable.getLibpath())){
				moduleTable.setLibredownloadtype(1);
				state = true;
			}
			
			// Flags changed above are saved only when the result is true and a context exists;
			// every change above also sets state, so no change goes unsaved.
			if(state && null != context){
				LDBHelper.update(context, moduleTable.class, moduleTable);
			}
		} catch (Exception e) {}
		
		return state;
	}
	
	
	/** 检查浮悬模块是否需要更新 */
	private boolean updateFloatModules(){
		// Checks records with floatother 1 and type 0 or 2 and stops at the first one needing
		// download. Only the records checked up to that point have their flags saved by
		// needsRedownload, and those are what downloadBaseModules finds.
		boolean update = false;
		try {
			if(null == context){
				return update;
			}
			
			QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, moduleTable.class);
			if (null == queryBuilder)
				return update;

			Where<moduleTable, String> where = queryBuilder.where();
			// The and and or calls combine the clauses built inside them, giving floatother = 1
			// AND (type = 0 OR type = 2).
			if (null != where) {
				where.and(where.eq("floatother", 1),
						where.or(where.eq("type", 0), 
								where.eq("type", 2)));
			}

			List<moduleTable> list = LDBHelper.query(context, moduleTable.class, queryBuilder.prepare());
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					if (needsRedownload(list.get(i))) {
						update = true;
						break;
					}
				}
			}
		} catch (Exception e) {}
		
		return update;
	}
	
	
	/** 下载需要更新的浮悬模块 */
	private boolean downloadBaseModules(){
		// Returns true when no floating module is flagged. Otherwise each flagged module gets up
		// to three tries, and the method returns false as soon as one module still fails, leaving
		// later ones untouched. A positive count with an empty result list also returns false.
		boolean update = false;
		try {
			QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, moduleTable.class);
			if (null == queryBuilder) {
				return update;
			}
			
			Where<moduleTable, String> where = queryBuilder.where();
			if (null != where) {
				where.and(where.eq("floatother", 1),
						where.or(where.eq("redownloadtype", 1),
								where.eq("libredownloadtype", 1)),
						where.or(where.eq("type", 0),
								where.eq("type", 2)));
			}
			
			// A count query on the same where clause decides first whether there is any work; the
			// builder is switched back to a row query before the records are fetched.
			queryBuilder.setCountOf(true);
			long count = queryBuilder.countOf();
			if (0 >= count) {
				return true;
			}
			if (0 < count) {
				queryBuilder.setCountOf(false);
				List<moduleTable> list = LDBHelper.query(context, moduleTable.class, queryBuilder.prepare());
				if (null != list && list.size() > 0) {
					Message message;
					handler.sendEmptyMessage(-1);
					for (int i = 0; i < list.size(); i++) {
						if (null != handler) {
							message = handler.obtainMessage();
							if (null != message) {
								message.what = -2;
								message.obj = list.get(i).getShowname();
								handler.sendMessage(message);
							}

							message = handler.obtainMessage();
							if (null != message) {
								message.what = -3;
								message.obj = (i + 1) + "/" + list.size();
								handler.sendMessage(message);
							}
						}

						boolean succeed = false;
						for (int t = 0; t < 3; t++) {
							succeed = downloadModule(list.get(i));
							if (!succeed) {
								LogHelper.getInstance().e(getClass(), "download base dexs error: " + list.get(i).getShowname());
								Thread.sleep(3200);
							} else {
								update = true;
								break;
							}
						}

						if (!succeed) {
							update = false;
							break;
						}
					}
				}
			}
			
		} catch (Exception e) {}

		return update;
	}
	
	
	/** 下载需要更新的模块数据，每次最多50条 */
	private void downloadPendingModules(){
		// Fetches up to 50 flagged records of types 0, 1, 2, 5 and 7 and downloads each with up to
		// three tries; a failure is logged and the loop moves on. A successful download clears the
		// flags, so the recursive call below fetches the next rows. Example: 120 flagged, all
		// succeed, gives batches of 50, 50 and 20. APK type 3 is not included, so in this class
		// APK files are fetched only through downloadModulesAsync.
		try {
			boolean progress = false;
			if(null == context){
				return;
			}
			
			QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(context, moduleTable.class);
			if (null == queryBuilder) {
				return;
			}
			
			Where<moduleTable, String> where = queryBuilder.where();
			if (null != where) {
				where.and(where.or(where.eq("redownloadtype", 1),
						where.eq("libredownloadtype", 1)),
						where.or(where.eq("type", 0), 
								where.eq("type", 1), 
								where.eq("type", 2),
								where.eq("type", 5),
								where.eq("type", 7)));
			}
			
			queryBuilder.setCountOf(true);
			long count = queryBuilder.countOf();
			if (0 < count) {
				queryBuilder.setCountOf(false);
				queryBuilder.limit(50L);
				List<moduleTable> list = queryBuilder.query();
				if (null != list && list.size() > 0) {
					Message message;
					handler.sendEmptyMessage(-1);
					for (int i = 0; i < list.size(); i++) {
						if (null != handler) {
							message = handler.obtainMessage();
							if (null != message) {
								message.what = -2;
								message.obj = list.get(i).getShowname();
								handler.sendMessage(message);
							}

							message = handler.obtainMessage();
							if (null != message) {
								message.what = -3;
								message.obj = (i + 1) + "/" + list.size();
								handler.sendMessage(message);
							}
						}

						boolean succeed = true;
						for (int t = 0; t < 3; t++) {
							succeed = downloadModule(list.get(i));
							if (!succeed) {
								LogHelper.getInstance().e(getClass(), "download error by " + list.get(i).getShowname());
								Thread.sleep(3200);
							} else {
								progress = true;
								break;
							}
						}
					}
					
					// When every download in the batch fails, progress stays false, and the
					// recursion stops instead of fetching the same rows again.
					if(count > 50 && progress){
						// 下载更多的文件
						downloadPendingModules();
					}
				}
			}
		} catch (Exception e) {}
	}
	
	
	/** 加载模块信息 */
	private void loadDataInfo(final DataInfo dataInfo){
		// For state 1 the module loads and the request finishes in place; for -1 the request
		// finishes before the toast. For 2 the request stays at the head with busy still true
		// until the download task posts 0, and handleMessage then runs this method again on the
		// same entry, re-checking the state.
		try {
			if(null == context || null == dataInfo){
				return;
			}
			
			logDebug(dataInfo.resname + " start");
			moduleInstallTable moduleInstallTable = FrameworkManager.getInstance().getModuleInstallTable(context, dataInfo.resname, FrameworkManager.getInstance().getUserName());
			if(null != moduleInstallTable){
				int state = getModuleState(moduleInstallTable);
				switch (state) {
				case -1:
					finishCurrentTask();
					Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					loadModuleForm(moduleInstallTable, dataInfo);
					finishCurrentTask();
					break;
				case 2:
					// 需要先下载资源
					downloadModulesAsync(moduleInstallTable);
					break;
				}
			}
			else{
				// No install record is stored locally, so it is fetched from the server by resname
				// on a background task and saved. Message 0 then re-enters this method for the
				// same request, and a failed fetch posts arg1 0, which shows a toast and finishes
				// the request.
				FrameworkManager.getInstance().doTask(new Runnable() {
					public void run() {
						EntityBean entityBean = null;
						try {
							entityBean = FrameworkManager.getInstance().getClient().call("studiov2_app_searchProjectResource", EntityBean.class, new String[]{dataInfo.resname});
							if(null != entityBean){
								FrameworkManager.getInstance().setModuleInstall(context, dataInfo.resname, FrameworkManager.getInstance().getUserName(), entityBean);
							}
						} catch (Exception e) {}
						finally{
							if(null != handler){
								Message message = handler.obtainMessage();
								if(null != message){
									message.what = 0;
									message.arg1 = ((null != entityBean) ? 1 : 0);
									message.obj = dataInfo.resname;
									handler.sendMessage(message);
								}
							}
						}
					}
				});
			}
			
		} catch (Exception e) {}
	}
	
	
	public void setListener(ILoadListener listener){
		this.listener = listener;
	}
	
	/**
	 * Runs on a background task and ends by posting 1 (success) or 2 (failure, which shows the
	 * reload dialog), then -5. arg1 is 1 when reload was requested or base modules were
	 * downloaded, and it is passed to onLoadInitFinish.
	 */
	public synchronized void loadbase(final boolean reload){
		FrameworkManager.getInstance().doTask(new Runnable() {
			public void run() {
				boolean failed = false;
				boolean downloaded = false;
				try {
					boolean update = false;
					long lastTime = 0;
					EntityBean[] beans = null;
					// The widget resource definition is refreshed when a floating module needs
					// files, or when the local last definition time is 0 or older than the
					// server's maximum. Example: local 1000 with server 1200 refreshes, and local
					// 1200 with server 1200 does not.
					if (!TextUtils.isEmpty(FrameworkManager.getInstance().getWidgetResourceName())) {
						update = updateFloatModules();
						if (!update) {
							lastTime = FrameworkManager.getInstance().getModuleDefinitionLastOneTime(context, FrameworkManager.getInstance().getWidgetResourceName());
							if (0 < lastTime && lastTime >= FrameworkManager
									.getInstance()
									.getClient()
									.call("studiov2_app_searchMaxDefineTime",
											Long.class, new Serializable[] {
													FrameworkManager.getInstance().getWidgetResourceName(),
													null, true }).longValue()) {
								update = false;
							} else {
								update = true;
							}
						}
					}

					if (update) {
						// Up to three requests, sleeping 3.2 s after each null result.
						for (int i = 0; i < 3; i++) {
							beans = FrameworkManager
									.getInstance()
									.getClient()
									.call("studiov2_app_searchDefine",
											EntityBean[].class, new Serializable[] {
													FrameworkManager.getInstance().getWidgetResourceName(),
													null, true });
							if (null != beans) {
								break;
							} else {
								if (FrameworkManager.getInstance().getDebug()) {
									LogHelper.getInstance().e(
											getClass(),
											"request studiov2_app_searchDefine ["
													+ i
													+ "] null by "
													+ FrameworkManager
															.getInstance()
															.getWidgetResourceName());
								}
							}
							Thread.sleep(3200);
						}

						if (null == beans) {
							failed = true;
							if (FrameworkManager.getInstance().getDebug()) {
								LogHelper.getInstance()
										.e(getClass(),
												"request studiov2_app_searchDefine null by "
														+ FrameworkManager
																.getInstance()
																.getWidgetResourceName());
							}

							// A toast appears only when no earlier definition existed (lastTime
							// 0); with older local data, the failure shows only as the reload
							// dialog through failed.
							if (0 == lastTime) {
								showToastMessage("获取基础数据失败");
							}

							return;
						}

						FrameworkManager
								.getInstance()
								.initModuleDefinition(
										context,
										FrameworkManager.getInstance().getWidgetResourceName(),
										beans, 1);
						
						// Floating module files must all download before base loading counts as
						// done; a failure marks failed, so message 2 is posted.
						downloaded = downloadBaseModules();
						if(!downloaded){
							failed = true;
							return;
						}
					}
					
					// Every other definition name is refreshed with the same time comparison and
					// retry rule, and the first one that cannot be fetched ends the whole pass as
					// a failure.
					List<String> definitions = FrameworkManager.getInstance().getModuleDefinition();
					if (null != definitions && definitions.size() > 0) {
						for (int i = 0; i < definitions.size(); i++) {
							if (TextUtils.isEmpty(definitions.get(i))) {
								continue;
							}

							long definitionTime = FrameworkManager.getInstance().getModuleDefinitionLastOneTime(context, definitions.get(i));
							update = !(0 < definitionTime && definitionTime >= FrameworkManager
									.getInstance()
									.getClient()
									.call("studiov2_app_searchMaxDefineTime",
											Long.class, new Serializable[] {
													definitions.get(i), null,
													true }).longValue());

							if (!update) {
								continue;
							}

							for (int t = 0; t < 3; t++) {
								beans = FrameworkManager
										.getInstance()
										.getClient()
										.call("studiov2_app_searchDefine",
												EntityBean[].class, new Serializable[] {
														definitions.get(i), null,
														true });
								if (null != beans) {
									break;
								}

								Thread.sleep(3200);
							}

							if (null == beans) {
								failed = true;
								if (FrameworkManager.getInstance().getDebug()) {
									LogHelper.getInstance()
											.e(getClass(),
													"request studiov2_app_searchDefine null by "
															+ definitions.get(i));
								}

								if (0 == definitionTime) {
									showToastMessage("获取资源数据失败");
								}

								return;
							}

							FrameworkManager.getInstance().initModuleDefinition(context, definitions.get(i), beans);
						}
						
						// An optional bulk download of every flagged module file, done before the
						// queue opens.
						if(FrameworkManager.getInstance().getDownloadResources()){
							downloadPendingModules();
						}
					}
				} catch (Exception e) {
				} finally {
					// This finally block also runs after the early returns above, so a result
					// message and -5 are posted on every path.
					if (null != handler) {
						Message message = handler.obtainMessage();
						if (null != message) {
							// 2 弹出重新加载提示，1 基础资源加载完成
							message.what = (failed ? 2 : 1);
							message.arg1 = (reload || downloaded ? 1 : 0);
							handler.sendMessage(message);
						}

						handler.sendEmptyMessage(-5);
					}
				}
			}
				});
	}

	public void load(String resname) {
		load(resname, null);
	}
	
	public void load(String resname, String clsname) {
		load(resname, clsname, null);
	}
	
	public void load(String resname, String clsname, EntityBean params) {
		load(-1, resname, clsname, params);
	}
	
	public void load(int formlevel, String resname) {
		load(formlevel, resname, null);
	}
	
	public void load(int formlevel, String resname, String clsname) {
		load(formlevel, resname, clsname, null);
	}
	
	/**
	 * Every load overload ends here, with formlevel -1, clsname null and params null as defaults;
	 * the request is queued and starts only if nothing is running and base loading has finished.
	 */
	public void load(int formlevel, String resname, String clsname, EntityBean params){
		addDataInfo(formlevel, resname, clsname, params);
		loadNext();
	}

	/** 初始化 */
	public void init(Context context) {
		// Sets the context that the loading methods need and creates the temp and modules
		// directories when they are missing.
		try {
			this.context = context;
			
			File file = new File(tempDir);
			if(!file.exists() || !file.isDirectory()){
				file.mkdirs();
			}
			
			file = new File(modulesDir);
			if(!file.exists() || !file.isDirectory()){
				file.mkdirs();
			}
		} catch (Exception e) {
		}
	}
	
	private static LLoadHelper sInstance = null;
	
	/**
	 * Lazily creates the shared instance under the class lock. The first caller's thread must have
	 * a Looper, since the Handler field is created with it.
	 */
	public static synchronized LLoadHelper getInstance() {
		if(null == sInstance) {
			sInstance = new LLoadHelper();
		}
		
		return sInstance;
	}


	@Override
	public Object onLSMsg(int what, Object... params) {
		// Acts only on the unknown-sources request code, where params[0] is the request code and
		// params[1] the result code. It unregisters itself whatever the result, and installs
		// pendingApkPath only on RESULT_OK, returning true in that case and null otherwise.
		try {
			if(what == GlobalEventCode.OnActivityResult && null != params && 1 < params.length 
					&& params[0] instanceof Integer
					&& params[1] instanceof Integer){
				if(ActivityRequestCode.ACTION_MANAGE_UNKNOWN_APP_SOURCES == Integer.valueOf(params[0].toString()).intValue()){
					FrameworkManager.getInstance().removeILSMsgListener(this);
					if(Activity.RESULT_OK == Integer.valueOf(params[1].toString()).intValue()){
						installPendingApk();
						return true;
					}
				}
			}
		} catch (Exception e) {}
		
		return null;
	}


	@Override
	public boolean handleMessage(Message message) {
		// Message codes: -6 toast, -5 finish, -4 error, -3 step, -2 task name, -1 start, 0 install
		// record or module files ready (arg1 1) or failed (arg1 0), 1 base loading done, 2 base
		// loading failed.
		try {
			if(null != message){
				if(-6 == message.what){
					if(null != message.obj && null != context){
						Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				else if(-5 == message.what){
					if(null != listener){
						listener.onLoadFinish();
					}
				}
				else if(-4 == message.what){
					if(null != listener && null != message.obj){
						listener.onLoadError(message.obj.toString());
					}
				}
				else if(-3 == message.what){
					if(null != listener && null != message.obj){
						listener.onLoadStep(message.obj.toString());
					}
				}
				else if(-2 == message.what){
					if(null != listener && null != message.obj){
						listener.onLoadTask(message.obj.toString());
					}
				}
				else if(-1 == message.what){
					if(null != listener){
						listener.onLoadStart();
					}
				}
				else if(0 == message.what){
					if(1 == message.arg1){
						// 数据获取成功，进行用户界面加载
						if(null != message.obj && message.obj instanceof String){
							// Re-runs the waiting request. findDataInfo returns the head entry for
							// that name, and loadDataInfo does nothing when no entry matches.
							loadDataInfo(findDataInfo(message.obj.toString()));
						}
					}
					else{
						// On failure the head request is dropped after the toast, letting the
						// queue continue.
						Toast.makeText(context, loadFailText, Toast.LENGTH_SHORT).show();
						finishCurrentTask();
					}
				}
				else if(1 == message.what){
					if(null != listener){
						listener.onLoadInitFinish(1 == message.arg1);
					}
					// Opens the queue: requests queued while base loading ran start now, one at a
					// time.
					baseLoaded = true;
					busy = false;
					loadNext();
				}
				else if(2 == message.what){
					showReloadDialog();
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
