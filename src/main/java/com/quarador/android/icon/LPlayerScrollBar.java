package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * Seek bar of the player screen: a track, the played part and a round thumb. The progress is a
 * percentage (0-100). Dragging moves the thumb; on release the listener gets the new percentage.
 * While the user drags, setProgress from the playback tick is ignored.
 */
public class LPlayerScrollBar extends View {

	public static interface ILPlayerScrollBarListener {

		void onLPlayerScrollBarChanged(View sender, float value);

	}

	private Paint paint = null;

	private float density = 1;
	private float baseHeight = 0;
	private float lineWidth = 0;
	private float thumbRadius = 0;

	private float progress = 0;

	private int color = 0;
	private int trackColor = 0;

	private boolean dragging = false;

	private ILPlayerScrollBarListener listener = null;

	public LPlayerScrollBar(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.baseHeight = 30 * this.density;
			this.lineWidth = 3 * this.density;
			this.thumbRadius = 7 * this.density;
			this.color = Color.rgb(197, 197, 255);
			this.trackColor = Color.parseColor("#66FFFFFF");
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
		} catch (Exception e) {
		}
	}

	public void setListener(ILPlayerScrollBarListener listener) {
		this.listener = listener;
	}

	/**
	 * @param percent 0-100
	 */
	public void setProgress(float percent) {
		if (this.dragging || Float.isNaN(percent)) {
			return;
		}
		this.progress = Math.max(0, Math.min(100, percent));
		this.postInvalidate();
	}

	private float toPercent(float x) {
		float width = this.getWidth() - this.thumbRadius * 2;
		if (width <= 0) {
			return 0;
		}
		return Math.max(0, Math.min(100, (x - this.thumbRadius) / width * 100.0f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null == event || !this.isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.dragging = true;
			if (this.getParent() != null) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
			this.progress = this.toPercent(event.getX());
			this.invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			this.progress = this.toPercent(event.getX());
			this.invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			this.progress = this.toPercent(event.getX());
			this.dragging = false;
			this.invalidate();
			if (null != this.listener) {
				this.listener.onLPlayerScrollBarChanged(this, this.progress);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			this.dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (this.getVisibility() == View.GONE) {
			this.setMeasuredDimension(0, 0);
		} else {
			this.setMeasuredDimension(width, (int) this.baseHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null == canvas || null == this.paint) {
				return;
			}
			float cy = this.getHeight() / 2f;
			float left = this.thumbRadius;
			float right = this.getWidth() - this.thumbRadius;
			float x = left + (right - left) * this.progress / 100.0f;
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(this.lineWidth);
			this.paint.setColor(this.trackColor);
			canvas.drawLine(left, cy, right, cy, this.paint);
			this.paint.setColor(this.color);
			canvas.drawLine(left, cy, x, cy, this.paint);
			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x, cy, this.thumbRadius, this.paint);
		} catch (Exception e) {
		}
	}
}
