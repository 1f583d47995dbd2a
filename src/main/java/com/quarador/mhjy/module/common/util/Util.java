/*
 * Static helpers for Android screens: view id generation, random id strings, device and process
 * lookups, bitmap downsampling, and dialogs that write a chosen item into an EditText. The only
 * shared state is the atomic counter used by generateViewId below API 17. Each helper catches its
 * own exceptions where it has a try block, printing them or returning a fallback value.
 */
package com.quarador.mhjy.module.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {

	/**
	 * Holds the next id to hand out below API 17, in the range 1 to 0x00FFFFFF; it starts at 1.
	 */
	private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generates a view id; below API 17 a local counter is used.
	 */
	@SuppressLint("NewApi")
	public static int generateViewId() {
		// Below API 17 this is a compare-and-set loop: read the counter, compute the next value
		// and retry if another thread changed it in between. Keeping ids at or below 0x00FFFFFF
		// avoids the high byte that resource ids generated by aapt use. For example, a counter of
		// 5 returns 5 and stores 6, and a counter of 0x00FFFFFF returns that value and stores 1.
		if (android.os.Build.VERSION.SDK_INT < 17 /* Build.VERSION_CODES.JELLY_BEAN_MR1 */) {
			for (;;) {
				final int result = sNextGeneratedId.get();
				// stay within 0x00FFFFFF
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) {
					newValue = 1; // Roll over to 1, not 0.
				}
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}

	public static String getUUID() {
		String uuid = "";
		try {
			// The UUID's 36-character text has four hyphens, so removing them leaves 32 hex
			// digits. The fixed string is returned only if this throws.
			uuid = UUID.randomUUID() + "";
			uuid = uuid.replaceAll("-", "");
		}
		catch (Exception e) {
			uuid = "99999999";
		}

		return uuid;
	}

	/**
	 * 获取手机唯一标识符
	 * @param context
	 * @return 设备标识，获取失败时为"myTrace"
	 */
	public static String getImei(Context context) {
		String imei = "myTrace";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// This returns whatever getDeviceId gives, which may be null. The default string is
			// used only when the call throws, for example a SecurityException when phone-state
			// permission is missing.
			imei = tm.getDeviceId();
		}
		catch (Exception e) {
			imei = "myTrace";
		}
		return imei;
	}

	/**
	 * 获取当前进程名
	 * @param context
	 * @return 进程名，找不到时为空字符串
	 */
	public static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// This finds the entry whose pid equals this process's own pid. If no entry matches, the
		// method returns an empty string.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;

			}

		}

		return "";

	}

	/**
	 * 压缩方法
	 */
	public static Bitmap compressImage(Bitmap image, float bitmapWidth, float bitmapHeight) {
		Bitmap bitmap = null;
		try {
			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// 第一次解析
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is encoded as JPEG at full quality so BitmapFactory can decode it. Alpha
			// is lost, and the bounds-only pass reads the encoded width and height without
			// allocating pixels.
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);
			int width = options.outWidth;
			int height = options.outHeight;

			// 将inJustDecodeBounds设置为false，第二次解析返回图片
			options.inJustDecodeBounds = false;
			// 计算获取新的采样率
			int scale = 1;
			// The smaller of the two rounded ratios is used, so one side stays near its target.
			// With a 4000x3000 image and a 1000x1000 target, the ratios are 4 and 3 and scale is
			// 3. The decoder then rounds the sample size down to a power of two, 2, giving
			// 2000x1500. A ratio that rounds to 0 is treated by the decoder as 1.
			if (height > bitmapHeight || width > bitmapWidth) {
				int heightScale = Math.round((float) height / bitmapHeight);
				int widthScale = Math.round((float) width / bitmapWidth);
				if (heightScale < widthScale) {
					scale = heightScale;
				}
				else {
					scale = widthScale;
				}
			}
			options.inSampleSize = scale;

			// 第二次解析
			ByteArrayOutputStream newbaos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, newbaos);
			bitmap = BitmapFactory.decodeByteArray(newbaos.toByteArray(), 0, newbaos.toByteArray().length, options);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The result is null if encoding or decoding threw, for example when image is null.
		return bitmap;
	}

	/**
	 * 显示选择对话框(点击选项后写入编辑框)
	 * @param ctx
	 * @param items
	 * @param title
	 * @param defCheckIndex
	 * @param editText
	 */
	public static void showSelectDialog(final Context ctx, final CharSequence[] items, String title, int defCheckIndex, final EditText editText) {
		try {
			// Nothing is shown when ctx is null or items is empty. defCheckIndex is passed to
			// setSingleChoiceItems, where -1 means no preselected item.
			if (ctx != null && items != null && items.length > 0) {
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ctx);
				singleChoiceDialog.setTitle(title);
				// 第二个参数是默认选项
				singleChoiceDialog.setSingleChoiceItems(items, defCheckIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editText != null) {
							editText.setText(items[which]);
						}
						dialog.dismiss();
					}
				});

				singleChoiceDialog.create().show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示选择对话框(点击选项后写入编辑框)
	 * @param ctx
	 * @param items
	 * @param title
	 * @param defCheckIndex
	 * @param editText
	 * @param isClickReset 是否在显示对话框前清空编辑框
	 */
	public static void showSelectDialog(final Context ctx, final CharSequence[] items, String title, int defCheckIndex, final EditText editText, boolean isClickReset) {
		try {
			// The field is cleared before the dialog checks run, so it ends up empty even when no
			// dialog is shown.
			if(isClickReset){
				if(editText!=null){
					editText.setText("");
				}
			}
			
			if (ctx != null && items != null && items.length > 0) {
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ctx);
				singleChoiceDialog.setTitle(title);
				// 第二个参数是默认选项
				singleChoiceDialog.setSingleChoiceItems(items, defCheckIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editText != null) {
							editText.setText(items[which]);
						}
						dialog.dismiss();
					}
				});

				singleChoiceDialog.create().show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示选择对话框(点击选项后写入编辑框并回调监听)
	 * @param ctx
	 * @param items
	 * @param title
	 * @param defCheckIndex
	 * @param editText
	 * @param listener
	 */
	public static void showSelectDialog(final Context ctx, final CharSequence[] items, String title, int defCheckIndex, final EditText editText, final SelectDialogListnener listener) {
		try {
			if (ctx != null && items != null && items.length > 0) {
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ctx);
				singleChoiceDialog.setTitle(title);
				// 第二个参数是默认选项
				singleChoiceDialog.setSingleChoiceItems(items, defCheckIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editText != null) {
							editText.setText(items[which]);
						}
						if (listener != null) {
							listener.onSelectDialogListnener(which);
						}
						dialog.dismiss();
					}
				});

				singleChoiceDialog.create().show();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示提示对话框
	 * @param ctx
	 * @param message
	 */
	public static void showDialog(final Context ctx, final String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			// A button with a null listener simply closes the dialog. A null ctx makes the builder
			// throw, and the exception is printed.
			AlertDialog dialog = builder.setMessage(message).setNegativeButton("确定", null).create();
			dialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface SelectDialogListnener {
		
		void onSelectDialogListnener(int index);
		
	}

}
