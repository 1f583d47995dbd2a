package com.quarador.tencent.x5;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the X5 browser activity that LWebHelper opens (by the action of this class's name) for a URL that
 * asks for the X5 core or when the app's web core is X5. The X5 core can't be had: this shows the page in the system
 * WebView, under the title it is given.
 */
public class BrowserActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
