package com.quarador.android.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkHarness;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.menu.pad.aboutmeView;
import com.quarador.android.menu.pad.exitView;
import com.quarador.android.menu.pad.settingView;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a large screen the app's menu module shows the framework's pad menu: its entries open the
 * modules; setting, about-me and exit rows (of resources a caller names) show their pages and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LPadMenuViewTest {
	/** A setting or about-me page: shows the menu text its row hands it. */
	public static class Page extends TextView implements IModule {
		public Page(Context context) {
			super(context);
		}

		public void setParameter(EntityBean parameter) {
			setText(parameter.getString("MenuText"));
		}

		public void refresh() {
		}

		public void OnDestroy() {
		}

		public void setListener(IListener listener) {
		}

		public void invokeMethod(String name, Object... args) {
		}
	}

	private static void row(String resname, String showname) throws Exception {
		FrameworkHarness.serverSql("insert into leapappinstall (id, resname, name, showname, url, linktemplate, isvalid, orderid) values (?, ?, ?, ?, ?, ?, 1, 1)",
				resname, resname, resname, showname, Page.class.getName(), "com.quarador.mhjy.module.common");
	}

	/** The first view of this class, or of exactly this class (an aboutmeView is a settingView too). */
	private static <T extends View> T find(Activity a, Class<T> type, boolean exact) {
		for (View v : AppHarness.views(a)) {
			if (exact ? v.getClass() == type : type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	@Test
	public void entriesOpenModulesSettingAndAboutShowTheirRowsExitExits() throws Exception {
		String url = AppHarness.startServer();
		try {
			AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
			Activity m = AppHarness.loginToMenu();
			LPadMenuView pad = find(m, LPadMenuView.class, false);
			assertNotNull(pad);

			AppHarness.click(AppHarness.menuItem(m, "警情信息"));
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "案件编号") != null, 10000));
			m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "案件编号") == null, 5000));
			AppHarness.click(AppHarness.menuItem(m, "信息管理"));
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "救援队伍信息登记表") != null, 10000));
			m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "救援队伍信息登记表") == null, 5000));

			row("mhjy_setting", "系统设置");
			row("mhjy_aboutme", "个人中心");
			row("mhjy_exit", "退出登录");
			pad.loadSetting("mhjy_setting", AppHarness.USER);
			pad.loadAboutme("mhjy_aboutme", AppHarness.USER);
			pad.loadExit("mhjy_exit", AppHarness.USER);
			settingView setting = find(m, settingView.class, true);
			aboutmeView aboutme = find(m, aboutmeView.class, true);
			exitView exit = find(m, exitView.class, true);
			assertTrue(AppHarness.waitFor(() -> setting.isShown() && aboutme.isShown() && exit.isShown(), 10000));

			AppHarness.click(setting);
			assertEquals("系统设置", find(m, Page.class, true).getText().toString());
			AppHarness.click(aboutme);
			assertEquals("个人中心", find(m, Page.class, true).getText().toString());
			AppHarness.click(exit);
			assertTrue(m.isFinishing());
		} finally {
			AppHarness.stopServer();
		}
	}
}
