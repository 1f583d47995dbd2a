package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Full-width tip bar telling that the network is poor or the server cannot be reached.
 */
public class LNetTipsView extends LinearLayout {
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

    public void setText(String text) {
        if (_textview != null) {
            _textview.setText(text);
        }
    }
}
