/*
 * A tappable play/pause toggle drawn inside an optional circular border. Status 0 draws a rounded
 * triangle from a path rebuilt on every measure; any other status draws two rounded bars that turn
 * while animating. A click flips the status, redraws, and notifies the listener. start() switches
 * to the bars and runs a loop through FrameworkManager.doTask that advances rotateAngle and posts
 * redraws; stop() and rest() end it. The animation flag, generation counter and angle are volatile
 * because the loop and the UI thread share them.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * 功    能:播放状态图标(播放/暂停)
 */
public class LPlayerIcon extends View implements View.OnClickListener {

	public static interface ILPlayerIconListener {

		void onLPlayerIconStatusChanged(View view, int playstatus);

	}

	private Paint paint = null;
	private Path path = null;
	private RectF bounds = null;

	private float density = 1; // 密度

	private float scale = 1; // 缩小倍数
	/**
	 * Radius of the arcs that round each triangle corner.
	 */
	private float dotRadius = 0;
	/**
	 * Turns the upward-pointing triangle 30 degrees counterclockwise so that one vertex points
	 * right.
	 */
	private float startAngle = 0;
	private float borderStrokeWidth = 0; // 边框宽度
	private float dotSpacing = 0;

	/**
	 * 0 draws the triangle; any other value draws the bars.
	 */
	private int status = 0; // 0(播放)
	private int color = 0;
	private int borderColor = 0; // 边框颜色

	private volatile float rotateAngle = 270;
	private float margin = 0;
	private float baseSize = 0;

	private volatile boolean running = false;
	/**
	 * Each start() increments it; a loop runs only while its token still matches, and only the
	 * matching loop clears running on exit, so a quick stop then start cannot be undone by the
	 * older loop.
	 */
	private volatile int generation = 0;

	private ILPlayerIconListener listener = null;

	public LPlayerIcon(Context context) {
		super(context);
		this.initialize();
		this.setOnClickListener(this);
	}

