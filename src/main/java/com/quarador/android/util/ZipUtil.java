/*
 * Packs a file or directory tree into a zip archive, extracts archives into a directory, and gzips
 * strings into a byte-preserving text form. zipDirOrFile opens the output and passes it to zip,
 * which dispatches to zipdir or zipfile. zipdir recurses back into zip with a growing entry
 * prefix. Extraction resolves each entry under the target directory and checks it with isInsideDir
 * before writing. Most failures are swallowed, so callers see only a boolean, a null or nothing.
 */
package com.quarador.android.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * 压缩文件或目录
	 * 
	 * @param src
	 *            原目录
	 * @param dest
	 *            压缩文件
	 */
	public static void zipDirOrFile(String src, String dest) {
		zipDirOrFile(new File(src), new File(dest));
	}

	/**
	 * Errors are only printed; the caller gets no signal, and a partly written archive may remain
	 * at dest.
	 */
	public static void zipDirOrFile(File src, File dest) {
		if (src == null || dest == null) {
			return;
		}

		CheckedOutputStream cos = null;
		try {
			cos = new CheckedOutputStream(new FileOutputStream(dest), new CRC32());
			ZipOutputStream zos = new ZipOutputStream(cos);
			// A null prefix marks the top level: a directory adds its contents without its own
			// name, and a single file is stored under its name alone.
			zip(src, zos, null);
			zos.flush();
			zos.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			if (cos != null) {
				try {
					cos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static void zip(File src, ZipOutputStream zos, String prefix) {
		if (src.isDirectory()) {
			zipdir(src, zos, prefix);
		} else
			zipfile(src, zos, prefix);
	}

	private static void zipdir(File src, ZipOutputStream zos, String prefix) {
		try {
			if (src == null)
				return;
			if (!src.exists())
				return;
			if (!src.isDirectory())
				return;
			if (zos == null)
				return;

			File[] srcs = src.listFiles();
			if (srcs == null)
				return;

			// An empty directory gets an entry ending in the separator so it is kept in the
			// archive, e.g. prefix "sub/" and name "empty" give "sub/empty/".
			if (1 > srcs.length) {
				ZipEntry zipEntry = new ZipEntry((prefix == null ? "" : prefix) + src.getName() + File.separator);
				zos.putNextEntry(zipEntry);
				zos.closeEntry();
			}
			// 顶层目录（prefix为null）的子项不带目录名前缀
			String childPrefix = "";
			for (int i = 0; i < srcs.length; i++) {

				// Example: zipping photos, which holds a.jpg and sub/b.jpg, yields entries a.jpg
				// and sub/b.jpg, since the children of sub get prefix "" + "sub" + separator.
				if (prefix != null)
					childPrefix = prefix + src.getName() + File.separator;

				zip(srcs[i], zos, childPrefix);
			}
		} catch (Exception e) {

		}
	}

	private static void zipfile(File src, ZipOutputStream zos, String prefix) {
		byte[] buff = new byte[1024];
		int readlen = -1;
		BufferedInputStream bis = null;
		try {
			if (src == null)
				return;
			if (!src.exists())
				return;
			if (!src.isFile())
				return;
			if (zos == null)
				return;

			// The entry name is the prefix plus the file name; the content is copied in 1024-byte
			// chunks.
			ZipEntry zipEntry = new ZipEntry((prefix == null ? "" : prefix) + src.getName());
			zos.putNextEntry(zipEntry);
			bis = new BufferedInputStream(new FileInputStream(src));

			while (-1 != (readlen = bis.read(buff, 0, buff.length))) {
				zos.write(buff, 0, readlen);
			}
			bis.close();
			zos.closeEntry();

		} catch (Exception e) {

		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * 解压缩
	 * 
	 * @param zipfile
	 * @param dirPath
	 */
	public static boolean unZipFile(File zipfile, File dirPath) {
		// Returns true only when every entry was handled. Any exception returns false and leaves
		// files already extracted in place. Entries that resolve outside the target directory are
		// skipped without failing.
		boolean result = false;
		byte[] buff = new byte[1024];
		ZipFile zf = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			if (zipfile == null)
				return false;
			if (!zipfile.exists())
				return false;
			if (!zipfile.isFile())
				return false;
			if (dirPath == null)
				return false;
			if (!dirPath.exists() || !dirPath.isDirectory()) {
				dirPath.mkdirs();
			}

			zf = new ZipFile(zipfile);
			Enumeration<?> entries = zf.entries();

			ZipEntry ze = null;
			bis = null;
			fos = null;
			bos = null;
			File parentFile = null;

			while (entries != null && entries.hasMoreElements()) {
				ze = (ZipEntry) entries.nextElement();
				if (ze == null)
					continue;

				if (ze.isDirectory()) {
					// 条目名以../开头时去掉其中的../
					File entryDir = new File(dirPath.getAbsolutePath(), ze.getName().startsWith("../") ? ze.getName().replaceAll("\\.\\./", "") : ze.getName());
					// The canonical check also catches ".." further inside a name, e.g.
					// "a/../../x", which the prefix stripping leaves untouched.
					if (!isInsideDir(dirPath, entryDir))
						continue;
					entryDir.mkdirs();
				} else {
					// 条目名以../开头时去掉其中的../
					File realFile = new File(dirPath.getAbsolutePath(), ze.getName().startsWith("../") ? ze.getName().replaceAll("\\.\\./", "") : ze.getName());
					if (!isInsideDir(dirPath, realFile))
						continue;
					bis = new BufferedInputStream(zf.getInputStream(ze));
					parentFile = realFile.getParentFile();
					// Parent folders are created because a file entry can come before, or without,
					// its directory entry.
					if (parentFile != null && !parentFile.exists()) {
						parentFile.mkdirs();
					}

					fos = new FileOutputStream(realFile);
					bos = new BufferedOutputStream(fos, 1024);

					int readlen = -1;
					while (-1 != (readlen = bis.read(buff, 0, buff.length))) {
						fos.write(buff, 0, readlen);
					}

					bos.flush();
					bos.close();
					bis.close();
				}
			}

			zf.close();
			result = true;
		} catch (Exception e) {
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ignored) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator keeps a sibling such as
	 * /data/out2 from matching the base /data/out.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Null or empty path strings return false without touching the disk.
	 */
	public static boolean unZipFile(String zipfilepath, String dirPath) {

		boolean result = false;

		try {

			if (!TextUtils.isEmpty(zipfilepath) && !TextUtils.isEmpty(dirPath)) {
				return unZipFile(new File(zipfilepath), new File(dirPath));
			}

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Gzips the bytes in the default charset and maps each compressed byte to one ISO-8859-1 char,
	 * so the text holds the exact bytes. Null or empty input comes back unchanged, and any
	 * exception gives null.
	 */
	public static String compressString(String s) {
		try {
			if (s == null || s.length() == 0) {
				return s;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(s.getBytes());
			gzip.close();

			return out.toString("ISO-8859-1");
		} catch (Exception ex) {
			return null;
		}
	}

	public static String unCompressString(String s) {

		try {
			if (s == null || s.length() == 0) {
				return s;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reverses compressString: ISO-8859-1 restores the exact gzip bytes, and the inflated
			// bytes are decoded with the default charset used on the way in.
			ByteArrayInputStream in = new ByteArrayInputStream(s.getBytes("ISO-8859-1"));
			GZIPInputStream gunzip = new GZIPInputStream(in);

			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}

			return out.toString();
		} catch (Exception ex) {
			return null;
		}
	}
}
