/*
 * Draws a building pictogram as a fixed-size custom View. Two filled blocks in the background
 * color form a tall left tower and a lower right wing, and squares in the foreground color drawn
 * on top form the windows. init reads the screen density once and turns each base size into
 * pixels. The setters only store values that onMeasure and onDraw read later. onMeasure sets the
 * size to 80 density-units times the scale, with the height 5% larger, and onDraw works out every
 * coordinate from the resulting view width and height.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LBuildingIcon extends View {
	private Paint paint = null;
	private RectF rect = null;
	private float density = 1;
	/**
	 * Corner radius in pixels for the two building blocks; the window code in onDraw declares its
	 * own local of the same name, which hides this field there.
	 */
	private float radius = 0;
	private float scaleSize = 1.0f;
	/**
	 * Unscaled side length in pixels, 80 times density; onMeasure multiplies it by scaleSize.
	 */
	private float baseSize = 0;

	private int color = 0;
	private int backgroundColor = 0;

	public LBuildingIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();

			radius = 1.0f * density;
			baseSize = 80 * density;
			color = Color.WHITE;
			backgroundColor = Color.parseColor("#67ace1");

			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
			rect = new RectF();
		} catch (Exception e) {
		}
	}

	public void setColor(final int color) {
		this.color = color;
	}

	@Override
	public void setBackgroundColor(final int color) {
		// Only stores the color for onDraw; the View's own background is left unchanged.
		this.backgroundColor = color;
	}

	public void setScaleSize(float sizeRatio) {
		this.scaleSize = sizeRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// With density 1 and scale 1 this is 80, and the height below becomes (int)(80 * 1.05)
			// = 84.
			int viewSize = (int) (baseSize * scaleSize);

			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				int width = viewSize;
				// 计算高度：高度 = 宽度 * 1.05
				int height = (int) (width * 1.05);
				setMeasuredDimension(width, height);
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

			paint.setStyle(Paint.Style.FILL);
			/* 绘制建筑 */
			{
				paint.setColor(backgroundColor);

				// Integer division truncates before multiplying, so a 100 px width gives 12 * 5 =
				// 60, not 62; the tower takes about five eighths of the width.
				int LEFT = getWidth() / 8 * 5;
				rect.left = 0f;
				rect.top = 0f;
				rect.right = LEFT;
				rect.bottom = getHeight();
				canvas.drawRoundRect(rect, radius, radius, paint);

				rect.left = LEFT;
				// The right wing starts a third of the way down, e.g. 84 / 3 = 28.
				rect.top = getHeight() / 3;
				rect.right = getWidth();
				rect.bottom = getHeight();
				canvas.drawRoundRect(rect, radius, radius, paint);
			}
			/* 绘制窗户 */
			{
				paint.setColor(color);

				// 右侧小窗起点
				float left = getWidth() / 5 * 3 + (getWidth() / 5 * 2 / 2) - (getWidth() / 8) / 2f;
				// One window is an eighth of the width square. The column starts centered in the
				// right fifths and is placed so that a column three eighths tall (two windows with
				// a gap) is centered in the wing. At 80 x 84 this gives left 48 + 16 - 5 = 59 and
				// top 28 + 28 - 15 = 41.
				float top = getHeight() / 3 + getHeight() / 3 * 2 / 2 - (getWidth() / 8 * 3) / 2f;

				rect.left = left;
				rect.top = top;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);

				rect.left = left;
				// The second right window sits two window heights below the first, leaving a
				// one-window gap; at 80 x 84 it spans 61 to 71.
				rect.top = top + getWidth() / 8 * 2;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);

				// 左侧小窗起点
				float radius = (getHeight() - getWidth() / 8 * 5) / 2f;
				// Half the height left after a five-eighths-width span, e.g. (84 - 50) / 2 = 17 at
				// 80 x 84.
				float rTop = radius;
				float rLeft = 0;
				canvas.save();
				// Shifts the left columns down so their lower two rows line up with the two right
				// windows. At 80 x 84 the offset is 84 - 17 - 50 - 13 = 4, so the rows land at 21,
				// 41 and 61. save/restore keeps the shift from affecting later drawing.
				canvas.translate(rLeft, getHeight() - rTop - getWidth() / 8 * 5 - (getHeight() - top - getWidth() / 8 * 3));
				// 左上窗
				rect.left = getWidth() / 8;
				rect.top = radius;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);
				// 右上窗
				rect.left = getWidth() / 8 * 3;
				rect.top = radius;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);
				// 左中窗
				rect.left = getWidth() / 8;
				rect.top = radius + getWidth() / 8 * 2;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);
				// 右中窗
				rect.left = getWidth() / 8 * 3;
				rect.top = radius + getWidth() / 8 * 2;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);
				// 左下窗
				rect.left = getWidth() / 8;
				rect.top = radius + getWidth() / 8 * 4;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);
				// 右下窗
				rect.left = getWidth() / 8 * 3;
				rect.top = radius + getWidth() / 8 * 4;
				rect.right = rect.left + getWidth() / 8;
				rect.bottom = rect.top + getWidth() / 8;
				canvas.drawRoundRect(rect, 0f, 0f, paint);
				canvas.restore();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 画笔宽度不可设置，此方法无效
	 * 
	 * @param width
	 *            : 画笔宽度
	 */
	public void setStrokeWidth(final float width) {
	}

}
