package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.quarador.android.FormLevel;
import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILTask;
import com.quarador.android.LGlobalSearchHelper;
import com.quarador.android.LInitHelper;
import com.quarador.android.LTask;
import com.quarador.android.LTaskHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Framework forms other parts open: the task progress form, global search, the web camera form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetFormsTest {

	/** A module's task batch: progress set from the worker shows, and back closes the form. */
	@Test
	public void taskFormShowsWorkerProgressAndClosesOnBack() throws Exception {
		Activity a = FrameworkHarness.host();
		final CountDownLatch release = new CountDownLatch(1);
		LTaskHelper.getInstance().init(a);
		LTaskHelper.getInstance().addTask(new LTask() {
			@Override
			public boolean run(ILTask task) {
				task.setTask("下载菜单模块");
				task.setProgress(40);
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				return false;
			}
		});
		LTaskHelper.getInstance().doTask();
		try {
			assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "下载菜单模块") != null, 5000));
			FrameworkManager.getInstance().closeTopForm();
			AppHarness.settle(300); // the close is at once; the form stays closed while the task runs on
			assertNull(AppHarness.text(a, "下载菜单模块"));
			assertFalse(FrameworkManager.getInstance().getForm(FormLevel.TaskForm).getLFView().getView().isShown());
		} finally {
			release.countDown();
		}
	}

	/** Search (-34, e.g. from speech) lists the user's matching modules, or says nothing was found. */
	@Test
	public void globalSearchListsMatchesOrReportsNotFound() throws Exception {
		Activity a = FrameworkHarness.host();
		LInitHelper.getInstance().init(a);
		LInitHelper.getInstance().createTable();
		FrameworkManager.getInstance().setUserName("test01");
		moduleInstallTable row = new moduleInstallTable();
		row.setId("jqxx");
		row.setName("com.quarador.mhjy.module.jqxx");
		row.setOwner("test01");
		row.setShowname("警情信息");
		row.setMainmodulename("com.quarador.mhjy.module.jqxx");
		LDBHelper.create(a, moduleInstallTable.class, row);
		LGlobalSearchHelper.getInstance().init(a);
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.InitFinish);

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.GlobalSearchCall, "警情");
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(a, "警情信息") != null, 10000));
		AppHarness.settle(500);
		assertNull(ShadowToast.getTextOfLatestToast());

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.GlobalSearchCall, "无此模块");
		assertTrue(AppHarness.waitFor(() -> "未找到[无此模块]的相关信息".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(AppHarness.text(a, "警情信息"));
	}

	/** A page's sys.callCamera2 (through its bridge) asks for JPEG at quality 30: the pictures it gets back are that. */
	@Test
	public void webCameraPicturesUseThePagesFormatAndQuality() throws Exception {
		Activity a = FrameworkHarness.host();
		WebView page = FrameworkHarness.webPage(a, 1);
		FrameworkHarness.lweb(page).call("sys", "callCamera2", "{\"format\":\"jpeg\",\"quality\":30,\"docallback\":true,\"tag\":\"photo\"}");
		shadowOf(Looper.getMainLooper()).idle();
		LWebServiceCamera2Form form = (LWebServiceCamera2Form) FrameworkManager.getInstance().getForm(2).getLFView();

		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 64; x++) {
			picture.setPixel(x, x % 48, Color.rgb(x * 4, 255 - x * 4, x));
		}
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 30, expected);
		List<Bitmap> taken = new ArrayList<Bitmap>();
		taken.add(picture.copy(Bitmap.Config.ARGB_8888, false));
		form.onLCamera2FormFinish(taken);

		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertNotNull(script);
		Matcher m = Pattern.compile("file\\\\*\":\\\\*\"([^\"\\\\]+)").matcher(script);
		assertTrue(script, m.find());
		File file = new File(m.group(1));
		assertTrue(file.getName().endsWith(".jpg"));
		byte[] written = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals(written.length, in.read(written));
		}
		assertEquals(expected.size(), written.length);
		assertEquals((byte) 0xFF, written[0]);
		assertEquals((byte) 0xD8, written[1]);
	}
}
