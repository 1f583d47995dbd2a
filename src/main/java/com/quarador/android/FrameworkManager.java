/*
 * Process-wide singleton that holds the host app's global settings together with its plug-in
 * module loader, window stack, WebView pool and message bus. Modules listed in the moduleTable
 * database are loaded by type. Type 0 is dex injected into the app's PathClassLoader, type 1 is a
 * native library copied to the private libs directory, type 2 is an icon zip unpacked to external
 * icons, and type 5 is a package unpacked under appDir/system/weexs. Forms sit in a level-sorted
 * list, and WebViews move between a cached pool and an active list. Queued messages flow from
 * LSMsgCallLater through run() on a pool thread to handleMessage on the Handler's thread.
 * onDestroy tears all of this down and drops the instance.
 */
package com.quarador.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarador.LEAP.Base.Encrypt.EncryptService;
import com.quarador.LEAP.Base.IO.Beans.Introspector;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Service.RestClient;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LCodeType;
import com.quarador.android.database.table.LCodeValue;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.MarkCache;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import org.apache.commons.codec.binary.Hex;

import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Implements Handler.Callback so that handleMessage receives what the run() loop posts. Implements
 * Runnable so that LSMsgCallLater can submit this same instance to the executor as the
 * queue-draining thread.
 */
public class FrameworkManager implements Handler.Callback, Runnable{
	
	/**
	 * Created lazily by getInstance and set back to null by onDestroy. The next getInstance after
	 * teardown therefore builds a fresh manager with new lists, a new executor and a new Handler.
	 */
	private static FrameworkManager instance = null;
	
	/**
	 * Set by init. getUserInfo reads the database through this field rather than through a
	 * parameter, so init has to run before it.
	 */
	private Context context = null;
	
	//线程池
	private final ExecutorService executor = Executors.newCachedThreadPool();
	
	//已加载的dex包路径
	private final List<String> dexClasses = new ArrayList<String>();
	
	/**
	 * showForm appends every new Form here and re-sorts the list with formSorter. getNewFormLevel,
	 * getTopFormLevel, closeForm and hasVisibleForm scan from the end, so the sort order decides
	 * which form counts as topmost.
	 */
	private final List<Form> forms = new ArrayList<Form>();
	/**
	 * Comparator instance that is reused for every sort of forms after a new Form is added.
	 */
	private final FormSort formSorter = new FormSort();
	
	//监听服务列表
	private final List<ILSMsgListener> ilsMsgListeners = new ArrayList<ILSMsgListener>();
	/**
	 * Listeners registered for one message type. LSMsgCall and handleMessage offer a message to
	 * its type's list first and fall back to the untyped ilsMsgListeners only when nobody there
	 * consumed it.
	 */
	private final Map<Integer, List<ILSMsgListener>> ilsMsgListenersByType = new ArrayMap<Integer, List<ILSMsgListener>>();
	
	//返回键监听
	private final List<ILKeyBackListener> keyBackListeners = new ArrayList<ILKeyBackListener>();
	
	/**
	 * Handler(Callback) binds to the Looper of the thread that first calls getInstance, so
	 * handleMessage and every queued listener callback run on that thread. Message what 0 carries
	 * an LSMsgData, and what 2 clears the caches of pooled WebViews.
	 */
	private final Handler handler = new Handler(this);
	
	//module定义
	private final List<String> moduleDefinitions = new ArrayList<String>(); 
	
	//服务访问客户端
	private final Map<String, LEAPServiceClient> serviceClients = new ArrayMap<String, LEAPServiceClient>();
	/**
	 * Keyed by client name. addRestClient keeps the first client registered for a name, and
	 * getRestClient() with no argument looks up restClientName.
	 */
	private final Map<String, RestClient> restClients = new ArrayMap<String, RestClient>();
	
	//在常驻内存中的WebView
	private final List<IWebView> cachedWebViews = new ArrayList<IWebView>();
	
	//当前正在使用的WebView
	private final List<IWebView> activeWebViews = new ArrayList<IWebView>();
	
	//供WebView调用的服务端接口
	private final List<LWebServiceData> webServices = new ArrayList<LWebServiceData>();
	
	//重写URL过滤器
	private final List<IWebLoadFilter> webLoadFilters = new ArrayList<IWebLoadFilter>();
	
	private ClientType clientType = ClientType.OkHttp3Client;
	
	//HTTP代理
	private Proxy proxy = null;
	
	//消息队列
	private BlockingQueue<LSMsgData> messageQueue = null;
	
	//层布局
	private RelativeLayout mainLayout = null;
	
	//定义使用的WebView内核
	private WebCore webCore = WebCore.Sys;
	
	//系统版本号
	private int versionCode = 12;
	
	//系统版本名称
	private String versionName = "1.0.1.12";
	
	//数据库版本号
	private int leapVersionCode = 1;
	
	//服务端和客户端的时间间隔
	private long serverTimeInterval = 0;
	
	//系统登录时间
	private long loginTime = 0;
	
	//登录失效时间
	private long loginTimeOut = 3 * 60 * 1000;
	
	//系统启动时间
	private long startTime = 0;
	
	//设备密度
	private float density = 1.0f;
	
	//水印文字大小
	private float waterMarkTextSize = UIManager.getInstance().FontSize14;
	
	//边框厚度(像素)
	private float borderLineWidth = 0;
	
	private float formTitleHeight = 46;
	
	//字体大小
	private float formTitleTextSize = UIManager.getInstance().FontSize18;
	
	//状态栏高度
	private int statusBarHeight = 0;
	
	//屏幕尺寸宽度
	private int winWidth = 0;
	
	//屏幕尺寸高度
	private int winHeight = 0;
	
	//WebView缓存的数量
	private int maxWebViews = 10;
	
	//服务器升级时备选图片
	private int serverUpdateImageResource = 0;
	
	//系统图标定义
	private int appResId = android.R.drawable.stat_notify_chat;

	//正在建设中的图片
	private int devingResId = 0;;
		
	//没有数据的图片
	private int nothingResId = 0;;
	
	//查询时显示的背景框
	private int queryResId = 0;
	
	//日志的最大数量
	private int logMaxCount = 200;
	
	//日志的保留时间
	private int logTimeOut = 1000 * 60 * 60 * 24 * 7;
	
	//水印文字颜色
	private int waterMarkTextColor = Color.GRAY;
	
	//边框颜色
	private int borderLineColor = Color.parseColor("#E5E5E5");
	
	//边框透明度
	private int borderLineAlpha = 150;
	
	private int versionNumber = 1;
	
	//窗口默认颜色
	private int formTitleColor = Color.parseColor("#2296E7");
	
	//窗口默认文字颜色
	private int formTitleTextColor = Color.WHITE;
	
	//窗口显示方向
	private int screenOrientation = 1;
	
	//服务器升级标题
	private String serverUpdateTitle = "系统升级中....";
	
	//服务器升级内容
	private String serverUpdateContent = "为了给您更好的体验和服务\n正在进行系统更新升级\n带来不便敬请谅解";
	
	//服务器升级联系方式提示文字
	private String serverUpdateTelText = null;
	
	//服务器升级联系方式
	private String serverUpdateTel = null;
	
	//集群地址
	private String clusterServerUrl = null;
	
	//应用程序所在目录 /sdcard/appdir/
	private String appDir = null;
	
	//7.0文件访问配置
	private String fileProvider = "com.quarador.android.file.provider";
	
	//Weex容器
	private String weexActivity = null;
	
	//模块名称
	private String resourceName = null;
	
	//升级模块名称
	private String updateResourceName = null;
	
	//控件模块名称
	private String widgetResourceName = null;
	
	//条码识别模块名称
	private String zxingResourceName = null;
	
	//水印文字
	private String waterMarkText = null;
	
	//资源ID
	private String shareResName = null;
	
	//类名称
    private String shareClsName = null;
	
	//默认客户端名称
    private String defaultClientName = "leap";
    
    //默认REST客户端名称
    private String restClientName = "leap";
	
	//用户名称
    private String userName = null;
    private String passWord = null;

    //登录系统名称
    private String loginSystemName = null;

    //登录系统地区
    private String loginSystemArea = null;
    
    //WebView的类名称
    private String webViewClassName="com.quarador.android.LWebView";
    
    //true:使用findLocalClass只在模块内查找类 false:使用loadClass加载类
    private boolean findLocalOnly = false;
    
    //离线登录标记
    private boolean offlineLogin = false;
    
    //调试模式
    private boolean debug = false;
	
	//下载所有模块的标识
    private boolean downloadResources = false;
    
    //设备验证标识
    private boolean deviceVerificationEnable = true;
    
    //正常退出
    private boolean normalExit = false;
    
    //是否缩进Form
    private boolean formIndentEnable = true;
    
    //导出全局业务组件的所有字段信息
    private boolean exportDatas = false;
    
    private boolean aicEnabled = true;
    
    //窗口坐标
    private int formLeft = 0;
    private int formTop = 0;
    private int formRight = 0;
    private int formBottom = 0;
    
    //缩进
    private int formLeftIndent = 0;
    private int formTopIndent = 0;
    private int formRightIndent = 0;
    private int formBottomIndent = 0;
	
	/**
	 * Builds one IWebView. The class named by webViewClassName is resolved with forName and
	 * instantiated through its public (Context) constructor. Anything that is not an IWebView
	 * falls back to LWebView. An exception, such as a missing (Context) constructor on the named
	 * class, skips that fallback and returns null, so callers must handle null.
	 */
	private IWebView createWebView(Context context){
		 try{
			 //如果自定义了WebView 则优先加载自定义WebView
			 Object obj = null;
			 if(!TextUtils.isEmpty(webViewClassName)){
				 if(getDebug()){
					 LogHelper.getInstance().i(getClass(), "create webview by " + webViewClassName);
				 }
				 // forName tries Class.forName first and only then opens each type 0 module, so a
				 // class bundled with the app wins over a module class of the same name.
				 Class<?> webCls = forName(context, webViewClassName);
				 if(null != webCls){
					 Constructor<?> cs = webCls.getConstructor(Context.class);
					 if(null != cs){
						obj = cs.newInstance(context);
					 }
				 }
			 }
			 // A null result and an object of the wrong type are treated alike: the built-in
			 // LWebView is used.
			 IWebView web = null != obj && obj instanceof IWebView ? (IWebView) obj : null;
			 if(null == web){
				 web = new LWebView(context);
			 }
			 if(null != web){
				if(web instanceof View){
					// MATCH_PARENT in both directions, so the view fills whatever LinearLayout it
					// is later added to. getWebView sets the same parameters again each time it
					// hands a view out.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					((View)web).setLayoutParams(params);
				}
				// Every newly built view starts on about:blank before it is pooled or handed out.
				web.loadUrl("about:blank");
				return web;
			 }
		 }catch(Exception e){
			 LogHelper.getInstance().e(getClass(), "create webview by " + webViewClassName + " " + Log.getStackTraceString(e));
		 }finally{
		 }
		return null;
	}
	
	/**
	 * Called from onDestroy. webServices holds one entry per annotated method, and all of them
	 * point at the same service object. A service registered with three methods therefore receives
	 * onDestroy three times before the list is cleared.
	 */
	private void releaseWebViews(){
		 try{
			 //清理接口服务类
			 if(null != webServices){
				 for(int i = 0; i < webServices.size(); i++){
					 if(null != webServices.get(i) && null != webServices.get(i).getService()){
						 webServices.get(i).getService().onDestroy();
					 }
				 }
				 webServices.clear();
			 }
			 if(null != cachedWebViews){
				 // Walks backwards and removes by index, so a removal never shifts an element that
				 // is still to be visited.
				 for(int i = cachedWebViews.size() - 1; i >= 0; i--){
					 IWebView view = cachedWebViews.remove(i);
					 if(null != view){
						 view.release();
						 view.destroy();
					 }
				 }
			 }
			 if(null != activeWebViews){
				 for(int i = activeWebViews.size() - 1; i >= 0; i--){
					 IWebView view = activeWebViews.remove(i);
					 if(null != view){
						 view.release();
						 if(view instanceof View){
							 // Active views may still sit inside a layout, so they are detached
							 // from their parent before destroy. Pooled views are destroyed
							 // directly.
							 ViewParent parent = ((View)view).getParent();
							 if(null != parent){
								 ((ViewGroup)parent).removeView((View)view);
							 }
						 }
						 view.destroy();
					 }
				 }
			 }
		 }catch(Exception e){
			 
		 }finally{
			 
		 }
	}
	
