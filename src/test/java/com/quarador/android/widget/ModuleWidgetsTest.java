package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LGuiderHelper;
import com.quarador.android.LInitHelper;
import com.quarador.android.LMediaConfigHelper;
import com.quarador.android.LPlayerActivity;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Framework widgets and forms that modules use: the guide pages, the button bar with its "more"
 * popup; against the stand-in, the QR login confirmation and the start video's players.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleWidgetsTest {

	/** The text a drawn view paints (the views here draw their text themselves). */
	private static String drawnText(View v) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			text.append(shadow.getDrawnTextEvent(i).text);
		}
		return text.toString();
	}

	/** A module's two guide steps, tapped through; a finished guide is not shown to the user again. */
	@Test
	public void guidePagesStepThroughOnceForTheUser() throws Exception {
		Activity a = FrameworkHarness.host();
		LInitHelper.getInstance().init(a);
		LInitHelper.getInstance().createTable();
		FrameworkManager.getInstance().setUserName("test01");
		LGuiderHelper guide = LGuiderHelper.getInstance();
		guide.init(a);
		guide.setName("menu");
		guide.addText(0, "点这里查看警情");
		guide.addText(1, "点这里管理装备");
		guide.load();
		List<LGuiderView> views = AppHarness.shown(a, LGuiderView.class);
		assertEquals(1, views.size());
		LGuiderView view = views.get(0);
		assertTrue(AppHarness.waitFor(() -> drawnText(view).contains("点这里查看警情"), 5000));
		AppHarness.settle(300); // a step takes taps only once its fade-in has ended
		AppHarness.tap(view, 10, 10);
		assertTrue(AppHarness.waitFor(() -> drawnText(view).contains("点这里管理装备"), 5000));
		AppHarness.settle(300);
		AppHarness.tap(view, 10, 10);
		assertTrue(AppHarness.waitFor(() -> !view.isShown(), 2000));
		guide.load();
		assertTrue(AppHarness.shown(a, LGuiderView.class).isEmpty());
	}

	/** A bar of six buttons shows four and "more"; taps report the button, "more" pops up the rest. */
	@Test
	public void buttonBarReportsTapsAndPopsUpTheRest() throws Exception {
		Activity a = FrameworkHarness.host();
		String[] texts = { "出警登记", "现场照片", "车辆管理", "装备管理", "人员管理", "值班排班" };
		LButtonsView bar = new LButtonsView(a);
		for (int i = 0; i < texts.length; i++) {
			bar.addItem("b" + i, texts[i], null);
		}
		List<String> clicks = new ArrayList<String>();
		bar.setListener(new LButtonsView.ILButtonsViewListener() {
			public <T> void onLButtonsViewChanged(View sender, int index, String name, String text, T udata) {
			}

			public <T> void onLButtonsViewClick(View sender, int index, String name, String text, T udata) {
				clicks.add(index + " " + name + " " + text);
			}
		});
		FrameworkManager.getInstance().getMainLayout().addView(bar, new ViewGroup.LayoutParams(-1, -2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("出警登记现场照片车辆管理装备管理更多", drawnText(bar));

		float pad = 5 * FrameworkManager.getInstance().getDensity();
		float slot = (bar.getWidth() - 2 * pad) / 5;
		AppHarness.tap(bar, pad + slot * 1.5f, bar.getHeight() / 2);
		assertEquals("[1 b1 现场照片]", clicks.toString());
		AppHarness.tap(bar, bar.getWidth() - pad - slot / 2, bar.getHeight() / 2);
		assertEquals("-1 -more- 更多", clicks.get(1));
		List<LButtonsPopItemView> rest = AppHarness.shown(a, LButtonsPopItemView.class);
		assertEquals(2, rest.size());
		assertEquals("值班排班", rest.get(1).getText());
		AppHarness.click(rest.get(1));
		assertEquals("5 b5 值班排班", clicks.get(2));
		assertTrue(AppHarness.shown(a, LButtonsPopItemView.class).isEmpty());
	}

	/** The scanner hands over a web page's login code: confirming it logs that page in on the server as this user. */
	@Test
	public void scannedComputerLoginIsConfirmedOnTheServer() throws Exception {
		String url = AppHarness.startServer();
		try {
			AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
			Activity m = AppHarness.loginToMenu();
			ScanResultView scan = new ScanResultView(m);
			scan.setScanResultString("{\"key\":\"QR0001\",\"source\":\"leap\"}");
			FrameworkManager.getInstance().showNewForm(m, scan);
			assertNotNull(AppHarness.text(m, "电脑端登录确认"));
			AppHarness.click(AppHarness.text(m, "确认登录"));
			assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("登录成功"), 10000));
			EntityBean qr = StartJobsHelper.rows("select status, userflag from leapqrcode where qrid = 'QR0001'")[0];
			assertEquals(2, qr.getInt("status"));
			assertEquals(AppHarness.USER, qr.getString("userflag"));
			assertNull(AppHarness.text(m, "电脑端登录确认"));
		} finally {
			AppHarness.stopServer();
		}
	}

	/** The start video the app downloaded at start plays from the floating player (loadData) and from a page's player button. */
	@Test
	public void startVideoPlaysFromTheFloatingPlayerAndAPlayerButton() throws Exception {
		String url = AppHarness.startServer();
		try {
			AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
			Activity m = AppHarness.loginToMenu();
			LMediaConfigHelper media = LMediaConfigHelper.getInstance();
			assertTrue(AppHarness.waitFor(media::hasData, 10000));
			media.loadData();
			List<LSimplePlayerView> floating = AppHarness.shown(m, LSimplePlayerView.class);
			assertEquals(1, floating.size());
			AppHarness.tap((View) floating.get(0).getParent(), 10, 10);
			Intent play = shadowOf(m).getNextStartedActivity();
			assertEquals(LPlayerActivity.class.getName(), play.getComponent().getClassName());
			assertEquals("消防安全宣传片", play.getStringExtra("title"));
			String path = play.getStringExtra("datasource");
			assertTrue(new File(path).isFile());

			// The media decoder (Robolectric's) knows the file as a 30-second clip; the player screen plays it and closes at its
			// end (its endless progress tick lets the looper run the clip through).
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(30000, 0));
			List<String> reports = new ArrayList<String>();
			FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.OnPlayerStatusChange, new ILSMsgListener() {
				public <T> Object onLSMsg(int type, T... args) {
					reports.add(String.join(" ", (String[]) args));
					return null;
				}
			});
			Activity screen = Robolectric.buildActivity(LPlayerActivity.class, play).setup().visible().get();
			assertEquals("[start playerform 消防安全宣传片, complete playerform 消防安全宣传片]", reports.toString());
			assertNotNull(AppHarness.text(screen, "消防安全宣传片"));
			assertTrue(screen.isFinishing());

			LPlayerView button = new LPlayerView(m);
			assertEquals(View.VISIBLE, button.getVisibility());
			button.performClick();
			assertEquals(path, shadowOf(m).getNextStartedActivity().getStringExtra("datasource"));

			// A button whose screen is closed no longer answers the framework's messages.
			ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup().visible();
			LPlayerView onPage = new LPlayerView(page.get());
			page.get().setContentView(onPage);
			page.pause().stop().destroy();
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.PlayerEnable, 0);
			assertEquals(View.VISIBLE, onPage.getVisibility());
		} finally {
			AppHarness.stopServer();
		}
	}
}
