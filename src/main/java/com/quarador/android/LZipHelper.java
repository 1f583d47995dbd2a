package com.quarador.android;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ZIP压缩/解压帮助类
 */
public class LZipHelper
{
	/**
	 * 压缩的条目(文件或文件夹)--入口
	 * 
	 * @param f
	 * @param zos
	 * @param baseDir
	 */
	private void addEntry(File f, ZipOutputStream zos, String baseDir)
	{
		if (f.isDirectory())
		{
			addDirectory(f, zos, baseDir);
		}
		else
		{
			addFile(f, zos, baseDir);
		}
	}

	/**
	 * 添加文件夹
	 * 
	 * @param dir
	 * @param zos
	 * @param baseDir
	 */
	private void addDirectory(File dir, ZipOutputStream zos, String baseDir)
	{
		try
		{
			if (dir == null || !dir.exists() || !dir.isDirectory() || zos == null)
				return;

			File[] files = dir.listFiles();
			if (files == null)
				return;

			if (1 > files.length)
			{ // 1.空目录处理
				ZipEntry ze = new ZipEntry((baseDir == null ? "" : baseDir) + dir.getName() + File.separator);
				zos.putNextEntry(ze);
				zos.closeEntry();
			}
			else
			{ // 2.逐个处理子项
				for (File f : files)
				{
					String filepath = "";
					if (baseDir != null)
						filepath = baseDir + dir.getName() + File.separator;
					addEntry(f, zos, filepath);
				}
			}
		}
		catch (Exception error)
		{
		}
		finally
		{
		}
	}

	/**
	 * 添加文件
	 * 
	 * @param f
	 * @param zos
	 * @param baseDir
	 */
	private void addFile(File f, ZipOutputStream zos, String baseDir)
	{
		byte data[] = new byte[1024];
		try
		{
			if (f == null || !f.exists() || !f.isFile() || zos == null)
				return;

			ZipEntry ze = new ZipEntry((baseDir == null ? "" : baseDir) + f.getName());
			zos.putNextEntry(ze);

			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));

			while (true)
			{
				int count = bis.read(data, 0, 1024);
				if (-1 == count)
					break;
				zos.write(data, 0, count);
			}

			bis.close();

			if (FrameworkManager.getInstance().getDebug())
				LogHelper.getInstance().i(this.getClass(), "zip file " + f.getAbsolutePath() + " ok");

