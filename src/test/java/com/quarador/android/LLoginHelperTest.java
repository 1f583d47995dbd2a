package com.quarador.android;

import static org.junit.Assert.assertFalse;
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

/** The session check the main page and its keep-alive rest on (FrameworkManager.islogin). */
@RunWith(RobolectricTestRunner.class)
public class LLoginHelperTest {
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
	public void anOnlineSessionCountsUntilTheLoginTimeOut() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		assertNotNull(main);
		FrameworkManager fm = FrameworkManager.getInstance();
		assertTrue(fm.islogin());
		long timeout = fm.getLoginTimeOut();
		fm.setLoginTime(fm.getServerTime() - timeout - 1000);
		assertFalse(fm.islogin());
		fm.setLoginTime(fm.getServerTime() - timeout + 60000);
		assertTrue(fm.islogin());
		fm.setLoginTime(0);
		fm.setOfflineLogin(true);
		assertTrue(fm.islogin());
	}
}