	private void initialize() {
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.baseSize = 80 * this.density;
			this.borderStrokeWidth = 0.8f * this.density;
			this.dotSpacing = this.density * 1.6f;
			this.dotRadius = this.density * 2.6f;
			this.margin = 8 * this.density;
			this.startAngle = -30;
			this.color = Color.rgb(197, 197, 255);
			this.borderColor = Color.rgb(197, 197, 255);
			this.paint = new Paint();
			if (null != this.paint) {
				this.paint.setAntiAlias(true);
				this.paint.setColor(Color.BLUE);
			}
			this.path = new Path();
			this.bounds = new RectF();
		} catch (Exception e) {
		}
	}

	private void buildPath() {
		try {
			// Triangle vertices lie at half the smaller side minus two dot radii from the centre;
			// at 160 px and density 2 that is 80 - 10.4 = 69.6 px.
			int minSize = Math.min(this.getMeasuredHeight(), this.getMeasuredWidth()) / 2;
			if (null != this.path) {
				int centerX = this.getMeasuredWidth() / 2;
				int centerY = this.getMeasuredHeight() / 2;
				float top = centerY - minSize + this.dotRadius * 2;
				// The point at 210 degrees on the top corner circle, which is exactly where the
				// first arc starts, so no stray segment is added.
				float x = (float) (centerX - Math.pow(3, 0.5) / 2 * this.dotRadius);
				float y = top - this.dotRadius / 2f;
				this.path.reset();
				this.path.moveTo(x, y); // 最上点
				RectF rectF = new RectF();
				rectF.left = centerX - this.dotRadius;
				rectF.top = top - this.dotRadius;
				rectF.right = rectF.left + this.dotRadius * 2;
				rectF.bottom = rectF.top + this.dotRadius * 2;
				this.path.arcTo(rectF, 210, 120); // 最上点到左下点
				double angleA = Math.toRadians(240);
				int wCenterX = centerX - centerX;
				// Rotates the top vertex about the centre by 240 degrees; with offset -69.6 this
				// gives the bottom-right vertex at about (+60.3, +34.8) from the centre.
				float xA = (float) (wCenterX * Math.cos(angleA) + (top - centerY) * Math.sin(angleA) + centerX);
				float yA = (float) (-wCenterX * Math.sin(angleA) + (top - centerY) * Math.cos(angleA) + centerY);
				rectF.left = xA - this.dotRadius;
				rectF.top = yA - this.dotRadius;
				rectF.right = xA + this.dotRadius;
				rectF.bottom = yA + this.dotRadius;
				this.path.arcTo(rectF, 330, 120); // 左下点到右下点
				angleA = Math.toRadians(120);
				float xB = (float) (wCenterX * Math.cos(angleA) + (top - centerY) * Math.sin(angleA) + centerX);
				float yB = (float) (-wCenterX * Math.sin(angleA) + (top - centerY) * Math.cos(angleA) + centerY);
				rectF.left = xB - this.dotRadius;
				rectF.top = yB - this.dotRadius;
				rectF.right = xB + this.dotRadius;
				rectF.bottom = yB + this.dotRadius;
				// 450 equals 90 degrees; each arcTo joins its arc start to the previous end with a
				// straight line, and those lines form the triangle's sides.
				this.path.arcTo(rectF, 450, 120); // 右下点到最上点
				this.path.close();
			}
		} catch (Exception e) {
		}
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * 设置尺寸
	 * @param scaleSize
	 */
	public void setScaleSize(float scaleSize) {
		this.scale = scaleSize;
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(ILPlayerIconListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置播放状态
	 * @param status < 0(播放) 1(暂停)>
	 */
	public void setStatus(int status) {
		this.status = status;
		// postInvalidate lets this be called from any thread.
		this.postInvalidate();
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		// Nothing is redrawn here; a running loop posts one redraw after it exits.
		this.running = false;
		this.status = 0;
	}

	/**
	 * 开始动画
	 */
	public void start() {
		// A second start while already animating is ignored.
		if (this.running) {
			return;
		}
		this.status = 1;
		this.rotateAngle = 270;
		final int token = ++this.generation;
		this.running = true;
		FrameworkManager.getInstance().doTask(new Runnable() {

			@Override
			public void run() {
				try {
					long start = System.currentTimeMillis();
					long end = System.currentTimeMillis();
					while (running && token == generation) {
						// One degree is added each time more than 20 ms pass, about 50 degrees a
						// second.
						if (20 < (end - start)) {
							start = System.currentTimeMillis();
							rotateAngle += 1;
							// After passing 360 the angle wraps to 0.
							if (360 < rotateAngle) {
								rotateAngle = 0;
							}
							postInvalidate();
						}
						end = System.currentTimeMillis();
						Thread.yield();
					}
					postInvalidate();
				} catch (Exception e) {
				} finally {
					if (token == generation) {
						running = false;
					}
				}
			}
		});
	}

	public void rest() {
		this.status = 0;
		// Unlike stop(), this redraws immediately.
		this.running = false;
		this.postInvalidate();
	}

	/**
	 * 设置边框宽度
	 * @param borderStrokeWidth
	 */
	public void setBorderStrokeWidth(float borderStrokeWidth) {
		this.borderStrokeWidth = borderStrokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int size = (int) (this.baseSize * this.scale);
			if (this.getVisibility() == View.GONE) {
				this.setMeasuredDimension(0, 0);
			} else {
				this.setMeasuredDimension(size, size);
			}
			// Runs after setMeasuredDimension because it reads the measured size.
			this.buildPath();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null != canvas && null != this.paint) {
				// A border colour of 0 skips the border.
				if (this.borderColor != 0) {
					// Resetting clears the stroke style and width left from the previous frame.
					this.paint.reset();
					this.paint.setAntiAlias(true);
					this.paint.setColor(this.borderColor);
					this.paint.setStyle(Paint.Style.STROKE);
					this.paint.setStrokeWidth(this.borderStrokeWidth);
					float radius = Math.min(this.getWidth() / 2, this.getHeight() / 2);
					// The radius is inset by a full border width.
					canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius - this.borderStrokeWidth, this.paint);
				}
				this.paint.reset();
				this.paint.setAntiAlias(true);
				this.paint.setColor(this.color);
				this.paint.setStyle(Paint.Style.FILL);
				canvas.save();
				if (this.status == 0) { // 播放
					canvas.scale(0.5f, 0.5f, this.getWidth() / 2, this.getHeight() / 2);
					canvas.rotate(this.startAngle, this.getWidth() / 2, this.getHeight() / 2);
					if (null != this.paint && null != this.path) {
						canvas.drawPath(this.path, this.paint);
					}
				} else {
					// Each bar spans the full height and the left half of the width, less 2 units;
					// at 160 px and density 2 it is 0 to 76 px.
					this.bounds.left = 0;
					this.bounds.top = 0;
					this.bounds.right = (this.getWidth() / 2 - this.density * 2);
					this.bounds.bottom = this.getHeight();
					// The bars turn only while the loop runs; otherwise they stay upright.
					canvas.rotate(this.running ? this.rotateAngle : 0, this.getWidth() / 2, this.getHeight() / 2);
					canvas.scale(0.4f, 0.4f, this.getWidth() / 2, this.getHeight() / 2);
					canvas.drawRoundRect(this.bounds, this.getWidth() / 4, this.getHeight() / 4, this.paint);
					// Applied after the scale, so the shift is in unscaled units and the second
					// bar starts 4 units after the first one ends.
					canvas.translate(this.getWidth() / 2 + this.density * 2, 0);
					canvas.drawRoundRect(this.bounds, this.getWidth() / 4, this.getHeight() / 4, this.paint);
				}
				canvas.restore();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Any nonzero status becomes 0 and 0 becomes 1.
		this.status = this.status == 0 ? 1 : 0;
		this.invalidate();
		if (null != this.listener) {
			this.listener.onLPlayerIconStatusChanged(this, this.status);
		}
	}

}
