package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LAudioTracker;
import com.quarador.android.LFView;
import com.quarador.android.LInitHelper;
import com.quarador.android.LMediaPlayer;
import com.quarador.android.LMediaRecorder;
import com.quarador.mhjy.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Images, audio and downloads a module opens on the framework's form layer, against the LEAP stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFormsTest {
	private static String url;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	/** The host with the framework's window size, tables and server client, as after a login. */
	private static Activity host() {
		Activity a = FrameworkHarness.host();
		LInitHelper.getInstance().init(a);
		LInitHelper.getInstance().initDevice();
		LInitHelper.getInstance().createTable();
		Global.getInstance().setServerUrl(url);
		Global.getInstance().getClient();
		return a;
	}

	private static int centre(View v) {
		if (v.getWidth() == 0) {
			return 0;
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	/** A page's or module's pictures: the viewer downloads each from the server and shows it. */
	@Test
	public void imagesFormShowsThePicturesItDownloads() throws Exception {
		Activity a = host();
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		LImagesForm form = new LImagesForm(a);
		form.addItem("scene", "现场照片", url + FrameworkHarness.serverFile("images/scene.png", png.toByteArray()));
		FrameworkManager.getInstance().showForm(a, form, 0);
		LImagesView view = AppHarness.shown(a, LImagesView.class).get(0);
		assertNotNull(view);
		assertTrue(AppHarness.waitFor(() -> centre(view) == Color.RED, 10000));
	}

	/** A picture first given as a bitmap, then as a url under the same name: the viewer shows the download. */
	@Test
	public void imagesFormShowsTheUrlThatReplacedABitmap() throws Exception {
		Activity a = host();
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		LImagesForm form = new LImagesForm(a);
		form.addItem("scene", "现场照片", blue);
		form.addItem("scene", "现场照片", url + FrameworkHarness.serverFile("images/scene2.png", png.toByteArray()));
		FrameworkManager.getInstance().showForm(a, form, 0);
		LImagesView view = AppHarness.shown(a, LImagesView.class).get(0);
		assertTrue(AppHarness.waitFor(() -> centre(view) == Color.RED, 10000));
	}

	/** The recorder form records from the microphone and hands the file to its caller on done. */
	@Test
	public void audioRecorderFormReturnsTheRecording() throws Exception {
		Activity a = host();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		LMediaRecorder.getInstance().init(a);
		List<String> done = new ArrayList<String>();
		LAudioRecorderForm form = new LAudioRecorderForm(a);
		form.setMaxTime(60000);
		form.setListener(new LAudioRecorderForm.ILAudioRecorderFormListener() {
			public void onLAudioRecorderFormFinish(LFView sender, String wavpath) {
				done.add(wavpath);
			}

			public void onLAudioRecorderFormPause(LFView sender) {
			}
		});
		FrameworkManager.getInstance().showForm(a, form, 0);
		assertNotNull(AppHarness.text(a, "最大时长1分钟"));
		AppHarness.click(AppHarness.shown(a, LAudioRecorderStartIcon.class).get(0));
		AppHarness.settle(300);
		AppHarness.click(AppHarness.shown(a, LAudioRecorderFinishIcon.class).get(0));
		assertEquals(1, done.size());
		assertTrue(done.get(0), done.get(0).endsWith(".amr") && new File(done.get(0)).getParentFile().getName().equals("audio"));
		assertTrue(LMediaRecorder.getInstance().getDuration() >= 300);
		assertTrue(AppHarness.shown(a, LAudioRecorderStartIcon.class).isEmpty());
	}

	/** A recording paused before it is done counts only the time recorded. */
	@Test
	public void aRecordingPausedThenDoneCountsOnlyTheTimeRecorded() throws Exception {
		Activity a = host();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		LMediaRecorder.getInstance().init(a);
		LAudioRecorderForm form = new LAudioRecorderForm(a);
		form.setMaxTime(60000);
		FrameworkManager.getInstance().showForm(a, form, 0);
		AppHarness.click(AppHarness.shown(a, LAudioRecorderStartIcon.class).get(0));
		AppHarness.settle(300);
		AppHarness.click(AppHarness.shown(a, LAudioRecorderStartIcon.class).get(0));
		AppHarness.settle(3000);
		AppHarness.click(AppHarness.shown(a, LAudioRecorderFinishIcon.class).get(0));
		long duration = LMediaRecorder.getInstance().getDuration();
		assertTrue(String.valueOf(duration), duration >= 300 && duration < 3000);
	}

	/** The player reports start with the length, pause, and the end; the PCM tracker plays a file through, then reports a missing one. */
	@Test
	public void audioPlayerAndTrackerPlayToTheEnd() throws Exception {
		Activity a = host();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		LMediaPlayer.getInstance().init(a);
		// The decoder checks each call's state as a device does.
		shadowOf(LMediaPlayer.getInstance().getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		List<String> events = new ArrayList<String>();
		LMediaPlayer.getInstance().setListener(new LMediaPlayer.ILMediaPlayerListener() {
			public void onLMediaPlayerStart(int second, int duration) {
				events.add("start " + duration);
			}

			public void onLMediaPlayerStop() {
				events.add("stop");
			}

			public void onLMediaPlayerPause(int second, int duration) {
				events.add("pause");
			}

			public void onLMediaPlayerComplete() {
				events.add("complete");
			}

			public void onLMediaPlayerError(String errMsg) {
				events.add(errMsg);
			}
		});
		LMediaPlayer.getInstance().setDataSource("/sdcard/audio/report.amr");
		LMediaPlayer.getInstance().start();
		assertTrue(AppHarness.waitFor(() -> events.contains("start 2000"), 10000));
		LMediaPlayer.getInstance().pause();
		LMediaPlayer.getInstance().start();
		assertTrue(events.toString(), AppHarness.waitFor(() -> events.contains("complete"), 5000));
		assertEquals("[start 2000, pause, start 2000, complete]", events.toString());
		// Stopped after the end, then started: it plays again.
		LMediaPlayer.getInstance().stop();
		LMediaPlayer.getInstance().start();
		assertTrue(events.toString(), AppHarness.waitFor(() -> events.lastIndexOf("start 2000") == 4, 5000));
		// Stopped while it is still being prepared: it does not play until it is started again.
		LMediaPlayer.getInstance().setDataSource("/sdcard/audio/report.amr");
		events.clear();
		LMediaPlayer.getInstance().start();
		LMediaPlayer.getInstance().stop();
		AppHarness.settle(300);
		assertFalse(LMediaPlayer.getInstance().getMediaPlayer().isPlaying());
		LMediaPlayer.getInstance().start();
		assertTrue(events.toString(), AppHarness.waitFor(() -> events.contains("start 2000"), 5000));
		// A clip that fails while playing, given again: it plays again.
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(2000, 0);
		broken.scheduleErrorAtOffset(500, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/audio/broken.amr"), broken);
		LMediaPlayer.getInstance().setDataSource("/sdcard/audio/broken.amr");
		events.clear();
		LMediaPlayer.getInstance().start();
		assertTrue(events.toString(), AppHarness.waitFor(() -> events.contains("complete"), 5000));
		assertEquals("[start 2000, 播放失败, complete]", events.toString());
		LMediaPlayer.getInstance().setDataSource("/sdcard/audio/broken.amr");
		LMediaPlayer.getInstance().start();
		assertTrue(events.toString(), AppHarness.waitFor(() -> events.lastIndexOf("start 2000") == 3, 5000));

		File pcm = new File(a.getCacheDir(), "voice.pcm");
		byte[] samples = new byte[32000];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) i;
		}
		Files.write(pcm.toPath(), samples);
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		List<String> tracked = new CopyOnWriteArrayList<String>();
		LAudioTracker.getInstance().setFile(pcm.getPath());
		LAudioTracker.getInstance().setListener(new LAudioTracker.ILAudioTrackerListener() {
			public void onLAudioTrackerStart() {
				tracked.add("start");
			}

			public void onLAudioTrackerPause() {
				tracked.add("pause");
			}

			public void onLAudioTrackerFinish() {
				tracked.add("finish");
			}

			public void onLAudioTrackerError(String msg) {
				tracked.add(msg);
			}
		});
		LAudioTracker.getInstance().start();
		assertTrue(AppHarness.waitFor(() -> tracked.contains("finish"), 5000));
		assertEquals("[start, finish]", tracked.toString());
		assertArrayEquals(samples, played.toByteArray());

		// A missing file after that play: the error, then the finish.
		tracked.clear();
		LAudioTracker.getInstance().setFile(new File(a.getCacheDir(), "missing.pcm").getPath());
		LAudioTracker.getInstance().start();
		assertTrue(tracked.toString(), AppHarness.waitFor(() -> tracked.contains("finish"), 5000));
		assertEquals(3, tracked.size());
		assertTrue(tracked.get(1).contains("FileNotFoundException"));

		// A stop while the track is set up: the finish comes and nothing is played. The file is a
		// pipe, so the worker waits in its open until the stop has been made. A worker that ends
		// on the stop may close the pipe before the samples are written: the write then fails.
		tracked.clear();
		played.reset();
		File pipe = new File(a.getCacheDir(), "voice.pipe");
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		LAudioTracker.getInstance().setFile(pipe.getPath());
		LAudioTracker.getInstance().start();
		LAudioTracker.getInstance().stop();
		try {
			Files.write(pipe.toPath(), samples);
		} catch (IOException closedByTheWorker) {
		}
		assertTrue(tracked.toString(), AppHarness.waitFor(() -> tracked.contains("finish"), 5000));
		assertEquals(0, played.size());

		// Paused while the file plays, then started: it plays on to the end.
		tracked.clear();
		played.reset();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			if (!tracked.contains("pause")) {
				LAudioTracker.getInstance().pause();
			}
		});
		LAudioTracker.getInstance().setFile(pcm.getPath());
		LAudioTracker.getInstance().start();
		assertTrue(AppHarness.waitFor(() -> tracked.contains("pause"), 5000));
		LAudioTracker.getInstance().start();
		assertTrue(tracked.toString(), AppHarness.waitFor(() -> tracked.contains("finish"), 5000));
		assertEquals("[start, pause, start, finish]", tracked.toString());
		assertArrayEquals(samples, played.toByteArray());
	}

	/** A module's download view: progress up to the whole file, then finished; a file the server lacks fails. */
	@Test
	public void downloadViewShowsProgressAndFinishesOrFails() throws Exception {
		Activity a = host();
		byte[] content = new byte[200 * 1024];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 7);
		}
		String dir = a.getCacheDir() + File.separator + "downloads" + File.separator;
		List<String> results = new ArrayList<String>();
		LDownloadFileProgressView<Object> view = new LDownloadFileProgressView<Object>(a);
		view.setUrl(url + FrameworkHarness.serverFile("docs/plan.pdf", content));
		view.setFileDir(dir);
		view.setOnLDownloadFileProgressViewDownloadFinishListener((v, path) -> results.add("finish " + path));
		view.setOnLDownloadFileProgressViewDownloadErrorListener((v, error) -> results.add(error));
		FrameworkManager.getInstance().getMainLayout().addView(view);
		AppHarness.click(AppHarness.text(a, "下载"));
		assertTrue(AppHarness.waitFor(() -> !results.isEmpty(), 10000));
		assertEquals("finish " + dir + "plan.pdf", results.get(0));
		assertArrayEquals(content, Files.readAllBytes(new File(dir + "plan.pdf").toPath()));
		assertNotNull(AppHarness.visibleTexts(a).toString(), AppHarness.text(a, "100%  200.0KB/200 KB"));
		assertNotNull(AppHarness.text(a, "打开"));

		LDownloadFileProgressView<Object> missing = new LDownloadFileProgressView<Object>(a);
		missing.setUrl(url + "LEAP/Download/docs/none.pdf");
		missing.setFileDir(dir);
		missing.setOnLDownloadFileProgressViewDownloadErrorListener((v, error) -> results.add(error));
		missing.start();
		assertTrue(AppHarness.waitFor(() -> results.size() == 2, 10000));
		assertEquals("下载失败", results.get(1));
		assertEquals(3, missing.getRunningStatus());
	}
}
