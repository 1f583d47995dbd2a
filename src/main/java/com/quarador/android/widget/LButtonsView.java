/*
 * Draws a horizontal strip of icon-and-label buttons directly on the canvas, showing at most
 * _showcount buttons and, when more exist, a fixed more area at the right edge that opens a popup
 * form listing the rest. Buttons and divider lines share one list, _items. onDraw lays them out,
 * caches the total widths in _datawidth and _scrollwidth until refresh() zeroes them, and writes
 * each drawn button's left and width back into its item so getIndex can hit-test taps.
 * onTouchEvent turns drags into a clamped horizontal offset and a fling animation, and turns taps
 * into listener callbacks through click().
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ScrollView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持滑动的自定义按钮列表
 */
public class LButtonsView extends View {

	/**
	 * Forces the popup above (Top) or below (Bottom) the view; when _poplocation is null,
	 * showPopForm picks above if the space over the view is at least the form's height.
	 */
	protected enum PopLocation
	{
		Top,
		Bottom
	}
	
	/**
	 * One entry of the strip. type 0 is a button built by the five-argument constructor; type 1 is
	 * a divider built by the three-argument one, which takes no horizontal room and is not counted
	 * against _showcount.
	 */
	protected class LButtonsViewItem<T>
	{
		public LButtonsViewItem(String name, float splitwidth, int splitcolor) {
			
			// Marks the entry as a divider; its width and height are in dp and are multiplied by
			// _density only when drawn.
			this.type = 1;
			this.name = name;
			this.splitwidth = splitwidth;
			this.splitcolor = splitcolor;
			
		}
		
		public LButtonsViewItem(String name, String text, Bitmap icon, T udata, int badge) {
			
			this.name = name;
			this.text = text;
			this.icon = icon;
			this.udata = udata;
			this.badge = badge;
			
		}
		
		public int type                   = 0;
		public String name                = null;
		public String text                = null;
		public Bitmap icon                = null;
		public T udata                    = null;
		/**
		 * left and width are written by drawitem each time a button is drawn and read by getIndex;
		 * an entry never drawn keeps 0 for both, an empty range that no tap matches.
		 */
		public float left                 = 0.0f;
		public float width                = 0.0f;
		public int badge                  = 0;
		public int splitcolor             = Color.WHITE;
		public float splitwidth           = 0.8f;
		public float splitheight          = 16.0f;
	}
	
	/**
	 * onLButtonsViewClick fires on each tap of a button, the more area or a matched popup entry;
	 * onLButtonsViewChanged follows only when that index differs from the one last recorded in
	 * _index. The more area reports index -1 and the name "-more-".
	 */
	public interface ILButtonsViewListener
	{
		<T> void onLButtonsViewChanged(View sender, int index, String name, String text, T udata);
		<T> void onLButtonsViewClick(View sender, int index, String name, String text, T udata);
	}
	
	private Paint _paint                                                        = null;
	private TextPaint _textpaint                                                = null;
	private RectF _rectf                                                        = null;
	private Rect _rect                                                          = null;
	
	/**
	 * Screen density from FrameworkManager; dp values are multiplied by it in init, setPadding,
	 * setTextSize and setIconSize.
	 */
	private float _density                                                      = 1.0f;	
	/**
	 * _datawidth (buttons plus the more area) and _scrollwidth (visible buttons only) are caches
	 * where 0 means stale; onDraw recomputes them on its next pass, and refresh() zeroes them
	 * after items, text size, icon size or show count change.
	 */
	private float _datawidth                                                    = 0.0f;
	private float _height                                                       = 0.0f;
	private float _iconwidth                                                    = 0.0f;
	private float _iconheight                                                   = 0.0f;
	private float _textsize                                                     = 0.0f;
	private float _textbaseline                                                 = 0.0f;
	private float _textheight                                                   = 0.0f;
	private float _space                                                        = 0.0f;
	private float _itemwidth                                                    = 0.0f;
	private float _itemspace                                                    = 0.0f;
	/**
	 * _moresize is the diameter of each of the three dots of the more button and _morehspace the
	 * gap between them. _morewidth starts at 46 dp and is replaced by the equal item width in
	 * onDraw whenever the buttons fit.
	 */
	private float _moresize                                                     = 0.0f;
	private float _morehspace                                                   = 0.0f;
	private float _morewidth                                                    = 0.0f;
	private float _paddingleft                                                  = 0.0f;
	private float _paddingtop                                                   = 0.0f;
	private float _paddingright                                                 = 0.0f;
	private float _paddingbottom                                                = 0.0f;	
	private int _backgroundcolor                                                = Color.TRANSPARENT;
	private int _morebackgroundcolor                                            = Color.TRANSPARENT;
	private int _textcolor                                                      = 0;
	private int _morecolor                                                      = 0;
	/**
	 * Number of buttons drawn in the strip; later buttons, and dividers after the first hidden
	 * button, go to the popup. Dividers do not count toward it.
	 */
	private int _showcount                                                      = 4;	
	private final List<LButtonsViewItem<?>> _items                              = new ArrayList<LButtonsViewItem<?>>();
	private String _moretext                                                    = "更多";
	/**
	 * Set in each onDraw from the button count; getDataWidth, isScrollHorizontal, move, getIndex
	 * and showPopForm read it, so it reflects the last draw.
	 */
	private boolean _hasmore                                                    = false;
	
	/**
	 * _scrollX is the horizontal offset of the buttons, 0 at rest and negative when scrolled left;
	 * move() clamps it and copies it to _translateX, which onDraw applies to the canvas.
	 * _downX/_downY hold the touch-down point, _moveX/_moveY the last position consumed by a drag.
	 */
	private float _scrollwidth                                                  = 0.0f;
	private float _downX                                                        = 0.0f;
	private float _downY                                                        = 0.0f;
	private float _moveX                                                        = 0.0f;
	private float _moveY                                                        = 0.0f;
	private float _scrollX                                                      = 0.0f;
	private float _scrollY                                                      = 0.0f;
	private float _translateX                                                   = 0.0f;
	private float _translateY                                                   = 0.0f;
	/**
	 * Obtained once for the view's lifetime; cleared on each touch down and cancel, and its last
	 * computed velocity also drives the fling animation.
	 */
	private VelocityTracker _tracker                                            = VelocityTracker.obtain();
	/**
	 * Created lazily by startAnimScroll and reused for every fling.
	 */
	private Animation _animscroll                                               = null;
	
