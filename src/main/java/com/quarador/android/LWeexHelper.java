package com.quarador.android;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LWeexHelper
{
	private static LWeexHelper instance = null;

	private Context context = null;
	private final String weexDir = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system"
			+ File.separator + "weexs" + File.separator;

	public void init(Context context)
	{
		this.context = context;
	}

	/**
	 * 返回模块及其基础模块中 weex 类型(5)模块的文件路径
	 */
	public List<String> getFiles(String moduleName)
	{
		try
		{
			if (context != null && !TextUtils.isEmpty(moduleName))
			{
				moduleInstallTable table = FrameworkManager.getInstance().getModuleInstallTable(context, moduleName, FrameworkManager.getInstance().getUserName());
				if (table != null)
				{
					String alltablenames = table.getMainmodulename();
					if (!TextUtils.isEmpty(table.getBasemodulename()))
						alltablenames += "|" + table.getBasemodulename();
					if (!TextUtils.isEmpty(alltablenames))
					{
						String[] tablenames = alltablenames.split("\\|");
						if (tablenames != null && tablenames.length > 0)
						{
							QueryBuilder<moduleTable, String> qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
							if (qb != null)
							{
								qb.where().in("name", Arrays.asList(tablenames));

								List<moduleTable> modules = LDBHelper.query(context, moduleTable.class, qb.prepare());
								if (modules != null)
								{
									List<String> files = null;
									for (int i = 0; i < modules.size(); ++i)
									{
										if (5 == modules.get(i).getType())
										{
											if (files == null)
												files = new ArrayList<String>();
											if (files != null)
											{
												files.add(weexDir + modules.get(i).getName());
											}
										}
									}

									return files;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception error)
		{
		}
		finally
		{
		}

		return null;
	}

	public static synchronized LWeexHelper getInstance()
	{
		if (instance == null)
			instance = new LWeexHelper();
		return instance;
	}
}
