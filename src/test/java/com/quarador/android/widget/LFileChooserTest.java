package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking pictures and files as the incident page (photos), the image field and the web pages'
 * sys.callFileChooser do. Each test shows its chooser on its own form level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LFileChooserTest {
	private final List<String> images = new ArrayList<String>();
	private final List<List<String>> finished = new ArrayList<List<String>>();

	private static File file(File dir, String name, int width, int height) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			if (width > 0) {
				Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(
						name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, o);
			} else {
				o.write(name.getBytes("UTF-8"));
			}
		}
		return f;
	}

	private static File dcim() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/** The chooser as JQXXMainView sets it up, listened to as JQXXMainView and LImageView do. */
	private LFileChooser photoChooser(Activity a, boolean toFile, boolean autoRemove, int max) {
		LFileChooser chooser = new LFileChooser(a);
		chooser.addFileSuffixName(".jpeg");
		chooser.addFileSuffixName(".jpg");
		chooser.addFileSuffixName(".png");
		chooser.setPictureSize(600, 800);
		chooser.setPictureQuality(70);
		chooser.setToFile(toFile, autoRemove);
		chooser.setMaxSeleteNumber(max);
		chooser.setListener(new LFileChooser.OnLFileChooserListener() {
			@Override
			public void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> paths) {
			}

			@Override
			public void onLFileChooserImageFinish(List<String> paths) {
				images.addAll(paths);
			}

			@Override
			public void onLFileChooserFileFinish(List<String> paths) {
			}
		});
		chooser.setOnLFileChooserFinishListener(new LFileChooser.OnLFileChooserFinishListener() {
			@Override
			public void onLFileChooserFinish(List<String> paths) {
				finished.add(paths);
			}
		});
		return chooser;
	}

	private static ListView list(Activity a) {
		for (View v : AppHarness.views(a)) {
			if (v instanceof ListView && v.isShown()) {
				return (ListView) v;
			}
		}
		throw new AssertionError("no list shown");
	}

	/** The names the list shows, in its order. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
			out.add(((TextView) ((LinearLayout) row.getChildAt(0)).getChildAt(0)).getText().toString());
		}
		return out;
	}

	private static void tap(ListView list, String name) {
		int i = names(list).indexOf(name);
		assertTrue(name + " not listed", i >= 0);
		list.performItemClick(null, i, i);
	}

	private static void ok(Activity a) {
		AppHarness.click(AppHarness.text(a, "确定"));
	}

	@Test
	public void albumPicksKeepTheirPathUnlessWrittenToAFile() throws Exception {
		File big = file(dcim(), "fire.jpg", 2000, 1500);
		big.setLastModified(System.currentTimeMillis() - 60000);
		File small = file(dcim(), "hydrant.png", 40, 30);
		file(dcim(), "clip.gif", 0, 0);
		file(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "notes"), "notes.txt", 0, 0);
		Activity a = FrameworkHarness.host();

		// The incident page: one picture, the file itself.
		FrameworkManager.getInstance().showForm(a, photoChooser(a, false, true, 1), 1);
		ListView list = list(a);
		assertEquals("[hydrant.png, fire.jpg]", names(list).toString());
		tap(list, "fire.jpg");
		tap(list, "hydrant.png");
		ok(a);
		assertEquals("[" + small.getAbsolutePath() + "]", images.toString());
		assertEquals(images, finished.get(0));

		// Written to a file: scaled to fit 600x800, removed with the chooser when autoRemove is set.
		images.clear();
		LFileChooser chooser = photoChooser(a, true, true, 2);
		FrameworkManager.getInstance().showForm(a, chooser, 2);
		tap(list(a), "fire.jpg");
		tap(list(a), "hydrant.png");
		ok(a);
		assertEquals(2, images.size());
		File written = new File(images.get(0));
		assertNotEquals(big.getAbsolutePath(), written.getAbsolutePath());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(written.getPath(), size);
		assertEquals(800, size.outWidth);
		assertEquals(600, size.outHeight);
		assertTrue(big.isFile());
		chooser.OnDestroy();
		assertFalse(written.exists());

		images.clear();
		chooser = photoChooser(a, true, false, 1);
		FrameworkManager.getInstance().showForm(a, chooser, 3);
		tap(list(a), "fire.jpg");
		ok(a);
		chooser.OnDestroy();
		assertTrue(new File(images.get(0)).isFile());
	}

	@Test
	public void noMoreThanTheMaximumAndAnEmptyListWhenClosed() throws Exception {
		file(dcim(), "a.jpg", 10, 10);
		file(dcim(), "b.jpg", 10, 10);
		file(dcim(), "c.jpg", 10, 10);
		Activity a = FrameworkHarness.host();
		LFileChooser chooser = photoChooser(a, false, true, 2);
		FrameworkManager.getInstance().showForm(a, chooser, 4);
		ListView list = list(a);
		tap(list, "a.jpg");
		tap(list, "b.jpg");
		tap(list, "c.jpg");
		assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());

		FrameworkManager.getInstance().closeTopForm();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, images.size());
		assertEquals("[[]]", finished.toString());
		assertFalse(chooser.getView().isShown());
	}

	/** A page asks (through its bridge) for documents by suffix, has some suffixes cut from the shown names, and gets the one picked. */
	@Test
	public void webPagesChooseFilesBySuffixAndTrimShownNames() throws Exception {
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		file(docs, "plan.doc", 0, 0);
		file(docs, "plan.pdf", 0, 0);
		file(docs, "plan.txt", 0, 0);
		Activity a = FrameworkHarness.host();
		WebView page = FrameworkHarness.webPage(a, 1);
		FrameworkHarness.lweb(page).call("sys", "callFileChooser", "{\"filesuffixname\":\".doc|.pdf\",\"titlesuffixname\":\".pdf\",\"albumsbarvisible\":false,\"camerabarvisible\":false,\"docallback\":true}");
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = names(list(a));
		shown.sort(null);
		assertEquals("[plan, plan.doc]", shown.toString());
		tap(list(a), "plan");
		ok(a);
		String handed = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(handed, handed.contains("\"service\":\"callFileChooser\"") && handed.contains(new File(docs, "plan.pdf").getPath()));
	}
}
