package com.quarador.mhjy.module.base;

import static com.quarador.mhjy.StartJobsHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * GPS track: the team sets out on a new alarm (警情信息 → 出发); the service the menu starts
 * with the incident's jid uploads the location stand-in's fix every 10 s.
 */
// By name: settingOut… first, as its alarm screen shows the dispatch buttons only after the run's first login.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class InsertGispServiceTest {
	private static final String JID = "JQ20240601005";
	private ServiceController<InsertGispService> service;

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
		System.clearProperty("bafc.location");
		AppHarness.stopServer();
	}

	@Test
	public void settingOutUploadsTheFixForTheIncidentEveryTenSeconds() throws Exception {
		Activity main = StartJobsHelper.startApp();
		JqxxHarness.newAlarm(JID, "2024-06-01 08:30:00", "宝安区新安街道梅林路6号仓库起火", 113.8851, 22.5571);
		System.setProperty("bafc.location", "22.556100,113.884200,宝安区新安街道梅林路");

		AppHarness.click(AppHarness.menuItem(main, "警情信息"));
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "属于本辖区，出发") != null, 10000));
		AppHarness.click(AppHarness.text(main, "属于本辖区，出发"));
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!InsertGispService.class.getName().equals(started.getComponent().getClassName()));
		service = Robolectric.buildService(InsertGispService.class, started).create().startCommand(0, 1);

		String sql = "select creator, jgcode, gisp_x, gisp_y, userflag, createtime from bafc_mhgisp where jid = '" + JID + "' order by createtime";
		assertTrue(AppHarness.waitFor(() -> rows(sql).length == 2, 25000));
		EntityBean[] fixes = rows(sql);
		assertEquals(113.8842, fixes[0].getDouble("gisp_x"), 1e-6);
		assertEquals(22.5561, fixes[0].getDouble("gisp_y"), 1e-6);
		assertEquals("test01", fixes[0].getString("userflag"));
		assertEquals("梅林社区微型消防站(test01)", fixes[0].getString("creator"));
		assertEquals("440306000000000000", fixes[0].getString("jgcode"));
		long apart = fixes[1].getTime("createtime").getTime() - fixes[0].getTime("createtime").getTime();
		assertTrue("apart " + apart, apart >= 9000 && apart <= 11000);
	}

	@Test
	public void startedAgainForReinforcementItStillUploadsOneFixEveryTenSeconds() throws Exception {
		StartJobsHelper.startApp();
		System.setProperty("bafc.location", "22.556100,113.884200,宝安区新安街道梅林路");
		// The menu starts the service with the incident's jid on 出发, and again on 增援.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InsertGispService.class).putExtra("jid", JID);
		service = Robolectric.buildService(InsertGispService.class, start).create().startCommand(0, 1);

		String sql = "select createtime from bafc_mhgisp where jid = '" + JID + "'";
		assertTrue(AppHarness.waitFor(() -> rows(sql).length >= 1, 15000));
		AppHarness.settle(1000);
		service.startCommand(0, 2);
		assertTrue(AppHarness.waitFor(() -> rows(sql).length >= 3, 20000));
		AppHarness.settle(5000);
		assertEquals(3, rows(sql).length);
	}
}
