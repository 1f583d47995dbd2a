/*
 * Uploads one file unchanged through the global client on a background thread. The result is
 * reported on the thread that called uploadImage, with a built download URL and the raw JSON
 * reply. Helpers parse that JSON back into UploadURI objects and build download URLs from them.
 */
package com.quarador.android.util;

import android.content.Context;
import android.os.Handler;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.Global;

import java.io.File;

public class UploadImageUtil {

	/**
	 * 上传文件的回调
	 * 
	 */
	public static interface OnuploadListener {

		/**
		 * 上传的结果
		 * 
		 * @param isSuccess
		 *            是否成功
		 * @param tempServiceUrl
		 *            单个地址
		 * @param tempUrlMsg
		 *            多个地址
		 */
		public void onUploadResult(boolean isSuccess, String tempServiceUrl, String tempUrlMsg);

	}

	/**
	 * 上传单个图片
	 * 
	 * @param context
	 * @param tempServicePath
	 *            服务端存放路径
	 * @param phothPath
	 *            图片路径
	 * @param onUploadListener
	 *            回调
	 */
	public static void uploadImage(final Context context, final String tempServicePath, final String phothPath, final OnuploadListener onUploadListener) {
		// Invalid arguments answer the listener at once on the calling thread, before any Handler
		// is created.
		if (tempServicePath == null || tempServicePath.isEmpty()) {
			if (onUploadListener != null)
				onUploadListener.onUploadResult(false, null, null);
			return;
		}
		if (phothPath == null || phothPath.isEmpty()) {
			if (onUploadListener != null)
				onUploadListener.onUploadResult(false, null, null);
			return;
		}

		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 上传单文件
				 */

				String str = Global.getInstance().getClient() == null ? null : Global.getInstance().getClient().uploadFile(new File(phothPath), "rt=o&path=" + tempServicePath);
				// A missing client or a null reply falls through to the failure post below.
				if (str != null) {
					UploadURI uri = (UploadURI) JSONSerializer.getInstance().DeSerialize(str, UploadURI.class);
					if (uri != null) {
						// Built as server URL, LEAP, Download, named path and file name, joined
						// with the platform separator; the raw reply is passed along as the third
						// argument.
						final String tempServiceUrl = Global.getInstance().getServerUrl() + "LEAP" + File.separator + "Download" + File.separator + uri.getNameedPath() + File.separator + uri.getName();
						final String tempUrl = str;
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (onUploadListener != null)
									onUploadListener.onUploadResult(true, tempServiceUrl, tempUrl);
							}
						});
						// Returning here stops the failure post below from also firing after a
						// success.
						return;
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (onUploadListener != null)
							onUploadListener.onUploadResult(false, null, null);
					}
				});

			}
		}).start();

	}

	/**
	 * 上传成功的多个结果
	 * 
	 * @param arr
	 * @return
	 */
	public static UploadURI[] string2UploadURIs(String arr) {
		// Expects a JSON array; null or empty input gives null.
		if (arr != null) {
			if (!arr.isEmpty()) {
				return (UploadURI[]) JSONSerializer.getInstance().DeSerialize(arr, UploadURI[].class);
			}
		}
		return null;
	}

	/**
	 * 上传成功的单个结果
	 * 
	 * @param str
	 * @return
	 */
	public static UploadURI string2UploadURI(String str) {
		if (str != null) {
			if (!str.isEmpty()) {
				return (UploadURI) JSONSerializer.getInstance().DeSerialize(str, UploadURI.class);
			}
		}
		return null;
	}

	/**
	 * 获取上传图片的下载地址
	 * 
	 * @param uploadURI
	 * @return
	 */
	public static String getDownLoadUrl(UploadURI uploadURI) {

		if (uploadURI == null) {
			return null;
		}
		return Global.getInstance().getServerUrl() + "LEAP" + File.separator + "Download" + File.separator + uploadURI.getNameedPath() + File.separator + uploadURI.getName();
	}
}