	private ILButtonsViewListener _listener                                     = null;
	
	/**
	 * null lets showPopForm choose above or below; _formlevel below 0 opens the popup as a new
	 * form, otherwise the form is shown at that level.
	 */
	private PopLocation _poplocation                                            = null;
	private int _poporientation                                                 = 1;
	private int _popminimumwidth                                                = 0;
	private int _popitemminimumheight                                           = 0;
	private int _popbackgroundcolor                                             = Color.WHITE;
	/**
	 * Index in _items of the last reported selection: -1 before any, -2 after the more area.
	 * click() and the popup listener compare against it to decide whether onLButtonsViewChanged
	 * fires.
	 */
	private int _index                                                          = -1;
	private int _formlevel                                                      = -1;
	
	/**
	 * Badge settings for the strip. The defaults from init are scaled by density, but
	 * setBadgeTextSize and setBadgeRadius store their argument unscaled.
	 */
	private boolean _drawbadge                                                  = true;
	private boolean _drawbadgetext                                              = true;
	private float _badgeradius                                                  = 0.0f;
	private int _badgetextcolor                                                 = 0;
	private int _badgecolor                                                     = 0;
	private float _badgetextsize                                                = 0.0f;
	
	/**
	 * Badge settings handed to the popup form in showPopForm; their defaults are not multiplied by
	 * density here.
	 */
	private boolean _popdrawbadge                                               = true;
	private boolean _popdrawbadgetext                                           = true;
	private float _popbadgeradius                                               = 0.0f;
	private int _popbadgetextcolor                                              = 0;
	private int _popbadgecolor                                                  = 0;
	private float _popbadgetextsize                                             = 0.0f;
	
	/**
	 * When false, onTouchEvent passes events to View's default handling, so neither scrolling nor
	 * clicks happen.
	 */
	private boolean _enable                                                     = true;
	
	public LButtonsView(Context context) {
		super(context);
		
		this.init();
	}

