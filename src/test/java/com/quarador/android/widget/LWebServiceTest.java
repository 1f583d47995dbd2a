package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IWebJs;
import com.quarador.android.LDeviceHelper;
import com.quarador.android.LMediaPlayer;
import com.quarador.android.LMediaRecorder;
import com.quarador.mhjy.AppHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The "sys" service a web module's page calls through the bridge (window.lweb.call("sys", method, json)), each
 * method as a page in a form calls it: its work, and what it hands back to the page (window.handleMNEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class LWebServiceTest {
	private static String url;

	@BeforeClass
	public static void server() throws Exception {
		url = AppHarness.startServer();
	}

	@AfterClass
	public static void stop() {
		AppHarness.stopServer();
	}

	/** Calls, text messages (sent once the user agrees, or written in the messaging app): nothing goes back to the page. */
	@Test
	public void callsAndMessages() throws Exception {
		Activity a = FrameworkHarness.host();
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		LDeviceHelper.getInstance().init(a);
		IWebJs lweb = FrameworkHarness.lweb(FrameworkHarness.webPage(a, 1));

		lweb.call("sys", "callPhone", "119");
		assertTrue(AppHarness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:119", call.getDataString());

		lweb.call("sys", "callSMS", "{\"phone\":\"13800000000\",\"text\":\"已到达现场\"}");
		// Sent once the user agrees to the page's message.
		assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		AppHarness.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(AppHarness.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 10000));
		assertEquals("13800000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("已到达现场", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		lweb.call("sys", "callSMSUI", "{\"phone\":\"13800000000\",\"text\":\"已到达现场\"}");
		assertTrue(AppHarness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:13800000000", sms.getDataString());
		assertEquals("已到达现场", sms.getStringExtra("sms_body"));
	}

	/** A file downloaded from the server (the page gets its path and MD5), one uploaded to it (the page gets the server's answer). */
	@Test
	public void filesAreDownloadedAndUploaded() throws Exception {
		Activity a = FrameworkHarness.host();
		// The app's client of the server, as its login sets it up.
		Global.getInstance().setServerUrl(url);
		Global.getInstance().getClient();
		WebView page = FrameworkHarness.webPage(a, 1);
		IWebJs lweb = FrameworkHarness.lweb(page);
		byte[] plan = "预案".getBytes("UTF-8");

		lweb.call("sys", "callFile", "[{\"url\":\"" + url + FrameworkHarness.serverFile("web/plan.txt", plan)
				+ "\",\"name\":\"plan.txt\",\"showname\":\"预案\",\"opentype\":\"Never\",\"autoopen\":false,\"docallback\":true,\"tag\":\"doc\"}]");
		assertTrue(AppHarness.waitFor(() -> "doCallFile".equals(FrameworkHarness.handed(page).optString("service")), 10000));
		assertEquals("doc", FrameworkHarness.handed(page).getString("tag"));
		JSONObject file = new JSONObject(FrameworkHarness.handed(page).getString("result"));
		assertEquals(FrameworkHarness.md5(plan), file.getString("md5"));
		assertArrayEquals(plan, Files.readAllBytes(new File(file.getString("path")).toPath()));

		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		Files.write(photo.toPath(), plan);
		lweb.call("sys", "callFileUpload", "{\"file\":\"" + photo.getPath() + "\",\"title\":\"现场照片\",\"serverurl\":\"" + url
				+ "logic/WFSaveFile_Overwrite?namedpath=web&name=photo.jpg\",\"docallback\":true,\"tag\":\"up\"}");
		assertTrue(AppHarness.waitFor(() -> "callFileUpload".equals(FrameworkHarness.handed(page).optString("service")), 10000));
		JSONObject upload = new JSONObject(FrameworkHarness.handed(page).getString("result"));
		assertEquals(1, upload.getInt("issuccess"));
		assertEquals(plan.length, new JSONObject(upload.getString("result")).getInt("size"));
	}

	/** Files to download where one has no address: the download form closes once the others are done. */
	@Test
	public void theDownloadFormClosesWhenAnEntryHasNoAddress() throws Exception {
		Activity a = FrameworkHarness.host();
		Global.getInstance().setServerUrl(url);
		Global.getInstance().getClient();
		WebView page = FrameworkHarness.webPage(a, 1);
		IWebJs lweb = FrameworkHarness.lweb(page);
		byte[] plan = "预案".getBytes("UTF-8");

		lweb.call("sys", "callFile", "[{\"url\":\"" + url + FrameworkHarness.serverFile("web/plan2.txt", plan)
				+ "\",\"name\":\"plan2.txt\",\"showname\":\"预案\",\"opentype\":\"Never\",\"autoopen\":false,\"docallback\":true},"
				+ "{\"name\":\"map.pdf\",\"showname\":\"地图\",\"opentype\":\"Never\",\"autoopen\":false}]");
		assertTrue(AppHarness.waitFor(() -> "doCallFile".equals(FrameworkHarness.handed(page).optString("service")), 10000));
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(2) == null
				|| !FrameworkManager.getInstance().getForm(2).getLFView().getView().isShown(), 10000));
	}

	/** A file to upload that is not there: the page is told the upload failed. */
	@Test
	public void aMissingFileToUploadIsReportedToThePage() throws Exception {
		Activity a = FrameworkHarness.host();
		Global.getInstance().setServerUrl(url);
		Global.getInstance().getClient();
		WebView page = FrameworkHarness.webPage(a, 1);
		IWebJs lweb = FrameworkHarness.lweb(page);

		File gone = new File(Environment.getExternalStorageDirectory(), "gone.jpg");
		lweb.call("sys", "callFileUpload", "{\"file\":\"" + gone.getPath() + "\",\"title\":\"现场照片\",\"serverurl\":\"" + url
				+ "logic/WFSaveFile_Overwrite?namedpath=web&name=gone.jpg\",\"docallback\":true,\"tag\":\"up\"}");
		assertTrue(AppHarness.waitFor(() -> "callFileUpload".equals(FrameworkHarness.handed(page).optString("service")), 10000));
		assertEquals("up", FrameworkHarness.handed(page).getString("tag"));
		assertEquals(0, new JSONObject(FrameworkHarness.handed(page).getString("result")).getInt("issuccess"));
	}

	/** The contact picker and the image viewer open above the page (the picked contact goes back to it); closeForm closes the page. */
	@Test
	public void contactsImagesAndClosing() throws Exception {
		Activity a = FrameworkHarness.host();
		WebView page = FrameworkHarness.webPage(a, 1);
		IWebJs lweb = FrameworkHarness.lweb(page);

		lweb.call("sys", "callLinkMan", "{\"docallback\":true,\"tag\":\"man\"}");
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(2) != null, 10000));
		LWebServiceLinkManForm picker = (LWebServiceLinkManForm) FrameworkManager.getInstance().getForm(2).getLFView();
		LLinkManData man = new LLinkManData();
		man.setName("张三");
		man.setMobile("13800000000");
		List<LLinkManData> picked = new ArrayList<LLinkManData>();
		picked.add(man);
		picker.onLLinkManFormFinish(picked);
		assertEquals("man", FrameworkHarness.handed(page).getString("tag"));
		JSONObject contact = new JSONArray(FrameworkHarness.handed(page).getString("result")).getJSONObject(0);
		assertEquals("张三", contact.getString("name"));
		assertEquals("13800000000", contact.getString("mobile"));

		lweb.call("sys", "callImages", "[{\"url\":\"" + url + "LEAP/Download/icons/mhjy_web_toolbox.png\",\"name\":\"icon\",\"title\":\"工具箱\"}]");
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(2).getLFView() instanceof LImagesForm, 10000));
		assertTrue(FrameworkManager.getInstance().getForm(2).getLFView().getView().isShown());

		lweb.call("sys", "closeForm", "");
		assertTrue(AppHarness.waitFor(() -> !FrameworkManager.getInstance().getForm(1).getLFView().getView().isShown(), 10000));
	}

	/** Recording in the recorder form or by the page's own start/stop, and playing: each state goes back to the page. */
	@Test
	public void audioIsRecordedAndPlayed() throws Exception {
		Activity a = FrameworkHarness.host();
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		LMediaRecorder.getInstance().init(a);
		LMediaPlayer.getInstance().init(a);
		WebView page = FrameworkHarness.webPage(a, 1);
		IWebJs lweb = FrameworkHarness.lweb(page);

		lweb.call("sys", "callAudioRecorder", "{\"maxtime\":60}");
		assertTrue(AppHarness.waitFor(() -> FrameworkManager.getInstance().getForm(2) != null, 10000));
		LAudioRecorderForm form = (LAudioRecorderForm) FrameworkManager.getInstance().getForm(2).getLFView();
		form.onLAudioRecorderViewFinish(null, "/sdcard/voice.amr", 3000);
		assertEquals("callAudioRecorder", FrameworkHarness.handed(page).getString("service"));
		assertEquals("/sdcard/voice.amr", new JSONObject(FrameworkHarness.handed(page).getString("result")).getString("path"));

		lweb.call("sys", "callAudioRecorder", "{\"showform\":false,\"calltype\":\"start\",\"tag\":\"rec\"}");
		assertTrue(AppHarness.waitFor(() -> "rec".equals(FrameworkHarness.handed(page).optString("tag")), 10000));
		assertEquals("启动", new JSONObject(FrameworkHarness.handed(page).getString("result")).getString("statustxt"));
		lweb.call("sys", "callAudioRecorder", "{\"showform\":false,\"calltype\":\"stop\",\"tag\":\"rec\"}");
		assertTrue(AppHarness.waitFor(() -> "完成".equals(new JSONObject(FrameworkHarness.handed(page).getString("result")).optString("statustxt")), 10000));
		JSONObject recorded = new JSONObject(FrameworkHarness.handed(page).getString("result"));
		assertEquals("完成", recorded.getString("statustxt"));
		assertTrue(recorded.getString("path").endsWith(".amr"));

		File voice = new File(Environment.getExternalStorageDirectory(), "voice.amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		lweb.call("sys", "callAudioPlayer", "{\"calltype\":\"start\",\"file\":\"" + voice.getPath() + "\",\"tag\":\"play\"}");
		assertTrue(AppHarness.waitFor(() -> "callAudioPlayer".equals(FrameworkHarness.handed(page).optString("service")), 10000));
		assertEquals("play", FrameworkHarness.handed(page).getString("tag"));
		JSONObject playing = new JSONObject(FrameworkHarness.handed(page).getString("result"));
		assertEquals("启动", playing.getString("statustxt"));
		assertEquals(3000, playing.getInt("duration"));
	}

	/** The scan (QR scanner) starts; what it reads goes back to the page. */
	@Test
	public void scannerStartsAndItsResultReachesThePage() throws Exception {
		Activity a = FrameworkHarness.host();
		WebView page = FrameworkHarness.webPage(a, 1);
		final boolean[] started = {false};
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.ZxingRequest, new ILSMsgListener() {
			@Override
			public Object onLSMsg(int type, Object... args) {
				started[0] = true;
				return true;
			}
		});
		FrameworkHarness.lweb(page).call("sys", "callZxing", "{\"tag\":\"scan\"}");
		assertTrue(AppHarness.waitFor(() -> started[0], 10000));
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ZxingResult, "HY-0001", "QR_CODE");
		assertEquals("scan", FrameworkHarness.handed(page).getString("tag"));
		assertEquals("HY-0001", new JSONObject(FrameworkHarness.handed(page).getString("result")).getString("text"));
	}
}
