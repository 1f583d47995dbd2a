package com.quarador.android;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.widget.LCheckView;
import com.quarador.mhjy.AppHarness;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

	/**
	 * Lets Robolectric's native graphics close the files BitmapFactory.decodeFile opens: on Java 17
	 * that needs java.io opened, as the surefire option --add-opens java.base/java.io=ALL-UNNAMED does.
	 */
	public static void openJavaIo() throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Field lookupField = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
		Class<?> u = unsafe.getClass();
		Object base = u.getMethod("staticFieldBase", Field.class).invoke(unsafe, lookupField);
		long offset = (Long) u.getMethod("staticFieldOffset", Field.class).invoke(unsafe, lookupField);
		MethodHandles.Lookup lookup = (MethodHandles.Lookup) u.getMethod("getObject", Object.class, long.class).invoke(unsafe, base, offset);
		Class<?> module = Class.forName("java.lang.Module");
		Object javaBase = Class.class.getMethod("getModule").invoke(Object.class);
		try {
			lookup.findVirtual(module, "implAddOpens", MethodType.methodType(void.class, String.class)).invokeWithArguments(javaBase, "java.io");
		} catch (Throwable t) {
			throw new IllegalStateException(t);
		}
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

	/** Types the user and password into the login form, ticks the agreement and presses 登 录. */
	public static void submitLogin(Activity a, String user, String password) {
		List<EditText> inputs = new ArrayList<EditText>();
		for (View v : AppHarness.views(a)) {
			if (v instanceof EditText && v.isShown()) {
				inputs.add((EditText) v);
			}
		}
		inputs.get(0).setText(user);
		inputs.get(1).setText(password);
		View agree = AppHarness.text(a, "已阅读并同意");
		while (!(agree instanceof LCheckView)) {
			agree = (View) agree.getParent();
		}
		if (!((LCheckView) agree).isChecked()) {
			AppHarness.click(agree);
		}
		AppHarness.click(AppHarness.text(a, "登 录"));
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

	public static String md5(byte[] content) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}
}
