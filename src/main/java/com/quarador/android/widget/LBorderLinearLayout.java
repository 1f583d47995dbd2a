/*
 * A LinearLayout that paints its own fill and border in onDraw instead of using a real background.
 * It draws a solid or gradient fill, then either a rounded outline when any corner radius is
 * positive, or separate straight lines for each enabled side otherwise. Setters store colors,
 * alphas, stroke width, radii (given in dp and multiplied by the framework density), shadow and
 * gradient settings in fields that onDraw reads on every pass. One Paint is reused for both fill
 * and stroke, so its color, alpha and style are set before each draw call. The gradient shader is
 * built lazily and cached until its settings or the view size change.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

/**
 * 能够进行边框和圆角设置的LinearLayout控件
 * 
 */
public class LBorderLinearLayout extends LinearLayout
{
	/**
	 * A _borderColor or _bgColor of 0 (Color.TRANSPARENT) skips that layer entirely in onDraw.
	 */
	protected int _borderColor = Color.parseColor("#996B1F");
	protected int _bgColor = Color.WHITE;
	/**
	 * These alphas replace the alpha byte of the matching color when drawing: with _bgColor
	 * 0x80FF0000 and _bgAlpha 255, the fill comes out opaque red.
	 */
	protected int _borderAlpha = 255;
	protected int _bgAlpha = 255;
	/**
	 * The side flags apply only when no corner is rounded; the rounded outline is always drawn
	 * whole.
	 */
	protected boolean _isShowBorderLeft = true;
	protected boolean _isShowBorderTop = true;
	protected boolean _isShowBorderRight = true;
	protected boolean _isShowBorderBottom = true;

	private Paint borderPaint = null;
	private Path borderPath = null;
	private float density = 1;
	protected float _strokeWidth = 1;

	private RectF boundsRect = null;
	/**
	 * Eight radii in pixels, an x/y pair per corner in the order top-left, top-right,
	 * bottom-right, bottom-left, as Path.addRoundRect expects.
	 */
	protected float[] _radiusFloat = null;

	/**
	 * The shadow is applied only to the rounded outline, and only when _shadowColor is not 0.
	 */
	protected float _shadowRadius = 0;
	protected float _shadowDx = 0;
	protected float _shadowDy = 0;
	protected int _shadowColor = 0;

	/**
	 * Cached shader; null makes onDraw rebuild it from the gradient fields when both arrays are
	 * set.
	 */
	private LinearGradient linearGradient = null;
	private LinearGradientDirection gradientDirection = LinearGradientDirection.TopBottom;
	private int[] gradientColors = null;
	private float[] gradientPositions = null;
	private Shader.TileMode gradientTileMode = Shader.TileMode.CLAMP;

	public LBorderLinearLayout(Context context)
	{
		super(context);
		initView();
	}

