package com.quarador.android;

import static com.quarador.mhjy.StartJobsHelper.rows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import leapserver.LeapServer;

/**
 * The main activity's start-up jobs: the terms agreed at the first start are
 * uploaded, and the server-updating notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LFActivityTest {
	@After
	public void stop() {
		AppHarness.stopServer();
	}

	@Test
	public void theTermsAgreedAtTheFirstStartAreUploaded() throws Exception {
		String url = AppHarness.startServer();
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity login = AppHarness.launch();
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(login, "同 意") != null, 10000));
		AppHarness.click(AppHarness.text(login, "同 意"));
		AppHarness.waitFor(() -> AppHarness.text(login, "登 录") != null, 10000);
		AppHarness.pressLogin(login, AppHarness.USER, AppHarness.PASSWORD, true);
		assertNotNull(AppHarness.startedMain(login, 20000));
		String device = FrameworkManager.getInstance().getDeviceId();
		assertTrue(AppHarness.waitFor(() -> rows("select userflag from leapagreementread where deviceid = '" + device + "'").length == 1, 15000));
		assertTrue(LTermsHelper.getInstance().getUpload(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void theServerBeingUpdatedReplacesTheMainPageWithTheNotice() throws Exception {
		Activity main = StartJobsHelper.startApp();
		LeapServer.setUpdating(true);
		// Back to the app: its next calls (the push tokens) get 599.
		InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(main));
		Intent[] next = new Intent[1];
		assertTrue(AppHarness.waitFor(() -> {
			Intent i = shadowOf(main).getNextStartedActivity();
			next[0] = i != null && i.getComponent() != null && UpdateTipsActivity.class.getName().equals(i.getComponent().getClassName()) ? i : next[0];
			return next[0] != null;
		}, 10000));
		assertTrue(main.isFinishing());
		Activity tips = Robolectric.buildActivity(UpdateTipsActivity.class, next[0]).setup().visible().get();
		assertNotNull(AppHarness.text(tips, "系统升级中...."));
		AppHarness.click(AppHarness.text(tips, "点击退出"));
		assertTrue(tips.isFinishing());
	}
}
