/*
 * Draws an empty-state graphic: a half-size outlined rounded rectangle with two short lines and a
 * lower-right corner cut away, an LSearchIcon drawn into that corner, a surrounding circle, and an
 * optional caption. Orientation places the caption to the right of the graphic or centred below
 * it. onMeasure must run before onDraw, because it computes the icon size, text width and height,
 * baseline offset and spacing that onDraw reads, and it also sizes and lays out the embedded
 * search icon. Setters only store values and do not trigger a redraw.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 功    能:UI图标
 */
public class LNoDataIcon extends View {

	/**
	 * HORIZONTAL puts the caption to the right of the graphic; VERTICAL puts it below, centred.
	 */
	public static enum LNoDataIconOrientation {
		VERTICAL, // 垂直
		HORIZONTAL, // 水平
	}

	private Paint paint = null;
	private TextPaint textPaint = null;
	private RectF bounds = null;

	private float density = 1; // 密度

	private float scale = 1; // 缩小倍数
	private float strokeWidth = 0;

	private int color = 0;
	/**
	 * Gap between graphic and caption, set in onMeasure to 4 density units horizontally or 10
	 * vertically, and only once text has been measured.
	 */
	private float spacing = 0;

	private float textSize = 0;
	private float textWidth = 0;
	private float textHeight = 0;
	/**
	 * Added to a vertical centre line to get a baseline that centres the text's full line box on
	 * it.
	 */
	private float baselineOffset = 0;
	private int textColor = 0;
	private String text = "暂无数据";
	/**
	 * Side of the square graphic in pixels, computed in onMeasure and read by onDraw.
	 */
	private float iconSize = 0;
	/**
	 * Never added as a child; it is measured, laid out and drawn by hand onto this view's canvas.
	 */
	LSearchIcon searchIcon = null;

	private LNoDataIconOrientation orientation = LNoDataIconOrientation.HORIZONTAL;

	public LNoDataIcon(Context context) {
		super(context);
		this.initialize();
	}

	private void initialize() {
		// If anything here throws, the remaining fields keep their defaults and a null paint makes
		// onDraw draw nothing.
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.strokeWidth = this.density * 0.8f;
			this.color = Color.rgb(179, 219, 255);
			this.textSize = (UIManager.getInstance().FontSize16 * this.density);
			this.textColor = Color.rgb(98, 98, 98);
			this.paint = new Paint();
			if (null != this.paint) {
				this.paint.setAntiAlias(true);
			}
			this.textPaint = new TextPaint();
			if (null != this.textPaint) {
				this.textPaint.setTypeface(Typeface.DEFAULT);
				this.textPaint.setAntiAlias(true);
			}
			this.bounds = new RectF();
			this.searchIcon = new LSearchIcon(this.getContext());
		} catch (Exception e) {
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 设置字体大小
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		// Value is in density units, like the stroke width.
		this.textSize = (textSize * this.density);
	}

