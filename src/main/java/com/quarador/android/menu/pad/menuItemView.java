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
import com.quarador.android.database.table.moduleInstallTable;

/**
 * One menu entry: the row's icon above its text, a count badge at the icon's top-right corner,
 * and a background colour while selected.
 * A tap on an unselected entry reports OnMenuItemSelectedChange; a tap on the selected entry
 * reports OnMenuItemClick. When the entry becomes selected (by the menu), it reports
 * OnMenuItemLoadMoudle so the menu shows its module. While locked, taps are ignored; entries
 * start locked and the menu unlocks them once its first selection is applied.
 * Icon sizes are pixels here; text sizes are in sp (UIManager font sizes).
 */
public class menuItemView extends View implements View.OnClickListener
{
	public interface MenuItemListener
	{
		void OnMenuItemSelectedChange(moduleInstallTable table);

		void OnMenuItemClick(moduleInstallTable table);

		void OnMenuItemLoadMoudle(moduleInstallTable table);
	}

	private moduleInstallTable _table = null;

	private MenuItemListener _listener = null;

	private Bitmap _normal = null;

	private Bitmap _selected = null;

	private Paint _paint = null;

	private TextPaint _textpaint = null;

	private Rect _src = null;

	private RectF _dst = null;

	protected float _density = 1.0f;

	private float _iconwidth = 0;

	private float _iconheight = 0;

	private float _textsize = 0;

	private int _textnormalcolor = 0;

	private int _textselectedcolor = 0;

	private int _selectedbackgroundcolor = 0;

	private boolean _badgevisible = false;

	private boolean _badgetextvisible = true;

	private int _badgecolor = Color.rgb(243, 86, 40);

	private float _badgeradius = 0;

	private int _badgetextcolor = Color.WHITE;

	private float _badgetextsize = 0;

	private int _badge = 0;

	private boolean _cleanbadgeonclick = true;

	private boolean _lock = true;

	public menuItemView(Context context)
	{
		super(context);

		_density = FrameworkManager.getInstance().getDensity();
		_iconwidth = 28 * _density;
		_iconheight = 28 * _density;
		_textsize = UIManager.getInstance().FontSize14;
		_textnormalcolor = Color.parseColor("#cce6f8");
		_textselectedcolor = Color.WHITE;
		_selectedbackgroundcolor = Color.parseColor("#0a6aad");
		_badgeradius = 6;
		_badgetextsize = UIManager.getInstance().FontSize9;

		_paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_textpaint = new TextPaint();
		_textpaint.setAntiAlias(true);
		_src = new Rect();
		_dst = new RectF();

		setOnClickListener(this);
	}

	public void setTable(moduleInstallTable table)
	{
		_table = table;
		invalidate();
	}

	public moduleInstallTable getTable()
	{
		return _table;
	}

