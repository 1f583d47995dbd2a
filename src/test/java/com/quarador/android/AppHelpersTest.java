package com.quarador.android;

import static com.quarador.mhjy.StartJobsHelper.rows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.security.Permission;
import java.util.Collections;

/** Framework helpers the running app rests on: the crash log and the weak-signal tip. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
	@After
	public void stop() {
		AppHarness.stopServer();
	}

	/** A crash's log reaches the server (the process would then end: that exit is held back here). */
	@Test
	public void aCrashLogReachesTheServer() throws Exception {
		StartJobsHelper.startApp();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit held back by the test");
			}
		});
		try {
			Thread t = new Thread(() -> {
				throw new IllegalStateException("现场数据异常", new ArithmeticException("除以零"));
			});
			t.start();
			t.join(20000);
			String sql = "select loginfo from leapapplog where type = " + LogType.ERROR + " and subtype = " + LogSubType.CRASH;
			assertTrue(AppHarness.waitFor(() -> rows(sql).length == 1, 10000));
			String log = rows(sql)[0].getString("loginfo");
			assertTrue(log, log.contains("IllegalStateException: 现场数据异常") && log.contains("ArithmeticException: 除以零"));
		} finally {
			System.setSecurityManager(before);
		}
	}

	private static void signal(int rsrp) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build();
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
	}

	/** On a mobile network (Robolectric's default active network), a weak signal shows the tip above the page and a good one takes it away. */
	@Test
	public void aWeakMobileSignalShowsTheTip() throws Exception {
		Activity main = StartJobsHelper.startApp();
		signal(-112);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "网络信号较差") != null, 5000));
		signal(-80);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "网络信号较差") == null, 5000));
	}
}
