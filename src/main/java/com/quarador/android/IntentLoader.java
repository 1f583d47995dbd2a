/*
 * Collects the parts of a deferred navigation through its setters and runs it in start. It first
 * hands FrameworkManager.doTask a task that calls the studiov2_app_messageRead service with msgId,
 * ignoring any failure. It then asks LLoadHelper to load the resource and class with the params
 * bean.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;

public class IntentLoader
{
	private Context		context	= null;
	private String		msgId	= null;
	private String		resName	= null;
	private String		clsName	= null;
	private EntityBean	params	= null;

	public IntentLoader(Context context)
	{
		this.context = context;
	}

	private void markMessageRead()
	{
		if (FrameworkManager.getInstance().getDebug())
			LogHelper.getInstance().i(getClass(), "Push set readed "+this.msgId);

		// When msgId is null or empty, no read call is made, but start still goes ahead with the
		// load.
		if (!TextUtils.isEmpty(this.msgId))
		{
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						FrameworkManager.getInstance().getClient().call("studiov2_app_messageRead", Boolean.class, new String[]{IntentLoader.this.msgId});
					}
					catch (Exception e)
					{
					}
				}
			});
		}
	}

	public void start()
	{
		try
		{
			markMessageRead();
			LLoadHelper.getInstance().load(this.resName, this.clsName, this.params);
		}
		catch (Exception e)
		{
		}
	}

	public void setMsgid(String msgid)
	{
		this.msgId = msgid;
	}

	public void setResname(String resname)
	{
		this.resName = resname;
	}

	public void setClsname(String clsname)
	{
		this.clsName = clsname;
	}

	public void setParams(EntityBean params)
	{
		this.params = params;
	}
}
