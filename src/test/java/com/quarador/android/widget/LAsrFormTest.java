package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.view.View;

import com.quarador.android.Form;
import com.quarador.android.FormLevel;
import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.IAsrTask;
import com.quarador.android.IAsrTaskListener;
import com.quarador.android.LAsrBaiduTask;
import com.quarador.android.LAsrHelper;
import com.quarador.android.LAsrIflytekTask;
import com.quarador.android.LAudioRecorder;
import com.quarador.android.LConfigHelper;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.jqxx.JQXXMainView;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import asrserver.AsrServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Speech input (-39) and the global search (-34) its text goes to. A module's task that takes the
 * microphone's PCM stream: the form records until the user says done or goes back, and only "done"
 * starts recognition. The framework's own tasks, pointed at the speech stand-in, record through
 * LMediaRecorder and hand their text to the search, whose hits open what they name.
 */
@RunWith(RobolectricTestRunner.class)
// The Baidu token call runs over the JDK's TLS, whose start-up Robolectric's Conscrypt provider breaks (it refuses the JDK's binary-field curves).
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LAsrFormTest {
	private static String url;
	private static AsrServer asr;
	/** What the microphone hears next: Robolectric's MediaRecorder writes no file, so the test fills the recording the form hands to the task. */
	private static byte[] voice;
	private final AtomicInteger micReads = new AtomicInteger();
	private final AtomicInteger pcmChunks = new AtomicInteger();
	private final AtomicInteger recognitions = new AtomicInteger();
	private String audioFile = null;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
		asr = AsrServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		AppHarness.stopServer();
		asr.stop();
	}

	private static void speak(String path) {
		try (FileOutputStream o = new FileOutputStream(path)) {
			o.write(voice);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity login() throws Exception {
		// Forms of an earlier test in the same class are dropped, as when an activity ends.
		FrameworkManager.getInstance().destroyAllForm();
		voice = new byte[1600];
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AppHarness.pointAppAt(RuntimeEnvironment.getApplication(), url);
		return AppHarness.loginToMenu();
	}

	/** The view of the form open at the level, or null. */
	private static View form(int level) {
		Form f = FrameworkManager.getInstance().getForm(level);
		return f == null ? null : f.getLFView().getView();
	}

	/** Records through the speech form until the user says done. */
	private static void sayDone(Activity main) throws Exception {
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "说完了") != null, 10000));
		AppHarness.click(AppHarness.text(main, "说完了"));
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
		Activity main = login();

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AsrCall, pcmTask);
		assertTrue(AppHarness.waitFor(() -> pcmChunks.get() > 0 && AppHarness.text(main, "说完了") != null, 10000));
		AppHarness.click(AppHarness.text(main, "说完了"));
		assertTrue(micStops());
		assertTrue(AppHarness.waitFor(() -> recognitions.get() == 1, 5000));
		assertTrue(new File(audioFile).length() > 0);

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AsrCall, pcmTask);
		assertTrue(AppHarness.waitFor(() -> !micStops(), 10000));
		FrameworkManager.getInstance().closeTopForm();
		assertTrue(micStops());
		AppHarness.settle(500);
		assertEquals(1, recognitions.get());

		// A stop right after start ends the capture too, with no form to stop it again.
		LAudioRecorder.getInstance().setListener(null);
		LAudioRecorder.getInstance().start();
		LAudioRecorder.getInstance().stop();
		assertTrue(micStops());
	}

	/** The floating mic a module shows opens speech input; its text (iFlytek protocol) is searched, and the module hit opens. */
	@Test
	public void floatingMicSearchesTheSpokenTextAndItsHitOpens() throws Exception {
		Activity main = login();
		System.setProperty(AsrServer.TEXT, "打开警情信息");
		LAsrIflytekTask task = new LAsrIflytekTask() {
			@Override
			public void audioFile(String path) {
				speak(path);
				super.audioFile(path);
			}
		};
		task.setUrl(asr.iflytekUrl());
		LAsrHelper.getInstance().setTask(task);
		LConfigHelper.getInstance().setAsrEnable(true);
		LAsrHelper.getInstance().showForm();
		View mic = form(FormLevel.AsrSearchForm);
		AppHarness.tap(mic, 5, 5);
		sayDone(main);

		assertTrue(AppHarness.waitFor(() -> AppHarness.text(form(FormLevel.GlobalSearchForm), "警情信息") != null, 20000));
		assertNotNull(AppHarness.text(form(FormLevel.GlobalSearchForm), "打开警情信息"));
		AppHarness.click(AppHarness.text(form(FormLevel.GlobalSearchForm), "警情信息"));
		assertTrue(AppHarness.waitFor(() -> JqxxHarness.form(JQXXMainView.class) != null, 20000));
	}

	/** An iFlytek task whose service cannot be reached still reports its finish, once, with no text. */
	@Test
	public void iflytekTaskThatCannotConnectStillFinishes() throws Exception {
		final List<String> events = new ArrayList<String>();
		LAsrIflytekTask task = new LAsrIflytekTask();
		task.setUrl("http://127.0.0.1:1/v2/iat");
		task.setListener(new IAsrTaskListener() {
			public void onAsrTaskFinish(String text) { events.add("finish " + text); }
			public void onAsrTaskStart() { events.add("start"); }
		});
		task.start();
		assertTrue(events.toString(), AppHarness.waitFor(() -> events.size() > 1, 10000));
		AppHarness.settle(500);
		assertEquals("[start, finish null]", events.toString());
	}

	/** A module's Baidu task: silence is refused by the service and the form says so; speech reaches the search. */
	@Test
	public void baiduTaskRefusesSilenceAndSearchesSpeech() throws Exception {
		Activity main = login();
		System.setProperty(AsrServer.TEXT, "信息管理");
		LAsrBaiduTask task = new LAsrBaiduTask() {
			@Override
			public void audioFile(String path) {
				speak(path);
				super.audioFile(path);
			}
		};
		task.setUrl(asr.baiduUrl());
		voice = new byte[0];
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AsrCall, task);
		sayDone(main);
		assertTrue(AppHarness.waitFor(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()), 20000));

		voice = new byte[1600];
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AsrCall, task);
		sayDone(main);
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(form(FormLevel.GlobalSearchForm), "信息管理") != null, 20000));
	}

	/** Search over the server's menu resources, global items and address book: a global hit opens its record, a person their phone form. */
	@Test
	public void searchListsServerHitsThatOpenWhatTheyName() throws Exception {
		login();
		FrameworkHarness.serverSql("update leapappinstall set title = ? where id = ?", "火情处置", "MI001");
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.GlobalSearchCall, "火情");
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(form(FormLevel.GlobalSearchForm), "A4403062024051800087") != null, 20000));
		assertNotNull(AppHarness.text(form(FormLevel.GlobalSearchForm), "火情处置"));
		AppHarness.click(AppHarness.text(form(FormLevel.GlobalSearchForm), "A4403062024051800087"));
		assertTrue(AppHarness.waitFor(() -> JqxxHarness.form(JQXXMainView.class) != null
				&& JqxxHarness.text(JqxxHarness.form(JQXXMainView.class), "A4403062024051800087") != null, 20000));

		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.GlobalSearchCall, "陈建华");
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(form(FormLevel.GlobalSearchForm), "13800000001 0755-27770119 6001") != null, 20000));
		AppHarness.click(AppHarness.text(form(FormLevel.GlobalSearchForm), "13800000001 0755-27770119 6001"));
		assertEquals(5, ((LTelForm) FrameworkManager.getInstance().getForm(FormLevel.PhoneForm).getLFView()).getCount());
	}
}
