package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * Small round check box. A click toggles it unless it is read-only.
 */
public class LCheckBox extends View implements View.OnClickListener
{
	private Paint _paint = null;
	private Path _path = null;

	private float _density = 1.0f;
	private float _iconsize = 0;

	private int _color = 0;
	private int _bordercolor = 0;

	private boolean _checked = false;
	private boolean _readonly = false;

	public LCheckBox(Context context)
	{
		super(context);
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			_iconsize = 18 * _density;
			_color = Color.parseColor("#2296E7");
			_bordercolor = Color.parseColor("#BBBBBB");
			_paint = new Paint();
			_paint.setAntiAlias(true);
			_paint.setStrokeCap(Paint.Cap.ROUND);
			_paint.setStrokeJoin(Paint.Join.ROUND);
			_path = new Path();
			setOnClickListener(this);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Size of the box in dp.
	 */
	public void setIconSize(float size)
	{
		_iconsize = size * _density;
		requestLayout();
	}

	public void setChecked(boolean checked)
	{
		_checked = checked;
		postInvalidate();
	}

	public boolean getChecked()
	{
		return _checked;
	}

	public void setReadOnly(boolean readonly)
	{
		_readonly = readonly;
	}

	@Override
	public void onClick(View v)
	{
		if (!_readonly)
			setChecked(!_checked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int size = (int) (_iconsize + 8 * _density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (canvas == null || _paint == null)
			return;
		try
		{
			float cx = getWidth() / 2.0f;
			float cy = getHeight() / 2.0f;
			float r = _iconsize / 2.0f;
			if (_checked)
			{
				_paint.setStyle(Paint.Style.FILL);
				_paint.setColor(_color);
				canvas.drawCircle(cx, cy, r, _paint);
				_paint.setStyle(Paint.Style.STROKE);
				_paint.setStrokeWidth(1.6f * _density);
				_paint.setColor(Color.WHITE);
				_path.reset();
				_path.moveTo(cx - r * 0.5f, cy);
				_path.lineTo(cx - r * 0.12f, cy + r * 0.38f);
				_path.lineTo(cx + r * 0.5f, cy - r * 0.35f);
				canvas.drawPath(_path, _paint);
			}
			else
			{
				_paint.setStyle(Paint.Style.STROKE);
				_paint.setStrokeWidth(_density);
				_paint.setColor(_bordercolor);
				canvas.drawCircle(cx, cy, r - _density / 2.0f, _paint);
			}
		}
		catch (Exception e)
		{
		}
	}
}
