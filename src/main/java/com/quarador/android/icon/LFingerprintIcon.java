package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * Fingerprint glyph (nested open arcs) with an optional scan line that sweeps up and down while
 * the animation runs. 80dp times the scale on each side.
 */
public class LFingerprintIcon extends View implements Runnable {

	private Paint paint = null;
	private RectF bounds = null;

	private float density = 1;
	private float scale = 1;
	private float baseSize = 0;
	private float strokeWidth = 0;

	private int color = 0;
	private int scanColor = 0;

	// 0..1, position of the scan line
	private float scan = 0;
	private float step = 0.02f;

	private boolean animationEnable = false;
	private boolean running = false;

	public LFingerprintIcon(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.baseSize = 80 * this.density;
			this.strokeWidth = 3 * this.density;
			this.color = Color.parseColor("#2296E7");
			this.scanColor = Color.parseColor("#8052C41A");
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.bounds = new RectF();
		} catch (Exception e) {
		}
	}

	public void setScaleSize(float scaleSize) {
		this.scale = scaleSize;
	}

	/**
	 * Runs the scan animation while the icon is attached to a window.
	 */
	public void setAnimationEnable(boolean enable) {
		this.animationEnable = enable;
		if (enable) {
			this.startAnimation();
		} else {
			this.stopAnimation();
		}
	}

	private void startAnimation() {
		if (!this.running && this.animationEnable) {
			this.running = true;
			this.postDelayed(this, 30);
		}
	}

	public void stopAnimation() {
		this.running = false;
		this.removeCallbacks(this);
		this.invalidate();
	}

	@Override
	public void run() {
		if (!this.running) {
			return;
		}
		this.scan += this.step;
		if (this.scan >= 1 || this.scan <= 0) {
			this.step = -this.step;
		}
		this.invalidate();
		this.postDelayed(this, 30);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		this.running = false;
		this.removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (this.baseSize * this.scale);
		if (this.getVisibility() == View.GONE) {
			this.setMeasuredDimension(0, 0);
		} else {
			this.setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null == canvas || null == this.paint) {
				return;
			}
			float w = this.getWidth();
			float h = this.getHeight();
			float sw = this.strokeWidth * this.scale;
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(sw);
			this.paint.setColor(this.color);
			// Five nested arcs opening downwards, each a little shorter than the one outside it.
			for (int i = 0; i < 5; i++) {
				float inset = sw + i * sw * 2.2f;
				this.bounds.set(inset, inset, w - inset, h - inset);
				canvas.drawArc(this.bounds, 150 + i * 6, 240 - i * 12, false, this.paint);
			}
			this.paint.setStrokeWidth(sw);
			canvas.drawLine(w / 2, h / 2, w / 2, h - sw * 4, this.paint);
			if (this.running) {
				float y = h * 0.1f + h * 0.8f * this.scan;
				this.paint.setColor(this.scanColor);
				this.paint.setStrokeWidth(sw * 1.5f);
				canvas.drawLine(w * 0.1f, y, w * 0.9f, y, this.paint);
			}
		} catch (Exception e) {
		}
	}
}
