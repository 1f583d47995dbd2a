/*
 * Turns incoming share and push intents into IntentLoader jobs started through LPushLoaderHelper.
 * doIntent picks a handler by action and MIME type: plain-text sends, single or multiple image
 * sends, and view intents carrying push extras. The image handlers turn each stream Uri into a
 * filesystem path through resolvePath, which tries document-provider, content-query and
 * file-scheme branches and yields null when none matches. Share data goes through dispatchShare,
 * which packs type, texts and paths into an EntityBean only when FrameworkManager supplies both a
 * target resource name and class name. The singleton needs init(context) first, because every
 * content query returns null while context is null.
 */
package com.quarador.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;

import java.util.ArrayList;

/**
 * 处理分享与推送的 Intent
 * 
 */
public class LIntentHelper
{
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static LIntentHelper instance = null;
	/**
	 * Set only by init; until then every Uri lookup except a file-scheme Uri yields null.
	 */
	private Context context = null;

	/**
	 * 解析文件路径 uri:uri地址
	 */
	private String resolvePath(final Uri uri)
	{
		try
		{
			// A null Uri also takes this branch, so the ternary returns null without reaching the
			// provider lookups.
			if (uri == null || "file".equalsIgnoreCase(uri.getScheme()))
			{
				return (uri != null) ? uri.getPath() : null;
			}

			// DocumentsContract exists from API 19 (KitKat), so newer devices take the
			// provider-aware path and older ones only query the data column of the Uri itself.
			return (19 <= Build.VERSION.SDK_INT) ? resolveDocumentPath(uri) : queryPathFromUri(uri);

		} catch (Exception e)
		{

		}
		// Reached when a lookup throws; the exception is swallowed and the caller gets a null
		// path.
		return null;
	}

