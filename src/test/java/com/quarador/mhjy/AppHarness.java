package com.quarador.mhjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.widget.LCheckView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import leapserver.LeapServer;

/**
 * Test helper: runs the LEAP stand-in server, points the app at it through the app's own server
 * setting (a LoginSettingInfo row, as the login settings page writes it), starts the app from the
 * manifest's launcher, and drives its screens while the main looper and the app's worker threads run.
 */
public final class AppHarness {
	public static final String USER = "test01";
	public static final String PASSWORD = "qwe123";

	private AppHarness() {
	}

	/** Starts the stand-in server with fresh data on a free loopback port; returns its base URL. */
	public static String startServer() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LeapServer.start(port, new File("target/leap-data-" + port));
		return "http://127.0.0.1:" + port + "/";
	}

	public static void stopServer() {
		LeapServer.stop();
	}

	/** Stores the server address the way the login settings page does. */
	public static void pointAppAt(Context context, String url) {
		LDBHelper.createTable(context, LoginSettingInfo.class);
		LoginSettingInfo info = new LoginSettingInfo();
		info.setId("test");
		info.setServerUrl(url);
		info.setCreattime(new Date());
		LDBHelper.createOrUpdate(context, LoginSettingInfo.class, info);
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> c;
		try {
			c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return c.setup().visible().get();
	}

	/** From the launcher to the login form: the terms are agreed on a first start. */
	public static Activity launchToLoginForm() throws Exception {
		Activity a = launch();
		waitFor(() -> text(a, "同 意") != null || text(a, "登 录") != null, 10000);
		if (text(a, "同 意") != null) {
			click(text(a, "同 意"));
		}
		if (!waitFor(() -> text(a, "登 录") != null, 10000)) {
			throw new AssertionError("no login form; visible: " + visibleTexts(a));
		}
		return a;
	}

	/** Types the user and password, ticks the agreement box, presses 登录; returns the started MainActivity or null. */
	public static Activity login(Activity a, String user, String password) throws Exception {
		List<EditText> inputs = new ArrayList<>();
		for (View v : views(a)) {
			if (v instanceof EditText && v.isShown()) {
				inputs.add((EditText) v);
			}
		}
		inputs.get(0).setText(user);
		inputs.get(1).setText(password);
		View agree = text(a, "已阅读并同意");
		while (!(agree instanceof LCheckView)) {
			agree = (View) agree.getParent();
		}
		if (!((LCheckView) agree).isChecked()) {
			click(agree);
		}
		click(text(a, "登 录"));
		if (!waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 20000)) {
			return null;
		}
		Intent next = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
	}

	/** Launch, log in as the stand-in server's user, and wait for the menu on the main page. */
	public static Activity loginToMenu() throws Exception {
		Activity m = login(launchToLoginForm(), USER, PASSWORD);
		if (m == null || !waitFor(() -> text(m, "警情信息") != null, 20000)) {
			throw new AssertionError("no menu; visible: " + (m == null ? "login failed" : visibleTexts(m)));
		}
		return m;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper (and lets worker threads work) until the condition holds or the time is up. */
	public static boolean waitFor(Condition c, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.holds()) {
				return true;
			}
			Thread.sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return c.holds();
	}

	public static void settle(long millis) throws Exception {
		waitFor(() -> false, millis);
	}

	public static List<View> views(Activity a) {
		List<View> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The shown TextView whose text is exactly t, or null. */
	public static TextView text(Activity a, String t) {
		for (View v : views(a)) {
			if (v instanceof TextView && v.isShown() && t.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	public static List<String> visibleTexts(Activity a) {
		List<String> out = new ArrayList<>();
		for (View v : views(a)) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** Clicks the view, or the nearest ancestor that takes clicks. */
	public static void click(View v) {
		View target = v;
		while (target != null && !target.hasOnClickListeners()) {
			target = target.getParent() instanceof View ? (View) target.getParent() : null;
		}
		if (target == null) {
			throw new AssertionError("nothing clickable at " + v);
		}
		target.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into a PNG file (needs native graphics). */
	public static void screenshot(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
