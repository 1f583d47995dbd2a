package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkHarness;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LBadgeHelper;
import com.quarador.android.LConfigHelper;
import com.quarador.android.LDeviceHelper;
import com.quarador.android.LInitHelper;
import com.quarador.android.LViewshotHelper;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Framework views and helpers a module puts on its pages: watermark, view shot, launcher badge, image pager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewHelpersTest {

	private static <T extends View> T place(Activity a, T view, int width, int height) {
		FrameworkManager.getInstance().getMainLayout().removeAllViews();
		FrameworkManager.getInstance().getMainLayout().addView(view, new RelativeLayout.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/** The view as its parent draws it (a parent skips the content of a view that will not draw). */
	private static Bitmap draw(View v) {
		View parent = (View) v.getParent();
		Bitmap b = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
		parent.draw(new Canvas(b));
		return Bitmap.createBitmap(b, v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());
	}

	private static int reddish(Bitmap b) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				n += Color.alpha(p) > 0 && Color.red(p) > Color.green(p) + 10 ? 1 : 0;
			}
		}
		return n;
	}

	/** The watermark is drawn over the whole layout while the app's switch is on, and not while off until a caller turns it on. */
	@Test
	public void watermarkFollowsTheAppSwitch() throws Exception {
		Activity a = FrameworkHarness.host();
		FrameworkHarness.freshDatabase(a);
		LInitHelper.getInstance().init(a);
		LInitHelper.getInstance().createTable();
		LConfigHelper.getInstance().init(a);
		FrameworkManager.getInstance().setWaterMarkText("test01 梅林");
		FrameworkManager.getInstance().setWaterMarkTextColor(Color.RED);

		LConfigHelper.getInstance().setWaterMarkEnable(true);
		Bitmap on = draw(place(a, new LWatermarkLayout(a), 300, 200));
		assertTrue(reddish(on) > 200);
		int corners = 0;
		for (int[] q : new int[][] {{0, 0}, {150, 0}, {0, 100}, {150, 100}}) {
			corners += reddish(Bitmap.createBitmap(on, q[0], q[1], 150, 100)) > 0 ? 1 : 0;
		}
		assertEquals(4, corners);

		LConfigHelper.getInstance().setWaterMarkEnable(false);
		LWatermarkLayout off = place(a, new LWatermarkLayout(a), 300, 200);
		assertEquals(0, reddish(draw(off)));
		off.setWaterMarkEnable(true);
		assertTrue(reddish(draw(off)) > 200);
	}

	/** A shot of a view is saved as a JPEG of it, previewed in a form that closes itself, and handed to the listener. */
	@Test
	public void viewShotSavesPreviewsAndReports() throws Exception {
		Activity a = FrameworkHarness.host();
		TextView view = place(a, new TextView(a), 120, 80);
		view.setBackgroundColor(Color.rgb(200, 30, 30));
		List<String> paths = new ArrayList<String>();
		LViewshotHelper shots = LViewshotHelper.getInstance();
		shots.setListener(paths::add);
		shots.setPreviewPictureDurationTime(2000);
		shots.shot(a, 5, view);

		assertEquals(1, paths.size());
		Bitmap saved = BitmapFactory.decodeFile(paths.get(0));
		assertTrue(paths.get(0).endsWith(".jpg") && paths.get(0).contains("viewshot"));
		assertEquals(120, saved.getWidth());
		assertTrue(Color.red(saved.getPixel(60, 40)) > 170 && Color.green(saved.getPixel(60, 40)) < 70);
		assertTrue(FrameworkManager.getInstance().getForm(5).getLFView().getView().isShown());
		AppHarness.settle(2500);
		assertFalse(FrameworkManager.getInstance().getForm(5).getLFView().getView().isShown());

		shots.setPreviewPicture(false);
		shots.shot(a, 5, view);
		assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, paths.size());
		assertTrue(new File(paths.get(1)).isFile());

		// A folder that can't be made: the listener is told, with no path.
		shots.setDirPath(new File(File.createTempFile("viewshot", ".txt"), "viewshot").getPath());
		shots.shot(a, 5, view);
		assertEquals(3, paths.size());
		assertNull(paths.get(2));
	}

	/** The launcher's badge provider of the one launcher handled, told this app's launcher and count. */
	public static class Launcher extends ContentProvider {
		static final List<Bundle> calls = new ArrayList<Bundle>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			extras.putString("method", method);
			calls.add(extras);
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void badgeReachesTheHuaweiLauncherOnly() throws Exception {
		Activity a = FrameworkHarness.host();
		LDeviceHelper.getInstance().init(a);
		LBadgeHelper.getInstance().init(a);
		Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
		Launcher.calls.clear();
		ShadowBuild.setManufacturer("Xiaomi");
		LBadgeHelper.getInstance().setBadge(3);
		assertTrue(Launcher.calls.isEmpty());

		ShadowBuild.setManufacturer("HUAWEI");
		LBadgeHelper.getInstance().setBadge(7);
		assertEquals(1, Launcher.calls.size());
		Bundle call = Launcher.calls.get(0);
		assertEquals("change_badge", call.getString("method"));
		assertEquals(a.getPackageName(), call.getString("package"));
		assertEquals(LoginActivity.class.getName(), call.getString("class"));
		assertEquals(7, call.getInt("badgenumber"));
	}

	private static void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** The pager shows one image at a time: a swipe pages on (round past either end), a tap reports the page shown. */
	@Test
	public void imagePagerSwipesAroundAndReportsTaps() throws Exception {
		Activity a = FrameworkHarness.host();
		LImageHScrollView pager = new LImageHScrollView(a);
		pager.setAutoPlay(false);
		pager.addItem("b", solid(Color.GREEN), "绿");
		pager.addItem("a", solid(Color.RED), "红");
		pager.addItem("c", solid(Color.BLUE), "蓝");
		pager.sort();
		List<Object> taps = new ArrayList<Object>();
		pager.setListener(new LImageHScrollView.ILImageHScrollViewListener() {
			@Override
			public <T> void onLImageHScrollViewItemClick(View view, String name, int index, Bitmap bitmap, T data) {
				taps.add(index + name + data);
			}
		});
		place(a, pager, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
		assertEquals(150, pager.getHeight());
		assertEquals(Color.RED, draw(pager).getPixel(150, 60));

		touch(pager, 250, 50);
		AppHarness.settle(1000);
		assertEquals(Color.GREEN, draw(pager).getPixel(150, 60));
		touch(pager, 100, 100);
		assertEquals("1b绿", taps.get(0));

		touch(pager, 50, 250);
		AppHarness.settle(1000);
		touch(pager, 50, 250);
		AppHarness.settle(1000);
		assertEquals(Color.BLUE, draw(pager).getPixel(150, 60));
		touch(pager, 100, 100);
		assertEquals("2c蓝", taps.get(1));
		assertEquals(2, taps.size());
	}

	/** With autoplay off the pager stays on the page a swipe brought it to. */
	@Test
	public void imagePagerWithoutAutoplayStaysWhereSwiped() throws Exception {
		Activity a = FrameworkHarness.host();
		LImageHScrollView pager = new LImageHScrollView(a);
		pager.setAutoPlay(false);
		pager.addItem("a", solid(Color.RED), "红");
		pager.addItem("b", solid(Color.GREEN), "绿");
		place(a, pager, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
		touch(pager, 250, 50);
		AppHarness.settle(5000);
		assertEquals(Color.GREEN, draw(pager).getPixel(150, 60));
	}

	/** A bordered layout draws its new gradient colours and, after a resize, the gradient across its new size; a new colour asks for a redraw. */
	@Test
	public void borderLayoutRedrawsNewColoursAndSize() throws Exception {
		Activity a = FrameworkHarness.host();
		LBorderLinearLayout box = place(a, new LBorderLinearLayout(a), 100, 100);
		float[] ends = {0f, 1f};
		box.setLinearGradient(LBorderLinearLayout.LinearGradientDirection.LeftRight, new int[] {Color.RED, Color.RED}, ends, Shader.TileMode.CLAMP);
		assertEquals(Color.RED, draw(box).getPixel(50, 50));
		box.setLinearGradient(LBorderLinearLayout.LinearGradientDirection.LeftRight, new int[] {Color.RED, Color.BLUE}, ends, Shader.TileMode.CLAMP);
		assertTrue(Color.blue(draw(box).getPixel(90, 50)) > 200);
		box.setLayoutParams(new RelativeLayout.LayoutParams(200, 100));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Color.red(draw(box).getPixel(90, 50)) > 100);

		Canvas shown = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		box.draw(shown);
		box.setBorderColor(Color.GREEN);
		assertTrue(box.isDirty());
		box.draw(shown);
		box.setBackgroundColor(Color.YELLOW);
		assertTrue(box.isDirty());
	}
}
