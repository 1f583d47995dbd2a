/*
 * Routes log messages to log4j output, a local ErrorLog table and a remote service. The
 * single-argument logging methods (b, e, w, i, d, v and their class-tagged forms) build a
 * timestamped, truncated record and put it on a blocking queue. One background worker, started by
 * init, drains that queue into the table, first trimming the oldest rows of that type. The upload
 * methods run as FrameworkManager tasks, send text or stored rows for the current user through
 * uploadLog or uploadErrorLog2, and delete only the rows the server accepted. Call init with a
 * non-null Context and set the user name before logging, because rows are owned and queried by
 * userName.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.ErrorLog;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import de.mindpipe.android.logging.log4j.LogConfigurator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogHelper {

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	private static LogHelper instance = null;
	
	/**
	 * Shared by the calling threads and the upload tasks, so every format call is wrapped in
	 * synchronized on this object, since SimpleDateFormat keeps mutable state.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private Context context = null;
	private String userName = null;
	private String resName = null;
	/**
	 * Character cap on the message text; zero or a negative value turns truncation off in every
	 * method that checks it.
	 */
	private int maxLength = 4096;
	
	/**
	 * Stays null until init runs, and enqueueLog drops messages while it is null.
	 */
	private BlockingQueue<ErrorLog> logQueue = null;
	
	public synchronized void initlog4j()
	{
		try
		{
			// Builds the path external storage / app dir / system / logs, and mkdirs creates any
			// missing levels.
			File logdirfile = new File(
					Environment.getExternalStorageDirectory()
				+ File.separator
				+ FrameworkManager.getInstance().getAppdir()
				+ File.separator
				+ "system"
				+ File.separator
				+ "logs");
			
			logdirfile.mkdirs();
			
			final LogConfigurator logcfg = new LogConfigurator();
			logcfg.setFileName(logdirfile.getAbsolutePath() + File.separator + "quarador.log");
			logcfg.setRootLevel(Level.DEBUG);
			logcfg.setFilePattern("%d - [%p::%c] - %m%n");
			logcfg.setLogCatPattern("%m%n");
			// The file appender rolls at 1 MB and keeps up to 30 backups.
			logcfg.setMaxBackupSize(30);
			logcfg.setMaxFileSize(1024 * 1024L);
			logcfg.setImmediateFlush(true);
			logcfg.setUseLogCatAppender(true);
			logcfg.setUseFileAppender(true);
			// Resetting discards any earlier log4j configuration, so calling this again replaces
			// the setup rather than adding appenders.
			logcfg.setResetConfiguration(true);
			logcfg.setInternalDebugging(false);

			logcfg.configure();
			
			// Goes through the class-tagged i, so this line is written only when the framework
			// debug flag is on; any setup failure is swallowed.
			this.i(this.getClass(),
				"log init finish - " + logcfg.getFileName());
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
	}
	
	public synchronized void init(Context context)
	{
		try
		{
			this.context = context;
			
			if(null != this.context)
			{
				// Runs on every init call with a Context, so the table exists before the worker
				// inserts into it.
				LDBHelper.createTable(this.context, ErrorLog.class);
			}
			
			// Only the first init creates the queue, so the worker is started once even if init is
			// called again; later calls only replace the Context.
			if(null == this.logQueue)
			{
				this.logQueue = new LinkedBlockingQueue<ErrorLog>();
				if(null != this.logQueue)
				{
					this.startLogWorker();
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	public static synchronized LogHelper getInstance()
	{
		if(null == instance)
		{
			instance = new LogHelper();
		}
		return instance;
	}
	
	public void setResName(String resName)
	{
		this.resName = resName;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	/**
	 * 正常用户登陆记录日志
	 */
	public void uploadLoginLog()
	{
		// Runs off the caller's thread and returns at once; the result of the upload is not
		// reported.
		FrameworkManager.getInstance().doTask(new Runnable() {
			
			@Override
			public void run() 
			{
			    try
				{
			    	// A server version code of 1 or above takes the typed uploadLog path; anything
			    	// lower uses the legacy call.
			    	if(1 <= FrameworkManager.getInstance().getLeapVersionCode())
			    	{
			    		// The user name is the log text here, so an empty or null userName makes
			    		// uploadLog send nothing.
			    		LogHelper.this.uploadLog(LogType.LOGIN, LogSubType.UNKNOWN, LogHelper.this.userName);
			    	}
			    	else
			    	{
			    		LogHelper.this.uploadLegacyLoginLog();
			    	}
				}
				catch(Exception ex)
				{
				}
				finally
				{
				}
			}
		});
	}
	
	/**
	 * 旧版服务端的登录日志上传
	 */
	@Deprecated
	private void uploadLegacyLoginLog()
	{
		try
		{
			EntityBean param = new EntityBean();
			
			param.put("resname"        , this.resName);
			
			param.put("versionno"	   , LDeviceHelper.getInstance().getVersionCode());
			param.put("versionname"	   , LDeviceHelper.getInstance().getVersionName());
			param.put("equipmentno"	   , LDeviceHelper.getInstance().getDeviceId());
			param.put("phoneno"		   , LDeviceHelper.getInstance().getPhone());
			
			// The legacy remote method returns nothing, so success is not checked.
			FrameworkManager.getInstance().getClient().call("studiov2_app_loginlog",
				void.class, 
				new EntityBean[]{param});
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
	}
	
	@Deprecated
	public boolean uploadErrorLog2(String logstr)
	{
		try
		{			
			if(!TextUtils.isEmpty(logstr))
			{
				EntityBean param = new EntityBean();
				
				param.put("resname"      , this.resName);
				
				// With maxLength 4096 and a 5000-character string, only the first 4096 characters
				// are sent.
				if(0 < this.maxLength && this.maxLength < logstr.length())
				{
					param.put("loginfo"      , logstr.substring(0, this.maxLength));
				}
				else
				{
					param.put("loginfo"      , logstr);
				}
				param.put("versionno"	   , LDeviceHelper.getInstance().getVersionCode());
				param.put("versionname"	   , LDeviceHelper.getInstance().getVersionName());
				param.put("equipmentno"	   , LDeviceHelper.getInstance().getDeviceId());
				param.put("phoneno"		   , LDeviceHelper.getInstance().getPhone());
				
				FrameworkManager.getInstance().getClient().call("studiov2_app_errorlog",
					void.class, 
					new EntityBean[]{param});
				
				// True means only that the call finished without an exception.
				return true;
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return false;
	}
	
	public boolean uploadLog2(final int logtype, String logstr)
	{	
		return this.uploadLog(logtype, LogSubType.UNKNOWN, logstr);
	}
	
	public boolean uploadLog(final int logtype, final int logsubtype, String logstr)
	{
		try
		{			
			if(!TextUtils.isEmpty(logstr))
			{
				EntityBean param = new EntityBean();
				
				param.put("resname"      , this.resName);
				param.put("type"         , logtype);
				param.put("subtype"      , logsubtype);

				if(0 < this.maxLength && this.maxLength < logstr.length())
				{
					param.put("loginfo"      , logstr.substring(0, this.maxLength));
				}
				else
				{
					param.put("loginfo"      , logstr);
				}
				param.put("versionno"	   , LDeviceHelper.getInstance().getVersionCode());
				param.put("versionname"	   , LDeviceHelper.getInstance().getVersionName());
				param.put("equipmentno"	   , LDeviceHelper.getInstance().getDeviceId());
				param.put("phoneno"		   , LDeviceHelper.getInstance().getPhone());

				param.put("emei"		   , LDeviceHelper.getInstance().getIMEI());
				param.put("emsi"		   , LDeviceHelper.getInstance().getIMSI());
				param.put("iccid"		   , LDeviceHelper.getInstance().getICCID());
				param.put("phonemodel"	   , "Android " + Build.VERSION.RELEASE + " "
					+ Build.MANUFACTURER + " "
					+ Build.BRAND        + " "
					+ Build.MODEL        + " "
					+ Build.DISPLAY);
				
				// The remote method's Boolean is the result; a null reply or any exception gives
				// false.
				Boolean result = FrameworkManager.getInstance().getClient().call("studiov2_app_uploadlog",
					Boolean.class, 
					new EntityBean[]{param});
				if(null != result)
					return result;
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return false;
	}
	
	/**
	 * Affects later enqueues and uploads only; records already queued or stored keep their length.
	 */
	public void setLimitLength(int lengthValue)
	{
		this.maxLength = lengthValue;
	}
	
	public void uploadErrorLog()
	{
		FrameworkManager.getInstance().doTask(new Runnable() {
			
			@Override
			public void run() 
			{
			    try
				{
					if(null != LogHelper.this.context)
					{
						QueryBuilder<ErrorLog, String> statement = LDBHelper.getQueryBuilder(LogHelper.this.context, ErrorLog.class);
						if(null != statement)
						{
							// Local type 4 holds error rows (see the type list below), filtered to
							// the current user.
							statement.where().eq("type", 4)
								.and()
								.eq("owner", LogHelper.this.userName);
							// Count mode is switched off again after counting so that prepare
							// later builds a row query rather than a count.
							statement.setCountOf(true);
							long count = statement.countOf();
							statement.setCountOf(null);
							if(0 < count)
							{
								// For example, 45 rows give 2 full pages plus 1 partial page, so 3
								// pages.
								long pagenum = count / 20;
								if(0 != count % 20)
								{
									++pagenum;
								}
								long deleted = 0;
								for(long i = 0; i < pagenum; i++)
								{
									// If 18 of the first 20 rows upload and are deleted, page 1
									// uses offset 20 - 18 = 2, skipping the 2 rows that stayed.
									statement.limit(20L);
									// Page i starts after the rows that earlier pages kept.
									statement.offset(i * 20 - deleted);
									List<ErrorLog> errorLogs = LDBHelper.query(LogHelper.this.context, ErrorLog.class, statement.prepare());
									if(null != errorLogs && errorLogs.size() > 0)
									{
										for(int idx = 0; idx < errorLogs.size(); idx++)
										{
											// Rows with empty text are neither uploaded nor
											// deleted, so they stay in the table.
											if(!TextUtils.isEmpty(errorLogs.get(idx).getLog()))
											{
												if(1 <= FrameworkManager.getInstance().getLeapVersionCode())
												{
													// The stored int0 becomes the subtype; the server
													// type is LogType.ERROR, not the local number 4.
													if(LogHelper.this.uploadLog(LogType.ERROR, errorLogs.get(idx).getInt0(), errorLogs.get(idx).getLog()))
													{
														// A row is deleted only after its upload succeeds,
														// so failed rows are retried on a later run.
														LDBHelper.delete(LogHelper.this.context, ErrorLog.class, errorLogs.get(idx));
														deleted++;
													}
												}
												else
												{
													if(LogHelper.this.uploadErrorLog2(errorLogs.get(idx).getLog()))
													{
														LDBHelper.delete(LogHelper.this.context, ErrorLog.class, errorLogs.get(idx));
														deleted++;
													}
												}
											}
										}
									}
								}
							}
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
		});
	}
	
	public void uploadBusinessLog(final Class<?> cls, final String logstr)
	{
		if(!TextUtils.isEmpty(logstr))
		{
			FrameworkManager.getInstance().doTask(new Runnable() {
				
				@Override
				public void run() 
				{
				    try
					{
				    	StringBuffer tempsb = new StringBuffer();
				    	
			    		if(null != LogHelper.this.dateFormat)
			    		{
			    			synchronized(LogHelper.this.dateFormat) { tempsb.append(LogHelper.this.dateFormat.format(new Date())); }
			    			tempsb.append(" ");
			    		}
			    		
			    		if(null != cls)
			    		{
			    			tempsb.append(cls.getName());
			    			tempsb.append(" ");
			    		}
			    		
			    		String tempstr = null;
                        // Only the caller's text is cut; the date and class prefix come on top,
                        // and uploadLog cuts the whole string again, so a 4096-character text
                        // loses its tail there.
                        if(0 < LogHelper.this.maxLength && LogHelper.this.maxLength < logstr.length())
                        {
                        	tempstr = logstr.substring(0, LogHelper.this.maxLength);
                        	tempsb.append(tempstr);
                        }
                        else
                        {
                        	tempsb.append(logstr);
                        }

                        // On failure the composed text goes to local type 5, where the no-argument
                        // uploadBusinessLog can send it later; enqueueLog adds a second timestamp.
                        if(!LogHelper.this.uploadLog(LogType.BUS, LogSubType.UNKNOWN, tempsb.toString()))
						{
							LogHelper.this.b(tempsb.toString());
						}
					}
					catch(Exception ex)
					{
					}
					finally
					{
					}
				}
			});
		}
	}
	
	public void uploadBusinessLog()
	{
		// Without a Context, or with business upload turned off in LConfigHelper, nothing is
		// scheduled.
		if(null == this.context)
			return;
		
		if(!LConfigHelper.getInstance().getUploadBusinessLogs())
			return;
		
		FrameworkManager.getInstance().doTask(new Runnable() {
			
			@Override
			public void run() 
			{
			    try
				{
					QueryBuilder<ErrorLog, String> statement = LDBHelper.getQueryBuilder(LogHelper.this.context, ErrorLog.class);
					if(null != statement)
					{
						// Local type 5 holds business rows; paging and the offset correction match
						// the error-log upload above.
						statement.where().eq("type", 5)
							.and()
							.eq("owner", LogHelper.this.userName);
						statement.setCountOf(true);
						long count = statement.countOf();
						statement.setCountOf(null);
						if(0 < count)
						{
							long pagenum = count / 20;
							if(0 != count % 20)
							{
								++pagenum;
							}
							long deleted = 0;
							for(long i = 0; i < pagenum; i++)
							{
								statement.limit(20L);
								statement.offset(i * 20 - deleted);
								List<ErrorLog> errorLogs = LDBHelper.query(LogHelper.this.context, ErrorLog.class, statement.prepare());
								if(null != errorLogs && errorLogs.size() > 0)
								{
									for(int idx = 0; idx < errorLogs.size(); idx++)
									{
										if(!TextUtils.isEmpty(errorLogs.get(idx).getLog()))
										{
											// Always uses the typed path, with no check of the
											// server version code.
											if(LogHelper.this.uploadLog(LogType.BUS, errorLogs.get(idx).getInt0(), errorLogs.get(idx).getLog()))
											{
												LDBHelper.delete(LogHelper.this.context, ErrorLog.class, errorLogs.get(idx));
												deleted++;
											}
										}
									}
								}
							}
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
		});
	}
	
	/**
	 * Sends without a class prefix.
	 */
	public void uploadErrorLog(String logstr)
	{
		this.uploadErrorLog(null, logstr);
	}
	
	public void uploadErrorLog(final Class<?> cls, final String logstr)
	{
		try 
		{
			if(!TextUtils.isEmpty(logstr))
			{
				FrameworkManager.getInstance().doTask(new Runnable() {
					
					@Override
					public void run() 
					{
					    try
						{
					    	StringBuffer tempsb = new StringBuffer();
					    	
				    		if(null != LogHelper.this.dateFormat)
				    		{
				    			synchronized(LogHelper.this.dateFormat) { tempsb.append(LogHelper.this.dateFormat.format(new Date())); }
				    			tempsb.append(" ");
				    		}
				    		
				    		if(null != cls)
				    		{
				    			tempsb.append(cls.getName());
				    			tempsb.append(" ");
				    		}
				    		
				    		String tempstr = null;
	                        if(0 < LogHelper.this.maxLength && LogHelper.this.maxLength < logstr.length())
	                        {
	                        	tempstr = logstr.substring(0, LogHelper.this.maxLength);
	                        	tempsb.append(tempstr);
	                        }
	                        else
	                        {
	                        	tempsb.append(logstr);
	                        }
	                        
	                        // Same version split as the login upload; on failure the text is kept
	                        // as a local error row (type 4).
	                        if(1 <= FrameworkManager.getInstance().getLeapVersionCode())
	        				{
	        					if(!LogHelper.this.uploadLog(LogType.ERROR, LogSubType.UNKNOWN, tempsb.toString()))
	        					{
	        						LogHelper.this.e(tempsb.toString());
	        					}
	        				}
	        				else
	        				{
	        					if(!LogHelper.this.uploadErrorLog2(tempsb.toString()))
	        					{
	        						LogHelper.this.e(tempsb.toString());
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
				});
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Debug, info, warn and fatal with a class argument write through log4j only when the
	 * framework debug flag is on.
	 */
	public void d(Class<?> cls, String logstr)
	{
		if (FrameworkManager.getInstance().getDebug())
		{
			Logger.getLogger(cls).debug(logstr);
		}
	}
	
	public void i(Class<?> cls, String logstr)
	{
		if (FrameworkManager.getInstance().getDebug())
		{
			Logger.getLogger(cls).info(logstr);
		}
	}
	
	public void w(Class<?> cls, String logstr)
	{
		if (FrameworkManager.getInstance().getDebug())
		{
			Logger.getLogger(cls).warn(logstr);
		}
	}
	
	/**
	 * Unlike its siblings, this one writes whatever the debug flag says.
	 */
	public void e(Class<?> cls, String logstr)
	{
		Logger.getLogger(cls).error(logstr);
	}
	
	public void f(Class<?> cls, String logstr)
	{
		if (FrameworkManager.getInstance().getDebug())
		{
			Logger.getLogger(cls).fatal(logstr);
		}
	}
	
	/*
	 * 本地日志类型：5 业务，4 错误，3 警告，2 信息，1 调试，0 详细
	 */
	
	public void b(String logstr)
	{
		// Each of the following methods only queues a row; nothing is written until the worker
		// takes it.
		this.enqueueLog(5, LogSubType.UNKNOWN, null, logstr);
	}
	
	public void business(Class<?> cls, String logstr)
	{
		this.enqueueLog(5, LogSubType.UNKNOWN, cls, logstr);
	}
	
	public void e(String logstr)
	{
		this.enqueueLog(4, LogSubType.UNKNOWN, null, logstr);
	}
	
	public void error(Class<?> cls, String logstr)
	{
		this.enqueueLog(4, LogSubType.UNKNOWN, cls, logstr);
	}
	
	public void e(final int subtype, String logstr)
	{	
		this.enqueueLog(4, subtype, null, logstr);
	}
	
	public void error(int subtype, final Class<?> cls, String logstr)
	{	
		this.enqueueLog(4, subtype, cls, logstr);
	}
	
	public void w(String logstr)
	{
		this.enqueueLog(3, LogSubType.UNKNOWN, null, logstr);
	}
	
	public void warn(Class<?> cls, String logstr)
	{
		this.enqueueLog(3, LogSubType.UNKNOWN, cls, logstr);
	}
	
	public void i(String logstr)
	{
		this.enqueueLog(2, LogSubType.UNKNOWN, null, logstr);
	}
	
	public void info(Class<?> cls, String logstr)
	{
		this.enqueueLog(2, LogSubType.UNKNOWN, cls, logstr);
	}
	
	public void d(String logstr)
	{
		this.enqueueLog(1, LogSubType.UNKNOWN, null, logstr);
	}
	
	public void debug(Class<?> cls, String logstr)
	{
		this.enqueueLog(1, LogSubType.UNKNOWN, cls, logstr);
	}
	
	public void v(String logstr)
	{
		this.enqueueLog(0, LogSubType.UNKNOWN, null, logstr);
	}
	
	public void verb(Class<?> cls, String logstr)
	{
		this.enqueueLog(0, LogSubType.UNKNOWN, cls, logstr);
	}

	/**
	 * Queues a marker record that the worker recognises and then exits; records queued ahead of it
	 * are still stored.
	 */
	public void stop()
	{
	    try
		{
			if(null != logQueue)
			{
				ErrorLog nullLog = new ErrorLog();
				nullLog.setString0("stop");
				nullLog.setString1("stop");
				this.logQueue.offer(nullLog);
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
	}

	private void startLogWorker()
	{
		if(null != this.logQueue)
		{
			FrameworkManager.getInstance().doTask(new Runnable() {
				
				@Override
				public void run() 
				{
					ErrorLog elog = null;
					// take blocks until a record arrives, so this task occupies its thread for as
					// long as it runs.
					while(true)
					{
					    try
						{
							elog = logQueue.take();
							if(null != elog)
							{
								// With no Context the record is dropped, and a stop marker taken
								// here is dropped without ending the loop.
								if(null == context)
									continue;
								
								// enqueueLog never sets string0 or string1, so only the record
								// from stop matches both.
								if("stop".equals(elog.getString0())
									&& "stop".equals(elog.getString1()))
								{
									elog = null;
									break;
								}
								
								// Trimming before insert leaves room for one more: with a limit of
								// 100 and 103 rows, 3 are removed and the insert brings the count
								// to 101.
								LogHelper.this.trimLogs(elog.getType());
								
							    // The id is a random UUID with its dashes removed, 32 hex
							    // characters.
							    elog.setId(UUID.randomUUID().toString().replaceAll("-", ""));
							    // Owner is the user name when the worker stores the record, not
							    // when it was queued.
							    elog.setOwner(LogHelper.this.userName);
							    elog.setCreattime(new Date());

								LDBHelper.create(context, ErrorLog.class, elog);
							}
						}
						catch(Exception ex)
						{
							// Any exception, including interruption of take, ends the worker for
							// good.
							break;
						}
						finally
						{
						}
					}
				}
			});	
		}
	}
	
	/**
	 * Builds the stored text as date, class name and message, with only the message truncated to
	 * maxLength.
	 */
	private void enqueueLog(int logtype, int logsubtype, Class<?> cls, String logstr)
	{
	    try
		{
			if(null != this.logQueue)
			{
				if(!TextUtils.isEmpty(logstr))
				{
					ErrorLog errorLog = new ErrorLog();
				    errorLog.setType(logtype);
				    errorLog.setInt0(logsubtype);

				    StringBuffer tempsb = new StringBuffer();
				    if(null != LogHelper.this.dateFormat)
				    {
				    	synchronized(LogHelper.this.dateFormat) { tempsb.append(LogHelper.this.dateFormat.format(new Date())); }
				    	tempsb.append(" ");
			    	}
				    
				    if(null != cls)
				    {
				    	tempsb.append(cls.getName());
				    	tempsb.append(" ");
			    	}
				    
				    if(0 < LogHelper.this.maxLength && LogHelper.this.maxLength < logstr.length())
				    {
				    	tempsb.append(logstr.substring(0, LogHelper.this.maxLength));
			    	}
				    else
				    {
				    	tempsb.append(logstr);
			    	}
				    
				    errorLog.setLog(tempsb.toString());
				    
				    // The queue has no capacity bound, so offer adds the record without blocking.
				    this.logQueue.offer(errorLog);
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
	
	private void trimLogs(int logtype)
	{
	    try
		{
			// Uses the Context captured at init and only touches rows owned by the current user.
			QueryBuilder<ErrorLog, String> statement = LDBHelper.getQueryBuilder(this.context, ErrorLog.class);
			if(null != statement)
			{
				statement.where().eq("type", logtype)
					.and()
					.eq("owner", this.userName);
				// Ascending creation time puts the oldest rows first, so the limited query below
				// picks the oldest ones for deletion.
				statement.orderBy("creattime", true);
				statement.setCountOf(true);
				long count = statement.countOf();
				statement.setCountOf(null);
				if(FrameworkManager.getInstance().getLogMaxCount() < count)
				{
					// The excess over the configured maximum, always at least 1 inside this
					// branch, is how many rows are removed.
					count = count - FrameworkManager.getInstance().getLogMaxCount();
					statement.limit((0L == count)? 1L : count);
					List<ErrorLog> errorLogs = LDBHelper.query(this.context, ErrorLog.class, statement.prepare());
					if(null != errorLogs)
					{
						LDBHelper.delete(this.context, ErrorLog.class, errorLogs);
					}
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
	
	/**
	 * 指定时间前日志删除
	 * @param mills 毫秒
	 */
	public void removeLog(final int mills)
	{
		// Removes the current user's rows of every type created earlier than now minus mills.
		FrameworkManager.getInstance().doTask(new Runnable() {
			
			@Override
			public void run() 
			{
			    try
				{
			    	DeleteBuilder<ErrorLog, String> statement = LDBHelper.getDeleteBuilder(LogHelper.this.context, ErrorLog.class);
			    	if(null != statement)
			    	{
			    		final Calendar cl = Calendar.getInstance(Locale.getDefault());
		                if(null != cl)
		                {
		                    cl.setTime(new Date());
		                    // For example, 86400000 keeps only the last day; an int caps mills at
		                    // about 24.8 days.
		                    cl.add(Calendar.MILLISECOND, -mills);
		                    Where<ErrorLog, String> where = statement.where();
		                    if(null != where)
		                    {
		                    	where.and(where.eq("owner", LogHelper.this.userName), where.lt("creattime", cl.getTime()));
	                        }
	                    }
			    		
				    	// Runs as one DELETE built from the builder, with no rows loaded first.
				    	LDBHelper.delete(LogHelper.this.context, ErrorLog.class, statement.prepare());
			    	}
				}
				catch(Exception ex)
				{
				}
				finally
				{
				}		
			}
		});
	}
	
}
