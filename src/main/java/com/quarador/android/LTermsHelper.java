package com.quarador.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Terms agreement state of this device, kept in the app's private preferences: whether the
 * terms were agreed, whether the agreement reached the server, and the terms page URL.
 */
public class LTermsHelper
{
	private static LTermsHelper instance = null;

	private static final String PREFERENCES = "LTermsHelper";
	private static final String AGREE = "agree";
	private static final String UPLOAD = "upload";
	private static final String AGREE_URL = "agreeurl";

	public static synchronized LTermsHelper getInstance()
	{
		if (null == instance)
		{
			instance = new LTermsHelper();
		}
		return instance;
	}

	private SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public boolean getAgree(Context context)
	{
		return getPreferences(context).getBoolean(AGREE, false);
	}

	public void setAgree(Context context)
	{
		getPreferences(context).edit().putBoolean(AGREE, true).commit();
	}

	public boolean getUpload(Context context)
	{
		return getPreferences(context).getBoolean(UPLOAD, false);
	}

	public void setUpload(Context context)
	{
		getPreferences(context).edit().putBoolean(UPLOAD, true).commit();
	}

	public String getAgreeUrl(Context context)
	{
		return getPreferences(context).getString(AGREE_URL, null);
	}

	public void setAgreeUrl(Context context, String url)
	{
		getPreferences(context).edit().putString(AGREE_URL, url).commit();
	}
}
