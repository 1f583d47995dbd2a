package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;
import android.view.View;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Date;

/**
 * The login screen with no server to reach: the newest remembered user is offered, and with
 * offline login enabled (LLoginActivity.setOfflineLoginEnable) the password is checked against
 * the stored one, but only while the last online login is recent enough. Against the stand-in: a
 * remembered user is verified by fingerprint (addVerify(FingerprinLogin)) before the login goes on;
 * the second terms view (loadTerms2) records the agreement.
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

		// So it does within a 30-day (720-hour) window.
		a = (LLoginActivity) AppHarness.launchToLoginForm();
		a.setOfflineLoginEnable(true);
		a.setOfflineLoginFailureTime(720);
		assertTrue(attempt(a, "old01", "old12345", "网络验证失败"));
	}

	/** The app started with a remembered user on a device with an enrolled finger: the fingerprint dialog once the terms are agreed. */
	private LLoginActivity fingerprintDialog() throws Exception {
		AppHarness.pointAppAt(c, AppHarness.startServer());
		LInitHelper.getInstance().init(c);
		LInitHelper.getInstance().createTable();
		user("test01", "qwe123", 0);
		shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		sensor().setIsHardwareDetected(true);
		sensor().setDefaultFingerprints(1);
		shadowOf(c.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		LLoginActivity a = (LLoginActivity) AppHarness.launch();
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "同 意") != null, 10000));
		a.addVerify(new FingerprinLogin(a));
		AppHarness.click(AppHarness.text(a, "同 意"));
		// The fingerprint permission is asked for with the framework's others; all are granted.
		assertTrue(AppHarness.waitFor(() -> shadowOf(a).getLastRequestedPermission() != null, 20000));
		String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
		shadowOf((Application) c).grantPermissions(asked);
		shadowOf(a).getNextStartedActivity();
		a.onRequestPermissionsResult(1, asked, new int[asked.length]);
		assertTrue(AppHarness.waitFor(() -> dialog("请验证指纹") != null, 5000));
		return a;
	}

	private ShadowFingerprintManager sensor() {
		return Shadow.extract(c.getSystemService(FingerprintManager.class));
	}

	private static View dialog(String text) {
		return ShadowDialog.getLatestDialog() == null ? null : AppHarness.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	@Test
	public void fingerprintMatchLetsTheLoginGoOn() throws Exception {
		try {
			LLoginActivity a = fingerprintDialog();
			assertTrue(shadowOf(a).peekNextStartedActivity() == null);
			sensor().authenticationSucceeds();
			assertTrue(AppHarness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 20000));
			assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		} finally {
			AppHarness.stopServer();
		}
	}

	@Test
	public void fingerprintFailureStopsTheLogin() throws Exception {
		try {
			LLoginActivity a = fingerprintDialog();
			sensor().authenticationFails();
			assertTrue(AppHarness.waitFor(() -> dialog("验证失败,请重试") != null, 5000));
			// The sensor gives up after too many tries: the password form comes back.
			Field f = ShadowFingerprintManager.class.getDeclaredField("pendingCallback");
			f.setAccessible(true);
			((FingerprintManager.AuthenticationCallback) f.get(null)).onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "尝试次数过多");
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "登 录") != null, 5000));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(shadowOf(a).peekNextStartedActivity() == null);
			assertEquals("", AppHarness.inputs(a).get(1).getText().toString());
		} finally {
			AppHarness.stopServer();
		}
	}

	/** The main page stays a permission listener while its request is unanswered; a later login's fingerprint check still starts. */
	@Test
	public void fingerprintCheckStartsAfterTheMainPageAskedForPermissions() throws Exception {
		try {
			AppHarness.pointAppAt(c, AppHarness.startServer());
			AppHarness.loginToMenu();
			c.getSharedPreferences("LTermsHelper", Context.MODE_PRIVATE).edit().clear().commit();
			AppHarness.stopServer();
			fingerprintDialog();
		} finally {
			AppHarness.stopServer();
		}
	}

	@Test
	public void secondTermsViewRecordsTheAgreement() throws Exception {
		LLoginActivity a = (LLoginActivity) AppHarness.launch();
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "同 意") != null, 10000));
		boolean[] agreed = new boolean[1];
		a.loadTerms2("file:///android_asset/terms/yhxy.html", () -> agreed[0] = true);
		View terms = AppHarness.views(a).stream().filter((v) -> v instanceof LTermsView2).findFirst().get();
		assertTrue(terms.isShown() && AppHarness.text(terms, "隐私政策") != null);
		AppHarness.click(AppHarness.text(terms, "同 意"));
		assertTrue(agreed[0] && LTermsHelper.getInstance().getAgree(a));
		assertFalse(terms.isShown());
	}

	/** A login callback that leaves the login to the server, which is then gone: the form comes back. */
	@Test
	public void loginCallbackWithNoServerAnswerShowsTheFormAgain() throws Exception {
		try {
			AppHarness.pointAppAt(c, AppHarness.startServer());
			LLoginActivity a = (LLoginActivity) AppHarness.launchToLoginForm();
			a.setLoginCallListener((user, password, system, area) -> {
				AppHarness.stopServer();
				return null;
			});
			assertFalse(attempt(a, AppHarness.USER, AppHarness.PASSWORD, "登录失败"));
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "登 录") != null, 5000));
		} finally {
			AppHarness.stopServer();
		}
	}

	@Test
	public void holdingBackOnTheLoginFormDoesNotCrash() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		AppHarness.pointAppAt(c, "http://127.0.0.1:" + port + "/");
		Activity a = AppHarness.launchToLoginForm();
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertTrue(a.isFinishing());
	}
}
