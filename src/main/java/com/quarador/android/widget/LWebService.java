/*
 * Connects JavaScript in an embedded web view to native device features: phone calls, SMS, file
 * download, upload and choosing, contacts, camera, audio recording and playback, code scanning and
 * image viewing. Each @JavascriptInterface method turns its string argument into EntityBean data
 * and posts a Message to _handler. handleMessage then switches on msg.what and runs the matching
 * doCall method on the handler's thread. Most doCall methods open a form through FrameworkManager
 * at _formlevel, which setParameter sets, and give it the web view so it can answer the page
 * itself. Recorder, player and scanner events come back later and reach the page through callJs as
 * window.handleMNEvent calls carrying the caller's "tag". setWebView must run before any result
 * can reach the page, and onDestroy detaches everything.
 */
package com.quarador.android.widget;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IWebService;
import com.quarador.android.IWebView;
import com.quarador.android.LDeviceHelper;
import com.quarador.android.LMediaPlayer;
import com.quarador.android.LMediaRecorder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own Handler callback, so bridge calls and their dispatch live in one object, and as
 * a framework message listener so it can receive scan results.
 */
public class LWebService implements IWebService, Handler.Callback, ILSMsgListener
{
	/**
	 * Needed by every form, dialog and intent. onDestroy clears it, after which the doCall methods
	 * that check it do nothing.
	 */
	private Context _context = null;
	/**
	 * The target of callJs, also handed to each form. It is null until setWebView runs, and callJs
	 * drops results while it is null.
	 */
	private IWebView _webview = null;
	/**
	 * The level new forms open at, read from "FormLevel" in setParameter. doCloseForm uses it to
	 * pick a default level to close.
	 */
	private int _formlevel = 0;
	/**
	 * Built with this object as callback, so it runs on the Looper of the thread that created the
	 * service. Bridge methods are called on the WebView's background thread, so they only parse
	 * and post, and all UI work happens when the message is handled.
	 */
	private Handler _handler = null;
	/**
	 * The request bean of the latest scan. Only its "tag" is read, when the result arrives, so a
	 * newer scan request changes the tag an earlier pending scan reports with.
	 */
	private EntityBean _gbean = null;
	
	public LWebService(Context context)
	{
		_context = context;
		_handler = new Handler(this);
	}
	
