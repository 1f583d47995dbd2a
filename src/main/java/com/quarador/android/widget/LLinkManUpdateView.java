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
 * Content of the contact-book update popup: a tip, a progress bar and the elapsed time. The
 * setters may be called from any thread; the views are updated on the UI thread.
 */
public class LLinkManUpdateView extends LinearLayout {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private TextView _text = null;
    private TextView _time = null;
    private LProgressView _progress = null;

    public LLinkManUpdateView(Context context) {
        super(context);
        float density = FrameworkManager.getInstance().getDensity();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding((int) (16 * density), (int) (14 * density), (int) (16 * density), (int) (14 * density));
        setMinimumWidth((int) (260 * density));

        _text = new TextView(context);
        _text.setTextSize(UIManager.getInstance().FontSize14);
        _text.setTextColor(Color.parseColor("#333333"));
        _text.setGravity(Gravity.CENTER);
        addView(_text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        _progress = new LProgressView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (6 * density));
        lp.topMargin = (int) (10 * density);
        addView(_progress, lp);

        _time = new TextView(context);
        _time.setTextSize(UIManager.getInstance().FontSize12);
        _time.setTextColor(Color.parseColor("#999999"));
        _time.setGravity(Gravity.END);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (4 * density);
        addView(_time, lp);
    }

    private void setOnUi(final TextView view, final String text) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    public void setText(String text) {
        setOnUi(_text, text);
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        _progress.setProgress(progress);
    }

    /**
     * Elapsed time text, e.g. "12s".
     */
    public void setTime(String time) {
        setOnUi(_time, time);
    }
}
