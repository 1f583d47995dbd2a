package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quarador.mhjy.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The date dialog of the equipment forms, set up as they do: type 2, buttons 1 取消 and 2 设置;
 * the picked date is written into the form as yyyy-MM-dd.
 */
@RunWith(RobolectricTestRunner.class)
public class LDateTimeDialogTest {
	private final List<String> picked = new ArrayList<String>();
	private boolean cancelled = false;

	private LDateTimeDialog dialog(Activity a) {
		LDateTimeDialog d = new LDateTimeDialog(a, 2, 1, 20);
		d.removeButton(2);
		d.addButton(1, "取消");
		d.addButton(2, "设置");
		d.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});
		d.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener() {
			@Override
			public void onLDateTimeDialogFinish(String datetime) {
				picked.add(datetime);
			}
		});
		d.show();
		return d;
	}

	private static List<View> views(LDateTimeDialog d) {
		return AppHarness.views(d.getWindow().getDecorView());
	}

	private static View button(LDateTimeDialog d, String text) {
		for (View v : views(d)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static List<NumberPicker> wheels(LDateTimeDialog d) {
		List<NumberPicker> out = new ArrayList<NumberPicker>();
		for (View v : views(d)) {
			if (v instanceof NumberPicker) {
				out.add((NumberPicker) v);
			}
		}
		return out;
	}

	/** Turns a wheel as a user does: the value changes and the wheel's listener hears it. */
	private static void turn(NumberPicker wheel, int value) throws Exception {
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(wheel, value, true);
	}

	@Test
	public void setReportsTheDateAndCancelReportsNothing() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LDateTimeDialog d = dialog(a);
		assertEquals(3, wheels(d).size());
		assertNull(button(d, "确定"));
		button(d, "设置").performClick();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), picked.get(0));
		assertFalse(d.isShowing());

		d = dialog(a);
		button(d, "取消").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled);
		assertEquals(1, picked.size());
	}

	@Test
	public void theDayWheelKeepsToTheChosenMonth() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LDateTimeDialog d = dialog(a);
		List<NumberPicker> w = wheels(d);
		NumberPicker year = w.get(0), month = w.get(1), day = w.get(2);
		turn(month, 1);
		turn(day, 31);
		turn(year, 2024);
		turn(month, 2);
		assertEquals(29, day.getMaxValue());
		assertEquals(29, day.getValue());
		turn(year, 2025);
		assertEquals(28, day.getMaxValue());
		turn(month, 4);
		assertEquals(30, day.getMaxValue());
		button(d, "设置").performClick();
		assertEquals("2025-04-28", picked.get(0));
	}
}
