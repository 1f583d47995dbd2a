package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarador.android.database.table.moduleTable;
import com.quarador.mhjy.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/**
 * Module definitions: synced at start from the server's definitions of the app's group;
 * a module with a newer version is downloaded when a module using it is opened, MD5-checked (a file
 * that fails is refused and fetched again), and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LModuleHelperTest {
	private static final String IMAGES = "com.quarador.mhjy.module.common.images";
	private static final String JQXX = "com.quarador.mhjy.module.jqxx";

	@After
	public void stop() {
		AppHarness.stopServer();
	}

	private static moduleTable row(String name) {
		return LModuleHelper.getInstance().getModuleTable(name);
	}

	@Test
	public void aNewerModuleIsSyncedAtStartThenDownloadedCheckedAndOpened() throws Exception {
		// The server's file of the new version does not match the MD5 it publishes, at first.
		String url = AppHarness.startServer();
		File hosted = new File("target/leap-data-" + url.replaceAll(".*:(\\d+)/", "$1") + "/files/modules/" + IMAGES + ".zip");
		hosted.getParentFile().mkdirs();
		Files.write(hosted.toPath(), "not the module".getBytes("UTF-8"));
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		assertTrue(AppHarness.waitFor(() -> row(IMAGES).getVersionnumber() == 2, 10000));
		assertEquals(url + "LEAP/Download/modules/" + IMAGES + ".zip", row(IMAGES).getUrl());

		// 警情信息 needs the common images: downloaded, refused; fetched again once the server's file is right.
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] {JQXX});
		assertTrue("no refused download", AppHarness.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("download error by " + row(IMAGES).getShowname())), 10000));
		assertNull(AppHarness.text(main, "案件编号"));
		assertEquals(1, row(IMAGES).getRedownloadtype());
		assertTrue(hosted.delete());
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "案件编号") != null, 20000));
		assertEquals(0, row(IMAGES).getRedownloadtype());
		assertEquals("9485e423bc8a51ecf873f3ea2c14f144", LEncryptHelper.getInstance().MD5Code(new File(row(IMAGES).getFilepath())));
		try (ZipFile zip = new ZipFile(row(IMAGES).getFilepath())) {
			byte[] logo = Files.readAllBytes(new File(main.getExternalFilesDir("icons"), "mhjy_common_alarm_logo.png").toPath());
			assertArrayEquals(zip.getInputStream(zip.getEntry("mhjy_common_alarm_logo.png")).readAllBytes(), logo);
		}
	}
}
