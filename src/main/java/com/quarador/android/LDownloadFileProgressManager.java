/*
 * Tracks file downloads bound to progress views. Each ProgressTask copies a view's url, file path
 * and stream settings, runs the download on AsyncTask's thread pool through a service client, and
 * sends status, percent and a speed string to whichever view is attached at the time. The manager
 * is a lazily created singleton that holds a list of tasks and matches views to tasks by view
 * name, by url plus file path, or by group name; most lookups first prune tasks in states 2, 3 or
 * 5. Progress is stored per file path and url in a database table, so a reattached view starts
 * from the stored percent. When a task finishes, onPostExecute asks the manager to start the first
 * task still in state 4.
 */
package com.quarador.android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LDownloadFileProgressManager
{
	/**
	 * ProgressTask
	 */
	public class ProgressTask<T> extends AsyncTask<Object, Long, Boolean>
	{
		private Context context = null;
		private LDownloadFileProgressBaseView view = null;
		/**
		 * Set by stop and onCancelled and cleared by start; the download reads it through
		 * getCancle.
		 */
		private boolean cancelled = false;
		/**
		 * Makes onProgressUpdate report state 1 to the view only on the first update of a run;
		 * onPostExecute resets it.
		 */
		private boolean statusReported = false;
		/**
		 * Percent from 0 to 100, restored from the database by setView and written back by
		 * saveProgress.
		 */
		private int progress = 0;
		/**
		 * This class sets 0 for a fresh view, 1 on the first progress update, 2 on success or when
		 * the stored percent is 100, 3 on failure and 5 on cancel; the manager also uses 4 and 5
		 * in startNextTask.
		 */
		private int state = 0;
		private String url = null;
		private String filePath = null;
		private String sizeText = null;
		private String clientName = null;
		private String groupName = null;
		private T userData = null;
		private LDownloadFileProgressHandler fileHandler = null;
		private OutputStream outputStream = null;
		private EncryptType encryptType = null;
		/**
		 * Written on the UI thread by onProgressUpdate and read by the timer thread to compute
		 * speed.
		 */
		private long downloadedBytes = 0;

		/**
		 * A value of -1 means the timer has not yet taken its baseline sample.
		 */
		private long lastBytes = 0;
		private long lastTime = 0;
		private TimerTask speedTimerTask = null;

		/**
		 * startSpeedTimer
		 */
		private void startSpeedTimer()
		{
			try
			{
				// Reset so that the first tick, which fires immediately, only records a baseline.
				lastBytes = -1;
				speedTimerTask = new TimerTask()
				{
					public void run()
					{
						try
						{
							if (-1 == lastBytes)
							{
								lastBytes = downloadedBytes;
								lastTime = System.currentTimeMillis(); //毫秒
								return;
							}

							// When no bytes have arrived yet, the tick is skipped and the baseline
							// stays put, so the next tick measures over the longer interval.
							if (0 >= downloadedBytes)
							{
								return;
							}

							// If the counter is below the baseline, no rate is computed for this
							// tick.
							if (downloadedBytes < lastBytes)
							{
								return;
							}

							long diffBytes = downloadedBytes - lastBytes;
							long currTime = System.currentTimeMillis();
							long diffTime = currTime - lastTime;
							// Converts to bytes per second: 1,048,576 bytes over 2000 ms gives
							// 524,288, which formatSize shows as "512 KB/s".
							long speed = (diffBytes * 1000) / diffTime;

							String speedText = formatSize(speed) + "/s   ";
							lastBytes = downloadedBytes;
							lastTime = currTime;

							// The timer runs on its own thread, so the text goes through
							// speedHandler to reach the view on that handler's thread.
							if (speedHandler != null)
							{
								Message msg = speedHandler.obtainMessage();
								if (msg != null)
								{
									msg.what = 0;
									msg.obj = speedText;
									speedHandler.sendMessage(msg);
								}
							}
						}
						catch (Exception ex)
						{
						}
						finally
						{
						}
					}
				};

				if (speedTimerTask != null)
				{
					// A daemon timer does not keep the process alive; a new Timer is created on
					// each start, and onPostExecute cancels only the task.
					Timer speedTimer = new Timer(true);
					speedTimer.schedule(speedTimerTask, 0, 2000); //延时0ms后执行，2000ms执行一次
				}
			}
			catch (Exception ex)
			{
			}
			finally
			{
			}
		}

		/**
		 * Created together with the task, so it delivers on the Looper of the thread that built
		 * the task; message 0 carries the formatted speed.
		 */
		private Handler speedHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (null != msg)
				{
					switch (msg.what)
					{
					case 0:
						if (null != view)
						{
							view.setSpeed(msg.obj.toString());
						}
						break;
					default:
						break;
					}
				}
			}
		};

		/**
		 *  OnDestroy
		 */
		public void OnDestroy()
		{
			// Marks the task cancelled with state 0 and reports that to the view.
			stop(0);
		}

		/**
		 * getView
		 * @return LDownloadFileProgressBaseView
		 */
		public LDownloadFileProgressBaseView getView()
		{
			return view;
		}

		/**
		 * getState
		 * @return int
		 */
		public int getState()
		{
			return state;
		}

		/**
		 * getGroupName
		 * @return String
		 */
		public String getGroupName()
		{
			return groupName;
		}

		/**
		 * setState
		 * @param state int
		 */
		public void setState(int state)
		{
			this.state = state;
		}

		/**
		 * getUrl
		 * @return String
		 */
		public String getUrl()
		{
			return url;
		}

		/**
		 * getFilePath
		 * @return String
		 */
		public String getFilePath()
		{
			return filePath;
		}

		/**
		 * stop
		 * @param status int
		 */
		public void stop(final int status)
		{
			// Only raises the flag; the running download sees it through getCancle, and
			// onPostExecute then records state 5.
			this.cancelled = true;
			this.state = status;
			if (null != view)
			{
				view.setStatus(this.state, this.filePath, this.userData);
			}
		}

		/**
		 * start
		 */
		public void start()
		{
			this.cancelled = false;

			// Only states 0, 3, 5 and 6 start a download. State 2 only re-reports completion, and
			// any other state is ignored.
			if (0 == this.state || 3 == this.state || 5 == this.state || 6 == this.state)
			{
				// Records the current percent for this path and url before the url and path checks
				// and the download.
				saveProgress();

				if (TextUtils.isEmpty(this.url) == true || TextUtils.isEmpty(this.filePath) == true)
				{
					return;
				}

				if (null != view)
				{
					view.setStatus(this.state, this.filePath, this.userData);
				}

				// AsyncTask allows a single execution, so a task that has already run, or is
				// running, only updates its view.
				Status status = getStatus();
				if (status == Status.PENDING)
				{
					startSpeedTimer();

					// The argument order must match the indices doInBackground reads: client name,
					// url, file path, handler, output stream, encrypt type.
					executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, clientName, url, filePath, fileHandler, outputStream,
							encryptType);
				}
			}
			else if (2 == this.state)
			{
				if (null != view)
				{
					view.setStatus(this.state, this.filePath, this.userData);
				}
			}
		}

		/**
		 * setView
		 * @param view LDownloadFileProgressBaseView
		 */
		public void setView(LDownloadFileProgressBaseView view)
		{
			try
			{
				// When a different view, or null, replaces the current one, the outgoing view
				// receives status 7.
				if (this.view != view)
				{
					if (null != this.view)
					{
						this.view.setStatus(7, this.filePath, this.userData);
					}
				}

				this.view = view;

				// In states 1, 2, 3 and 5 the task keeps its own url, path and settings, and the
				// new view is shown status 1 only.
				if (1 == this.state || 2 == this.state || 3 == this.state || 5 == this.state)
				{
					if (null != this.view)
					{
						this.view.setStatus(1, this.filePath, this.userData);
					}
					return;
				}

				if (null != this.view)
				{
					// Otherwise the task reloads everything from the view and resets to state 0.
					// If the stored percent is already 100 it becomes state 2, which makes start
					// skip the download.
					this.state = 0;

					this.context = this.view.getContext();
					this.url = this.view.getUrl();
					this.userData = (T) this.view.getUserData();
					this.groupName = this.view.getGroupName();
					this.clientName = this.view.getClientName();
					this.filePath = this.view.getFilePath();
					this.fileHandler = this.view.getFileHandler();
					this.outputStream = this.view.getOutputStream();
					this.encryptType = this.view.getEncryptType();

					this.progress = queryProgress();
					if (100 == this.progress)
					{
						this.state = 2;
					}

					this.view.updateProgress(this.progress, 0, "");
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}

		/**
		 * formatSize
		 * @param size long
		 * @return String
		 */
		private String formatSize(long size)
		{
			String result = "0";

			// The thresholds are 1024-based GB, MB and KB. MB and KB values above 100 drop the
			// decimal: 5,242,880 gives "5.0 MB" and 157,286,400 gives "150 MB".
			if (size >= 1073741824)
			{
				float fSize = (float) size / 1073741824;
				result = String.format("%.1f GB", fSize);
			}
			else if (size >= 1048576)
			{
				float fSize = (float) size / 1048576;
				if (fSize > 100)
				{
					result = String.format("%.0f MB", fSize);
				}
				else
				{
					result = String.format("%.1f MB", fSize);
				}
			}
			else if (size >= 1024)
			{
				float fSize = (float) size / 1024;
				if (fSize > 100)
				{
					result = String.format("%.0f KB", fSize);
				}
				else
				{
					result = String.format("%.1f KB", fSize);
				}
			}
			else
			{
				// Negative sizes are shown as "0 B".
				size = (0 > size ? 0 : size);
				result = String.format("%d B", size);
			}
			return result;
		}

		/**
		 * queryProgress
		 * @return int
		 */
		private int queryProgress()
		{
			int result = 0;
			try
			{
				// A missing context, path or url, or a file absent on disk, yields 0, so a row for
				// a deleted file does not restore progress.
				if (null == context)
				{
					return result;
				}

				if (true == TextUtils.isEmpty(filePath))
				{
					return result;
				}

				if (true == TextUtils.isEmpty(url))
				{
					return result;
				}

				if (false == new File(filePath).exists())
				{
					return result;
				}

				int tempValue = 0; //数据库中查询的数据

				QueryBuilder<LDownloadFileProgressViewTable, String> builder = LDBHelper
						.getQueryBuilder(context, LDownloadFileProgressViewTable.class);
				if (null != builder)
				{
					// The first row matching both the file path and the url supplies the stored
					// percent.
					builder.where().eq("filepath", filePath).and().eq("url", url);

					List<LDownloadFileProgressViewTable> tables = LDBHelper.query(context, LDownloadFileProgressViewTable.class, builder.prepare());
					if (null != tables && 0 < tables.size())
					{
						tempValue = tables.get(0).getProgress();
					}
				}

				result = tempValue;

			}
			catch (Exception e)
			{
			}
			finally
			{
			}

			// Clamps the result to 0..100, so a stored 120 reads as 100 and -5 reads as 0.
			if (0 >= result)
			{
				result = 0;
			}
			else
			{
				if (100 < result)
				{
					result = 100;
				}
			}
			return result;
		}

		/**
		 * saveProgress
		 */
		private void saveProgress()
		{
			try
			{
				if (null == context)
				{
					return;
				}

				long lastModify = 0;
				// The file's modification time is stored only when progress is 100; otherwise 0 is
				// stored.
				if (100 == this.progress)
				{
					File localFile = new File(this.filePath);
					if (localFile.exists())
					{
						lastModify = localFile.lastModified();
					}
				}

				QueryBuilder<LDownloadFileProgressViewTable, String> builder = LDBHelper
						.getQueryBuilder(context, LDownloadFileProgressViewTable.class);
				if (null != builder)
				{
					// Existing rows for this path and url are deleted first, so each save replaces
					// those rows rather than adding to them.
					builder.where().eq("filepath", filePath).and().eq("url", url);

					List<LDownloadFileProgressViewTable> tables = LDBHelper.query(context, LDownloadFileProgressViewTable.class, builder.prepare());
					LDBHelper.delete(context, LDownloadFileProgressViewTable.class, tables);
				}

				LDownloadFileProgressViewTable table = new LDownloadFileProgressViewTable();
				// A random UUID with its hyphens removed, giving a 32-character hex id.
				table.setId(UUID.randomUUID().toString().replaceAll("-", ""));
				table.setDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				table.setFilepath(this.filePath);
				table.setUrl(this.url);
				table.setProgress(this.progress);
				table.setLastmodify(lastModify);

				LDBHelper.createOrUpdate(context, LDownloadFileProgressViewTable.class, table);
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}

		/**
		 * 参数解释
		 * Object... params 参数列表
		 * param[0] clientString 服务名称
		 * param[1] fileTransInfoUrl 文件传输信息地址
		 * param[2] localFilePath 本地文件路径
		 */
		@Override
		protected Boolean doInBackground(Object... params)
		{
			boolean success = false;
			try
			{
				// Exactly six arguments are required, matching the executeOnExecutor call in
				// start; a null url or path fails the download.
				if (6 != params.length)
				{
					return success;
				}

				if (null == params[1])
				{
					return success;
				}

				if (null == params[2])
				{
					return success;
				}

				File localFile = new File(String.valueOf(params[2]));

				LEAPServiceClient svcClient = null;

				// A null client name falls back to the framework's default client.
				if (null != params[0])
				{
					String clientName = String.valueOf(params[0]);
					svcClient = FrameworkManager.getInstance().getClient(clientName);
				}
				else
				{
					svcClient = FrameworkManager.getInstance().getClient();
				}

				if (svcClient != null)
				{
					success = svcClient.download(String.valueOf(params[1]), localFile, new ProcessHandler()
					{
						@Override
						public void onStart(long fileLen)
						{
							// The total length is captured once so each progress update can show
							// the downloaded amount against the total.
							sizeText = formatSize(fileLen);
						}

						@Override
						public void onProcess(long percent, long bytesDone)
						{
							// The percent and byte count travel as two Longs to onProgressUpdate
							// on the UI thread.
							publishProgress(percent, bytesDone);
						}

						@Override
						public void onError(String error, Exception ex)
						{
						}

						@Override
						public boolean getCancle()
						{
							// Lets the client see the flag set by stop and onCancelled.
							return cancelled;
						}

						@Override
						public void onComplete()
						{
						}
					}, (null == params[3]) ? null : (LDownloadFileProgressHandler) params[3],
							(null == params[4]) ? null : (OutputStream) params[4], (null == params[5]) ? null : (EncryptType) params[5]);
				}
				else
				{
					success = false;
				}
			}
			catch (Exception ex)
			{
				// An exception leaves success false and is logged only in debug mode.
				if (FrameworkManager.getInstance().getDebug())
				{
					LogHelper.getInstance().e(getClass(), "file download error: " + Log.getStackTraceString(ex));
				}
			}
			finally
			{
			}
			return success;
		}

		/**
		 * onPostExecute
		 * @param success Boolean
		 */
		@Override
		protected void onPostExecute(Boolean success)
		{
			// Re-arms the one-time state 1 report for a later run.
			this.statusReported = false;
			if (null != this.speedTimerTask)
			{
				this.speedTimerTask.cancel();
			}

			// Success forces 100 percent and state 2. Failure becomes 5 if cancelled and 3
			// otherwise; these three states are the ones removeFinishedTasks prunes.
			if (success)
			{
				this.progress = 100;
				this.state = 2;
			}
			else
			{
				if (this.cancelled)
				{
					this.state = 5;
				}
				else
				{
					this.state = 3;
				}
			}

			// Saved after the state change, so a success stores 100 percent together with the file
			// timestamp.
			saveProgress();

			if (null != view)
			{
				view.setSpeed("");
				view.setStatus(this.state, this.filePath, this.userData);
			}

			// Chains the queue: finishing one task starts the next task in state 4.
			LDownloadFileProgressManager.getInstance().startNextTask();
		}

		@Override
		protected void onCancelled(Boolean success)
		{
			// AsyncTask calls this instead of onPostExecute after cancel, so this routes through
			// the same bookkeeping and ends in state 5.
			this.cancelled = true;
			onPostExecute(false);
		}

		@Override
		protected void onProgressUpdate(Long... progress)
		{
			if (!statusReported)
			{
				this.statusReported = true;
				this.state = 1;

				if (null != view)
				{
					view.setStatus(this.state, this.filePath, this.userData);
				}
			}

			if (null != progress && 1 < progress.length)
			{
				// progress[0] is the percent and progress[1] the bytes downloaded so far.
				this.progress = (int) (progress[0].longValue());
				this.downloadedBytes = progress[1].longValue();

				if (null != view)
				{
					view.updateProgress(this.progress, this.downloadedBytes, this.sizeText);
				}
			}
		}
	}

	/**
	 * Shared task list. It is null after OnDestroy, and most manager methods then return early.
	 */
	private List<ProgressTask> tasks = null;
	private static LDownloadFileProgressManager instance = null;

	/**
	 * LDownloadFileProgressManager 
	 */
	public LDownloadFileProgressManager()
	{
		tasks = new ArrayList<ProgressTask>();
	}

	/**
	 * removeFinishedTasks
	 */
	private void removeFinishedTasks()
	{
		try
		{
			if (null != tasks)
			{
				// Walks backwards so that removing an element does not skip the next one.
				for (int i = tasks.size() - 1; 0 <= i; --i)
				{
					if (null != tasks.get(i))
					{
						if (2 == tasks.get(i).getState() || 3 == tasks.get(i).getState()
								|| 5 == tasks.get(i).getState())
						{
							tasks.remove(i);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}

	/**
	 * getTaskCount
	 * @return int
	 */
	public int getTaskCount()
	{
		try
		{
			removeFinishedTasks();
			return (null != tasks ? tasks.size() : 0);
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
		return 0;
	}

	public void OnDestroy()
	{
		try
		{
			if (null != tasks)
			{
				for (int i = 0; tasks.size() > i; ++i)
				{
					if (null != tasks.get(i))
					{
						// Each task is stopped with state 0 before the list and the singleton are
						// dropped; the next getInstance call builds a fresh manager.
						tasks.get(i).OnDestroy();
					}
				}
				tasks.clear();
				tasks = null;
			}
			instance = null;
		}
		catch (Exception e)
		{
		}
		finally
		{
			
		}

	}

	/**
	 * getInstance
	 * @return LDownloadFileProgressManager
	 */
	public static LDownloadFileProgressManager getInstance()
	{
		if (null == instance)
		{
			instance = new LDownloadFileProgressManager();
		}

		return instance;
	}

	/**
	 * cancel
	 * @param isCancel boolean
	 */
	public void cancel(boolean isCancel)
	{
		try
		{
			if (null != tasks)
			{
				for (int i = 0; i < tasks.size(); ++i)
				{
					if (null != tasks.get(i))
					{
						// Calls AsyncTask.cancel on every task; tasks that are already running
						// finish through onCancelled.
						tasks.get(i).cancel(isCancel);
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}

	/**
	 * stopAll
	 */
	public void stopAll()
	{
		try
		{
			if (null != tasks)
			{
				for (int i = 0; i < tasks.size(); ++i)
				{
					if (null != tasks.get(i))
					{
						// Unlike cancel, this only sets the flag and state 0 on each task and
						// leaves the list unchanged.
						tasks.get(i).stop(0);
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}

	/**
	 * getStatus
	 * @param view LDownloadFileProgressBaseView
	 * @return int
	 */
	public int getStatus(final LDownloadFileProgressBaseView view)
	{
		int status = 0;
		try
		{
			if (null == view)
			{
				return status;
			}

			if (null == tasks)
			{
				return status;
			}

			for (int i = 0; i < tasks.size(); ++i)
			{
				if (null != tasks.get(i) && null != tasks.get(i).getView())
				{
					// Matches on view name and returns the first matching task's state, or 0 when
					// none matches.
					if (tasks.get(i).getView().getName().equals(view.getName()))
					{
						status = tasks.get(i).getState();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return status;
	}
	
	public void delTask(ProgressTask task)
	{
		if (null != tasks)
		{
			tasks.remove(task);
		}
	}

	/**
	 * tached
	 * @param view LDownloadFileProgressBaseView
	 * @return boolean
	 */
	public boolean tached(LDownloadFileProgressBaseView view)
	{
		try
		{
			if (null == view)
			{
				return false;
			}

			if (null == tasks)
			{
				return false;
			}

			removeFinishedTasks();

			for (int i = tasks.size() - 1; i >= 0; --i)
			{
				if (null != tasks.get(i))
				{
					// Matches on url and file path, newest task first, and rebinds that task to
					// the view.
					if (tasks.get(i).getUrl().equals(view.getUrl()) && tasks.get(i).getFilePath().equals(view.getFilePath()))
					{
						tasks.get(i).setView(view);
						return true;
					}
				}

			}
			return false;
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return false;
	}

	/**
	 * tachedByGroupName
	 * @param view LDownloadFileProgressBaseView
	 * @return boolean
	 */
	public boolean tachedByGroupName(LDownloadFileProgressBaseView view)
	{
		try
		{
			if (null == view)
			{
				return false;
			}

			if (TextUtils.isEmpty(view.getGroupName()) == true)
			{
				return false;
			}

			if (null == tasks)
			{
				return false;
			}

			removeFinishedTasks();

			for (int i = tasks.size() - 1; i >= 0; --i)
			{
				if (null != tasks.get(i))
				{
					// Tasks without a group name are never matched.
					if (TextUtils.isEmpty(tasks.get(i).getGroupName()) == false && tasks.get(i).getGroupName().equals(view.getGroupName()))
					{
						tasks.get(i).setView(view);
						return true;
					}
				}

			}
			return false;
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return false;
	}

	/**
	 * detached
	 * @param view LDownloadFileProgressBaseView
	 */
	public void detached(LDownloadFileProgressBaseView view)
	{
		try
		{
			removeFinishedTasks();

			if (null == view)
			{
				return;
			}

			if (null == tasks)
			{
				return;
			}

			for (int i = tasks.size() - 1; 0 <= i; --i)
			{
				if (null != tasks.get(i) && null != tasks.get(i).getView())
				{
					// A task still bound to a view with this name but a different url or path is
					// unbound, so the reused view stops getting that task's updates.
					if (view.getName().equals(tasks.get(i).getView().getName()))
					{
						if (false == tasks.get(i).getUrl().equals(view.getUrl()) || false == tasks.get(i).getFilePath().equals(view.getFilePath()))
						{
							tasks.get(i).setView(null);
						}
					}
				}
			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}

	/**
	 * addTask
	 * @param view LDownloadFileProgressBaseView
	 */
	public void addTask(LDownloadFileProgressBaseView view)
	{
		try
		{
			if (null == view)
			{
				return;
			}

			if (null == tasks)
			{
				return;
			}

			// The order matters. Stale bindings are dropped first; then a task already bound to
			// this view name is rebound, then one with the same url and path. Only when neither
			// exists is a new, unstarted task added.
			detached(view);
			for (int i = tasks.size() - 1; i >= 0; --i)
			{
				if (null != tasks.get(i) && null != tasks.get(i).getView())
				{
					if (view.getName().equals(tasks.get(i).getView().getName()))
					{
						tasks.get(i).setView(view);
						return;
					}
				}
			}

			if (tached(view))
			{
				return;
			}

			ProgressTask task = new ProgressTask();
			task.setView(view);

			tasks.add(task);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * startNextTask
	 */
	public void startNextTask()
	{
		try
		{
			if (null != tasks)
			{
				// start the first task in state 4
				for (int i = 0; i < tasks.size(); ++i)
				{
					if (null != tasks.get(i))
					{
						if (4 == tasks.get(i).getState())
						{
							// State 5 is one of the states start accepts, so this task downloads;
							// only the first state 4 task in list order is started.
							tasks.get(i).setState(5);
							tasks.get(i).start();
							break;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}

	/**
	 * startTask
	 * @param view LDownloadFileProgressBaseView
	 * @return boolean
	 */
	public boolean startTask(final LDownloadFileProgressBaseView view)
	{
		boolean ret = false;
		try
		{
			if (null == view)
			{
				return ret;
			}

			if (null == tasks)
			{
				return ret;
			}

			removeFinishedTasks();

			ProgressTask task = null;
			LDownloadFileProgressBaseView task_view = null;

			for (int i = tasks.size() - 1; i >= 0; --i)
			{
				task = tasks.get(i);
				if (null != task)
				{
					task_view = task.getView();
					if (null == task_view)
					{
						continue;
					}

					if (true == TextUtils.isEmpty(task_view.getUrl()))
					{
						continue;
					}

					// Every task for the same url and path is rebound to this view; if one of them
					// is in state 1, no new task is started.
					if (task_view.getUrl().equals(view.getUrl()) && task_view.getFilePath().equals(view.getFilePath()))
					{
						task.setView(view);
						if (1 == task.getState())
						{
							ret = true;
							break;
						}
					}
				}
			}

			if (false == ret)
			{
				// The new task copies the view's settings. start downloads only if setView left it
				// in state 0; a stored 100 percent reports completion instead.
				task = new ProgressTask();
				task.setView(view);
				tasks.add(task);
				task.start();
				ret = true;
			}
		}
		catch (Exception ex)
		{
			ret = false;
		}
		finally
		{
		}
		return ret;
	}

	/**
	 * stopTask
	 * @param view LDownloadFileProgressBaseView
	 * @param status int
	 */
	public void stopTask(final LDownloadFileProgressBaseView view, final int status)
	{
		try
		{
			if (null == view)
			{
				return;
			}

			if (null == tasks)
			{
				return;
			}

			for (int i = 0; i < tasks.size(); ++i)
			{
				if (null != tasks.get(i) && null != tasks.get(i).getView())
				{
					if (tasks.get(i).getView().getName().equals(view.getName()))
					{
						// The task is stopped with the given status and removed at once; the loop
						// breaks right after, so the shifted indices are never read.
						tasks.get(i).stop(status);
						tasks.remove(i);
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}
}