	/**
	 * Converts the fixed dp sizes to pixels and sets the default colors and paints. Any exception
	 * is swallowed, so a failure leaves the remaining fields at their declared defaults.
	 */
	private void init()
	{
		try
		{
			_density        = FrameworkManager.getInstance().getDensity();
			_itemspace      = 10.0f * _density;
			_iconwidth      = 24.0f * _density;
			_iconheight     = 24.0f * _density;
			_space          = 2.0f * _density;
			_moresize       = 3.0f * _density;
			_morehspace     = 4.0f * _density;
			_morewidth      = 46.0f * _density;
			_paddingleft    = 5.0f * _density;
			_paddingtop     = 8.0f * _density;
			_paddingright   = 5.0f * _density;
			_paddingbottom  = 8.0f * _density;
			// Font sizes come from UIManager and are scaled like the dp values above.
			_textsize       = UIManager.getInstance().FontSize11 * _density;
			
			_backgroundcolor = Color.parseColor("#4EB7F8");
			_morebackgroundcolor = _backgroundcolor;
			_textcolor      = Color.WHITE;
			_morecolor      = Color.WHITE;
			
			_badgetextcolor = Color.parseColor("#2296E7");
			_badgecolor     = Color.WHITE;
			_badgeradius    = 4.8f * _density;
			_badgetextsize  = UIManager.getInstance().FontSize8 * _density;
			
			_popbadgetextcolor = Color.WHITE;
			_popbadgecolor     = Color.parseColor("#2296E7");
			_popbadgeradius    = 4.8f;
			_popbadgetextsize  = UIManager.getInstance().FontSize8;
			
			_paint          = new Paint();
			if(_paint != null)
			{
				_paint.setAntiAlias(true);
			}
			
			_textpaint      = new TextPaint();
			if(_textpaint != null)
			{
				_textpaint.setAntiAlias(true);
			}
			
			_rectf          = new RectF();
			_rect           = new Rect();
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Applies _textsize to the text paint and derives the label metrics; onMeasure calls it before
	 * computing the height, and drawitem and drawmore rely on the two values it sets.
	 */
	private void initpaint()
	{
		try
		{
			if(_textpaint != null)
			{
				_textpaint.setTextSize(_textsize);
				
				Paint.FontMetrics fmetrics = _textpaint.getFontMetrics();
				if(fmetrics != null)
				{
					// _textheight is the line height rounded up; _textbaseline is how far the
					// baseline lies below the centre of the font box, so a row centre plus
					// _textbaseline is the y for drawText. Example: top -20, bottom 5 gives 25 / 2
					// - 5 = 7.5.
					_textheight = (float)Math.ceil(fmetrics.descent - fmetrics.ascent);
					_textbaseline = (fmetrics.bottom - fmetrics.top) / 2 - fmetrics.bottom;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Natural width of the visible buttons only: each takes the wider of its label and the icon,
	 * with _itemspace between them but not after the last. Example with _itemspace 20 px and
	 * _iconwidth 48 px: labels of 30 and 60 px give 48 + 20 + 60 + 20 - 20 = 128. An empty list
	 * gives 0.
	 */
	private float getScrollWidth()
	{
		float width = 0.0f;
		
		try
		{
			if(_items != null && _items.size() > 0)
			{
				if(_textpaint != null)
				{
					_textpaint.setTextSize(_textsize);
					
					// The bound counts buttons, as onDraw does, so split lines add no width and use
					// up no count.
					for(int i=0, n=0; i<_items.size() && n<_showcount; i++)
					{
						if(_items.get(i).type == 0)
						{
							n++;
							width += Math.max(_textpaint.measureText(_items.get(i).text), _iconwidth) + _itemspace;
						}
					}
					
					// Drops the gap added after the last counted button.
					width -= _itemspace;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return width;
	}
	
	/**
	 * Same sum as getScrollWidth, plus a gap and the more area when _hasmore is set; onDraw sets
	 * _hasmore before calling this and compares the result with the available width to choose the
	 * layout. The more area counts as the widest of _morewidth, the more label and the icon.
	 */
	private float getDataWidth()
	{
		float width = 0.0f;
		
		try
		{
			if(_items != null && _items.size() > 0)
			{
				if(_textpaint != null)
				{
					_textpaint.setTextSize(_textsize);
					
					for(int i=0, n=0; i<_items.size() && n<_showcount; i++)
					{
						if(_items.get(i).type == 0)
						{
							n++;
							width += Math.max(_textpaint.measureText(_items.get(i).text), _iconwidth) + _itemspace;
						}
					}
					
					width -= _itemspace;
					
					if(_hasmore)
					{
						width += _itemspace + Math.max(_morewidth, Math.max(_textpaint.measureText(_moretext), _iconwidth));
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return width;
	}
	
	/**
	 * Counts buttons, skipping dividers; onDraw compares the count with _showcount to set _hasmore
	 * and divides by it for the equal-width layout.
	 */
	private int getDataCount()
	{
		int cnt = 0;
		
		try
		{
			if(_items == null)
			{
				return cnt;
			}
			
			if(_items.size() <= 0)
			{
				return cnt;
			}
			
			for(int i=0; i<_items.size(); i++)
			{
				if(_items.get(i).type == 0)
				{
					cnt++;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return cnt;
	}
	
	/**
	 * Draws the more button inside the area of the given width that ends at the right padding:
	 * three dots in the icon row and the more label under them, placed in the same vertical block
	 * as the buttons so they line up.
	 */
	private void drawmore(Canvas canvas, float width)
	{
		try
		{
			if(canvas == null || _textpaint == null || _paint == null)
			{
				return;
			}
			
			_textpaint.setColor(_textcolor);
			_textpaint.setTextSize(_textsize);
			
			float textw = 0.0f;
			if(!TextUtils.isEmpty(_moretext))
			{
				textw = _textpaint.measureText(_moretext);
			}
			
			float x1 = getWidth() - _paddingright - width;
			// x2 is the centre of the first dot; the others sit _moresize + _morehspace apart.
			// Example: width 100, _moresize 6, _morehspace 8 gives an offset of (100 - 34) / 2 =
			// 33.
			float x2 = getWidth() - _paddingright - width + (width - (_moresize * 3 + _morehspace * 2)) / 2;
			float h  = _iconheight + _space + _textheight;
			// h is the height of icon, gap and label; the block is centred in the view, the dots
			// go to the icon row and y2 is the label baseline, the text row's centre plus
			// _textbaseline.
			float y1 = getHeight() / 2 - h / 2 + (_iconheight - _moresize) / 2;
			float y2 = getHeight() / 2 - h / 2 + _iconheight + _space + _textheight / 2 + _textbaseline;
			
			if(_paint != null)
			{
				_paint.setStyle(Paint.Style.FILL);
				_paint.setColor(_morecolor);
				canvas.drawCircle(x2, y1, _moresize / 2, _paint);
				canvas.drawCircle(x2 + _moresize + _morehspace, y1, _moresize / 2, _paint);
				canvas.drawCircle(x2 + (_moresize + _morehspace) * 2, y1, _moresize / 2, _paint);
			}
			
			if(!TextUtils.isEmpty(_moretext))
			{
				canvas.drawText(_moretext, x1 + (width - textw) / 2, y2, _textpaint);
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Draws one entry at x and returns where the next entry starts. A button gets width w, or its
	 * natural width when w is 0, and its left and width are stored on the item for getIndex. A
	 * divider is a vertical line at x and returns x unchanged, so it takes no room.
	 */
	private float drawitem(Canvas canvas, LButtonsViewItem<?> item, float x, float w)
	{
		float ret = 0.0f;
		
		try
		{
			if(canvas == null || item == null || _textpaint == null || _paint == null)
			{
				return ret;
			}
			
			
			if(item.type == 0)
			{
				// Color and size are reset for every button because the badge text below leaves
				// its own on the shared paint.
				_textpaint.setColor(_textcolor);
				_textpaint.setTextSize(_textsize);
				
				float textw = 0.0f;
				if(!TextUtils.isEmpty(item.text))
				{
					textw = _textpaint.measureText(item.text);
				}
				
				item.width = w;
				item.left = x;
				// w is 0 in the natural layout; the button is then as wide as its label or its
				// icon, whichever is wider.
				if(0 >= item.width)
				{
					item.width = Math.max(textw, _iconwidth);
				}
				
				float h = _iconheight + _space + _textheight;
				
				// The whole bitmap is scaled into an _iconwidth by _iconheight box, centred
				// horizontally, at the top of the block.
				if(item.icon != null && _rect != null && _rectf != null)
				{
					_rect.set(0, 0, item.icon.getWidth(), item.icon.getHeight());
					_rectf.set(item.left + (item.width - _iconwidth) / 2, //left
							   getHeight() / 2 - h / 2, //top
							   item.left + (item.width - _iconwidth) / 2 + _iconwidth, //right
							   getHeight() / 2 - h / 2 + _iconheight); //bottom
					canvas.drawBitmap(item.icon, _rect, _rectf, _paint);
				}
				
				if(!TextUtils.isEmpty(item.text))
				{
					canvas.drawText(item.text, item.left + (item.width - textw) / 2, getHeight() / 2 - h / 2 + _iconheight + _space + _textheight / 2 + _textbaseline, _textpaint);
				}
				
				// The badge circle is centred on the top edge of the block, one radius past the
				// icon's right edge; counts of 0 or below draw nothing.
				if(_drawbadge && 0 < item.badge)
				{
					_paint.setColor(_badgecolor);
					canvas.drawCircle(item.left + (item.width - _iconwidth) / 2 + _iconwidth + _badgeradius, getHeight() / 2 - h / 2, _badgeradius, _paint);
					
					if(_drawbadgetext)
					{
						_textpaint.setColor(_badgetextcolor);
						_textpaint.setTextSize(_badgetextsize);
						
						// basep puts the badge text's vertical centre on the circle's centre,
						// using the metrics of the badge text size just set.
						Paint.FontMetrics fmetrics = _textpaint.getFontMetrics();
						float basep = 0.0f;
						if(fmetrics != null)
						{
							basep = (fmetrics.bottom - fmetrics.top) / 2 - fmetrics.bottom;
						}
						
						String text = null;
						// Counts above 99 show as "99+": 150 shows "99+", 7 shows "7".
						if(99 < item.badge)
						{
							text = "99+";
						}
						else
						{
							text = String.valueOf(item.badge);
						}
						
						canvas.drawText(text, 
								        item.left + (item.width - _iconwidth) / 2 + _iconwidth + _badgeradius - _textpaint.measureText(text) / 2, 
								        getHeight() / 2 - h / 2 + basep, 
								        _textpaint);
					}
				}
				
				// In the natural layout the next entry starts _itemspace after this one; in the
				// equal-width layout the buttons abut.
				ret = item.left + item.width + ((0.0f == w) ? _itemspace : 0.0f);
			}
			else
			{
				// Divider width and height are stored in dp and scaled here; the line is centred
				// vertically.
				_paint.setColor(item.splitcolor);
				_paint.setStrokeWidth(item.splitwidth * _density);
				canvas.drawLine(x, (getHeight() - item.splitheight * _density) / 2, x, (getHeight() + item.splitheight * _density) / 2, _paint);
				ret = x;
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return ret;
	}
	
	private boolean isScrollHorizontal()
	{
		// Compares against the visible button area, which excludes the "more" width when shown
		// and both paddings, as in move().
		return (_scrollwidth > (getWidth() - (_hasmore ? _morewidth : 0) - _paddingleft - _paddingright));
	}
	
	/**
	 * Walks up the parent chain and sets the intercept flag on every ScrollView it meets, stopping
	 * at a null parent or at the main layout from FrameworkManager. Passing true keeps an
	 * enclosing scroller from taking over a horizontal drag.
	 */
	private void requestDisallowInterceptTouchEvent(ViewParent parent, boolean b)
	{
		try
		{
			if(parent != null)
			{
				if(parent != FrameworkManager.getInstance().getMainLayout())
				{
					if(parent instanceof ScrollView)
					{
						parent.requestDisallowInterceptTouchEvent(b);
					}
					
					requestDisallowInterceptTouchEvent(parent.getParent(), b);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Clamps _scrollX between 0 (first button at the left padding) and minus the overflow,
	 * _scrollwidth minus the visible button area, then redraws with the new offset. Callers only
	 * reach it when isScrollHorizontal holds, so the overflow is positive. Example: _scrollwidth
	 * 600, width 400, more 80, paddings 10 each: overflow 300, so -350 becomes -300 and 20 becomes
	 * 0.
	 */
	private void move()
	{
		try
		{
			if(0.0f < _scrollX)
			{
				_scrollX = 0;
			}
			else
			{
				float value = _scrollwidth - (getWidth() - (_hasmore ? _morewidth : 0) - _paddingleft - _paddingright);
				if(value < Math.abs(_scrollX))
				{
					_scrollX = 0 - value;
				}
			}
			
			_translateX = _scrollX;
			this.invalidate();
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Starts a fling: a 2000 ms animation used as a frame clock. Each call of applyTransformation
	 * adds the last tracked x velocity, scaled by 1 - interpolatedTime, to _scrollX and clamps it
	 * through move(), so the steps shrink to zero as the decelerate curve reaches 1.
	 */
	private void startAnimScroll()
	{
		if(_animscroll == null)
		{
			_animscroll = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) 
				{
					try
					{
						// Velocities are in pixels per 10 ms, as computed in onTouchEvent, and are
						// not updated during the fling. Both must be nonzero and x must dominate,
						// or that call adds nothing.
						float x = _tracker.getXVelocity();
						float y = _tracker.getYVelocity();
						if(Math.abs(x) > 0 && Math.abs(y) > 0 && Math.abs(x) >= Math.abs(y) && isScrollHorizontal())
						{
							_scrollX += x * (1.0f - interpolatedTime);
							move();
						}
					}
					catch(Exception ex)
					{
						
					}
					finally
					{
						
					}
				}
			};
			
			if(_animscroll != null)
			{
				_animscroll.setInterpolator(new DecelerateInterpolator());
				_animscroll.setDuration(2000);
			}
		}
		
		if(_animscroll != null)
		{
			this.startAnimation(_animscroll);
		}
	}
	
	/**
	 * Cancels a running fling; called on touch down, on cancel and before a new fling, so only one
	 * runs.
	 */
	private void stopAnimScroll()
	{
		try
		{
			if(_animscroll != null && !_animscroll.hasEnded())
			{
				_animscroll.cancel();
				this.clearAnimation();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Maps a tap x to an entry: -2 for the more area, checked first because it is drawn over
	 * buttons scrolled beneath it; otherwise the _items index of the first button whose stored
	 * range, shifted by _scrollX, contains x; else -1. y is not used and both bounds are
	 * exclusive.
	 */
	private int getIndex(float x, float y)
	{
		int index = -1;
		
		try
		{
			if(_hasmore && x > (getWidth() - _paddingright - _morewidth) && x < (getWidth() - _paddingright))
			{
				return -2;
			}
			
			if(_items != null)
			{
				for(int i=0; i<_items.size(); i++)
				{
					if(_items.get(i).type == 0 && x > (_items.get(i).left + _scrollX) && x < (_items.get(i).left + _items.get(i).width + _scrollX))
					{
						return i;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return index;
	}
	
	/**
	 * Taps on empty space do nothing. A tap on the more area opens the popup and then reports
	 * index -1; a tap on a button reports its _items index, which counts dividers too. _index only
	 * changes when a listener is set.
	 */
	private void click(float x, float y)
	{
		try
		{
			if(_items != null)
			{
				int index = this.getIndex(x, y);
				if(-1 == index)
				{
					
				}
				else if(-2 == index)
				{
					this.showPopForm();
					
					// 更多
					if(_listener != null)
					{
						_listener.onLButtonsViewClick(this, -1, "-more-", _moretext, null);
						// _index becomes -2 here, so a second tap on more reports only a click.
						// Example: after item 3 is selected, tapping more fires both callbacks;
						// tapping it again fires only the click.
						if(_index != index)
						{
							_index = index;
							_listener.onLButtonsViewChanged(this, -1, "-more-", _moretext, null);
						}
					}
				}
				else if(index >= 0)
				{
					// 普通
					if(_listener != null)
					{
						_listener.onLButtonsViewClick(this, index, _items.get(index).name, _items.get(index).text, _items.get(index).udata);
						if(_index != index)
						{
							_index = index;
							_listener.onLButtonsViewChanged(this, index, _items.get(index).name, _items.get(index).text, _items.get(index).udata);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Builds a popup form from the hidden entries, copies the popup look and badge settings to it,
	 * places it above or below this view and shows it through FrameworkManager. Does nothing
	 * unless the last draw set _hasmore.
	 */
	private void showPopForm()
	{
		try
		{
			if(_items != null)
			{
				if(_hasmore)
				{
					LButtonsPopForm form = new LButtonsPopForm(this.getContext());
					// index is the 0-based ordinal of the last button seen; from the first button
					// with ordinal _showcount on, every entry, dividers included, goes to the
					// popup. Example with _showcount 4 and B B L B B L B: ordinals run 0, 1, 1, 2,
					// 3, 3, 4, so only the last button goes in; the L after the fourth button
					// stays in the strip.
					int index = -1;
					for(int i=0; i<_items.size(); i++)
					{
						if(_items.get(i).type == 0)
						{
							index++;
						}
						
						if(index >= _showcount)
						{
							if(_items.get(i).type == 0)
							{
								form.addItem(_items.get(i).name, _items.get(i).text, _items.get(i).icon, _items.get(i).badge);
							}
							else
							{
								form.addLine(_items.get(i).name, _items.get(i).splitwidth, _items.get(i).splitcolor);
							}
						}
					}
					
					form.setOrientation(_poporientation);
					form.setMinimumWidth(_popminimumwidth);
					form.setPopItemMinimumHeight(_popitemminimumheight);
					form.setBack(_popbackgroundcolor);
					
					form.setBadgeColor(_popbadgecolor);
					form.setBadgeRadius(_popbadgeradius);
					form.setBadgeTextColor(_popbadgetextcolor);
					form.setBadgeTextSize(_popbadgetextsize);
					form.setBadgeTextVisible(_popdrawbadgetext);
					form.setBadgeVisible(_popdrawbadge);
					
					form.setListener(new LButtonsPopForm.ILButtonsPopFormListener()
					{

						@Override
						public void onLButtonsPopFormFinish(String name, String text) 
						{
							// The popup reports a name; the first entry with that name is reported
							// as if tapped in the strip, with its _items index, and becomes _index
							// when it differs.
							if(_listener != null && _items != null && !TextUtils.isEmpty(name))
							{
								for(int i=0; i<_items.size(); i++)
								{
									if(name.equals(_items.get(i).name))
									{
										_listener.onLButtonsViewClick(LButtonsView.this, i, _items.get(i).name, _items.get(i).text, _items.get(i).udata);
										if(i != _index)
										{
											_index = i;
											_listener.onLButtonsViewChanged(LButtonsView.this, i, _items.get(i).name, _items.get(i).text, _items.get(i).udata);
										}
										
										break;
									}
								}
							}
						}
					});
					
					FormParameter param = new FormParameter();
					param.setRight(1);
					param.setAlpha(0);
					param.setWidth(-2);
					param.setHeight(-2);
					param.setGravity(Gravity.END);
					
					// Screen position minus the status bar height (looked up by resource name, 0
					// when absent) gives the view's top below the status bar.
					int[] location = new int[2];
					this.getLocationOnScreen(location);
					
					int identify = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
					int statusbar = 0;
					if(identify > 0)
					{
						statusbar = this.getResources().getDimensionPixelSize(identify);
					}
					
					if(_poplocation != null)
					{
						if(PopLocation.Top == _poplocation)
						{
							// Top puts the form one form height above the view; Bottom puts it at
							// the view's bottom edge. The pixel value is divided by _density
							// before it goes to setTop.
							param.setTop((int)((location[1] - statusbar - form.getHeight()) / _density));
						}
						else
						{
							param.setTop((int)((location[1] - statusbar + this.getHeight()) / _density));
						}
					}
					else
					{
						// With no fixed location, the form goes above when the space between the
						// status bar and the view is at least its height, otherwise below.
						if(location[1] - statusbar >= form.getHeight())
						{
							param.setTop((int)((location[1] - statusbar - form.getHeight()) / _density));
						}
						else
						{
							param.setTop((int)((location[1] - statusbar + this.getHeight()) / _density));
						}
					}
					
					if(_formlevel < 0)
					{
						FrameworkManager.getInstance().showNewForm(this.getContext(), form, param);
					}
					else
					{
						FrameworkManager.getInstance().showForm(this.getContext(), form, _formlevel, param);
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*
	 * 方法说明：
	 * 添加item，只显示一行文字
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @param text 按钮显示文字
	 * @param icon 按钮显示图标
	 * @return void
	 */
	public void addItem(String name, String text, Bitmap icon)
	{
		this.addItem(name, text, icon, 0, null);
	}
	
	/*
	 * 方法说明：
	 * 添加item，只显示一行文字
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @param text 按钮显示文字
	 * @param icon 按钮显示图标
	 * @param udata 用户自定义信息，在回显或点击时返回
	 * @return void
	 * 泛型T 用户自定义数据类型
	 */
	public <T> void addItem(String name, String text, Bitmap icon, T udata)
	{
		this.addItem(name, text, icon, 0, udata);
	}
	
	/*
	 * 方法说明：
	 * 添加item，只显示一行文字
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @param text 按钮显示文字
	 * @param icon 按钮显示图标
	 * @param badge 徽标个数，默认为0，小于等于零不显示
	 * @return void
	 */
	public void addItem(String name, String text, Bitmap icon, int badge)
	{
		this.addItem(name, text, icon, badge, null);
	}
	
	/*
	 * 方法说明：
	 * 添加item，只显示一行文字
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @param text 按钮显示文字
	 * @param icon 按钮显示图标
	 * @param badge 徽标个数，默认为0，小于等于零不显示
	 * @param udata 用户自定义信息，在回显或点击时返回
	 * @return void
	 * 泛型T 用户自定义数据类型
	 */
	public <T> void addItem(String name, String text, Bitmap icon, int badge, T udata)
	{
		try
		{
			// Entries with empty text are ignored, as are those whose name already exists, so the
			// first entry with a name wins. Nothing is redrawn and the width caches stay as they
			// are until refresh().
			if(!TextUtils.isEmpty(text) && _items != null)
			{
				for(int i=0; i<_items.size(); i++)
				{
					if(name.equals(_items.get(i).name))
					{
						return;
					}
				}
				
				_items.add(new LButtonsViewItem<T>(name, text, icon, udata, badge));
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*
	 * 方法说明：
	 * 添加分割线Item
	 * 参数说明：
	 * @return void
	 */
	public void addLine()
	{
		this.addLine(null, 0.8f, Color.WHITE);
	}
	
	/*
	 * 方法说明：
	 * 添加分割线Item
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @return void
	 */
	public void addLine(String name)
	{
		this.addLine(name, 0.8f, Color.WHITE);
	}
	
	/*
	 * 方法说明：
	 * 添加分割线Item
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @param splitwidth 分割线宽度
	 * @param splitcolor 分割线颜色
	 * @return void
	 */
	public <T> void addLine(String name, float splitwidth, int splitcolor)
	{
		try
		{
			if(_items != null)
			{
				// Dividers are appended without a name check or redraw; refresh() shows them.
				_items.add(new LButtonsViewItem<T>(name, splitwidth, splitcolor));
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*
	 * 方法说明：
	 * 设置徽标，显示在图标右上方
	 * 参数说明：
	 * @param text 按钮显示文字，根据此参数确定对那个按钮设置徽标
	 * @param badge 徽标个数，默认为0，小于等于零不显示
	 * @return void
	 */
	public void setBadge(String text, int badge) 
	{
		try
		{
			if(!TextUtils.isEmpty(text) && _items != null)
			{
				boolean needrefresh = false;
				for(int i=0; i<_items.size(); i++)
				{
					// Matches by displayed text, not by name; only the first button with that text
					// changes. A redraw is enough because badges do not affect widths.
					if(text.equals(_items.get(i).text))
					{
						_items.get(i).badge = badge;
						needrefresh = true;
						break;
					}
				}
				
				if(needrefresh)
				{
					this.postInvalidate();
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*
	 * 方法说明：
	 * 获取徽标，显示在图标右上方
	 * 参数说明：
	 * @param text 按钮显示文字，根据此参数确定获取那个按钮的徽标
	 * @return int 徽标个数
	 */
	public int getBadge(String text)
	{
		// Stays 0 when no entry has that text.
		int badge = 0;
		
		try
		{
			if(!TextUtils.isEmpty(text) && _items != null)
			{
				for(int i=0; i<_items.size(); i++)
				{
					if(text.equals(_items.get(i).text))
					{
						badge = _items.get(i).badge;
						break;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return badge;
	}
	
	/*
	 * 方法说明：
	 * 删除Item，删除后实时刷新
	 * 参数说明：
	 * @param name 索引名，用于指定某一子项，需唯一
	 * @return void
	 */
	public void removeItem(String name)
	{
		try
		{
			if(!TextUtils.isEmpty(name) && _items != null)
			{
				boolean needrefresh = false;
				for(int i=0; i<_items.size(); i++)
				{
					// Removes only the first entry with that name; refresh() then drops the cached
					// widths so the layout is recomputed.
					if(name.equals(_items.get(i).name))
					{
						_items.remove(i);
						needrefresh = true;
						break;
					}
				}
				
				if(needrefresh)
				{
					this.refresh();
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*
	 * 方法说明：
	 * 设置更多按钮字符串
	 * 参数说明：
	 * @param text 字符串
	 * @return void
	 */
	public void setMoreText(String text)
	{
		// Stored without a redraw; the more area's width uses this label only when the caches are
		// recomputed.
		_moretext = text;
	}
	
	/*
	 * 方法说明：
	 * 设置子项列表背景颜色
	 * 参数说明：
	 * @param color 背景颜色
	 * @return void
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		// Overrides View's version: only stores the color onDraw paints over the whole view,
		// leaving the View background as is.
		_backgroundcolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置更多子项背景颜色
	 * 参数说明：
	 * @param color 背景颜色
	 * @return void
	 */
	public void setMoreBackgroundColor(int color)
	{
		_morebackgroundcolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置内部内容相对视图边缘的间距
	 * 参数说明：
	 * @param left 左内边距
	 * @param top 上内边距
	 * @param right 右内边距
	 * @param bottom 下内边距
	 * @return void
	 */
	public void setPadding(float left, float top, float right, float bottom)
	{
		// A float overload, separate from View.setPadding(int...), so View's own padding is not
		// changed; values are in dp and scaled here. No redraw or layout is requested.
		_paddingleft    = left * _density;
		_paddingtop     = top * _density;
		_paddingright   = right * _density;
		_paddingbottom  = bottom * _density;
	}
	
	/*
	 * 方法说明：
	 * 设置内部内容相对视图边缘的间距（像素）
	 * 参数说明：
	 * @param left 左内边距
	 * @param top 上内边距
	 * @param right 右内边距
	 * @param bottom 下内边距
	 * @return void
	 */
	public void setPaddingPx(float left, float top, float right, float bottom)
	{
		// Same as setPadding but in pixels, stored unscaled.
		_paddingleft = left;
		_paddingtop = top;
		_paddingright = right;
		_paddingbottom = bottom;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口显示方向
	 * 参数说明：
	 * @param orientation
	 * @return void
	 */
	public void setPopOrientation(int orientation)
	{
		// Passed to the popup form as is when it is built.
		_poporientation = orientation;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口最小宽度
	 * 参数说明：
	 * @param minimumwidth
	 * @return void
	 */
	public void setPopMinimumWidth(int minimumwidth)
	{
		_popminimumwidth = minimumwidth;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口背景颜色
	 * 参数说明：
	 * @param color 颜色
	 * @return void
	 */
	public void setPopBackgroundColor(int color)
	{
		_popbackgroundcolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口子项最小高度
	 * 参数说明：
	 * @param height Pix
	 * @return void
	 */
	public void setPopItemMinimumHeight(int height)
	{
		_popitemminimumheight = height;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口显示位置
	 * 参数说明：
	 * @param location 显示在控件上方或下方
	 * @return void
	 */
	public void setPopLocation(PopLocation location)
	{
		_poplocation = location;
	}
	
	/*
	 * 方法说明：
	 * 设置徽标是否显示
	 * 参数说明：
	 * @param visible 是否显示
	 * @return void
	 */
	public void setBadgeVisible(boolean visible)
	{
		_drawbadge = visible;
	}
	
	/*
	 * 方法说明：
	 * 设置徽标文字是否显示，
	 * 参数说明：
	 * @param visible 是否显示
	 * @return void
	 */
	public void setBadgeTextVisible(boolean visible)
	{
		_drawbadgetext = visible;
	}
	
	/*
	 * 方法说明：
	 * 设置徽标文字的大小
	 * 参数说明：
	 * @param size 字体大小
	 * @return void
	 */
	public void setBadgeTextSize(float size)
	{
		// Used in pixels as given; the default from init is already density-scaled.
		_badgetextsize = size;
	}
	
	/*
	 * 方法说明：
	 * 设置徽标标的背景色
	 * 参数说明：
	 * @param color 颜色
	 * @return void
	 */
	public void setBadgeColor(int color)
	{
		_badgecolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置徽标文字的颜色
	 * 参数说明：
	 * @param color 颜色
	 * @return void
	 */
	public void setBadgeTextColor(int color)
	{
		_badgetextcolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置徽标标的半径
	 * 参数说明：
	 * @param radius 半径
	 * @return void
	 */
	public void setBadgeRadius(float radius)
	{
		// As with setBadgeTextSize, the radius is used unscaled.
		_badgeradius = radius;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口徽标是否显示
	 * 参数说明：
	 * @param visible 是否显示
	 * @return void
	 */
	public void setPopBadgeVisible(boolean visible)
	{
		_popdrawbadge = visible;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口徽标文字是否显示，
	 * 参数说明：
	 * @param visible 是否显示
	 * @return void
	 */
	public void setPopBadgeTextVisible(boolean visible)
	{
		_popdrawbadgetext = visible;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口徽标文字的大小
	 * 参数说明：
	 * @param size 字体大小
	 * @return void
	 */
	public void setPopBadgeTextSize(float size)
	{
		_popbadgetextsize = size;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口徽标标的背景色
	 * 参数说明：
	 * @param color 颜色
	 * @return void
	 */
	public void setPopBadgeColor(int color)
	{
		_popbadgecolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口徽标文字的颜色
	 * 参数说明：
	 * @param color 颜色
	 * @return void
	 */
	public void setPopBadgeTextColor(int color)
	{
		_popbadgetextcolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口徽标标的半径
	 * 参数说明：
	 * @param radius 半径
	 * @return void
	 */
	public void setPopBadgeRadius(float radius)
	{
		_popbadgeradius = radius;
	}
	
	/*
	 * 方法说明：
	 * 设置文本大小
	 * 参数说明：
	 * @param size 文字的大小
	 * @return void
	 */
	public void setTextSize(float size)
	{
		// Takes dp; it changes label widths and text height, so refresh() and a new measure pass
		// are needed before the layout reflects it.
		_textsize = size * _density;
	}
	
	/*
	 * 方法说明：
	 * 设置按钮和更多文本颜色
	 * 参数说明：
	 * @param color 文字的颜色
	 * @return void
	 */
	public void setTextColor(int color)
	{
		_textcolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置图标大小
	 * 参数说明：
	 * @param width 图标宽度
	 * @param height 图标高度
	 * @return void
	 */
	public void setIconSize(float width, float height)
	{
		// In dp; the icon height feeds the measured height and the width feeds button widths, so
		// refresh() and a new measure pass apply it.
		_iconwidth = width * _density;
		_iconheight = height * _density;
	}
	
    /*
     * 方法说明：
     * 设置更多按钮圆点颜色
     * 参数说明：
     * @param color 颜色
     * @return void
     */
    public void setIconColor(int color) 
	{
		// Sets the color of the three dots drawn by drawmore.
		_morecolor = color;
	}
	
	/*
	 * 方法说明：
	 * 设置一屏幕显示内容
	 * 参数说明：
	 * @param count 一屏幕显示内容（超出此值的子项显示在更多菜单中）
	 * @return void
	 */
	public void setShowCount(int count)
	{
		// _hasmore follows on the next draw, but the cached widths only change after refresh().
		_showcount = count;
	}
	
	/*
	 * 方法说明：
	 * 刷新
	 * 参数说明：
	 * @return void
	 */
	public void refresh()
	{
		// Zeroing the caches makes onDraw recompute both widths on its next pass; postInvalidate
		// allows calling this from any thread.
		_datawidth = 0.0f;
		_scrollwidth = 0.0f;
		this.postInvalidate();
	}
	
	/*
	 * 方法说明：
	 * 设置监听
	 * 参数说明：
	 * @param listener 监听
	 * @return void
	 */
	public void setListener(ILButtonsViewListener listener)
	{
		_listener = listener;
	}
	
	/*
	 * 方法说明：
	 * 设置弹出窗口层级，小于零时弹出新窗口，否则在此层级显示
	 * 参数说明：
	 * @param level 窗口层级
	 * @return void
	 */
	public void setFormLevel(int level)
	{
		_formlevel = level;
	}
	
	/*
	 * 方法说明：
	 * 设置控件是否可用，不可用时不处理滑动和点击
	 * 参数说明：
	 * @param enable true 可用 false 不可用
	 * @return void
	 */
	public void setEnable(boolean enable)
	{
		_enable = enable;
	}

	/**
	 * Width follows the measure spec; height is the larger of _height and the content height,
	 * padding plus icon, gap and label. Example: paddings 16, icon 48, gap 4, label 30 give 114
	 * px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			// Runs first so _textheight matches the current text size before the height is
			// computed.
			this.initpaint();
			
			int mh = 0;
			if(_height < (_paddingtop + _iconheight + _space + _textheight + _paddingbottom))
				mh = (int)(_paddingtop + _iconheight + _space + _textheight + _paddingbottom);
			else
				mh = (int)_height;
			
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mh);
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Consumes every event while enabled, even with no items, so this view keeps the whole
	 * gesture. Down stops any fling and starts tracking; a move past the touch slop scrolls when
	 * mostly horizontal; up is a click when it stays within the slop of the down point, otherwise
	 * a fling when the content overflows.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		try
		{
			if(event == null)
			{
				return true;
			}
			if(!_enable)
			{
				return super.onTouchEvent(event);
			}
			
			if(_items != null && _items.size() > 0)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Stopping the fling first means a touch on a moving strip halts it.
					this.stopAnimScroll();
					_downX = event.getX();
					_downY = event.getY();
					
					_moveX = event.getX();
					_moveY = event.getY();
					
					if(_tracker != null)
					{
						_tracker.clear();
						_tracker.addMovement(event);
					}
				}
				else if(MotionEvent.ACTION_UP == event.getAction())
				{
					// 防止手抖
					if(Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop() && 
					   Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop())
					{
						// getIndex hit-tests the up position against the offset current at this
						// moment.
						this.click(event.getX(), event.getY());
					}
					else if(this.isScrollHorizontal())
					{
						// Restarting uses the velocity from the last move, so the strip keeps
						// going after the finger lifts.
						this.stopAnimScroll();
						this.startAnimScroll();
					}
				}
				else if(MotionEvent.ACTION_MOVE == event.getAction())
				{
					// 防止手抖
					if(Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop() && 
					   Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop()) 
					{
						// Moves within the slop are swallowed without updating _moveX, so the
						// first move past it scrolls by the whole distance from the down point.
						return true;
					}
					
					if(_tracker != null)
					{
						_tracker.addMovement(event);
						// The velocity is in pixels per 10 ms, which startAnimScroll adds on each
						// animation step.
						_tracker.computeCurrentVelocity(10);
					}
					
					// Direction is judged from the total distance since touch down, not from this
					// step alone.
					if(Math.abs(event.getX() - _downX) > Math.abs(event.getY() - _downY))
					{
						// ScrollView ancestors are told not to intercept; _scrollX grows by the
						// step since the last move, and move() clamps and redraws it when the
						// content overflows.
						this.requestDisallowInterceptTouchEvent(getParent(), true);
						_scrollX += event.getX() - _moveX;
						_moveX = event.getX();
						
						if(this.isScrollHorizontal())
						{
							this.move();
						}
					}
					else
					{
						// Vertical drag: ancestors may intercept again, so an enclosing ScrollView
						// can scroll.
						this.requestDisallowInterceptTouchEvent(getParent(), false);
						_scrollY += event.getY() - _moveY;
						_moveY = event.getY();
					}
				}
				else if(MotionEvent.ACTION_CANCEL == event.getAction())
				{
					this.stopAnimScroll();
					if(_tracker != null)
					{
						_tracker.clear();
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		return true;
	}
	
	/**
	 * Paints the background, then lays out and draws the visible entries shifted by _translateX,
	 * then draws the more area on top without the shift so it stays fixed at the right.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		float x = _paddingleft;
		
		try
		{
			if(canvas == null)
			{
				return;
			}
			
			if(_paint != null)
			{
				_paint.setColor(_backgroundcolor);
				canvas.drawRect(0, 0, getWidth(), getHeight(), _paint);
			}
			
			if(_items != null && _items.size() > 0)
			{
				int datacount = getDataCount();
				// Recomputed before the widths because getDataWidth depends on it.
				_hasmore = datacount > _showcount;
				
				float itemwidth = 0.0f;
				
				if(0.0f == _datawidth)
				{
					_datawidth = this.getDataWidth();
				}
				
				if(0.0f == _scrollwidth)
				{
					_scrollwidth = this.getScrollWidth();
				}
				
				// When the natural width does not fit, itemwidth stays 0 and drawitem uses natural
				// widths, so the strip scrolls; when it fits, the width is split evenly and the
				// more area takes one share. Example: width 400, paddings 10, six buttons,
				// _showcount 4: 380 / 5 = 76 each; with three buttons and no more area, 380 / 3 ≈
				// 126.7.
				if(_datawidth > (getWidth() - _paddingleft - _paddingright))
				{
					
				}  
				else
				{
					itemwidth = (getWidth() - _paddingleft - _paddingright) / (_hasmore ? (_showcount + 1) : datacount);
					_morewidth = itemwidth;
				}
				
				canvas.save();
				canvas.translate(_translateX, _translateY);
				
				int showcount = 0;
				for(int i=0; i<_items.size(); i++)
				{
					if(_items.get(i).type == 0)
					{
						showcount++;
					}
					
					// Stops at the first hidden button; dividers before it are still drawn.
					if(showcount > _showcount)
					{
						break;
					}
					
					x = this.drawitem(canvas, _items.get(i), x, itemwidth);
				}
				
				// Restored before the more area so that area is drawn without the scroll offset.
				canvas.restore();
				
				if(_hasmore)
				{
					if(_paint != null)
					{
						_paint.setColor(_morebackgroundcolor);
						// The more background runs from the more area's left edge to the view's
						// right edge, padding included, covering buttons scrolled beneath it.
						canvas.drawRect(getWidth() - _morewidth - _paddingright, 0, getWidth(), getHeight(), _paint);
					}
					
					this.drawmore(canvas, _morewidth);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}

}
