package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Date;

/**
 * The login screen with no server to reach: the newest remembered user is offered, and with
 * offline login enabled (LLoginActivity.setOfflineLoginEnable) the password is checked against
 * the stored one, but only while the last online login is recent enough.
 */
@RunWith(RobolectricTestRunner.class)
public class LLoginActivityTest {
	private static final long HOUR = 60L * 60 * 1000;
	private final Context c = RuntimeEnvironment.getApplication();

	private void user(String name, String password, long age) {
		LoginUserInfo u = new LoginUserInfo();
		u.setId(name);
		u.setUserName(name);
		u.setPassWord(FrameworkManager.getInstance().DESEncrypt(password));
		u.setCreattime(new Date(System.currentTimeMillis() - age));
		LDBHelper.createOrUpdate(c, LoginUserInfo.class, u);
	}

	/** Logs in on the form; true when the main page was started, false on the given tip. */
	private static boolean attempt(Activity a, String user, String password, String failTip) throws Exception {
		AppHarness.pressLogin(a, user, password, true);
		assertTrue(AppHarness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || AppHarness.text(a, failTip) != null, 20000));
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next != null) {
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		}
		return next != null;
	}

	@Test
	public void offlineLoginChecksTheStoredPasswordWhileTheOnlineLoginIsRecent() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		AppHarness.pointAppAt(c, "http://127.0.0.1:" + port + "/");
		LInitHelper.getInstance().init(c);
		LInitHelper.getInstance().createTable();
		user("old01", "old12345", 30 * HOUR);
		user("test01", "qwe123", 0);

		LLoginActivity a = (LLoginActivity) AppHarness.launchToLoginForm();
		assertEquals("test01", AppHarness.inputs(a).get(0).getText().toString());
		a.setOfflineLoginEnable(true);
		assertFalse(attempt(a, "test01", "wrong", "密码验证失败"));
		// Last online login yesterday: the first login of a day must be online.
		assertFalse(attempt(a, "old01", "old12345", "网络验证失败"));
		a.setOfflineLoginEnable(true);
		a.setOfflineLoginFailureTime(24);
		assertFalse(attempt(a, "old01", "old12345", "网络验证失败"));
		a.setOfflineLoginEnable(true);
		assertTrue(attempt(a, "test01", "qwe123", "网络验证失败"));
		assertTrue(FrameworkManager.getInstance().islogin());

		// Within a 48-hour offline window yesterday's login still counts.
		a = (LLoginActivity) AppHarness.launchToLoginForm();
		a.setOfflineLoginEnable(true);
		a.setOfflineLoginFailureTime(48);
		assertTrue(attempt(a, "old01", "old12345", "网络验证失败"));
	}
}
