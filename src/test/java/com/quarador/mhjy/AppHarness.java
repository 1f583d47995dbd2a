package com.quarador.mhjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.menu.pad.menuItemView;
import com.quarador.android.widget.LCheckView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import leapserver.LeapServer;

/**
 * Test helper: runs the LEAP stand-in server, points the app at it through the app's own server
 * setting (a LoginSettingInfo row, as the login settings page writes it), starts the app from the
 * manifest's launcher, and drives its screens while the main looper and the app's worker threads run.
 */
public final class AppHarness {
	public static final String USER = "test01";
	public static final String PASSWORD = "qwe123";
	private static volatile boolean initFinished;

	private AppHarness() {
	}

	/** Starts the stand-in server with fresh data on a free loopback port; returns its base URL. */
	public static String startServer() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		startServer(port, new File("target/leap-data-" + port));
		return "http://127.0.0.1:" + port + "/";
	}

	/**
	 * (Re)starts the stand-in on this port. A freed port can be held for a moment by a client socket
	 * of the app's own retries (the kernel may hand it out as their local port), so a refused bind is
	 * tried again for up to 5 s.
	 */
	public static void startServer(int port, File dataDir) throws Exception {
		for (int tries = 0; ; tries++) {
			try {
				LeapServer.start(port, dataDir);
				return;
			} catch (BindException e) {
				if (tries == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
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
		return launch(null);
	}

	/** Starts the manifest's launcher activity with the given intent's action, type and extras (a share into the app), if any. */
	public static Activity launch(Intent with) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		intent = with == null ? intent : new Intent(with).setComponent(intent.getComponent());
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
		return launchToLoginForm(null);
	}

	public static Activity launchToLoginForm(Intent with) throws Exception {
		Activity a = launch(with);
		waitFor(() -> text(a, "同 意") != null || text(a, "登 录") != null, 10000);
		if (text(a, "同 意") != null) {
			click(text(a, "同 意"));
		}
		if (!waitFor(() -> text(a, "登 录") != null, 10000)) {
			throw new AssertionError("no login form; visible: " + visibleTexts(a));
		}
		return a;
	}

	/** The EditTexts shown, in order (user, password on the login form). */
	public static List<EditText> inputs(Activity a) {
		List<EditText> out = new ArrayList<>();
		for (View v : views(a)) {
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
		View box = text(a, "已阅读并同意");
		if (agree && !((LCheckView) box.getParent()).isChecked()) {
			click(box);
		}
		click(text(a, "登 录"));
	}

	/** The MainActivity the login screen started (other started activities are passed over), running, or null when none in time. */
	public static Activity startedMain(Activity login, long millis) throws Exception {
		Intent next = started(login, i -> i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()), millis);
		return next != null ? Robolectric.buildActivity(MainActivity.class, next).setup().visible().get() : null;
	}

	/** The next activity the app starts whose intent matches (others are passed over), or null when none in time. */
	public static Intent started(Activity a, Predicate<Intent> match, long millis) throws Exception {
		Intent[] next = new Intent[1];
		boolean started = waitFor(() -> {
			while ((next[0] = shadowOf(a).getNextStartedActivity()) != null) {
				if (match.test(next[0])) {
					return true;
				}
			}
			return false;
		}, millis);
		return started ? next[0] : null;
	}

	/** Watches for the framework's init-finished message (-33) from now on. */
	public static void watchInit() {
		initFinished = false;
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.InitFinish, new ILSMsgListener() {
			@Override
			public Object onLSMsg(int type, Object... args) {
				initFinished = true;
				return null;
			}
		});
	}

	/** From the launcher through login to the main page, its start-up done and its menu shown. */
	public static Activity loginToMenu() throws Exception {
		return loginToMenu(null);
	}

	/** As loginToMenu(), launched with the given intent's action, type and extras. */
	public static Activity loginToMenu(Intent with) throws Exception {
		watchInit();
		Activity login = launchToLoginForm(with);
		pressLogin(login, USER, PASSWORD, true);
		Activity m = startedMain(login, 20000);
		if (m == null || !waitFor(() -> initFinished && menuItem(m, "信息管理") != null, 30000)) {
			throw new AssertionError("no menu; visible: " + (m == null ? visibleTexts(login) : visibleTexts(m)));
		}
		settle(1000); // the menu takes taps once its first selection is made, shortly after start-up
		return m;
	}

	/** The menu entry whose row shows the text, or null (menu entries are drawn, not TextViews). */
	public static menuItemView menuItem(Activity a, String text) {
		for (View v : views(a)) {
			if (v instanceof menuItemView && v.isShown() && ((menuItemView) v).getTable() != null
					&& text.equals(((menuItemView) v).getTable().getShowname())) {
				return (menuItemView) v;
			}
		}
		return null;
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

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper, moving its clock with real time (so delayed messages run as on a device), until the condition holds or the time is up. */
	public static boolean waitFor(Condition c, long millis) throws Exception {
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

	public static void settle(long millis) throws Exception {
		waitFor(() -> false, millis);
	}

	public static List<View> views(Activity a) {
		return views(a.getWindow().getDecorView());
	}

	/** The root and every view under it, in layout order (none for no root). */
	public static List<View> views(View root) {
		List<View> out = new ArrayList<>();
		if (root != null) {
			collect(root, out);
		}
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
		return text(a.getWindow().getDecorView(), t);
	}

	/** The shown TextView under the root whose text is exactly t, or null. */
	public static TextView text(View root, String t) {
		for (View v : views(root)) {
			if (v instanceof TextView && v.isShown() && t.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	public static List<String> visibleTexts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	/** The texts shown under the root, in layout order. */
	public static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<>();
		for (View v : views(root)) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** The shown views of the type under the activity's window, in layout order. */
	public static <T extends View> List<T> shown(Activity a, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (View v : views(a)) {
			if (type.isInstance(v) && v.isShown()) {
				out.add(type.cast(v));
			}
		}
		return out;
	}

	/** A finger put down and lifted at (x, y) of the view (for views that draw their own entries). */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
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

	/**
	 * The scanner that a tap on a scan icon asked the activity for sees a QR code of the text: a PNG of
	 * it (zxing's QRCodeWriter) is named in the stand-in scanner's property bafc.scan, and the activity
	 * the app started for a result is built and runs.
	 */
	public static void scan(Activity a, String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File("target/scan.png").getAbsoluteFile();
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.setProperty("bafc.scan", file.getPath());
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		if (!"com.google.zxing.client.android.SCAN".equals(intent.getAction())) {
			throw new AssertionError("no scanner started: " + intent);
		}
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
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
