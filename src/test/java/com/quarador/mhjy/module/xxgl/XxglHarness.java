package com.quarador.mhjy.module.xxgl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxdj.view.WSJYDWEditTextLayout;
import com.quarador.mhjy.module.xxgl.util.EditLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper for the info-management (xxgl) and team registration (xxdj) jobs, the base of their
 * test classes: the stand-in server for the class; before each test the app started from its
 * launcher, logged in and 信息管理 opened from the menu; the screen's texts, fields and dialogs as a
 * user sees and taps them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XxglHarness {
	private static String url;
	protected static Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	@Before
	public void openXxglFromTheMenu() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		openXxgl();
	}

	/** Launch, log in as the stand-in server's user, tap 信息管理 in the menu and wait for its rows. */
	private static void openXxgl() throws Exception {
		activity = AppHarness.loginToMenu();
		AppHarness.click(AppHarness.menuItem(activity, "信息管理"));
		if (!shown("装备管理")) {
			throw new AssertionError("no 信息管理; visible: " + texts() + "; toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The framework's weak-password notice on the main page.
		if (find("当前密码强度较弱（至少8位，且包含字母和数字），请尽快修改密码。") != null) {
			tap("确定");
		}
	}

	/** The shown views of the activity, then of each dialog on top of it. */
	public static List<View> views() {
		List<View> out = new ArrayList<>();
		List<View> roots = new ArrayList<>();
		roots.add(activity.getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow() != null) {
				roots.add(d.getWindow().getDecorView());
			}
		}
		for (View r : roots) {
			collect(r, out);
		}
		return out;
	}

	private static void collect(View v, List<View> out) {
		if (!v.isShown()) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The last shown TextView (the topmost form or dialog) whose text is t, or null. */
	public static TextView find(String t) {
		TextView found = null;
		for (View v : views()) {
			if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) {
				found = (TextView) v;
			}
		}
		return found;
	}

	/** The shown texts, for failure messages. */
	public static List<String> texts() {
		List<String> out = new ArrayList<>();
		for (View v : views()) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** Waits for the text and taps it (or the nearest ancestor that takes taps); toasts shown before are forgotten. */
	public static void tap(String t) throws Exception {
		if (!shown(t)) {
			throw new AssertionError("no " + t + "; visible: " + texts());
		}
		ShadowToast.reset();
		AppHarness.click(find(t));
	}

	/** Waits until the text is shown. */
	public static boolean shown(String t) throws Exception {
		return AppHarness.waitFor(() -> find(t) != null, 10000);
	}

	/** Taps the back button of the topmost form's title bar. */
	public static void close() throws Exception {
		CommonTitleView title = null;
		for (View v : views()) {
			if (v instanceof CommonTitleView) {
				title = (CommonTitleView) v;
			}
		}
		AppHarness.click(title.getBackLayout());
		AppHarness.settle(300);
	}

	/** Taps the field and picks the item from the list it opens. */
	public static void pick(String label, String item) throws Exception {
		AppHarness.click(field(label));
		choose(item);
	}

	/** Taps a tab of a tab strip (its cell takes the tap itself). */
	public static void tapTab(String t) throws Exception {
		View v = find(t);
		while (!v.getClass().getName().endsWith("TabView")) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppHarness.settle(300);
	}

	/** Taps the first shown view taking taps that follows the label in its layout (an image button beside or below it). */
	public static void tapAfter(String label) throws Exception {
		after(label, View::hasOnClickListeners).performClick();
		AppHarness.settle(300);
	}

	/** The first shown input that follows the label in its layout. */
	public static EditText inputAfter(String label) {
		return (EditText) after(label, v -> v instanceof EditText);
	}

	private static View after(String label, Predicate<View> p) {
		View v = find(label);
		if (v == null) {
			throw new AssertionError("no " + label + "; visible: " + texts());
		}
		while (true) {
			ViewGroup parent = (ViewGroup) v.getParent();
			for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
				View target = first(parent.getChildAt(i), p);
				if (target != null) {
					return target;
				}
			}
			v = parent;
		}
	}

	private static View first(View v, Predicate<View> p) {
		if (!v.isShown()) {
			return null;
		}
		if (p.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = first(((ViewGroup) v).getChildAt(i), p);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** A JPEG picture in the device's camera folder, where the file chooser's album lists it. */
	public static void photo(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream o = new FileOutputStream(new File(dir, name))) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	/** In the open file chooser: picks the picture and confirms. */
	public static void pickFile(String name) throws Exception {
		tapRow(name, false);
		tap("确定");
	}

	/** Taps (or long-presses) the list row that shows the text. */
	public static void tapRow(String t, boolean longPress) throws Exception {
		if (!shown(t)) {
			throw new AssertionError("no row " + t + "; visible: " + texts());
		}
		View row = find(t);
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		if (longPress) {
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		AppHarness.settle(300);
	}

	/** The inputs of the shown fields with the label, top to bottom. */
	public static List<EditText> fields(String label) {
		List<EditText> found = new ArrayList<>();
		for (View v : views()) {
			if (v instanceof EditLayout && label.equals(((EditLayout) v).getTextView_name().getText().toString())) {
				found.add(((EditLayout) v).getEditText());
			} else if (v instanceof WSJYDWEditTextLayout && label.equals(((WSJYDWEditTextLayout) v).getTextView_name().getText().toString())) {
				found.add(((WSJYDWEditTextLayout) v).getEditText());
			}
		}
		return found;
	}

	/** The input of the last shown field with the label (the topmost form's). */
	public static EditText field(String label) {
		List<EditText> found = fields(label);
		if (found.isEmpty()) {
			throw new AssertionError("no field " + label + "; visible: " + texts());
		}
		return found.get(found.size() - 1);
	}

	/** The text of the last shown field with the label. */
	public static String value(String label) {
		return field(label).getText().toString();
	}

	/** Waits for a list dialog offering the item and picks it. */
	public static void choose(String item) throws Exception {
		if (!AppHarness.waitFor(() -> indexOf(item) >= 0, 10000)) {
			throw new AssertionError("no list offering " + item);
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(indexOf(item));
		AppHarness.settle(100);
	}

	private static int indexOf(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = d != null && d.isShowing() ? shadowOf(d).getItems() : null;
		for (int i = 0; items != null && i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until a toast with the text has been shown since the last tap. */
	public static boolean toast(String t) throws Exception {
		return AppHarness.waitFor(() -> ShadowToast.showedToast(t), 20000);
	}

	/** The rows the server holds for the query, read through the app's own client. */
	public static EntityBean[] rows(String sql) {
		return StartJobsHelper.rows(sql);
	}
}
