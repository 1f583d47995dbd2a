/*
 * Draws a document pictogram: a rounded light-gray card with a thin border, a darker folded corner
 * at the top right, and a short label centered on it. init sets density-scaled defaults and
 * creates the Paint, TextPaint, Path and RectF that onDraw reuses on every frame. onMeasure sets
 * the width to 80 density-units times the scale and the height to 1.2 times that. onDraw first
 * clips away the corner triangle, then paints the background, border, fold and text in order, so
 * each later layer sits on top of the earlier ones.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LFileIcon extends View {
	private Paint paint = null;
	private TextPaint textPaint = null;
	private RectF rect = null;
	private Path path = null;

	private float density = 1;
	private float baseSize = 0;
	private float strokeWidth = 0;
	private float cornerRadius = 0;
	private float scaleSize = 1.0f;
	/**
	 * Side of the folded-corner square in pixels before scaling.
	 */
	private float foldSize = 0;
	private float textSize = 0;

	private int textColor = 0;
	private int backgroundColor = 0;
	private int borderColor = 0;

	private String text = "TXT";

	public LFileIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			cornerRadius = 4 * density;
			baseSize = 80 * density;
			strokeWidth = 0.8f * density;
			foldSize = 22 * density;
			textSize = (UIManager.getInstance().FontSize30 * density);
			textColor = Color.rgb(0x8C, 0x8C, 0x8C);
			backgroundColor = Color.rgb(0xF7, 0xF7, 0xF7);
			borderColor = Color.rgb(0xEE, 0xEE, 0xEE);

			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
			rect = new RectF();

			textPaint = new TextPaint();
			if (null != textPaint) {
				textPaint.setTypeface(Typeface.DEFAULT);
				textPaint.setAntiAlias(true);
			}
			path = new Path();
		} catch (Exception e) {
		}
	}

	/**
	 * Null or empty text makes onDraw skip the label.
	 */
	public void setText(final String text) {
		this.text = text;
	}

	public void setTextSize(final float size) {
		// Size is given in density-independent units; onDraw then multiplies it again by
		// scaleSize.
		this.textSize = (size * density);
	}

	public void setTextColor(final int color) {
		this.textColor = color;
	}

	@Override
	public void setBackgroundColor(final int color) {
		this.backgroundColor = color;
	}

	public void setBorderColor(final int color) {
		this.borderColor = color;
	}

	public void setScaleSize(float sizeRatio) {
		this.scaleSize = sizeRatio;
	}

	public void setStrokeWidth(final float width) {
		this.strokeWidth = width * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int viewSize = (int) (baseSize * scaleSize);

			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				int width = viewSize;
				// 计算高度：高度 = 宽度 * 1.2
				int height = (int) (width * 1.2);
				// An 80 px width gives (int)(80 * 1.2) = 96 px height.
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

			if (paint != null && rect != null) {
				// 裁掉右上角折角的三角形区域
				if (path != null) {
					path.reset();
					// The triangle runs from foldSize left of the top-right corner to foldSize
					// below it; at 80 px wide and scale 1 its points are (58,0), (80,0) and
					// (80,22).
					path.moveTo(getWidth() - foldSize * scaleSize, 0); // 起点（折角左端）
					path.lineTo(getWidth(), 0); // 右上角
					path.lineTo(getWidth(), foldSize * scaleSize); // 折角右下端
					path.close(); // 闭合路径
					// clipOutPath exists from API 28 (P). On older releases, XOR-ing the triangle
					// with the full clip removes the same area. The clip is not restored, so it
					// also applies to the text drawn later.
					if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
						canvas.clipOutPath(path); // 排除路径内区域
					} else {
						canvas.clipPath(path, Region.Op.XOR);
					}
				}

				rect.left = 0f;
				rect.top = 0f;
				rect.right = getWidth();
				rect.bottom = getHeight();

				/* 绘制背景 */
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(rect, cornerRadius * scaleSize, cornerRadius * scaleSize, paint);

				/* 绘制边框 */
				rect.left = strokeWidth / 2;
				// Insetting by half the stroke keeps the whole border inside the view, since a
				// stroke is centered on its outline. strokeWidth is not multiplied by scaleSize
				// here, while the corner radius is.
				rect.top = strokeWidth / 2;
				rect.right = getWidth() - strokeWidth / 2;
				rect.bottom = getHeight() - strokeWidth / 2;
				paint.setColor(borderColor);
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRoundRect(rect, cornerRadius * scaleSize, cornerRadius * scaleSize, paint);

				/* 绘制折角 */
				// 主折角矩形
				rect.left = getWidth() - foldSize * scaleSize;
				// With the triangle clipped out, only the lower-left half of this gray square
				// shows, and that half forms the fold.
				rect.top = 0f;
				rect.right = getWidth();
				rect.bottom = foldSize * scaleSize;
				paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(rect, cornerRadius * scaleSize, cornerRadius * scaleSize, paint);
				// 修复左上角
				rect.left = getWidth() - foldSize * scaleSize;
				// The fold square has rounded corners; this small square fills in the rounding at
				// its top-left tip, from (58,0) to (62,4) at the default sizes.
				rect.top = 0f;
				rect.right = rect.left + cornerRadius * scaleSize;
				rect.bottom = cornerRadius * scaleSize;
				paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rect, paint);
				// 修复右下角
				rect.left = getWidth() - cornerRadius * scaleSize;
				// Likewise squares off the bottom-right tip of the fold, from (76,18) to (80,22)
				// at the default sizes.
				rect.top = foldSize * scaleSize - cornerRadius * scaleSize;
				rect.right = getWidth();
				rect.bottom = foldSize * scaleSize;
				paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rect, paint);
			}

			/* 绘制文字 */
			if (!TextUtils.isEmpty(text) && null != textPaint) {
				textPaint.setTextSize(textSize * scaleSize);
				textPaint.setColor(textColor);
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				float offsetY = 0;
				if (null != fontMetrics) {
					float fontHeight = fontMetrics.bottom - fontMetrics.top;
					// Equals -(top + bottom) / 2, so a baseline at the view's middle plus this
					// amount centers the glyph box vertically.
					offsetY = fontHeight / 2 - fontMetrics.bottom;
				}
				// Starts the text half its measured width left of the center, which centers it
				// horizontally.
				canvas.drawText(text, getWidth() / 2 - textPaint.measureText(text) / 2, getHeight() / 2 + offsetY, textPaint);
			}
		} catch (Exception e) {
		}
	}

}