	/**
	 * 根据uri地址查询文件路径
	 * 
	 * @param uri
	 */
	private String queryPathFromUri(final Uri uri)
	{
		// 兼容低版本
		String[] dataFilter = new String[] { MediaStore.Images.Media.DATA };
		if (uri != null && context != null)
		{
			Cursor fileCursor = null;
			try
			{
				ContentResolver resolver = context.getContentResolver();
				// Projects only the DATA column and passes no selection, so the first row returned
				// for the Uri is the one read.
				fileCursor = resolver.query(uri, dataFilter, null, null, null);
				if (fileCursor != null && fileCursor.moveToFirst())
				{
					String filePath = fileCursor.getString(fileCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					fileCursor.close();
					return filePath;
				}
			} catch (Exception e)
			{

			}
			finally
			{
				// Closes the cursor on every exit, including when getColumnIndexOrThrow throws
				// because the provider has no DATA column.
				if (fileCursor != null)
					fileCursor.close();
			}
		}
		return null;
	}

	/**
	 * 处理返回文件路径
	 * 
	 * @param uri
	 */
	private String resolveDocumentPath(final Uri uri)
	{
		// Repeats the KitKat check made in resolvePath and guards the DocumentsContract calls.
		boolean state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		try
		{
			if (uri != null && context != null)
			{
				if (state && DocumentsContract.isDocumentUri(context, uri))
				{
					// Document ids here look like "primary:DCIM/a.jpg"; only the primary volume is
					// mapped, giving the external storage directory plus "/DCIM/a.jpg", and other
					// volumes end in null.
					if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
					{
						// ExternalStorageProvider
						String docId = DocumentsContract.getDocumentId(uri);
						String[] split = docId.split(":");
						String type = split[0];
						if ("primary".equalsIgnoreCase(type))
							return Environment.getExternalStorageDirectory() + "/" + split[1];
					} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
					{
						// DownloadsProvider
						String id = DocumentsContract.getDocumentId(uri);
						// An id such as "raw:/storage/x.pdf" already holds the path, so the
						// four-character prefix is stripped and the rest returned.
						if (id != null && id.startsWith("raw:"))
							return id.substring(4);
						// An id that is not all digits cannot be appended as a row id, so the
						// original Uri is queried instead.
						if (id == null || !TextUtils.isDigitsOnly(id))
							return queryDataPath(uri, null, null);
						Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
						return queryDataPath(contentUri, null, null);
					} else if ("com.android.providers.media.documents".equals(uri.getAuthority()))
					{
						// MediaProvider
						String docId = DocumentsContract.getDocumentId(uri);
						// Ids look like "image:1234": the part before the colon picks the media
						// table and the part after is matched against _id.
						String[] split = docId.split(":");
						String type = split[0];

						// Stays null for any prefix other than image, video or audio;
						// queryDataPath then returns null for the null Uri.
						Uri contentUri = null;
						if ("image".equals(type))
							contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						else if ("video".equals(type))
							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						else if ("audio".equals(type))
							contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

						final String selection = "_id=?";
						final String[] args = new String[] { split[1] };
						return queryDataPath(contentUri, selection, args);
					}
				} else if ("content".equalsIgnoreCase(uri.getScheme()))
				{
					// Content Uris that are not document Uris are queried directly for their _data
					// column.
					return queryDataPath(uri, null, null);
				} else if ("file".equalsIgnoreCase(uri.getScheme()))
					return uri.getPath();

			}
		} catch (Exception e)
		{

		}
		return null;
	}

	/**
	 * querypath
	 * 
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 */
	private String queryDataPath(final Uri uri, final String selection, final String[] selectionArgs)
	{
		// MediaStore.Images.Media.DATA is also "_data", so the projection and the index lookup
		// name the same column for every provider used here.
		final String column = "_data";
		final String[] proj = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try
		{
			if (uri != null && context != null)
			{
				// selection and selectionArgs may both be null, which applies no filter; only the
				// first row is read.
				cursor = context.getContentResolver().query(uri, proj, selection, selectionArgs, null);
				if (cursor != null && cursor.moveToFirst())
				{
					int column_index = cursor.getColumnIndexOrThrow(column);
					return cursor.getString(column_index);
				}
			}
		} catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	/**
	 * 处理传递过来的文本
	 * 
	 * @param intent
	 */
	private void handleSendText(final Intent intent)
	{
		try
		{
			if (intent != null)
			{
				String title = intent.getStringExtra(Intent.EXTRA_TITLE);
				String subtitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
				String content = intent.getStringExtra(Intent.EXTRA_TEXT);
				// Type 0 marks a text share; no file paths are passed.
				dispatchShare(0, title, subtitle, content, null);
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * 处理传递过来的图片
	 * 
	 * @param intent
	 */
	private void handleSendImage(final Intent intent)
	{
		try
		{
			if (intent != null)
			{
				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (imageUri != null)
				{
					// The path can be null when the Uri cannot be resolved; it is still passed as
					// a one-element array.
					String imagePath = resolvePath(imageUri);
					String title = intent.getStringExtra(Intent.EXTRA_TITLE);
					String subtitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
					String content = intent.getStringExtra(Intent.EXTRA_TEXT);
					// Type 1 marks a file share, the same code the multiple-file handler uses.
					dispatchShare(1, title, subtitle, content, new String[] { imagePath });
				}
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * 处理传递过来的多个文件 图片为主
	 * 
	 * @param intent
	 */
	private void handleSendMultiple(final Intent intent)
	{
		try
		{
			if (intent != null)
			{
				ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (imageUris != null)
				{
					// Paths keep the order of the Uris; a Uri that fails to resolve leaves a null
					// slot instead of shrinking the array.
					String[] paths = new String[imageUris.size()];
					for (int i = 0; i < imageUris.size(); i++)
					{
						Uri uri = imageUris.get(i);
						String path = resolvePath(uri);
						paths[i] = path;
					}
					String title = intent.getStringExtra(Intent.EXTRA_TITLE);
					String subtitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
					String content = intent.getStringExtra(Intent.EXTRA_TEXT);
					dispatchShare(1, title, subtitle, content, paths);
				}
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * 加载分享内容
	 * 
	 * @param title
	 * @param subtitle
	 * @param content
	 * @param fpaths
	 */
	private void dispatchShare(final int type, final String title, final String subtitle, final String content, final String[] fpaths)
	{
		try
		{
			// Target names come from FrameworkManager rather than from the intent, so every share
			// goes to the same configured target.
			String resname = FrameworkManager.getInstance().getShareResName();
			String clsname = FrameworkManager.getInstance().getShareClsName();
			if (FrameworkManager.getInstance().getDebug())
			{
				LogHelper.getInstance().i(getClass(),
						"share receve type:" + type + " resname:" + resname + " clsname:" + clsname + " title:" + title + " subtitle:"
								+ subtitle + " content:" + content);
			}
			// Without both names the share is dropped with no report to the caller.
			if (!TextUtils.isEmpty(resname) && !TextUtils.isEmpty(clsname))
			{
				// The keys type, title, subtitle, content and files form the loader parameters;
				// files is null for text shares.
				EntityBean params = new EntityBean();
				IntentLoader loader = new IntentLoader(context);
				params.put("type", type);
				params.put("title", title);
				params.put("subtitle", subtitle);
				params.put("content", content);
				params.put("files", fpaths);
				loader.setResname(resname);
				loader.setClsname(clsname);
				loader.setParams(params);
				LPushLoaderHelper.getInstance().start(loader);
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * 处理推送消息 Intent
	 * 
	 * @param intent
	 */
	private void handlePushIntent(final Intent intent)
	{
		try
		{
			if (FrameworkManager.getInstance().getDebug())
			{
				LogHelper.getInstance().i(getClass(),
						"Push receve type=" + intent.getIntExtra("type", 0) + " resname=" + intent.getStringExtra("resname") + " clsname="
								+ intent.getStringExtra("clsname") + " params=" + intent.getStringExtra("params"));
			}
			// Unlike shares, the target names and message id come from the intent extras; the
			// params extra is a serialized string that LSerializeHelper turns back into an
			// EntityBean.
			IntentLoader loader = new IntentLoader(context);
			loader.setMsgid(intent.getStringExtra("msgid"));
			loader.setResname(intent.getStringExtra("resname"));
			loader.setClsname(intent.getStringExtra("clsname"));
			LSerializeHelper helper = LSerializeHelper.getInstance();
			loader.setParams(helper.DeSerialize(intent.getStringExtra("params"), EntityBean.class));
			LPushLoaderHelper.getInstance().start(loader);
		} catch (Exception e)
		{

		}
	}

	/**
	 * 执行intent
	 * 
	 * @param intent
	 */
	public void doIntent(final Intent intent)
	{
		try
		{
			if (intent != null)
			{
				String type = intent.getType();
				String action = intent.getAction();
				if (Intent.ACTION_SEND.equals(action))
				{
					if ("text/plain".equals(type))
						this.handleSendText(intent);
					else if (type.startsWith("image/"))
						this.handleSendImage(intent);
				} else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
				{
					if (type.startsWith("image/"))
						this.handleSendMultiple(intent);
				} else if (Intent.ACTION_VIEW.equals(action))
				{
					// A VIEW intent counts as a push only when it carries both the "type" and
					// "clsname" extras.
					if (intent.hasExtra("type") && intent.hasExtra("clsname"))
						this.handlePushIntent(intent);
				}
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * Must run before doIntent so content lookups and loaders get a context.
	 */
	public void init(final Context context)
	{
		this.context = context;
	}

	/**
	 * Synchronized lazy creation; the new instance has a null context until init is called.
	 */
	public static synchronized LIntentHelper getInstance()
	{
		if (instance == null)
		{
			instance = new LIntentHelper();
		}
		return instance;
	}

}
