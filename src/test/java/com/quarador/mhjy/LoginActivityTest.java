package com.quarador.mhjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.widget.LCheckView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Date;

/** The launcher's login form: its checks, the server's refusal, remembered logins, switching users and the server setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private static String url;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	@Test
	public void refusedLoginsStayOnTheForm() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity a = AppHarness.launchToLoginForm();
		AppHarness.pressLogin(a, AppHarness.USER, AppHarness.PASSWORD, false);
		assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
		AppHarness.pressLogin(a, AppHarness.USER, "", true);
		assertNotNull(AppHarness.text(a, "请输入密码"));
		AppHarness.pressLogin(a, "", AppHarness.PASSWORD, true);
		assertNotNull(AppHarness.text(a, "请输入用户名"));
		AppHarness.pressLogin(a, AppHarness.USER, "wrong", true);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "用户名或密码错误") != null, 10000));
		// the tips read clearly over the light login page
		int page = ((ColorDrawable) a.getWindow().getDecorView().getBackground()).getColor();
		assertTrue(ColorUtils.calculateContrast(AppHarness.text(a, "用户名或密码错误").getCurrentTextColor(), page) >= 4.5);
		assertNotNull(AppHarness.text(a, "登 录"));
		assertNull(AppHarness.startedMain(a, 0));
	}

	@Test
	public void remembersThePasswordAndLogsInByItselfOnTheNextStarts() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity a = AppHarness.launchToLoginForm();
		AppHarness.pressLogin(a, AppHarness.USER, AppHarness.PASSWORD, true);
		assertNotNull(AppHarness.startedMain(a, 20000));

		Activity b = AppHarness.launchToLoginForm();
		assertEquals(AppHarness.USER, AppHarness.inputs(b).get(0).getText().toString());
		assertFalse(AppHarness.inputs(b).get(1).getText().toString().isEmpty());
		AppHarness.click(AppHarness.text(b, "自动登录"));
		AppHarness.click(AppHarness.text(b, "登 录"));
		assertNotNull(AppHarness.startedMain(b, 20000));

		Activity c = AppHarness.launch();
		assertNotNull(AppHarness.startedMain(c, 20000));
	}

	@Test
	public void switchListsTheStoredUsers() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppHarness.pointAppAt(app, url);
		LDBHelper.createTable(app, LoginUserInfo.class);
		for (String user : new String[] {"test02", AppHarness.USER}) {
			LoginUserInfo info = new LoginUserInfo();
			info.setId(user + "-row");
			info.setUserName(user);
			info.setLockPassword(1);
			info.setCreattime(new Date(System.currentTimeMillis() - (user.equals("test02") ? 60000 : 0)));
			LDBHelper.createOrUpdate(app, LoginUserInfo.class, info);
		}
		Activity a = AppHarness.launchToLoginForm();
		assertEquals(AppHarness.USER, AppHarness.inputs(a).get(0).getText().toString());
		AppHarness.click(AppHarness.text(a, "切换"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TextView other = find(d.getWindow().getDecorView(), "test02");
		assertNotNull(find(d.getWindow().getDecorView(), AppHarness.USER));
		other.performClick();
		assertFalse(d.isShowing());
		assertEquals("test02", AppHarness.inputs(a).get(0).getText().toString());
	}

	@Test
	public void settingsPageChangesTheServerAddress() throws Exception {
		String dead;
		try (ServerSocket s = new ServerSocket(0)) {
			dead = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), dead);
		Activity a = AppHarness.launchToLoginForm();
		ViewPager pager = (ViewPager) AppHarness.views(a).stream().filter((v) -> v instanceof ViewPager).findFirst().get();
		AppHarness.swipeLeft(pager);
		assertTrue(AppHarness.waitFor(() -> pager.getCurrentItem() == 1, 3000));
		AppHarness.inputs(a).get(2).setText(url);
		AppHarness.click(AppHarness.text(a, "保 存"));
		assertNotNull(AppHarness.text(a, "服务器地址已保存"));
		assertEquals(0, pager.getCurrentItem());
		AppHarness.pressLogin(a, AppHarness.USER, AppHarness.PASSWORD, true);
		assertNotNull(AppHarness.startedMain(a, 20000));
		assertEquals(url, FrameworkManager.getInstance().getClient().getServerUrl());
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
