/*
 * Runs application start-up initialisation through a singleton. init(Context) stores the context
 * and creates a Handler bound to the calling thread's Looper; createTable creates and migrates the
 * local tables, initDevice records screen metrics, and load runs the server calls on a task handed
 * to FrameworkManager.doTask. That task checks device binding first and only if it passes applies
 * the server app settings, saves the server user info into the local login record and fetches the
 * cluster URL. Worker results reach the listener as Handler messages with what codes -1, 0, 1 and
 * 2, which handleMessage maps to IInitListener callbacks.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LCodeType;
import com.quarador.android.database.table.LCodeValue;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.database.table.LoginLog;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.MarkCache;
import com.quarador.android.database.table.configTable;
import com.quarador.android.database.table.mediaTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;

public class LInitHelper implements Handler.Callback
{

	private static LInitHelper instance = null;

	private Context context = null;
	private Handler handler = null;
	/**
	 * Guards load against overlapping runs; it is set inside the synchronized load and cleared on
	 * the worker thread when the task ends.
	 */
	private boolean loading = false;
	/**
	 * Only stored and returned here; defaults to true.
	 */
	private boolean pingEnable = true;

	/**
	 * Receives the callbacks from handleMessage; each callback is skipped while it is null.
	 */
	private IInitListener listener = null;

	/**
	 * 检查设备绑定
	 * */
	private boolean checkDeviceBinding()
	{
		// Starts at 1, meaning allowed, so the check passes when the context is null or device
		// verification is turned off.
		int status = 1;
		try
		{
			if (context != null && FrameworkManager.getInstance().getDeviceVerificationEnable())
			{
				EntityBean params = new EntityBean();
				params.put("appname", FrameworkManager.getInstance().getResourceName());
				params.put("equipmentno", LDeviceHelper.getInstance().getDeviceId());
				EntityBean equipment = FrameworkManager.getInstance().getClient()
						.call("studiov2_searchEquipment", EntityBean.class, new EntityBean[] { params });
				// bindstatus is used only when the server reports mustbind as 1; any bindstatus
				// other than 1 fails the check, including 0 when the key is absent, and 2 also
				// erases local data.
				if (equipment != null && 1 == equipment.getInt("mustbind", 0))
				{
					status = equipment.getInt("bindstatus", 0);
					if (2 == status)
					{
						FrameworkManager.getInstance().eraseData(context);
					}
				}
				else
				{
					status = 1;
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			// A failing status posts message 0, which becomes onInitNoEntry. If the server call
			// throws, status is still 1, so the check passes and no message is sent.
			if (1 != status)
			{
				if (handler != null)
				{
					handler.sendEmptyMessage(0);
				}
			}
		}
		return (1 == status);
	}

	/**
	 * 获取集群url地址
	 * */
	private void fetchClusterUrl()
	{
		try
		{
			// The server is asked only when no cluster URL is stored yet; whatever the call
			// returns is then stored.
			if (TextUtils.isEmpty(FrameworkManager.getInstance().getClusterServerUrl()))
			{
				String url = FrameworkManager.getInstance().getClient().call("app_getLeapClusterUri", String.class);
				FrameworkManager.getInstance().setClusterServerUrl(url);
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * 同步用户数据
	 * */
	private void syncUserInfo()
	{
		try
		{
			if (context != null)
			{
				UserInfo userInfo = FrameworkManager.getInstance().getClient().call("app_getUserInfo", UserInfo.class);
				if (userInfo != null)
				{
					// The user info is serialised and read back; the JSON is saved only if that
					// round trip yields a non-null object.
					String json = LSerializeHelper.getInstance().Serialize(userInfo);
					if (!TextUtils.isEmpty(json))
					{
						UserInfo u = LSerializeHelper.getInstance().DeSerialize(json, UserInfo.class);
						LoginUserInfo loginUserInfo = null;
						if (u != null)
						{
							QueryBuilder<LoginUserInfo, String> queryBuilder = LDBHelper.getQueryBuilder(context, LoginUserInfo.class);
							if (queryBuilder != null)
							{
								// Only an existing login row for the current user name is updated;
								// when none exists nothing is written.
								queryBuilder.where().eq("userName", FrameworkManager.getInstance().getUserName());
								loginUserInfo = LDBHelper.queryForFirst(context, LoginUserInfo.class, queryBuilder.prepare());
								if (loginUserInfo != null)
								{
									loginUserInfo.setUserinfo(json);
									LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * 应用服务端app配置
	 * */
	private boolean applyAppSettings()
	{
		try
		{
			EntityBean entity = FrameworkManager.getInstance().getClient().call("studiov2_app_searchAppResource", EntityBean.class, new String[] { FrameworkManager.getInstance().getResourceName() });
			if (entity != null)
			{
				// Each setting is applied only when its key is present, so missing keys leave the
				// earlier configuration unchanged; a value of 1 enables a feature and any other
				// value disables it.
				if (entity.containsKey("watermarkenable"))
				{
					LConfigHelper.getInstance().setWaterMarkEnable(1 == entity.getInt("watermarkenable", 0));
				}
				if (entity.containsKey("playmedia"))
				{
					LMediaConfigHelper.getInstance().setEnable(1 == entity.getInt("playmedia", 0));
				}
				if (entity.containsKey("sharescreen"))
				{
					LConfigHelper.getInstance().setShareScreenEnable(1 == entity.getInt("sharescreen", 0));
					// Message 1 is sent whenever the sharescreen key is present, whatever its
					// value; the listener sees the value through the configuration just set.
					if (handler != null)
					{
						handler.sendEmptyMessage(1);
					}
				}
				if (entity.containsKey("usestatis"))
				{
					LTrackerHelper.getInstance().setEnable(1 == entity.getInt("usestatis", 0));
				}
				if (entity.containsKey("checknet"))
				{
					// The ping message is sent only when checknet equals 1.
					if (1 == entity.getInt("checknet", 0))
					{
						if (handler != null)
						{
							handler.sendEmptyMessage(2);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		// The result is true in every case, including after an exception, and load does not use
		// it.
		return true;
	}

	/**
	 * 初始化显示度量信息
	 */
	private void initDisplayMetrics()
	{
		try
		{
			// Only an Activity context supplies a WindowManager here; for any other context the
			// stored density and window size are left unchanged.
			if (context != null && context instanceof Activity)
			{
				DisplayMetrics dm = null;
				WindowManager windowManager = ((Activity) context).getWindowManager();
				if (windowManager != null)
				{
					Display display = windowManager.getDefaultDisplay();
					if (display != null)
					{
						dm = new DisplayMetrics();
						display.getMetrics(dm);
						FrameworkManager.getInstance().setDensity(dm.density);
						FrameworkManager.getInstance().setWinwidth(dm.widthPixels);
						FrameworkManager.getInstance().setWinheight(dm.heightPixels);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 初始化设备
	 * */
	public synchronized void initDevice()
	{
		initDisplayMetrics();
	}

	/**
	 * 创建表
	 * */
	public synchronized void createTable()
	{
		try
		{
			if (this.context != null)
			{
				// The version numbers given here equal the last version each migration chain below
				// reaches: 2 for moduleInstallTable, 5 for moduleTable and 6 for LoginUserInfo.
				LDBHelper.createTable(context, moduleInstallTable.class, 2);
				LDBHelper.createTable(context, moduleTable.class, 5);
				LDBHelper.createTable(context, LoginUserInfo.class, 6);
				LDBHelper.createTable(context, LoginSettingInfo.class);
				LDBHelper.createTable(context, LoginLog.class);
				LDBHelper.createTable(context, configTable.class);
				LDBHelper.createTable(context, mediaTable.class);
				LDBHelper.createTable(context, MarkCache.class);
				LDBHelper.createTable(context, LCodeType.class);
				LDBHelper.createTable(context, LCodeValue.class);
				LDBHelper.createTable(context, LoginFace.class);
				LDBHelper.createTable(context, LDownloadFileProgressViewTable.class);
				// 处理版本升级
				// version==1
				String column = "fingerprinLogin";
				// Each step passes addColumn the table version it applies to, and when the result
				// is 1 stores the next version so the following step can match; the blocks must
				// stay in ascending order for a table to move through several versions in one run.
				if (1 == LDBHelper.addColumn(context, LoginUserInfo.class, 1, new String[] { column }, new String[] { "INTEGER" }))
				{
					LDBHelper.setTableVision(context, LoginUserInfo.class, 2);
				}
				// version==2
				column = "loginType";
				if (1 == LDBHelper.addColumn(context, LoginUserInfo.class, 2, new String[] { column }, new String[] { "INTEGER" }))
				{
					LDBHelper.setTableVision(context, LoginUserInfo.class, 3);
				}
				// version==4
				column = "userinfo";
				if (1 == LDBHelper.addColumn(context, LoginUserInfo.class, 4, new String[] { column }, new String[] { "TEXT" }))
				{
					LDBHelper.setTableVision(context, LoginUserInfo.class, 5);
				}
				// version==5
				String[] columns = new String[] { "verifytype", "verifystatus", "verifytime" };
				String[] types = new String[] { "INTEGER", "INTEGER", "DATETIME" };
				if (1 == LDBHelper.addColumn(context, LoginUserInfo.class, 5, columns, types))
				{
					LDBHelper.setTableVision(context, LoginUserInfo.class, 6);
				}
				// 处理moduleInstallTable版本升级
				// version==1
				columns = new String[] { "title", "s0", "s1", "s2", "i0", "i1", "i2" };
				types = new String[] { "TEXT", "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER", "INTEGER" };
				if (1 == LDBHelper.addColumn(context, moduleInstallTable.class, 1, columns, types))
				{
					LDBHelper.setTableVision(context, moduleInstallTable.class, 2);
				}
				// 处理moduleTable版本升级
				// version==1
				column = "datatime";
				if (1 == LDBHelper.addColumn(context, moduleTable.class, 1, new String[] { column }, new String[] { "DATETIME" }))
				{
					LDBHelper.setTableVision(context, moduleTable.class, 2);
				}
				// version==2
				column = "showname";
				if (1 == LDBHelper.addColumn(context, moduleTable.class, 2, new String[] { column }, new String[] { "TEXT" }))
				{
					LDBHelper.setTableVision(context, moduleTable.class, 3);
				}
				// version==3
				column = "resgroupname";
				if (1 == LDBHelper.addColumn(context, moduleTable.class, 3, new String[] { column }, new String[] { "TEXT" }))
				{
					LDBHelper.setTableVision(context, moduleTable.class, 4);
				}
				// version==4
				String[] colmns = new String[] { "libpath", "liburl", "libvercode", "libredownloadtype" };
				String[] tps = new String[] { "TEXT", "TEXT", "TEXT", "INTEGER" };
				if (1 == LDBHelper.addColumn(context, moduleTable.class, 4, colmns, tps))
				{
					LDBHelper.setTableVision(context, moduleTable.class, 5);
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * 数据加载
	 * */
	public synchronized void load()
	{
		// A call made while a run is in progress returns at once without starting another task.
		if (loading)
		{
			return;
		}
		loading = true;
		FrameworkManager.getInstance().doTask(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					// Settings, user info and cluster URL are handled only when the binding check
					// passes; message -1 is posted in every case, after any message 0 from the
					// check, so onInitNoEntry reaches the listener before onInitFinish.
					if (checkDeviceBinding())
					{
						applyAppSettings();
						syncUserInfo();
						fetchClusterUrl();
					}
				}
				catch (Exception e)
				{

				}
				finally
				{
					// The flag is cleared before message -1 is posted, so the listener may start
					// load again from onInitFinish.
					loading = false;
					if (handler != null)
					{
						handler.sendEmptyMessage(-1);
					}
				}
			}
		});
	}

	/**
	 * 设置监听
	 * */
	public void setListener(IInitListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * */
	public void init(Context context)
	{
		this.context = context;
		if (this.context != null)
		{
			// The Handler uses the Looper of the thread calling init, so that thread must have
			// one, and the listener callbacks run there; with a null context no Handler exists and
			// no callbacks are delivered.
			this.handler = new Handler(this);
		}
	}

	/**
	 * 设置ping开关
	 * 
	 * 默认为true:启用ping
	 * */
	public void setPingEnable(boolean flag)
	{
		this.pingEnable = flag;
	}

	/**
	 * 获取是否启用ping,默认true
	 * */
	public boolean getPingEnable()
	{
		return this.pingEnable;
	}

	/**
	 * 获取实例
	 * */
	public synchronized static LInitHelper getInstance()
	{
		if (instance == null)
		{
			instance = new LInitHelper();
		}
		return instance;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (msg != null)
			{
				// Message codes: -1 is the end of load, 0 a failed device binding, 1 a
				// share-screen setting from the server and 2 a request to check the network.
				if (-1 == msg.what)
				{
					if (listener != null)
					{
						listener.onInitFinish();
					}
				}
				else if (0 == msg.what)
				{
					if (listener != null)
					{
						listener.onInitNoEntry();
					}
				}
				else if (1 == msg.what)
				{
					if (listener != null)
					{
						listener.onInitShareScreen();
					}
				}
				else if (2 == msg.what)
				{
					if (listener != null)
					{
						listener.onInitDoPing();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		// Returning false lets the Handler go on to its own handleMessage after these callbacks.
		return false;
	}

}
