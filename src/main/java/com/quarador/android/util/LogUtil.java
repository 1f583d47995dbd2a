/*
 * Appends timestamped lines to a log file on external storage. The directory and file name start
 * from defaults that init can replace. write quietly does nothing when storage is not mounted or
 * when any step throws.
 */
package com.quarador.android.util;

import android.os.Environment;

import com.quarador.android.FrameworkManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输出日志到文件中
 */
public class LogUtil {

	private static String logDir = FrameworkManager.getInstance().getAppdir() + File.separator + "system";
	private static String logFileName = "Log.txt";

	/**
	 * A null or empty argument keeps the current value, so init(null, "x.txt") changes only the
	 * file name.
	 */
	public static void init(String logdir, String logfilename) {

		if (logdir != null && !"".equals(logdir)) {
			logDir = logdir;
		}

		if (logfilename != null && !"".equals(logfilename)) {
			logFileName = logfilename;
		}
	}

	public static void write(String msg) {
		try {
			if (logDir == null || "".equals(logDir))
				return;

			if (logFileName == null || "".equals(logFileName))
				return;

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				File path = new File(Environment.getExternalStorageDirectory(), logDir);
				if (!path.exists()) {
					path.mkdirs();
				}

				File file = new File(Environment.getExternalStorageDirectory(), logDir + File.separator + logFileName);
				if (!file.exists()) {
					file.createNewFile();
				}

				// Once the log passes 4096000 bytes it is deleted and started again empty, so only
				// recent lines are kept.
				if (file.length() > 4096000) {
					file.delete();
					file.createNewFile();
				}

				if (file.exists()) {
					RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String datetime = sdf.format(new Date());
						// Each line is the formatted time, a space, the message and CRLF, encoded
						// as UTF-8. Seeking to the current length before writing makes the write
						// an append.
						byte[] bytes = (datetime + " " + msg + "\r\n").getBytes("utf-8");
						long filelength = file.length();
						randomFile.seek(filelength);
						randomFile.write(bytes);
					} finally {
						randomFile.close();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
