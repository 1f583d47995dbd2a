package com.quarador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and/or time picker dialog built from number wheels, starting at the current time.
 * type: 0 date and time ("yyyy-MM-dd HH:mm"), 1 time ("HH:mm"), 2 date ("yyyy-MM-dd").
 * minuteStep: the minute wheel moves in these steps. yearRange: years offered before and after the
 * current one.
 * Buttons 1 (取消, cancels) and 2 (确定, reports the formatted value and closes) are there by
 * default; addButton gives an id a new text or adds it, removeButton takes one away.
 */
public class LDateTimeDialog extends Dialog implements View.OnClickListener {
    private float _density = 1.0f;
    private final int _type;
    private final int _minutestep;
    private final int _yearrange;
    private NumberPicker _year = null;
    private NumberPicker _month = null;
    private NumberPicker _day = null;
    private NumberPicker _hour = null;
    private NumberPicker _minute = null;
    private LinearLayout _buttonsview = null;
    private OnLDateTimeDialogFinishListener _listener = null;

    public interface OnLDateTimeDialogFinishListener {
        void onLDateTimeDialogFinish(String datetime);
    }

    public LDateTimeDialog(Context context, int type, int minuteStep, int yearRange) {
        super(context);
        _type = type;
        _minutestep = Math.max(1, Math.min(30, minuteStep));
        _yearrange = Math.max(0, yearRange);
        init();
    }

    private NumberPicker addWheel(LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        parent.addView(picker, params);

        TextView unitview = new TextView(getContext());
        unitview.setText(unit);
        unitview.setTextSize(UIManager.getInstance().FontSize14);
        unitview.setTextColor(Color.parseColor("#666666"));
        parent.addView(unitview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Calendar now = Calendar.getInstance();

            LBorderLinearLayout mainview = new LBorderLinearLayout(getContext());
            mainview.setOrientation(LinearLayout.VERTICAL);
            mainview.setBackgroundColor(Color.WHITE);
            mainview.setBorderColor(Color.WHITE);
            mainview.setFilletRadius(6);

            LinearLayout wheels = new LinearLayout(getContext());
            wheels.setOrientation(LinearLayout.HORIZONTAL);
            wheels.setGravity(Gravity.CENTER_VERTICAL);
            wheels.setPadding((int) (10 * _density), (int) (10 * _density), (int) (10 * _density), (int) (10 * _density));
            mainview.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            if (_type != 1) {
                int year = now.get(Calendar.YEAR);
                _year = addWheel(wheels, year - _yearrange, year + _yearrange, year, "年");
                _month = addWheel(wheels, 1, 12, now.get(Calendar.MONTH) + 1, "月");
                _day = addWheel(wheels, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), "日");
                NumberPicker.OnValueChangeListener daylimit = new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateDays();
                    }
                };
                _year.setOnValueChangedListener(daylimit);
                _month.setOnValueChangedListener(daylimit);
            }
            if (_type != 2) {
                _hour = addWheel(wheels, 0, 23, now.get(Calendar.HOUR_OF_DAY), "时");
                String[] minutes = new String[(59 / _minutestep) + 1];
                for (int i = 0; i < minutes.length; i++) {
                    minutes[i] = String.format(Locale.getDefault(), "%02d", i * _minutestep);
                }
                _minute = addWheel(wheels, 0, minutes.length - 1, now.get(Calendar.MINUTE) / _minutestep, "分");
                _minute.setDisplayedValues(minutes);
            }

            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            mainview.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.6f * _density))));

            _buttonsview = new LinearLayout(getContext());
            _buttonsview.setOrientation(LinearLayout.HORIZONTAL);
            mainview.addView(_buttonsview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * _density)));
            addButton(1, "取消");
            addButton(2, "确定");

            setContentView(mainview);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getWindow().setLayout((int) (300 * _density), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the day wheel within the chosen month, e.g. 28 or 29 days for February.
     */
    private void updateDays() {
        if (_year == null || _month == null || _day == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(_year.getValue(), _month.getValue() - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(_day.getValue(), max);
        _day.setMaxValue(max);
        _day.setValue(day);
    }

    /**
     * The chosen value in the format of the dialog's type.
     */
    private String getValue() {
        StringBuilder builder = new StringBuilder();
        if (_year != null) {
            builder.append(String.format(Locale.getDefault(), "%04d-%02d-%02d", _year.getValue(), _month.getValue(), _day.getValue()));
        }
        if (_hour != null) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format(Locale.getDefault(), "%02d:%02d", _hour.getValue(), _minute.getValue() * _minutestep));
        }
        return builder.toString();
    }

    private TextView findButton(int id) {
        if (_buttonsview != null) {
            for (int i = 0; i < _buttonsview.getChildCount(); i++) {
                View child = _buttonsview.getChildAt(i);
                if (child instanceof TextView && Integer.valueOf(id).equals(child.getTag())) {
                    return (TextView) child;
                }
            }
        }
        return null;
    }

    public void addButton(int id, String text) {
        if (_buttonsview == null) {
            return;
        }
        TextView button = findButton(id);
        if (button != null) {
            button.setText(text);
            return;
        }
        button = new TextView(getContext());
        button.setTag(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(UIManager.getInstance().FontSize16);
        button.setTextColor(2 == id ? Color.parseColor("#2296E7") : Color.parseColor("#666666"));
        button.setOnClickListener(this);
        // Buttons stay in id order, so 1 is left of 2 whatever order they were added in.
        int index = 0;
        while (index < _buttonsview.getChildCount() && ((Integer) _buttonsview.getChildAt(index).getTag()) < id) {
            index++;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        _buttonsview.addView(button, index, params);
    }

    public void removeButton(int id) {
        TextView button = findButton(id);
        if (button != null) {
            _buttonsview.removeView(button);
        }
    }

    public void setOnLDateTimeDialogFinishListener(OnLDateTimeDialogFinishListener listener) {
        _listener = listener;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (Integer.valueOf(2).equals(tag)) {
            if (_listener != null) {
                _listener.onLDateTimeDialogFinish(getValue());
            }
            dismiss();
        } else {
            cancel();
        }
    }
}
