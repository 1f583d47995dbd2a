package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.quarador.android.FrameworkHarness;
import com.quarador.android.LModuleHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.menu.MenuMainView;
import com.quarador.mhjy.view.MainPageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Loading a module by name after login, as the main page loads the menu module and the menus
 * load theirs: the module's row in moduleTable, its file downloaded from the server when the
 * row asks for it or the file is gone, the named class created on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LModuleViewTest {
	private static final String MENU = "com.quarador.mhjy.module.menu";
	private static final String COMMON = "com.quarador.mhjy.module.common";
	private static final String MENU_CLASS = "com.quarador.mhjy.module.menu.MenuMainView";
	private static String url;
	private final List<Object> results = new ArrayList<Object>();
	private boolean offUiThread = false;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	private Object load(Activity main, String module, String base) throws Exception {
		LModuleView view = new LModuleView(main);
		view.setTipsText("模块加载失败");
		view.setOnLModuleViewFinishListener(new LModuleView.OnLModuleViewFinishListener() {
			@Override
			public void onLModuleViewFinish(View v, Object result) {
				offUiThread |= Looper.myLooper() != Looper.getMainLooper();
				results.add(result);
			}
		});
		int before = results.size();
		view.loadModule(module, base, MENU_CLASS);
		assertTrue(AppHarness.waitFor(() -> results.size() > before, 20000));
		assertFalse(offUiThread);
		return results.get(before);
	}

	/** A module jar with its own content. */
	private static byte[] moduleFile(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("classes-" + name + ".txt"));
			zip.write(name.getBytes("UTF-8"));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static moduleTable row(String name) {
		return LModuleHelper.getInstance().getModuleTable(name);
	}

	private static void offer(Activity main, String name, byte[] content, String md5, boolean redownload) throws Exception {
		moduleTable t = row(name);
		t.setUrl(url + FrameworkHarness.serverFile("modules/" + name + ".jar", content));
		t.setVercode(md5);
		t.setRedownloadtype(redownload ? 1 : 0);
		LDBHelper.update(main, moduleTable.class, t);
	}

	@Test
	public void modulesLoadByTheirRowAndAreDownloadedWhenNeeded() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		assertNotNull(main);
		assertTrue(AppHarness.waitFor(() -> row(MENU) != null, 20000));

		// No row for the module: nothing is created, the tip shows.
		assertNull(load(main, "com.quarador.mhjy.module.none", null));
		assertEquals("模块加载失败", ShadowToast.getTextOfLatestToast());
		assertTrue(load(main, MENU, COMMON) instanceof MenuMainView);

		// A row marked for redownload and a base module whose file is gone come from the server;
		// the main page then shows the loaded menu in place of its loading tip.
		byte[] menu = moduleFile("menu-2");
		byte[] common = moduleFile("common-2");
		offer(main, MENU, menu, FrameworkHarness.md5(menu), true);
		offer(main, COMMON, common, FrameworkHarness.md5(common), false);
		assertTrue(new File(row(COMMON).getFilepath()).delete());
		MainPageView page = new MainPageView(main);
		page.refresh();
		assertTrue(AppHarness.waitFor(() -> page.getChildCount() == 1, 20000));
		assertEquals(0, row(MENU).getRedownloadtype());
		assertArrayEquals(menu, Files.readAllBytes(new File(row(MENU).getFilepath()).toPath()));
		assertArrayEquals(common, Files.readAllBytes(new File(row(COMMON).getFilepath()).toPath()));

		// A download whose MD5 doesn't match is not used.
		byte[] tampered = moduleFile("menu-3");
		offer(main, MENU, tampered, FrameworkHarness.md5(menu), true);
		assertTrue(load(main, MENU, null) instanceof MenuMainView);
		assertEquals(1, row(MENU).getRedownloadtype());
		assertArrayEquals(menu, Files.readAllBytes(new File(row(MENU).getFilepath()).toPath()));
	}
}
