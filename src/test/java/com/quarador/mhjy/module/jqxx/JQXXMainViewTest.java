package com.quarador.mhjy.module.jqxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.listview_library_refrush.PullToRefreshScrollView;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.common.view.LImageView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The newest incident from the menu, its teams and images; a pull reloads them. */
public class JQXXMainViewTest extends JqxxHarness {
	@Test
	public void showsTheNewestIncidentWithItsTeamsAndImagesAndReloadsOnPullDown() throws Exception {
		openIncident();
		JQXXMainView j = form(JQXXMainView.class);
		assertNotNull(text(j, "A4403062024052000123"));
		assertNotNull(text(j, "2024-05-20 14:32:10"));
		assertNotNull("the status tag is cut from the address", text(j, "宝安区新安街道梅林社区梅林路18号一楼商铺起火，报警人电话13712345678"));
		List<String> counted = Arrays.asList("通知队伍数", "5", "响应队伍数", "3");
		AppHarness.waitFor(() -> counted.equals(counts(j)), 10000);
		assertEquals(counted, counts(j));
		LImageView strip = view(j.getView(), LImageView.class);
		assertEquals(1, strip.getData().size());
		assertTrue("downloaded", new File(strip.getData().get(0)).isFile());
		assertEquals(Arrays.asList("梅林社区微型消防站"), strip.getDetailData());

		// 西乡 answers meanwhile; a pull on the form shows it.
		save("wfupdate", "bafc_respond", "id", "R003", "type", "1");
		View pull = view(j.getView(), PullToRefreshScrollView.class);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(AppHarness.waitFor(() -> counts(j).contains("4") && !loading(), 10000));
		assertEquals(1, strip.getData().size());
	}

	/** 通知队伍数, n, 响应队伍数, m as shown. */
	static List<String> counts(JQXXMainView j) {
		List<String> t = AppHarness.visibleTexts(j.getView());
		int i = t.indexOf("通知队伍数");
		return i < 0 ? t : t.subList(i, i + 4);
	}
}
