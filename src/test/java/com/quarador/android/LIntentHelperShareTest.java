package com.quarador.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.mhjy.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sharing into the app (LIntentHelper's share branch) to the target set with FrameworkManager.setShareInfo. A class of
 * its own: it needs the bundled modules, which the framework imports at a process's first start only (its singletons
 * outlive a test, while Robolectric gives each test fresh files).
 */
@RunWith(RobolectricTestRunner.class)
public class LIntentHelperShareTest {
	@After
	public void stop() {
		AppHarness.stopServer();
	}

	/** The module an app names as its share target: shows what was shared with it (given before the form is built). */
	public static class ShareTarget extends LFView {
		private String shared;
		private TextView view;

		public ShareTarget(Context context) {
			super(context);
		}

		@Override
		public void setParameter(EntityBean bean) {
			Object files = bean.get("files");
			shared = bean.getInt("type", -1) + " " + bean.getString("title") + " " + bean.getString("subtitle") + " " + bean.getString("content")
					+ (files == null ? "" : " " + Arrays.toString((String[]) files));
		}

		@Override
		public FormParameter getFormParameter() {
			return null;
		}

		@Override
		public void init() {
			view = new TextView(getContext());
			view.setText(shared);
		}

		@Override
		public View getView() {
			return view;
		}

		@Override
		public void refresh() {
		}

		@Override
		public void refreshByTime() {
		}
	}

	/** Text shared at the app's start opens the share target once it has started; pictures shared while it runs open it at once. */
	@Test
	public void sharedTextAndPicturesReachTheShareTarget() throws Exception {
		String url = AppHarness.startServer();
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		FrameworkManager.getInstance().setShareInfo("com.quarador.mhjy.module.jqxx", ShareTarget.class.getName());
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TITLE, "现场通报")
				.putExtra(Intent.EXTRA_SUBJECT, "梅林").putExtra(Intent.EXTRA_TEXT, "火势已控制");
		Activity main = AppHarness.loginToMenu(text);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "0 现场通报 梅林 火势已控制") != null, 10000));

		File a = new File(main.getCacheDir(), "a.jpg");
		File b = new File(main.getCacheDir(), "b.jpg");
		Intent pictures = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putExtra(Intent.EXTRA_TEXT, "现场照片")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b))));
		InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, pictures));
		String shown = "1 null null 现场照片 [" + a.getPath() + ", " + b.getPath() + "]";
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, shown) != null, 10000));
	}
}
