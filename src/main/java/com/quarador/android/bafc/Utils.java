package com.quarador.android.bafc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class Utils {
	/** 用bd09ll坐标系 百度地图 **/
	public static final String     CoorType_BD09LL  = "bd09ll";

	/** 使用bd09坐标系 百度地图 **/
	public static final String     CoorType_BD09MC  = "bd09";

	/** 使用gcj02坐标系 高德地图 **/
	public static final String     CoorType_GCJ02   = "gcj02";

	public static float []         EARTH_WEIGHT     = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

	/** Toast全局变量 **/
	private static Toast           mToast           = null;

	/***
	 * <p>
	 * 弹出一个dialog
	 * </p>
	 * 
	 * @param context
	 * @param string
	 */
	public static void showDialog(Context context, String string) {
		try {
			// The single negative button has no listener, so pressing it only dismisses the
			// dialog.
			new AlertDialog.Builder(context).setMessage(string).setNegativeButton("确定", null).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * <p>
	 * 弹出一个Toast
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param msg
	 *            消息内容
	 * @param longType
	 *            长短 true --长 false --短
	 */
	public static void showToast(Context context, String msg, boolean longType) {
		try {
			// A null context, or a null or empty msg, shows nothing.
			if (context != null && msg != null && !"".equals(msg)) {
				// One Toast is reused. Its application context and duration come from the first
				// call, and later calls only replace the text, so their longType is ignored.
				if (null == mToast) {
					mToast = Toast.makeText(context.getApplicationContext(), msg, longType ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				}
				if (null != mToast) {
					mToast.setText(msg);
					mToast.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回一个ProgressDialog
	 * 
	 * @param context
	 *            上下文对象
	 * @param isCancelable
	 *            是否可取消
	 * @param msg
	 *            消息内容
	 * @param style
	 *            0 --转圈 1 --进度条
	 * @return ProgressDialog
	 */
	public static ProgressDialog getPBar(Context context, boolean isCancelable, String msg, int style) {
		try {
			ProgressDialog pBar = new ProgressDialog(context);
			pBar.setMessage(msg);
			// Style 0 gives a spinner; any other value gives a horizontal bar.
			pBar.setProgressStyle(style == 0 ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
			pBar.setCancelable(isCancelable);
			// isCancelable governs both the back key and outside touches. Returns null if
			// construction fails.
			pBar.setCanceledOnTouchOutside(isCancelable);
			return pBar;
		} catch (Exception e) {
			return null;
		}
	}
}
