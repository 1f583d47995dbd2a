/*
 * Draws an outlined microphone in one color: a capsule-shaped head, a U-shaped holder arc, a
 * vertical stem and a flat base. onMeasure makes the view a square of 80 density-units times the
 * scale. onDraw resets the shared Paint to a stroke style and draws each part from that size, the
 * stroke width and the 0.618 aspect ratio.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LMikeIcon extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float density = 1;
	private float size = 0;
	private float strokeWidth = 0;
	/**
	 * Capsule height as a fraction of size; the holder arc bottoms out halfway through the space
	 * left below it, at 0.809 of size.
	 */
	private float aspectRatio = 0.618f;
	private float scaleSize = 1.0f;
	private int backgroundColor = 0;
	private int color = 0;
	private int fillAlpha = 255;
	private int strokeAlpha = 255;
	private int alpha = 255;

	public LMikeIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			size = 80 * density;
			strokeWidth = 8 * density;
			color = Color.parseColor("#2296E7");
		} catch (Exception e) {
		}
	}

	public void setScaleSize(float sizeRatio) {
		this.scaleSize = sizeRatio;
	}

	public void setColor(final int color) {
		this.color = color;
	}

	public void setStrokeWidth(final float width) {
		// Density-independent units; onDraw multiplies the result by scaleSize.
		this.strokeWidth = width * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension((int) (size * scaleSize), (int) (size * scaleSize));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawIcon(canvas);
	}

	private void drawBackground(Canvas canvas) {
	}

	private void drawIcon(Canvas canvas) {
		try {
			if (null == canvas)
				return;

			if (null == paint)
				return;

			if (null == rect)
				return;

			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(color);
			paint.setStrokeWidth(scaleSize * strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			// Because this runs after setColor, it replaces the alpha byte of color with the alpha
			// field, so the field alone sets the opacity.
			paint.setAlpha(alpha);
			// 绘制上面的矩形帽（圆角矩形，左右为圆角）
			rect.set(size * scaleSize / 3, 0 + scaleSize * strokeWidth / 2, size * scaleSize / 3 * 2, size * scaleSize * aspectRatio + scaleSize * strokeWidth / 2);
			// The capsule spans the middle third of the width and is shifted down by half a stroke
			// so its top line stays inside the view; at 80 px with an 8 px stroke it runs from
			// (26.7, 4) to (53.3, 53.4). A corner radius of a sixth of size is half its width,
			// which rounds both ends fully.
			canvas.drawRoundRect(rect, size * scaleSize / 6, size * scaleSize / 6, paint);
			// 绘制弧形
			rect.set(size * scaleSize / 6, 0, size * scaleSize / 6 * 5, size * scaleSize * (aspectRatio + (1 - aspectRatio) / 2));
			// Sweeping from 0 to 180 degrees runs clockwise through the bottom, leaving the lower
			// half of the oval, with its bottom at 64.7 px at the default sizes. The stem then
			// runs from there to the bottom edge. The base line is raised and shortened by half a
			// stroke, to y 76 at the defaults, so its thickness ends at the view edge.
			canvas.drawArc(rect, 0, 180, false, paint);
			// 绘制下面的直线
			canvas.drawLine(size * scaleSize / 2,// startX
					size * scaleSize *(aspectRatio + (1 - aspectRatio) / 2),// startY
					size * scaleSize / 2,// stopX
					size *scaleSize,// stopY
					paint);
			// 绘制底座
			canvas.drawLine(size * scaleSize / 3 + scaleSize * strokeWidth / 2, // startX
					size * scaleSize - scaleSize * strokeWidth / 2,// startY
					size * scaleSize / 3 * 2 - scaleSize * strokeWidth / 2,// stopX
					size * scaleSize - scaleSize * strokeWidth / 2,// stopY
					paint);
		} catch (Exception e) {
		}
	}

}
