package com.quarador.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Network state on the CONNECTIVITY_ACTION broadcast (below API 28): LNetHelper.getNetState, 1
 * connected, 0 not, the same codes LNetWorkCallback sends.
 */
public class LNetStateReceiver extends BroadcastReceiver
{
	private INetWorkListener listener = null;

	public void setListener(INetWorkListener l)
	{
		this.listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (null == intent || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || null == listener)
		{
			return;
		}
		listener.onNetWorkStateChanged(LNetHelper.getInstance().getNetState());
	}
}
