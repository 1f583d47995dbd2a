/*
 * Draws a plus sign as a custom view: a circle in the background colour, filled or outlined by the
 * chosen paint style, with a vertical and a horizontal rounded bar in the foreground colour
 * crossing at its centre. Sizes are multiplied by the display density once at construction, and
 * the scale factor multiplies both the measured size and the bar thickness. Setters only store
 * values without invalidating.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LPlusIcon extends View {

	private Paint paint = null;
	private RectF bounds = null;
	private Paint.Style style = null;

	/**
	 * Read once at construction; base sizes and setStrokeWidth input are multiplied by it.
	 */
	private float density = 1;

	private float scale = 1;
	private float baseWidth = 0;
	private float baseHeight = 0;

	private float strokeWidth = 0;

	private int color = 0;
	private int backgroundColor = 0;

	public LPlusIcon(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		// Any exception leaves the rest of the fields at their defaults; a null paint makes onDraw
		// skip drawing.
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.strokeWidth = this.density * 8;
			this.baseHeight = this.baseWidth = this.density * 80;
			this.style = Paint.Style.FILL;
			this.color = Color.WHITE;
			this.backgroundColor = Color.parseColor("#67ace1");
			this.paint = new Paint();
			if (null != this.paint) {
				this.paint.setAntiAlias(true);
			}
			this.bounds = new RectF();
		} catch (Exception e) {
		}
	}

	public void setBackgroundstyle(Paint.Style style) {
		this.style = style;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setScaleSize(float scaleSize) {
		this.scale = scaleSize;
	}

	public void setStrokeWidth(float strokeWidth) {
		// Input is in density units, so 4 becomes 8 px at density 2.
		this.strokeWidth = strokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Parent specs are ignored; 160 px at scale 0.75 gives 120 px.
			int width = (int) (this.baseWidth * this.scale);
			int height = (int) (this.baseHeight * this.scale);
			if (this.getVisibility() == View.GONE) {
				this.setMeasuredDimension(0, 0);
			} else {
				this.setMeasuredDimension(width, height);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Scaling the thickness with the view keeps the bars in proportion to the circle.
			float strokeWidth = this.strokeWidth  * this.scale;
			if (null != canvas && null != this.paint) {
				this.paint.setColor(this.backgroundColor);
				this.paint.setStyle(this.style);
				// The radius uses half the width; the view is measured square.
				canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, this.paint);
				this.paint.setColor(this.color);
				canvas.save();
				// Halving about the centre makes bars drawn edge to edge cover the middle half, 40
				// to 120 px on a 160 px view.
				canvas.scale(0.5f, 0.5f, this.getWidth() / 2, this.getHeight() / 2);
				this.bounds.set(this.getWidth() / 2 - strokeWidth / 2, 0, this.getWidth() / 2 + strokeWidth / 2, this.getHeight());
				// A corner radius of half the thickness rounds each bar end fully.
				canvas.drawRoundRect(this.bounds, strokeWidth / 2, strokeWidth / 2, this.paint);
				this.bounds.set(0, this.getHeight() / 2 - strokeWidth / 2, this.getWidth(), this.getHeight() / 2 + strokeWidth / 2);
				canvas.drawRoundRect(this.bounds, strokeWidth / 2, strokeWidth / 2, this.paint);
				canvas.restore();
			}
		} catch (Exception e) {
		}
	}

}