			zos.closeEntry();
		}
		catch (Exception error)
		{
		}
		finally
		{
		}
	}

	/**
	 * 压缩
	 * 
	 * @param src
	 *            需要压缩的文件夹或文件
	 * @param dest
	 *            目的压缩文件（zip或jar等）
	 */
	public void zip(File src, File dest)
	{
		try
		{
			if (src == null || dest == null)
				return;

			CheckedOutputStream csum = new CheckedOutputStream(new FileOutputStream(dest), new CRC32());
			ZipOutputStream zos = new ZipOutputStream(csum);

			addEntry(src, zos, null);
			zos.flush();
			zos.close();
		}
		catch (Exception error)
		{
		}
		finally
		{
		}
	}

	/**
	 * 压缩
	 * 
	 * @param src
	 *            需要压缩的文件夹或文件
	 * @param dest
	 *            目的压缩文件（zip或jar等）
	 */
	public void zip(List<File> src, File dest)
	{
		try
		{
			if (src == null || src.size() <= 0 || dest == null)
				return;

			CheckedOutputStream csum = new CheckedOutputStream(new FileOutputStream(dest), new CRC32());
			ZipOutputStream zos = new ZipOutputStream(csum);

			for (int i = 0; i < src.size(); ++i)
				addEntry(src.get(i), zos, null);

			zos.flush();
			zos.close();
		}
		catch (Exception error)
		{
			LogHelper.getInstance().e(this.getClass(), "zip file error" + Log.getStackTraceString(error));
		}
		finally
		{
		}
	}

	/**
	 * 压缩
	 * 
	 * @param src
	 *            需要压缩的文件夹或文件
	 * @param dest
	 *            目的压缩文件（zip或jar等）
	 */
	public void zip(File[] src, File dest)
	{
		try
		{
			if (src == null || src.length <= 0 || dest == null)
				return;

			CheckedOutputStream csum = new CheckedOutputStream(new FileOutputStream(dest), new CRC32());
			ZipOutputStream zos = new ZipOutputStream(csum);

			for (int i = 0; i < src.length; ++i)
				addEntry(src[i], zos, null);

			zos.flush();
			zos.close();
		}
		catch (Exception error)
		{
		}
		finally
		{
		}
	}

	/**
	 * 压缩
	 * 
	 * @param f1
	 * @param f2
	 */
	public void zip(String f1, String f2)
	{
		try
		{
			if (!TextUtils.isEmpty(f1) && !TextUtils.isEmpty(f2))
				zip(new File(f1), new File(f2));
		}
		catch (Exception error)
		{
		}
		finally
		{
		}
	}

	/**
	 * 解压缩
	 * 
	 * @param f1
	 * @param f2
	 * @return
	 */
	public boolean unzip(String f1, String f2)
	{
		try
		{
			if (!TextUtils.isEmpty(f1) && !TextUtils.isEmpty(f2))
				return unzip(new File(f1), new File(f2));
		}
		catch (Exception error)
		{
		}
		finally
		{
		}

		return false;
	}

	/**
	 * 解压引擎
	 * 
	 * @param src
	 *            zip格式的压缩包
	 * @param dir
	 *            需要创建的对应的文件夹
	 */
	@SuppressWarnings("unchecked")
	public boolean unzip(File src, File dir)
	{
		boolean bsuccess = false;
		byte data[] = new byte[1024];
		try
		{
			if (src == null || !src.exists() || !src.isFile() || dir == null)
				return bsuccess;

			if (!dir.exists() || !dir.isDirectory())
				dir.mkdirs();

			ZipFile zFile = new ZipFile(src);
			Enumeration<ZipEntry> enums = (Enumeration<ZipEntry>) zFile.entries();
			if (enums != null)
			{
				while (enums.hasMoreElements())
				{
					ZipEntry ze = enums.nextElement();
					if (ze == null)
						continue;
					if (ze.isDirectory())
					{
						File fTmp = new File(dir.getAbsolutePath(), ze.getName().startsWith("../") ? ze.getName().replaceAll("\\../", "") : ze.getName());
						if (!isInsideDir(dir, fTmp))
							continue;
						fTmp.mkdirs();
						continue;
					}

					File fTmp = new File(dir.getAbsolutePath(), ze.getName().startsWith("../") ? ze.getName().replaceAll("\\../", "") : ze.getName());
					if (!isInsideDir(dir, fTmp))
						continue;

					BufferedInputStream bi = new BufferedInputStream(zFile.getInputStream(ze));

					File fParent = fTmp.getParentFile();
					if (fParent != null && !fParent.exists())
						fParent.mkdirs(); // zip 内不是所有目录

					FileOutputStream fo = new FileOutputStream(fTmp);
					BufferedOutputStream bo = new BufferedOutputStream(fo, 1024);

					while (true)
					{
						int count = bi.read(data, 0, 1024);
						if (-1 == count)
							break;
						fo.write(data, 0, count);
					}

					bo.flush();
					bo.close();

					if (FrameworkManager.getInstance().getDebug())
						LogHelper.getInstance().i(this.getClass(), "unzip file " + fTmp.getAbsolutePath() + " ok");

					bi.close();
				}
			}

			zFile.close();
			bsuccess = true;
		}
		catch (Exception error)
		{
			LogHelper.getInstance().e(this.getClass(), "unzip file error " + Log.getStackTraceString(error));
		}
		finally
		{
		}

		return bsuccess;
	}

	private boolean isInsideDir(File dir, File f) throws IOException
	{
		String basePath = dir.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/** 单实例 */
	private static LZipHelper instance = null;

	public static synchronized LZipHelper getInstance()
	{
		if (instance == null)
			instance = new LZipHelper();

		return instance;
	}
}
