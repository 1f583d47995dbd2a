package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarador.mhjy.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opening modules by name (event -30, menus, push): a name the server doesn't know doesn't stall the queue. */
@RunWith(RobolectricTestRunner.class)
public class LLoadHelperTest {
	private static final String JQXX = "com.quarador.mhjy.module.jqxx";
	private static String url;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	@Test
	public void aModuleOpensAfterAnUnknownOneFailed() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		assertNotNull(main);
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getModuleInstallTable(main, JQXX, AppHarness.USER) != null, 20000));

		LLoadHelper.getInstance().load(5, "com.quarador.mhjy.module.nosuch");
		assertTrue(AppHarness.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
		LLoadHelper.getInstance().load(5, JQXX);
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(5) != null
				&& FrameworkManager.getInstance().getForm(5).getLFView() != null, 20000));
		assertEquals(JQXX + ".JQXXMainView", FrameworkManager.getInstance().getForm(5).getLFView().getClass().getName());
	}

	@Test
	public void aQueuedModuleOpensWhenTheOneBeingLoadedIsAskedForAgain() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		assertNotNull(main);
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getModuleInstallTable(main, JQXX, AppHarness.USER) != null, 20000));

		LLoadHelper.getInstance().load(6, "com.quarador.mhjy.module.nosuch");
		LLoadHelper.getInstance().load(6, JQXX);
		LLoadHelper.getInstance().load(6, "com.quarador.mhjy.module.nosuch");
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(6) != null
				&& FrameworkManager.getInstance().getForm(6).getLFView() != null, 20000));
		assertEquals(JQXX + ".JQXXMainView", FrameworkManager.getInstance().getForm(6).getLFView().getClass().getName());
	}
}
