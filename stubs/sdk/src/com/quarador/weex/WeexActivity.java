package com.quarador.weex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the weex renderer's container activity (weex is a renderer and is not rebuilt here). The app names
 * it with LLoginActivity.setWeexActivity, and FrameworkManager.loadWeex starts it for a weex module (types 5/6). It
 * renders nothing: it shows which page it was given, the page file under RootDir/ResName of an unzipped module
 * (Type 0) or the page's URL (Type 1).
 */
public class WeexActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String page = intent.getStringExtra("Path");
		if (0 == intent.getIntExtra("Type", 0))
			page = new File(new File(intent.getStringExtra("RootDir"), intent.getStringExtra("ResName")), page).getPath();
		TextView view = new TextView(this);
		view.setText("weex: " + page);
		setContentView(view);
	}
}
