package com.quarador.push;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.huawei.android.pushagent.PushManager;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.IPush;
import com.quarador.android.IPushListener;
import com.quarador.android.LSerializeHelper;

import java.nio.charset.Charset;

/**
 * The framework's push provider over the Huawei push SDK, loaded by name by LPushHelper. init
 * registers it as the SDK's receiver and asks for the token; the token and each message (a JSON
 * object: title, content, resname, clsname, params) go to the listener under the name HUAWEI, a
 * message as type 0. A text that is no such object reaches the listener with no data.
 */
public class HuaweiPush extends PushEventReceiver implements IPush
{
	private static final String NAME = "HUAWEI";
	private final Context context;
	private IPushListener listener = null;

	public HuaweiPush(Context context)
	{
		this.context = context;
	}

	@Override
	public void init()
	{
		IntentFilter filter = new IntentFilter(ACTION_TOKEN);
		filter.addAction(ACTION_MESSAGE);
		context.registerReceiver(this, filter);
		PushManager.requestToken(context);
		listener.onInit(0);
	}

	@Override
	public void destroy()
	{
		context.unregisterReceiver(this);
	}

	@Override
	public void setListener(IPushListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onToken(Context context, String token, Bundle extras)
	{
		listener.onToken(NAME, token);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
	{
		listener.onMsg(NAME, 0, LSerializeHelper.getInstance().DeSerialize(new String(msg, Charset.forName("UTF-8")), EntityBean.class));
		return true;
	}

	@Override
	public void onPushState(Context context, boolean pushState)
	{
		listener.onConn(pushState ? 1 : 0);
	}
}
