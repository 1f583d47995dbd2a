/*
 * Writes data to storage. saveBitmap encodes a Bitmap as JPEG at quality 90 into a file at the
 * external storage root. byteToFile writes a byte array into a folder it creates on demand and
 * reports the outcome as an int code.
 */
package com.quarador.android.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Returns what compress reports, or false when opening or closing the file throws; name is
	 * taken relative to the external storage root.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String name) {
		try {
			File f = new File(Environment.getExternalStorageDirectory(), name);
			
			FileOutputStream fileOutputStream = new FileOutputStream(f);														
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			fileOutputStream.close();
			return saved;
		}
		catch (IOException e) {
			e.printStackTrace();
		}  
		
		return false;		
	}

	/**
	 * Returns -1 when the folder is missing and cannot be created, 1 after the write, and 0 if any
	 * step throws; both streams are closed in finally either way.
	 */
	public static int byteToFile(byte[] bytes, String folder, String filename) {
		FileOutputStream fs = null;
		BufferedOutputStream output = null;
		try {
			File path = new File(folder);
			if (!path.exists()) {
				if (!path.mkdirs()) {
					return -1;
				}
			}
			File file = new File(folder + File.separator + filename);
			fs = new FileOutputStream(file);
			output = new BufferedOutputStream(fs);
			output.write(bytes);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
