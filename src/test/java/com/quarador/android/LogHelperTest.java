package com.quarador.android;

import static com.quarador.mhjy.StartJobsHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.ErrorLog;
import com.quarador.android.database.table.trackerTable;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

/**
 * The logs: the login log of each start, the usage of a module opened and the errors
 * of calls the server could not answer, kept on the device while it is down and uploaded at the next
 * start.
 */
@RunWith(RobolectricTestRunner.class)
// The module test runs first: after an earlier test's app start in this class the module does not open.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogHelperTest {
	@After
	public void stop() {
		AppHarness.stopServer();
	}

	@Test
	public void loginUsageAndErrorLogsReachTheServerThoseOfADownTimeAtTheNextStart() throws Exception {
		Activity main = StartJobsHelper.startApp();
		EntityBean login = rows("select loginfo, userflag from leapapplog where type = 0")[0];
		assertEquals(AppHarness.USER, login.getString("loginfo"));
		assertEquals(AppHarness.USER, login.getString("userflag"));
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] {"com.quarador.mhjy.module.jqxx"});
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "案件编号") != null, 20000));

		// The server goes down; back in the app its calls (the push tokens) fail.
		String port = StartJobsHelper.url.replaceAll(".*:(\\d+)/", "$1");
		AppHarness.stopServer();
		InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(main));
		assertTrue("no call error kept", AppHarness.waitFor(() -> !LDBHelper.queryForEq(main, ErrorLog.class, "int0", LogSubType.REQUEST).isEmpty(), 10000));

		// Back up: the errors go at the next start, the usage at the tracker's next round (each minute).
		AppHarness.startServer(Integer.parseInt(port), new File("target/leap-data-" + port));
		StartJobsHelper.login(0);
		assertTrue(AppHarness.waitFor(() -> rows("select loginfo from leapapplog where type = 1 and subtype = 1 and userflag = 'test01'").length > 0, 10000));
		assertTrue(rows("select loginfo from leapapplog where type = 1 and subtype = 1")[0].getString("loginfo").contains("call error"));
		assertTrue(AppHarness.waitFor(() -> rows("select route from leaptracker where name = 'com.quarador.mhjy.module.jqxx' and userflag = 'test01'").length == 1, 60000));
	}

	@Test
	public void moreThanAPageOfKeptErrorsAllReachTheServerInOneUpload() throws Exception {
		Activity main = StartJobsHelper.startApp();
		for (int i = 0; i < 45; i++) {
			LogHelper.getInstance().e("kept error " + i);
		}
		assertTrue(AppHarness.waitFor(() -> LDBHelper.queryForAll(main, ErrorLog.class).stream().filter((l) -> l.getLog().contains("kept error")).count() == 45, 10000));

		LogHelper.getInstance().uploadErrorLog();
		assertTrue(AppHarness.waitFor(() -> rows("select id from leapapplog where loginfo like '%kept error%'").length == 45, 15000));
	}

	@Test
	public void moreThanAPageOfPendingUsageAllReachesTheServerInOneRound() throws Exception {
		Activity main = StartJobsHelper.startApp();
		for (int i = 0; i < 45; i++) {
			trackerTable usage = new trackerTable();
			usage.setId("usage" + i);
			usage.setName("pending.usage");
			usage.setShowname("usage " + i);
			usage.setCreattime(new Date());
			LDBHelper.create(main, trackerTable.class, usage);
		}

		// The app's next start in the same process: the tracker is stopped and started again.
		LTrackerHelper.getInstance().stop();
		LTrackerHelper.getInstance().upload();
		assertTrue(AppHarness.waitFor(() -> rows("select id from leaptracker where name = 'pending.usage'").length == 45, 15000));
	}
}
