package com.quarador.android.menu.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * The pad menu's "setting" entry at the bottom of the left column: its row icon above a text.
 * setData keeps the id of the moduleInstallTable row it stands for.
 */
public class settingView extends View
{
	private String _data = null;

	private String _text = "设置";

	private Bitmap _bitmap = null;

	private Paint _paint = null;

	private TextPaint _textpaint = null;

	private Rect _src = null;

	private RectF _dst = null;

	protected float _density = 1.0f;

	protected float _iconsize = 0;

	private float _textsize = 0;

	private int _textcolor = Color.WHITE;

	public settingView(Context context)
	{
		super(context);

		_density = FrameworkManager.getInstance().getDensity();
		_iconsize = 26 * _density;
		_textsize = UIManager.getInstance().FontSize12;
		_paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_textpaint = new TextPaint();
		_textpaint.setAntiAlias(true);
		_src = new Rect();
		_dst = new RectF();
	}

	public void setData(String data)
	{
		_data = data;
	}

	public String getData()
	{
		return _data;
	}

	public void setText(String text)
	{
		_text = text;
		requestLayout();
		invalidate();
	}

	public void setBitmap(byte[] data)
	{
		try
		{
			_bitmap = (data != null && data.length > 0) ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
		}
		catch (Exception e)
		{
			_bitmap = null;
		}
		invalidate();
	}

	protected void setBitmap(Bitmap bitmap)
	{
		_bitmap = bitmap;
		invalidate();
	}

	public void setTextSize(float size)
	{
		_textsize = size;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color)
	{
		_textcolor = color;
		invalidate();
	}

	protected void drawIcon(Canvas canvas, Bitmap bitmap, RectF dst, Paint paint)
	{
		_src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, _src, dst, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		_textpaint.setTextSize(_textsize * _density);
		Paint.FontMetrics fm = _textpaint.getFontMetrics();
		float textheight = TextUtils.isEmpty(_text) ? 0 : (fm.descent - fm.ascent + 4 * _density);
		int w = (int) Math.max(_iconsize, TextUtils.isEmpty(_text) ? 0 : _textpaint.measureText(_text)) + getPaddingLeft() + getPaddingRight();
		int h = (int) (_iconsize + textheight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			_textpaint.setTextSize(_textsize * _density);
			Paint.FontMetrics fm = _textpaint.getFontMetrics();
			float textheight = TextUtils.isEmpty(_text) ? 0 : (fm.descent - fm.ascent + 4 * _density);
			float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - _iconsize - textheight) / 2.0f;
			float left = (getWidth() - _iconsize) / 2.0f;
			_dst.set(left, top, left + _iconsize, top + _iconsize);
			if (_bitmap != null)
			{
				drawIcon(canvas, _bitmap, _dst, _paint);
			}
			else
			{
				// No icon yet: a plain outlined circle holds its place.
				_paint.setStyle(Paint.Style.STROKE);
				_paint.setStrokeWidth(1.5f * _density);
				_paint.setColor(_textcolor);
				canvas.drawCircle(_dst.centerX(), _dst.centerY(), _iconsize / 2.0f - _density, _paint);
				_paint.setStyle(Paint.Style.FILL);
			}
			if (!TextUtils.isEmpty(_text))
			{
				_textpaint.setColor(_textcolor);
				canvas.drawText(_text, (getWidth() - _textpaint.measureText(_text)) / 2.0f, top + _iconsize + 4 * _density - fm.ascent, _textpaint);
			}
		}
		catch (Exception e)
		{
		}
	}
}