	/**
	 * Builds an event bean with sponsor, module, service and tag, plus an optional result. The
	 * result is serialized on its own first and stored as a string, so the page receives "result"
	 * as JSON text nested inside the event and must parse it again. Nothing is sent when there is
	 * no web view or the service is empty. The script's return value and any exception are
	 * ignored.
	 */
	private void callJs(String service, String tag, EntityBean result)
	{
		try 
		{
			if(_webview == null || TextUtils.isEmpty(service)) return;
			EntityBean inib = new EntityBean();
			inib.put("sponsor", "lweb");
			inib.put("module", "sys");
			inib.put("service", service);
			inib.put("tag", tag);
			if(result != null)
			{
				inib.put("result", JSONSerializer.getInstance().Serialize(result));
			}
			String jsondata = JSONSerializer.getInstance().Serialize(inib);
			_webview.evaluateJavascript("javascript:window.handleMNEvent(" + jsondata + ")", new ValueCallback<String>()
					{
						@Override
						public void onReceiveValue(String value) 
						{
							
						}
			});
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Entries without a non-empty "url" are skipped, but the form is still shown even if every
	 * entry was skipped. "name" and "title" may be null.
	 */
	private void doCallImages(EntityBean[] items)
	{
		try 
		{
			if(items == null || items.length <= 0 || _context == null) return;
			LImagesForm form = new LImagesForm(_context);
			for(int i = 0; i < items.length; i++)
			{
				if(items[i].containsKey("url") && !TextUtils.isEmpty(items[i].getString("url")))
				{
					form.addItem(items[i].getString("name", null), items[i].getString("title", null), items[i].getString("url"));
				}
			}
			FrameworkManager.getInstance().showForm(_context, form, _formlevel);
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * The listener is registered before the scan request is sent, so the result can reach onLSMsg.
	 * The bean is kept only for its tag.
	 */
	private void doCallZxing(EntityBean bean)
	{
		try 
		{
			_gbean = bean;
			FrameworkManager.getInstance().addILSMsgListener(this);
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ZxingRequest);
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Reports the scan to the page as service "callZxing" with "type" and "text". The tag is null
	 * when the request had no bean.
	 */
	private void callZxingResult(String text, String type)
	{
		try 
		{
			EntityBean bean = new EntityBean();
			bean.put("type", type);
			bean.put("text", text);
			callJs("callZxing", _gbean != null ? _gbean.getString("tag", null) : null, bean);
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	private void base64ToFile(String base64data)
	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try
		{
			byte[] bytes = Base64.decode(base64data, Base64.DEFAULT);
			File udvfile = new File("/storage/emulated/0/a-a.amr");
			fos = new FileOutputStream(udvfile);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(bos != null)
			{
				try
				{
					bos.close();
				}
				catch(IOException e1)
				{
					e1.printStackTrace();
				}
			}
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the whole file in 1024-byte chunks into memory and returns it Base64-encoded with the
	 * DEFAULT flags, which wrap lines. It returns null for an empty path or any read error, and
	 * both streams are closed either way.
	 */
	private String getBase64(String filepath)
	{
		FileInputStream inputStream = null;
		ByteArrayOutputStream bos = null;
		try 
		{
			if(!TextUtils.isEmpty(filepath))
			{
				inputStream = new FileInputStream(filepath);
			    bos = new ByteArrayOutputStream();
			    byte[] buffer = new byte[1024];
			    int len = 0;
			    while ((len = inputStream.read(buffer)) != -1) 
			    {
			      bos.write(buffer, 0, len);
			    }
			    byte[] getData = bos.toByteArray();
			    return Base64.encodeToString(getData, Base64.DEFAULT);
			}
		} catch (Exception e) 
		{
		    
		} 
		finally
		{
			if(inputStream != null)
			{
				try 
				{
					inputStream.close();
				} catch (IOException e)
				{
					
				}
			}
			if(bos != null)
			{
				try
				{
					bos.close();
				} 
				catch (IOException e)
				{
					
				}
			}
		}
		return null;
	}

	private String getContentPath(String path)
	{
		try
		{
			if(_context != null && !TextUtils.isEmpty(path))
			{
				ContentResolver resolver = _context.getContentResolver();
				Cursor cc = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.DATA + "=? ", new String[]{path}, null);
				if(cc != null && cc.moveToFirst()) 
				{
				    int id = cc.getInt(cc.getColumnIndex(MediaStore.MediaColumns._ID));
				    Uri audioUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
				    if(audioUri != null)
				    {
				    	return audioUri.getPath();
				    }
				} 
				else 
				{
				    File audioFile = new File(path);
				    if(audioFile.exists() && audioFile.isFile())
				    {
				        ContentValues values = new ContentValues();
				        values.put(MediaStore.Audio.Media.DATA, path);
				        Uri insertUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				        if(insertUri != null)
				        {
				        	return insertUri.getPath();
				        }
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
		return null;
	}
	
	/**
	 * Without a form, the recorder singleton is driven directly and every event is reported
	 * through callJs with this bean's tag. The status codes are 2 started, 3 paused, 1 finished
	 * (with duration and path) and 0 failed (with error). A new listener is installed on every
	 * headless call, even for pause and stop.
	 */
	private void doCallAudioRecorder(final EntityBean bean)
	{
		try 
		{
			// The headless path needs "showform" present and false and "calltype" present. A null
			// bean, a missing key or a true showform all open LAudioRecorderForm instead.
			if(bean != null && bean.containsKey("showform") && bean.containsKey("calltype") && !bean.getBoolean("showform", true))
			{
				LMediaRecorder.getInstance().setListener(new LMediaRecorder.ILMediaRecorderListener()
				{
					@Override
					public void onLMediaRecorderStart()
					{
						EntityBean item = new EntityBean();
						item.put("status", 2);
						item.put("statustxt", "启动");
						callJs("callAudioRecorder", bean.getString("tag", null), item);
					}
					@Override
					public void onLMediaRecorderPause() 
					{
						EntityBean item = new EntityBean();
						item.put("status", 3);
						item.put("statustxt", "暂停");
						callJs("callAudioRecorder", bean.getString("tag", null), item);
					}
					@Override
					public void onLMediaRecorderFinish(String file, long duration)
					{
						EntityBean item = new EntityBean();
						item.put("status", 1);
						item.put("statustxt", "完成");
						item.put("duration", duration);
						item.put("path", file);
						// The Base64 content is attached only when the recorder reports a positive
						// duration. Otherwise the page gets the path without data.
						if(0 < LMediaRecorder.getInstance().getDuration())
						{
							String base64 = getBase64(file);
							item.put("base64", base64);
						}
						callJs("callAudioRecorder", bean.getString("tag", null), item);
					}
					@Override
					public void onLMediaRecorderError(String error)
					{
						EntityBean item = new EntityBean();
						item.put("status", 0);
						item.put("statustxt", "失败");
						item.put("error", error);
						callJs("callAudioRecorder", bean.getString("tag", null), item);
					}
				});
				// A calltype other than start, pause or stop installs the listener but triggers
				// nothing.
				if("start".equals(bean.getString("calltype")))
				{
					// Each recorder setting is applied only when its key is present, so settings
					// the page leaves out are never changed here.
					if(bean.containsKey("maxtime"))
					{
						LMediaRecorder.getInstance().setMaxDuration(bean.getInt("maxtime", 0));
					}
					if(bean.containsKey("audiosource"))
					{
						LMediaRecorder.getInstance().setAudioSource(bean.getInt("audiosource"));
					}
					if(bean.containsKey("outputformat"))
					{
						LMediaRecorder.getInstance().setOutputFormat(bean.getInt("outputformat", 0));
					}
					if(bean.containsKey("audioencoder"))
					{
						LMediaRecorder.getInstance().setAudioEncoder(bean.getInt("audioencoder", 0));
					}
					LMediaRecorder.getInstance().start();
				}
				else if("pause".equals(bean.getString("calltype")))
				{
					LMediaRecorder.getInstance().pause();
				}
				else if("stop".equals(bean.getString("calltype")))
				{
					LMediaRecorder.getInstance().stop();
				}
			}
			else
			{
				// The form path reads only "maxtime", which defaults to 0 when absent or when the
				// bean is null.
				if(_context != null)
				{
					LAudioRecorderForm form = new LAudioRecorderForm(_context);
					if(bean != null)
					{
						form.setMaxTime(bean.getInt("maxtime", 0));
					}
					form.setWebView(_webview);
					FrameworkManager.getInstance().showForm(_context, form, _formlevel);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Needs a bean with "calltype", otherwise it returns at once. Player events carry the caller's
	 * tag with status 1 started, 2 paused, 3 stopped or completed (start and pause also carry
	 * position and duration in ms), and -1 on error. Each callback catches its own exceptions so a
	 * failing report does not propagate into the player.
	 */
	private void doCallAudioPlayer(final EntityBean bean)
	{
		try 
		{
			if(bean == null || !bean.containsKey("calltype")) return;
			LMediaPlayer.getInstance().setListener(new LMediaPlayer.ILMediaPlayerListener()
			{
				@Override
				public void onLMediaPlayerStop()
				{
					try 
					{
						EntityBean item = new EntityBean();
						item.put("status", 3);
						item.put("statustxt", "停止");
						callJs("callAudioPlayer", bean.getString("tag", null), item);
					} catch (Exception e) 
					{
						
					}
				}
				@Override
				public void onLMediaPlayerStart(int mstime, int msduration)
				{
					try 
					{
						EntityBean item = new EntityBean();
						item.put("status", 1);
						item.put("statustxt", "启动");
						item.put("position", mstime);
						item.put("duration", msduration);
						callJs("callAudioPlayer", bean.getString("tag", null), item);
					} catch (Exception e) 
					{
						
					}
				}
				@Override
				public void onLMediaPlayerPause(int mstime, int msduration) 
				{
					try 
					{
						EntityBean item = new EntityBean();
						item.put("status", 2);
						item.put("statustxt", "暂停");
						item.put("position", mstime);
						item.put("duration", msduration);
						callJs("callAudioPlayer", bean.getString("tag", null), item);
					} catch (Exception e) 
					{
						
					}
				}
				@Override
				public void onLMediaPlayerComplete()
				{
					try 
					{
						EntityBean item = new EntityBean();
						item.put("status", 3);
						item.put("statustxt", "完成");
						callJs("callAudioPlayer", bean.getString("tag", null), item);
					} catch (Exception e) 
					{
						
					}
				}
				@Override
				public void onLMediaPlayerError(String error)
				{
					try 
					{
						EntityBean item = new EntityBean();
						item.put("status", -1);
						item.put("statustxt", "失败");
						item.put("error", error);
						callJs("callAudioPlayer", bean.getString("tag", null), item);
					} catch (Exception e) 
					{
						
					}
				}
			});
			if("start".equals(bean.getString("calltype")))
			{
				// "file" is passed unchecked as the data source, and only on start. Pause and stop
				// act on whatever is already loaded.
				LMediaPlayer.getInstance().setDataSource(bean.getString("file"));
				LMediaPlayer.getInstance().start();
			}
			else if("pause".equals(bean.getString("calltype")))
			{
				LMediaPlayer.getInstance().pause();
			}
			else if("stop".equals(bean.getString("calltype")))
			{
				LMediaPlayer.getInstance().stop();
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
	 * Like the other form openers, this passes the web view and the page's bean to the form, which
	 * handles the interaction and reporting. Nothing happens without a context.
	 */
	private void doCallFileUpload(EntityBean bean)
	{
		try 
		{
			if(_context != null)
			{
				LWebServiceUploadFileForm wsupff = new LWebServiceUploadFileForm(_context);
				wsupff.setWebView(_webview);
				wsupff.setParameter(bean);
				FrameworkManager.getInstance().showForm(_context, wsupff, _formlevel);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	private void doCallFileChooser(EntityBean bean)
	{
		try 
		{
			if(_context != null)
			{
				LWebServiceFileChooserForm wsfcf = new LWebServiceFileChooserForm(_context);
				wsfcf.setWebView(_webview);
				wsfcf.setParameter(bean);
				FrameworkManager.getInstance().showForm(_context, wsfcf, _formlevel);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	private void doCallCamera2(EntityBean bean)
	{
		try 
		{
			if(_context != null)
			{
				LWebServiceCamera2Form wsc2f = new LWebServiceCamera2Form(_context);
				wsc2f.setWebView(_webview);
				wsc2f.setParameter(bean);
				FrameworkManager.getInstance().showForm(_context, wsc2f, _formlevel);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * A level of 0 or less means "one below this service's level". For example, with _formlevel 2
	 * and input -1 it closes level 1, and with _formlevel 0 it closes level 0. A positive input is
	 * used as given.
	 */
	private void doCloseForm(int formlevel)
	{
		try 
		{
			if(formlevel <= 0)
			{
				formlevel = _formlevel > 0 ? (_formlevel - 1) : 0;
			}
			if(formlevel < 0)
			{
				formlevel = 0;
			}
			FrameworkManager.getInstance().closeForm(formlevel, true);
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	private void doCallLinkMan(EntityBean bean)
	{
		try 
		{
			if(_context != null)
			{
				LWebServiceLinkManForm wslf = new LWebServiceLinkManForm(_context);
				wslf.setWebView(_webview);
				wslf.setParameter(bean);
				FrameworkManager.getInstance().showForm(_context, wslf, _formlevel);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Needs at least one bean. handleMessage passes only a non-null array here.
	 */
	private void doCallFile(EntityBean[] beans)
	{
		try 
		{
			if(beans != null && beans.length > 0 && _context != null)
			{
				LWebServiceDownloadFileForm form = new LWebServiceDownloadFileForm(_context);
				form.setWebView(_webview);
				form.setBeans(beans);
				FrameworkManager.getInstance().showForm(_context, form, _formlevel);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Opens the system SMS composer addressed to "phone", with "text" prefilled as sms_body only
	 * when it is non-empty. The user sends from there.
	 */
	private void doCallSMSUI(EntityBean bean)
	{
		try 
		{
			if(bean != null && _context != null && !TextUtils.isEmpty(bean.getString("phone")))
			{
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.getString("phone"))); 
				if(!TextUtils.isEmpty(bean.getString("text")))
				{
					intent.putExtra("sms_body", bean.getString("text")); 
				}
				_context.startActivity(intent);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Shows the phone as the dialog title and the text as its body. Cancel has no listener and
	 * only dismisses.
	 */
	private void doCallSMS(final EntityBean bean)
	{
		try 
		{
			if(bean != null && _context != null && !TextUtils.isEmpty(bean.getString("phone")))
			{
				// A page's message goes out only once the user agrees to send it.
				new AlertDialog.Builder(_context).setTitle("发送短信给 " + bean.getString("phone")).setMessage(bean.getString("text"))
						.setNegativeButton("取消", null).setPositiveButton("发送", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Runs only on the positive button, with the phone and text
								// captured from the bean.
								LDeviceHelper.getInstance().sendMessage(bean.getString("phone"), bean.getString("text"), false);
							}
						}).show();
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Requires a context even though only LDeviceHelper is called. An empty number is ignored.
	 */
	private void doCallPhone(String phone)
	{
		try 
		{
			if(TextUtils.isEmpty(phone) || _context == null) return;
			LDeviceHelper.getInstance().callPhone(phone);
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * The phone is checked here on the bridge thread as well, so a bean without "phone" is never
	 * posted. It is posted as message 1.
	 */
	@JavascriptInterface
	public void callSMS(String parameter)
	{
		try 
		{
			if(!TextUtils.isEmpty(parameter))
			{
				EntityBean bean = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
				if(bean != null && _handler != null && !TextUtils.isEmpty(bean.getString("phone")))
				{
					Message msg = _handler.obtainMessage();
					if(msg != null)
					{
						msg.what = 1;
						msg.obj = bean;
						_handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Same checks as callSMS but posts message 2, which opens the composer instead of sending
	 * after confirmation.
	 */
	@JavascriptInterface
	public void callSMSUI(String parameter)
	{
		try 
		{
			if(!TextUtils.isEmpty(parameter))
			{
				EntityBean item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
				if(item != null && _handler != null && !TextUtils.isEmpty(item.getString("phone")))
				{
					Message msg = _handler.obtainMessage();
					if(msg != null)
					{
						msg.what = 2;
						msg.obj = item;
						_handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}

	/**
	 * Takes the number as a raw string, not JSON, and posts it as message 0.
	 */
	@JavascriptInterface
	public void callPhone(String phone)
	{
		try 
		{
			if(TextUtils.isEmpty(phone) || _handler == null) return;
			Message msg = _handler.obtainMessage();
			if(msg != null)
			{
				msg.what = 0;
				msg.obj = phone;
				_handler.sendMessage(msg);
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}

	/**
	 * Tries the argument as a bean array, then as one bean, and finally treats the raw string as a
	 * download URL with default options. Any result is posted as an array in message 3. The
	 * fallback bean is built whenever no single bean was parsed, but it is only used when the
	 * array parse also failed.
	 */
	@JavascriptInterface
	public void callFile(String parameter)
	{
		try 
		{
			if(!TextUtils.isEmpty(parameter))
			{
				EntityBean item = null;
				EntityBean[] citems = null;
				try 
				{
					citems = (EntityBean[])JSONSerializer.getInstance().DeSerialize(parameter, EntityBean[].class);
				} catch (Exception e)
				{
					citems = null;
				}
				if(citems == null)
				{
					try 
					{
						item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
					} catch (Exception e)
					{
						item = null;
					}
				}
				if(item == null)
				{
					item = new EntityBean();
					item.set("url", parameter);
					// The name is the text after the last "/". For example, "a/b/report.pdf" gives
					// "report.pdf". With no "/", lastIndexOf gives -1, the offset becomes 0, and
					// the whole string is used.
					item.set("name", parameter.substring(parameter.lastIndexOf("/") + 1));
					item.set("showname", parameter.substring(parameter.lastIndexOf("/") + 1));
					item.set("autoremove", true);
					item.set("autoopen", true);
					item.set("opentype", "Default");
					item.set("docallback", false);
				}
				if(citems == null)
				{
					citems = new EntityBean[]{item};
				}
				if(citems != null && _handler != null)
				{
					Message msg = _handler.obtainMessage();
					if(msg != null)
					{
						msg.what = 3;
						msg.obj = citems;
						_handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * An empty argument sends nothing. JSON that parses to null becomes an empty bean, so the
	 * upload form still opens with default parameters.
	 */
	@JavascriptInterface
	public void callFileUpload(String parameter) 
	{
		try 
		{
			if(!TextUtils.isEmpty(parameter))
			{
				EntityBean item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
				if(item == null)
				{
					item = new EntityBean();
				}
				if(item != null && _handler != null)
				{
					Message msg = _handler.obtainMessage();
					if(msg != null)
					{
						msg.what = 7;
						msg.obj = item;
						_handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Unlike the upload call, this posts even with an empty or null bean. doCallFileChooser
	 * receives null and the form gets a null parameter.
	 */
	@JavascriptInterface
	public void callFileChooser(String parameter)
	{
		try 
		{
			EntityBean item = null;
			if(!TextUtils.isEmpty(parameter))
			{
				item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 6;
					msg.obj = item;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	@JavascriptInterface
	public void callLinkMan(String parameter)
	{
		try 
		{
			EntityBean item = null;
			if(!TextUtils.isEmpty(parameter))
			{
				item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 4;
					msg.obj = item;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	@JavascriptInterface
	public void callCamera2(String parameter) 
	{
		try 
		{
			EntityBean item = null;
			if(!TextUtils.isEmpty(parameter))
			{
				item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 5;
					msg.obj = item;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}

	/**
	 * An empty or non-numeric level becomes -1, which doCloseForm turns into its default level.
	 * The level travels in arg1, not obj.
	 */
	@JavascriptInterface
	public void closeForm(String formlevel) 
	{
		try 
		{
			int level = -1;
			if(!TextUtils.isEmpty(formlevel))
			{
				try 
				{
					level = Integer.valueOf(formlevel);
				} 
				catch (NumberFormatException e) 
				{
					
				}
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = -10;
					msg.arg1 = level;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}

	/**
	 * The bean may be null, which doCallAudioRecorder treats as "open the recorder form".
	 */
	@JavascriptInterface
	public void callAudioRecorder(String parameter)
	{
		try 
		{
			EntityBean item = null;
			if(!TextUtils.isEmpty(parameter))
			{
				item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 8;
					msg.obj = item;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * The bean may be null, which doCallAudioPlayer ignores.
	 */
	@JavascriptInterface
	public void callAudioPlayer(String parameter)
	{
		try 
		{
			EntityBean item = null;
			if(!TextUtils.isEmpty(parameter))
			{
				item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 9;
					msg.obj = item;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * A null bean still starts a scan. Its result is then reported with a null tag.
	 */
	@JavascriptInterface
	public void callZxing(String parameter)
	{
		try 
		{
			EntityBean item = null;
			if(!TextUtils.isEmpty(parameter))
			{
				item = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 10;
					msg.obj = item;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	@JavascriptInterface
	public void callImages(String parameter)
	{
		try 
		{
			EntityBean[] items = null;
			if(!TextUtils.isEmpty(parameter))
			{
				try 
				{
					// If the array parse throws, the catch below sets items to null without trying
					// the single-bean form. The null array is still posted, and case 11 ignores
					// it.
					items = (EntityBean[])JSONSerializer.getInstance().DeSerialize(parameter, EntityBean[].class);
					// not an array: try a single image bean
					if(items == null)
					{
						EntityBean temp = null;
						try 
						{
							temp = (EntityBean)JSONSerializer.getInstance().DeSerialize(parameter, EntityBean.class);
						} catch (Exception e)
						{
							temp = null;
						}
						if(temp != null)
						{
							items = new EntityBean[1];
							items[0] = temp;
						}
					}
				} 
				catch (Exception e) 
				{
					items = null;
				}
			}
			if(_handler != null)
			{
				Message msg = _handler.obtainMessage();
				if(msg != null)
				{
					msg.what = 11;
					msg.obj = items;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Stops scan results arriving and drops the context, web view and handler. Later bridge calls
	 * return at their handler checks and callJs returns at its web view check. Messages already
	 * queued still run, and the doCall methods that check _context do nothing.
	 */
	@Override
	public void onDestroy()
	{
		FrameworkManager.getInstance().removeILSMsgListener(this);
		_context = null;
		_webview = null;
		_handler = null;
	}

	/**
	 * Reads "FormLevel" from the framework's bean. If reading fails, the exception is swallowed
	 * and _formlevel keeps its previous value.
	 */
	@Override
	public void setParameter(EntityBean bean)
	{
		try 
		{
			if(bean != null)
			{
				_formlevel = bean.getInt("FormLevel");
			}
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{
			
		}
	}

	@Override
	public void setWebView(IWebView webview) 
	{
		_webview = webview;
	}
	
	/**
	 * Dispatch table for the bridge calls: 0 phone, 1 SMS, 2 SMS composer, 3 download, 4 contacts,
	 * 5 camera, 6 file chooser, 7 upload, 8 recorder, 9 player, 10 scan, 11 images, -10 close
	 * form. Cases 0 to 3 and 11 ignore a missing or wrongly typed obj, while 4 to 10 pass null
	 * through to their doCall method.
	 */
	@Override
	public boolean handleMessage(Message msg) 
	{
		try 
		{
			EntityBean item = null;
			if(msg != null)
			{
				switch(msg.what)
				{
					case 0:
						{
							if(msg.obj != null && msg.obj instanceof String)
							{
								doCallPhone((String)msg.obj);
							}
						}
						break;
					case 1:
						{
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								doCallSMS((EntityBean)msg.obj);
							}
						}
						break;
					case 2:
						{
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								doCallSMSUI((EntityBean)msg.obj);
							}
						}
						break;
					case 3:
						{
							if(msg.obj != null && msg.obj instanceof EntityBean[])
							{
								doCallFile((EntityBean[])msg.obj);
							}
						}
						break;
					case 4:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallLinkMan(item);
						}
						break;
					case 5:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallCamera2(item);
						}
						break;
					case 6:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallFileChooser(item);
						}
						break;
					case 7:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallFileUpload(item);
						}
						break;
					case 8:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallAudioRecorder(item);
						}
						break;
					case 9:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallAudioPlayer(item);
						}
						break;
					case 10:
						{
							item = null;
							if(msg.obj != null && msg.obj instanceof EntityBean)
							{
								item = (EntityBean)msg.obj;
							}
							doCallZxing(item);
						}
						break;
					case 11:
						{
							if(msg.obj != null && msg.obj instanceof EntityBean[])
							{
								doCallImages((EntityBean[])msg.obj);
							}
						}
						break;
					case -10:
						{
							doCloseForm(msg.arg1);
						}
						break;
					default:
						break;
				}
			}
		} 
		catch (Exception e)
		{
			
		}
		finally
		{
			
		}
		// Always reports the message as handled, including unknown codes and messages that failed.
		return true;
	}

	/**
	 * Reacts only to the scan result code and returns null for every other message, so other
	 * listeners' events pass through untouched.
	 */
	@Override
	public Object onLSMsg(int msgid, Object... params) 
	{
		// -7: scan result delivered by the framework
		if(GlobalEventCode.ZxingResult == msgid)
		{
			try 
			{
				// Unregisters before forwarding, so each scan request yields at most one result to
				// the page.
				FrameworkManager.getInstance().removeILSMsgListener(this);
				// params[0] is the text and params[1] the type, each null when missing. A null
				// element makes toString throw, and the method then returns null after the
				// listener was already removed.
				callZxingResult(params != null && params.length > 0 ? params[0].toString() : null, params != null && 1 < params.length ? params[1].toString() : null);
				return true;
			} 
			catch (Exception e) 
			{
				return null;
			}
			finally
			{

			}
		}
		return null;
	}
}
