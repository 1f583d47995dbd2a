package com.quarador.mhjy.module.jqxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Form;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.widget.LProgressDialog;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;
import com.quarador.mhjy.module.common.CommonTitleView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Test helper for the incident module (警情信息), the base of its test classes: runs the stand-in
 * server, logs in, opens the module from the menu and finds the forms, texts and dialogs it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JqxxHarness {
	/** The stand-in server's address; one server, one app start a test class (its own JVM). */
	protected static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	/** From the launcher through login to the menu, then 警情信息: the newest incident's form. */
	public static Activity openIncident() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity m = AppHarness.loginToMenu();
		while (shadowOf(m).getNextStartedActivity() != null) {
			// the settings screen the main page asks for at its start
		}
		reopen(m);
		return m;
	}

	/**
	 * Taps 警情信息 on the menu and waits until the incident's form has loaded its images (its team
	 * counts come from a second worker: a test that reads them waits for them).
	 */
	public static JQXXMainView reopen(Activity m) throws Exception {
		AppHarness.click(AppHarness.menuItem(m, "警情信息"));
		if (!AppHarness.waitFor(() -> text(form(JQXXMainView.class), "案件编号") != null && !loading(), 20000)) {
			throw new AssertionError("no incident form loaded; visible: " + AppHarness.visibleTexts(m));
		}
		return form(JQXXMainView.class);
	}

	/** Whether a form's loading dialog shows: the server call or download it waits for still runs. */
	public static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The topmost open form showing a view of this class, or null (one opened over a system form, such as the global search at 103, takes a level past those). */
	public static <T extends LFView> T form(Class<T> c) {
		T found = null;
		for (int level = 0; level < 120; level++) {
			Form f = FrameworkManager.getInstance().getForm(level);
			if (f != null && f.islive() && f.getVisibility() == View.VISIBLE && c.isInstance(f.getLFView())) {
				found = c.cast(f.getLFView());
			}
		}
		return found;
	}

	/** Waits for the form to open and its loading dialog, if any, to close. */
	public static <T extends LFView> T awaitForm(Class<T> c) throws Exception {
		if (!AppHarness.waitFor(() -> form(c) != null && !loading(), 20000)) {
			throw new AssertionError("no " + c.getSimpleName() + " loaded");
		}
		return form(c);
	}

	/** Taps the back arrow of the form's title bar. */
	public static void back(LFView form) {
		AppHarness.click(view(form.getView(), CommonTitleView.class).getBackLayout());
	}

	/** The shown TextView under the form's view whose text is exactly t, or null. */
	public static TextView text(LFView form, String t) {
		return form == null ? null : AppHarness.text(form.getView(), t);
	}

	/** The shown text that takes taps (a button), where a label may carry the same words. */
	public static TextView button(LFView form, String t) {
		for (View v : AppHarness.views(form.getView())) {
			if (v instanceof TextView && v.isShown() && v.hasOnClickListeners() && t.contentEquals(((TextView) v).getText())) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The view of the dialog shown last that is still showing, or null. */
	public static View dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return null;
	}

	public static List<String> dialogTexts() {
		return AppHarness.visibleTexts(dialog());
	}

	/** Waits for the row of the form's list that shows the text and taps it. */
	public static void tapRow(LFView form, String t) throws Exception {
		if (!AppHarness.waitFor(() -> text(form, t) != null, 10000)) {
			throw new AssertionError("no row " + t + "; visible: " + AppHarness.visibleTexts(form.getView()));
		}
		ListView list = view(form.getView(), ListView.class);
		View row = text(form, t);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first shown view of the class under the root. */
	public static <T extends View> T view(View root, Class<T> c) {
		for (View v : AppHarness.views(root)) {
			if (c.isInstance(v) && v.isShown()) {
				return c.cast(v);
			}
		}
		return null;
	}

	/** Rows of a fixed query, run on the server the way the app's own queries run. */
	public static EntityBean[] query(String sql) {
		return StartJobsHelper.rows(sql);
	}

	/** Saves a row through the server's generic wfinsert or wfupdate (by id), as the app's forms do. */
	public static void save(String op, String table, Object... keyValues) {
		EntityBean bean = new EntityBean(table);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			bean.set((String) keyValues[i], keyValues[i + 1]);
		}
		if (!Boolean.TRUE.equals(Global.getInstance().call(op, Boolean.class, bean))) {
			throw new AssertionError("not saved: " + table);
		}
	}

	/**
	 * A new alarm comes in: the incident, the newest one, with this team notified and not yet
	 * answered. Coordinates may be null.
	 */
	public static void newAlarm(String jid, String bjsj, String ajxq, Double x, Double y) {
		save("wfinsert", "bafc_jqxx", "jid", jid, "ajbh", "A" + jid.substring(2), "bjsj", bjsj, "zgzd", "宝安中队", "ajxq", ajxq,
				"gisp_x", x, "gisp_y", y, "wxxfz", "梅林社区微型消防站", "processtype", "1");
		save("wfinsert", "bafc_respond", "id", "R" + jid, "sid", jid, "jname", "梅林社区微型消防站", "respjg", "梅林社区微型消防站", "type", "0",
				"createtime", bjsj);
	}
}