	public LBorderLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public LBorderLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		try
		{
			// This calls super because setBackgroundColor is overridden to store _bgColor and redraw; it sets no real background.
			// The real background stays transparent, and onDraw paints the fill.
			super.setBackgroundColor(Color.TRANSPARENT);
			density = FrameworkManager.getInstance().getDensity();
			_strokeWidth = 1 * density;
			borderPaint = new Paint();
			if (borderPaint != null)
			{
				borderPaint.setAntiAlias(true);
				borderPaint.setStyle(Paint.Style.STROKE);
			}
			borderPath = new Path();
			boundsRect = new RectF();
			// ViewGroup sets the will-not-draw flag by default, so without this onDraw would not
			// run and neither fill nor border would appear.
			setWillNotDraw(false);

			_radiusFloat = new float[8];
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Drops the paint, radii and bounds; afterwards onDraw returns before drawing anything and the
	 * radius setters do nothing.
	 */
	public void OnDestroy()
	{
		_radiusFloat = null;
		borderPaint = null;
		boundsRect = null;
	}

	// 重置圆角弧度（四个角度相同）
	public void setFilletRadius(float radius)
	{
		if (_radiusFloat != null)
		{
			// Radius is given in dp: with density 2, setFilletRadius(8) stores 16 px in all eight
			// slots.
			_radiusFloat[0] = density * radius;
			_radiusFloat[1] = density * radius;
			_radiusFloat[2] = density * radius;
			_radiusFloat[3] = density * radius;
			_radiusFloat[4] = density * radius;
			_radiusFloat[5] = density * radius;
			_radiusFloat[6] = density * radius;
			_radiusFloat[7] = density * radius;
		}
	}

	// 重置圆角弧度（四个角度可单独设置）
	public void setFilletRadius(float leftTop, float topRight, float rightBottom, float leftBottom)
	{
		if (_radiusFloat != null)
		{
			// Parameters map to the corners clockwise from top-left, each filling both its x and y
			// slot.
			_radiusFloat[0] = density * leftTop;
			_radiusFloat[1] = density * leftTop;
			_radiusFloat[2] = density * topRight;
			_radiusFloat[3] = density * topRight;
			_radiusFloat[4] = density * rightBottom;
			_radiusFloat[5] = density * rightBottom;
			_radiusFloat[6] = density * leftBottom;
			_radiusFloat[7] = density * leftBottom;
		}
	}

	// 重置圆角弧度（左上）
	public void setFilletRadiusLeftTop(float radius)
	{
		if (_radiusFloat != null)
		{
			_radiusFloat[0] = density * radius;
			_radiusFloat[1] = density * radius;
		}
	}

	// 重置圆角弧度（右上）
	public void setFilletRadiusTopRight(float radius)
	{
		if (_radiusFloat != null)
		{
			_radiusFloat[2] = density * radius;
			_radiusFloat[3] = density * radius;
		}
	}

	// 重置圆角弧度（右下）
	public void setFilletRadiusRightBottom(float radius)
	{
		if (_radiusFloat != null)
		{
			_radiusFloat[4] = density * radius;
			_radiusFloat[5] = density * radius;
		}
	}

	// 重置圆角弧度（左下）
	public void setFilletRadiusLeftBottom(float radius)
	{
		if (_radiusFloat != null)
		{
			_radiusFloat[6] = density * radius;
			_radiusFloat[7] = density * radius;
		}
	}

	// 重置边框颜色
	public void setBorderColor(int borderColor)
	{
		this._borderColor = borderColor;
		invalidate();
	}

	// 获取边框颜色
	public int getBorderColor()
	{
		return this._borderColor;
	}

	/**
	 * An int overload beside View.setAlpha(float): it sets only the fill's 0–255 alpha, leaves the
	 * view's own alpha alone, and takes effect when the view next draws.
	 */
	public void setAlpha(int alpha)
	{
		this._bgAlpha = alpha;
	}

	public void setBorderAlpha(int alpha)
	{
		this._borderAlpha = alpha;
	}

	public int getBorderAlpha()
	{
		return this._borderAlpha;
	}

	// 边框粗细默认值：1
	public void setStrokeWidth(float strokeWidth)
	{
		// Stored in pixels: with density 3, setStrokeWidth(2) gives 6 px, and getStrokeWidth
		// returns that pixel value.
		this._strokeWidth = density * strokeWidth;
	}

	public float getStrokeWidth()
	{
		return this._strokeWidth;
	}

	/**
	 * Takes effect on the next draw, and only in the square-cornered branch of onDraw.
	 */
	public void setBorderVisibility(boolean leftIsVisibility, boolean topIsVisibility, boolean rightIsVisibility, boolean bottomIsVisibility)
	{
		this._isShowBorderLeft = leftIsVisibility;
		this._isShowBorderTop = topIsVisibility;
		this._isShowBorderRight = rightIsVisibility;
		this._isShowBorderBottom = bottomIsVisibility;
	}

	public void setBorderLeftVisibility(boolean leftIsVisibility)
	{
		this._isShowBorderLeft = leftIsVisibility;
	}

	public void setBorderTopVisibility(boolean topIsVisibility)
	{
		this._isShowBorderTop = topIsVisibility;
	}

	public void setBorderRightVisibility(boolean rightIsVisibility)
	{
		this._isShowBorderRight = rightIsVisibility;
	}

	public void setBorderBottomVisibility(boolean bottomIsVisibility)
	{
		this._isShowBorderBottom = bottomIsVisibility;
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Stores the fill color instead of setting a background; 0 turns the fill off in onDraw.
		this._bgColor = color;
		invalidate();
	}

	public int getBackgroundColor()
	{
		return this._bgColor;
	}

	// 设置阴影
	public void setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor)
	{
		this._shadowRadius = shadowRadius;
		this._shadowDx = shadowDx;
		this._shadowDy = shadowDy;
		this._shadowColor = shadowColor;
	}

