package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * "<" back arrow of the form title bar. 24dp on each side, whatever the measure specs are, so
 * it can be measured with (0,0) and drawn by hand.
 */
public class LBackIcon extends View {

	private Paint paint = null;
	private Path path = null;

	private float density = 1;
	private float baseSize = 0;
	private float strokeWidth = 0;

	private int color = 0;

	public LBackIcon(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.baseSize = 24 * this.density;
			this.strokeWidth = 2 * this.density;
			this.color = Color.WHITE;
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			this.path = new Path();
		} catch (Exception e) {
		}
	}

	public void setColor(int color) {
		this.color = color;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) this.baseSize;
		if (this.getVisibility() == View.GONE) {
			this.setMeasuredDimension(0, 0);
		} else {
			this.setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null != canvas && null != this.paint) {
				float w = this.getWidth();
				float h = this.getHeight();
				this.paint.setColor(this.color);
				this.paint.setStrokeWidth(this.strokeWidth);
				this.path.reset();
				this.path.moveTo(w * 0.62f, h * 0.2f);
				this.path.lineTo(w * 0.32f, h * 0.5f);
				this.path.lineTo(w * 0.62f, h * 0.8f);
				canvas.drawPath(this.path, this.paint);
			}
		} catch (Exception e) {
		}
	}
}