	/**
	 * 删除目录或者文件</br>
	 * Delete directory or file path.</br>
	 * @param path
	 * @param includeSystemDir 为false时跳过应用目录下的system目录
	 * */
	private void deleteFileOrDir(String path, boolean includeSystemDir){
		// Recursive delete. A file is deleted at once. A directory first has each child deleted
		// through this same method, then is deleted itself. Null or empty paths and paths that do
		// not exist are ignored. Every exception is swallowed, so a failure can leave a partial
		// tree without notice.
		try{
			if(null != path && !"".equals(path)){
				File dir = new File(path);
				if(dir.exists()){
					if(dir.isFile()){
						dir.delete();
					}else{
						if(dir.isDirectory()){
							if(!includeSystemDir){
								// A directory is kept only if it is named system and its parent's
								// last path segment equals appDir; with appDir "app" that is
								// <external storage>/app/system. The return ends only this
								// recursive call, so siblings are still deleted. The later delete
								// of the non-empty parent then returns false, and the app
								// directory stays in place.
								if(dir.getName().equals("system") && dir.getParentFile().getName().equals(appDir)){
									//跳过system目录
									return;
								}
							}
							// listFiles returns null on an I/O error as well as for
							// non-directories. Both null and an empty array lead straight to
							// deleting the directory.
							File[] files = dir.listFiles();
							if(null == files || 0 == files.length){
								dir.delete();
							}else{
								for(int i = 0; i < files.length; i++){
									deleteFileOrDir(files[i].getAbsolutePath(), includeSystemDir);
								}
								dir.delete();
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * Searches every type 2 module package for an entry named iconName. On the first hit it unzips
	 * the whole package into the external icons directory and returns true. It returns false when
	 * nothing matches, when a package file is missing, or on any exception. getBitmap, getDrawable
	 * and getNinePatchDrawable use a true result to repeat their lookup.
	 */
	private boolean extractIconFromModules(Context context, String iconName){
		try{
			if(null != context && !TextUtils.isEmpty(iconName)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
				if(null != qb){
					Where where = qb.where();
					where.eq("type", 2);
					// Packages are scanned in the order the query returns them, and the first
					// package that contains the name is the one unpacked.
					List<moduleTable> modules = (List<moduleTable>) LDBHelper.query(context, moduleTable.class, qb.prepare());
					if(null != modules && 0 < modules.size()){
						for(int i = 0; i < modules.size(); i++){
							if(null != modules.get(i) && null != modules.get(i).getFilepath() && !"".equals(modules.get(i).getFilepath())){
								File file = new File(modules.get(i).getFilepath());
								if(file.exists() && file.isFile()){
									ZipEntry entry;
									ZipInputStream izs = new ZipInputStream(new FileInputStream(file));
									try{
				                    while((entry = izs.getNextEntry()) != null){
				                    	if(!entry.isDirectory()){
				                    		String filename = entry.getName();
				    						// Names starting with ../ have those segments removed
				    						// before comparing, so an entry ../logo.png matches
				    						// iconName logo.png.
				    						if(entry.getName().startsWith("../")){
				    							filename = entry.getName().replaceAll("\\../", "");
				    						}
				    						// The comparison uses the full entry path inside the
				    						// zip, so iconName has to carry any folders, e.g.
				    						// img/logo.png rather than logo.png. The whole package
				    						// is then extracted, not just the matched entry, so
				    						// later lookups of other icons from the same package
				    						// find them on disk.
				    						if(filename.equals(iconName)){
				    							//找到了
				    							LZipHelper.getInstance().unzip(new File(modules.get(i).getFilepath()), context.getExternalFilesDir("icons"));
				    							izs.close();
				    							return true;
				    						}
				                    	}
				                    }
				                    }finally{
				                    	izs.close();
				                    }
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return false;
	}
	
	/**
	 * Creates a DexClassLoader for one module file. It passes the private libs directory as the
	 * output path, libPath unchanged, and the app's class loader as the last argument. Returns
	 * null for a null context, an empty path or any exception. In debug mode a missing file is
	 * only logged, and the loader is still built.
	 */
	private DexClassLoader createDexLoader(Context context, String dexPath, String libPath){
		DexClassLoader loader = null;
		try{
			if(null != context && !TextUtils.isEmpty(dexPath)){
				//dex2oat 文件存放路径
				File outPath = context.getDir("libs", 0);
				if(null != outPath){
					// Makes sure the output directory exists as a directory before the loader is
					// created with it.
					if(!outPath.exists() || !outPath.isDirectory()){
						outPath.mkdirs();
					}
					if(getDebug()){
						File checkFile = new File(dexPath);
						if(!checkFile.exists() || !checkFile.isFile()){
							LogHelper.getInstance().e(getClass(), "getLoader file not exists " + dexPath);
						}
					}
					loader = new DexClassLoader(dexPath, outPath.getAbsolutePath(), libPath, context.getClassLoader());
				}
			}
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), "getLoader error: " + Log.getStackTraceString(e));
		}finally{
			
		}
		return loader;
	}
	
	/**
	 * Makes one module's classes visible app-wide. A loader is built for the module file,
	 * ClassInject injects it into the app's PathClassLoader, and the path is recorded in
	 * dexClasses. Returns false for a null context or table, when no loader could be built, or on
	 * any exception. That includes the ClassCastException thrown when the context's class loader
	 * is not a PathClassLoader.
	 */
	private boolean loadDexModule(Context context, moduleTable table){
		DexClassLoader loader = null;
		boolean success = false;
		try{
			if(null != context && null != table){
				loader = createDexLoader(context, table.getFilepath(), table.getLibpath());
				if(null != loader){
					//将dex加载器注入到应用的类加载器
					new ClassInject().inject((PathClassLoader)context.getClassLoader(), loader);
					// addDexCls ignores a path already recorded. Loading the same module twice
					// leaves one entry in dexClasses, although inject runs each time.
					addDexCls(table.getFilepath());
					success = true;
					if(getDebug()){
						LogHelper.getInstance().i(getClass(), "dex loaded " + table.getFilepath());
					}
				}
			}
		}catch(Exception e){
			success = false;
		}finally{
			if(null != loader){
				loader.clearAssertionStatus();
			}
			loader = null;
		}
		return success;
	}
	
	/**
	 * Chooses BitmapFactory's inSampleSize from the bounds-only decode. Only when the image is
	 * larger than the target in both dimensions is the larger of the two rounded ratios used. For
	 * 4000x3000 into 800x600 both ratios are 5, so 5 is returned. For 1000x500 into 800x600 the
	 * height is not larger, so 1 is kept. The decoder may round the value down to a power of two.
	 */
	private int calcSampleSize(BitmapFactory.Options options, int width, int height){
		int SampleSize = 1;
    	try{
            if(null != options){
	    		// 源图片的高度和宽度
	            final int imgHeight = options.outHeight;
	            final int imgWidth = options.outWidth;
	            if(imgWidth > width && imgHeight > height){
	                // 计算出实际宽高和目标宽高的比率
	                final int heightRatio = Math.round((float) imgHeight / (float) height);
	                final int widthRatio = Math.round((float) imgWidth / (float) width);
	                // 取宽高比例中较大的值作为inSampleSize
	                SampleSize = Math.max(heightRatio, widthRatio);
	            }
            }
    	}catch(Exception e){
    		
    	}finally{
    		
    	}
        return SampleSize;
	}
	
	/**
	 * Decodes a file with downsampling. A bounds-only pass fills outWidth and outHeight without
	 * allocating pixels. The sample size is then picked, and the opened stream is decoded. Returns
	 * null for a missing file or on any exception.
	 */
	private Bitmap decodeSampledBitmap(File file, int width, int height){
    	Bitmap bitmap = null;
    	FileInputStream instream = null;
		try{
			if(null != file && file.exists() && file.isFile()){
				instream = new FileInputStream(file);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoding by path with inJustDecodeBounds returns no bitmap and only sets the out
				// fields. The stream opened above is therefore still unread for the real decode.
				options.inJustDecodeBounds = true;
				//避免OOM问题
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				// With a positive target size, calcSampleSize is used. Otherwise the longer image
				// side is divided by the stored window size, e.g. a 3000x2000 image with winWidth
				// 1080 gets 3000 / 1080 = 2. setWinwidth and setWinheight need nonzero values
				// first, because an integer division by zero throws and the method then returns
				// null.
				if(0 < width && 0 < height){
					options.inSampleSize = calcSampleSize(options, width, height);
				}else{
					if(options.outWidth > options.outHeight){
						if(options.outWidth > getInstance().getWinwidth()){
							options.inSampleSize = options.outWidth / getInstance().getWinwidth();
						}
					}else{
						if(options.outHeight > getInstance().getWinheight()){
							options.inSampleSize = options.outHeight / getInstance().getWinheight();
						}
					}
				}
				// RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so
				// transparent areas are not kept.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                options.inScaled = true;
				bitmap = BitmapFactory.decodeStream(instream, null, options);
				instream.close();
			}
		}catch(Exception e){
			
		}finally{
			if(null != instream){
				try{
					instream.close();
				}catch(IOException e){
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Formats bytes as upper-case hex pairs joined by colons, e.g. {0x0A, 0xFF} gives 0A:FF.
	 * checkSecurity feeds it a certificate digest. Returns null for null input or on an exception.
	 */
	private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = null;
        String temp = null;
        try{
	        if(null != bytes){
		        sb = new StringBuilder();
		        for (int i=0; i<bytes.length; i++) {
		            // Masking to 0xFF and OR-ing with 0xFFFFFF00 always yields an eight-digit hex
		            // string, ffffff0a for 0x0A. substring(6) then leaves the two digits 0a with
		            // the leading zero in place.
		            temp = Integer.toHexString((0xFF & bytes[i]) | 0xFFFFFF00);
		            temp = temp.substring(6);
		            if(null != temp){
			            if(1 == temp.length()){
			            	sb.append("0");
			            	sb.append(temp);
			            }else{
			            	sb.append(temp);
			            }
		            }
		            if(i < bytes.length - 1){
		            	sb.append(":");
		            }
		        }
		        // Upper-casing uses the default locale; for the hex digits 0-9 and a-f the result
		        // is the same in every locale.
		        return sb.toString().toUpperCase(Locale.getDefault());
	        }
        }catch(Exception e){
        }finally{
        }
        return null;
    }
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public long getStartTime(){
		return this.startTime;
	}
	
	public void setAic(boolean aic){
		aicEnabled = aic;
	}
	
	public boolean getAic(){
		return this.aicEnabled;
	}
	
	/**
	 * Null and duplicates are ignored, so the list holds each filter at most once.
	 */
	public void addWebLoadFilter(IWebLoadFilter filter){
		if(null != filter){
			if(null != webLoadFilters && !webLoadFilters.contains(filter)){
				webLoadFilters.add(filter);
			}
		}
	}
	
	public void removeWebLoadFilter(IWebLoadFilter filter){
		if(null != filter){
			if(null != webLoadFilters && webLoadFilters.contains(filter)){
				webLoadFilters.remove(filter);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it affect this manager.
	 */
	public List<IWebLoadFilter> getWebLoadFilter(){
		return this.webLoadFilters;
	}
	
	/**
	 * 导出全局业务组件的所有字段信息</br>
	 * */
	public void setExportDatas(boolean exportDatas){
		this.exportDatas = exportDatas;
	}
	
	public boolean getExportDatas(){
		return this.exportDatas;
	}
	
	/**
	 * 设置是否自动缩进smartform</br>
	 * Set up whether automatic indentation smartform.</br>
	 * */
	public void setFormIndentEnable(boolean formIndentEnable){
		this.formIndentEnable = formIndentEnable;
	}
	
	public boolean getFormIndentEnable(){
		return this.formIndentEnable;
	}
	
	public void setScreenOrientation(int screenOrientation){
		this.screenOrientation = screenOrientation;
	}
	
	public int getScreenOrientation(){
		return this.screenOrientation;
	}
	
	/**
	 * 重写默认的WebView</br>
	 * Overwrite the default WebView.</br>
	 * */
	public void setWebView(String className){
		this.webViewClassName = className;
	}
	
	/**
	 * 设置使用的WebView内核 默认:Sys</br>
	 * Set the use of WebView core, the default the core:Sys.</br>
	 * */
	public void setWebCore(WebCore webCore){
		this.webCore = webCore;
	}
	
	/**
	 * 获取使用的WebView内核</br>
	 * Get the use of WebView core.</br>
	 * */
	public WebCore getWebCore(){
		return this.webCore;
	}
	
	public void setFormTitleHeight(float formTitleHeight){
		this.formTitleHeight = formTitleHeight;
	}
	
	public float getFormTitleHeight(){
		return this.formTitleHeight;
	}
	
	public void setFormTitleColor(int formTitleColor){
		this.formTitleColor = formTitleColor;
	}
	
	public int getFormTitleColor(){
		return formTitleColor;
	}
	
	public void setFormTitleTextColor(int formTitleTextColor){
		this.formTitleTextColor = formTitleTextColor;
	}
	
	public int getFormTitleTextColor(){
		return formTitleTextColor;
	}
	
	public void setFormTitleTextSize(float formTitleTextSize){
		this.formTitleTextSize = formTitleTextSize;
	}
	
	public float getFormTitleTextSize(){
		return this.formTitleTextSize;
	}
	
	/**
	 * 设置客户端类型</br>
	 * Set the client type.</br>
	 * */
	public void setClientType(ClientType clientType){
		this.clientType = clientType;
	}
	
	/**
	 * 设置代理</br>
	 * Set the proxy.</br>
	 * */
	public void setProxy(Proxy proxy){
		this.proxy = proxy;
	}
	
	/**
	 * 获取已经动态加载的类库列表</br>
	 * Obtain the list of dynamically loaded class libraries.</br>
	 * */
	public List<String> getDexCls(){
		return this.dexClasses;
	}
	
	/**
	 * 添加已动态加载的类库</br>
	 * Add a dynamically loaded class library.</br>
	 * @param filename
	 * */
	public void addDexCls(String filename){
		try{
			// Paths already present are skipped, so each module file appears once.
			if(null != dexClasses && !dexClasses.contains(filename)){
				this.dexClasses.add(filename);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 获取当前系统的版本号</br>
	 * Gets the current version of the system.</br>
	 * */
	public int getVersionCode(){
		return versionCode;
	}
	
	/**
	 * 获取当前系统的版本名称</br>
	 * Gets the current version name system.</br>
	 * */
	public String getVersionName(){
		return versionName;
	}
	
	/**
	 * 获取leap当前数据库 版本号</br>
	 * Gets the current version of the leap database.</br>
	 * */
	public int getLeapVersionCode(){
		return this.leapVersionCode;
	}
	
	public void setLeapVersionCode(int value){
		this.leapVersionCode = value;
	}
	
	/**
	 * 调试模式，发布时请设置为false</br>
	 * Debug mode. Please set to false when published.</br>
	 * */
	public void setDebug(boolean value){
		this.debug = value;
	}
	
	public boolean getDebug(){
		return this.debug;
	}
	
	/**
	 * 设置系统登录时间</br>
	 * Set system login time.</br>
	 * */
	public void setLoginTime(long loginTime){
		this.loginTime = loginTime;
	}
	
	/**
	 * 获取系统登录时间</br>
	 * Gets the login time system.</br>
	 * */
	public long getLoginTime(){
		return this.loginTime;
	}
	
	/**
	 * 设置系统登录失效时间</br>
	 * Set system login time out.</br>
	 * */
	public void setLoginTimeOut(long loginTimeOut){
		this.loginTimeOut = loginTimeOut;
	}
	
	/**
	 * 获取系统登录失效时间</br>
	 * Get system login time out.</br>
	 * */
	public long getLoginTimeOut(){
		return this.loginTimeOut;
	}
	
	/**
	 * 设置日志文件的最大保存条数</br>
	 * Set the maximum number to keep the log file.</br>
	 * */
	public void setLogMaxCount(int logMaxCount){
		this.logMaxCount = logMaxCount;
	}
	
	/**
	 * 获取日志文件的最大保存条数</br>
	 * Get the maximum number to keep the log file.</br>
	 * */
	public int getLogMaxCount(){
		return this.logMaxCount;
	}
	
	/**
	 * 设置日志文件的保存时间</br>
	 * Set the holding time of the log file.</br>
	 * */
	public void setLogTimeOut(int logTimeOut){
		this.logTimeOut = logTimeOut;
	}
	
	/**
	 * 获取日志文件的保存时间</br>
	 * Get the holding time of the log file.</br>
	 * */
	public int getLogTimeOut(){
		return this.logTimeOut;
	}
	
	/**
	 * 判断系统是否已经登录</br>
	 * Determine whether the system is logged.</br>
	 * <p style="color:red">Deprecated</p>
	 * */
	@Deprecated
	public boolean islogin(){
		// The offline flag takes precedence over LLoginHelper, so an offline login counts as
		// logged in whatever the helper reports.
		if(this.offlineLogin){
			return true;
		}
		return LLoginHelper.getInstance().islogin();
	}
	
	/**
	 * 设置登录系统名称</br>
	 * Set system login name.</br>
	 * */
	public void setLoginSystemName(String loginSystemName){
		this.loginSystemName = loginSystemName;
	}
	
	/**
	 * 获取登录系统名称</br>
	 * Obtain system login name.</br>
	 * */
	public String getLoginSystemName(){
		return this.loginSystemName;
	}
	
	/**
	 * 设置登录系统地区</br>
	 * Set the system region.</br>
	 * */
	public void setLoginSystemArea(String loginSystemArea){
		this.loginSystemArea = loginSystemArea;
	}
	
	/**
	 * 获取登录系统地区</br>
	 * Get the system region.</br>
	 * */
	public String getLoginSystemArea(){
		return this.loginSystemArea;
	}
	
	/**
	 * 设置登录用户名</br>
	 * Set user name.</br>
	 * */
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	/**
	 * 获取登录用户名</br>
	 * Get user name.</br>
	 * */
	public String getUserName(){
		return this.userName;
	}
	
	/**
	 * 设置用户密码</br>
	 * Set the user password.</br>
	 * */
	public void setPassWord(String passWord){
		this.passWord = passWord;
	}
	
	/**
	 * 获取用户密码</br>
	 * Get the user password.</br>
	 * */
	public String getPassWord(){
		return this.passWord;
	}
	
	/**
	 * 获取系统版本号</br>
	 * Get the system version number.</br>
	 * */
	public int getVersionNumber(){
		return this.versionNumber;
	}
	
	/**
	 * 清除系统各种缓存数据</br>
	 * Erase a variety of system caching.</br>
	 * */
	public void eraseData(Context context){
		// Wipes local state more widely than cleanCache does. It deletes the uil-images directory
		// under Android/data/<package>/cache, all of appDir including system, and the external
		// icons and launch directories. It also deletes the app's shared_prefs and databases
		// directories, then WebView cookies and data. Any exception stops the remaining steps
		// silently.
		try{
			if(null != context){
				File file = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
				if(file.exists()){
					File path1 = new File(new File(file, context.getPackageName()), "cache");
					if(path1.exists() && path1.isDirectory()){
						LFileHelper.getInstance().delDir(new File(path1, "uil-images"));
					}
				}
				// clearFileCacheAll deletes with includeSystemDir true, so unpacked module content
				// under appDir/system is removed as well.
				clearFileCacheAll(context);
				LFileHelper.getInstance().delDir(context.getExternalFilesDir("icons"));
				
				LFileHelper.getInstance().delDir(context.getExternalFilesDir("launch"));
				// The private data paths are built from the fixed /data/data/<package> prefix
				// rather than taken from Context.
				LFileHelper.getInstance().delDir(new File(File.separator + "data" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "shared_prefs"));
				LFileHelper.getInstance().delDir(new File(File.separator + "data" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "databases"));
				
				LWebHelper.getInstance().clearCookies();
				LWebHelper.getInstance().deleteAllData();
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	public void deleteDir(String dir){
		LFileHelper.getInstance().delDir(new File(dir));
	}
	
	public void deleteDir(File dir){
		LFileHelper.getInstance().delDir(dir);
	}
	
	public boolean getShareScreenEnable(Context context){
		return LConfigHelper.getInstance().getShareScreenEnable();
	}
	
	/**
	 * 获取水印是否启用</br>
	 * Whether the watermark is enabled.</br>
	 * */
	public boolean isWaterMarkEnable(){
		return LConfigHelper.getInstance().getWaterMarkEnable();
	}
	
	/**
	 * 设置水印文字</br>
	 * Set the watermark text.</br>
	 * */
	public void setWaterMarkText(String value){
		waterMarkText = value;
	}
	
	/**
	 * 获取水印文字</br>
	 * Get the watermark text.</br>
	 * */
	public String getWaterMarkText(){
		return waterMarkText;
	}
	
	/**
	 * 设置水印文字的字体大小</br>
	 * Set the watermark text size.</br>
	 * */
	public void setWaterMarkTextSize(float value){
		waterMarkTextSize = value;
	}
	
	/**
	 * 获取水印文字的文字大小</br>
	 * Get the watermark text size.</br>
	 * */
	public float getWaterMarkTextSize(){
		return waterMarkTextSize;
	}
	
	/**
	 * 设置水印文字的颜色</br>
	 * Set the text color of watermark text.</br>
	 * */
	public void setWaterMarkTextColor(int value){
		waterMarkTextColor = value;
	}
	
	/**
	 * 获取水印文字的颜色</br>
	 * Get the text color of watermark text.</br>
	 * */
	public int getWaterMarkTextColor(){
		return waterMarkTextColor;
	}
	
	/**
	 * 设置资源名称</br>
	 * Set resource name.</br>
	 * */
	public void setResourceName(String resID){
		resourceName = resID;
	}
	
	/**
	 * 获取资源名称</br>
	 * Get resource name.</br>
	 * */
	public String getResourceName(){
		return resourceName;
	}
	
	/**
	 * 设置自定义分享的资源名和类名</br>
	 * Set up custom sharing resource name and class name.</br>
	 * */
	public void setShareInfo(String resId, String classname){
		shareResName = resId;
		shareClsName = classname;
	}
	
	/**
	 * 设置自定义分享的资源名</br>
	 * Set the custom sharing resource name.</br>
	 * */
	public void setShareResName(String resId){
		shareResName = resId;
	}
	
	/**
	 * 获取自定义分享的资源名</br>
	 * Get the custom sharing resource name.</br>
	 * */
	public String getShareResName(){
		return shareResName;
	}
	
	/**
	 * 设置自定义分享的类名</br>
	 * Set custom sharing class name.</br>
	 * */
	public void setShareClsName(String clsName){
		shareClsName = clsName;
	}
	
	/**
	 * 获取自定义分享类的名字</br>
	 * Acquiring custom sharing class name.</br>
	 * */
	public String getShareClsName(){
		return shareClsName;
	}
	
	/**
	 * 设置设备验证标记</br>
	 * Set the device authentication tag.</br>
	 * */
	public void setDeviceVerificationEnable(boolean enable){
		this.deviceVerificationEnable = enable;
	}
	
	/**
	 * 获取设备验证标记</br>
	 * Gets the device authentication tag.</br>
	 * */
	public boolean getDeviceVerificationEnable(){
		return this.deviceVerificationEnable;
	}
	
	/**
	 * 设置是否需要下载所有资源</br>
	 * Set whether you need to download all the resources.</br>
	 * */
	public void setDownloadResources(boolean enable){
		this.downloadResources = enable;
	}
	
	/**
	 * 判断是否需要下载所有资源</br>
	 * Determine whether you need to download all the resources.</br>
	 * */
	public boolean getDownloadResources(){
		return this.downloadResources;
	}
	
	/**
	 * 添加模块定义</br>
	 * Add a module definition.</br>
	 * */
	public void addModuleDefinition(String source){
		// Empty strings and sources already present are ignored, and the order of first addition
		// is kept.
		if(!TextUtils.isEmpty(source) && null != moduleDefinitions && !moduleDefinitions.contains(source)){
			moduleDefinitions.add(source);
		}
	}
	
	/**
	 * 获取模块定义列表</br>
	 * Obtain the list of the module definition.</br>
	 * */
	public List<String> getModuleDefinition(){
		// Returns the live list, not a copy.
		return moduleDefinitions;
	}

	/**
	 * 设置控件模块名称</br>
	 * Set widget module name.</br>
	 * */
	public void setWidgetResourceName(String resId){
		widgetResourceName = resId;
	}
	
	/**
	 * 获取控件模块名称</br>
	 * Obtain the widget module name.</br>
	 * */
	public String getWidgetResourceName() {
		return widgetResourceName;
	}

	/**
	 * 设置升级模块名称</br>
	 * Set UPGRADE module name.</br>
	 * */
	public void setUpdateResourceName(String resId){
		updateResourceName = resId;
	}
	
	/**
	 * 获取升级模块名称</br>
	 * Obtain the upgrade module name.</br>
	 * */
	public String getUpdateResourceName() {
		return updateResourceName;
	}

	/**
	 * 设置条码识别模块名称</br>
	 * Set the barcode recognition module name.</br>
	 * */
	public void setZxingResourceName(String resId){
		zxingResourceName = resId;
	}
	
	/**
	 * 获取条码识别模块名称</br>
	 * Retrieve the barcode recognition module name.</br>
	 * */
	public String getZxingResourceName() {
		return zxingResourceName;
	}
	
	/**
	 * 设置边框粗细</br>
	 * Set the border thickness.</br>
	 * */
	public void setBorderLineWidth(float value){
		borderLineWidth = value;
	}
	
	/***
	 * 获取边框粗细</br>
	 * Get the border thickness.
	 * */
	public float getBorderLineWidth(){
		// A width of 0 means unset and yields one pixel scaled by density, e.g. 2.75 on a screen
		// with density 2.75. Any other value, including a negative one, is returned as set.
		if(0.0f == borderLineWidth){
			return 1 * density;
		}		
		return borderLineWidth;
	}
	
	/**
	 * 设置边框颜色</br>
	 * Set the border color.</br>
	 * */
	public void setBorderLineColor(int value){
		this.borderLineColor = value;
	}
	
	/***
	 * 获取边框颜色</br>
	 * Get the border colour.</br>
	 * */
	public int getBorderLineColor(){
		return this.borderLineColor;
	}
	
	/**
	 * 设置边框透明度</br>
	 * Set the transparency of the border.</br>
	 * */
	public void setBorderLineAlpha(int value){
		this.borderLineAlpha = value;
	}
	
	/***
	 * 获取边框透明度</br>
	 * Get the transparency of the border.
	 * */
	public int getBorderLineAlpha(){
		return this.borderLineAlpha;
	}
	
	/**
	 * 设置离线登录标志</br>
	 * Set the offline login tag.</br>
	 * */
	public void setOfflineLogin(boolean offlineLogin){
		this.offlineLogin = offlineLogin;
	}
	
	/**
	 * 获取离线登录标志</br>
	 * Gets the offline login tag.</br>
	 * */
	public boolean isOfflineLogin(){
		return this.offlineLogin;
	}
	
	/**
	 * 设置图标ID</br>
	 * Set the icon ID.</br>
	 * */
	public void setAppResId(int value){
		this.appResId = value;
	}
	
	/**
	 * 获取图标ID</br>
	 * Gets the icon ID.</br>
	 * */
	public int getAppResId(){
		return this.appResId;
	}
	
	/**
	 * 设置正在研发中的图片ID</br>
	 * Set the development of the picture ID.</br>
	 * */
	public void setDevingResId(int value){
		this.devingResId = value;
	}
	
	/**
	 * 获取正在研发中的图片ID</br>
	 * Gets the development of the picture ID.</br>
	 * */
	public int getDevingResId(){
		return this.devingResId;
	}
	
	/**
	 * 设置列表没数据时的图片ID</br>
	 * Set the no data picture ID.</br>
	 * */
	public void setNothingResId(int value){
		this.nothingResId = value;
	}
	
	/**
	 * 获取列表没数据时的图片ID</br>
	 * Gets the no data picture ID.</br>
	 * */
	public int getNothingResId(){
		return this.nothingResId;
	}
	
	/**
	 * 设置查询背景的ID</br>
	 * Set the ID of the query background.</br>
	 * */
	public void setQueryResId(int value){
		this.queryResId = value;
	}
	
	/**
	 * 获取查询背景的ID</br>
	 * Get the ID of the query background.</br>
	 * */
	public int getQueryResId(){
		return this.queryResId;
	}
	
	/**
	 * Returns true at the first camera whose LENS_FACING is front. Returns false below API 21,
	 * when the camera service is unavailable, when no front camera is listed, or on any exception.
	 */
	public boolean hasFrontCamera(Context context){
		boolean can = false;
        try{
	        if(null != context){
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//> android5.0
	        		CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
	        		if(null != manager){
	        			String[] ids = manager.getCameraIdList();
	        			if(null != ids){
	        				for(String id : ids){
	        					CameraCharacteristics c = manager.getCameraCharacteristics(id);
	        					if(null != c){
	        						Integer facing = c.get(CameraCharacteristics.LENS_FACING);
	        						if(null != facing && facing == CameraCharacteristics.LENS_FACING_FRONT){
	        							return true;
	        						}
	        					}
	        				}
	        			}
	        		}
	        	}
	        }
        }catch(Exception e){
        	can = false;
        }finally{
        }
        return can;
	}
	
	/**
	 * Returns true at the first camera whose LENS_FACING is back. Returns false when none is found
	 * or an exception is thrown.
	 */
	public boolean hasBackCamera(Context context){
		boolean can = false;
        try{
	        if(null != context){
	        	CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
	        	if(null != manager){
	        		String[] ids = manager.getCameraIdList();
	        		if(null != ids){
	        			for(String id : ids){
	        				CameraCharacteristics c = manager.getCameraCharacteristics(id);
	        				if(null != c){
	        					Integer facing = c.get(CameraCharacteristics.LENS_FACING);
	        					if(null != facing && facing == CameraCharacteristics.LENS_FACING_BACK){
	        						return true;
	        					}
	        				}
	        			}
	        		}
	        	}
	        }
        }catch(Exception e){
        	can = false;
        }finally{
        }
        return can;
	}
	
	/**
	 * 7.0增加访问权限</br>
	 * 7.0 additional access.</br>
	 * */
	public void setFileProvider(String fp){
		this.fileProvider = fp;
	}
	
	/**
	 * 获取7.0文件访问配置</br>
	 * 7.0 get additional access.</br>
	 * */
	public String getFileProvider(){
		return this.fileProvider;
	}
	
	/**
	 * 设置Weex容器Activity</br>
	 * Set up Weex container Activity.</br>
	 * */
	public void setWeexActivity(String acty){
		this.weexActivity = acty;
	}
	
	/**
	 * 调用已注册的服务方法</br>
	 * Call a registered service method.</br>
	 * @param view Webview.
	 * @param entity 传给服务的参数对象.
	 * @param serviceName 服务名称.
	 * @param methodName 服务方法名.
	 * @param parameter 参数说明.
	 * */
	public void callWebService(IWebView view, EntityBean entity, String serviceName, String methodName, String parameter){
		// Runs every registration whose service name and method name both match. Empty names or a
		// missing list do nothing.
		try{
			if(!TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(methodName) && null != webServices){
				for(int loop = 0; loop < webServices.size(); loop++){
					LWebServiceData data = webServices.get(loop);
					if(null != data){
						// When overloads were registered under one method name, each matching
						// entry fires in registration order.
						if(serviceName.equals(data.getModulename()) && methodName.equals(data.getName())){
							IWebService service = data.getService();
							if(null != service){
								// The view and the entity are stored on the service object itself
								// right before the call, where the invoked method can read them.
								service.setWebView(view);
								service.setParameter(entity);
								Method javaMethod = data.getMethod();
								if(null != javaMethod){
									// The stored method is invoked with parameter as its only
									// argument. A method taking another number or type of
									// arguments makes invoke throw. The outer catch swallows that
									// exception, which also ends the loop.
									javaMethod.invoke(service, parameter);
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * 注册供WebView调用的服务，只注册带有JavascriptInterface注解的方法</br>
	 * 注册服务类型{@see com.quarador.android.IWebService}.</br>
	 * Register a service for the WebView, only methods annotated with JavascriptInterface are registered.</br>
	 * register service type {@see com.quarador.android.IWebService}.</br>
	 * */
	public boolean regWebService(String name, IWebService handler){
		// Registers the @JavascriptInterface methods of handler under name, for callWebService to
		// find by service and method name. Returns false for empty input, on a name collision or
		// on an exception.
		boolean result = false;
		try{
			if(!TextUtils.isEmpty(name) && null != handler && null != webServices){
				Method[] methods = handler.getClass().getMethods();
				// If any public method name of the handler, inherited ones included, is already
				// registered under this service name, nothing is registered and false is returned.
				// For example, registering a second handler with a method open under camera fails,
				// while the same handler under scan succeeds.
				if(null != methods){
					//非重复性检测
					for(int i = 0; i < methods.length; i++){
						for(int loop = 0; loop < webServices.size(); loop++){
							LWebServiceData data = webServices.get(loop);
							if(null != data && !TextUtils.isEmpty(data.getName()) && !TextUtils.isEmpty(data.getModulename())){
								if(data.getName().equals(methods[i].getName()) && data.getModulename().equals(name)){
									return result; 
								}
							}
						}
					}
					//注册
					for(int i = 0; i < methods.length; i++){
						// Only methods carrying @JavascriptInterface are stored, one entry each,
						// all sharing the handler. true is returned even when no method carries
						// the annotation.
						JavascriptInterface interf = methods[i].getAnnotation(JavascriptInterface.class);
						if(null != interf){
							LWebServiceData data = new LWebServiceData();
							data.setModulename(name);
							data.setName(methods[i].getName());
							// The Method is looked up through Introspector by name and parameter
							// count rather than taken from methods[i].
							data.setMethod(Introspector.findMethod(handler.getClass(), methods[i].getName(), methods[i].getParameterTypes().length));
							data.setService(handler);
							webServices.add(data);
						}
					}
					result = true;
					if(getInstance().getDebug()){
						LogHelper.getInstance().i(getClass(), "reg webservice name = " + name + " ok");
					}
				}
			}
		}catch(Exception e){
			LogHelper.getInstance().i(getClass(), "reg webservice name = " + name + " error " + Log.getStackTraceString(e));
		}finally{
		}
		return result;
	}
	
	public void setServerUpdateImageResource(int value){
		this.serverUpdateImageResource = value;
	}
	
	public int getServerUpdateImageResource(){
		return this.serverUpdateImageResource;
	}
	
	public void setServerUpdateTitle(String serverUpdateTitle){
		this.serverUpdateTitle = serverUpdateTitle;
	}
	
	public String getServerUpdateTitle(){
		return this.serverUpdateTitle;
	}
	
	public void setServerUpdateContent(String serverUpdateContent){
		this.serverUpdateContent = serverUpdateContent;
	}
	
	public String getServerUpdateContent(){
		return this.serverUpdateContent;
	}
	
	public void setServerUpdateTelText(String serverUpdateTelText){
		this.serverUpdateTelText = serverUpdateTelText;
	}
	
	public String getServerUpdateTelText(){
		return this.serverUpdateTelText;
	}
	
	public void setServerUpdateTel(String serverUpdateTel){
		this.serverUpdateTel = serverUpdateTel;
	}
	
	public String getServerUpdateTel(){
		return this.serverUpdateTel;
	}
	
	/**
	 * Converts local time to server time by subtracting the stored offset, so the offset must be
	 * local minus server. A local time of 10,000 ms with an offset of 2,000 gives a server time of
	 * 8,000.
	 */
	public long getServerTime(){
		return System.currentTimeMillis() - serverTimeInterval;
	}
	
	/**
	 * 获取即时时间和服务器时间差
	 * */
	public long getServerTimeInterval(){
		return serverTimeInterval;
	}
	
	public void setServerTimeInterval(long serverTimeInterval){
		this.serverTimeInterval = serverTimeInterval;
	}
	
	/**
	 * 设置默认服务访问客户端名称</br>
	 * Set the default service access client name.</br>
	 * */
	public void setDefaultClientName(String clientName){
		this.defaultClientName = clientName;
	}
	
	/**
	 * 设置默认RESTFul客户端名称</br>
	 * Set the restful client name.</br>
	 * */
	public void setRestClientName(String clientName){
		this.restClientName = clientName;
	}
	
	/**
	 * 重置服务请求连接</br>
	 * Reset service request connection.</br>
	 * */
	public void restClient(){
		// Clearing both maps means getClient and getRestClient return null until addClient or
		// addRestClient registers the names again.
		try{
			if(null != serviceClients){
				serviceClients.clear();
			}
			if(null != restClients){
				restClients.clear();
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 删除一个服务请求连接</br>
	 * Delete a service request connection.</br>
	 * */
	public void removeClient(String name){
		// The same name is removed from both maps, since a service client and a REST client may
		// share it.
		try{
			if(null != serviceClients){
				if(serviceClients.containsKey(name)){
					serviceClients.remove(name);
				}
			}
			if(null != restClients){
				if(restClients.containsKey(name)){
					restClients.remove(name);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 添加客户端连接</br>
	 * Add client connection.</br>
	 * */
	public void addRestClient(String name, String server){
		try{
			// An empty name or server adds nothing.
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(server)){
				return;
			}
			if(server.lastIndexOf(File.separator) != server.length() - 1){
				server += File.separator;
			}
			// An existing name keeps its first client. To point a name at a new server,
			// removeClient has to run first.
			if(null != restClients && !restClients.containsKey(name)){
				RestClient client = new RestClient(server);
				client.setUri(server);
				restClients.put(name, client);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 添加服务请求连接</br>
	 * Add service request connection.</br>
	 * */
	public void addClient(String name, String serviceName, String server){
		try{
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(server)){
				return;
			}
			if(server.lastIndexOf(File.separator) != server.length() - 1){
				server += File.separator;
			}
			// As with REST clients, a name already present keeps its client, and the new server
			// and service name are ignored.
			if(null != serviceClients && !serviceClients.containsKey(name)){
				LEAPServiceClient client = new LEAPServiceClient(server);
				client.setServiceName(serviceName);
				serviceClients.put(name, client);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	public RestClient getRestClient(){
		// Returns null when no client was added under restClientName.
		if(null != restClients && !TextUtils.isEmpty(restClientName)){
			return restClients.get(restClientName);
		}
		return null;

	}
	
	public RestClient getRestClient(String clientName){
		if(null != restClients && !TextUtils.isEmpty(clientName)){
			return restClients.get(clientName);
		}
		return null;

	}
	
	/**
	 * 获取默认服务连接</br>
	 * Gets the default service connection.</br>
	 * */
	public LEAPServiceClient getClient(){
		// Returns null when no client was added under defaultClientName.
		if(null != serviceClients && !TextUtils.isEmpty(defaultClientName)){
			return serviceClients.get(defaultClientName);
		}
		return null;

	}
	
	/**
	 * 获取指定的服务连接</br>
	 * Gets the specified service connection.<br/>
	 * 如果指定为"" 或 null 返回默认服务连接</br>
	 * */
	public LEAPServiceClient getClient(String clientName){
		// A null or empty name falls back to the default client.
		if(TextUtils.isEmpty(clientName)){
			return getClient();
		}
		if(null != serviceClients){
			return serviceClients.get(clientName);
		}
		return null;

	}
	
	/**
	 * Server URL of the named client, or of the default client for an empty name. Null when no
	 * such client exists.
	 */
	public String getServerUrl(String clientName){
		String servre = null;
		try{
			LEAPServiceClient client = getClient(clientName);
			if(null != client){
				servre = client.getServerUrl();
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return servre;
	}
	
	/**
	 * Reads the stored record for the current userName through the context passed to init, and
	 * deserializes its JSON into UserInfo. Returns null when no user name is set, no row exists or
	 * its content is empty. Unlike getLoginUserInfo, the query has no ordering, so with several
	 * rows for one name the first row the database returns is used.
	 */
	public UserInfo getUserInfo(){
		UserInfo info = null;
		try{
			if(!TextUtils.isEmpty(userName)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(context, LoginUserInfo.class);
				if(null != qb){
					Where where = qb.where();
					where.eq("userName", userName);
					LoginUserInfo userInfo = LDBHelper.queryForFirst(context, LoginUserInfo.class, qb.prepare());
					if(null != userInfo && !TextUtils.isEmpty(userInfo.getUserinfo())){
						info = LSerializeHelper.getInstance().DeSerialize(userInfo.getUserinfo(), UserInfo.class);
					}
				}
			}
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), "getUserInfo error " + Log.getStackTraceString(e));
		}finally{
			
		}
		return info;
	}
	
	public void setClusterServerUrl(String clusterServerUrl){
		// An empty value is ignored and the previous URL kept. Otherwise a trailing / is appended,
		// as in addClient.
		if(!TextUtils.isEmpty(clusterServerUrl)){
			if(clusterServerUrl.lastIndexOf(File.separator) != clusterServerUrl.length() - 1){
				clusterServerUrl += File.separator;
			}
			this.clusterServerUrl = clusterServerUrl;
		}
	}
	
	public String getClusterServerUrl(){
		return this.clusterServerUrl;
	}
	
	/**
	 * Server URL of the default client, or null when none is registered.
	 */
	public String getServerUrl(){
		String servre = null;
		try{
			LEAPServiceClient client = getClient();
			if(null != client){
				servre = client.getServerUrl();
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return servre;
	}
	
	public void setNormalExit(boolean normalExit){
		this.normalExit = normalExit;
	}
	
	public boolean getNormalExit(){
		return this.normalExit;
	}
	
	public RelativeLayout getMainLayout(){
		return mainLayout;
	}
	
	public void setMainLayout(RelativeLayout layout){
		mainLayout = layout;
	}
	
	/**
	 * Tears the manager down in a fixed order. The queue is emptied and an exit marker offered so
	 * run() leaves its loop, and the executor threads are interrupted. Forms are destroyed and
	 * listener lists cleared. WebViews and web services are released, and finally the singleton
	 * reference is dropped.
	 */
	protected void onDestroy(){
		if(null != messageQueue){
			// Clearing before the offer puts the exit marker first in line, so pending messages
			// are discarded rather than delivered.
			messageQueue.clear();
			//退出消息，结束消息分派线程
			messageQueue.offer(new LSMsgData(true));
		}
		if(null != executor){
			// shutdownNow interrupts the dispatcher thread blocked in take. If the interrupt
			// arrives before the marker is taken, run() ends through its catch, and its finally
			// still nulls the queue.
			executor.shutdownNow();
		}
		//销毁所有打开的Form
		destroyAllForm();
		if(null != ilsMsgListenersByType){
			ilsMsgListenersByType.clear();
		}
		if(null != ilsMsgListeners){
			ilsMsgListeners.clear();
		}
		if(null != keyBackListeners){
			keyBackListeners.clear();
		}
		if(null != forms){
			forms.clear();
		}
		releaseWebViews();
		// Callers holding the old reference keep a torn-down object, while getInstance returns a
		// new one.
		instance = null;
	}
	
	public String getAppdir(){
		return appDir;
	}
	
	/**
	 * 清理*.odex和*.vdex文件</br>
	 * Cleaning the *.odex and *.vdex files.</br>
	 * */
	public void removeOVDex(File dir, String fileName){
		// Deletes the .odex and .vdex files belonging to fileName anywhere in dir and its
		// subdirectories. Empty names and missing directories are ignored.
		try{
			if(null != dir && dir.exists() && dir.isDirectory() && !TextUtils.isEmpty(fileName)){
				String filterName = fileName;
				//去掉可能出现的后缀名
				int indexof = filterName.lastIndexOf(".");
				// The extension after the last dot is dropped, so mod.apk matches mod.odex and
				// mod.vdex. A name whose only dot is its first character, such as .apk, is used
				// whole.
				if(indexof > 0){
					indexof = filterName.lastIndexOf(".");
					filterName = filterName.substring(0, indexof);
				}
				File files[] = dir.listFiles();
				if(null != files && files.length > 0){
					for (int i = 0; i < files.length; i++) {
						if(null != files[i]){
							// Subdirectories are searched with the original fileName, which is
							// stripped again at each level, so the same filter applies throughout.
							if (files[i].isDirectory())
								removeOVDex(files[i], fileName);
							else if (files[i].isFile()) {
								// Only exact names are deleted; mod.apk itself and every other
								// file are left.
								if(files[i].getName().equals(filterName + ".odex") || files[i].getName().equals(filterName + ".vdex")){
									files[i].delete();
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	public boolean moveFile(String oldPath, String newPath){
		return LFileHelper.getInstance().moveFile(oldPath, newPath);
	}
	
	public boolean moveDirectory(String oldPath, String newPath){
		return LFileHelper.getInstance().moveDir(oldPath, newPath);
	}
	
	/**
	 * 设置软件的安装路径</br>
	 * Set up software installation path.</br>
	 * */
	public void setAppdir(String app) {
		// Stores appDir as a path relative to external storage and creates that directory; an
		// empty value is ignored. The clear, erase and weex methods build their paths from this
		// name.
		try{
			if(!TextUtils.isEmpty(app)){
				appDir = app;
				File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + appDir);
				if(!file.exists() || !file.isDirectory()){
					file.mkdirs();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 获取设备的密度</br>
	 * Get device density.</br>
	 */
	public float getDensity(){
		return density;
	}
	
	public void setDensity(float density){
		this.density = density;
	}
	
	/**
	 * Window size in pixels. decodeSampledBitmap uses it when no target size is given, and
	 * changeWinSize adjusts it by deltas.
	 */
	public int getWinwidth(){
		return winWidth;
	}
	
	public void setWinwidth(int winWidth){
		this.winWidth = winWidth;
	}
	
	public int getWinheight(){
		return winHeight;
	}
	
	public void setWinheight(int winHeight){
		this.winHeight = winHeight;
	}
	
	/**
	 * 打电话给指定的电话号码</br>
	 * Call to specify a phone number.</br>
	 * */
	public void callTel(String Tel){
		LDeviceHelper.getInstance().callTel(Tel);
	}
	
	/**
	 * 发信息到指定的电话号码</br>
	 * Send a message to the specified phone number.</br>
	 * */
	public void callSms(String Tel , String message){
		LDeviceHelper.getInstance().callSms(Tel, message, true);
	}
	
	public String getDeviceId(){
		return LDeviceHelper.getInstance().getDeviceId();
	}
	
	/**
	 * 获取设备ID</br>
	 * Gets the device ID.</br>
	 * */
	public String getDeviceId(Context context){
		return LDeviceHelper.getInstance().getDeviceId();
	}
	
	/**
	 * Creates the manager on first use and again after onDestroy. The method itself is
	 * synchronized on the class, so concurrent first calls build one instance.
	 */
	public static synchronized FrameworkManager getInstance(){
		if(instance == null){
			synchronized (FrameworkManager.class) {
				instance = new FrameworkManager();
			}
		}
		return instance;
	}
	
	/**
	 * Stores the context that getUserInfo uses for database access.
	 */
	public void init(Context context){
		this.context = context;
	}
	
	/**
	 * 初始化常驻的WebView缓存池</br>
	 * 之后通过getWebView复用缓存中的WebView，不用重新创建</br>
	 * */
	public void initWebView(Context context, int value){
		try{
			if(null != context){
				if(0 < value && null != cachedWebViews){
					// value is a target pool size, not a count to add: with 3 views cached and
					// value 5, two views are created. A pool already at maxWebViews is left
					// unchanged.
					if(maxWebViews <= cachedWebViews.size()){
						return;
					}
					value = value - cachedWebViews.size();
					for (int i = 0; i < value; i++) {
						IWebView view = createWebView(context);
						if(null != cachedWebViews && null != view){
							cachedWebViews.add(view);
						}
						// Stops as soon as the pool reaches maxWebViews, even if value asked for
						// more. A failed creation leaves the pool one view short.
						if(maxWebViews <= cachedWebViews.size()){
							return;
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	public boolean getViewInUser(ViewParent parent){
		// Walks up from parent and returns true when one of its ancestors is mainLayout. The
		// argument itself is not compared with mainLayout, only the levels above it.
		try{
			if(null != parent){
				if(null == parent.getParent()){
					return false;
				}else{
					if(parent.getParent() == mainLayout){
						return true;
					}else{
						return getViewInUser(parent.getParent());
					}
				}
			}
		}catch(Exception e){
			return false;
		}finally{
			
		}
		return false;
	}
	
	/**
	 * 获取一个可以使用的WebView</br>
	 * Gets a WebView can use.</br>
	 * */
	public synchronized IWebView getWebView(Context context){
		// Hands out the oldest pooled view, moving it from cachedWebViews to activeWebViews, or
		// builds a new one when the pool is empty. The view gets MATCH_PARENT parameters and
		// onResume before it is returned. Null comes back when creation fails or an exception is
		// thrown. Shares the instance lock with removeWebView and clearWebViewsCache.
		IWebView view = null;
		try{
			if(null != cachedWebViews){
				if(cachedWebViews.size() > 0){
					//如果缓存池中有资源，则复用一个WebView
					view = cachedWebViews.get(0);
					if(null != view){
						cachedWebViews.remove(0);
						if(null != activeWebViews){
							activeWebViews.add(view);
						}
					}
				}else{
					//如果缓存池中没有缓存，则加载一个常规WebView
					view = createWebView(context);
					// The context argument is used only on the empty-pool path, to build the new
					// view.
					if(null != activeWebViews){
						activeWebViews.add(view);
					}
				}
				if(null != view){
					if(view instanceof View){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
						((View)view).setLayoutParams(params);
					}
					view.onResume();
					return view;
				}
			}
		}catch(Exception e){
			
		}finally{
		}
		return null;
	}
	
	/**
	 * 清理WebView的缓存</br>
	 * Clean up WebView caching.</br>
	 * */
	public synchronized void clearWebViewsCache(){
		// Clears the caches of pooled views only; views in use are untouched. Handler message what
		// 2 also lands here.
		try{
			if(null != cachedWebViews){
				for(int i = 0; i < cachedWebViews.size(); i++){
					cachedWebViews.get(i).clearCache(true);
				}
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * 清理使用过的WebView控件，回归到缓存对象池</br>
	 * Clean up the used WebView controls, return to the buffer object pool.</br>
	 * */
	public synchronized void removeWebView(IWebView view){
		// Returns a used view. It is released, detached from its ViewGroup parent and dropped from
		// activeWebViews. It is then pooled while the pool has fewer than maxWebViews views, and
		// destroyed otherwise. A view not obtained from getWebView is pooled the same way.
		try{
			if(null != view){
				view.release();
				if(view instanceof View){
					ViewParent parent = ((View)view).getParent();
					if(null != parent){
						ViewGroup group = null;
						if(parent instanceof ViewGroup){
							group = (ViewGroup)parent;
						}
						if(null != group){
							group.removeView((View) view);
						}
					}
				}
				if(null != activeWebViews){
					activeWebViews.remove(view);
				}
				// With maxWebViews 10 and 10 views already pooled, the returned view is destroyed
				// instead of kept.
				if(null != cachedWebViews && maxWebViews > cachedWebViews.size()){
					cachedWebViews.add(view);
				}else{
					view.destroy();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 根据Form层级获取当前的Form对象</br>
	 * Obtain the current level according Form Form objects.</br>
	 * */
	public Form getForm(int pLevel){
		// Returns the form at that level, or null. Levels are unique because showForm reuses an
		// existing form for a level instead of adding another.
		for(int i = 0; i < forms.size(); i++){
			if(pLevel == forms.get(i).getLevel()){
				return forms.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 重置表单尺寸</br>
	 * Reset form dimension.</br>
	 * */
	public void restForms(){
		// Calls rest() on every registered form, visible or hidden.
		try{
			if(null != forms && forms.size() > 0){
				for(int i = 0; i < forms.size(); i++){
					this.forms.get(i).rest();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 返回不带自容器的窗口个数，包括可见窗口和不可见窗口</br>
	 * Returns a window with a self when container number, including visible and invisible window windows.</br>
	 * */
	public int getTopFormNum(){
		// Counts the forms for which getTopFrom and islive both return true.
		int num = 0;
		try{
			if(null != forms){
				for(int i = 0; i < forms.size(); i++){
					if(forms.get(i).getTopFrom() && forms.get(i).islive()){
						num++;
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return num;
	}
	
	public void showForm(Context context, LFView data, int level){
		// Delegates with no FormParameter, so the LFView's own parameter applies.
		showForm(context, data, level, null);
	}
	
	public void showForm(Context context, LFView data, int level, FormParameter parameter){
		try{
			if(null != context && null != data){
				// A non-negative level targets that exact slot. A negative one asks showNewForm
				// for the next free level above the last visible form.
				if(level >= 0){
					Form form = getForm(level);
					// A level with no form gets a new Form that is initialised, added, and sorted
					// into the list. An existing form at that level is reused, and its LFView is
					// replaced.
					if(null == form){
						form = new Form(context);
						form.setLevel(level);
						form.init();
						forms.add(form);
						//Form重新排列次序
						if(null != formSorter){
							Collections.sort(forms, formSorter);
						}
					}
					form.setLFView(data);
					form.setFormParameter(data.getFormParameter());
					//传入的参数优先
					if(null != parameter){
						// The LFView's own parameter is applied first, so this argument, when
						// given, is the last one set and takes effect.
						form.setFormParameter(parameter);
					}
					
					// loadUI runs for the new LFView before the form is made visible and
					// refreshed.
					form.loadUI();
					form.setVisibility(View.VISIBLE);
					
					form.refresh();
					if(getDebug()){
						LogHelper.getInstance().i(getClass(), "show form level=" + form.getLevel());
					}
				}else{
					showNewForm(context, data, parameter, false);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 显示子窗体</br>
	 * @param service 业务服务类.</br>
	 * 返回子窗体的层级ID.</br>
	 * Show subroutine.</br>
	 * @param service Business service class..</br>
	 * Return subform hierarchy ID..</br>
	 * */
	public int showChildForm(Context context, LFView service, int pLevel){
		// Returns -1 when context is null, pLevel is negative, or no form with an LFView exists at
		// pLevel.
		int childLevel = -1;
		try{
			if(null == context){
				return childLevel;
			}
			if(pLevel < 0){
				return childLevel;
			}
			Form form = getForm(pLevel);
			// The child goes to the level directly above the parent, e.g. parent 3 gives child 4.
			// An existing form at 4 is reused by showForm rather than created.
			if(null != form && null != form.getLFView()){
				//父窗体层级升级加1
				childLevel = form.getLevel() + 1;
				//记录子窗口层级
				form.getLFView().setChildFormLevel(childLevel);
				//设置子窗口模式
				service.setChildView(true);
				// Once childLevel is set, an exception from here on still returns that level
				// rather than -1.
				getInstance().showForm(context, service, childLevel);
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return childLevel;
	}
	
	/**
	 * 显示子窗体</br>
	 * @param service 业务服务类.</br>
	 * @param pLevel 父窗口层级.</br>
	 * @param keyBackClose 是否支持按键退出.</br>
	 * 返回子窗体的层级ID.</br>
	 * Show subroutine.</br>
	 * @param service Business service class..</br>
	 * @param pLevel The parent window hierarchy.</br>
	 * @param keyBackClose Whether to support key exit.</br>
	 * Return subform hierarchy ID..</br>
	 * */
	public int showChildForm(Context context, LFView service, int pLevel, boolean keyBackClose){
		// Unlike the three-argument form, this one needs only a Form at pLevel. It records the
		// child level on the Form instead of its LFView and sets whether Back closes the child.
		int childLevel = -1;
		try{
			if(null == context){
				return childLevel;
			}
			if(pLevel < 0){
				return childLevel;
			}
			Form form = getForm(pLevel);
			if(null != form){
				//父窗体层级升级加1
				childLevel = form.getLevel() + 1;
				//设置子窗口模式
				service.setChildView(true);
				//设置是否支持按键退出
				service.setBackKeyClose(keyBackClose);
				//记录子窗口层级
				form.setChildFormLevel(childLevel);
				getInstance().showForm(context, service, childLevel);
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return childLevel;
	}
	
	/**
	 * 更换窗口尺寸，一般用于响应屏幕横向竖向切换</br>
	 * change the window size,and this will responds to the horizontal and vertical screen switch.</br>
	 * */
	public void changeWinSize(int width, int height){
		// width and height are deltas added to the stored size, not a new size. Going from
		// 1080x1920 to 1920x1080 means passing 840 and -840. The same deltas go to every form. A
		// call with both values zero does nothing.
		try{
			if(width == 0 && height == 0){
				return;
			}
			winWidth += width;
			winHeight += height;
			if(null == forms){
				return;
			}
			for(int i = 0; i < forms.size(); i++){
				forms.get(i).changeWinSize(width, height);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}

	/**
	 * destroy All The Form.</br>
	 * */
	public void destroyAllForm(){
		// Walks from the end, hiding, destroying and removing each form. The list ends empty, and
		// all levels are free for new forms.
		if(null == forms){
			return;
		}
		for(int i = forms.size() - 1; i >= 0; i--){
			forms.get(i).setVisibility(View.GONE);
			forms.get(i).OnDestroy();
			forms.remove(i);
		}
	}
	
	/**
	 * close All The Form.</br>
	 * */
	public void closeAllForm(){
		// Only hides forms. They stay registered, keep their levels, and are reused by showForm
		// for those levels.
		if(null == forms){
			return;
		}
		for(int i = forms.size() - 1; i >= 0; i--){
			forms.get(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Get the new form of the hierarchy.</br>
	 * */
	public int getNewFormLevel(boolean visible){
		// Picks one level above a reference form, scanning from the end of the sorted list. With
		// visible true the reference is the last form whatever its visibility; otherwise it is the
		// last visible one. A last visible form at level 3 gives 4, and with no such form the
		// start is 0. Any candidate equal to a reserved FormLevel constant is then bumped until it
		// matches none of them.
		int level = 0;
		try{
			if(null != forms){
				if(getDebug()){
					for (int i = 0; i < forms.size(); i++) {
						LogHelper.getInstance().i(getClass(), "getNewFormLevel forms[" + i + "] level=" + forms.get(i).getLevel() + " keyback=" + forms.get(i).getBackKeyClose() + " visible=" + (forms.get(i).getVisibility() == View.VISIBLE) + " sysform=" + forms.get(i).isSysForm());
					}
				}
				for(int i = forms.size() - 1; i >= 0; i--){
					if(visible){
						level = forms.get(i).getLevel() + 1;
						break;
					}else{
						if(View.VISIBLE == forms.get(i).getVisibility()){
							level = forms.get(i).getLevel() + 1;
							break;
						}
					}
				}
			}
			//跳过系统保留的层级
			while(FormLevel.SimplePlayerForm == level || FormLevel.ConfirmForm == level || FormLevel.TaskForm == level || FormLevel.GlobalSearchForm == level || FormLevel.PhoneForm == level || FormLevel.AsrForm == level || FormLevel.AsrSearchForm == level || FormLevel.GuiderForm == level){
				level++;
			}
		}catch(Exception e){
		
		}finally{
			
		}
		return level;
	}
	
	/**
	 * Returns the level of the last form in list order that is visible and closes on Back, or -1.
	 * closeTopForm acts on this level, and hasVisibleForm applies the same test.
	 */
	private int getTopFormLevel(){
		int level = -1;
		try{
			if(null != forms){
				if(getDebug()){
					for (int i = 0; i < forms.size(); i++) {
						LogHelper.getInstance().i(getClass(), "getTopForm forms[" + i + "] level=" + forms.get(i).getLevel() + " keyback=" + forms.get(i).getBackKeyClose() + " visible=" + (forms.get(i).getVisibility() == View.VISIBLE) + " sysform=" + (100 <= forms.get(i).getLevel() ? "true" : "false"));
					}
				}
				for(int i = forms.size() - 1; i >= 0; i--){
					Form form = forms.get(i);
					if(null != form){
						if(form.getBackKeyClose() && form.getVisibility() == View.VISIBLE){
							level = form.getLevel();
							if(getDebug()){
								LogHelper.getInstance().i(getClass(), "top form level is " + form.getLevel());
							}
							break;
						}
					}
				}
			}
		}catch(Exception e){
		}finally{
		}
		return level;
	}
	
	/**
	 * Closes the topmost back-closable visible form with animation. Nothing happens when
	 * getTopFormLevel returns -1.
	 */
	public void closeTopForm(){
		try{
			int topLevel = getTopFormLevel();
			if(topLevel >= 0){
				closeForm(topLevel, true);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * Close the current window.</br>
	 * */
	public void closeForm(int pLevel, boolean closeFormAnim){
		// Closes only the first match found from the end; since levels are unique, that is the
		// form at pLevel.
		try{
			if(null == forms){
				return;
			}
			for(int i = forms.size() - 1; i >= 0; i--){
				Form form = forms.get(i);
				if(null != form){
					if(pLevel == form.getLevel()){
						form.close(closeFormAnim);
						break;
					}
				}
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * 关闭所有指定名称的窗口</br>
	 * */
	public void closeForm(String name_space, boolean closeFormAnim){
		// Unlike the level variant, this one keeps scanning and closes every form whose name
		// matches.
		try{
			if(TextUtils.isEmpty(name_space) || null == forms){
				return;
			}
			for(int i = forms.size() - 1; i >= 0; i--){
				Form form = forms.get(i);
				if(null != form){
					if(name_space.equals(form.getName())){
						form.close(closeFormAnim);
						if(getDebug()){
							LogHelper.getInstance().i(getClass(), "form closed level=" + form.getLevel());
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * 显示新窗体</br>
	 * show a new form.</br>
	 * */
	public int showNewForm(Context context, LFView data){
		return showNewForm(context, data, null);
	}
	
	public int showNewForm(Context context, LFView data, FormParameter parameter){
		// Places data at the next free level above the last visible form and returns that level.
		int index = 0;
		try{
			index = getNewFormLevel(false);
			if(index >= 0){
				showForm(context, data, index, parameter);
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return index;
	}
	
	/**
	 * visible 为true时新窗体层级位于最上层窗体之上，不论其是否可见
	 * */
	public int showNewForm(Context context, LFView data, boolean visible){
		return showNewForm(context, data, null, visible);
	}
	
	/**
	 * With visible true, the form is stacked above the last form in the list even if that form is
	 * hidden. With false it behaves like the three-argument showNewForm.
	 */
	public int showNewForm(Context context, LFView data, FormParameter parameter, boolean visible){
		int index = 0;
		try{
			if(visible){
				index = getNewFormLevel(visible);
				if(index >= 0){
					showForm(context, data, index, parameter);
				}	
			}else{
				index = showNewForm(context, data, parameter);
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return index;
	}
	
	/**
	 * 设置窗体是否可以显示</br>
	 * Set whether the form can be displayed.</br>
	 * */
	public void setFormVisible(int pLevel, boolean Visible){
		// Changes the first form found at pLevel from the end; no form at that level means no
		// change.
		try{
			for(int i = forms.size() - 1; i >= 0; i--){
				Form form = forms.get(i);
				if(null != form){
					if(pLevel == form.getLevel()){
						form.setVisible(Visible);
						break;
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 返回窗体的内容区域布局</br>
	 * Returns the body layout of the window.</br>
	 * */
	public LinearLayout getFormBodyView(int pLevel){
		// Returns null when no form exists at pLevel; the size getters below return 0 in the same
		// case.
		LinearLayout layout = null;
		Form form = getForm(pLevel);
		if(null != form){
			layout = form.getBodyView();
		}
		return layout;
	}
	
	/**
	 * 获取标题区域按钮的布局</br>
	 * Obtain the title layout area buttons.</br>
	 * */
	public LinearLayout getFormTitlebuttonContentView(int pLevel){
		LinearLayout layout = null;
		Form form = getForm(pLevel);
		if(null != form){
			layout = form.getTitlebuttonContentView();
		}
		return layout;
	}
	
	/**
	 * 设置标题区右侧切换按钮是否显示</br>
	 * Set whether the title area switch button is shown.</br>
	 * */
	public void setFormShowSwitchButton(int pLevel, boolean visible){
		Form form = getForm(pLevel);
		if(null != form){
			form.setShowSwitchButton(visible);
		}
	}
	
	public int getFormWidth(int pLevel){
		int width = 0;
		Form form = getForm(pLevel);
		if(null != form){
			width = form.getFormWidth();
		}
		return width;
	}
	
	public int getFormHeight(int pLevel){
		int height = 0;
		Form form = getForm(pLevel);
		if(null != form){
			height = form.getFormHeight();
		}
		return height;
	}
	
	/**
	 * 获取窗体内容区域宽度</br>
	 * Get the content area width form.</br>
	 * */
	public int getBodyWidth(int pLevel){
		int width = 0;
		Form form = getForm(pLevel);
		if(null != form){
			width = form.getBodyWidth();
		}
		return width;
	}
	
	/**
	 * 获取窗体内容区域高度</br>
	 * Obtain window content area height.</br>
	 * */
	public int getBodyHeight(int pLevel){
		int height = 0;
		Form form = getForm(pLevel);
		if(null != form){
			height = form.getBodyHeight();
		}
		return height;
	}
	
	/**
	 * 判断是否有可视窗体</br>
	 * Determine whether there visual form.</br>
	 * */
	public boolean hasVisibleForm(){
		// True when some form is visible and closes on Back, the same test getTopFormLevel uses.
		for(int i = forms.size() - 1; i >= 0; i--){
			Form form = forms.get(i);
			if(null != form){
				if(form.getBackKeyClose() && form.getVisibility() == View.VISIBLE){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 清空全部缓存</br>
	 * Clear all cache.</br>
	 * */
	public void cleanCache(Context context) {
		// Lighter than eraseData. It removes mark caches, everything under appDir except the
		// system directory, all code tables, and WebView cookies and stored data. The shared_prefs
		// and databases directories and the icons directory stay.
		try{
			cleanMarkCache(context);
			clearFileCache(context);
			cleanCodeType(context, null);		
			LWebHelper.getInstance().clearCookies();
			LWebHelper.getInstance().deleteAllData();
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 设置退出时清理缓存标记</br>
	 * Set the exit Clean Up Cache tag.</br>
	 * 
	 * */
	public void setCleanCacheOnExit(Context context, boolean cleanCacheOnExit){
		LConfigHelper.getInstance().setCleanCacheOnExit(cleanCacheOnExit);
	}
	
	/**
	 * 获取是否清理缓存标记</br>
	 * Gets whether clean the cache tags.</br>
	 * */
	public boolean getCleanCacheOnExit(Context context){
		return LConfigHelper.getInstance().getCleanCacheOnExit();
	}
	
	/**
	 * 清理所有file目录下的数据</br>
	 * Clean up all the file directory of data.</br>
	 * */
	public void clearFileCacheAll(Context context) {
		// Deletes <external storage>/<appDir> including its system directory.
		deleteFileOrDir(Environment.getExternalStorageDirectory() + File.separator + appDir, true);
	}
	
	/**
	 * 清空相关的File文件，保留system目录</br>
	 * Clear associated file File, keeping the system directory.</br>
	 * */
	public void clearFileCache(Context context) {
		// Same deletion, but keeps <appDir>/system, where loadWeex unpacks its packages under
		// weexs.
		deleteFileOrDir(Environment.getExternalStorageDirectory() + File.separator + appDir, false);
	}
	
	/**
	 * 清理指定的编码表或者全部</br>
	 * Clean up the specified or all encoding table.</br>
	 * */
	public void cleanCodeType(Context context, String code) {
		// With a code, deletes the LCodeType rows with that name, and for each of them the
		// LCodeValue rows with its codeTypeId. Values are deleted before their types. A null or
		// empty code deletes all values and then all types.
		try{
			if(null != code && !"".equals(code)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(context, LCodeType.class);
				if(null != qb){
					Where where = qb.where();
					if(null != where){
						where.eq("name", code);
					}
					List<LCodeType> ctList = (List<LCodeType>) LDBHelper.query(context, LCodeType.class, qb.prepare());
					if(null != ctList){
						for(int i = 0; i< ctList.size(); i++){
							QueryBuilder qb1 = LDBHelper.getQueryBuilder(context, LCodeValue.class);
							if(null != qb1){
								Where where1 = qb1.where();
								if(null != where1){
									where1.eq("codeTypeId", ctList.get(i).getId());
								}
								List<LCodeValue> vList = (List<LCodeValue>) LDBHelper.query(context, LCodeValue.class, qb1.prepare());
								LDBHelper.delete(context, LCodeValue.class, vList);
							}
						}
						LDBHelper.delete(context, LCodeType.class, ctList);
					}
				}
			}else{
				LDBHelper.deleteAll(context, LCodeValue.class);
				LDBHelper.deleteAll(context, LCodeType.class);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 清空所有放置在sqlite数据库中LInuputView的缓存</br>
	 * Empty all buffered in sqlite LInuputView the database.</br>
	 * */
	public void cleanLInputViewCache(Context context, Date date) {
		// Deletes type 1 MarkCache rows. With a date, only rows created at or before it are
		// deleted; a null date removes them all.
		try{
			QueryBuilder qb = LDBHelper.getQueryBuilder(context, MarkCache.class);
			if(null != qb){
				Where where = qb.where();
				if(null != where){
					where.eq("type", 1);
					if(null != date){
						where.and(); 
						where.le("creattime", date);
					}
				}
				List<MarkCache> vList = (List<MarkCache>) LDBHelper.query(context, MarkCache.class, qb.prepare());
				LDBHelper.delete(context, MarkCache.class, vList);
			}
		}catch(Exception e){
			
		}finally{
		}
	}

	/**
	 * 获取登录用户信息</br>
	 * Get system login user information.</br>
	 * */
	public LoginUserInfo getLoginUserInfo(Context aContext, String userName){
		// Returns the newest LoginUserInfo row for the user by creattime, or null. The getters and
		// setters below all go through it, so they read and change only that newest row.
		try{
			if(null != aContext && null != userName && !"".equals(userName)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(aContext, LoginUserInfo.class);
				if(null != qb){
					Where where = qb.where();
					where.eq("userName", userName);
					qb.orderBy("creattime", false);
					return LDBHelper.queryForFirst(aContext, LoginUserInfo.class, qb.prepare());
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return null;
	}
	
	/**
	 * 获取登录用户密码</br>
	 * Acquiring user password authentication.</br>
	 * */
	public String getPassword(Context context, String userName){
		// updatePassword stores the password DES-encrypted. This method returns it decrypted, or
		// null when it is missing.
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo && !TextUtils.isEmpty(loginUserInfo.getPassWord())){
					return DESDeEncrypt(loginUserInfo.getPassWord());
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return null;
	}

	/**
	 * 获取用户的LockPassword标记</br>
	 * Get the lock password flag of the user.</br>
	 * */
	public int getLockPassword(Context context, String userName){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					return loginUserInfo.getLockPassword();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return 0;
	}
	
	/**
	 * 获取是否自动登录</br>
	 * Gets whether to automatically log on.</br>
	 * 
	 * */
	public int getAutoLogin(Context context, String userName){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					return loginUserInfo.getAutoLogin();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return 0;
	}
	
	/**
	 * <p style="color:red">Deprecated</p>
	 * @see com.quarador.android.FrameworkManager#getLoginType(android.content.Context, java.lang.String)
	 * */
	@Deprecated
	public int getFingerprinLogin(Context context, String userName){
		// Maps loginType 0 or 2 to 1 and any other value to 0. setFingerprinLogin writes loginType
		// 2 for a nonzero flag and 1 for zero, so the two agree.
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					if(0 == loginUserInfo.getLoginType() || 2 == loginUserInfo.getLoginType()){
						return 1;
					}else{
						return 0;
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return 0;
	}
	
	/**
	 * 更新用户密码，加密后保存</br>
	 * Update user password, stored encrypted.</br>
	 * */
	public boolean updatePassword(Context context, String userName, String password){
		try{
			if(null != context && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					// Encrypted with DESEncrypt before the update, matching the DESDeEncrypt in
					// getPassword. Returns false when the user has no row.
					loginUserInfo.setPassWord(DESEncrypt(password));
					LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
					return true;
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return false;
	}
	
	/**
	 * 设置用户的LockPassword标记</br>
	 * Set the lock password flag of the user.</br>
	 * */
	public void setLockPassword(Context context, String userName, int lockPassword){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					loginUserInfo.setLockPassword(lockPassword);
					LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 设置是否自动登录</br>
	 * Set up whether to log in automatically.</br>
	 * */
	public void setAutoLogin(Context context, String userName, int autoLogin){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					loginUserInfo.setAutoLogin(autoLogin);
					LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
			
	}
	
	/**
	 * 设置指纹登录标记</br>
	 * <p style="color:red">Deprecated</p>
	 * @see #setLoginType(android.content.Context, java.lang.String, int)
	 * */
	@Deprecated
	public void setFingerprinLogin(Context context, String userName, int Fingerprin){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					// 0 stores fingerprint -1 with loginType 1; any other value stores 1 with
					// loginType 2.
					loginUserInfo.setFingerprinLogin(0 == Fingerprin ?-1 : 1);
					if(0 == Fingerprin){
						loginUserInfo.setLoginType(1);
					}else{
						loginUserInfo.setLoginType(2);
					}
					LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
				}
			}
		}catch(Exception e){
				
		}finally{
				
		}
	}
	
	/**
	 * 设置登录方式</br>
	 * Set the login type.</br>
	 * */
	public void setLoginType(Context context, String userName, int loginType){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					loginUserInfo.setLoginType(loginType);
					LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
				}
			}
		}catch(Exception e){
					
		}finally{
					
		}
	}
	
	public int getLoginType(Context context, String userName){
		try{
			if(null != context && null != userName && !"".equals(userName)){
				LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
				if(null != loginUserInfo){
					return loginUserInfo.getLoginType();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return 0;
	}
	
	/**
	 * Deletes type 2 MarkCache rows, optionally only those created at or before date. Each row's
	 * caches field is a comma-separated list of file paths, e.g. a.jpg,b.jpg, and those files are
	 * deleted before the rows are.
	 */
	public void cleanLImageViewCache(Context context, Date date) {
		try{
			QueryBuilder qb = LDBHelper.getQueryBuilder(context, MarkCache.class);
			if(null != qb){
				Where where = qb.where();
				if(null != where){
					where.eq("type", 2);
					if(null != date){
						where.and(); 
						where.le("creattime", date);
					}
				}
				List<MarkCache> vList = (List<MarkCache>) LDBHelper.query(context, MarkCache.class, qb.prepare());
				if(null != vList && vList.size() > 0){
					for(int i = 0 ; i < vList.size(); i ++){
						if(null != vList.get(i).getCaches() && ! "".equals(vList.get(i).getCaches())){
							String[] caches = vList.get(i).getCaches().split(",");
							if(null != caches){
								for(int j = 0; j < caches.length; j++){
									File fbk = new File(caches[j]);
									if(fbk.exists() && fbk.isFile()){
										fbk.delete();
									}
								}
							}
						}
					}
					LDBHelper.delete(context, MarkCache.class, vList);
				}
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * Removes both kinds of mark cache rows, whatever their age.
	 */
	public void cleanMarkCache(Context context){
		cleanLInputViewCache(context, null);
		cleanLImageViewCache(context, null);
	}
	
	/**
	 * Removes both kinds of mark cache rows created at or before date.
	 */
	public void cleanMarkCacheBefore(Context context, Date date){
		cleanLInputViewCache(context, date);
		cleanLImageViewCache(context, date);
	}
	
	/**
	 * 判断手机可用Android sim卡</br>
	 * Determine the available Android phone sim card.</br>
	 * */
	public boolean hasSimCard(Context context){
		return LDeviceHelper.getInstance().hasSimCard();
	}
	
	/**
	 * 按消息类型监听消息 放入list
	 * @param msgListener 需要实现 ILSMsgListener 接口</br>
	 * Listen to the message of a type in the list.</br> 
	 * */
	public void addILSMsgListener(int type, ILSMsgListener msgListener){
		// Creates the list the first time a type is seen. A listener already in that type's list
		// is not added twice. The same listener can be in several type lists and in the untyped
		// list at once.
		try{
			if(null != ilsMsgListenersByType){
				if(ilsMsgListenersByType.containsKey(type)){
					List<ILSMsgListener> list = ilsMsgListenersByType.get(type);
					if(null != list && !list.contains(msgListener)){
						list.add(msgListener);
					}
				}else{
					List<ILSMsgListener> list = new ArrayList<ILSMsgListener>();
					list.add(msgListener);
			    	ilsMsgListenersByType.put(type, list);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * 监听消息 放入list
	 * @param ilsMsgListener 需要实现 ILSMsgListener 接口</br>
	 * Listen message in the list.</br> 
	 * */
	public void addILSMsgListener(ILSMsgListener ilsMsgListener) {
		// Null and duplicates are ignored.
		try{
	    	if(null != ilsMsgListener && null != ilsMsgListeners && !ilsMsgListeners.contains(ilsMsgListener)){
	    		ilsMsgListeners.add(ilsMsgListener);
	    	}
		}catch(Exception e){
			
		}finally{
		}
    }
	
	/**
	 * 取消监听消息 从list删除
	 * @param ilsMsgListener 需要实现 ILSMsgListener 接口</br>
	 * Cancel listening message from the list.</br> 
	 * */
	public void removeILSMsgListener(ILSMsgListener ilsMsgListener) {
		// Removes the listener from the untyped list and from every type list. Type lists left
		// empty stay in the map.
		try{
	    	if(null != ilsMsgListener){
		    	if(null != ilsMsgListeners && ilsMsgListeners.contains(ilsMsgListener)){
		    		ilsMsgListeners.remove(ilsMsgListener);
		    	}
		    	if(null != ilsMsgListenersByType){
		    		for (Map.Entry<Integer, List<ILSMsgListener>> entry : ilsMsgListenersByType.entrySet()) {
		    			List<ILSMsgListener> list = entry.getValue();
		    			if(null != list && list.contains(ilsMsgListener)){
		    				list.remove(ilsMsgListener);
		    			}
		    		}
		    	}
	    	}
		}catch(Exception e){
			
		}finally{
		}
    }
	
	public void addKeyBackListener(ILKeyBackListener kbListener){
		try{
			if(null != kbListener && null != keyBackListeners && !keyBackListeners.contains(kbListener)){
				keyBackListeners.add(kbListener);
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * 清空返回键监听</br>
	 * Empty back key monitoring.</br> 
	 * */
	public void cleanKeyBackListeners() {
		if(null != keyBackListeners){
			keyBackListeners.clear();
		}
	}
	
	public void removeKeyBackListener(ILKeyBackListener kbListener){
		try{
			if(null != kbListener && null != keyBackListeners){
				keyBackListeners.remove(kbListener);
			}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	public List<ILKeyBackListener> getKeyBackListeners(){
		return keyBackListeners;
	}
	
	/**
	 * 将消息放入队列异步分派，未被消费时按times重试</br>
	 * Queue a message for asynchronous dispatch, retried up to times.</br> 
	 * */
	public synchronized void LSMsgCallLater(int type, int times, Object... parameters) {
		// Queues a message for asynchronous delivery. The first call, or the first after run() has
		// ended and nulled the queue, creates the queue and submits this manager's run() to the
		// executor. times limits deliveries: after each unconsumed delivery curtimes grows by one,
		// and the message is requeued only while curtimes stays below times. With times 3, the
		// message is dropped once curtimes reaches 3.
		try{
			if(null == messageQueue){
				messageQueue = new LinkedBlockingQueue<LSMsgData>();
				if(null != messageQueue){
					doTask(this);
				}
			}
			if(null != messageQueue){
				LSMsgData data = new LSMsgData();
				data.setType(type);
				data.setMaxtimes(times);
				data.setParameters(parameters);
		    	// offer on an unbounded LinkedBlockingQueue neither blocks nor rejects.
		    	messageQueue.offer(data);
			}
		}catch(Exception e){
			
		}finally{
		}
    }
	
	/**
	 * 根据type调用消息</br>
	 * Call a message based on the type.</br> 
	 * */
	public <T> void LSMsgCall(int type, T... parameters) {
		// Delivers synchronously on the caller's thread: first to the type's listeners in
		// registration order, then to untyped listeners from newest to oldest. A listener
		// returning Boolean.TRUE consumes the message and stops delivery. There is no retry here.
		try{
			if(null != ilsMsgListenersByType){
				List<ILSMsgListener> list = ilsMsgListenersByType.get(type);
				if(null != list){
					for(int i = 0; i < list.size(); i++){
			    		Object result = list.get(i).onLSMsg(type, parameters);
			    		if(null != result && result instanceof Boolean && (Boolean)result){
			    			//只消费一次 消费完毕跳出循环
			    			return;
			    		}
			        }
				}
			}
	    	if(null != ilsMsgListeners){
	    		if(ilsMsgListeners.size() > 0){
	    			// Iterates backwards, the reverse of handleMessage, which walks the untyped
	    			// list from the front.
	    			for(int i = ilsMsgListeners.size() - 1; i >= 0; i--){
	    				if(null != ilsMsgListeners.get(i)){
		    				Object result = ilsMsgListeners.get(i).onLSMsg(type, parameters);
		    				if(null != result && result instanceof Boolean && (Boolean)result){
		    					//只消费一次 消费完毕跳出循环
		    					return;
		    				}
	    				}
	    			}
	    		}
	    	}
		}catch(Exception e){
			
		}finally{
		}
	}
	
	/**
	 * Converts margins to pixels with density and truncates them, e.g. 5 at density 3 gives 15;
	 * negative values become 0. setFormIndent, by contrast, stores its values unscaled.
	 */
	public void setFormMargin(int left, int top, int right, int bottom){
		left = left < 0 ? 0 : (int)(left * density);
		top = top < 0 ? 0: (int)(top * density);
		right = right < 0 ? 0 : (int)(right * density);
		bottom = bottom < 0 ? 0 : (int)(bottom * density);
		formLeft = left;
		formTop = top;
		formRight = right;
		formBottom = bottom;
	}
	
	public void setFormIndent(int left, int top, int right, int bottom){
		formLeftIndent = left;
		formTopIndent = top;
		formRightIndent = right;
		formBottomIndent = bottom;
	}

	public int getFormLeft(){
		return this.formLeft;
	}
	
	public int getFormTop(){
		return this.formTop;
	}
	
	public int getFormRight(){
		return this.formRight;
	}
	
	public int getFormBottom(){
		return this.formBottom;
	}
	
	public int getFormLeftIndent(){
		return this.formLeftIndent;
	}
	
	public int getFormTopIndent(){
		return this.formTopIndent;
	}
	
	public int getFormRightIndent(){
		return this.formRightIndent;
	}
	
	public int getFormBottomIndent(){
		return this.formBottomIndent;
	}
	
	/**
	 * <p style="color:blue">Deprecated</p>
	 * 解压文件</br>
	 * Uncompress the file.</br>
	 * */
	@Deprecated
	public void unZipFile(Context context, String zipFilePath, String destPath){
		LZipHelper.getInstance().unzip(zipFilePath, destPath);
	}
	
	/**
	 * Loads the named module through loadDexModule, whatever type its table records. A missing
	 * module or a null context does nothing.
	 */
	public void installModule(Context context, String name){
		try{
			if(null != context && !TextUtils.isEmpty(name)){
				moduleTable table = LModuleHelper.getInstance().getModuleTable(name);
				if(null != table){
					loadDexModule(context, table);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * Overloaded methods Class forname static function.</br>
	 * Also searches the classes of the installed java modules.</br>
	 * */
	public Class<?> forName(Context context, String className){
		// Resolves a class. Class.forName with this class's loader is tried first. Then each type
		// 0 module is searched in query order through a fresh loader, stopping at the first hit.
		// findLocalOnly selects findLocalClass instead of loadClass. Returns null when nothing is
		// found, and for a null context or an empty name.
		Class<?> cls = null;
		try{
			if(null != context && null != className && !"".equals(className)){
				try{
					//优先从当前类加载器加载
					cls = Class.forName(className);
				}catch(Exception e){
				}
				if(null == cls){
					QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
					if(null != qb){
						Where where = qb.where();
						where.eq("type", 0);
						List<moduleTable> modules = (List<moduleTable>) LDBHelper.query(context, moduleTable.class, qb.prepare());
						if(null != modules && modules.size() > 0){
							for(int i = 0; i < modules.size(); i++){
				    			// A new loader is built for every module on every lookup that the
				    			// first step misses.
				    			DexClassLoader loader = createDexLoader(context, modules.get(i).getFilepath(), modules.get(i).getLibpath());
				    			if(null != loader){
				    				if (findLocalOnly) {
										cls = loader.findLocalClass(className);
									}else {
										cls = loader.loadClass(className);
									}
				    				loader.clearAssertionStatus();
					    			if(null != cls){
					    				break;
					    			}
				    			}
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		return cls;
	}
	
	/**
	 * Prepares a module and its dependencies, then loads className from the module itself. resName
	 * and baseResName are joined with | and split, so main plus baseA|baseB is processed as main,
	 * baseA, baseB in that order. Returns null when className is empty, when the module has no
	 * table or loader, or when any step throws. Errors are logged and uploaded.
	 */
	public Class<?> getModuleClass(Context context, String resName, String baseResName, String className){
		DexClassLoader loader = null;
		Class<?> cls = null;
		try{
			if(null != context){
				if(!TextUtils.isEmpty(resName)){
					String tmpResName = resName + (null != baseResName ? "|" + baseResName : "");
					if(null != tmpResName && !"".equals(tmpResName.trim())){
						String systems[] = tmpResName.trim().split("\\|");
						if(null != systems && systems.length > 0){
							for(int loop = 0; loop < systems.length; loop++){
								moduleTable systemModule = LModuleHelper.getInstance().getModuleTable(systems[loop]);
								if(null != systemModule){
									// Handling depends on the type. Type 0 loads dex into the app
									// loader. Type 1 copies a native library into the private libs
									// directory and loads it. Type 2 unpacks icons when bit 2 of
									// intother is set.
									if(0 == systemModule.getType()){
										loadDexModule(context, systemModule);
									}else if(1 == systemModule.getType() && !TextUtils.isEmpty(systemModule.getFilepath())){
										File libFile = new File(systemModule.getFilepath());
										if(libFile.exists() && libFile.isFile()){
											//定义一个目标文件夹
											File targetDir = context.getDir("libs", 0);
											//定义一个目标文件
											File of = new File(targetDir, libFile.getName());
											// The copy happens only when no file of that name
											// exists yet, so a changed library with the same file
											// name is not copied again.
											if(!of.exists()){
												FileOutputStream fos = new FileOutputStream(of);
												FileInputStream fis = null;
												try{
												fis = new FileInputStream(libFile);
												// The whole file is buffered in memory before
												// writing. On IOException both streams are closed
												// and the partial copy is deleted, so a later call
												// copies again. The exception then propagates to the
												// outer catch, which returns null.
												ByteArrayOutputStream baos = new ByteArrayOutputStream();
												byte[] buf = new byte[1024];
												for(;;){
													int read = fis.read(buf);
													if(read == -1){
														break;
													}else {
														baos.write(buf, 0, read);
													}
												}
												fos.write(baos.toByteArray());
												baos.close();
												fis.close();
												fos.close();
												}catch(IOException e){
													if(null != fis){
														try{
															fis.close();
														}catch(IOException ex){
														}
													}
													try{
														fos.close();
													}catch(IOException ex){
													}
													of.delete();
													throw e;
												}
											}
											//加载目标文件
											System.load(of.getAbsolutePath());
										}
									}else if(2 == systemModule.getType() && !TextUtils.isEmpty(systemModule.getFilepath())){
										//判断是否需要解压
										if(2 == (systemModule.getIntother() & 2)){
											//解压
											LZipHelper.getInstance().unzip(new File(systemModule.getFilepath()), context.getExternalFilesDir("icons"));
											// Bit 2 is cleared and saved, so the unpack is not
											// repeated until the flag is set again; intother 3
											// becomes 1.
											systemModule.setIntother(systemModule.getIntother() & ~2);
											LDBHelper.update(context, moduleTable.class, systemModule);
										}
									}
								}else{
									// A missing table is logged and uploaded, but the loop goes on
									// with the next name.
									LogHelper.getInstance().e(getClass(), "getModuleClass get table by name " + systems[loop] + " return null");
									LogHelper.getInstance().uploadErrorLog("getModuleClass get table by name " + systems[loop] + " return null");
								}
							}
						}
					}
					if(!TextUtils.isEmpty(className)){
						// The class is loaded from resName alone, through a separate loader from
						// the one loadDexModule injected.
						moduleTable table = LModuleHelper.getInstance().getModuleTable(resName);
						if(null != table){
							loader = createDexLoader(context, table.getFilepath(), table.getLibpath());
							if(null != loader){
								if (findLocalOnly) {
									// With findLocalOnly, bit 1 of intother selects findLocalClass
									// and the flag is left set. Without it, bit 1 is cleared and
									// saved (3 becomes 2), and loadClass is used.
									if (1 == (table.getIntother() & 1)) {
										cls = loader.findLocalClass(className);
									}else {
										cls = loader.loadClass(className);
									}
								}else{
									//清除替换升级标记
									if(1 == (table.getIntother() & 1)){
										table.setIntother(table.getIntother() & ~1);
										LDBHelper.update(context, moduleTable.class, table);
									}
									cls = loader.loadClass(className);
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), "getModuleClass error: " + Log.getStackTraceString(e));
			LogHelper.getInstance().uploadErrorLog("getModuleClass error: " + Log.getStackTraceString(e));
		}finally{
			if(null != loader){
				loader.clearAssertionStatus();
			}
			loader = null;
		}
		return cls;
	}
	
	/**
	 * 获取模块目录的Bitmap</br>
	 * Get the module directory Bitmap.<br/>
	 * */
	public Bitmap getBitmap(Context context, String fileName, int width, int height){
		// Decodes fileName from the external icons directory. When the file is absent, the module
		// packages are searched; if one holds the name, the lookup repeats after extraction.
		// Returns null for a null context, an empty name, no match or any exception.
		Bitmap bitmap = null;
		try{
			if(null != context && !TextUtils.isEmpty(fileName)){
				File iconFile = new File(context.getExternalFilesDir("icons"), fileName);
				if(iconFile.exists() && iconFile.isFile()){
					//通过文件流的方式加载图片，能有效防止文件过大导致的OOM异常：
					bitmap = decodeSampledBitmap(iconFile, width, height);
				}else{
					//尝试查询所有的模块包，提取icons.zip
					if(extractIconFromModules(context, fileName)){
						bitmap = getBitmap(context, fileName, width, height);
					}
				}
			}
		}catch(Exception e){
			
		}finally{
		}
		return bitmap;
	}
	
	/**
	 * 获取模块目录的Drawable</br>
	 * Get the module directory Drawable.<br/>
	 * */
	public Drawable getDrawable(Context context, String fileName, int width, int height){
		// Same lookup as getBitmap, wrapping the decoded bitmap in a BitmapDrawable built with the
		// context's resources.
		Drawable drawable = null;
		try{
			if(null != context && !TextUtils.isEmpty(fileName)){
				File iconFile = new File(context.getExternalFilesDir("icons"), fileName);
				if(iconFile.exists() && iconFile.isFile()){
					Bitmap bitmap = decodeSampledBitmap(iconFile, width, height);
					if(null != bitmap){
						drawable = new BitmapDrawable(context.getResources(), bitmap);
					}
				}else{
					//尝试查询所有的模块包，提取icons.zip
					if(extractIconFromModules(context, fileName)){
						drawable = getDrawable(context, fileName, width, height);
					}
				}
			}
		}catch(Exception e){
			
		}finally{
		}
		return drawable;
	}
	
	/**
	 * 获取模块目录的NinePatchDrawable</br>
	 * Get the module directory NinePatchDrawable.<br/>
	 * */
	public Drawable getNinePatchDrawable(Context context, String fileName, int width, int height){
		// Decodes at full size, ignoring width and height. It builds a NinePatchDrawable only when
		// the PNG carries a compiled nine-patch chunk, so a plain PNG yields null.
		NinePatchDrawable drawable = null;
		try{
			if(null != context && !TextUtils.isEmpty(fileName)){
				File iconFile = new File(context.getExternalFilesDir("icons"), fileName);
				if(iconFile.exists() && iconFile.isFile()){
					Bitmap bmp = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
					if(null != bmp){
						byte[] chunk = bmp.getNinePatchChunk();
						if(null != chunk){
							boolean result = NinePatch.isNinePatchChunk(chunk);
							if(result){
								// The drawable's padding comes from the deserialized chunk.
								NinePatchChunk npc = NinePatchChunk.deserialize(chunk);
								drawable = new NinePatchDrawable(context.getResources(), bmp, chunk, npc.mPaddings, null);
							}
						}
					}
				}else{
					//尝试查询所有的模块包，提取icons.zip
					if(extractIconFromModules(context, fileName)){
						drawable = (NinePatchDrawable) getNinePatchDrawable(context, fileName, width, height);
					}
				}
			}
		}catch(Exception e){
			
		}finally{
		}
		return drawable;
	}
	
	/**
	 * Prepares a main module and its | separated base modules, then starts the activity named by
	 * setWeexActivity in this app's package. Returns false without doing anything when the
	 * context, the main name or that activity name is missing. Type 5 modules flagged with bit 2
	 * are deleted and unpacked again under <external storage>/<appDir>/system/weexs/<name>. Types
	 * 0 and 2 are handled as in getModuleClass.
	 */
	public synchronized boolean loadWeex(Context context, String mainResName, String baseResName, String weexPath){
		boolean successed = false;
		int type = 0;
		String resName = null;
		String filePath = null;
		try{
			
			if(getDebug()){
				LogHelper.getInstance().i(getClass(), "loadWeex name=" + mainResName + " basename=" + baseResName + " clsname=" + weexPath);
			}
			if(null != context && !TextUtils.isEmpty(mainResName) && !TextUtils.isEmpty(weexActivity)){
				String fullResName = mainResName.trim();
				if(!TextUtils.isEmpty(baseResName)){
					fullResName += "|" + baseResName.trim();
				}
				if(!TextUtils.isEmpty(fullResName)){
					String names[] = fullResName.trim().split("\\|");
					if(null != names && names.length > 0){
						for(int loop = 0; loop < names.length; loop++){
							moduleTable systemModule = LModuleHelper.getInstance().getModuleTable(names[loop]);
							if(null == systemModule){
								continue;
							}
							// Only the main module sets the extras. Type is 0 when its type is 5
							// and 1 otherwise, ResName comes from its name, and its URL is the
							// fallback Path.
							if (mainResName.equals(names[loop])) {
								type = 5 == systemModule.getType() ? 0 : 1;
								resName = systemModule.getName();
								filePath = systemModule.getUrl();
					        }
							//5:weex
							if(5 == systemModule.getType()){
								//判断是否需要解压
								if(2 == (systemModule.getIntother() & 2)){
									// The old directory is removed before unpacking, so files
									// absent from the new package do not remain.
									deleteDir(Environment.getExternalStorageDirectory().getPath() + File.separator + appDir + File.separator + "system" + File.separator + "weexs" + File.separator + systemModule.getName());
									//解压
									unZipFile(context, systemModule.getFilepath(), Environment.getExternalStorageDirectory().getPath() + File.separator + appDir + File.separator + "system" + File.separator + "weexs" + File.separator + systemModule.getName());
									systemModule.setIntother(systemModule.getIntother() & ~2);
									LDBHelper.update(context, moduleTable.class, systemModule);
								}
							}else if(systemModule.getType() == 0){
								loadDexModule(context, systemModule);
							}else if(2 == systemModule.getType() && !TextUtils.isEmpty(systemModule.getFilepath())){
								//判断是否需要解压
								if(2 == (systemModule.getIntother() & 2)){
									//解压
									LZipHelper.getInstance().unzip(new File(systemModule.getFilepath()), context.getExternalFilesDir("icons"));
									systemModule.setIntother(systemModule.getIntother() & ~2);
									LDBHelper.update(context, moduleTable.class, systemModule);
								}
							}
						}
					}
				}
				ComponentName compon = new ComponentName(context.getPackageName(), weexActivity);
		        Intent intent = new Intent();
		        intent.setComponent(compon);
		        intent.putExtra("RootDir", Environment.getExternalStorageDirectory().getPath() + File.separator + appDir + File.separator + "system" + File.separator + "weexs" + File.separator);
		        intent.putExtra("ResName", resName);
		        intent.putExtra("Type", type);
		        // An explicit weexPath wins over the main module's URL. If the main module had no
		        // table, ResName and Path may be null and Type stays 0.
		        if (!TextUtils.isEmpty(weexPath)) {
		        	intent.putExtra("Path", weexPath);
		        }
		        else {
		        	intent.putExtra("Path", filePath);
		        }
		        if(getDebug()){
		        	LogHelper.getInstance().i(getClass(), "loadWeex startActivity" + " activityName=" + weexActivity + " RootDir=" + intent.getStringExtra("RootDir") + " ResName=" + intent.getStringExtra("ResName") + " Type=" + intent.getIntExtra("Type", 0) + " Path=" + intent.getStringExtra("Path"));
		        }
		        context.startActivity(intent);
		        successed = true;
			}
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), "loadWeex: " + Log.getStackTraceString(e));
			LogHelper.getInstance().uploadErrorLog("loadWeex: " + Log.getStackTraceString(e));
		}finally{
		}
		return successed;
	}
	
	/**
	 * Loads className through getModuleClass and instantiates it with a public (Context)
	 * constructor. Returns null when the class is not found, when it has no such constructor, or
	 * when the constructor throws. The InvocationTargetException branch logs the stack trace of
	 * that wrapper exception.
	 */
	public synchronized Object loadModule(Context context, String mainResName, String baseResName, String className){
		Class<?> cls;
		Object obj = null;
		try{
			if(null != context && !TextUtils.isEmpty(mainResName) && !TextUtils.isEmpty(className)){
				cls = getModuleClass(context, mainResName, baseResName, className);
				if(null != cls){
					Constructor<?> cs = cls.getConstructor(Context.class);
					if(null != cs){
						obj = cs.newInstance(context);
						if(null != obj ){
							if(getDebug()){
								LogHelper.getInstance().i(getClass(), "loadModule resname:" + mainResName + " baseResname:" + baseResName + " class:" + className + " ok");
							}
						}
					}
				}else{
					LogHelper.getInstance().e(getClass(), "loadModule " + mainResName + " error");
				}
			}
		}catch(InvocationTargetException ex){
			LogHelper.getInstance().e(getClass(), "loadModule resname:" + mainResName + " baseResname:" + baseResName + " class:" + className + " " + Log.getStackTraceString(ex));
			LogHelper.getInstance().uploadErrorLog("loadModule resname:" + mainResName + " baseResname:" + baseResName + " class:" + className + " " + Log.getStackTraceString(ex));
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), "loadModule resname:" + mainResName + " baseResname:" + baseResName + " class:" + className + " " + Log.getStackTraceString(e));
			LogHelper.getInstance().uploadErrorLog("loadModule resname:" + mainResName + " baseResname:" + baseResName + " class:" + className + " " + Log.getStackTraceString(e));
		}finally{
		}
		return obj;
	}
	
	/**
	 * 获取模块定义的最后更新时间</br>
	 * Gets the last update time of the module definition.</br>
	 * */
	public long getModuleDefinitionLastOneTime(Context context, String name){
		return LModuleHelper.getInstance().getModuleTableLastTime(name);
	}
	
	/**
	 * MD5效验</br>
	 * Md5 verification.
	 * @param md5 expected md5.
	 * @param filename File name.
	 * */
	public boolean checkMD5(String md5, String filename){
		// Compares exactly with getMD5's lower-case hex, so an expected value in upper case fails.
		try{
			if(!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(filename)){
				String temp = getMD5(filename);
				if(!TextUtils.isEmpty(temp) && temp.equals(md5)){
					return true;
				}
			}
		}catch(Exception e){
			
		}finally{
		}
		return false;
	}
	
	/**
	 * Reads the file in 8 KiB chunks into an MD5 digest and returns 32 lower-case hex characters.
	 * Returns null for an empty name, a missing file or any read error.
	 */
	public String getMD5(String filename){
		String result = null;
		try{
			if(null != filename && !"".equals(filename)){
				MessageDigest md = MessageDigest.getInstance("MD5");
				if(null != md){
					File file;
					FileInputStream fistm;
					file = new File(filename);
					if(file.exists() && file.isFile()){
						fistm = new FileInputStream(file);
						try{
							byte[] bytesfie = new byte[8192];
							int index;
							while ((index = fistm.read(bytesfie)) != -1) {
								md.update(bytesfie, 0, index);
							}
							result = new String(Hex.encodeHex(md.digest()));
						}finally{
							fistm.close();
						}
					}
				}
			}
		}catch(Exception e){
			return null;
		}finally{
			
		}
		return result;
	}
	
	//APS启动时默认加载的类库
	public void installBaseModule(Context context){
		// Loads the base dex modules at startup. Classes injected earlier are removed first. Then
		// every module of type 0 with floatother 1 whose file exists is loaded. A module with a
		// non-empty vercode that differs from the file's MD5 is logged, uploaded and skipped; an
		// empty vercode loads without a check.
		try{
			if(null != context){
				ClassInject classInject = new ClassInject();
				//清理已注入的加载器
				classInject.clean((PathClassLoader) context.getClassLoader());
				QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
				if(null != qb){
					Where where = qb.where();
					where.eq("type", 0).and().eq("floatother", 1);
					List<moduleTable> modules = (List<moduleTable>) LDBHelper.query(context, moduleTable.class, qb.prepare());
					if(null != modules){
						for(int i = 0; i < modules.size(); i++){
							moduleTable entity = modules.get(i);
							if(null != entity && !TextUtils.isEmpty(entity.getFilepath())){
								File file = new File(entity.getFilepath());
								if(file.exists() && file.isFile()){
									if(!TextUtils.isEmpty(entity.getVercode()) && !entity.getVercode().equals(getMD5(entity.getFilepath()))){
										LogHelper.getInstance().e(getClass(), "installBaseModule vercode check fail " + entity.getName());
										LogHelper.getInstance().uploadErrorLog("installBaseModule vercode check fail " + entity.getName());
									}else{
										if(entity.getType() == 0){
											boolean successed = loadDexModule(context, entity);
											if(getDebug()){
								                LogHelper.getInstance().i(getClass(), "Init base module " + entity.getName() + " " + entity.getShowname() + " " + successed);
								            }
										}else{
											if(2 == entity.getType() && 2 == (entity.getIntother() & 2)){
												//解压
												LZipHelper.getInstance().unzip(new File(entity.getFilepath()), context.getExternalFilesDir("icons"));
												entity.setIntother(entity.getIntother() & ~2);
												LDBHelper.update(context, moduleTable.class, entity);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), "installBaseModule error: " + Log.getStackTraceString(e));
			LogHelper.getInstance().uploadErrorLog("installBaseModule error: " + Log.getStackTraceString(e));
		}finally{
		}
	}
		
	/**
     * 初始化模块信息。
     * @param context 上下文
     * @param groupname 模块分组名
     * @param bdata 模块定义数据
     * */
	public void initModuleDefinition(Context context, String groupname, EntityBean[] bdata){
		// Uses priority 0.
		initModuleDefinition(context, groupname, bdata, 0);
	}
 
	/**
	 * 初始化模块信息。
	 * @param context 上下文
	 * @param groupname 模块分组名
	 * @param bdata 模块定义数据
	 * @param priority 优先级别
	 * */
	public synchronized void initModuleDefinition(Context context, String groupname, EntityBean[] bdata, int priority){
		// Synchronized, so module definition updates made through this manager run one at a time.
		LModuleHelper.getInstance().initModuleTable(groupname, bdata, priority);
	}
 
	/**
	 * 获取安装菜单模块对象
	 * @param context 安卓Context
	 * @param name 名称
	 * @param owner 所属用户名
	 */
	public moduleInstallTable getModuleInstallTable(Context context, String name, String owner){
		return LModuleHelper.getInstance().getModuleInstallTable(name, owner);
	}
 
	/**
	 * 初始化菜单
	  * @param groupname 菜单组名
	  * @param owner 所属用户名
	 */
	public boolean initMenu(Context context, String groupname, String owner, EntityBean[] bdata){
		// Rebuilds and cleans the menu group in one call.
		return initModuleInstall(context, groupname, owner, bdata, true, true);
	}
	
	/**
	 * 初始化菜单
	 * @param context 安卓Context
	 * @param groupname 菜单组名
	 * @param owner 所属用户名
	 * @param rebuild 覆盖
	 * @param clean 清空
	 */
	public synchronized boolean initModuleInstall(Context context, String groupname, String owner, EntityBean[] bdata, boolean rebuild, boolean clean){
		return LModuleHelper.getInstance().initModuleInstallTable(groupname, owner, bdata, rebuild, clean);
	}
	
	/**
	 * 设置模块和工作台菜单关系 单条
	 * @param context 安卓Context
	 * @param resname 模块资源名
	 * @param owner 所属用户名
	 * @param workbench 工作台图标挂载
	 */
	public synchronized void setModuleInstall(Context context, String resname, String owner, EntityBean workbench){
		LModuleHelper.getInstance().setModuleInstall(resname, owner, workbench);
	}
	
	public void setStatusBarHeight(int StatusBarHeight){
		statusBarHeight = StatusBarHeight;
	}
	
	public int getStatusBarHeight(){
		return this.statusBarHeight;
	}
	
	//在线程池中执行任务
	public void doTask(Runnable task){
		// Runs the task on the cached pool, which reuses an idle thread or starts a new one. After
		// onDestroy's shutdownNow the pool rejects tasks; the exception is logged and the task
		// dropped.
		try{
			if(null != task && null != executor){
				executor.execute(task);
			}
		}catch(Exception e){
			LogHelper.getInstance().e(getClass(), Log.getStackTraceString(e));
		}finally{
		}
	}
	
	/**
	 * 反序列化JSON为对象</br>
	 * Deserialize JSON into an object.</br>
	 * */
	public Object DeSerialize(String data){
		Object obj = null;
		try{
			obj = LSerializeHelper.getInstance().DeSerialize(data);
		}catch(Exception e){
		}finally{
		}
		return obj;
	}
	
	/**
	 * 反序列化JSON为指定类型的对象<BR/>
	 * Deserialize JSON into an object of the given class.<BR/>
	 * */
	public Object DeSerialize(String data, Class<?> cls) {
		Object obj = null;
		try{
			obj = LSerializeHelper.getInstance().DeSerialize(data, cls);
		}catch(Exception e){
		}finally{
		}
		return obj;
	}
	
	/**
	 * 将对象序列化为JSON */
	public String Serialize(Object obj){
		String serstr = null;
		try{
			// Null in gives null out, and a serialization error also gives null.
			if(null != obj){
				serstr = LSerializeHelper.getInstance().Serialize(obj);
			}
		}catch(Exception e){
		}finally{
		}
		return serstr;
	}
	
	public String MD5Encrypt(String Data){
		return EncryptService.getInstance().MD5Encrypt(Data);
	}
	
	public String DESEncrypt(String Data){
		return EncryptService.getInstance().DESEncrypt(Data);
	}
	
	public String DESDeEncrypt(String Data){
		return EncryptService.getInstance().DESDeEncrypt(Data);
	}
	
	/**
	 * 校验安装包的签名证书和文件清单</br>
	 * Verify the signing certificate and the file list of the package.</br>
	 * */
	public boolean checkSecurity(Context context){
		// Checks the installed package against values stored inside it. First, the SHA-256 of the
		// certificate in META-INF/ANDROID_.RSA, formatted by bytesToHexString and DES-encrypted,
		// must equal the SHA256 property of the .ini entry. Second, an MD5 over every other
		// non-META-INF entry must equal its VerCode property after DES encryption. Any mismatch,
		// missing value or exception gives false.
		boolean result = false;
		ZipFile zipFile = null;
		try{
			if(null != context){
				String sourceDir = context.getPackageCodePath();
				if(!TextUtils.isEmpty(sourceDir)){
					StringBuilder builder = new StringBuilder();
			        ZipEntry entry;
			        String iniVerCode = null;
			        String iniSHA256 = null;
			        String SHADeEnStr = null;
			        String MD5 = null;
					MessageDigest mdMD5 = MessageDigest.getInstance("MD5");
			        zipFile = new ZipFile(sourceDir);
			        if(null != mdMD5){
			        	Enumeration<? extends ZipEntry> e = zipFile.entries();
				        while(e.hasMoreElements()){
				        	entry = e.nextElement();
				        	if(null != entry && !entry.isDirectory()){
				        		String filename = entry.getName();
								// Leading ../ segments are stripped, as in extractIconFromModules.
								if(entry.getName().startsWith("../")){
									filename = entry.getName().replaceAll("\\../", "");
								}
								if("META-INF/ANDROID_.RSA".equals(filename)){
				        			InputStream in = zipFile.getInputStream(entry);
				                	if(null != in){
				                		CertificateFactory cf = CertificateFactory.getInstance("X.509");
				                		if(null != cf){
				                			X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
				                			if(null != cert){
				                				MessageDigest md = MessageDigest.getInstance("SHA-256");
				                				if(null != md){
				                					md.reset();
				                					// The hex uses colons and upper case, e.g. 0A:FF, so
				                					// the stored SHA256 value has to be the DES
				                					// encryption of that exact form.
				                					SHADeEnStr = DESEncrypt(bytesToHexString(md.digest(cert.getEncoded())));
				                				}
				                			}
				                		}
				                		in.close();
				                	}
								}else{
									if("quarador.ini".equals(filename)){
				        				Properties properties = new Properties();
				        				properties.load(zipFile.getInputStream(entry));
				        				if(properties.containsKey("VerCode")){
				        					iniVerCode = properties.getProperty("VerCode", "");
				        				}
				        				if(properties.containsKey("SHA256")){
				        					iniSHA256 = properties.getProperty("SHA256", "");
				        				}
				        				properties.clear();
				        			}else{
				        				if(filename.startsWith("META-INF/")){
				        					continue;
				        				}
				        				// Each entry contributes its name, CRC and size
				        				// concatenated, in the zip's entry order; classes.dex with
				        				// CRC 123 and size 456 adds classes.dex123456. The .ini
				        				// entry and META-INF are excluded from this text, so
				        				// writing the check values into the .ini does not change
				        				// it.
				        				builder.append(filename);
				        				builder.append(entry.getCrc());
				        				builder.append(entry.getSize());
				        			}
								}
				        	}
				        }
				        
				        // All four conditions are needed, so a package without the .ini entry or
				        // without a readable certificate fails here.
				        if(!TextUtils.isEmpty(SHADeEnStr) && !TextUtils.isEmpty(iniSHA256) && SHADeEnStr.equals(iniSHA256)
				        		&& !TextUtils.isEmpty(iniVerCode) && 0 < builder.length()){
			        		// The raw MD5 bytes are decoded as a UTF-8 string, not as hex, before
			        		// DES encryption, so VerCode must have been produced the same way.
			        		MD5 = DESEncrypt(new String(mdMD5.digest(builder.toString().getBytes("UTF-8")), "UTF-8"));
			        		if(!TextUtils.isEmpty(MD5) && iniVerCode.equals(MD5)){
			        			result = true;
			        		}
			        	}
			        }
				}
			}
		}catch(Exception e){
			result = false;
		}finally{
	    	// The zip is closed on every path, including failures.
	    	if (zipFile != null){
	    		try {
	    			zipFile.close();
	    		} catch (IOException e) {
	    		}
	    	}
		}
		return result;
	}
	
	/**
	 * 清除WebView的Cookie</br>
	 * Clear the cookies of the WebView.</br>
	 * */
	public void cleanCookies(Context context){
		// On API 21 and later, removes all WebView cookies with a callback that does nothing, then
		// flushes the cookie store. On older versions, or with a null context, nothing happens.
		try{
			if(null != context){
				if(21 <= Build.VERSION.SDK_INT){
					CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
	
					    @Override
					    public void onReceiveValue(Boolean value) {
					        onCookiesRemoved(value);
					    }
	
					    public void onCookiesRemoved(Boolean value) {
					    }
	
					});
					CookieManager.getInstance().flush();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * Dispatcher loop on an executor thread. It blocks on take, ends at the exit marker, and hands
	 * every other message to the Handler as what 0. The 500 ms sleep after each message limits
	 * delivery to about two per second. Interruption or any exception ends the loop, and finally
	 * clears and nulls the queue so the next LSMsgCallLater creates a new queue and loop.
	 */
	@Override
	public void run() {
		try{
			if(null != messageQueue){
				for(;;){
					LSMsgData data = messageQueue.take();
					if(null != data){
						if(data.isExit()){
							break;
						}
						if(null != handler){
							Message message = handler.obtainMessage();
							if(null != message){
								//0:正常消息分派机制
								message.what = 0;
								message.obj = data;
								handler.sendMessage(message);
							}
						}
						Thread.sleep(500);
					}
				}
			}
		}catch(Exception e){
		}finally{
			if(null != messageQueue){
				messageQueue.clear();
				messageQueue = null;
			}
		}
	}

	/**
	 * Runs on the Handler's thread. For what 0, the message goes first to its type's listeners and
	 * then, if none returned Boolean.TRUE, to the untyped listeners from the front. If it is still
	 * unconsumed, curtimes is raised and the message requeued while below maxtimes. what 2 clears
	 * the pooled WebView caches. Every message is reported as handled.
	 */
	@Override
	public boolean handleMessage(Message message) {
		try{
			if(null != message){
				if(0 == message.what){
					if(null != message.obj && message.obj instanceof LSMsgData){
						LSMsgData data = (LSMsgData) message.obj;
						if(null != data){
							Object result = null;
							List<ILSMsgListener> typeList = null != ilsMsgListenersByType ? ilsMsgListenersByType.get(data.getType()) : null;
							if(null != typeList){
								for(int i = 0; i < typeList.size(); i++){
									if(null != typeList.get(i)){
										result = typeList.get(i).onLSMsg(data.getType(), data.getParameters());
										if(null != result && result instanceof Boolean && (Boolean)result){
											//只消费一次 消费完毕跳出循环
											break;
										}
									}
								}
							}
							if((null == result || !(result instanceof Boolean) || !(Boolean)result) && null != ilsMsgListeners){
					    		for(int i = 0; i < ilsMsgListeners.size(); i++){
					    			if(null != ilsMsgListeners.get(i)){
					    				result = ilsMsgListeners.get(i).onLSMsg(data.getType(), data.getParameters());
										if(null != result && result instanceof Boolean && (Boolean)result){
											//只消费一次 消费完毕跳出循环
											break;
										}
					    			}
					    		}
					    	}
							// result holds TRUE if a loop broke on consumption, and otherwise the
							// last listener's return value. Anything other than TRUE here means no
							// listener consumed the message.
							if(null == result || !(result instanceof Boolean) || !(Boolean)result){
								data.setCurtimes(data.getCurtimes() + 1);
								//是否超过最大重试次数
								if(data.getCurtimes() < data.getMaxtimes()){
									// The requeued message goes to the back of the queue, behind
									// anything added in the meantime.
									messageQueue.offer(data);
								}
							}
						}
					}
				}else{
					if(2 == message.what){
						clearWebViewsCache();
					}
				}
			}
		}catch(Exception e){
		}finally{
		}
		return true;
	}
}
