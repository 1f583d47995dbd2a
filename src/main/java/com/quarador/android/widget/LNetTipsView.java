package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Full-width tip bar telling that the network is poor or the server cannot be reached. Network
 * callbacks may come from other threads, so text and visibility changes are moved to the UI
 * thread.
 */
public class LNetTipsView extends LinearLayout {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private TextView _textview = null;

    public LNetTipsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            float density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(Color.parseColor("#FFE9E9"));
            setPadding((int) (15 * density), (int) (8 * density), (int) (15 * density), (int) (8 * density));

            _textview = new TextView(getContext());
            _textview.setTextSize(UIManager.getInstance().FontSize14);
            _textview.setTextColor(Color.parseColor("#D32F2F"));
            _textview.setText("网络连接不可用");
            addView(_textview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        }
    }

    public void setText(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    setText(text);
                }
            });
            return;
        }
        if (_textview != null) {
            _textview.setText(text);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(visibility);
                }
            });
            return;
        }
        super.setVisibility(visibility);
    }
}