	// 设置渐变色
	public void setLinearGradient(LinearGradientDirection gradientDirection, int[] gradientColors, float[] gradientPositions, Shader.TileMode gradientTileMode)
	{
		try
		{
			this.gradientDirection = gradientDirection;
			this.gradientColors = gradientColors;
			this.gradientPositions = gradientPositions;
			this.gradientTileMode = gradientTileMode;
			// Dropping the cached shader makes onDraw rebuild it with the new settings.
			this.linearGradient = null;
			invalidate();
		}
		catch (Exception e)
		{

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient spans the view, so a new size needs a new one.
		linearGradient = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);

			//渐变
			if (gradientColors != null && gradientPositions != null && gradientDirection != null && linearGradient == null)
			{
				// Start and end points come from the current size: for example, LeftBottom on a
				// 200x100 view runs from (0,100) to (200,0).
				float x1 = 0;
				float y1 = 0;
				float x2 = 0;
				float y2 = 0;
				if (LBorderLinearLayout.LinearGradientDirection.LeftRight == gradientDirection)
				{
					x2 = getWidth();
				}
				else if (LBorderLinearLayout.LinearGradientDirection.TopBottom == gradientDirection)
				{
					y2 = getHeight();
				}
				else if (LBorderLinearLayout.LinearGradientDirection.LeftTop == gradientDirection)
				{
					x2 = getWidth();
					y2 = getHeight();
				}
				else if (LBorderLinearLayout.LinearGradientDirection.LeftBottom == gradientDirection)
				{
					x2 = getWidth();
					y1 = getHeight();
				}
				// LinearGradient needs colors and positions of equal length or its constructor
				// throws; the catch below swallows that and this pass draws nothing.
				linearGradient = new LinearGradient(x1, y1, x2, y2, gradientColors, gradientPositions, gradientTileMode);
			}

			if (canvas == null || borderPaint == null)
			{
				return;
			}
			if(linearGradient != null)
			{
				// With a shader set, the paint takes its colors from the gradient and keeps only
				// its own alpha, so the gradient covers both the fill and the outline.
				borderPaint.setShader(linearGradient);
			}
			borderPaint.setStrokeWidth(_strokeWidth);
			boolean isCircle = false;
			if (_radiusFloat != null)
			{
				// Any positive radius selects the rounded branch.
				if (0 < _radiusFloat[0] || 0 < _radiusFloat[1] || 0 < _radiusFloat[2] || 0 < _radiusFloat[3] || 0 < _radiusFloat[4] || 0 < _radiusFloat[5] || 0 < _radiusFloat[6] || 0 < _radiusFloat[7])
				{
					isCircle = true;
				}
			}
			if (isCircle)
			{
				if (boundsRect == null || borderPath == null)
				{
					return;
				}
				borderPath.reset();
				// Insetting by half the stroke keeps the stroke, which is centered on the path,
				// inside the view: a 4 px stroke on a 100 px-wide view with no scroll gives a rect
				// from 2 to 98.
				boundsRect.set(_strokeWidth / 2, _strokeWidth / 2, getWidth() + getScrollX() - (_strokeWidth / 2), getHeight() + getScrollY() - (_strokeWidth / 2));
				borderPath.addRoundRect(boundsRect, _radiusFloat, Path.Direction.CW);

				// The fill is drawn before the outline so the border sits on top.
				if (_bgColor != 0)
				{
					borderPaint.setColor(_bgColor);
					borderPaint.setAlpha(_bgAlpha);
					borderPaint.setStyle(Paint.Style.FILL);
					canvas.drawPath(borderPath, borderPaint);
				}
				if (_borderColor != 0)
				{
					borderPaint.setColor(_borderColor);
					borderPaint.setAlpha(_borderAlpha);
					borderPaint.setStyle(Paint.Style.STROKE);
					if (_shadowColor != 0)
					{
						borderPaint.setShadowLayer(_shadowRadius, _shadowDx, _shadowDy, _shadowColor);
					}
					canvas.drawPath(borderPath, borderPaint);
				}
			}
			else
			{
				// Square corners: the fill covers the whole view and the border is drawn as up to
				// four lines.
				if (_bgColor != 0 && boundsRect != null)
				{
					borderPaint.setColor(_bgColor);
					borderPaint.setAlpha(_bgAlpha);
					borderPaint.setStyle(Paint.Style.FILL);
					boundsRect.set(0, 0, getWidth() + getScrollX(), getHeight() + getScrollY());
					canvas.drawRect(boundsRect, borderPaint);
				}
				if (_borderColor != 0)
				{
					borderPaint.setColor(_borderColor);
					borderPaint.setAlpha(_borderAlpha);
					borderPaint.setStyle(Paint.Style.STROKE);
					// Each line is offset half a stroke inward so it is fully visible; lines run
					// the full edge, so adjacent sides overlap at the corners.
					if (_isShowBorderLeft)
					{
						canvas.drawLine(getScrollX() + _strokeWidth / 2, getScrollY(), getScrollX() + _strokeWidth / 2, getHeight() + getScrollY(), borderPaint);
					}
					if (_isShowBorderTop)
					{
						canvas.drawLine(getScrollX(), getScrollY() + _strokeWidth / 2, getWidth() + getScrollX(), getScrollY() + _strokeWidth / 2, borderPaint);
					}
					if (_isShowBorderRight)
					{
						canvas.drawLine(getWidth() + getScrollX() - _strokeWidth / 2, getScrollY(), getWidth() + getScrollX() - _strokeWidth / 2, getHeight() + getScrollY(), borderPaint);
					}
					if (_isShowBorderBottom)
					{
						canvas.drawLine(getScrollX(), getHeight() + getScrollY() - _strokeWidth / 2, getWidth() + getScrollX(), getHeight() + getScrollY() - _strokeWidth / 2, borderPaint);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	public enum LinearGradientDirection
	{
		LeftRight, TopBottom, LeftTop, LeftBottom//-从左到右、从上到下、从左上到右下、从左下到右上
	}
}
