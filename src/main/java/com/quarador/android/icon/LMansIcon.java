/*
 * Draws a group of three people by combining three LManIcon instances at half this view's scale:
 * two in backgroundColor at the top-left and top-right, and one in color centered at the bottom in
 * front. The child icons are never added to the view tree. onMeasure sizes and lays them out by
 * hand on each pass, and onDraw paints them onto this view's canvas from back to front.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LMansIcon extends View {
	private Paint paint = null;
	/**
	 * The front figure, drawn last so it covers the other two where they overlap.
	 */
	private LManIcon bottomIcon = null;
	private LManIcon backIcon = null;
	private LManIcon sideIcon = null;
	private float density = 1;
	private float scaleSize = 1.0F;
	private float width = 0;
	private int backgroundColor = 0;
	private int color = 0;

	public LMansIcon(Context context) {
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
			backgroundColor = Color.rgb(0x3f, 0x3f, 0x3f);
			color = Color.rgb(0x20, 0x47, 0xA2);

			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
			bottomIcon = new LManIcon(getContext());
			backIcon = new LManIcon(getContext());
			sideIcon = new LManIcon(getContext());
		} catch (Exception e) {
		}
	}

	public void setWidth(final float width) {
		// Density-independent units; this sets only this view's size, while each child keeps its
		// own default width.
		this.width = width * density;
	}

	public void setColor(final int color) {
		this.color = color;
	}

	@Override
	public void setBackgroundColor(final int color) {
		this.backgroundColor = color;
	}

	public void setScaleSize(float size) {
		this.scaleSize = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				// At 80 px and scale 1 the view is 80 x 53.
				setMeasuredDimension((int) (width * scaleSize), (int) (width * scaleSize / 1.5f));
			}
			// Colors and scale reach the children only here, so setter changes show up on the next
			// measure pass.
			if (null != bottomIcon) {
				bottomIcon.setColor(color);
				bottomIcon.setScaleSize(scaleSize * 0.5F);
				// LManIcon.onMeasure sets its size from its own width and scale, so the values
				// passed here do not decide the result; at scale 1 each child measures 40 x 41.
				bottomIcon.measure(bottomIcon.getMeasuredWidth(), bottomIcon.getMeasuredHeight());
				bottomIcon.layout(0, 0, bottomIcon.getMeasuredWidth(), bottomIcon.getMeasuredHeight());
			}
			if (null != backIcon) {
				backIcon.setColor(backgroundColor);
				backIcon.setScaleSize(scaleSize * 0.5F);
				backIcon.measure(backIcon.getMeasuredWidth(), backIcon.getMeasuredHeight());
				backIcon.layout(0, 0, backIcon.getMeasuredWidth(), backIcon.getMeasuredHeight());
			}
			if (null != sideIcon) {
				sideIcon.setColor(backgroundColor);
				sideIcon.setScaleSize(scaleSize * 0.5F);
				sideIcon.measure(sideIcon.getMeasuredWidth(), sideIcon.getMeasuredHeight());
				sideIcon.layout(0, 0, sideIcon.getMeasuredWidth(), sideIcon.getMeasuredHeight());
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
			/* 绘制背景 */
			if (null != backIcon) {
				backIcon.draw(canvas);
			}
			if (null != sideIcon) {
				canvas.save();
				// Puts the side figure against the right edge, at x = 80 - 40 = 40 with the
				// default sizes.
				canvas.translate(getWidth() - sideIcon.getWidth(), 0);
				sideIcon.draw(canvas);
				canvas.restore();
			}
			/* 绘制前景 */
			if (null != bottomIcon) {
				canvas.save();
				// Centers the front figure and rests it on the bottom edge; with the default sizes
				// it is drawn at (20, 12).
				canvas.translate(getWidth() / 2 - bottomIcon.getWidth() / 2, getHeight() - bottomIcon.getHeight());
				bottomIcon.draw(canvas);
				canvas.restore();
			}
		} catch (Exception e) {
		}
	}

}
