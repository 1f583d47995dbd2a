package com.quarador.android.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * Password strength reminder after login. check() reads the logged-in user's stored password
 * (LoginUserInfo, DES-encrypted) and, when it is weak (fewer than 8 characters, or not both
 * letters and digits), tells the user to change it.
 */
public class LPasswordHelper
{
	private static LPasswordHelper instance = null;

	private static final int MIN_LENGTH = 8;

	public static synchronized LPasswordHelper getInstance()
	{
		if (null == instance)
		{
			instance = new LPasswordHelper();
		}
		return instance;
	}

	public void check(Activity activity)
	{
		try
		{
			String userName = FrameworkManager.getInstance().getUserName();
			if (null == activity || TextUtils.isEmpty(userName))
			{
				return;
			}
			QueryBuilder<LoginUserInfo, String> qb = LDBHelper.getQueryBuilder(activity, LoginUserInfo.class);
			if (null == qb)
			{
				return;
			}
			qb.where().eq("userName", userName);
			qb.orderBy("creattime", false);
			LoginUserInfo user = LDBHelper.queryForFirst(activity, LoginUserInfo.class, qb.prepare());
			if (null == user || TextUtils.isEmpty(user.getPassWord()))
			{
				return;
			}
			String pwd = FrameworkManager.getInstance().DESDeEncrypt(user.getPassWord());
			if (null != pwd && !isStrong(pwd))
			{
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("当前密码强度较弱（至少" + MIN_LENGTH + "位，且包含字母和数字），请尽快修改密码。")
						.setPositiveButton("确定", null)
						.show();
			}
		}
		catch (Exception e)
		{
		}
	}

	private static boolean isStrong(String pwd)
	{
		boolean letter = false;
		boolean digit = false;
		for (int i = 0; i < pwd.length(); i++)
		{
			char c = pwd.charAt(i);
			if (Character.isDigit(c))
			{
				digit = true;
			}
			else if (Character.isLetter(c))
			{
				letter = true;
			}
		}
		return pwd.length() >= MIN_LENGTH && letter && digit;
	}
}
