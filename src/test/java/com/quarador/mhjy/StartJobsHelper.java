package com.quarador.mhjy;

import android.app.Activity;
import android.content.Intent;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.Global;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for the push, GPS and framework start-up jobs: starts the stand-in server and the app
 * up to its menu, reads the server's tables through the app's own
 * client, and sends messages through the push stand-ins.
 */
public final class StartJobsHelper {
	public static String url;

	private StartJobsHelper() {
	}

	/** Server, launcher, terms, login: the started MainActivity with its start-up done and its menu shown. */
	public static Activity startApp() throws Exception {
		url = AppHarness.startServer();
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		return AppHarness.loginToMenu();
	}

	/** The launcher again (the app's next start), the server holding that many login logs: MainActivity once its login log is in. */
	public static Activity login(int logins) throws Exception {
		Activity login = AppHarness.launchToLoginForm();
		AppHarness.pressLogin(login, AppHarness.USER, AppHarness.PASSWORD, true);
		Activity m = AppHarness.startedMain(login, 20000);
		if (m == null || !AppHarness.waitFor(() -> rows("select id from leapapplog where type = 0").length > logins, 20000)) {
			throw new AssertionError("the app did not get through its start: " + (m == null ? "no login" : AppHarness.visibleTexts(m)));
		}
		return m;
	}

	/** The rows of a query on the server (none: empty). */
	public static EntityBean[] rows(String sql) {
		EntityBeanSet set = Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql);
		return set == null || set.getResult() == null ? new EntityBean[0] : set.getResult();
	}

	/** A message sent through a push stand-in (its broadcast action) to the app. */
	public static void push(String action, String message) {
		Intent i = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", message);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
	}
}
