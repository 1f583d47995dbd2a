package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Framework services used by every module: queued global messages and module icons. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkManagerTest {
	private final Context c = RuntimeEnvironment.getApplication();

	/** A queued message goes round until a listener takes it, at most the given number of times. */
	@Test
	public void queuedMessagesAreRetriedUntilTakenOrOutOfTries() throws Exception {
		final AtomicInteger ignored = new AtomicInteger();
		final AtomicInteger taken = new AtomicInteger();
		FrameworkManager.getInstance().addILSMsgListener(new ILSMsgListener() {
			@Override
			public Object onLSMsg(int type, Object... args) {
				if (-901 == type) {
					ignored.incrementAndGet();
				} else if (-902 == type) {
					return 2 == taken.incrementAndGet();
				}
				return null;
			}
		});
		FrameworkManager.getInstance().LSMsgCallLater(-901, 3, "x");
		FrameworkManager.getInstance().LSMsgCallLater(-902, 5, "y");
		AppHarness.waitFor(() -> ignored.get() >= 3 && taken.get() >= 2, 10000);
		AppHarness.settle(2500);
		assertEquals(3, ignored.get());
		assertEquals(2, taken.get());
	}

	/** A queued message reaches a listener registered for its type, and is taken once. */
	@Test
	public void queuedMessagesReachListenersOfTheirType() throws Exception {
		final AtomicInteger taken = new AtomicInteger();
		FrameworkManager.getInstance().addILSMsgListener(-903, new ILSMsgListener() {
			@Override
			public Object onLSMsg(int type, Object... args) {
				taken.incrementAndGet();
				return true;
			}
		});
		FrameworkManager.getInstance().LSMsgCallLater(-903, 3, "z");
		AppHarness.waitFor(() -> taken.get() >= 1, 5000);
		AppHarness.settle(1500);
		assertEquals(1, taken.get());
	}

	/** An icon is found in a module's icon zip even when a folder entry comes before it. */
	@Test
	public void iconsAreFoundPastAFolderEntryInTheIconZip() throws Exception {
		LInitHelper.getInstance().init(c);
		LInitHelper.getInstance().createTable();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		File zip = new File(c.getCacheDir(), "icons.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("images/"));
			z.closeEntry();
			z.putNextEntry(new ZipEntry("jqxx_icon.png"));
			z.write(png.toByteArray());
			z.closeEntry();
		}
		moduleTable icons = new moduleTable();
		icons.setId("icons");
		icons.setName("com.quarador.mhjy.module.jqxx.images");
		icons.setType(2);
		icons.setFilepath(zip.getAbsolutePath());
		LDBHelper.create(c, moduleTable.class, icons);

		assertNotNull(FrameworkManager.getInstance().getDrawable(c, "jqxx_icon.png", 8, 8));
		assertTrue(new File(c.getExternalFilesDir("icons"), "jqxx_icon.png").isFile());
	}

	/** A date written as {"javaClass":"java.util.Date","time":ms} inside untyped JSON reads back as that date. */
	@Test
	public void untypedJsonKeepsADateWrittenWithItsClassName() {
		Map<?, ?> m = (Map<?, ?>) FrameworkManager.getInstance().DeSerialize("{\"d\":{\"javaClass\":\"java.util.Date\",\"time\":1683356889123},\"n\":1}");
		assertEquals(new Date(1683356889123L), m.get("d"));
		assertEquals(1, ((Number) m.get("n")).intValue());
	}
}
