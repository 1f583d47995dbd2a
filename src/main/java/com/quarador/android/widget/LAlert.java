package com.quarador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Dialog built in code: a title row, a body (the content text, or views the caller adds to
 * getBodyView()) and a row of buttons. A button click reports the id it was added with; the
 * dialog stays open until the listener dismisses it. Back or an outside tap reports a cancel.
 */
public class LAlert extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    private float _density = 1.0f;
    private LBorderLinearLayout _mainview = null;
    private TextView _titleview = null;
    private LinearLayout _bodyview = null;
    private TextView _contentview = null;
    private LinearLayout _buttonsview = null;
    private OnLAlertListener _listener = null;
    private int _width = 280;
    private int _height = 0;

    public interface OnLAlertListener {
        void onLAlertButtonClick(LAlert dialog, int which, String text);

        void onLAlertCancel(LAlert dialog);
    }

    public LAlert(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            _mainview = new LBorderLinearLayout(getContext());
            _mainview.setOrientation(LinearLayout.VERTICAL);
            _mainview.setBackgroundColor(Color.WHITE);
            _mainview.setBorderColor(Color.WHITE);

            _titleview = new TextView(getContext());
            _titleview.setTextSize(UIManager.getInstance().FontSize17);
            _titleview.setTextColor(Color.parseColor("#2f2f2f"));
            _titleview.setGravity(Gravity.CENTER);
            _titleview.setPadding(0, (int) (16 * _density), 0, (int) (6 * _density));
            _mainview.addView(_titleview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            _bodyview = new LinearLayout(getContext());
            _bodyview.setOrientation(LinearLayout.VERTICAL);
            _bodyview.setGravity(Gravity.CENTER);
            _bodyview.setPadding((int) (20 * _density), (int) (10 * _density), (int) (20 * _density), (int) (16 * _density));
            // Weight 1 lets the body take the room left by a fixed setHeight.
            LinearLayout.LayoutParams bodyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            bodyparams.weight = 1;
            _mainview.addView(_bodyview, bodyparams);

            _contentview = new TextView(getContext());
            _contentview.setTextSize(UIManager.getInstance().FontSize15);
            _contentview.setTextColor(Color.parseColor("#555555"));
            _bodyview.addView(_contentview);

            _buttonsview = new LinearLayout(getContext());
            _buttonsview.setOrientation(LinearLayout.HORIZONTAL);
            _buttonsview.setVisibility(View.GONE);
            _mainview.addView(_buttonsview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * _density)));

            setContentView(_mainview);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            updateSize();
            setOnCancelListener(this);
        } catch (Exception e) {
        }
    }

    private void updateSize() {
        if (getWindow() != null) {
            getWindow().setLayout((int) (_width * _density),
                    _height > 0 ? (int) (_height * _density) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Width in dp (default 280).
     */
    public void setWidth(int width) {
        _width = width;
        updateSize();
    }

    /**
     * Height in dp; 0 or less fits the content.
     */
    public void setHeight(int height) {
        _height = height;
        updateSize();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (_titleview != null) {
            _titleview.setText(title);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (_titleview != null) {
            _titleview.setVisibility(visibility);
        }
    }

    public void setFilletRadius(float radius) {
        if (_mainview != null) {
            _mainview.setFilletRadius(radius);
            _mainview.invalidate();
        }
    }

    public LinearLayout getBodyView() {
        return _bodyview;
    }

    public void setContent(String content) {
        if (_contentview != null) {
            _contentview.setText(content);
        }
    }

    public void addButton(int id, String text) {
        if (_buttonsview == null) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setTag(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(UIManager.getInstance().FontSize16);
        // The first button is the positive one and gets the accent colour.
        button.setTextColor(_buttonsview.getChildCount() == 0 ? Color.parseColor("#2296E7") : Color.parseColor("#666666"));
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        _buttonsview.addView(button, params);
        _buttonsview.setVisibility(View.VISIBLE);
    }

    public void setListener(OnLAlertListener listener) {
        _listener = listener;
    }

    public void OnDestroy() {
        _listener = null;
        if (_mainview != null) {
            _mainview.OnDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        if (_listener != null && view.getTag() instanceof Integer) {
            _listener.onLAlertButtonClick(this, (Integer) view.getTag(), ((TextView) view).getText().toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (_listener != null) {
            _listener.onLAlertCancel(this);
        }
    }
}
