package com.quarador.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small UI, time and bitmap helpers shared by the framework widgets and the app modules.
 */
public class Util {

	public static void showToast(Context context, String message) {
		if (context != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * The current time in the given pattern; an empty pattern gives "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurTime(Context context, String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Fetches an image by HTTP GET; null when the request or decoding fails. Call it off the
	 * main thread.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Decodes an image file; null when it is missing or not an image.
	 */
	public static Bitmap getBitmapForPath(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapFromSDCardByPath(String path) {
		return getBitmapForPath(path);
	}

	/**
	 * Writes the bitmap as JPEG at the given quality; true when it was written.
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality) {
		if (bitmap == null || file == null) {
			return false;
		}
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
			os.flush();
			return result;
		} catch (Exception e) {
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static boolean saveBmpToSd(Bitmap bitmap, String path, int quality) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return saveBitmapToFile(bitmap, new File(path), quality);
	}
}
