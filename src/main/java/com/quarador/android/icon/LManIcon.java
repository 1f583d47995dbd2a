/*
 * Draws a person silhouette: a dome-shaped body under a round head. Each shape is drawn twice,
 * first in backgroundColor and then in color shrunk by the stroke width, so a backgroundColor
 * outline rings the figure. onMeasure makes the view the width times the scale wide and 1.032
 * times that tall. onDraw works out every shape from the view's width and height.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LManIcon extends View {
	private Paint paint = null;
	private RectF rect = null;
	private float density = 1;
	private float scaleSize = 1.0F;
	private float strokeWidth = 0;
	private int backgroundColor = 0;
	private int color = 0;
	private float width = 0;

	public LManIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			width = 80 * density;
			strokeWidth = 2 * density;
			backgroundColor = Color.WHITE;
			color = Color.rgb(0x20, 0x47, 0xA2);

			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
			rect = new RectF();
		} catch (Exception e) {
		}
	}

	public void setWidth(final float width) {
		// Width is given in density-independent units.
		this.width = width * density;
	}

	public void setScaleSize(float sizeRatio) {
		this.scaleSize = sizeRatio;
	}

	public void setColor(final int color) {
		this.color = color;
	}

	@Override
	public void setBackgroundColor(final int color) {
		this.backgroundColor = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				// At the default 80 px and scale 1 this gives 80 x 82, since 82.56 is truncated.
				setMeasuredDimension((int) (width * scaleSize), (int) (width * scaleSize * 1.032f));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null == canvas)
				return;

			if (null == paint)
				return;

			if (null == rect)
				return;

			/* 绘制身体半圆 */
			{
				rect.left = 0;
				rect.right = getWidth();
				// Integer division: at 80 px this is 26 + 8 = 34, where the shoulders begin.
				rect.top = getWidth() / 3 + getWidth() / 3 / 3;
				// The oval reaches well below the view, e.g. to 131.2 at an 82 px height. Drawing
				// only its upper half (start 180, sweep 180) with useCenter true gives a filled
				// dome, and the view edge cuts off its lower part.
				rect.bottom = getHeight() * 1.6f;
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(rect, 180, 180, true, paint);

				rect.left = strokeWidth * scaleSize;
				rect.top = getWidth() / 3 + getWidth() / 3 / 3 + strokeWidth * scaleSize;
				rect.right = getWidth() - strokeWidth * scaleSize;
				rect.bottom = getHeight() * 1.6f;
				paint.setColor(color);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(rect, 180, 180, true, paint);
			}
			/* 绘制头部 */
			{
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				// The head center sits a third of the width from the top, with the same radius. At
				// 80 px it touches the top edge and overlaps the body top at 34, and drawing it
				// after the body covers the seam.
				canvas.drawCircle(getWidth() / 2, getWidth() / 3, getWidth() / 3, paint);

				paint.setColor(color);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(getWidth() / 2, getWidth() / 3, getWidth() / 3 - strokeWidth * scaleSize, paint);
			}
		} catch (Exception e) {
		}

	}

}
