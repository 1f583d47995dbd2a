/*
 * Draws a round delete badge made of an optional filled disc, an optional ring and an X built from
 * two rounded bars. init converts the default sizes to pixels with the screen density. The setters
 * store values that onMeasure and onDraw read. onMeasure makes the view a square of 80
 * density-units times the scale. onDraw rebuilds the shared Paint for each layer, then draws the
 * disc, the ring and the cross in that order.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LDeleteIcon extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float density = 1;
	private float scaleSize = 1.0f;
	private float baseSize = 0;
	private float strokeWidth = 0;
	private float borderStrokeWidth = 0;

	private int color = 0;
	private int backgroundColor = 0;
	private int borderColor = 0;

	public LDeleteIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();

			// Thickness of each cross bar in pixels before scaling; onDraw multiplies it by
			// scaleSize.
			strokeWidth = 8 * density;
			borderStrokeWidth = 0.8f * density;
			baseSize = 80 * density;
			color = Color.WHITE;
			backgroundColor = Color.parseColor("#67ace1");
			borderColor = Color.parseColor("#67ace1");
		} catch (Exception e) {
		}
	}

	public void setColor(final int color) {
		this.color = color;
	}

	@Override
	public void setBackgroundColor(final int color) {
		this.backgroundColor = color;
	}

	public void setScaleSize(float sizeRatio) {
		this.scaleSize = sizeRatio;
	}

	public void setStrokeWidth(final float width) {
		// Takes density-independent units, so passing 8 restores the default thickness.
		this.strokeWidth = width * density;
	}

	public void setBorderStrokeWidth(final float width) {
		this.borderStrokeWidth = width * density;
	}

	@Deprecated
	public void setBackgroundstyle(final Paint.Style style) {
	}

	public void setBorderColor(final int color) {
		this.borderColor = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int viewSize = (int) (baseSize * scaleSize);
			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				setMeasuredDimension(viewSize, viewSize);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Bar thickness at the current scale.
			float width = strokeWidth * scaleSize;

			if (canvas == null)
				return;
			if (paint == null)
				return;

			/* 绘制背景 */
			if (backgroundColor != Color.TRANSPARENT) {
				// This layer, like the border below, is skipped when its color is TRANSPARENT
				// (zero). reset clears the style and stroke left by the previous layer, so
				// anti-aliasing has to be set again after it.
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(baseSize * scaleSize / 2, baseSize * scaleSize / 2, baseSize * scaleSize / 2, paint);
			}
			/* 绘制边框 */
			if (borderColor != Color.TRANSPARENT) {
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(borderColor);
				paint.setStrokeWidth(borderStrokeWidth * scaleSize);
				paint.setStyle(Paint.Style.STROKE);
				// The radius is reduced by one border width because the stroke is centered on the
				// circle; at 80 px with a 0.8 px border the ring is drawn at radius 39.2, so it
				// stays inside the view.
				canvas.drawCircle(baseSize * scaleSize / 2, baseSize * scaleSize / 2, baseSize * scaleSize / 2 - borderStrokeWidth * scaleSize, paint);
			}
			// After reset the style is back to FILL, so both bars are drawn solid.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(color);
			canvas.save();
			// Halves the drawing about the center and turns it 45 degrees, so two full-size bars
			// become an X half the view wide; an 80 px bar 8 px thick ends up 40 px long and 4 px
			// thick.
			canvas.scale(0.5f, 0.5f, baseSize * scaleSize / 2, baseSize * scaleSize / 2);
			canvas.rotate(45, baseSize * scaleSize / 2, baseSize * scaleSize / 2);
			// 绘制竖向的圆角矩形
			rect.set(baseSize * scaleSize / 2 - width / 2, 0, baseSize * scaleSize / 2 + width / 2, baseSize * scaleSize);
			// A corner radius of half the thickness gives the bar fully rounded ends.
			canvas.drawRoundRect(rect, width / 2, width / 2, paint);
			// 绘制横向的圆角矩形
			rect.set(0, baseSize * scaleSize / 2 - width / 2, baseSize * scaleSize, baseSize * scaleSize / 2 + width / 2);
			// The horizontal bar, drawn with the same rotation and scaling, completes the X.
			canvas.drawRoundRect(rect, width / 2, width / 2, paint);
			canvas.restore();
		} catch (Exception e) {
		}
	}

}
