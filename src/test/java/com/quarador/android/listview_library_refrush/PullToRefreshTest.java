package com.quarador.android.listview_library_refrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the incident and equipment pages: pull down to reload, pull up to load more
 * (Mode.BOTH, OnRefreshListener2), each ended by onRefreshComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	private final List<String> calls = new ArrayList<String>();

	private static void drag(View v, float... ys) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, down + i * 20, action, 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void pullsDownAndUpRefreshOnceEachUntilComplete() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(a);
		list.setMode(PullToRefreshBase.Mode.BOTH);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		a.setContentView(list);
		Robolectric.flushForegroundThreadScheduler();
		float h = list.getHeight();

		drag(list, 20, 40, 80, 80);
		assertEquals(0, calls.size());
		drag(list, 20, 40, h - 20, h - 20);
		assertEquals("[down]", calls.toString());
		drag(list, h - 20, h - 40, 20, 20);
		assertEquals("[down]", calls.toString());

		list.onRefreshComplete();
		drag(list, h - 20, h - 40, 20, 20);
		assertEquals("[down, up]", calls.toString());

		list.onRefreshComplete();
		list.setRefreshing();
		list.setRefreshing(false);
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void viewsAddedToTheScrollViewGoInsideIt() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshScrollView scroll = new PullToRefreshScrollView(a);
		TextView content = new TextView(a);
		scroll.addView(content);
		assertSame(scroll.getRefreshableView(), content.getParent());
	}
}
