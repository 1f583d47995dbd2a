package com.quarador.mhjy.module.jqxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarador.android.bafc.map.routeplan.RoutePlanActivity;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The address opens the route plan to the scene; its -10 reply shows "上报坐标成功". */
public class JQXXMainViewRouteTest extends JqxxHarness {
	@Test
	public void navigatesToTheSceneAndShowsTheReportedPosition() throws Exception {
		Activity m = openIncident();
		AppHarness.click(text(form(JQXXMainView.class), "宝安区新安街道梅林社区梅林路18号一楼商铺起火，报警人电话13712345678"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("点击案发地址进入导航系统不作出发记录，是否确认进入导航?", shadowOf(confirm).getMessage().toString());
		AppHarness.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent route = shadowOf(m).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(113.883, route.getDoubleExtra("endX", 0), 1e-9);
		assertEquals(22.555, route.getDoubleExtra("endY", 0), 1e-9);
		assertEquals("JQXXMainView", route.getStringExtra("tag"));

		Activity plan = Robolectric.buildActivity(RoutePlanActivity.class, route).setup().get();
		AppHarness.click(AppHarness.text(plan, "上报坐标"));
		assertTrue(AppHarness.waitFor(() -> dialogTexts().contains("上报坐标成功"), 5000));
	}
}
