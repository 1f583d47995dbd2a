/*
 * Shrinks local pictures and uploads them through the global client, giving back server
 * descriptors as UploadURI objects or as their JSON. Each upload decodes the file with a sample
 * size from calculateInSampleSize, stretches it to the target box and re-encodes it as JPEG to
 * about 300 KB before sending. The async methods run the synchronous ones on a new thread and post
 * the result through a Handler made on the calling thread. The string helpers parse that JSON
 * back, and getDownLoadUrl builds an address from a descriptor.
 */
package com.quarador.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class UploadBitmapsUtil {

	/**
	 * 上传图片的回调
	 */
	public static interface OnUploadImageListener {

		/**
		 * 上传的结果
		 * 
		 * @param isSuccess
		 *            是否成功
		 * @param msg
		 *            string数组
		 */
		public void onUploadImageResult(boolean isSuccess, String msg);

	}

	/**
	 * 异步上传图片到服务器
	 * 
	 * @param filepaths
	 * @param onUploadImageListener
	 */
	public static void uploadBitmaps(final String[] filepaths, final String namePath, final OnUploadImageListener onUploadImageListener) {
		// Argument checks answer before any thread or Handler exists, so the listener may run
		// inside this call on the caller's thread.
		if (namePath == null || namePath.isEmpty()) {
			if (onUploadImageListener != null)
				onUploadImageListener.onUploadImageResult(false, null);
			return;
		}

		if (filepaths == null || filepaths.length <= 0) {
			if (onUploadImageListener != null)
				onUploadImageListener.onUploadImageResult(false, null);
			return;
		}

		// The Handler binds to the calling thread's Looper, so the listener runs on that thread;
		// calling from a thread without a Looper throws here.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {

				final UploadURI[] uploadURIs = uploadBitmaps(filepaths, namePath);
				// The batch array is never null, so success means at least one picture was uploaded.
				boolean uploaded = false;
				for (int i = 0; uploadURIs != null && i < uploadURIs.length; i++)
					uploaded = uploaded || uploadURIs[i] != null;
				if (uploaded) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The whole array goes to the serializer, including null slots for
							// pictures that failed.
							if (onUploadImageListener != null)
								onUploadImageListener.onUploadImageResult(true, JSONSerializer.getInstance().Serialize(uploadURIs));
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (onUploadImageListener != null)
								onUploadImageListener.onUploadImageResult(false, null);
						}
					});
				}

			}
		}).start();

	}

	/**
	 * 同步上传多个图片
	 * 
	 * @param filepaths
	 * @param namePath
	 * @return
	 */
	public static UploadURI[] uploadBitmaps(String[] filepaths, String namePath) {
		// Default box is 480 by 854 pixels.
		return uploadBitmaps(filepaths, namePath, 480, 854);
	}

	/**
	 * 同步上传多个图片 自定义图片的大小
	 * 
	 * @param filepaths
	 * @param namePath
	 * @param maxRectWidth
	 * @param maxRectHeight
	 * @return
	 */
	public static UploadURI[] uploadBitmaps(String[] filepaths, String namePath, int maxRectWidth, int maxRectHeight) {

		// Returns null for a null or empty path array. Otherwise slot i holds the result for
		// filepaths[i], or stays null when that upload failed, so positions keep matching the
		// input.
		UploadURI[] uploadURIs = null;
		if (filepaths != null && filepaths.length > 0) {
			uploadURIs = new UploadURI[filepaths.length];
			if (uploadURIs.length > 0) {

				for (int i = 0; i < filepaths.length; i++) {
					UploadURI uploadURI = uploadBitmap(filepaths[i], namePath, maxRectWidth, maxRectHeight);
					if (uploadURI != null) {
						uploadURIs[i] = uploadURI;
					}
				}

			}
		}

		return uploadURIs;

	}

	/**
	 * 这里是异步上传单个图片
	 * 
	 * @param filepath
	 * @param onUploadImageListener
	 */
	public static void uploadBitmap(final String filepath, final String namePath, final OnUploadImageListener onUploadImageListener) {
		if (namePath == null || namePath.isEmpty()) {
			if (onUploadImageListener != null) {
				onUploadImageListener.onUploadImageResult(false, null);
			}
			return;
		}
		if (filepath == null) {
			if (onUploadImageListener != null) {
				onUploadImageListener.onUploadImageResult(false, null);
			}
			return;
		}

		final Handler handler = new Handler();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final UploadURI uploadURI = uploadBitmap(filepath, namePath);
				if (uploadURI != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (onUploadImageListener != null) {
								onUploadImageListener.onUploadImageResult(true, JSONSerializer.getInstance().Serialize(uploadURI));
							}
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (onUploadImageListener != null)
								onUploadImageListener.onUploadImageResult(false, null);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 这里是同步上传单个图片 默认上传图片大小
	 * 
	 * @param filepath
	 * @return
	 */
	public static UploadURI uploadBitmap(String filepath, String namePath) {
		return uploadBitmap(filepath, namePath, 480, 854);
	}

	/**
	 * 这里是同步上传单个图片 自定义上传图片大小
	 * 
	 * @param filepath
	 * @param maxRectWidth
	 * @param maxRectHeight
	 * @return
	 */
	public static UploadURI uploadBitmap(String filepath, String namePath, int maxRectWidth, int maxRectHeight) {
		// Returns null when decoding fails, no client is set, the reply is null or empty, or any
		// step throws.
		UploadURI uploadURI = null;

		// 获取压缩后的图片
		if (filepath != null) {
			try {
				Bitmap bitmap = getBitmagByFile(filepath, maxRectWidth, maxRectHeight);

				if (bitmap != null) {
					// The upload name is the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives
					// "a.jpg". The query string sends namePath as the path parameter.
					String[] filesp = filepath.split(File.separator);
					String str = null;
					if (Global.getInstance().getClient() != null) {
						str = Global.getInstance().getClient().uploadBitmap(bitmap, filesp[filesp.length - 1], "rt=o&path=" + namePath);
					}
					if (str != null) {
						if (!"".equals(str)) {
							uploadURI = (UploadURI) JSONSerializer.getInstance().DeSerialize(str, UploadURI.class);
						}
					}
				}
			} catch (Exception e) {

			}
		}

		return uploadURI;
	}

	/**
	 * 根据路径得到压缩后的bitmap对象
	 * 
	 * @param path
	 * @param WIDTH
	 * @param HIGHT
	 * @return
	 */
	public static Bitmap getBitmagByFile(String path, int WIDTH, int HIGHT) {
		// Returns null for a null, empty, missing or non-file path. If a later step throws, the
		// method returns the bitmap from the last step that finished.
		Bitmap bitmap =null;
		
		try {
			if (path == null)
				return null;
			if ("".equals(path))
				return null;

			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			if (!file.isFile()) {
				return null;
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first decode only fills outWidth and outHeight without allocating pixels, which
			// calculateInSampleSize needs.
			opts.inJustDecodeBounds = true;

			bitmap = BitmapFactory.decodeFile(path, opts);

			// 计算图片缩放比例
			opts.inSampleSize = calculateInSampleSize(opts, WIDTH, HIGHT);

			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, opts);

			bitmap = changeBitmapWH(bitmap, WIDTH, HIGHT);
			bitmap = compressImage(bitmap);

		} catch (Exception e) {

		}

		return bitmap;
	}

	/**
	 * 从新设置图片的大小
	 * 
	 * @param bitmap
	 * @param newW
	 * @param newH
	 * @return
	 */
	private static Bitmap changeBitmapWH(Bitmap bitmap, int newW, int newH) {
		// 获取图片原始的宽与高
		int Width = bitmap.getWidth();
		int Height = bitmap.getHeight();

		// Width and height scale independently, so the output is exactly newW by newH and the
		// aspect ratio is not kept; e.g. 600 by 800 into 480 by 854 scales by 0.8 and about 1.07.
		float scaleW = ((float) newW * 1) / Width;
		float scaleH = ((float) newH * 1) / Height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleW, scaleH);

		return Bitmap.createBitmap(bitmap, 0, 0, Width, Height, matrix, true);
	}

	/**
	 * 质量压缩，剩余大小为300kb之内
	 * 
	 * @param image
	 * @return
	 */
	private static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		// The first pass uses quality 50. While the result is over the limit it is redone from 60,
		// dropping 20 each round. The check uses integer kilobytes, so up to 308223 bytes still
		// passes.
		int i = 60;
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, i, baos);// 这里压缩i%，把压缩后的数据存放到baos中
			i -= 20;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The returned bitmap is decoded back from the JPEG bytes, so it carries the compression
		// loss.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * 获取压缩的倍数
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 when the image already fits the box on both sides.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			// Example: 3000 by 4000 against 480 by 854 gives widthRatio round(6.25)=6 and
			// heightRatio round(4.68)=5, so the smaller, 5, is used.
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Parses a JSON array such as the batch upload reports; null or empty input gives null.
	 */
	public static UploadURI[] string2UploadURIs(String arr) {
		if (arr != null) {
			if (!arr.isEmpty()) {
				return (UploadURI[]) JSONSerializer.getInstance().DeSerialize(arr, UploadURI[].class);
			}
		}
		return null;
	}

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
	 */
	public static String getDownLoadUrl(UploadURI uploadURI) {
		
		if(uploadURI == null){
			return null;
		}
		// The address joins the server URL, LEAP, Download, the named path and the file name with
		// the platform separator.
		return Global.getInstance().getServerUrl() + "LEAP" + File.separator + "Download" + File.separator + uploadURI.getNameedPath() + File.separator + uploadURI.getName();
	}
}
