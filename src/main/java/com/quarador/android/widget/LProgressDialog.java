package com.quarador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Small dark dialog with a spinner and a text, shown while work is running.
 */
public class LProgressDialog extends Dialog {
    private TextView _textview = null;

    public LProgressDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            float density = FrameworkManager.getInstance().getDensity();
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            LBorderLinearLayout mainview = new LBorderLinearLayout(getContext());
            mainview.setOrientation(LinearLayout.VERTICAL);
            mainview.setGravity(Gravity.CENTER);
            mainview.setBackgroundColor(Color.parseColor("#CC000000"));
            mainview.setBorderColor(Color.TRANSPARENT);
            mainview.setFilletRadius(6);
            mainview.setMinimumWidth((int) (120 * density));
            mainview.setPadding((int) (20 * density), (int) (16 * density), (int) (20 * density), (int) (16 * density));

            ProgressBar progressbar = new ProgressBar(getContext());
            progressbar.setIndeterminate(true);
            mainview.addView(progressbar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

            _textview = new TextView(getContext());
            _textview.setTextSize(UIManager.getInstance().FontSize14);
            _textview.setTextColor(Color.WHITE);
            _textview.setGravity(Gravity.CENTER);
            _textview.setPadding(0, (int) (10 * density), 0, 0);
            mainview.addView(_textview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            setContentView(mainview);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
        }
    }

    public void setText(String text) {
        if (_textview != null) {
            _textview.setText(text);
        }
    }
}