	private Bitmap decode(byte[] data)
	{
		try
		{
			if (data != null && data.length > 0)
				return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public void setBitmapNormal(byte[] data)
	{
		_normal = decode(data);
		invalidate();
	}

	public void setBitmapSelected(byte[] data)
	{
		_selected = decode(data);
		invalidate();
	}

	/**
	 * Icon size in pixels.
	 */
	public void setIconSize(float width, float height)
	{
		_iconwidth = width;
		_iconheight = height;
		requestLayout();
		invalidate();
	}

	public void setTextSize(float size)
	{
		_textsize = size;
		invalidate();
	}

	public void setTextNormalColor(int color)
	{
		_textnormalcolor = color;
		invalidate();
	}

	public void setTextSelectedColor(int color)
	{
		_textselectedcolor = color;
		invalidate();
	}

	public void setSelectedBackgroundColor(int color)
	{
		_selectedbackgroundcolor = color;
		invalidate();
	}

	public void setBadgeVisible(boolean visible)
	{
		_badgevisible = visible;
		invalidate();
	}

	public void setBadgeTextVisible(boolean visible)
	{
		_badgetextvisible = visible;
		invalidate();
	}

	public void setBadgeColor(int color)
	{
		_badgecolor = color;
		invalidate();
	}

	/**
	 * Radius in dp.
	 */
	public void setBadgeRadius(float radius)
	{
		_badgeradius = radius;
		invalidate();
	}

	public void setBadgeTextColor(int color)
	{
		_badgetextcolor = color;
		invalidate();
	}

	public void setBadgeTextSize(float size)
	{
		_badgetextsize = size;
		invalidate();
	}

	public void setBadge(int number)
	{
		_badge = number;
		postInvalidate();
	}

	public void setCleanBadgeOnClick(boolean clean)
	{
		_cleanbadgeonclick = clean;
	}

	public boolean getCleanBadgeOnClick()
	{
		return _cleanbadgeonclick;
	}

	public void setListener(MenuItemListener listener)
	{
		_listener = listener;
	}

	public void lock(boolean lock)
	{
		_lock = lock;
	}

	/**
	 * Becoming selected asks the listener to load the row's module.
	 */
	@Override
	public void setSelected(boolean selected)
	{
		boolean becomes = selected && !isSelected();
		super.setSelected(selected);
		invalidate();
		if (becomes && _listener != null && _table != null)
			_listener.OnMenuItemLoadMoudle(_table);
	}

	@Override
	public void onClick(View v)
	{
		if (_lock || _listener == null || _table == null)
			return;

		if (isSelected())
			_listener.OnMenuItemClick(_table);
		else
			_listener.OnMenuItemSelectedChange(_table);
	}

	public void OnDestroy()
	{
		_listener = null;
		setOnClickListener(null);
		_normal = null;
		_selected = null;
	}

	protected String getText()
	{
		return _table != null ? _table.getShowname() : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		_textpaint.setTextSize(_textsize * _density);
		Paint.FontMetrics fm = _textpaint.getFontMetrics();
		int w = (int) Math.max(_iconwidth, TextUtils.isEmpty(getText()) ? 0 : _textpaint.measureText(getText())) + getPaddingLeft() + getPaddingRight();
		int h = (int) (_iconheight + 4 * _density + (fm.descent - fm.ascent)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			boolean selected = isSelected();
			if (selected && _selectedbackgroundcolor != 0)
			{
				_paint.setColor(_selectedbackgroundcolor);
				canvas.drawRect(0, 0, getWidth(), getHeight(), _paint);
			}

			String text = getText();
			_textpaint.setTextSize(_textsize * _density);
			Paint.FontMetrics fm = _textpaint.getFontMetrics();
			float textheight = TextUtils.isEmpty(text) ? 0 : (fm.descent - fm.ascent);
			float space = textheight > 0 ? 4 * _density : 0;
			float top = (getHeight() - _iconheight - space - textheight) / 2.0f;
			float left = (getWidth() - _iconwidth) / 2.0f;

			Bitmap icon = selected && _selected != null ? _selected : _normal;
			if (icon != null)
			{
				_src.set(0, 0, icon.getWidth(), icon.getHeight());
				_dst.set(left, top, left + _iconwidth, top + _iconheight);
				canvas.drawBitmap(icon, _src, _dst, _paint);
			}

			if (!TextUtils.isEmpty(text))
			{
				_textpaint.setColor(selected ? _textselectedcolor : _textnormalcolor);
				float tw = _textpaint.measureText(text);
				canvas.drawText(text, (getWidth() - tw) / 2.0f, top + _iconheight + space - fm.ascent, _textpaint);
			}

			if (_badgevisible && _badge > 0)
			{
				float r = _badgeradius * _density;
				String badgetext = _badge > 99 ? "99+" : String.valueOf(_badge);
				_textpaint.setTextSize(_badgetextsize * _density);
				float bw = _badgetextvisible ? _textpaint.measureText(badgetext) : 0;
				float half = Math.max(r, bw / 2.0f + 2 * _density);
				float cx = left + _iconwidth;
				float cy = top + r / 2.0f;
				_paint.setColor(_badgecolor);
				_dst.set(cx - half, cy - r, cx + half, cy + r);
				canvas.drawRoundRect(_dst, r, r, _paint);
				if (_badgetextvisible)
				{
					Paint.FontMetrics bfm = _textpaint.getFontMetrics();
					_textpaint.setColor(_badgetextcolor);
					canvas.drawText(badgetext, cx - bw / 2.0f, cy - (bfm.ascent + bfm.descent) / 2.0f, _textpaint);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
