package com.quarador.mhjy.module.jqxx.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Bottom dialog with an hour and a minute wheel (24-hour). 确定 hands the picked time to the
 * listener as two-digit strings, 取消 just closes.
 */
public class TimePicker {

	public interface OnTimePickListener {
		void onTimePicked(String hour, String minute);
	}

	private Activity activity;
	private boolean useWeight = true;
	private boolean cycleDisable = true;
	private boolean topLineVisible = true;
	private int textPadding = 0;
	private int startHour = 0, startMinute = 0;
	private int endHour = 23, endMinute = 59;
	private OnTimePickListener listener;

	/**
	 * mode 3 is the 24-hour hour and minute mode, the one this picker offers.
	 */
	public TimePicker(Activity activity, int mode) {
		this.activity = activity;
	}

	public void setUseWeight(boolean useWeight) {
		this.useWeight = useWeight;
	}

	/**
	 * false lets the wheels run round from the last value to the first.
	 */
	public void setCycleDisable(boolean cycleDisable) {
		this.cycleDisable = cycleDisable;
	}

	public void setRangeStart(int hour, int minute) {
		startHour = hour;
		startMinute = minute;
	}

	public void setRangeEnd(int hour, int minute) {
		endHour = hour;
		endMinute = minute;
	}

	public void setTopLineVisible(boolean topLineVisible) {
		this.topLineVisible = topLineVisible;
	}

	public void setTextPadding(int textPadding) {
		this.textPadding = textPadding;
	}

	public void setOnTimePickListener(OnTimePickListener listener) {
		this.listener = listener;
	}

	public void show() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.toPx(activity, 44)));
		TextView cancel = button("取消");
		bar.addView(cancel);
		View space = new View(activity);
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1.0f));
		TextView ok = button("确定");
		bar.addView(ok);
		if (topLineVisible) {
			View line = new View(activity);
			line.setBackgroundColor(Color.parseColor("#dddddd"));
			root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		final NumberPicker hour = wheel(startHour, endHour);
		// The minute range narrows at the first and last hour of the range.
		final NumberPicker minute = wheel(startMinute, startHour == endHour ? endMinute : 59);
		hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				minute.setMinValue(newVal == startHour ? startMinute : 0);
				minute.setMaxValue(newVal == endHour ? endMinute : 59);
			}
		});
		addWheel(wheels, hour, "时");
		addWheel(wheels, minute, "分");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onTimePicked(String.format(Locale.US, "%02d", hour.getValue()), String.format(Locale.US, "%02d", minute.getValue()));
				}
			}
		});

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	private TextView button(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(16);
		view.setTextColor(Color.parseColor("#ff4242"));
		int p = ConvertUtils.toPx(activity, 15);
		view.setPadding(p, 0, p, 0);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	private NumberPicker wheel(int min, int max) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(min);
		picker.setWrapSelectorWheel(!cycleDisable);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		});
		picker.setPadding(textPadding, 0, textPadding, 0);
		return picker;
	}

	private void addWheel(LinearLayout wheels, NumberPicker picker, String unit) {
		LinearLayout.LayoutParams params = useWeight
				? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wheels.addView(picker, params);
		TextView label = new TextView(activity);
		label.setText(unit);
		label.setTextSize(16);
		label.setTextColor(Color.parseColor("#333333"));
		wheels.addView(label);
	}
}
