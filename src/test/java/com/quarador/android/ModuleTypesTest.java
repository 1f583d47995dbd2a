package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.widget.LApkLoader;
import com.quarador.android.widget.LFormTitleView;
import com.quarador.android.widget.LWebFormView;
import com.quarador.android.widget.LWebServiceCamera2Form;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;
import com.quarador.tencent.x5.BrowserActivity;
import com.quarador.weex.WeexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The module types other than Java, each opened from where a user reaches it: the web module 工具箱 from the menu
 * (in the menu's web view) and by name (-30, as a form); APK and weex modules by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleTypesTest {
	private static final String TOOLBOX = "com.quarador.mhjy.module.web.toolbox";

	/**
	 * What lasts from one test to the next in the JVM is made anew, as in a new process: the framework database
	 * (module URLs name the server's port) and the loader (its directories are fixed under the storage it was made in).
	 */
	@Before
	public void newProcess() throws Exception {
		FrameworkHarness.freshDatabase(RuntimeEnvironment.getApplication());
		Field loader = LLoadHelper.class.getDeclaredField("sInstance");
		loader.setAccessible(true);
		loader.set(null, null);
	}

	@After
	public void stop() {
		AppHarness.stopServer();
	}

	/** The shown web view under the root, or null. */
	private static WebView page(View root) {
		for (View v : AppHarness.views(root)) {
			if (v instanceof WebView && v.isShown()) {
				return (WebView) v;
			}
		}
		return null;
	}

	/** The level of the shown web form, or -1. */
	private static int webForm() {
		for (int level = 0; level < 10; level++) {
			Form f = FrameworkManager.getInstance().getForm(level);
			if (f != null && f.getLFView() instanceof LWebFormView && f.getVisibility() == View.VISIBLE) {
				return level;
			}
		}
		return -1;
	}

	/** The page takes a picture through the bridge (sys.callCamera2); the camera form is finished with one. */
	private static void takePicture(WebView page, int level) throws Exception {
		FrameworkHarness.lweb(page).call("sys", "callCamera2", "{\"tag\":\"photo\",\"docallback\":true}");
		assertTrue("no camera form", AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(level) != null && FrameworkManager.getInstance().getForm(level).getLFView() instanceof LWebServiceCamera2Form, 10000));
		LWebServiceCamera2Form camera = (LWebServiceCamera2Form) FrameworkManager.getInstance().getForm(level).getLFView();
		List<Bitmap> taken = new ArrayList<Bitmap>();
		taken.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		camera.onLCamera2FormFinish(taken);
	}

	@Test
	public void webModuleOpensInTheMenuAndAsAForm() throws Exception {
		Activity main = StartJobsHelper.startApp();
		String pageUrl = StartJobsHelper.url + "LEAP/Download/web/toolbox.html";
		assertTrue(AppHarness.waitFor(() -> AppHarness.menuItem(main, "工具箱") != null
				&& AppHarness.menuItem(main, "工具箱").getTable().getIconfir() != null, 20000));
		assertArrayEquals(Files.readAllBytes(new File("stubs/leap-server/data/files/icons/mhjy_web_toolbox.png").toPath()),
				AppHarness.menuItem(main, "工具箱").getTable().getIconfir());

		AppHarness.click(AppHarness.menuItem(main, "工具箱"));
		assertTrue(AppHarness.waitFor(() -> page(main.getWindow().getDecorView()) != null, 10000));
		WebView inMenu = page(main.getWindow().getDecorView());
		assertEquals(pageUrl, shadowOf(inMenu).getLastLoadedUrl());
		takePicture(inMenu, 0);
		assertEquals("callCamera2", FrameworkHarness.handed(inMenu).getString("service"));

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] {TOOLBOX});
		assertTrue(AppHarness.waitFor(() -> webForm() >= 0, 10000));
		int level = webForm();
		LWebFormView form = (LWebFormView) FrameworkManager.getInstance().getForm(level).getLFView();
		WebView asForm = (WebView) form.getWebView();
		assertEquals(pageUrl, shadowOf(asForm).getLastLoadedUrl());
		takePicture(asForm, level + 1);
		assertSame(form, FrameworkManager.getInstance().getForm(level).getLFView());
		assertEquals("callCamera2", FrameworkHarness.handed(asForm).getString("service"));
		LFormTitleView title = (LFormTitleView) AppHarness.views(form.getView()).stream().filter(v -> v instanceof LFormTitleView).findFirst().get();
		FrameworkHarness.lweb(asForm).setFormTitle("值班工具");
		FrameworkHarness.lweb(asForm).setFormTitleVisible(false);
		assertTrue("the title was not set", AppHarness.waitFor(() -> "值班工具".equals(title.getTitleText()) && !title.isShown(), 10000));
		assertEquals("值班工具", title.getTitleText());
		assertFalse(title.isShown());
		AppHarness.settle(2000);
		assertEquals(0, StartJobsHelper.rows("select id from leapapplog where type = 1 and loginfo like '%invokeMethod%'").length);

		// The menu, rebuilt by the start-up's reselect, destroys its web view, and the framework lets go of it.
		View menuWeb = (View) inMenu.getParent();
		Field heard = FrameworkManager.class.getDeclaredField("ilsMsgListeners");
		heard.setAccessible(true);
		List<?> listeners = (List<?>) heard.get(FrameworkManager.getInstance());
		assertTrue(listeners.contains(menuWeb));
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.InitFinish, new Boolean[] {true});
		assertTrue("the destroyed web view still gets messages", AppHarness.waitFor(() -> !listeners.contains(menuWeb), 10000));
	}

	/**
	 * An APK module (by name, -30): downloaded from the server and, once the user allows the app to install, handed
	 * to the installer through the app's file provider; once installed it is launched with its login parameters.
	 * A module's LApkLoader does the same with a download form.
	 */
	@Test
	public void apkModuleIsDownloadedInstalledThenLaunched() throws Exception {
		String url = AppHarness.startServer();
		byte[] apk = "stand-in APK of com.example.hydrant".getBytes("UTF-8");
		for (String name : new String[] {"hydrant", "hydrant2"}) {
			FrameworkHarness.serverSql("insert into leapappdefine (id, resname, name, showname, appversion, resourceapptype, downloadurl, resourcecode) values (?, 'mhjy', ?, ?, 3, 3, ?, ?)",
					name, name, name, FrameworkHarness.serverFile("modules/" + name + ".apk", apk), FrameworkHarness.md5(apk));
			FrameworkHarness.serverSql("insert into leapappinstall (id, resname, name, showname, url, activityname, customize, linktemplate, isvalid) values (?, 'mhjy', ?, ?, ?, ?, 'user={username}', ?, 0)",
					name, name, name, "com.example." + name, "com.example." + name + ".Main", name);
		}
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] {"hydrant"});
		Intent allow = AppHarness.started(main, i -> Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction()), 20000);
		assertNotNull(allow);
		shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(main).receiveResult(allow, Activity.RESULT_OK, null);
		Intent install = AppHarness.started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()), 20000);
		assertEquals("com.quarador.android.file.provider", install.getData().getAuthority());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}

		PackageInfo hydrant = new PackageInfo();
		hydrant.packageName = "com.example.hydrant";
		hydrant.setLongVersionCode(3);
		shadowOf(main.getPackageManager()).installPackage(hydrant);
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] {"hydrant"});
		Intent launch = AppHarness.started(main, i -> Intent.ACTION_MAIN.equals(i.getAction()), 20000);
		assertEquals(new ComponentName("com.example.hydrant", "com.example.hydrant.Main"), launch.getComponent());
		assertEquals(AppHarness.USER, launch.getStringExtra("user"));

		LApkLoader.getInstance().init(main);
		LApkLoader.getInstance().load("hydrant2", "com.example.hydrant2", "com.example.hydrant2.Main", "station=梅林");
		install = AppHarness.started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()), 20000);
		try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
		hydrant.packageName = "com.example.hydrant2";
		shadowOf(main.getPackageManager()).installPackage(hydrant);
		LApkLoader.getInstance().load("hydrant2", "com.example.hydrant2", "com.example.hydrant2.Main", "station=梅林");
		launch = AppHarness.started(main, i -> Intent.ACTION_MAIN.equals(i.getAction()), 20000);
		assertEquals(new ComponentName("com.example.hydrant2", "com.example.hydrant2.Main"), launch.getComponent());
		assertEquals("梅林", launch.getStringExtra("station"));
	}

	/** An APK module whose stored file no longer matches its checksum and that has no download address is reported as not loadable. */
	@Test
	public void apkModuleWhoseFileChangedWithoutAnAddressFailsToLoad() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		LInitHelper.getInstance().init(c);
		LInitHelper.getInstance().createTable();
		File apk = new File(c.getCacheDir(), "hydrant3.apk");
		Files.write(apk.toPath(), "changed".getBytes("UTF-8"));
		moduleTable table = new moduleTable();
		table.setId("hydrant3");
		table.setName("hydrant3");
		table.setType(3);
		table.setFilepath(apk.getAbsolutePath());
		table.setVercode(FrameworkHarness.md5("stand-in APK".getBytes("UTF-8")));
		LDBHelper.create(c, moduleTable.class, table);

		LApkLoader.getInstance().init(c);
		LApkLoader.getInstance().load("hydrant3", "com.example.hydrant3", "com.example.hydrant3.Main", "station=梅林");
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	/** A weex module (by name, -30) is downloaded, unzipped and shown in the activity the app names for weex; a page asking for the X5 core opens in the X5 browser. */
	@Test
	public void weexModuleAndX5PageOpenInTheirActivities() throws Exception {
		Activity main = StartJobsHelper.startApp();
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] {"com.quarador.mhjy.module.weex.duty"});
		Intent weex = AppHarness.started(main, i -> i.getComponent() != null && WeexActivity.class.getName().equals(i.getComponent().getClassName()), 20000);
		assertNotNull(weex);
		File page = new File(Environment.getExternalStorageDirectory(), "mhjy/system/weexs/com.quarador.mhjy.module.weex.duty/index.js");
		assertTrue(page.isFile());
		Activity shown = Robolectric.buildActivity(WeexActivity.class, weex).setup().get();
		assertNotNull(AppHarness.text(shown, "weex: " + page.getPath()));

		LWebHelper.getInstance().load("LEAP/Download/web/toolbox.html{TX5Core}", "工具箱");
		Intent x5 = AppHarness.started(main, i -> "com.quarador.tencent.x5.BrowserActivity".equals(i.getAction()), 20000);
		assertEquals(BrowserActivity.class.getName(), main.getPackageManager().resolveActivity(x5, 0).activityInfo.name);
		Activity browser = Robolectric.buildActivity(BrowserActivity.class, x5).setup().visible().get();
		assertEquals("工具箱", browser.getTitle().toString());
		assertEquals(StartJobsHelper.url + "LEAP/Download/web/toolbox.html", shadowOf(page(browser.getWindow().getDecorView())).getLastLoadedUrl());
	}
}
