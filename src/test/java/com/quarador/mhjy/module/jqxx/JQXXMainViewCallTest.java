package com.quarador.mhjy.module.jqxx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 【拨打】 calls the first run of five or more digits in the address, also one that ends it. */
public class JQXXMainViewCallTest extends JqxxHarness {
	@Test
	public void callsTheFirstNumberInTheAddress() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Activity m = openIncident();
		AppHarness.click(text(form(JQXXMainView.class), "【拨打】"));
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13712345678", call.getDataString());

		back(form(JQXXMainView.class));
		newAlarm("JQ20240521003", "2024-05-21 10:05:00", "宝安区新安街道梅林路30号厨房起火，请回拨95598", 113.8842, 22.5563);
		AppHarness.click(text(reopen(m), "【拨打】"));
		assertEquals("tel:95598", shadowOf(m).getNextStartedActivity().getDataString());
	}
}
