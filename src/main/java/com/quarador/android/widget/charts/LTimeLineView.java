package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Color;

import com.quarador.android.widget.LProgressView;

/**
 * Thin progress line of an upload row: the framework's progress bar, blue on a grey track.
 */
public class LTimeLineView extends LProgressView {
    public enum ProgressType {
        NONE
    }

    public LTimeLineView(Context context) {
        super(context);
        setColor(Color.parseColor("#2296E7"));
        setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

    /**
     * NONE, the plain line, is the only type.
     */
    public void setProgressType(ProgressType type) {
    }

    /**
     * 0..100; may be called from any thread.
     */
    public void setForePercentNum(int percent) {
        setProgress(percent);
    }
}
