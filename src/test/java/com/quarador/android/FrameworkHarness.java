package com.quarador.android;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.widget.LWebFormView;
import com.quarador.android.widget.LWebService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import leapserver.LeapServer;

/**
 * Test helper for the framework and widget tests: a plain activity whose layout is the
 * framework's form layer (as LFActivity sets it), rows and files put into the running LEAP
 * stand-in server, and MD5 sums.
 */
public final class FrameworkHarness {
	private FrameworkHarness() {
	}

	/** A started activity whose content is the layout FrameworkManager shows its forms in. */
	public static Activity host() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// Forms of an earlier test in the same class are dropped, as when an activity ends.
		FrameworkManager.getInstance().destroyAllForm();
		RelativeLayout main = new RelativeLayout(a);
		a.setContentView(main);
		FrameworkManager.getInstance().init(a);
		FrameworkManager.getInstance().setDensity(a.getResources().getDisplayMetrics().density);
		FrameworkManager.getInstance().setMainLayout(main);
		return a;
	}

	/**
	 * Empties the framework database. ORMLite keeps one open database per process, so a test
	 * after the first in a class would otherwise see the tables of the one before.
	 */
	public static void freshDatabase(Context context) {
		SQLiteDatabase db = LDBHelper.getDatabase(context);
		List<String> tables = new ArrayList<String>();
		try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		}
		for (String table : tables) {
			db.execSQL("DROP TABLE `" + table + "`");
		}
	}

	private static Object server() throws Exception {
		Field f = LeapServer.class.getDeclaredField("running");
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs an insert/update on the running stand-in server's tables. */
	public static void serverSql(String sql, Object... args) throws Exception {
		Field f = LeapServer.class.getDeclaredField("db");
		f.setAccessible(true);
		Object db = f.get(server());
		Method m = db.getClass().getDeclaredMethod("connection");
		m.setAccessible(true);
		try (Connection c = (Connection) m.invoke(db); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				s.setObject(i + 1, args[i]);
			}
			s.executeUpdate();
		}
	}

	/** Puts a file where the server serves LEAP/Download/&lt;path&gt; from; returns that path. */
	public static String serverFile(String path, byte[] content) throws Exception {
		Field f = LeapServer.class.getDeclaredField("filesDir");
		f.setAccessible(true);
		File file = new File((File) f.get(server()), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) {
			o.write(content);
		}
		return "LEAP/Download/" + path;
	}

	/**
	 * A web module's page opened as a form at the level, as a module opens by name (-30), the "sys" service of this
	 * activity registered as LFActivity registers it at start (that of an earlier test's activity is dropped first).
	 * Returns the page's web view: what the app hands back to the page is the last script it evaluates.
	 */
	public static WebView webPage(Activity a, int level) throws Exception {
		Field services = FrameworkManager.class.getDeclaredField("webServices");
		services.setAccessible(true);
		((List<?>) services.get(FrameworkManager.getInstance())).clear();
		FrameworkManager.getInstance().regWebService("sys", new LWebService(a));
		LWebHelper.getInstance().init(a);
		LWebHelper.getInstance().load(level, "LEAP/Download/web/toolbox.html", null);
		return (WebView) ((LWebFormView) FrameworkManager.getInstance().getForm(level).getLFView()).getWebView();
	}

	/** The page's bridge window.lweb, made ready as the page's script makes it. */
	public static IWebJs lweb(WebView page) {
		IWebJs lweb = (IWebJs) Shadows.shadowOf(page).getJavascriptInterface("lweb");
		lweb.initWeb();
		return lweb;
	}

	/** What the app last handed to the page: the argument of window.handleMNEvent (its result is JSON text), or an empty object. */
	public static JSONObject handed(WebView page) throws Exception {
		String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
		return script == null ? new JSONObject() : new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
	}

	public static String md5(byte[] content) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}
}
