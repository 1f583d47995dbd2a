package com.quarador.mhjy.module.jqxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.quarador.android.widget.LFileChooser;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.common.view.LImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A photo from the gallery is uploaded, logged by formatLog and listed on reload; "太多照片了" when refused. */
public class JQXXMainViewPhotoTest extends JqxxHarness {
	private static final String IMAGES = "select id from bafc_log where jid = 'JQ20240520001' and mphoto is not null";

	@Test
	public void addsAPhotoFromTheGalleryAndIsToldWhenTheServerTakesNoMore() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dcim, "scene.jpg"))) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		openIncident();
		LImageView strip = view(form(JQXXMainView.class).getView(), LImageView.class);
		pickPhoto(strip);
		assertTrue(AppHarness.waitFor(() -> "图片添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(AppHarness.waitFor(() -> strip.getData().size() == 2, 10000));
		assertEquals(2, query(IMAGES).length);

		// The incident's images fill up (the server keeps 20 an incident): the next one is refused.
		for (int i = 0; i < 20; i++) {
			save("wfinsert", "bafc_log", "jid", "JQ20240520001", "role", "宝安中队", "mphoto", "{\"name\":\"x" + i + ".jpg\",\"nameedPath\":\"ZSystemphoto\"}");
		}
		pickPhoto(strip);
		assertTrue(AppHarness.waitFor(() -> "太多照片了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(22, query(IMAGES).length);
	}

	/** The "+" of the image strip, the photo in the gallery, 确定. */
	private static void pickPhoto(LImageView strip) throws Exception {
		View plus = null;
		for (View v : AppHarness.views(strip)) {
			if (v instanceof ImageView && v.isShown() && v.hasOnClickListeners()) {
				plus = v;
			}
		}
		AppHarness.click(plus);
		LFileChooser chooser = awaitForm(LFileChooser.class);
		tapRow(chooser, "scene.jpg");
		AppHarness.click(text(chooser, "确定"));
	}
}
