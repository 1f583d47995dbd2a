package com.quarador.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name and mode. Readers accept a value stored under another
 * type: a boolean read as int gives 1/0, an int read as boolean gives value != 0 (the key
 * "YHXE" is read both ways).
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences(String name, int mode, Context context) {
		return context.getSharedPreferences(name, mode);
	}

	public static boolean getPrefBoolean(String name, int mode, Context context, String key, boolean defaultValue) {
		Object value = getPreferences(name, mode, context).getAll().get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return defaultValue;
	}

	public static void setPrefBoolean(String name, int mode, Context context, String key, boolean value) {
		getPreferences(name, mode, context).edit().putBoolean(key, value).commit();
	}

	public static int getPrefInt(String name, int mode, Context context, String key, int defaultValue) {
		Object value = getPreferences(name, mode, context).getAll().get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		return defaultValue;
	}

	public static void setPrefInt(String name, int mode, Context context, String key, int value) {
		getPreferences(name, mode, context).edit().putInt(key, value).commit();
	}

	public static String getPrefString(String name, int mode, Context context, String key, String defaultValue) {
		Object value = getPreferences(name, mode, context).getAll().get(key);
		if (value == null) {
			return defaultValue;
		}
		return String.valueOf(value);
	}

	public static void setPrefString(String name, int mode, Context context, String key, String value) {
		getPreferences(name, mode, context).edit().putString(key, value).commit();
	}
}
