package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Camera glyph (body, viewfinder bump and lens) drawn to fit the view's measured size.
 */
public class LCameraChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color = Color.parseColor("#8e8e8e");

    public LCameraChart(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        float stroke = size / 12;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Body: the lower three quarters of the square.
        rect.set(left + stroke / 2, top + size * 0.25f, left + size - stroke / 2, top + size * 0.9f);
        canvas.drawRoundRect(rect, size / 10, size / 10, paint);
        // Viewfinder bump above the body.
        paint.setStyle(Paint.Style.FILL);
        rect.set(left + size * 0.32f, top + size * 0.12f, left + size * 0.68f, top + size * 0.27f);
        canvas.drawRect(rect, paint);
        // Lens.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(left + size / 2, top + size * 0.575f, size * 0.18f, paint);
    }
}
