package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Module definitions (framework 2): synced at start from the server's definitions of the app's group;
 * a module with a newer version is downloaded when it is opened, MD5-checked (a file that fails is
 * refused and fetched again), and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LLoadHelperTest {
	private static final String JQXX = "com.quarador.mhjy.module.jqxx";

	@After
	public void stop() {
		AppHarness.stopServer();
	}

	private static moduleTable row() {
		return LModuleHelper.getInstance().getModuleTable(JQXX);
	}

	@Test
	public void aNewerModuleIsSyncedDownloadedCheckedAndOpened() throws Exception {
		Activity main = StartJobsHelper.startApp();
		assertTrue(AppHarness.waitFor(() -> row().getVersionnumber() == 2, 10000));
		assertEquals(1, row().getRedownloadtype());
		assertEquals(StartJobsHelper.url + "LEAP/Download/modules/" + JQXX + ".jar", row().getUrl());

		// The server's file no longer matches its definition's MD5: refused, not opened; the right one is.
		File hosted = new File("target/leap-data-" + StartJobsHelper.url.replaceAll(".*:(\\d+)/", "$1") + "/files/modules/" + JQXX + ".jar");
		hosted.getParentFile().mkdirs();
		Files.write(hosted.toPath(), "not the module".getBytes("UTF-8"));
		FrameworkManager.getInstance().LSMsgCall(-30, new String[] {JQXX});
		AppHarness.settle(5000);
		assertNull(AppHarness.text(main, "案件编号"));
		assertEquals(1, row().getRedownloadtype());
		assertTrue(hosted.delete());
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "案件编号") != null, 20000));
		moduleTable downloaded = row();
		assertEquals(0, downloaded.getRedownloadtype());
		assertTrue(downloaded.getFilepath().endsWith("/system/modules/" + JQXX + ".dex"));
		assertEquals("e9f278d08a091abb3cd73b4937345a6e", LEncryptHelper.getInstance().MD5Code(new File(downloaded.getFilepath())));
		assertNotNull(AppHarness.text(main, "警情信息"));
	}
}
