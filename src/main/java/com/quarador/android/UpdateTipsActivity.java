package com.quarador.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Full-screen "server updating" notice, started when the server reports 599. It shows the
 * LServerUpdateForm page, as the login activity does; its exit button finishes this activity.
 */
public class UpdateTipsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LServerUpdateForm update = new LServerUpdateForm(this);
		update.init();
		View updateview = update.getView();
		if (updateview != null)
		{
			setContentView(updateview);
		}
	}
}
