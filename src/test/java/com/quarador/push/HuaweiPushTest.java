package com.quarador.push;

import static com.quarador.mhjy.StartJobsHelper.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LDeviceHelper;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The framework's own push (LPushHelper over HuaweiPush): its token reaches the server, its message opens the module it names. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushTest {
	private static String url;

	/** One server for the class: the framework keeps the first server's download address for the process. */
	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	private static Activity startApp() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		return AppHarness.loginToMenu();
	}

	@Test
	public void theTokenReachesTheServerAndTheApp() throws Exception {
		Object[][] heard = new Object[1][];
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.OnPushToken, new ILSMsgListener() {
			@Override
			public <T> Object onLSMsg(int what, T... args) {
				return heard[0] = args;
			}
		});
		startApp();
		assertTrue(AppHarness.waitFor(() -> heard[0] != null && rows("select * from leappushtoken").length == 1, 10000));
		EntityBean row = rows("select * from leappushtoken")[0];
		assertEquals("HUAWEI", heard[0][0]);
		assertEquals(heard[0][1], row.getString("token"));
		assertEquals(LDeviceHelper.getInstance().getDeviceId(), row.getString("device"));
		assertEquals("mhjy", row.getString("appid"));
		assertEquals(AppHarness.USER, row.getString("userflag"));
	}

	@Test
	public void aMessageShowsItsWindowWhoseTapOpensItsModule() throws Exception {
		Activity main = startApp();
		StartJobsHelper.push("com.huawei.android.pushagent.stub.MESSAGE", "{\"title\":\"装备检查\",\"content\":\"请核对本站装备\","
				+ "\"resname\":\"com.quarador.mhjy.module.xxgl\",\"clsname\":\"com.quarador.mhjy.module.xxgl.XXGLMainView\",\"params\":{\"from\":\"push\"}}");
		TextView[] window = new TextView[1];
		assertTrue(AppHarness.waitFor(() -> (window[0] = floatText(main, "装备检查 请核对本站装备")) != null, 5000));
		AppHarness.click(window[0]);
		Activity opened = AppHarness.startedMain(main, 5000);
		assertTrue(opened.getIntent().getStringExtra("params").contains("\"from\":\"push\""));
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(opened, "救援队伍信息登记表") != null, 10000));
	}

	@Test
	public void aSecondMessageTakesTheFirstOnesWindow() throws Exception {
		Activity main = startApp();
		String module = "\"resname\":\"com.quarador.mhjy.module.xxgl\",\"clsname\":\"com.quarador.mhjy.module.xxgl.XXGLMainView\"";
		StartJobsHelper.push("com.huawei.android.pushagent.stub.MESSAGE", "{\"title\":\"装备检查\",\"content\":\"请核对本站装备\"," + module + ",\"params\":{\"from\":\"first\"}}");
		assertTrue(AppHarness.waitFor(() -> floatText(main, "装备检查 请核对本站装备") != null, 5000));
		long firstShown = System.currentTimeMillis();
		AppHarness.settle(1000); // so that the second window's 10 s end after the first's
		StartJobsHelper.push("com.huawei.android.pushagent.stub.MESSAGE", "{\"title\":\"值班提醒\",\"content\":\"今晚值班\"," + module + ",\"params\":{\"from\":\"second\"}}");
		assertTrue(AppHarness.waitFor(() -> floatText(main, "值班提醒 今晚值班") != null, 5000));
		// Past the first window's 10 s: only the second is on screen, and its tap opens its module.
		AppHarness.settle(firstShown + 10500 - System.currentTimeMillis());
		assertTrue(floatText(main, "装备检查 请核对本站装备") == null);
		AppHarness.click(floatText(main, "值班提醒 今晚值班"));
		Activity opened = AppHarness.startedMain(main, 5000);
		assertTrue(opened.getIntent().getStringExtra("params").contains("\"from\":\"second\""));
	}

	/** The shown text of the framework's float windows (added to the window manager), or null. */
	private static TextView floatText(Activity a, String t) {
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (AppHarness.text(v, t) != null) {
				return AppHarness.text(v, t);
			}
		}
		return null;
	}
}
