package com.quarador.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.android.FrameworkHarness;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.LInitHelper;
import com.quarador.android.LModuleHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.menu.phone.menuItemView;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The phone menu bar over the user's module rows (resname, owner): taps wait for start-up (-33),
 * a tap selects an item and shows its module, other parts select (-18) and badge (-13) items.
 */
@RunWith(RobolectricTestRunner.class)
public class LPhoneMenuViewTest {
	/** Stands for a module's entry class; counts how often modules are created and shown. */
	public static class Module extends TextView implements IModule {
		static int created = 0;
		static int shown = 0;

		public Module(Context context) {
			super(context);
			created++;
		}

		public void refresh() {
			shown++;
		}

		public void OnDestroy() {
		}

		public void setListener(IListener listener) {
		}

		public void setParameter(EntityBean parameter) {
		}

		public void invokeMethod(String name, Object... args) {
		}
	}

	private Activity a;

	private void module(String id, String name, int order) throws Exception {
		File jar = new File(a.getCacheDir(), name + ".jar");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry(name));
			zip.closeEntry();
		}
		moduleTable m = new moduleTable();
		m.setId(name);
		m.setName(name);
		m.setFilepath(jar.getAbsolutePath());
		LDBHelper.create(a, moduleTable.class, m);
		moduleInstallTable row = new moduleInstallTable();
		row.setId(id);
		row.setName(id);
		row.setResname("mhjy");
		row.setOwner("test01");
		row.setShowname(id);
		row.setMainmodulename(name);
		row.setClasspath(Module.class.getName());
		row.setVisiblestatus(1);
		row.setOrder(order);
		LDBHelper.create(a, moduleInstallTable.class, row);
	}

	private int badge(String id) {
		return LDBHelper.queryForId(a, moduleInstallTable.class, id).getBadge();
	}

	private static void tap(View item) {
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void itemsSelectLoadOnceAndCarryBadges() throws Exception {
		a = FrameworkHarness.host();
		LInitHelper.getInstance().init(a);
		LInitHelper.getInstance().createTable();
		LModuleHelper.getInstance().init(a);
		module("jqxx", "mod.jqxx", 1);
		module("xxgl", "mod.xxgl", 2);
		LPhoneMenuView menu = new LPhoneMenuView(a);
		((ViewGroup) a.findViewById(android.R.id.content)).addView(menu);
		menu.loadMenu("mhjy", "test01");
		List<menuItemView> items = new ArrayList<menuItemView>();
		for (View v : AppHarness.views(a)) {
			if (v instanceof menuItemView) {
				items.add((menuItemView) v);
			}
		}
		assertEquals(2, items.size());
		menuItemView jqxx = items.get(0), xxgl = items.get(1);

		tap(jqxx);
		assertFalse(jqxx.isSelected());
		assertEquals(0, Module.created);

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.InitFinish);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		tap(jqxx);
		assertTrue(jqxx.isSelected());
		assertEquals(1, Module.created);
		assertEquals(1, Module.shown);

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.MenuBadgeChange, "jqxx", 5);
		assertEquals(5, badge("jqxx"));
		tap(jqxx);
		assertEquals(1, Module.shown);
		assertEquals(0, badge("jqxx"));
		menu.setCleanBadgeOnClick("jqxx", false);
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.MenuBadgeChange, "mod.jqxx", 3);
		tap(jqxx);
		assertEquals(3, badge("jqxx"));

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.MenuSelectedChange, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(xxgl.isSelected());
		assertFalse(jqxx.isSelected());
		assertEquals(2, Module.created);
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.MenuSelectedChange, -1, "jqxx");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(jqxx.isSelected());
		assertEquals(2, Module.created);
		assertEquals(3, Module.shown);
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.MenuSelectedChange, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, Module.shown);
	}
}
