package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LCallHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressTable;
import com.quarador.mhjy.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Phone and contacts: the address book download fills the contact table, which the call form and the picker use. */
@RunWith(RobolectricTestRunner.class)
public class LinkManFormsTest {
	private static String url;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	private static Activity downloadBook() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		FrameworkManager.getInstance().destroyAllForm(); // those of an earlier test's activity
		int[] result = {-1};
		LLinkManUpdateForm form = new LLinkManUpdateForm(main);
		form.setListener(r -> result[0] = r);
		FrameworkManager.getInstance().showForm(main, form, 0);
		assertTrue(AppHarness.waitFor(() -> result[0] != -1, 20000));
		assertEquals(1, result[0]);
		assertTrue(AppHarness.waitFor(() -> !form.getView().isShown(), 5000));
		return main;
	}

	/** Taps the index-th entry of the shown call form (its entries are drawn, not views). */
	private static void tapTelEntry(Activity main, String name, int index) throws Exception {
		LCallHelper.getInstance().call(name);
		assertTrue(AppHarness.waitFor(() -> AppHarness.shown(main, LTelView.class).stream().anyMatch(t -> t.getHeight() > 0), 10000));
		List<LTelView> shown = AppHarness.shown(main, LTelView.class);
		assertFalse(shown.isEmpty());
		LTelView tel = shown.get(shown.size() - 1);
		float pad = 10 * FrameworkManager.getInstance().getDensity();
		AppHarness.tap(tel, 50, pad + (tel.getHeight() - 2 * pad) / tel.getCount() * (index + 0.5f));
		AppHarness.settle(300);
	}

	/** The downloaded book's people: the call form (-35) dials and (-36) texts one of them. */
	@Test
	public void bookDownloadFillsContactsThatTheCallFormCallsAndTexts() throws Exception {
		Activity main = downloadBook();
		List<String> people = new ArrayList<String>();
		for (addressTable t : LDBHelper.queryForAll(main, addressTable.class)) {
			people.add(t.getName() + " " + t.getType() + " " + t.getMobile());
		}
		assertTrue(people.toString(), people.contains("陈建华 1 13800000001") && people.contains("梅林社区微型消防站 0 "));
		assertEquals(4, people.size());

		// entries: message, short number, mobile, office phone, SMS to the mobile
		tapTelEntry(main, "陈建华", 2);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		tapTelEntry(main, "陈建华", 4);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
	}

	/** The picker lists the book's people and returns those checked. */
	@Test
	public void pickerListsTheContactsAndReturnsTheChecked() throws Exception {
		Activity main = downloadBook();
		List<LLinkManData> picked = new ArrayList<LLinkManData>();
		LLinkManForm form = new LLinkManForm(main);
		form.setListener(new LLinkManForm.ILLinkManFormListener() {
			public void onLLinkManFormFinish(List<LLinkManData> result) {
				picked.addAll(result);
			}

			public void onLLinkManFormCall(int usewithtype, String title, LLinkManData data) {
			}
		});
		FrameworkManager.getInstance().showForm(main, form, 0);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "王海涛") != null, 5000));
		ListView list = null;
		View title = null;
		for (View v : AppHarness.views(main)) {
			list = v instanceof ListView && v.isShown() ? (ListView) v : list;
			title = v instanceof LFormTitleView && v.isShown() ? v : title;
		}
		for (int row = 0; row < list.getChildCount(); row++) {
			if (AppHarness.text(list.getChildAt(row), "李志强") != null) {
				list.performItemClick(list.getChildAt(row), row, 0);
			}
		}
		AppHarness.tap(title, title.getWidth() - 5, title.getHeight() / 2);
		AppHarness.settle(300);
		assertEquals(1, picked.size());
		assertEquals("李志强", picked.get(0).getName());
		assertEquals("13800000002", picked.get(0).getMobile());
	}

	/** A single-choice picker returns only the last person checked, even when the first was checked before a search hid it. */
	@Test
	public void singleChoicePickerReturnsOnlyTheLastChecked() throws Exception {
		Activity main = downloadBook();
		List<LLinkManData> picked = new ArrayList<LLinkManData>();
		LLinkManForm form = new LLinkManForm(main);
		form.setMaxChecked(1);
		form.setListener(new LLinkManForm.ILLinkManFormListener() {
			public void onLLinkManFormFinish(List<LLinkManData> result) {
				picked.addAll(result);
			}

			public void onLLinkManFormCall(int usewithtype, String title, LLinkManData data) {
			}
		});
		FrameworkManager.getInstance().showForm(main, form, 0);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "王海涛") != null, 5000));
		ListView list = null;
		View title = null;
		EditText search = null;
		for (View v : AppHarness.views(main)) {
			list = v instanceof ListView && v.isShown() ? (ListView) v : list;
			title = v instanceof LFormTitleView && v.isShown() ? v : title;
			search = v instanceof EditText && v.isShown() ? (EditText) v : search;
		}
		for (String[] step : new String[][] {{"", "李志强"}, {"王", "王海涛"}}) {
			search.setText(step[0]);
			AppHarness.settle(100);
			for (int row = 0; row < list.getChildCount(); row++) {
				if (AppHarness.text(list.getChildAt(row), step[1]) != null) {
					list.performItemClick(list.getChildAt(row), row, 0);
				}
			}
		}
		search.setText("");
		AppHarness.settle(100);
		AppHarness.tap(title, title.getWidth() - 5, title.getHeight() / 2);
		AppHarness.settle(300);
		assertEquals(1, picked.size());
		assertEquals("王海涛", picked.get(0).getName());
	}
}
