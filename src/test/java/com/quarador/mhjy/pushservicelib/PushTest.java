package com.quarador.mhjy.pushservicelib;

import static com.quarador.mhjy.StartJobsHelper.push;
import static com.quarador.mhjy.StartJobsHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Global;
import com.quarador.android.util.PreferenceUtils;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.LoginActivity;
import com.quarador.mhjy.MainActivity;
import com.quarador.mhjy.StartJobsHelper;
import com.quarador.mhjy.module.base.SoundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Push: the push stand-ins' tokens reach the server, and their messages become the alert
 * dialog with its sound.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String[] ACTIONS = {"com.igexin.sdk.stub.MESSAGE", "com.huawei.android.pushagent.stub.MESSAGE", "com.vivo.push.stub.MESSAGE"};

	private Activity main;

	@After
	public void close() {
		AppHarness.stopServer();
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<String> methods() {
		TreeSet<String> m = new TreeSet<>();
		for (EntityBean b : rows("select method from bafc_huaweipush where userflag = 'test01' and token is not null and clientid is not null")) {
			m.add(b.getString("method"));
		}
		return new ArrayList<>(m);
	}

	@Test
	public void theThreeTokensReachTheServerWhenTheTermsAreAgreed() throws Exception {
		main = StartJobsHelper.startApp();
		assertTrue(AppHarness.waitFor(() -> methods().size() == 3, 10000));
		assertEquals(java.util.Arrays.asList("1", "2", "3"), methods());
	}

	@Test
	public void noTokenIsStoredWithoutTheAgreement() throws Exception {
		main = StartJobsHelper.startApp();
		AppHarness.waitFor(() -> methods().size() == 3, 10000);
		for (EntityBean b : rows("select id from bafc_huaweipush")) {
			EntityBean gone = new EntityBean("bafc_huaweipush");
			gone.set("id", b.getString("id"));
			Global.getInstance().call("wfdelete", Boolean.class, gone);
		}
		PreferenceUtils.setPrefInt(Global.getInstance().getLeapAppName(), Context.MODE_PRIVATE, app(), "YHXE", 0);
		resume();
		AppHarness.settle(3000);
		assertEquals(0, methods().size());
		PreferenceUtils.setPrefInt(Global.getInstance().getLeapAppName(), Context.MODE_PRIVATE, app(), "YHXE", 1);
		resume();
		// Huawei (1) and vivo (3) hand their tokens on each resume.
		assertTrue(AppHarness.waitFor(() -> methods().size() == 2, 10000));
	}

	private void resume() {
		InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(main));
	}

	@Test
	public void anAlertFromEachStandInShowsTheDialogAndLoopsTheAlarmUntilDismissed() throws Exception {
		main = StartJobsHelper.startApp();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (String action : ACTIONS) {
			push(action, "宝安区新安街道火警 " + action);
			Dialog d = shownDialog();
			assertNotNull(action, text(d, "宝安区新安街道火警 " + action));
			SoundService service = startSound(SoundService.START_SOUND);
			assertTrue(SoundService.mp.isPlaying());
			assertTrue(SoundService.mp.isLooping());
			assertTrue(shadowOf(SoundService.vibrator).isVibrating());
			assertFalse(action, keyguardEnabled());
			AppHarness.click(text(d, "我知道了"));
			assertFalse(d.isShowing());
			assertTrue(action, keyguardEnabled());
			assertNull(SoundService.mp);
			assertFalse(shadowOf(SoundService.vibrator).isVibrating());
			service.onDestroy();
		}
	}

	@Test
	public void aRepeatedMessageIsDroppedAndUpdategispPlaysOnceToNavigation() throws Exception {
		main = StartJobsHelper.startApp();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		push(ACTIONS[1], "宝安区西乡街道火警");
		AppHarness.click(text(shownDialog(), "我知道了"));
		shadowOf(app()).clearStartedServices();
		push(ACTIONS[0], "宝安区西乡街道火警");
		AppHarness.settle(300);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app()).getNextStartedService());

		push(ACTIONS[2], "updategisp");
		Dialog d = shownDialog();
		assertNotNull(text(d, "导航坐标已刷新，请点击导航页面右上角刷新按钮获取新路线！"));
		assertNotNull(text(d, "进入导航"));
		startSound(SoundService.UPDATEGISP);
		assertTrue(SoundService.mp.isPlaying());
		assertFalse(SoundService.mp.isLooping());
	}

	@Test
	public void theMessageRulesPickTheTextAndTheSound() throws Exception {
		main = StartJobsHelper.startApp();
		// A JSON payload shows its "message"; a notice (通知…) plays nothing.
		push(ACTIONS[1], "{\"message\":\"通知：今晚消防演练\",\"id\":7}");
		Dialog d = shownDialog();
		assertNotNull(text(d, "通知：今晚消防演练"));
		assertNull(shadowOf(app()).getNextStartedService());
		AppHarness.click(text(d, "我知道了"));
		// A one-character alert shows and sounds too (each stand-in).
		String[] shortAlerts = {"火", "险", "警"};
		for (int i = 0; i < ACTIONS.length; i++) {
			push(ACTIONS[i], shortAlerts[i]);
			d = shownDialog();
			assertNotNull(ACTIONS[i], text(d, shortAlerts[i]));
			assertEquals(ACTIONS[i], SoundService.START_SOUND, shadowOf(app()).getNextStartedService().getIntExtra("sound", 0));
			AppHarness.click(text(d, "我知道了"));
		}
	}

	@Test
	public void viewingTheAlertOpensTheApp() throws Exception {
		main = StartJobsHelper.startApp();
		// Not running as its task's base: the login screen, in a new task (each stand-in).
		for (String action : ACTIONS) {
			push(action, "查看 " + action);
			AppHarness.click(text(shownDialog(), "查看警情"));
			Intent next = shadowOf(app()).getNextStartedActivity();
			assertEquals(action, LoginActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(action, (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push(ACTIONS[2], "查看 MainActivity");
		AppHarness.click(text(shownDialog(), "查看警情"));
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The alarm service as the push handler started it (its "sound" checked), created and started. */
	private SoundService startSound(int sound) {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
		assertEquals(sound, started.getIntExtra("sound", 0));
		return Robolectric.buildService(SoundService.class, started).create().startCommand(0, 1).get();
	}

	/** Whether the keyguard is on (one state for every lock). */
	private boolean keyguardEnabled() {
		return shadowOf(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test")).isEnabled();
	}

	private static Dialog shownDialog() throws Exception {
		assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		return ShadowDialog.getLatestDialog();
	}

	private static TextView text(Dialog d, String t) {
		return AppHarness.text(d.getWindow().getDecorView(), t);
	}
}
