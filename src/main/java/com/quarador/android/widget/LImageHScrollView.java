/*
 * Shows a paged, horizontally sliding carousel of bitmaps with a row of page dots, and tells a
 * listener when the current image is tapped. The images are drawn side by side as one strip: a
 * copy of the last image comes before the first, and a copy of the first comes after the last. So
 * `_indxe` counts strip positions, with 1..n for the real items, and each slide ends by snapping
 * from a copy back to the matching real position. Swipes and a timer both call next or previous,
 * which animate `_scrollX` toward `_scrollEndX`; move clamps the offset and hands it to onDraw
 * through `_translateX`. The timer thread only posts message 0, so paging runs on the looper the
 * handler was bound to when the view was built. onDestroy recycles every bitmap it holds and
 * should be the last call.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LImageHScrollView extends View implements Handler.Callback
{
	/**
	 * One carousel entry; name is the sort key, and it is passed back to the listener with the
	 * bitmap and payload on a tap.
	 */
	private class item<T>
	{
		public String name = null;
		public Bitmap bitmap = null;
		public T data = null;
	}
	
	/**
	 * Orders entries by name in natural String order; a pair where either entry is null compares
	 * as equal.
	 */
	private class Sort implements Comparator<item<?>>
	{
		@Override
		public int compare(item<?> lhs,item<?> rhs)
		{
			if(null != lhs && null != rhs)return lhs.name.compareTo(rhs.name);
			return 0;
		}
	}
	
	private Paint							_paint						= null;
	private TextPaint						_textpaint					= null;
	private Rect							_rect						= null;
	private RectF							_rectf						= null;
	
	/**
	 * Pages in display order; the view owns the bitmaps in them and recycles them in onDestroy.
	 */
	private final List<item<?>>				_list						= new ArrayList<item<?>>();
	
	/**
	 * Scale factor from FrameworkManager; init multiplies each size below by it.
	 */
	private float                           _density					= 1.0f;
	private float							_spacesize					= 0;
	private float							_pointradius				= 0;
	private float							_pointspace					= 0;
	private float							_pointstrokewidth			= 0;
	private float							_pointpaddingbottom			= 0;
	private float							_searchbarheight			= 0;
	private float							_searchbarwidth				= 0;
	private float							_searchbarroundsize			= 0;
	private float							_searchbarstocketsize		= 0;
	private float							_textsize					= 0;
	private float							_textbaseline				= 0;
	private float							_textwidth					= 0;
	private float							_textheight					= 0;
	private float							_searchiconspace			= 0;
	private float							_searchiconsize				= 0;
	private float							_searchiconstrokewidth		= 0;
	
	private int								_bgcolor					= 0;
	private int								_zoomcolor					= 0;
	private int								_pointcolor					= 0;
	private int								_pointselcolor				= 0;
	private int								_searchbarbordercolor		= 0;
	private int								_searchbarbgcolor			= 0;
	private int								_searchbarshadowcolor		= 0;
	private int								_textcolor					= 0;
	
	private boolean							_ismove						= false;
	private boolean							_autoplay					= true;
	private boolean							_stopplayonclick			= false;
	/**
	 * One-based strip position of the current page: 1..n are the real items and 0 and n + 1 are
	 * the wrap copies, so the list index is _indxe - 1.
	 */
	private int								_indxe						= 1;
	/**
	 * Milliseconds before the first timed advance after play; later advances repeat every 2500 ms
	 * whatever this holds.
	 */
	private long							_autoplayrate				= 3000;
	
	private float							_downX						= 0;
	private float							_downY						= 0;
	private float							_moveX						= 0;
	private float							_moveY						= 0;
	/**
	 * Horizontal strip offset in pixels, 0 or negative; strip position p is fully in view at -p *
	 * width.
	 */
	private float							_scrollX					= 0;
	private float							_scrollY					= 0;
	private float							_scrollEndX					= 0;
	/**
	 * Offset actually applied to the canvas in onDraw; move and onMeasure copy _scrollX into it.
	 */
	private float							_translateX					= 0;
	private float							_translateY					= 0;
	
	private String							_searchtext					= "搜索应用";
	
	private Animation						_animmovenext				= null;
	private Animation						_animmoveprevious			= null;
	
	private Timer							_timer						= null;
	private ILImageHScrollViewListener		_listener					= null;
	/**
	 * Bound in the constructor to that thread's looper, so timer messages reach next() there
	 * rather than on the timer thread.
	 */
	private Handler							_handler					= null;

	public LImageHScrollView(Context context)
	{
		super(context);
		
		_handler = new Handler(this);
		init();
	}
	
	private void init()
	{
		try
		{
			// An exception here is swallowed and leaves the later fields at their defaults; if
			// _paint stays null, onDraw draws nothing.
			_density	= FrameworkManager.getInstance().getDensity();
			_spacesize	= _density * 8;
			_pointradius				= _density * 2.6f;
			_pointspace					= _density * 8;
			_pointpaddingbottom			= _density * 8;
			_pointstrokewidth			= _density * 0.6f;
			_searchbarwidth				= _density * 190;
			_searchbarroundsize			= _density * 4;
			_searchbarstocketsize		= _density * 0.4f ;
			_searchiconspace			= _density * 5;
			_searchiconsize				= _density * 12;
			_searchiconstrokewidth		= _density * 1.2f;
			_textsize					= _density * UIManager.getInstance().FontSize14;
			
			_bgcolor					= Color.WHITE;
			_zoomcolor					= Color.parseColor("#2296e7");
			_pointcolor					= Color.parseColor("#2296e7");
			_pointselcolor				= Color.WHITE;
			_searchbarbordercolor		= Color.WHITE;
			_searchbarbgcolor			= Color.WHITE;
			_searchbarshadowcolor		= Color.parseColor("#2296e7");
			_textcolor					= Color.parseColor("#999999");
			
			_paint						= new Paint();
			if(null != _paint)
			{
				_paint.setAntiAlias(true);
				_paint.setFilterBitmap(true);
			}
			_textpaint					= new TextPaint();
			if(null != _textpaint)_textpaint.setAntiAlias(true);
			_rect						= new Rect();
			_rectf						= new RectF();
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Called from onMeasure, after the density-based sizes are set. _textheight is ceil(descent -
	 * ascent): ascent -26.5 and descent 7 give 34. _textbaseline is half the top-to-bottom span
	 * minus bottom, the shift from a vertical centre line to the baseline.
	 */
	private void initpaint()
	{
		try
		{
			if(null != _textpaint)
			{
				_textpaint.setTextSize(_textsize);
				
				if(!TextUtils.isEmpty(_searchtext))_textwidth = _textpaint.measureText(_searchtext);
				
				Paint.FontMetrics fontmetrics = _textpaint.getFontMetrics();
				if(null != fontmetrics)
				{
					_textheight = (float)Math.ceil(fontmetrics.descent - fontmetrics.ascent);
					_textbaseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
				}
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Recurses up the ancestors and stops at null or at the framework's main layout, which it
	 * leaves untouched. Only ScrollView ancestors get the flag, so a horizontal drag keeps
	 * vertical scrollers from taking the gesture and a vertical drag gives it back.
	 */
	private void requestDisallowInterceptTouchEvent(ViewParent p,boolean disallowIntercept)
	{
		try
		{
			if(null != p)
			{
				if(p == FrameworkManager.getInstance().getMainLayout())return;
				
				if(p instanceof ScrollView)p.requestDisallowInterceptTouchEvent(disallowIntercept);
				
				requestDisallowInterceptTouchEvent(p.getParent(),disallowIntercept);
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Cancels any running slide first, so the new one starts from the current offset; with fewer
	 * than two items it does nothing. Example: three items in a 300 px view at position 3 give
	 * _indxe 4 and a target of -1200, the copy of item 1.
	 */
	private void next()
	{
		try
		{
			stopMove();
		
			if(null != _list && 1 < _list.size())
			{
				_indxe++;
				_scrollEndX = 0 - _indxe * getWidth();
				_ismove = true;
				startMoveNext();
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Mirror of next: from position 1 it targets position 0, the copy of the last item, at offset
	 * 0.
	 */
	private void previous()
	{
		try
		{
			stopMove();
			
			if(null != _list && 1 < _list.size())
			{
				_indxe--;
				_scrollEndX = 0 - _indxe * getWidth();
				_ismove = true;
				startMovePrevious();
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Keeps a drag from showing empty canvas beyond the wrap copies by clamping the offset between
	 * 0 and -(n + 1) * width; with 3 items and width 300 that range is 0 to -1200.
	 */
	private void move()
	{
		try
		{
			if(0 < _scrollX)_scrollX = 0;
			else if(null != _list && (_list.size() + 1) * getWidth() <= Math.abs(_scrollX))_scrollX = 0 - (_list.size() + 1) * getWidth();
			
			_translateX = _scrollX;
			invalidate();
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * True only with two or more items, the case where the wrap copies are drawn and paging can
	 * happen.
	 */
	private boolean isScrollHorizontal()
	{
		boolean result = false;
		
		if(null != _list)
		{
			if(1 < _list.size())result = true;
		}
		
		return result;
	}
	
	/**
	 * Builds the forward slide once and reuses it. Each frame moves a fixed 1/36 of the width left
	 * and clamps at the target; the final frame snaps the offset to the target in any case.
	 */
	private void startMoveNext()
	{
		if(null == _animmovenext)
		{
			_animmovenext = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime,Transformation t)
				{
					try
					{
						_scrollX = _scrollX - getWidth() / 36.0f;
						if(_scrollX < _scrollEndX)_scrollX = _scrollEndX;					
						// On the final frame, an index that landed on a wrap copy moves to the
						// real page with the same image (n + 1 becomes 1, 0 becomes n), so the
						// jump is invisible. With autoplay on, the timer then restarts and counts
						// from the end of this slide.
						if(1.0f == interpolatedTime)
						{
							_ismove = false;
							
							if(_indxe >= _list.size() + 1)_indxe = 1;
							
							if(_indxe <= 0)_indxe = _list.size();
							
							_scrollEndX = 0 - _indxe * getWidth();
							_scrollX = _scrollEndX;
							
							if(_autoplay && !_stopplayonclick)play(_autoplayrate);
						}

						move();
					}
					catch(Exception e){}
					finally{}
				}
			};
			
			if (null != _animmovenext) _animmovenext.setDuration(600);
		}

		if (null != _animmovenext)startAnimation(_animmovenext);
	}
	
	/**
	 * Same as startMoveNext but steps right, clamping from below at the target.
	 */
	private void startMovePrevious()
	{
		if(null == _animmoveprevious)
		{
			_animmoveprevious = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime,Transformation t)
				{
					try
					{
						_scrollX = _scrollX + getWidth() / 36.0f;
						if(_scrollX > _scrollEndX)_scrollX = _scrollEndX;
						if(1.0f == interpolatedTime)
						{
							_ismove = false;
							
							if(_indxe >= _list.size() + 1)_indxe = 1;
							
							if(_indxe <= 0)_indxe = _list.size();
							
							_scrollEndX = 0 - _indxe * getWidth();
							_scrollX = _scrollEndX;
							
							if(_autoplay && !_stopplayonclick)play(_autoplayrate);
						}

						move();
					}
					catch(Exception e){}
					finally{}
				}
			};
			
			if (null != _animmoveprevious) _animmoveprevious.setDuration(600);
		}

		if (null != _animmoveprevious)startAnimation(_animmoveprevious);
	}
	
	/**
	 * Cancels either slide that is still running and detaches it from the view; _indxe and
	 * _scrollX stay where the slide left them.
	 */
	private void stopMove()
	{
		try
		{
			if(null != _animmovenext && !_animmovenext.hasEnded())_animmovenext.cancel();
			if(null != _animmoveprevious && !_animmoveprevious.hasEnded())_animmoveprevious.cancel();
			clearAnimation();
		}
		catch(Exception e){}
		finally{}
	}
	
	private int getIndex()
	{
		return _indxe - 1;
	}
	
	/**
	 * Reports the entry at the current page to the listener; nothing happens without a listener or
	 * when the page index falls outside the list.
	 */
	private void click(float x,float y)
	{
		try
		{
			_ismove = false;
			
			if(null != _listener && null != _list)
			{
				int index = getIndex();
				if(index < 0 || index >= _list.size())return;
				
				item<?> _item = _list.get(index);
				if(null != _item)_listener.onLImageHScrollViewItemClick(this,_item.name,index,_item.bitmap,_item.data);
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	public void setListener(ILImageHScrollViewListener listener)
	{
		_listener = listener;
	}
	
	public int getCount()
	{
		return null != _list ? _list.size() : 0;
	}
	
	/**
	 * Entries without a bitmap are dropped. Adding does not remeasure or redraw, and onDestroy
	 * later recycles the bitmap, so callers must not keep using it after that.
	 */
	public <T> void addItem(String name,Bitmap bitmap,T data)
	{
		try
		{
			if(null != _list && null != bitmap)
			{
				item<T> item	= new item<T>();
				item.name		= name;
				item.bitmap		= bitmap;
				item.data		= data;
				
				_list.add(item);
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Reorders pages by name without changing _indxe, so the current position may then show a
	 * different item.
	 */
	public void sort()
	{
		try
		{
			if(null != _list)Collections.sort(_list,new Sort());
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Stores the colour for onDraw to paint rather than passing it to View; 0 skips the fill.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		_bgcolor = color;
	}
	
	public void setZoomColor(int color)
	{
		_zoomcolor = color;
	}
	
	public void setZoomEnable(boolean zoomenable)
	{
		
	}
	
	public void setAutoPlay(boolean autoplay)
	{
		_autoplay = autoplay;
	}
	
	public void setAutoPlayRate(long autoplayrate)
	{
		_autoplayrate = autoplayrate;
	}
	
	public void setStopPlayOnClick(boolean stopplayonclick)
	{
		_stopplayonclick = stopplayonclick;
	}
	
	/**
	 * Restarts the timer: the first advance comes after delay ms, then one every 2500 ms. Nothing
	 * is scheduled with fewer than two items, and the task checks the count again before posting.
	 */
	public void play(long delay)
	{
		stopTimer();
		
		if(null != _list && 1 < _list.size())
		{
			_timer = new Timer();
			if(null != _timer)
			{
				_timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						if(null != _handler && null != _list && 1 < _list.size())_handler.sendEmptyMessage(0);
					}
				},delay,2500);
			}
		}
	}
	
	/**
	 * A cancelled Timer cannot be scheduled again, so the reference is dropped and play creates a
	 * new one.
	 */
	public void stopTimer()
	{
		try
		{
			if(null != _timer)
			{
				_timer.cancel();
				_timer = null;
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Stops the slide and the timer before recycling, so neither can draw a recycled bitmap
	 * afterwards; with _paint null, onDraw then draws nothing.
	 */
	public void onDestroy()
	{
		try
		{
			stopMove();
			stopTimer();
			
			if(null != _list)
			{
				for(int i = 0;i < _list.size();i++)
				{
					if(null == _list.get(i).bitmap || _list.get(i).bitmap.isRecycled())continue;
					_list.get(i).bitmap.recycle();
				}
				_list.clear();
			}
			
			_paint = null;
			_rect = null;
			_rectf = null;
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Message 0 from the timer advances one page; every message is reported as handled.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if(null != msg)
			{
				switch(msg.what)
				{
					case 0:
					{
						next();
					}
					break;
					default:break;
				}
			}
		}
		catch(Exception e){}
		finally{}
		return true;
	}
	
	/**
	 * Width comes from the parent's spec, and height is the tallest item scaled to that width in
	 * integer math: a 720x360 bitmap at width 1080 gives 360 * 1080 / 720 = 540. With no bitmap
	 * the height is two thirds of the width. Each measure pass also remeasures the text and, with
	 * autoplay, restarts the timer.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec,heightMeasureSpec);
			final int TARGETWIDTH	= getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
			int TARGETHEIGHT		= 0;
			
			if(null != _list)
			{
				if(1 < _list.size())
				{
					// With several items, the offset is set to the current page, one width per
					// strip position, so the page stays in view across layout passes.
					_scrollX = 0 - _indxe * getMeasuredWidth();
					_translateX = _scrollX;
				}
				
				for(int i = 0;i < _list.size();i++)
				{
					item<?> item = _list.get(i);
					if(null == item || null == item.bitmap)continue;
					TARGETHEIGHT = TARGETHEIGHT < item.bitmap.getHeight() * TARGETWIDTH / item.bitmap.getWidth() ? item.bitmap.getHeight() * TARGETWIDTH / item.bitmap.getWidth() : TARGETHEIGHT;
				}
			}
			
			if(0 == TARGETHEIGHT)TARGETHEIGHT = TARGETWIDTH * 2 / 3;
			
			setMeasuredDimension(TARGETWIDTH,TARGETHEIGHT);
			initpaint();
			if(_autoplay)play(_autoplayrate);
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Action codes 0, 1, 2 and 3 are MotionEvent DOWN, UP, MOVE and CANCEL. Down stops the timer
	 * so the page does not slide under the finger. Returning true for every event keeps the whole
	 * gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{	
			if(null != event)
			{
				if(null != _list && 0 < _list.size())
				{
					if(0 == event.getAction())
					{
						_downX = event.getX();
						_downY = event.getY();
						_moveX = event.getX();
						_moveY = event.getY();
						
						stopTimer();
					}
					else if(1 == event.getAction())
					{
						// A release within touch slop on both axes counts as a tap on the current
						// page, unless the strip was dragged, which snaps it back to the page. Any
						// other release pages only by the sign of the horizontal travel.
						// Equal X does nothing.
						if(Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
						{
							if(_moveX == _downX || !isScrollHorizontal())click(event.getX(),event.getY());
							else
							{
								_scrollX = 0 - _indxe * getWidth();
								move();
							}
							
							// Restarts the timer stopped on down; with stop-on-click set, a tap
							// leaves autoplay off until play runs again.
							if(_autoplay && !_stopplayonclick)play(_autoplayrate);
						}
						else
						{
							if(event.getX() < _downX)
							{
								next();
							}
							else if(event.getX() > _downX)
							{
								previous();
							}
						}
					}
					else if(2 == event.getAction())
					{
						// Past the slop, the larger axis of travel wins. A horizontal drag moves
						// the strip with the finger and blocks ScrollView ancestors; a vertical
						// drag releases them. _moveX and _moveY keep the last position, so each
						// event adds only its own delta.
						if(Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
						{
							if(Math.abs(event.getX() - _downX) > Math.abs(event.getY() - _downY))
							{
								requestDisallowInterceptTouchEvent(getParent(),true);
								_scrollX += event.getX() - _moveX;
								_moveX = event.getX();
								if(isScrollHorizontal())move();
							}
							else
							{
								requestDisallowInterceptTouchEvent(getParent(),false);
								_scrollY += event.getY() - _moveY;
								_moveY = event.getY();
							}
						}
					}
					else if(3 == event.getAction())
					{
						// A cancelled drag leaves the strip at its dragged offset; only the timer
						// is restarted.
						if(_autoplay)play(_autoplayrate);
					}
				}
			}
		}
		catch(Exception e){}
		finally{}
		return true;
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// Skips all drawing once onDestroy has cleared the paint and rects.
			if(null != canvas && null != _paint && null != _rectf && null != _rect)
			{
				_paint.reset();
				_paint.setAntiAlias(true);
				_paint.setFilterBitmap(true);
				
				// Colour 0 is fully transparent, so the fill is skipped and whatever lies behind
				// the view shows through.
				if(0 != _bgcolor)
				{
					_paint.setColor(_bgcolor);
					_rect.set(0,0,getWidth(),getHeight());
					canvas.drawRect(_rect,_paint);
				}
					
				if(null != _list)
				{
					canvas.save();
					/**
					 * 进行移动处理
					 ********************************************************************************************************************************************************/
					canvas.translate(_translateX,0);
					
					/**
					 * 绘制视图，绘制顺序(倒数第一，第一，第二，第三，第四...)
					 ********************************************************************************************************************************************************/
					float left = 0;
					// The copy of the last item sits at strip position 0 and the copy of the first
					// at n + 1, so a slide past either end shows the right neighbour before the
					// snap. Each bitmap is stretched to exactly one view width and height,
					// whatever its aspect ratio.
					if(1 < _list.size() && null != _list.get(_list.size() - 1).bitmap)
					{
						_rect.set(0,0,_list.get(_list.size() - 1).bitmap.getWidth(),_list.get(_list.size() - 1).bitmap.getHeight());
						_rectf.set(left,0,left + getWidth(),left + getHeight());
						canvas.drawBitmap(_list.get(_list.size() - 1).bitmap,_rect,_rectf,_paint);
						
						left = left + getWidth();
					}
						
					for(int i = 0;i < _list.size();i++)
					{
						if(null == _list.get(i).bitmap)continue;
						
						_rect.set(0,0,_list.get(i).bitmap.getWidth(),_list.get(i).bitmap.getHeight());
						_rectf.set(left,0,left + getWidth(),getHeight());
						canvas.drawBitmap(_list.get(i).bitmap,_rect,_rectf,_paint);
						
						left = left + getWidth();
					}
					
					if(1 < _list.size() && null != _list.get(0).bitmap)
					{
						_rect.set(0,0,_list.get(0).bitmap.getWidth(),_list.get(0).bitmap.getHeight());
						_rectf.set(left,0,left + getWidth(),getHeight());
						canvas.drawBitmap(_list.get(0).bitmap,_rect,_rectf,_paint);
						
						left = left + getWidth();
					}
					
					canvas.restore();
				}
				
				if(1 < _list.size())
				{
					_paint.reset();
					_paint.setAntiAlias(true);
					_paint.setStrokeWidth(_pointstrokewidth);
					
					int select = getIndex();
					// Centres the dot row, which spans 2r per dot plus one gap between neighbours.
					// Example: 3 dots at density 2 (r 5.2, gap 16) in 1080 px span 63.2, so startx
					// is 508.4 and the centres fall at 513.6, 540 and 566.4.
					float startx = getWidth() / 2 - ((_pointradius * 2 * _list.size()) + ((_list.size() - 1) * _pointspace)) / 2;
					for(int i = 0;i < _list.size();i++)
					{
						// The current page's dot is filled with the selected colour at alpha 180;
						// the others are outlines at alpha 30.
						if(i == select)
						{
							_paint.setStyle(Paint.Style.FILL);
							_paint.setColor(_pointselcolor);
							_paint.setAlpha(180);
						}
						else
						{
							_paint.setStyle(Paint.Style.STROKE);
							_paint.setColor(_pointcolor);
							_paint.setAlpha(30);
						}
						
						// Dots sit _pointpaddingbottom plus _searchbarheight above the bottom
						// edge.
						canvas.drawCircle(startx + (i * (_pointradius * 2 + _pointspace)) + _pointradius,getHeight() - _searchbarheight - _pointpaddingbottom,_pointradius,_paint);
					}
				}
			}
		}
		catch(Exception e){}
		finally{}
	}
	
	/**
	 * Gets the tapped page's name, list index, bitmap and payload; T is inferred where the method
	 * is implemented, so the payload's type is not checked against what addItem stored.
	 */
	public interface ILImageHScrollViewListener
	{
		<T> void onLImageHScrollViewItemClick(View view,String name,int index, Bitmap bitmap,T data);
	}
}
