package com.quarador.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class LoadReceiver extends BroadcastReceiver implements Handler.Callback
{
	private final Handler handler = new Handler(this);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent != null)
			{
				String action = intent.getAction();
				if ("com.quarador.android.Loader".equals(action))
				{
					String moduleName = intent.getStringExtra("name");
					if (!TextUtils.isEmpty(moduleName))
					{
						if (handler != null)
						{
							Message message = handler.obtainMessage();
							if (message != null)
							{
								message.what = 0;
								message.obj = moduleName;

								handler.sendMessage(message);
							}
						}
					}
				}
			}
		}
		catch (Exception error)
		{
		}
		finally
		{
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (msg != null)
			{
				switch (msg.what)
				{
					case 0:
					{
						if (msg.obj != null)
							LLoadHelper.getInstance().load(msg.obj.toString());
						break;
					}
				}
			}
		}
		catch (Exception error)
		{
		}

		return false;
	}
}
