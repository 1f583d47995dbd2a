/*
 * Holds app-wide settings and login session state on the Android Application object, reachable
 * anywhere through getInstance. Title colors and sizes, named service and REST clients, user info
 * and the cluster URL are not stored here; they are forwarded to FrameworkManager's singleton. The
 * call, callRest, callExternal and download wrappers look up a client, forward the request and
 * catch any Exception, so a failure comes back as null or false. getClient and getRestClient
 * register a client named leap from the stored service name and server URL each time, so those two
 * values must be set before calls that use the default clients.
 */
package com.quarador.android;

import android.app.Application;
import android.text.TextUtils;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.ResultSet;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Service.RestClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Global extends Application
{
	/**
	 * Set by onCreate to the system-created object, or by getInstance when it is reached first;
	 * onCreate overwrites whatever getInstance made.
	 */
	private static Global _instance = null;
	/**
	 * Defaults to true until setDebugger changes it.
	 */
	private boolean _isdebugger = true;
	private String _appName = null;
	private String _userflag = null;	//登录的时候用户录入的用户名
	private String _pwd = null;
	/**
	 * Ends with File.separator when set through setServerUrl; getClient and getRestClient read it
	 * on every call to register the leap clients.
	 */
	private String _serverUrl = null;
	private String _updateUrl = null;
	private String _versionName = "V1.0";	
	private int _versionCode = -1;
	private String _leapAppName = "BAOA";
	private String _appCode = null;
	private String _appId = null;
	private String _appValue = null;
	private String _appArea = null;
	private String _systemName = null;
	private int _fontType = 0;		
	/**
	 * Created in the constructor; onDistory sets it to null and no other method recreates it, so
	 * afterwards getMenus returns null and addMenu does nothing.
	 */
	private List<listMenuInfo> _meuns = null;
	private String _welcomeString = null;
	private String _sharedPreferencesName = "baoaInfo";
	private ResultSet _userOrgInfo = null;
	private EntityBean _userCurRootOrgInfo = null;
	private String _userRole = null;
	private int _msgTask = 0;	
	/**
	 * Created lazily by getCodeValue and dropped by onDistory, after which the next getCodeValue
	 * starts an empty table; Hashtable rejects null keys and values.
	 */
	private Hashtable<String, leapcodevalue[]> _codeValue = null;
	private String _serviceName = "leap";
	private boolean _isHaveNet = true;
	private boolean _offlinelogin = false;
	private int _devingResId = 0;
	private int _nothingResId = 0;
	private int _queryResId = 0;

	/**
	 * Field initializers run first, so the list is always null here and is created for both the
	 * system-created object and the one getInstance may build.
	 */
	public Global()
	{
		if(_meuns == null)
			_meuns = new ArrayList<listMenuInfo>();
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Registers this system-created object as the shared static instance.
		_instance = this;
	}
	
	public boolean getOfflineLogin()
	{
		return _offlinelogin;
	}
	
	public void setOfflineLogin(boolean offlinelogin)
	{
		_offlinelogin = offlinelogin;
	}
	
	public int getDevingResId()
	{
		return _devingResId;
	}
	
	public void setDevingResId(int resId)
	{
		_devingResId = resId;
	}
	
	public int getNothingResId()
	{
		return _nothingResId;
	}
	
	public void setNothingResId(int resId)
	{
		_nothingResId = resId;
	}
	
	public void setQueryResId(int resId)
	{
		_queryResId = resId;
	}
	
	public int getQueryResId()
	{
		return _queryResId;
	}
	
	/**
	 * Returns the same FrameworkManager value as getFormTitleTextColor; each deprecated title
	 * getter mirrors its Form counterpart the same way.
	 */
	@Deprecated
	public int getTitleTextColor()
	{
		return FrameworkManager.getInstance().getFormTitleTextColor();
	}
	
	@Deprecated
	public float getTitleTextSize()
	{
		return FrameworkManager.getInstance().getFormTitleTextSize();
	}
	
	@Deprecated
	public float getTitleHeight()
	{
		return FrameworkManager.getInstance().getFormTitleHeight();
	}
	
	@Deprecated
	public int getTitleColor()
	{
		return FrameworkManager.getInstance().getFormTitleColor();
	}
	
	/**
	 * Title style reads and writes go to FrameworkManager's singleton and store nothing here, so
	 * onDistory does not reset them.
	 */
	public int getFormTitleTextColor()
	{
		return FrameworkManager.getInstance().getFormTitleTextColor();
	}
	
	public void setFormTitleTextColor(int titleTextColor)
	{
		FrameworkManager.getInstance().setFormTitleTextColor(titleTextColor);
	}
	
	public float getFormTitleTextSize()
	{
		return FrameworkManager.getInstance().getFormTitleTextSize();
	}
	
	public void setFormTitleTextSize(float titleTextSize)
	{
		FrameworkManager.getInstance().setFormTitleTextSize(titleTextSize);
	}
	
	public float getFormTitleHeight()
	{
		return FrameworkManager.getInstance().getFormTitleHeight();
	}
	
	public void setFormTitleHeight(float titleHeight)
	{
		FrameworkManager.getInstance().setFormTitleHeight(titleHeight);
	}
	
	public int getFormTitleColor()
	{
		return FrameworkManager.getInstance().getFormTitleColor();
	}
	
	public void setFormTitleColor(int titleColor)
	{
		FrameworkManager.getInstance().setFormTitleColor(titleColor);
	}
	
	public void setServiceName(String serviceName)
	{
		_serviceName = serviceName;
	}
	
	public String getServiceName()
	{
		return _serviceName;
	}
	
	public boolean isDebugger()
	{
		return _isdebugger;
	}
	
	public void setDebugger(boolean b)
	{
		_isdebugger = b;
	}
	
	public boolean _isHaveNet()
	{
		return _isHaveNet;
	}
	
	public void setHaveNet(boolean b)
	{
		_isHaveNet = b;
	}
	
	/**
	 * Callers never get null, and all share one table until onDistory drops it.
	 */
	public Hashtable<String, leapcodevalue[]> getCodeValue()
	{
		if(_codeValue == null)
			_codeValue = new Hashtable<String, leapcodevalue[]>();
		return _codeValue;
	}
	
	public void setMsgTask(int task)
	{
		_msgTask = task;
	}
	
	public int getMsgTask()
	{
		return _msgTask;
	}
	
	/**
	 * The name registered here is what getClient(String), callExternal and the named download
	 * overloads look up later.
	 */
	public void addClient(String clientName, String serviceName, String url)
	{
		FrameworkManager.getInstance().addClient(clientName, serviceName, url);
	}
	
	public void addRestClient(String clientName, String url)
	{
		FrameworkManager.getInstance().addRestClient(clientName, url);
	}
	
	public void removeClient(String clientName)
	{
		FrameworkManager.getInstance().removeClient(clientName);
	}
	
	public LEAPServiceClient getClient()
	{
		// Re-registers leap with the current service name and server URL on every call, so a URL
		// changed through setServerUrl is passed on the next request; if setServerUrl never ran, a
		// null URL is passed.
		FrameworkManager.getInstance().addClient("leap", _serviceName, _serverUrl);
		// Marks leap as default so the no-argument FrameworkManager getClient below returns it.
		FrameworkManager.getInstance().setDefaultClientName("leap");
		return FrameworkManager.getInstance().getClient();
	}
	
	public LEAPServiceClient getClient(String clientName)
	{
		// No registration happens here, so clientName must have been added through addClient
		// earlier.
		return FrameworkManager.getInstance().getClient(clientName);
	}
	
	public RestClient getRestClient()
	{
		// Same pattern as getClient: the leap REST client is registered from _serverUrl on every
		// call, then fetched by that name.
		FrameworkManager.getInstance().addRestClient("leap", _serverUrl);
		FrameworkManager.getInstance().setRestClientName("leap");
		
		return FrameworkManager.getInstance().getRestClient("leap");
	}
	
	public RestClient getRestClient(String clientName)
	{
		return FrameworkManager.getInstance().getRestClient(clientName);
	}
	
	public void setPwd(String value)
	{
		_pwd = value;
	}
	
	public String getPwd()
	{
		return _pwd;
	}
	
	public UserInfo getUserInfo()
	{
		return FrameworkManager.getInstance().getUserInfo();
	}
	
	public void setUserOrgInfo(ResultSet info)
	{
		_userOrgInfo = info;
	}
	
	public ResultSet getUserOrgInfo()
	{
		return _userOrgInfo;
	}
	
	public void setUserCurRootOrgInfo(EntityBean info)
	{
		_userCurRootOrgInfo = info;
	}
	
	public EntityBean getUserCurRootOrgInfo()
	{
		return _userCurRootOrgInfo;
	}
	
	public void setUserRole(String role)
	{
		_userRole = role;
	}
	
	public String getUserRole()
	{
		return _userRole;
	}
	
	@Deprecated
	public void setSPName(String name)
	{
		_sharedPreferencesName = name;
	}
	
	@Deprecated
	public String getSPName()
	{
		return _sharedPreferencesName;
	}
	
	@Deprecated
	public void setWelcomeString(String welcomeString)
	{
		_welcomeString = welcomeString;
	}
	
	@Deprecated
	public String getWelcomeString()
	{
		return _welcomeString;
	}
	
	public void setLeapAppName(String leapAppName)
	{
		_leapAppName = leapAppName;
	}
	
	public String getLeapAppName()
	{
		return _leapAppName;
	}
	
	@Deprecated
	public int getFontType()
	{
		return _fontType;
	}
	
	@Deprecated
	public void setFontType(int fontType)
	{
		_fontType = fontType;
	}
	
	public int getVersionCode()
	{
		return _versionCode;
	}
	
	public void setVersionCode(int versionCode)
	{
		_versionCode = versionCode;
	}
	
	public String getVersionName()
	{
		return _versionName;
	}
	
	public void setVersionName(String versionName)
	{
		_versionName = versionName;
	}
	
	public String getAppCode()
	{
		return _appCode;
	}
	
	public void setAppCode(String appCode)
	{
		_appCode = appCode;
	}
	
	public String getAppId() 
	{
		return _appId;
	}
	
	public void setAppId(String appId) 
	{
		_appId = appId;
	}
	
	public String getAppValue() 
	{
		return _appValue;
	}
	
	public void setAppValue(String appValue) 
	{
		_appValue = appValue;
	}
	
	public String getAppArea()
	{
		return _appArea;
	}
	
	public void setAppArea(String appArea)
	{
		_appArea = appArea;
	}
	
	public String getSystemName() 
	{
		return _systemName;
	}
	
	public void setSystemName(String systemName)
	{
		_systemName = systemName;
	}
	
	public String getUpdateUrl()
	{
		return _updateUrl;
	}
	
	public String getServerUrl(String serviceName)
	{
		// Reads FrameworkManager's URL for serviceName, not the _serverUrl field that the
		// no-argument overload returns.
		return FrameworkManager.getInstance().getServerUrl(serviceName);
	}
	
	public void setUpdateUrl(String url)
	{
		_updateUrl = url;
	}

	public String getServerUrl()
	{
		return _serverUrl;
	}
	
	public void setServerUrl(String url)
	{
		if(!TextUtils.isEmpty(url))
			_serverUrl = url.lastIndexOf(File.separator)!=url.length()-1?url+File.separator:url;
	}
	
	public void setClusterServerUrl(String url)
	{
		// Stored only in FrameworkManager; onDistory leaves it in place.
		FrameworkManager.getInstance().setClusterServerUrl(url);
	}
	
	public String getClusterServerUrl()
	{
		return FrameworkManager.getInstance().getClusterServerUrl();
	}
	
	public String getUserflag()
	{
		return _userflag;
	}
	
	public void setUserflag(String userflag)
	{
		_userflag = userflag;
	}
	
	public void setAppName(String appName)
	{
		_appName = appName;
	}
	
	public String getAppName()
	{
		return _appName;
	}

	public static Global getInstance()
	{
		// Before onCreate has run, this builds a plain Global that the system has not attached,
		// and onCreate later replaces it, so values set on that object do not carry over.
		if(_instance == null)
		{
			synchronized(Global.class)
			{
				// Rechecked under the class lock so that threads which both saw null do not each
				// construct an object here.
				if(_instance == null)
				{
					_instance = new Global();
				}
			}
		}
		return _instance;
	}
	
	public <T> T callRest(String method,String url, Class<?> resultType, Map<String, Object> parameters)
	{
		// Null is returned both when no client is found and when any Exception is thrown, so
		// callers cannot tell failure from a null result.
		T result = null;
		try{
			RestClient client = getRestClient();
			if(client != null)
			{
				// The cast to T is unchecked; a result that does not fit the caller's variable
				// fails with ClassCastException at the caller's assignment, outside this try.
				result = (T) client.call(method,url,resultType,parameters);
			}
		}catch(Exception exp){}
		finally{}
		return result;
	}
	
	public <T> T callRest(String clientName,String method, String url,Class<?> resultType, Map<String, Object> parameters)
	{
		T result = null;
		try
		{
			// Nothing is registered, so clientName must already be added through addRestClient.
			RestClient client = getRestClient(clientName);
			if(client != null)
			{
				result = (T) client.call(method,url,resultType,parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return result;
	}
	
	public <T> T call(String method, Class<?> resultType, Object... parameters)
	{
		// Calls by method name on the default leap client; the varargs array is passed through
		// unchanged.
		T result = null;
		try
		{
			LEAPServiceClient client = getClient();
			if(client != null)
			{
				result = (T) client.call(method, resultType, parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return result;
	}
	
	public <T> T call(int connectTimeout, int socketTimeout, String method, Class<?> resultType, Object... parameters)
	{
		// The two timeouts are neither checked nor converted here.
		T result = null;
		try
		{
			LEAPServiceClient service = getClient();
			if(service != null)
			{
				result = (T) service.call(connectTimeout, socketTimeout, method, resultType, parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return result;
	}
	
	public <T> T call(String model, String method, Class<?> resultType, Object... parameters)
	{
		// model goes ahead of method into the client's four-argument call.
		T result = null;
		try
		{
			LEAPServiceClient client = getClient();
			if(client != null)
			{
				result = (T) client.call(model, method, resultType, parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return result;
	}
	
	public <T> T call(int connectTimeout,int socketTimeout,String model,String method,Class<?> resultType,Object... parameters)
	{
		T result = null;
		try
		{
			LEAPServiceClient leapclient = getClient();
			if(leapclient != null)
			{
				result = (T)leapclient.call(connectTimeout,socketTimeout,model,method,resultType,parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return result;
	}
	
	/**
	 * 获取实时下载文件的数据
	 */
	public byte[] download(String path)
	{
		// Returns the client's bytes, or null when no client is found or the download throws.
		try
		{
			LEAPServiceClient client = getClient();
			if(client != null)
			{
				return client.download(path);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	public byte[] download(String clientName,String path)
	{
		// Unlike the overload above, this does not register the leap client first.
		try
		{
			LEAPServiceClient client = getClient(clientName);
			if(client != null)
			{
				return client.download(path);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return null;
	}
	/**
	 * 获取下载文件通过流
	 */
	public boolean download(String url,File file,ProcessHandler handler)
	{
		// Forwards to the client's five-argument download with a null progress handler and a null
		// output stream; false also covers a missing client or an exception.
		try
		{
			LEAPServiceClient client = getClient();
			if(client != null)
			{
				return client.download(url,file,handler,null,null);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return false;
	}
	/**
	 * 获取下载文件通过流
	 */
	public boolean download(String url,File file,ProcessHandler handler,LDownloadFileProgressHandler progressHandler,OutputStream os)
	{
		try
		{
			LEAPServiceClient client = getClient();
			if(client != null)
			{
				return client.download(url,file,handler,progressHandler,os);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return false;
	}
	
	public boolean download(String clientName,String url,File file,ProcessHandler handler)
	{
		// Named-client variants use a client already registered under clientName and do not touch
		// the default leap client.
		try
		{
			LEAPServiceClient client = getClient(clientName);
			if(client != null)
			{
				return client.download(url, file, handler, null, null);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return false;
	}
	
	public boolean download(String clientName, String url, File file, ProcessHandler handler, LDownloadFileProgressHandler progressHandler, OutputStream os)
	{
		try
		{
			LEAPServiceClient client = getClient(clientName);
			if(client != null)
			{
				return client.download(url, file, handler, progressHandler, os);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return false;
	}
	
	public <T> T callExternal(String clientName, String method, Class<?> resultType, Object... parameters)
	{
		// Unlike call, this uses the client registered under clientName and leaves the default
		// leap registration untouched.
		try
		{
			LEAPServiceClient client = getClient(clientName);
			if(client != null)
			{
				return (T) client.call(method, resultType, parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return null;
	}
	
	/**
	 * clientName picks the client. connectTimeout and socketTimeout are passed on to the call together
	 * with method.
	 */
	public <T> T callExternal(int connectTimeout, int socketTimeout, String clientName, String method, Class<?> resultType, Object... parameters)
	{
		try
		{
			// Returns null if clientName yields no client or the call throws.
			LEAPServiceClient client = getClient(clientName);
			if(client != null)
			{
				return (T) client.call(connectTimeout, socketTimeout, method, resultType, parameters);
			}
		}
		catch(Exception exp)
		{
			
		}
		finally
		{
			
		}
		return null;
	}
	//clean
	public void clean()
	{
		// Delegates to FrameworkManager.restClient; fields of this object are unchanged.
		FrameworkManager.getInstance().restClient();
	}
	//meun
	public List<listMenuInfo> getMenus()
	{
		// Returns the live list, so changes made by callers affect it; null after onDistory.
		return _meuns;
	}

	public void addMenu(listMenuInfo menu)
	{
		// After onDistory the list is null, so the menu is silently dropped.
		if(_meuns == null)
			return;
		_meuns.add(menu);
	}
	
	public void cleanMeun()
	{
		// Empties but keeps the list, unlike onDistory which also nulls it, so addMenu still works
		// afterwards.
		if(_meuns != null)
			_meuns.clear();
	}

	public void onDistory()
	{
		// Resets only part of the state: the password, user org and role data, app name and area,
		// system name, message task and resource ids are kept. Afterwards _serviceName and
		// _serverUrl are null, so getClient registers leap with null values until both are set
		// again.
		_codeValue = null;
		// Cleared before the reference is dropped, so anyone still holding the list from getMenus
		// sees it empty.
		if(_meuns != null)
			_meuns.clear();
		_meuns = null;
		_userflag = null;
		_serverUrl = null;
		_serviceName = null;
		_updateUrl = null;
		_versionName = null;
		_appCode = null;
		_appId = null;
		_appValue = null;
	}
}
