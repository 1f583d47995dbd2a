package com.quarador.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app update check of the login screen (setUpdateResourceName): a newer APK on the server
 * (resourceapptype 3, appversion above this app's versionCode 1) is downloaded, MD5-checked and
 * handed to the installer, and then login stops; without a usable newer APK login goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LAppUpdateTest {
	private static final String RES = "mhjyapp";
	private static String url;
	private final List<String> results = new ArrayList<String>();

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	private static void apk(String id, int version, String path, String md5) throws Exception {
		FrameworkHarness.serverSql("MERGE INTO leapappdefine (id, resname, name, appversion, resourceapptype, downloadurl, resourcecode, remarks)"
				+ " KEY (id) VALUES (?, ?, ?, ?, 3, ?, ?, ?)", id, RES, "mhjy", version, path, md5, "版本" + version);
	}

	private String check(Activity a) throws Exception {
		LAppUpdate update = new LAppUpdate(a);
		update.setListener(new IAppUpdateListener() {
			@Override
			public void onAppUpdateFinish(int status, String content) {
				results.add(status + " " + content);
			}
		});
		int before = results.size();
		update.check(RES);
		assertTrue(AppHarness.waitFor(() -> results.size() > before, 10000));
		return results.get(before);
	}

	private static boolean installerStarted(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i != null && Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType());
	}

	@Test
	public void onlyAnIntactNewerApkIsInstalledAndThenLoginStops() throws Exception {
		byte[] apk = "PK new build of the app".getBytes("UTF-8");
		String path = FrameworkHarness.serverFile("apk/mhjy-2.apk", apk);
		apk("A1", 1, path, FrameworkHarness.md5(apk));
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity a = AppHarness.launchToLoginForm();

		assertEquals("0 null", check(a));
		apk("A2", 2, path, FrameworkHarness.md5("other".getBytes("UTF-8")));
		assertEquals("1 新版本更新失败", check(a));
		assertNull(shadowOf(a).getNextStartedActivity());
		apk("A2", 2, path, FrameworkHarness.md5(apk));
		assertEquals("-1 版本2", check(a));
		assertTrue(installerStarted(a));

		// Logging in with the update check on: the installer starts and the main page doesn't.
		FrameworkManager.getInstance().setUpdateResourceName(RES);
		AppHarness.pressLogin(a, AppHarness.USER, AppHarness.PASSWORD, true);
		assertTrue(AppHarness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 20000));
		assertTrue(installerStarted(a));
		AppHarness.settle(3000);
		assertNull(shadowOf(a).getNextStartedActivity());

		// A newer APK that fails its check doesn't hold login up.
		apk("A2", 2, path, FrameworkHarness.md5("other".getBytes("UTF-8")));
		Activity again = AppHarness.launchToLoginForm();
		AppHarness.pressLogin(again, AppHarness.USER, AppHarness.PASSWORD, true);
		assertTrue(AppHarness.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 20000));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
