package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.quarador.android.FrameworkManager;
import com.quarador.android.IAsrTask;
import com.quarador.android.IAsrTaskListener;
import com.quarador.mhjy.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Speech input (-39) with a module's task that takes the microphone's PCM stream: the form
 * records until the user says done or goes back, and only "done" starts recognition.
 */
@RunWith(RobolectricTestRunner.class)
public class LAsrFormTest {
	private static String url;
	private final AtomicInteger micReads = new AtomicInteger();
	private final AtomicInteger pcmChunks = new AtomicInteger();
	private final AtomicInteger recognitions = new AtomicInteger();
	private String audioFile = null;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	/** A module's task that streams 16 kHz PCM, as a cloud recognizer would take it. */
	private final IAsrTask pcmTask = new IAsrTask() {
		public int getSamplingRate() { return 16000; }
		public int getChannelConfig() { return AudioFormat.CHANNEL_IN_MONO; }
		public int getAudioFormat() { return AudioFormat.ENCODING_PCM_16BIT; }
		public int getAudioEncoder() { return 0; }
		public int getAudioSource() { return MediaRecorder.AudioSource.MIC; }
		public String getRecorder() { return "LAudioRecorder"; }
		public void setListener(IAsrTaskListener listener) { }
		public boolean getRecordToFile() { return true; }
		public void start() { recognitions.incrementAndGet(); }
		public void stop() { }
		public void audioBytes(byte[] data, int length) { pcmChunks.incrementAndGet(); }
		public void audioFile(String filePath) { audioFile = filePath; }
		public int getOutputFormat() { return 0; }
	};

	private boolean micStops() throws Exception {
		AppHarness.settle(300);
		int reads = micReads.get();
		AppHarness.settle(500);
		return reads == micReads.get();
	}

	@Test
	public void recordingStopsOnDoneAndOnBack() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				micReads.incrementAndGet();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		Activity main = AppHarness.loginToMenu();
		assertNotNull(main);

		FrameworkManager.getInstance().LSMsgCall(-39, pcmTask);
		assertTrue(AppHarness.waitFor(() -> pcmChunks.get() > 0 && AppHarness.text(main, "说完了") != null, 10000));
		AppHarness.click(AppHarness.text(main, "说完了"));
		assertTrue(micStops());
		assertTrue(AppHarness.waitFor(() -> recognitions.get() == 1, 5000));
		assertTrue(new File(audioFile).length() > 0);

		FrameworkManager.getInstance().LSMsgCall(-39, pcmTask);
		assertTrue(AppHarness.waitFor(() -> !micStops(), 10000));
		FrameworkManager.getInstance().closeTopForm();
		assertTrue(micStops());
		AppHarness.settle(500);
		assertEquals(1, recognitions.get());
	}
}
