package com.quarador.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.table.TableUtils;
import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LInitHelper;
import com.quarador.android.database.table.LCodeType;
import com.quarador.android.database.table.LCodeValue;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.MarkCache;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.database.table.sysUserTableInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The framework's tables as LInitHelper.createTable makes and upgrades them at every start, and
 * the tables that callers query but nothing created before.
 */
@RunWith(RobolectricTestRunner.class)
public class LDBHelperTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void freshDatabase() {
		FrameworkHarness.freshDatabase(c);
	}

	private void version(Class<?> table, int v) {
		sysUserTableInfo info = new sysUserTableInfo();
		info.setTableName(table.getName());
		info.setTableVersion(v);
		LDBHelper.create(c, sysUserTableInfo.class, info);
	}

	@Test
	public void tablesOfAnOldInstallAreUpgradedOnceKeepingTheirRows() throws Exception {
		SQLiteDatabase db = LDBHelper.getDatabase(c);
		db.execSQL("CREATE TABLE `LoginUserInfo` (`id` VARCHAR, `userName` VARCHAR, `passWord` VARCHAR, `autoLogin` INTEGER,"
				+ " `lockPassword` INTEGER, `creattime` VARCHAR, PRIMARY KEY (`id`))");
		db.execSQL("INSERT INTO `LoginUserInfo` VALUES ('u1', 'test01', 'pw', 1, 1, '2024-06-01 08:00:00.000000')");
		db.execSQL("CREATE TABLE `moduleTable` (`id` VARCHAR, `name` VARCHAR, `type` INTEGER, `filepath` VARCHAR, `url` VARCHAR,"
				+ " `vercode` VARCHAR, `redownloadtype` INTEGER, `versionnumber` INTEGER, `creattime` VARCHAR, `other` VARCHAR,"
				+ " `intother` INTEGER, `floatother` FLOAT, PRIMARY KEY (`id`))");
		db.execSQL("INSERT INTO `moduleTable` (`id`, `name`, `type`, `floatother`) VALUES ('m1', 'menu', 0, 1)");
		TableUtils.createTableIfNotExists(LDBHelper.GetConnectionSource(c), sysUserTableInfo.class);
		version(LoginUserInfo.class, 1);
		version(moduleTable.class, 1);

		LInitHelper.getInstance().init(c);
		LInitHelper.getInstance().createTable();
		LInitHelper.getInstance().createTable();

		assertEquals(6, LDBHelper.getTableVision(c, LoginUserInfo.class));
		assertEquals(5, LDBHelper.getTableVision(c, moduleTable.class));
		assertEquals(1, LDBHelper.queryForEq(c, sysUserTableInfo.class, "tableName", LoginUserInfo.class.getName()).size());

		LoginUserInfo user = LDBHelper.queryForId(c, LoginUserInfo.class, "u1");
		assertEquals("test01", user.getUserName());
		assertEquals(1, user.getAutoLogin());
		user.setUserinfo("{}");
		user.setVerifytime(new Date(0));
		user.setLoginType(2);
		LDBHelper.update(c, LoginUserInfo.class, user);
		user = LDBHelper.queryForId(c, LoginUserInfo.class, "u1");
		assertEquals("{}", user.getUserinfo());
		assertEquals(2, user.getLoginType());
		assertEquals(new Date(0), user.getVerifytime());

		moduleTable module = LDBHelper.queryForId(c, moduleTable.class, "m1");
		assertEquals(1.0f, module.getFloatother(), 0);
		module.setLibpath("/lib.so");
		module.setShowname("菜单");
		LDBHelper.update(c, moduleTable.class, module);
		assertEquals("/lib.so", LDBHelper.queryForId(c, moduleTable.class, "m1").getLibpath());
	}

	@Test
	public void tablesOnlyQueriedElsewhereAreCreatedAtStart() throws Exception {
		LInitHelper.getInstance().init(c);
		LInitHelper.getInstance().createTable();
		assertEquals(1, LDBHelper.getTableVision(c, LoginFace.class));
		assertEquals(1, LDBHelper.getTableVision(c, LDownloadFileProgressViewTable.class));

		long day = 24L * 60 * 60 * 1000;
		Date now = new Date();
		String[][] caches = {{"old", "1"}, {"new", "1"}, {"image", "2"}};
		for (String[] m : caches) {
			MarkCache cache = new MarkCache();
			cache.setId(m[0]);
			cache.setType(Integer.parseInt(m[1]));
			cache.setCreattime("new".equals(m[0]) ? now : new Date(now.getTime() - 2 * day));
			LDBHelper.create(c, MarkCache.class, cache);
		}
		FrameworkManager.getInstance().cleanLInputViewCache(c, new Date(now.getTime() - day));
		assertNull(LDBHelper.queryForId(c, MarkCache.class, "old"));
		assertNotNull(LDBHelper.queryForId(c, MarkCache.class, "new"));
		assertNotNull(LDBHelper.queryForId(c, MarkCache.class, "image"));

		LCodeType type = new LCodeType();
		type.setId("t1");
		type.setName("jqlx");
		LDBHelper.create(c, LCodeType.class, type);
		LCodeValue value = new LCodeValue();
		value.setId("v1");
		value.setCodeTypeId("t1");
		LDBHelper.create(c, LCodeValue.class, value);
		FrameworkManager.getInstance().cleanCodeType(c, "jqlx");
		assertEquals(0, LDBHelper.queryForAll(c, LCodeType.class).size());
		assertEquals(0, LDBHelper.queryForAll(c, LCodeValue.class).size());
	}
}
