package com.quarador.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.StartJobsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;

/**
 * The main activity's network tips bar: shown while the network is lost or the server's
 * connection check fails, gone when they are back.
 */
@RunWith(RobolectricTestRunner.class)
public class LPingHelperTest {
	@After
	public void stop() {
		AppHarness.stopServer();
	}

	@Test
	public void theTipsBarShowsWhileTheNetworkOrTheServerCannotBeReached() throws Exception {
		Activity main = StartJobsHelper.startApp();
		// The server's check of the connection (its checknet switch) while the server is down, then back.
		String port = StartJobsHelper.url.replaceAll(".*:(\\d+)/", "$1");
		AppHarness.stopServer();
		((LFActivity) main).onInitDoPing();
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "无法连接服务器") != null, 10000));
		AppHarness.startServer(Integer.parseInt(port), new File("target/leap-data-" + port));
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "无法连接服务器") == null, 10000));

		// The network lost, then back.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		Network network = ShadowNetwork.newInstance(1);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
			c.onLost(network);
		}
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "网络连接不可用") != null, 5000));
		shadowOf(cm).setActiveNetworkInfo(up);
		for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
			c.onAvailable(network);
		}
		assertTrue(AppHarness.waitFor(() -> AppHarness.text(main, "网络连接不可用") == null, 5000));
	}
}
