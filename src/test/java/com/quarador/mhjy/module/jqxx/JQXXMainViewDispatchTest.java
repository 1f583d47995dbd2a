package com.quarador.mhjy.module.jqxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.Global;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.base.InsertGispService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The dispatch buttons of an unanswered alarm; the menu records the answer (待命 5, 出发 2 with its log and GPS upload). */
public class JQXXMainViewDispatchTest extends JqxxHarness {
	@Test
	public void dispatchButtonsRecordTheTeamsAnswerAndCloseTheForm() throws Exception {
		Activity m = openIncident();
		assertNull("answered: no dispatch buttons", button(form(JQXXMainView.class), "属于本辖区，出发"));
		back(form(JQXXMainView.class));

		newAlarm("JQ20240521003", "2024-05-21 10:05:00", "宝安区新安街道梅林路30号厨房起火", 113.8842, 22.5563);
		JQXXMainView j = reopen(m);
		assertNull("no counts before answering", text(j, "通知队伍数"));
		AppHarness.click(button(j, "不属于本辖区，待命"));
		assertTrue(AppHarness.waitFor(() -> "5".equals(ownAnswer("JQ20240521003")), 5000));
		assertNull(form(JQXXMainView.class));

		newAlarm("JQ20240521004", "2024-05-21 11:40:00", "宝安区新安街道梅林路2号电动车起火", 113.8831, 22.5549);
		AppHarness.click(button(reopen(m), "属于本辖区，出发"));
		assertTrue(AppHarness.waitFor(() -> "2".equals(ownAnswer("JQ20240521004")), 5000));
		assertTrue(AppHarness.waitFor(() -> query("select id from bafc_log where jid = 'JQ20240521004' and eventtype = '201'").length == 1, 5000));
		Intent gps;
		do {
			gps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!InsertGispService.class.getName().equals(gps.getComponent().getClassName()));
		assertEquals("JQ20240521004", gps.getStringExtra("jid"));

		JQXXMainView answered = reopen(m);
		assertNull(button(answered, "属于本辖区，出发"));
		List<String> counted = Arrays.asList("通知队伍数", "1", "响应队伍数", "1");
		AppHarness.waitFor(() -> counted.equals(JQXXMainViewTest.counts(answered)), 10000);
		assertEquals(counted, JQXXMainViewTest.counts(answered));
	}

	private static String ownAnswer(String jid) {
		for (EntityBean r : ((EntityBeanSet) Global.getInstance().call("getrespone", EntityBeanSet.class, jid)).getResult()) {
			if ("梅林社区微型消防站".equals(r.getString("jname"))) {
				return r.getString("type");
			}
		}
		return null;
	}
}
