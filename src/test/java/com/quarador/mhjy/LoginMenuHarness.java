package com.quarador.mhjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quarador.android.FrameworkManager;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.menu.pad.menuItemView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the login, main page and menu path: the main looper's clock moves on with the real
 * time waited (so the app's delayed messages run as on a device), the menu's drawn entries are found by
 * their row's text, and the framework's init-finished message (-33) is watched.
 */
public final class LoginMenuHarness {
	private static volatile boolean initFinished;

	private LoginMenuHarness() {
	}

	/** Runs the main looper, moving its clock with real time, until the condition holds or the time is up. */
	public static boolean waitFor(AppHarness.Condition c, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (c.holds()) {
				return true;
			}
			if (now > end) {
				return false;
			}
			Thread.sleep(30);
		}
	}

	/** The EditTexts shown, in order (user, password on the login form). */
	public static List<EditText> inputs(Activity a) {
		List<EditText> out = new ArrayList<>();
		for (View v : AppHarness.views(a)) {
			if (v instanceof EditText && v.isShown()) {
				out.add((EditText) v);
			}
		}
		return out;
	}

	/** Types user and password and presses 登 录, ticking the agreement box only when told to. */
	public static void pressLogin(Activity a, String user, String password, boolean agree) {
		inputs(a).get(0).setText(user);
		inputs(a).get(1).setText(password);
		View box = AppHarness.text(a, "已阅读并同意");
		if (agree && !((com.quarador.android.widget.LCheckView) box.getParent()).isChecked()) {
			AppHarness.click(box);
		}
		AppHarness.click(AppHarness.text(a, "登 录"));
	}

	/** The MainActivity the login screen started (other started activities are passed over), running, or null when none in time. */
	public static Activity startedMain(Activity login, long millis) throws Exception {
		Intent[] next = new Intent[1];
		boolean started = waitFor(() -> {
			while ((next[0] = shadowOf(login).getNextStartedActivity()) != null) {
				if (next[0].getComponent() != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		}, millis);
		return started ? Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get() : null;
	}

	/** Watches for the framework's init-finished message from now on. */
	public static void watchInit() {
		initFinished = false;
		FrameworkManager.getInstance().addILSMsgListener(-33, new ILSMsgListener() {
			@Override
			public Object onLSMsg(int type, Object... args) {
				initFinished = true;
				return null;
			}
		});
	}

	/** From the launcher through login to the main page, its start-up done and its menu shown. */
	public static Activity loginToMenu() throws Exception {
		watchInit();
		Activity login = AppHarness.launchToLoginForm();
		pressLogin(login, AppHarness.USER, AppHarness.PASSWORD, true);
		Activity m = startedMain(login, 20000);
		if (m == null || !waitFor(() -> initFinished && menuItem(m, "信息管理") != null, 30000)) {
			throw new AssertionError("no menu; visible: " + (m == null ? AppHarness.visibleTexts(login) : AppHarness.visibleTexts(m)));
		}
		return m;
	}

	/** A finger drawn from right to left across the view. */
	public static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		int w = v.getWidth();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	/** The menu entry whose row shows the text, or null. */
	public static menuItemView menuItem(Activity a, String text) {
		for (View v : AppHarness.views(a)) {
			if (v instanceof menuItemView && v.isShown() && ((menuItemView) v).getTable() != null
					&& text.equals(((menuItemView) v).getTable().getShowname())) {
				return (menuItemView) v;
			}
		}
		return null;
	}
}
