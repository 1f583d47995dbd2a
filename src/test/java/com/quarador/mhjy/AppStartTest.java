package com.quarador.mhjy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app starts from the manifest's Application and launcher to the login screen. Also the start
 * command (README): prints the visible texts and writes a PNG of the screen (-Dapp.shot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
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
	public void startsToTheLoginScreen() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity a = AppHarness.launchToLoginForm();
		assertTrue(a instanceof LoginActivity);
		assertNotNull(AppHarness.text(a, "已阅读并同意"));
		AppHarness.settle(500);
		System.out.println("Visible texts: " + AppHarness.visibleTexts(a));
		File shot = new File(System.getProperty("app.shot", "target/screen.png"));
		AppHarness.screenshot(a, shot);
		System.out.println("Screen written to " + shot.getPath());
	}
}
