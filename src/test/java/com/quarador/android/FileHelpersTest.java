package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.util.FileUtil;
import com.quarador.android.util.UploadBitmapsUtil;
import com.quarador.android.util.ZipUtil;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The file helpers modules call: CSV, zip, bitmap and byte files, and the upload of pictures to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileHelpersTest {
	private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "files-" + System.nanoTime());

	private File write(String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Rows written with a header are read back as beans keyed by that header. */
	@Test
	public void csvRowsWrittenAreReadBackAsBeans() throws Exception {
		dir.mkdirs();
		String csv = new File(dir, "team.csv").getPath();
		String[] header = {"id", "name", "phone"};
		LCsvHelper.getInstance().write(header, Arrays.asList(new String[] {"1", "梅林社区微型消防站", "0755-1"}, new String[] {"2", "香蜜湖, 北站", "0755-2"}), csv);

		List<EntityBean> rows = LCsvHelper.getInstance().getEntityBean(csv, header);
		assertEquals(2, rows.size());
		assertEquals("梅林社区微型消防站", rows.get(0).getString("name"));
		assertEquals("香蜜湖, 北站", rows.get(1).getString("name"));
		assertEquals("0755-2", rows.get(1).getString("phone"));
		assertEquals(3, LCsvHelper.getInstance().read(csv).size());
	}

	/** A folder zipped and unzipped comes back whole; an entry that climbs out of the target is kept in or left out. */
	@Test
	public void zipRoundTripsAFolderAndKeepsEntriesInside() throws Exception {
		write("src/a.txt", "甲");
		write("src/sub/b.txt", "乙");
		new File(dir, "src/empty").mkdirs();
		File zip = new File(dir, "src.zip");
		ZipUtil.zipDirOrFile(new File(dir, "src").getPath(), zip.getPath());
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		names.sort(null);
		assertEquals(Arrays.asList("a.txt", "empty/", "sub/b.txt"), names);
		File out = new File(dir, "out");
		assertTrue(ZipUtil.unZipFile(zip.getPath(), out.getPath()));
		assertEquals("乙", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath()), "UTF-8"));
		assertTrue(new File(out, "empty").isDirectory());

		File bad = new File(dir, "bad.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(bad))) {
			for (String name : new String[] {"../up.txt", "x/../../outside.txt"}) {
				z.putNextEntry(new ZipEntry(name));
				z.write(1);
				z.closeEntry();
			}
		}
		File target = new File(dir, "target");
		assertTrue(ZipUtil.unZipFile(bad, target));
		assertTrue(new File(target, "up.txt").isFile());
		assertFalse(new File(dir, "outside.txt").exists());
		assertEquals("警情 JQ20240520001", ZipUtil.unCompressString(ZipUtil.compressString("警情 JQ20240520001")));
	}

	/** A bitmap is saved as a JPEG under external storage, bytes into a folder's file. */
	@Test
	public void bitmapAndBytesAreSavedToFiles() throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		assertTrue(FileUtil.saveBitmap(b, "shot.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "shot.jpg").getPath());
		assertEquals(64, saved.getWidth());
		assertTrue(Color.blue(saved.getPixel(30, 16)) > 200);

		dir.mkdirs();
		assertEquals(1, FileUtil.byteToFile(new byte[] {1, 2, 3}, dir.getPath(), "b.bin"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "b.bin").toPath()));
	}

	/** A sound file's type is told from its name as the platform maps it. */
	@Test
	public void wavFileIsToldFromItsName() throws Exception {
		assertTrue(LFileHelper.getInstance().isWav(write("alarm.wav", "RIFF")));
		assertFalse(LFileHelper.getInstance().isWav(write("alarm.mp3", "ID3")));
	}

	/** Pictures are uploaded to the server at their reduced size, several or one; the listener gets where they lie. */
	@Test
	public void picturesAreUploadedAndTheirPlacesReported() throws Exception {
		String url = AppHarness.startServer();
		try {
			Global.getInstance().setServerUrl(url);
			dir.mkdirs();
			String[] paths = new String[2];
			for (int i = 0; i < 2; i++) {
				Bitmap b = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
				b.eraseColor(i == 0 ? Color.RED : Color.GREEN);
				paths[i] = new File(dir, "p" + i + ".jpg").getPath();
				try (FileOutputStream o = new FileOutputStream(paths[i])) {
					b.compress(Bitmap.CompressFormat.JPEG, 90, o);
				}
			}
			List<String> results = new ArrayList<String>();
			UploadBitmapsUtil.uploadBitmaps(paths, "xxgl/photo", (ok, msg) -> results.add(ok + " " + msg));
			assertTrue(AppHarness.waitFor(() -> !results.isEmpty(), 20000));
			assertTrue(results.get(0), results.get(0).startsWith("true "));
			UploadURI[] uris = UploadBitmapsUtil.string2UploadURIs(results.get(0).substring(5));
			assertEquals(2, uris.length);
			assertTrue(uris[1].getNameedPath().startsWith("xxgl/photo"));
			try (InputStream in = new URL(UploadBitmapsUtil.getDownLoadUrl(uris[1])).openStream()) {
				Bitmap up = BitmapFactory.decodeStream(in);
				assertEquals(480, up.getWidth());
				assertEquals(854, up.getHeight());
				assertTrue(Color.green(up.getPixel(240, 400)) > 200 && Color.red(up.getPixel(240, 400)) < 60);
			}
			UploadBitmapsUtil.uploadBitmap(paths[0], "xxgl/photo", (ok, msg) -> results.add(ok + " " + msg));
			assertTrue(AppHarness.waitFor(() -> results.size() == 2, 20000));
			assertEquals(uris[0].getSize(), UploadBitmapsUtil.string2UploadURI(results.get(1).substring(5)).getSize());
			// No picture among the files: the listener is told the upload failed.
			UploadBitmapsUtil.uploadBitmaps(new String[] {write("note.txt", "警情").getPath()}, "xxgl/photo", (ok, msg) -> results.add(ok + " " + msg));
			assertTrue(AppHarness.waitFor(() -> results.size() == 3, 20000));
			assertEquals("false null", results.get(2));
		} finally {
			AppHarness.stopServer();
		}
	}
}
