/*
 * Runs a login call on a background task and reports the outcome on the thread whose Looper the
 * handler was created with. login sends the stored user name, password, system name and area to
 * the "app_areaSystemlogin" operation, records the server time as login time on success, and posts
 * the result and message to handleMessage, which forwards them to the listener. islogin treats the
 * session as valid when offline login is set, or when the client has a session id and less than
 * the login timeout has passed since the recorded login time.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;

public class LLoginHelper implements Handler.Callback
{
	private static LLoginHelper instance = null;
	private Context context = null;
	private final Handler handler = new Handler(this);
	private ILoginListener listener = null;
	/**
	 * Drops overlapping login calls; set under the instance lock in login and cleared in the
	 * task's finally block.
	 */
	private boolean loggingIn = false;

	public void setListener(final ILoginListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 登录
	 */
	public synchronized void login()
	{
		if (loggingIn == true)
			return;

		loggingIn = true;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				// Stays 0 when the call throws or returns null; 1 means success and any other
				// value failure.
				int result = 0;
				String msg = null;
				try
				{
					FrameworkManager.getInstance().getClient().reset();
					String operation = "app_areaSystemlogin";
					Class<EntityBean> clazz = EntityBean.class;
					// Positions four and five of the argument list are sent as null.
					String[] params = new String[] { FrameworkManager.getInstance().getUserName(), FrameworkManager.getInstance().getPassWord(), FrameworkManager.getInstance().getLoginSystemName(), null, null,
							FrameworkManager.getInstance().getLoginSystemArea() };
					EntityBean bean = FrameworkManager.getInstance().getClient().call(operation, clazz, params);
					if (bean != null)
					{
						result = bean.getInt("result", 0);
						if (1 == result)
						{
							FrameworkManager.getInstance().setLoginTime(FrameworkManager.getInstance().getServerTime());
						} else
						{
							msg = bean.getString("error");
							if (TextUtils.isEmpty(msg))
								msg = "登录失败";
						}
					}
				} catch (Exception e)
				{
					msg = e.getMessage();
					if (TextUtils.isEmpty(msg))
						msg = e.toString();
				}
				finally
				{
					// Cleared before the message is posted, so the listener can start another
					// login from onLoginFinish.
					loggingIn = false;
					if (handler != null)
					{
						Message message = handler.obtainMessage();
						if (message != null)
						{
							// 0 is the only code handleMessage acts on.
							message.what = 0;
							message.arg1 = result;
							message.obj = msg;
							handler.sendMessage(message);
						}
					}
				}
			}

		});
	}

	/**
	 * 判断是否登录
	 */
	public boolean islogin()
	{
		try
		{
			if (FrameworkManager.getInstance().isOfflineLogin())
				return true;
			if (FrameworkManager.getInstance().getClient() != null && !TextUtils.isEmpty(FrameworkManager.getInstance().getClient().getsid()))
			{
				// With login time 1000, timeout 5000 and server time 4000, difftime is 3000 and
				// the user counts as logged in; at server time 6000 difftime is 5000 and the check
				// fails.
				long difftime = (FrameworkManager.getInstance().getServerTime() - FrameworkManager.getInstance().getLoginTime());
				return (difftime < FrameworkManager.getInstance().getLoginTimeOut());
			}
		} catch (Exception e)
		{

		}
		return false;
	}

	public void init(final Context context)
	{
		this.context = context;
	}

	public static synchronized LLoginHelper getInstance()
	{
		if (instance == null)
		{
			instance = new LLoginHelper();
		}
		return instance;
	}

	/**
	 * Returns true so the Handler treats every message as consumed.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (msg != null)
			{
				if (msg.what == 0)
				{
					if (listener != null)
					{
						listener.onLoginFinish(msg.arg1, (null != msg.obj) ? msg.obj.toString() : null);
					}
				}
			}
		} catch (Exception e)
		{

		}
		return true;
	}

}
