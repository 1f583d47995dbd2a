/*
 * Hosts a web page in a form: a title bar, a thin progress strip and the framework's web view,
 * stacked in one vertical layout. setUrl reads option markers from the raw URL, expands its
 * placeholders and syncs cookies; refresh then attaches the web view with its listener and loads
 * the page. The listener's callbacks update the strip and title, route file requests to the
 * camera, image picker, audio recorder or system chooser, and start downloads. A download runs as
 * a framework task and reports back through _handler. The system chooser's result arrives later
 * through onLSMsg, which answers the callback kept in _callback.
 */
package com.quarador.android.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.IO.Beans.Introspector;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.ActivityRequestCode;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IWebListener;
import com.quarador.android.IWebView;
import com.quarador.android.LFView;
import com.quarador.android.LogHelper;
import com.quarador.android.icon.LDeleteIcon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;

public class LWebFormView extends LFView implements	LFormTitleView.ILFormTitleViewListener, ILFMsgListener, ILSMsgListener
{
	public LWebFormView(Context context)
	{
		super(context);
		try
		{
			// If the framework throws here, _webview stays null and every later web-view call is
			// skipped by its null check.
			_webview = FrameworkManager.getInstance().getWebView(getContext());
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Root returned by getView; init adds the title and progress strip, and initWebView appends
	 * the web view beneath them.
	 */
	private final LinearLayout _view = new LinearLayout(getContext());
	private LFormTitleView _titleview = null;
	private IWebView _webview = null;
	private ProgressView _progressview = null;
	private String _url = null;
	private String _clientname = null;
	private String _title = null;
	private boolean _autotitle = true;
	private boolean _syncCookies = true;

	/**
	 * 1 saves downloads through doDownload; any other value hands the URL to an external
	 * ACTION_VIEW activity.
	 */
	private int _filedownloadtype = 0;
	
	/**
	 * Kept in fields so init can apply a gravity or visibility that was set before the title view
	 * existed.
	 */
	private int _titlegravity = Gravity.CENTER;
	private int _titleVisibility = View.VISIBLE;

	/**
	 * Set only on the system-chooser path and cleared once onLSMsg has answered it, so a result
	 * reaches a page at most once.
	 */
	private ValueCallback<Uri[]> _callback = null;

	private ILWebFormViewFileDownloadListener _listener = null;
	/**
	 * Created during construction, so messages sent from the download task are handled on the
	 * looper of the thread that built the view: 0 hides the strip, 1 shows it, 2 reports the
	 * finished path (or null) to _listener.
	 */
	private Handler _handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				if (msg == null)
					return true;
				if (msg.what == 0)
				{
					if (_progressview != null)
						_progressview.setVisibility(View.GONE);
				}
				else if (1 == msg.what)
				{
					if (_progressview != null)
						_progressview.setVisibility(View.VISIBLE);
				}
				else if (2 == msg.what)
				{
					if (_listener != null)
						_listener.onLWebFormViewFileDownloadFinish((msg.obj != null) ? msg.obj.toString() : null);
				}
			}
			catch(Exception e)
			{
			}
			finally
			{
			}
			return true;
		}
	});

	private void initWebView()
	{
		try
		{
			if (_webview != null)
			{
				if (_webview instanceof View)
				{
					// Removing first lets refresh run more than once; adding a view that already
					// has a parent would throw.
					_view.removeView((View) _webview);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					((View) _webview).setLayoutParams(p);
					_view.addView((View) _webview);
				}
				// Each refresh installs a fresh listener, replacing the previous one.
				_webview.setListener(new IWebListener()
				{
					@Override
					public void onLoadStart(String url)
					{
						if (_progressview != null)
						{
							if (_progressview.getVisibility() == View.GONE)
								_progressview.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadProgress(int progress)
					{
						if (_progressview != null)
						{
							// At 100 the strip is reset to its bare background rather than drawn
							// full; onLoadFinish then hides it.
							if (100 == progress)
								_progressview.setProgress(0);
							else
								_progressview.setProgress(progress);
						}
					}

					@Override
					public void onLoadFinish(String url)
					{
						try
						{
							if (_progressview != null)
								_progressview.setVisibility(View.GONE);
						}
						catch(Exception e)
						{
						}
						finally
						{
						}
					}

					@Override
					public boolean onFileChooser(
							ValueCallback<Uri[]> filePathCallback,
							WebChromeClient.FileChooserParams fileChooserParams)
					{
						try
						{
							if (fileChooserParams != null)
							{
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
								{
									String[] accept = fileChooserParams.getAcceptTypes();
									if (accept != null)
									{
										for (int i = 0; i < accept.length; i++)
										{
											if ((accept[i] != null) && (accept[i].toLowerCase(Locale.ROOT).contains("image")))
											{
												if (fileChooserParams.isCaptureEnabled())
												{
													loadCamare(filePathCallback);
												}
												else
												{
													// Multiple mode allows up to 20 pictures, otherwise
													// exactly 1.
													loadImage(filePathCallback, (WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE == fileChooserParams.getMode()) ? 20: 1);
												}
												return true;
											}
											else if ((accept[i] != null) && (accept[i].toLowerCase(Locale.ROOT).contains("audio")))
											{
												loadAudioRecorder(filePathCallback);
												return true;
											}
										}
									}
								}
								loadFileChooser(filePathCallback, fileChooserParams);
							}
							else
							{
								// Without parameters the request is answered at once with an empty
								// array so the page is not left waiting.
								if (filePathCallback != null)
									filePathCallback.onReceiveValue(new Uri[0]);
							}
						}
						catch(Exception e)
						{
						}
						finally
						{
						}
						// Always claims the request, even after an exception, so the web view
						// shows no chooser of its own.
						return true;
					}

					@Override
					public void onDownload(String url, String userAgent,
										   String contentDisposition, String mimetype,
										   long contentLength)
					{
						try
						{
							if (!TextUtils.isEmpty(url))
							{
								if (1 == _filedownloadtype)
								{
									doDownload(url);
								}
								else
								{
									Uri uri = Uri.parse(url);
									if (uri != null)
									{
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										getContext().startActivity(intent);
									}
								}
							}
						}
						catch(Exception e)
						{
						}
						finally
						{
						}
					}

					@Override
					public void onTitleChanged(String url, String title)
					{
						try
						{
							// Empty and about:blank URLs are ignored so a blank load does not
							// clear the title.
							if (TextUtils.isEmpty(url))
								return;
							if ("about:blank".equals(url))
								return;
							if (_autotitle)
							{
								// A title that starts with "http" is not shown, so the bar keeps
								// its previous text.
								if ((!TextUtils.isEmpty(title)) && (!title.startsWith("http")))
								{
									if (_titleview != null)
										_titleview.setTitle(title);
								}
							}
						}
						catch(Exception e)
						{
						}
						finally
						{
						}
					}

					@Override
					public void onTitleVisible(String url, boolean visible)
					{
						setFormTitleVisibility(visible ? View.VISIBLE : View.GONE);
					}
				});
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Replaces {username}, {password} and {userid} with the current user's values and deletes the
	 * option markers. quoteReplacement keeps $ and \ in those values literal. A URL not starting
	 * with "http" (which also covers https) is appended to the server URL, so "/a.html" becomes
	 * serverUrl + "/a.html". If any step throws, the URL is returned as expanded so far.
	 */
	private String getUrl(String url)
	{
		try
		{
			if (TextUtils.isEmpty(url))
				return url;
			if (url.contains("{username}"))
				url = url.replaceAll("\\{username\\}", Matcher.quoteReplacement(FrameworkManager.getInstance().getUserName()));
			if (url.contains("{password}"))
				url = url.replaceAll("\\{password\\}", Matcher.quoteReplacement(FrameworkManager.getInstance().getPassWord()));
			if (url.contains("{userid}"))
			{
				UserInfo user = com.quarador.android.Global.getInstance().getUserInfo();
				if (user != null)
				{
					// With no user info the {userid} placeholder is left in place.
					url = url.replaceAll("\\{userid\\}", Matcher.quoteReplacement(user.getUserid()));
				}
			}
			if (url.contains("{DesCookies}"))
				url = url.replaceAll("\\{DesCookies\\}", "");
			if (url.contains("{NoCookies}"))
				url = url.replaceAll("\\{NoCookies\\}", "");
			if (url.contains("{NoFormTitle}"))
				url = url.replaceAll("\\{NoFormTitle\\}", "");
			if (url.contains("{NoAutoTitle}"))
				url = url.replaceAll("\\{NoAutoTitle\\}", "");
			if (url.contains("{TX5Core}"))
				url = url.replaceAll("\\{TX5Core\\}", "");
			if (url.contains("{SysCore}"))
				url = url.replaceAll("\\{SysCore\\}", "");
			if (!url.startsWith("http"))
				url = FrameworkManager.getInstance().getServerUrl() + url;
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return url;
	}

	/**
	 * Reads the raw URL, so it must run before getUrl strips the markers; no marker means true.
	 */
	private boolean getCookies(String url)
	{
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				if ((url.contains("{DesCookies}")) || (url.contains("{NoCookies}")))
					return false;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return true;
	}

	private boolean getFormTitle(String url)
	{
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				if (url.contains("{NoFormTitle}"))
					return false;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return true;
	}

	private boolean getAutoTitle(String url)
	{
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				if (url.contains("{NoAutoTitle}"))
					return false;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return true;
	}

	/**
	 * Runs as a framework task; the finally block always hides the strip and then sends message 2,
	 * with the saved path on success and null on any failure.
	 */
	private void doDownload(final String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					String path = null;
					try
					{
						String filename = url.substring(url.lastIndexOf("/"));
						if (!TextUtils.isEmpty(filename))
							filename = new File(Uri.decode(filename)).getName();
						filename = (TextUtils.isEmpty(filename) || ".".equals(filename) || "..".equals(filename)) ? (UUID.randomUUID().toString()
								.replaceAll("-", "") + ".unknown")
								: filename;
						// Files go to the app directory's "download" folder on external storage;
						// an existing file of the same name is the same File object.
						File f = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
								+ FrameworkManager.getInstance().getAppdir() + File.separator + "download",
								filename);
						f.getParentFile().mkdirs();

						// Uses the HTTP client registered under _clientname; only a true return
						// records the path.
						if (Global.getInstance().getClient(_clientname)
								.download(url, f, new ProcessHandler()
								{
									@Override
									public void onStart(long length)
									{
										// Message 1 makes the strip visible on the handler's
										// thread.
										if (_handler != null)
											_handler.sendEmptyMessage(1);
									}

									@Override
									public void onComplete()
									{
									}

									@Override
									public void onProcess(long value, long total)
									{
										if (_progressview != null)
											_progressview.setProgress((int) value);
									}

									@Override
									public void onError(String error, Exception e)
									{
									}

									@Override
									public boolean getCancle()
									{
										return false;
									}
								}, null, null))
						{
							path = f.getAbsolutePath();

							if (_progressview != null)
								_progressview.setProgress(100);
						}
					}
					catch(Exception e)
					{
					}
					finally
					{
						if (_handler != null)
							_handler.sendEmptyMessage(0);
						Message msg = (_handler != null) ? _handler.obtainMessage() : null;
						if (msg != null)
						{
							msg.what = 2;
							msg.obj = path;
							_handler.sendMessage(msg);
						}
					}
				}
			});
		}
	}

	@SuppressWarnings("unused")
	private String httpGet(String url)
	{
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				return FrameworkManager.getInstance().getClient(_clientname).call(url);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * History is cleared first so the back handling in onLFMsg cannot return to pages of an
	 * earlier URL.
	 */
	private void loadUrl()
	{
		try
		{
			if ((_webview != null) && (!TextUtils.isEmpty(_url)))
			{
				_webview.clearHistory();
				_webview.loadUrl(_url);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * init registers and OnDestroy unregisters the title, form and framework listeners with the
	 * same flag.
	 */
	private void regEvent(boolean isreg)
	{
		if (_titleview != null)
			_titleview.setListener(isreg ? this : null);
		if (isreg)
			addILFMsgListener(this);
		else
			removeILFMsgListener(this);
		if (isreg)
			FrameworkManager.getInstance().addILSMsgListener(this);
		else
			FrameworkManager.getInstance().removeILSMsgListener(this);
	}

	private void clearCookies()
	{
		if (_webview != null)
			_webview.clearCookies();
	}

	/**
	 * 设置是否要把_url里面的cookies同步到webview里面去
	 * */
	public void setSyncCookies(boolean b)
	{
		this._syncCookies = b;
	}

	/**
	 * 手动把url里面的cookies同步到webview里面去
	 * */
	public void syncCookies(String url)
	{
		if (_webview != null)
			_webview.syncCookies(url);
	}

	public IWebView getWebView()
	{
		return _webview;
	}

	/** The web core version a module asks for (LWebHelper.load), handed on to the web view. */
	public void setVersion(int version)
	{
		if (_webview != null)
			_webview.setVersion(version);
	}

	public void setTitle(String title)
	{
		_title = title;
		if (_titleview != null)
			_titleview.setTitle(_title);
	}

	/**
	 * Markers are read from the raw URL before getUrl removes them. Old cookies are always
	 * cleared; new ones are synced to the expanded URL only when syncing is enabled and the URL
	 * carries neither {DesCookies} nor {NoCookies}.
	 */
	public void setUrl(String url)
	{
		try
		{
			if (!getFormTitle(url))
				setFormTitleVisibility(View.GONE);
			if (!getAutoTitle(url))
				setAutoTitle(false);
			clearCookies();
			boolean sync = _syncCookies && getCookies(url);
			_url = getUrl(url);
			if (sync)
				syncCookies(_url);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	@Deprecated
	public void setType(int type)
	{
	}

	@Deprecated
	public void setData(String title, String url)
	{
		try
		{
			_title = title;
			setUrl(url);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setAutoTitle(boolean autotitle)
	{
		_autotitle = autotitle;
	}

	public void setClientName(String clientname)
	{
		_clientname = clientname;
		if (_webview != null)
			_webview.setClientName(clientname);
	}

	/**
	 * 设置文件下载监听
	 * */
	public void setFileDownloadListener(ILWebFormViewFileDownloadListener listener)
	{
		// The listener is called on the handler's thread, once per download.
		this._listener = listener;
	}

	/**
	 * 设置文件下载模式 0仅仅用于显示文件，1下载式显示
	 * */
	public void setFileDownloadType(int type)
	{
		_filedownloadtype = type;
	}

	@Override
	public void init()
	{
		try
		{
			// Builds the title view and the progress strip; refresh adds the web view later.
			if ((getContext() != null) && (_view != null))
			{
				_view.setOrientation(LinearLayout.VERTICAL);
				_view.setBackgroundColor(Color.WHITE);
				_view.removeAllViews();

				_titleview = new LFormTitleView(getContext());
				if (_titleview != null)
				{
					_titleview.setTitle("");
					_titleview.setVisibility(_titleVisibility);
					_titleview.setTitleGravity(_titlegravity);
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
					_view.addView(_titleview, new ViewGroup.LayoutParams(-1, -2));

					LDeleteIcon icon = new LDeleteIcon(getContext());
					icon.setScaleSize(0.6F);
					icon.setBackgroundColor(Color.parseColor("#67ace1"));
					icon.setColor(Color.WHITE);
					// The name "close" is what onLFormTitleViewButtonClick compares against.
					_titleview.addButton("close", icon);
				}

				// 初始化进度条
				_progressview = new ProgressView(getContext());
				if (_progressview != null)
				{
					_progressview.setVisibility(View.GONE);
					// The strip is two density-independent pixels tall.
					_view.addView(_progressview, new ViewGroup.LayoutParams(-1, (int) (getDensity() * 2)));
				}
			}
			// Registers even when the views were not built, so OnDestroy's unregistering always
			// has a match.
			regEvent(true);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public void OnDestroy()
	{
		regEvent(false);
		// The web view goes back to FrameworkManager, which handed it out in the constructor.
		if (_webview != null)
			FrameworkManager.getInstance().removeWebView(_webview);
		super.OnDestroy();
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter fp = new FormParameter();
			fp.setWidth(-1);
			fp.setHeight(-1);
			return fp;
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	protected void setFormLevel(int level)
	{
		super.setFormLevel(level);
		// The page's bridge calls (sys) open their forms above the page; its closeForm closes the page.
		if (_webview != null)
			_webview.setFormLevel(level + 1);
	}

	@Override
	public void refresh()
	{
		try
		{
			if ((_titleview != null) && (!TextUtils.isEmpty(_title)))
				_titleview.setTitle(_title);
			// Attaching before loading ensures the listener is set before the first load starts.
			initWebView();
			loadUrl();
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public void refreshByTime()
	{
	}

	@Override
	public void onLFormTitleViewBackClick(View v)
	{
		closeForm(true);
	}

	@Override
	public void onLFormTitleViewButtonClick(View v, String name)
	{
		if ("close".equals(name))
			closeForm(false);
	}

	@Override
	public Object onLSMsg(int flag, Object... params)
	{
		try
		{
			//接收文件选择值
			if (GlobalEventCode.OnActivityResult == flag)
			{
				// params carry the request code, the result code and the result Intent, in that
				// order; only ACTION_CHOOSER_ALL results are taken.
				if ((params != null) && (params.length > 0) && (params[0] != null)
						&& (ActivityRequestCode.ACTION_CHOOSER_ALL == Integer.valueOf(params[0].toString())))
				{
					if ((1 < params.length) && (params[1] != null) && (Activity.RESULT_OK == Integer.valueOf(params[1].toString()))
							&& (2 < params.length) && (params[2] != null) && (params[2] instanceof Intent) && (_callback != null))
					{
						//返回值
						Uri[] ss = null;
						//多选模式
						ClipData items = ((Intent)params[2]).getClipData();
						// Multi-selection arrives as ClipData; otherwise the data string, then
						// getData, give one URI.
						if (items != null)
						{
							ss = new Uri[items.getItemCount()];
							for (int i = 0; i < items.getItemCount(); i++)
							{
								ss[i] = items.getItemAt(i).getUri();
							}
						}
						else
						{
							if (!TextUtils.isEmpty(((Intent)params[2]).getDataString()))
								ss = new Uri[]{Uri.parse(((Intent)params[2]).getDataString())};
						}
						//单选模式
						if ((ss == null) && (((Intent)params[2]).getData() != null))
							ss = new Uri[]{((Intent)params[2]).getData()};
						//返回值
						ss = (ss == null) ? (new Uri[0]) : ss;
						_callback.onReceiveValue(ss);
						_callback = null;
						return true;
					}
					else if (_callback != null)
					{
						// A cancelled or empty result still answers with an empty array so the
						// page can pick again.
						_callback.onReceiveValue(new Uri[0]);
						_callback = null;
						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		// null means this listener did not handle the message.
		return null;
	}

	@Override
	public Object onLFMsg(int flag, Object... params)
	{
		try
		{
			//手机返回键
			if (GlobalEventCode.FormClose == flag)
			{
				if (_webview != null)
				{
					// back reports whether the page could step back. Then the method returns false
					// and the form stays; with no history the web view is released and true is
					// returned.
					boolean cannext = _webview.back();
					if (!cannext)
					{
						_webview.release();
					}
					return !cannext;
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	@Override
	public void invokeMethod(String name, Object... params)
	{
		try
		{
			try
			{
				if (!TextUtils.isEmpty(name))
				{
					// Found by name and count: a null value (a module without a title) or a primitive
					// parameter (setVersion's int) has no class to look the method up by.
					Method m = Introspector.findMethod(getClass(), name, (params != null) ? params.length : 0);
					if (m == null)
						throw new NoSuchMethodException(name);
					m.invoke(LWebFormView.this, params);
				}
			}
			catch(Exception e)
			{
				// Any failure, including an unknown name, is sent to the error log with the class
				// name, method name and message.
				LogHelper.getInstance().uploadErrorLog(this.getClass().getName() + " invokeMethod " + name + " " + e.getMessage());
			}
		}
		finally
		{
		}
	}
	
	public void setFormTitleVisibility(int visibility)
	{
		// Stored so init applies it if the title view does not exist yet.
		_titleVisibility = visibility;
		if (_titleview != null)
		{
			_titleview.setVisibility(visibility);
		}
	}
	
	public void setFormTitleGravity(int gravity)
	{
		_titlegravity = gravity;
		if (_titleview != null)
		{
			_titleview.setTitleGravity(gravity);
			_titleview.postInvalidate();
		}
	}
	
	private String bitmapToFile(Bitmap bmp)
	{
		if (bmp != null)
		{
			try
			{
				// Pictures go to the app directory's "Camera" folder on external storage under a
				// random name, as JPEG at quality 80; null is returned for a null bitmap, a folder
				// that cannot be made or a failed write.
				File path = new File(Environment.getExternalStorageDirectory().getPath(),
						FrameworkManager.getInstance().getAppdir() + File.separator + "Camera");
				if (!path.exists())
					path.mkdirs();
				if (path.exists())
				{
					File f = new File(path, UUID.randomUUID().toString().replace("-", "") + ".jpg");
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(f));
					try
					{
						bmp.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
						bufferedOutputStream.flush();
					}
					finally
					{
						// Closed in finally so a failed compress does not leak the stream.
						bufferedOutputStream.close();
					}
					return f.getAbsolutePath();
				}
			}
			catch(Exception e)
			{
			}
			finally
			{
			}
		}
		return null;
	}

	private void loadCamare(final ValueCallback<Uri[]> callback)
	{
		try
		{
			// Opens above this form at the next level; only the first bitmap of the finished list
			// is used.
			LCamera2Form form = new LCamera2Form(getContext());
			form.setFaceEnable(false);
			form.setCamera(1);
			form.setMaxNumber(1);
			form.setListener(new ILCamera2FormListener()
			{
				@Override
				public void onLCamera2FormTakePicture(Bitmap bmp)
				{

				}

				@Override
				public void onLCamera2FormFinish(List<Bitmap> bmps)
				{
					try
					{
						String r = null;
						if ((bmps != null) && (bmps.size() > 0))
						{
							r = bitmapToFile(bmps.get(0));
						}
						if (callback != null)
							if (!TextUtils.isEmpty(r))
								callback.onReceiveValue(new Uri[]{Uri.parse("file://" + r)});
							else
								callback.onReceiveValue(new Uri[0]);
					}
					catch(Exception e1)
					{
					}
					finally
					{
					}
				}
			});
			FrameworkManager.getInstance().showForm(getContext(), form, getFormLevel() + 1);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	private void loadImage(final ValueCallback<Uri[]> callback, int count)
	{
		try
		{
			LFileChooser form = new LFileChooser(getContext());
			form.setToFile(true, true);
			form.setCameraVersions(2);
			form.setMaxSeleteNumber(count);
			form.setFileBarVisible(false);
			form.setFaceEnable(false);
			form.setCamera(0);
			form.setOnLFileChooserFinishListener(new LFileChooser.OnLFileChooserFinishListener()
			{
				@Override
				public void onLFileChooserFinish(List<String> datas)
				{
					try
					{
						if ((datas != null) && (datas.size() > 0))
						{
							Uri[] ss = new Uri[datas.size()];
							for (int i = 0; i < datas.size(); i++)
							{
								ss[i] = Uri.parse("file://" + datas.get(i));
							}
							if (callback != null)
								callback.onReceiveValue(ss);
						}
						else
						{
							if (callback != null)
								callback.onReceiveValue(new Uri[0]);
						}
					}
					catch(Exception e1)
					{
					}
					finally
					{
					}
				}
			});
			FrameworkManager.getInstance().showForm(getContext(), form, getFormLevel() + 1);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	private void loadAudioRecorder(final ValueCallback<Uri[]> callback)
	{
		try
		{
			LAudioRecorderForm form = new LAudioRecorderForm(getContext());
			form.setListener(new LAudioRecorderForm.ILAudioRecorderFormListener()
			{
				@Override
				public void onLAudioRecorderFormFinish(LFView sender, String file)
				{
					if (callback != null)
						if (!TextUtils.isEmpty(file))
							callback.onReceiveValue(new Uri[]{Uri.parse("file://" + file)});
						else
							callback.onReceiveValue(new Uri[0]);
				}

				@Override
				public void onLAudioRecorderFormPause(LFView sender){}
			});
			FrameworkManager.getInstance().showForm(getContext(), form, getFormLevel() + 1);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	private void loadFileChooser(final ValueCallback<Uri[]> callback,
								 WebChromeClient.FileChooserParams params)
	{
		try
		{
			// Kept for onLSMsg, which receives the activity result through the framework's message
			// listeners.
			_callback = callback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Any type is allowed unless the page's accept types narrow it through
			// EXTRA_MIME_TYPES.
			intent.setType("*/*");
			// params is non-null here because onFileChooser calls this only with parameters.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
						params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				if (params != null)
					if (params.getAcceptTypes() != null)
						intent.putExtra(Intent.EXTRA_MIME_TYPES, params.getAcceptTypes());
			// Default chooser title, replaced by the page's own title when it gives one.
			CharSequence title = "文件选择器";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				if (params != null)
					if (!TextUtils.isEmpty(params.getTitle()))
						title = params.getTitle();
			((Activity)getContext()).startActivityForResult(Intent.createChooser(intent, title), ActivityRequestCode.ACTION_CHOOSER_ALL);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Draws the whole strip in the default color, then covers the left part in proportion to the
	 * progress: a 400-pixel strip at 25 shows 100 pixels.
	 */
	private class ProgressView extends View
	{
		public ProgressView(Context context)
		{
			super(context);
			init();
		}

		private Paint _paint;
		private int _width = 0;
		private int _height = 0;
		private int _progress = 0;
		private int _colordefault = Color.parseColor("#239ff4");
		private int _color = Color.rgb(248, 162, 65);

		private void init()
		{
			_paint = new Paint();
			_paint.setDither(true);
			_paint.setAntiAlias(true);
			_paint.setColor(_colordefault);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			_width = w;
			_height = h;
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			try
			{
				if ((canvas != null) && (_paint != null))
				{
					_paint.setColor(_colordefault);
					canvas.drawRect(0, 0, _width, _height, _paint);

					// At zero only the background is drawn.
					if (_progress > 0)
					{
						_paint.setColor(_color);
						canvas.drawRect(0, 0, (_width * _progress) / 100, _height, _paint);
					}
				}
			}
			catch(Exception e)
			{
			}
			finally
			{
			}
		}

		public void setProgress(int progress)
		{
			_progress = progress;
			// postInvalidate lets the download task call this from its worker thread.
			postInvalidate();
		}
	}

	/**
	 * LWebFormView文件下载监听
	 * */
	public interface ILWebFormViewFileDownloadListener
	{
		/**
		 * 下载完成，如果失败，path=null
		 * */
		public abstract void onLWebFormViewFileDownloadFinish(String path);
	}
}
