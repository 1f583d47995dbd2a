package com.quarador.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name and mode.
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(String name, int mode, Context context) {
		return context.getSharedPreferences(name, mode);
	}

	public static boolean getPrefBoolean(String name, int mode, Context context, String key, boolean defaultValue) {
		return getPreferences(name, mode, context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(String name, int mode, Context context, String key, boolean value) {
		getPreferences(name, mode, context).edit().putBoolean(key, value).commit();
	}

	public static int getPrefInt(String name, int mode, Context context, String key, int defaultValue) {
		return getPreferences(name, mode, context).getInt(key, defaultValue);
	}

	public static void setPrefInt(String name, int mode, Context context, String key, int value) {
		getPreferences(name, mode, context).edit().putInt(key, value).commit();
	}

	public static String getPrefString(String name, int mode, Context context, String key, String defaultValue) {
		return getPreferences(name, mode, context).getString(key, defaultValue);
	}

	public static void setPrefString(String name, int mode, Context context, String key, String value) {
		getPreferences(name, mode, context).edit().putString(key, value).commit();
	}
}
