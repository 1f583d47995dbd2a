package com.quarador.mhjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.Global;
import com.quarador.android.LDeviceHelper;
import com.quarador.android.LModuleHelper;
import com.quarador.android.LTermsHelper;
import com.quarador.android.menu.pad.menuItemView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/** The main page after login: the framework's start-up against the stand-in server, the menu and its modules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
	public void menuOpensTheIncidentAndInfoModules() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity m = AppHarness.loginToMenu();
		// start-up: the bundled modules are imported, the device is registered and the agreement uploaded on the server
		assertNotNull(LModuleHelper.getInstance().getModuleTable("com.quarador.mhjy.module.jqxx"));
		EntityBeanSet devices = Global.getInstance().call("forsqlbean", EntityBeanSet.class, "select equipmentno from leapequipment");
		assertTrue(Arrays.stream(devices.getResult()).anyMatch((b) -> LDeviceHelper.getInstance().getDeviceId().equals(b.getString("equipmentno"))));
		assertTrue(AppHarness.waitFor(() -> LTermsHelper.getInstance().getUpload(m), 5000));

		// each entry shows its icons, downloaded from the server: a normal one and a selected one
		for (String entry : new String[] {"警情信息", "信息管理", "工具箱"}) {
			menuItemView item = AppHarness.menuItem(m, entry);
			assertTrue(entry, AppHarness.waitFor(() -> icon(item, "_normal") != null && icon(item, "_selected") != null, 10000));
			assertFalse(entry, icon(item, "_normal").sameAs(icon(item, "_selected")));
		}

		// the incident form opens once the newer common images it uses (the server's version 2) are in
		AppHarness.click(AppHarness.menuItem(m, "警情信息"));
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "案件编号") != null, 10000));
		assertEquals(0, LModuleHelper.getInstance().getModuleTable("com.quarador.mhjy.module.common.images").getRedownloadtype());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "案件编号") == null, 5000));
		AppHarness.click(AppHarness.menuItem(m, "信息管理"));
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(m, "救援队伍信息登记表") != null, 10000));
		assertNotNull(AppHarness.text(m, "帐号管理"));
	}

	/** The stand-in restarts and so forgets every session: the app logs in again by itself and its calls go through. */
	@Test
	public void expiredSessionLogsInAgainSilently() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity m = AppHarness.loginToMenu();
		int port = Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1"));
		AppHarness.startServer(port, new File("target/leap-data-" + port + "-again"));
		assertNull(Global.getInstance().call("app_getUserInfo", UserInfo.class));
		assertTrue(AppHarness.waitFor(() -> Global.getInstance().call("app_getUserInfo", UserInfo.class) != null, 10000));
		for (Intent i = shadowOf(m).getNextStartedActivity(); i != null; i = shadowOf(m).getNextStartedActivity()) {
			assertTrue(i.getComponent() == null || !LoginActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	/** The main page asks for its permissions and for the overlay; a refusal shows the app's dialog, whose 去设置 opens the settings. */
	@Test
	public void permissionRequestsAndOverlayStep() throws Exception {
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity m = AppHarness.loginToMenu();
		String[] asked = shadowOf(m).getLastRequestedPermission().requestedPermissions;
		assertEquals(1, shadowOf(m).getLastRequestedPermission().requestCode);
		assertEquals(4, asked.length);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(m).getNextStartedActivity().getAction());
		assertTrue(ShadowToast.showedToast("请允许灭火救援始用在其他引用上层显示，以使用悬浮窗功能！"));

		int[] denied = new int[asked.length];
		Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		m.onRequestPermissionsResult(1, asked, denied);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String text = texts(d.getWindow().getDecorView());
		assertTrue(text, text.contains("请打开相应权限，保证功能正常使用。\n1.存储权限\n2.相机权限\n3.位置权限"));
		click(d.getWindow().getDecorView(), "去设置");
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());

		shadowOf(m.getApplication()).grantPermissions(asked);
		m.onRequestPermissionsResult(1, asked, new int[asked.length]);
		assertTrue(d == ShadowDialog.getLatestDialog() && !d.isShowing());
	}

	private static String texts(View v) {
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	private static void click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			click(((ViewGroup) v).getChildAt(i), text);
		}
	}

	/** The icon a menu entry draws in the state the field names. */
	private static Bitmap icon(menuItemView item, String field) throws Exception {
		Field f = menuItemView.class.getDeclaredField(field);
		f.setAccessible(true);
		return (Bitmap) f.get(item);
	}
}
