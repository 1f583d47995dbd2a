/*
 * Camera form that hands captured photos back to a web page. It registers itself as its own
 * capture listener and reads capture options from a parameter bean. When capturing finishes,
 * callbacks are enabled and a web view is set, it writes each bitmap to a file under the app
 * directory's Camera folder. It then reads each file back as Base64 and sends the paths and data
 * in one JSON event to window.handleMNEvent. The chosen format and quality are kept here as well
 * as passed to the base class, so saved files use the capture settings.
 */
package com.quarador.android.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.IWebView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class LWebServiceCamera2Form extends LCamera2Form implements
        ILCamera2FormListener {
	/**
	 * Page that receives the finish event; while it is null no callback is sent.
	 */
	private IWebView _webview = null;
	private Bitmap.CompressFormat _format = null;
	private int _quality = 100;
	/**
	 * Off by default, so captures produce no callback unless the parameter bean sets docallback.
	 */
	private boolean _docallback = false;
	private String _tag = null;
	public LWebServiceCamera2Form(Context context) {
		super(context);
		// The form is its own listener, so onLCamera2FormFinish below receives the captured
		// bitmaps.
		setListener(this);
	}
	
	/**
	 * Returns the absolute path of the written file, or null for a null bitmap or when any step
	 * throws.
	 */
	private String toFile(Bitmap bitmap) {
		try {
			if (bitmap != null) {
				File dir = new File(
						Environment.getExternalStorageDirectory().getPath(),
						FrameworkManager.getInstance().getAppdir()
								+ File.separator + "Camera" + File.separator);
				if (!dir.exists())
					dir.mkdirs();
				// A random UUID with its dashes stripped gives a 32-character hex name, so
				// successive files do not overwrite each other.
				String filename = UUID.randomUUID().toString().replace("-", "");
				String stuffix = ".png";
				// Only JPEG gets .jpg; a null format writes PNG data under .png, matching the
				// format passed to compress below.
				if (this._format != null) {
					if (Bitmap.CompressFormat.JPEG == this._format)
						stuffix = ".jpg";
				}
				File file = new File(dir, filename + stuffix);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					bitmap.compress(
							this._format == null ? Bitmap.CompressFormat.PNG
									: this._format, _quality, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				if (file != null)
					return file.getAbsolutePath();
			}
		} catch (Exception ex) {

		} finally {

		}
		return null;
	}

	/**
	 * Reads the whole file in 1024-byte chunks and encodes it with Base64.DEFAULT, which wraps
	 * lines; returns null for an empty path or on a read error.
	 */
	private String getBase64(String filepath) {
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			if (!TextUtils.isEmpty(filepath)) {
				fis = new FileInputStream(filepath);
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int size = 0;
				while ((size = fis.read(buf)) != -1)
					bos.write(buf, 0, size);
				return Base64.encodeToString(bos.toByteArray(),
						Base64.DEFAULT);
			}
		} catch (Exception ex) {

		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
				}
		}
		return null;
	}
	
	/**
	 * Looks up the MediaStore image row whose DATA column equals the path and returns the path
	 * part of its content URI, so id 42 gives /external/images/media/42. If no row matches but the
	 * file exists, it inserts a new row and returns that URI's path; otherwise it returns null.
	 */
	private String getContentPath(String path){
		try {
			if (!TextUtils.isEmpty(path)){
				Cursor cursor=getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.ImageColumns.DATA+ "=? ",new String[] { path }, null);
				if (cursor != null && cursor.moveToFirst()){
					Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					Uri uri=Uri.withAppendedPath(baseUri, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
					if (uri != null){
						return uri.getPath();
					}
				}else {
					File f = new File(path);
					if (f.exists() && f.isFile()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						Uri uri=getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						if (uri != null){
							return uri.getPath();
						}
					}
				}
			}
		} catch (Exception ex) {

		} finally {

		}
		return null;
	}
	
	private void initParams(EntityBean bean){
		try{
			if(bean != null){
				// A lensfacing of 0 selects the back camera; any other number selects the front
				// one.
				if(bean.containsKey("lensfacing")){
					if(bean.getInt("lensfacing") == 0)
						setCamera(CameraInfo.CAMERA_FACING_BACK);
					else 
						setCamera(CameraInfo.CAMERA_FACING_FRONT);
				}
				if(bean.containsKey("max"))
					setMaxNumber(bean.getInt("max"));
				if(bean.containsKey("format")){
					// Matched case-insensitively, and other values leave the format unchanged; the
					// assignment also updates the field that toFile uses.
					if("jpeg".equals(bean.getString("format").toLowerCase(Locale.getDefault())))
						setFormat(_format = Bitmap.CompressFormat.JPEG);
					else if("png".equals(bean.getString("format").toLowerCase(Locale.getDefault())))
						setFormat(_format = Bitmap.CompressFormat.PNG);
				}
				if(bean.containsKey("quality"))
					if(bean.getInt("quality") > 0 && 100 > bean.getInt("quality"))
						setQuality(_quality = bean.getInt("quality"));
				if(bean.containsKey("imagesize"))
					if(0.0 < bean.getDouble("imagesize"))
						setImageSize(bean.getDouble("imagesize"));
				if(bean.containsKey("docallback"))
					_docallback = bean.getBoolean("docallback", false);
				if(bean.containsKey("tag"))
					_tag = bean.getString("tag");
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	public void setWebView(IWebView webview) {
		this._webview = webview;
	}

	@Override
	public void setParameter(EntityBean item) {
		initParams(item);
	}
	@Override
	public void onLCamera2FormTakePicture(Bitmap bitmap) {

	}

	@Override
	public void onLCamera2FormFinish(final List<Bitmap> bitmaps) {
		try{
			if(_docallback && _webview != null){
				if(bitmaps != null && bitmaps.size() > 0){
					EntityBean eb = new EntityBean();
					eb.put("sponsor", "lweb");
					eb.put("module", "sys");
					eb.put("service", "callCamera2");
					eb.put("tag", _tag);
					// Indexes follow the bitmap list: a null bitmap leaves a null entry, and a
					// failed write leaves an empty bean.
					EntityBean[] ebs = new EntityBean[bitmaps.size()];
					for(int i = 0; i < bitmaps.size(); i++){
						if(bitmaps.get(i) != null){
							ebs[i] = new EntityBean();
							if(ebs[i] != null){
								String temp = toFile(bitmaps.get(i));
								if(!TextUtils.isEmpty(temp)){
									ebs[i].put("file", temp);
									ebs[i].put("base64", getBase64(temp));
								}
							}
							// Each bitmap is recycled once it is written, so the list's bitmaps
							// cannot be drawn after this call.
							if(!bitmaps.get(i).isRecycled()){
								bitmaps.get(i).recycle();
							}
						}
					}
					// The array is serialized to a string first, so result holds JSON text nested
					// inside the outer JSON object.
					eb.put("result",  JSONSerializer.getInstance().Serialize(ebs));
					String json = JSONSerializer.getInstance().Serialize(eb);
					String script = "javascript:window.handleMNEvent(" + json + ")";
					_webview.evaluateJavascript(script, new ValueCallback<String>() {

						@Override
						public void onReceiveValue(String value) {
							
						}
					});
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}

}