	/**
	 * 设置文字颜色
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setScaleSize(float scaleSize) {
		this.scale = scaleSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * 设置图标和文字方向
	 * @param orientation
	 */
	public void setOrientation(LNoDataIconOrientation orientation) {
		this.orientation = orientation;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Density 2 at scale 1 gives a 160 px graphic.
			this.iconSize = (80 * this.density * this.scale);
			int width = (int) this.iconSize;
			int height = (int) this.iconSize;
			if (!TextUtils.isEmpty(this.text) && null != this.textPaint) {
				this.textPaint.setTextSize(this.textSize);
				this.textWidth = this.textPaint.measureText(this.text);
				Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
				if (null != fontMetrics) {
					// Ascent is negative, so with ascent -30 and descent 8 the text height is 38.
					this.textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
					// With top -32 and bottom 9 the offset is 41/2 - 9 = 11.5; a baseline at
					// centre + 11.5 puts the line box, from baseline - 32 to baseline + 9, evenly
					// around the centre.
					this.baselineOffset = ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
				}

			}
			if (LNoDataIconOrientation.HORIZONTAL == this.orientation) { // 水平
				if (0 < this.textWidth) {
					this.spacing = this.density * 4;
					// A 160 px graphic, 8 px spacing and 120 px text give a width of 288 px.
					width = (int) (width + (this.spacing + this.textWidth));
				}
				height = (int) Math.max(height, this.textHeight);
			} else if (LNoDataIconOrientation.VERTICAL == this.orientation) { // 垂直
				if (0 < this.textHeight) {
					this.spacing = this.density * 10;
					height = (int) (height + (this.spacing + this.textHeight));
				}
				// A caption wider than the graphic widens the view, which is why the vertical
				// drawing centres on the view width rather than on the icon size.
				width = (int) Math.max(width, this.textWidth);
			}
			if (null != this.searchIcon) {
				// The search icon is shrunk to 0.32 of this view's scale and laid out at its own
				// origin, so onDraw can position it with a canvas translate.
				this.searchIcon.setScaleSize(0.32f * this.scale);
				this.searchIcon.measure(this.searchIcon.getMeasuredWidth(), this.searchIcon.getMeasuredHeight());
				this.searchIcon.layout(0, 0, this.searchIcon.getMeasuredWidth(), this.searchIcon.getMeasuredHeight());
			}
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
			if (null != canvas && null != this.paint) {
				this.paint.setColor(this.color);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(this.strokeWidth); // 宽度
				if (LNoDataIconOrientation.HORIZONTAL == this.orientation) {
					if (null != this.bounds) {
						// Insetting by half the stroke keeps the outline inside the icon square.
						this.bounds.set(this.strokeWidth / 2, this.strokeWidth / 2, this.iconSize - this.strokeWidth / 2, this.iconSize - this.strokeWidth / 2);
						canvas.save();
						// Halving about the graphic centre maps the rectangle to its middle half,
						// 40 to 120 px on a 160 px graphic.
						canvas.scale(0.5f, 0.5f, this.iconSize / 2, this.iconSize / 2);
						// After halving about the icon center, this rect covers the lower-right
						// quarter of the shrunk rectangle. Removing it from the current clip cuts
						// that corner out, leaving room for the search icon.
						canvas.clipRect(this.iconSize / 2, this.iconSize / 2, this.iconSize, this.iconSize, Region.Op.DIFFERENCE);
						canvas.drawRoundRect(this.bounds, this.density * 2, this.density * 2, this.paint);
						canvas.restore();
					}
					// Both lines sit inside the shrunk rectangle, inset 2 units; on a 160 px
					// graphic at density 2 the first runs 44 to 116 px at height 60, and the
					// second stops at the centre, where the search icon begins.
					canvas.drawLine(this.iconSize / 4 + this.density * 2, this.iconSize / 8 * 3, this.iconSize / 4 * 3 - this.density * 2, this.iconSize / 8 * 3, this.paint);
					canvas.drawLine(this.iconSize / 4 + this.density * 2, this.iconSize / 2, this.iconSize / 2, this.iconSize / 2, this.paint);
					if (null != this.searchIcon) {
						this.searchIcon.setColor(this.color);
						canvas.save();
						// Moving the origin to the graphic centre places the search icon's
						// top-left corner there, inside the cut-away quarter.
						canvas.translate(this.iconSize / 2, this.iconSize / 2);
						this.searchIcon.draw(canvas);
						canvas.restore();
					}
					canvas.drawCircle(this.iconSize / 2, this.iconSize / 2, this.iconSize / 2 - this.strokeWidth / 2, this.paint);
					if (!TextUtils.isEmpty(this.text) && null != this.textPaint) {
						this.textPaint.setTextSize(this.textSize);
						this.textPaint.setColor(this.textColor);
						// The caption starts after the graphic plus spacing, with its line box
						// centred on the graphic's middle.
						canvas.drawText(this.text, this.iconSize + this.spacing, this.iconSize / 2 + this.baselineOffset, this.textPaint);
					}
				} else if (LNoDataIconOrientation.VERTICAL == this.orientation) {
					if (null != this.bounds) {
						// Same shapes as the horizontal case, but centred on half the view width,
						// since a wide caption can make the view wider than the graphic.
						this.bounds.set(this.getWidth() / 2 - this.iconSize / 2 + this.strokeWidth / 2, this.strokeWidth / 2, this.getWidth() / 2 + this.iconSize / 2
								- this.strokeWidth / 2, this.iconSize - this.strokeWidth / 2);
						canvas.save();
						canvas.scale(0.5f, 0.5f, this.getWidth() / 2, this.iconSize / 2);
						canvas.clipRect(this.getWidth() / 2, this.iconSize / 2, this.getWidth(), this.iconSize, Region.Op.DIFFERENCE);
						canvas.drawRoundRect(this.bounds, this.density * 2, this.density * 2, this.paint);
						canvas.restore();
					}
					// Half the icon size times 0.5 is a quarter of it, which matches the edges of
					// the shrunk rectangle.
					canvas.drawLine(this.getWidth() / 2 - this.iconSize / 2 * 0.5f + this.density * 2, this.iconSize / 8 * 3, this.getWidth() / 2 + this.iconSize / 2 * 0.5f - this.density * 2, this.iconSize / 8 * 3, this.paint);
					canvas.drawLine(this.getWidth() / 2 - this.iconSize / 2 * 0.5f + this.density * 2, this.iconSize / 2, this.getWidth() / 2, this.iconSize / 2, this.paint);
					if (null != this.searchIcon) {
						this.searchIcon.setColor(this.color);
						canvas.save();
						canvas.translate(this.getWidth() / 2, this.iconSize / 2);
						this.searchIcon.draw(canvas);
						canvas.restore();
					}
					canvas.drawCircle(this.getWidth() / 2, this.iconSize / 2, this.iconSize / 2 - this.strokeWidth / 2, this.paint);
					if (!TextUtils.isEmpty(this.text) && null != this.textPaint) {
						this.textPaint.setTextSize(this.textSize);
						this.textPaint.setColor(this.textColor);
						float x = 0;
						// Narrower text is centred; text at least as wide as the view starts at
						// the left edge.
						if (this.getWidth() > this.textWidth) {
							x = this.getWidth() / 2 - this.textWidth / 2;
						}
						// The caption's line box is centred half a text height below the graphic
						// plus spacing.
						canvas.drawText(this.text, x, this.iconSize + this.spacing + this.textHeight / 2 + this.baselineOffset, this.textPaint);
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
