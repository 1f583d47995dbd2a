package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin progress line: a grey track with the done part in front. The percent may be set from any
 * thread; the caller redraws with postInvalidate.
 */
public class LTimeLineView extends View {
    public enum ProgressType {
        NONE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressType progressType = ProgressType.NONE;
    private volatile int forePercentNum = 0;

    public LTimeLineView(Context context) {
        super(context);
    }

    public void setProgressType(ProgressType type) {
        this.progressType = type;
    }

    /**
     * 0..100; values outside are clamped.
     */
    public void setForePercentNum(int percent) {
        this.forePercentNum = Math.max(0, Math.min(100, percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.parseColor("#2296E7"));
        canvas.drawRect(0, 0, getWidth() * forePercentNum / 100f, getHeight(), paint);
    }
}
