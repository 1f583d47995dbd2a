package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Check box: a square box and a text. A tap on the view toggles the state and tells the listener;
 * setChecked only changes the state.
 */
public class LCheckView extends LinearLayout implements View.OnClickListener {
    private float _density = 1.0f;
    private boolean _checked = false;
    private int _selectedcolor = Color.parseColor("#2296E7");
    private BoxView _boxview = null;
    private TextView _textview = null;
    private ILCheckViewListener _listener = null;

    public interface ILCheckViewListener {
        void onLCheckViewChange(View view, boolean state, Object obj);
    }

    public LCheckView(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            _boxview = new BoxView(getContext());
            addView(_boxview, new LinearLayout.LayoutParams((int) (16 * _density), (int) (16 * _density)));

            _textview = new TextView(getContext());
            _textview.setTextSize(UIManager.getInstance().FontSize14);
            _textview.setTextColor(Color.parseColor("#2f2f2f"));
            _textview.setPadding((int) (6 * _density), 0, 0, 0);
            addView(_textview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            setOnClickListener(this);
        } catch (Exception e) {
        }
    }

    public void setText(String text) {
        if (_textview != null) {
            _textview.setText(text);
        }
    }

    public void setTextSize(float size) {
        if (_textview != null) {
            _textview.setTextSize(size);
        }
    }

    public void setTextColor(int color) {
        if (_textview != null) {
            _textview.setTextColor(color);
        }
    }

    /**
     * Colour of the box while checked.
     */
    public void setSelectedColor(int color) {
        _selectedcolor = color;
        if (_boxview != null) {
            _boxview.invalidate();
        }
    }

    public void setChecked(boolean checked) {
        _checked = checked;
        if (_boxview != null) {
            _boxview.invalidate();
        }
    }

    public boolean getChecked() {
        return _checked;
    }

    public boolean isChecked() {
        return _checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_boxview != null) {
            _boxview.invalidate();
        }
    }

    public void setListener(ILCheckViewListener listener) {
        _listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        setChecked(!_checked);
        if (_listener != null) {
            _listener.onLCheckViewChange(this, _checked, getTag());
        }
    }

    private class BoxView extends View {
        private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF _rect = new RectF();
        private final Path _path = new Path();

        public BoxView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = 1.5f * _density;
            _rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
            if (_checked) {
                _paint.setStyle(Paint.Style.FILL);
                _paint.setColor(_selectedcolor);
                canvas.drawRoundRect(_rect, 2 * _density, 2 * _density, _paint);
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setStrokeWidth(stroke);
                _paint.setColor(Color.WHITE);
                _path.reset();
                _path.moveTo(getWidth() * 0.22f, getHeight() * 0.52f);
                _path.lineTo(getWidth() * 0.43f, getHeight() * 0.72f);
                _path.lineTo(getWidth() * 0.78f, getHeight() * 0.32f);
                canvas.drawPath(_path, _paint);
            } else {
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setStrokeWidth(stroke);
                _paint.setColor(LCheckView.this.isEnabled() ? Color.parseColor("#9E9E9F") : Color.parseColor("#DDDDDD"));
                canvas.drawRoundRect(_rect, 2 * _density, 2 * _density, _paint);
            }
        }
    }
}
