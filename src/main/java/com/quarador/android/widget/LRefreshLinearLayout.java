/*
 * A FrameLayout holding a vertical LinearLayout inside a ScrollView, with an LRefreshView over it,
 * that gives pull-to-refresh. Items go into the inner layout through addItem. Touches are watched
 * in onInterceptTouchEvent and in the scroll view's onTouch: a down records the start point and
 * scroll offset, a mostly vertical downward move of over 10px drags the refresh view, and a
 * release lets it settle. If its status then reads 1, the listener is asked to refresh; when the
 * listener is absent or returns false, each IModule child is refreshed and finish is posted 1.6
 * seconds later. Pulling is allowed only at the top of the scroll, with content present and no
 * refresh already running.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarador.android.IModule;

//下拉刷新控件：
//基于ScrollView的下拉刷新控件;
public class LRefreshLinearLayout extends FrameLayout implements Handler.Callback , View.OnTouchListener
{

	public interface ILRefreshScrollViewListener
	{
		void onLRefreshScrollViewScrollChanged(int x , int y , int ox , int oy);
	}

	public interface ILRefreshLinearLayoutListener
	{
		boolean onLRefreshLinearLayoutRefresh();
	}

/****************************************************************************************************/
/***                                  LRefreshScrollView Begin                                   ***/
/****************************************************************************************************/
	public class LRefreshScrollView extends ScrollView
	{
		private ILRefreshScrollViewListener scrollListener = null;

		public LRefreshScrollView(Context context)
		{
			super(context);
		}

		public void setListener(ILRefreshScrollViewListener listener)
		{
			scrollListener = listener;
		}

		@Override
		protected void onScrollChanged(int x , int y , int ox , int oy)
		{
			// The base class runs first; the listener then sees each offset change.
			super.onScrollChanged(x , y , ox , oy);
			if(scrollListener != null)
				scrollListener.onLRefreshScrollViewScrollChanged(x , y , ox , oy);
		}
	}
/****************************************************************************************************/
/***                                  LRefreshScrollView end                                     ***/
/****************************************************************************************************/

	private LRefreshView refreshView = null;
	private LRefreshScrollView scrollView = null;
	private LinearLayout contentLayout = null;
	private Handler handler = null;
	/**
	 * The start point of the gesture. 0,0 also means no down recorded, and onTouch relies on that
	 * for moves whose down it never saw.
	 */
	private float downX = 0f;
	private float downY = 0f;
	/**
	 * The scroll offset at the down, subtracted from the drag distance in handleDrag.
	 */
	private float savedScrollY = 0f;
	private float moveX = 0f;
	private float moveY = 0f;
	/**
	 * True between a down and the up or cancel that onTouch sees.
	 */
	private boolean touching = false;
	/**
	 * True from a triggered refresh until finish; while set, both touch paths ignore every event.
	 */
	private boolean refreshing = false;
	private boolean refreshEnabled = true;
	private LRefreshLinearLayout.ILRefreshLinearLayoutListener refreshListener = null;

	public LRefreshLinearLayout(Context context)
	{
		super(context);
		// Bound to the constructing thread's looper; message 0 starts a refresh and message 1
		// finishes one.
		handler = new Handler(this);
		this.initViews();
	}

	private void initViews()
	{
		try
		{
			scrollView = new LRefreshScrollView(this.getContext());
			if(scrollView != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
				scrollView.setLayoutParams(params);
				scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.setVerticalScrollBarEnabled(false);
				// The scroll view is added before the refresh view, so the refresh view draws on
				// top of the content.
				this.addView(scrollView , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
				scrollView.setOnTouchListener(this);
				scrollView.setListener(new ILRefreshScrollViewListener()
				{
					@Override
					public void onLRefreshScrollViewScrollChanged(int x , int y , int ox , int oy)
					{
						// Pulling is allowed only at scroll offset 0; any scroll away from the top
						// turns it off.
						setRefreshEnable(0 == y);
					}
				});
				contentLayout = new LinearLayout(this.getContext());
				if(contentLayout != null)
				{
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
					contentLayout.setLayoutParams(params1);
					contentLayout.setOrientation(LinearLayout.VERTICAL);
					scrollView.addView(contentLayout , new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			refreshView = new LRefreshView(this.getContext());
			if(refreshView != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
				refreshView.setLayoutParams(params);
				this.addView(refreshView);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Calls refresh on each direct child that is an IModule. The finally block schedules finish
	 * after 1600 ms even if no child is an IModule or a refresh throws.
	 */
	private void refreshChildren()
	{
		try
		{
			if(contentLayout != null && contentLayout.getChildCount() > 0)
			{
				View child = null;
				for(int i = 0 ; i < contentLayout.getChildCount() ; i++)
				{
					child = contentLayout.getChildAt(i);
					if(child != null && child instanceof IModule)
						((IModule)child).refresh();
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(handler != null)
				handler.sendEmptyMessageDelayed(1 , 1600);
		}
	}

	/**
	 * Pulling stays off while the content layout is empty or the refresh view reports it is
	 * refreshing, whatever value is passed in.
	 */
	private synchronized void setRefreshEnable(boolean refreshEnabled)
	{
		this.refreshEnabled = refreshEnabled;
		if(this.refreshEnabled)
			if(contentLayout != null && contentLayout.getChildCount() == 0)
				this.refreshEnabled = false;
		if(this.refreshEnabled)
			if(refreshView != null && 1 == refreshView.getStatus())//正在刷新
				this.refreshEnabled = false;
	}

	private void recordScrollY()
	{
		try
		{
			if(scrollView != null)
				savedScrollY = scrollView.getScrollY();
		}
		catch(Exception e)
		{
		}
	}

	private void handleRelease()
	{
		try
		{
			// Only a mostly vertical downward gesture can trigger a refresh. Example: down (100,
			// 200) and up (110, 320) gives dx 10 < dy 120 with 320 > 200, so it proceeds.
			if(Math.abs(downX - moveX) < Math.abs(downY - moveY) && moveY > downY)
			{
				if(refreshEnabled && refreshView != null)
				{
					refreshView.setType(0);
					// The refresh view decides from the drag distance whether its status becomes
					// 1; this code only reads the result.
					refreshView.moveFinish();
					if(1 == refreshView.getStatus())
					{
						refreshEnabled = false;
						refreshing = true;
						if(refreshListener != null) {
							// A listener returning true takes over the refresh and must call
							// finish, because refreshing stays true until finish runs.
							if(refreshListener.onLRefreshLinearLayoutRefresh())
								return;
						}
						this.refreshChildren();
						return;
					}
				}
			}
			// Every release that does not start a refresh puts the refresh view back.
			if(refreshView != null)
				refreshView.rest();
		}
		catch(Exception e)
		{
		}
	}

	private boolean handleDrag()
	{
		try
		{
			if(Math.abs(downX - moveX) < Math.abs(downY - moveY) && moveY > downY)
			{
				// Example: down at y 200, move at y 260 and saved scroll 0 drag the view by 60px;
				// moves of 10px or less are ignored.
				if(10.0f < moveY - downY && refreshEnabled && refreshView != null)
				{
					refreshView.setType(0);
					refreshView.move(moveY - downY - savedScrollY);
					// Returning true lets onTouch consume the move, so the scroll view does not
					// scroll during the pull.
					return true;
				}
			}
		}
		catch(Exception e)
		{
		}
		return false;
	}

	/**
	 * Re-enables pulling without checking the scroll position or the children.
	 */
	public void finish()
	{
		refreshEnabled = true;//可以拉动
		refreshing = false;//不再刷新
		if(refreshView != null)
			refreshView.rest();
	}

	/**
	 * Starts a refresh from code: it disables pulling and posts message 0, but it neither sets
	 * refreshing nor calls the listener.
	 */
	public void start()
	{
		refreshEnabled = false;//不可以拉动刷新
		if(handler != null)
			handler.sendEmptyMessage(0);
	}

	public void setListener(LRefreshLinearLayout.ILRefreshLinearLayoutListener refreshListener)
	{
		this.refreshListener = refreshListener;
	}

	public void removeAll()
	{
		if(contentLayout != null)
			contentLayout.removeAllViews();
	}

	public int getCount()
	{
		if(contentLayout != null)
			return contentLayout.getChildCount();
		return 0;
	}

	/**
	 * Returns null for an index past the end.
	 */
	public View getItem(int index)
	{
		try
		{
			if(contentLayout != null && index < contentLayout.getChildCount())
				return contentLayout.getChildAt(index);
		}
		catch(Exception e)
		{
		}
		return null;
	}

	public void setOrientation(int orientation)
	{
		if(contentLayout != null)
			contentLayout.setOrientation(orientation);
	}

	public void setGravity(int gravity)
	{
		if(contentLayout != null)
			contentLayout.setGravity(gravity);
	}

	public void addItem(View child)
	{
		try
		{
			if(child != null && contentLayout != null)
				contentLayout.addView(child);
		}
		catch(Exception e)
		{
		}
	}

	public void addItem(View child , FrameLayout.LayoutParams params)
	{
		try
		{
			if(child != null && contentLayout != null)
				contentLayout.addView(child , params);
		}
		catch(Exception e)
		{
		}
	}

/*****************************************************************************************************/
/****************                                requestDisallow                                *********/
/*****************************************************************************************************/
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		try
		{
			// Returning here also skips recording, so taller content relies only on onTouch.
			if(contentLayout != null && scrollView != null && scrollView.getHeight() < contentLayout.getHeight())
				return false;//内容高度超过显示控件高度则不拦截
			// Only observes; it always returns false, so children keep receiving every event.
			if(!refreshing && event != null)
			{
				switch(event.getAction())
				{
					//这个down是在RefreshView屏幕之内的down
					case MotionEvent.ACTION_DOWN:
					{
						downX = event.getX();
						downY = event.getY();
						this.recordScrollY();
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						moveX = event.getX();
						moveY = event.getY();
						this.handleDrag();
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						//移除屏幕后的up
						this.handleRelease();
						// Zeroing lets onTouch treat the next move without a down as the start of
						// a new gesture.
						downX = 0f;
						downY = 0f;
						moveX = 0f;
						moveY = 0f;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		return false;
	}
/*****************************************************************************************************/
/****************                                requestDisallow                                *********/
/*****************************************************************************************************/

	@Override
	public boolean onTouch(View v , MotionEvent event)
	{
		try
		{
			if(!refreshing && event != null)
			{
				switch(event.getAction())
				{
					//这个down是在RefreshView屏幕之内的down
					case MotionEvent.ACTION_DOWN:
					{
						touching = true;
						downX = event.getX();
						downY = event.getY();
						this.recordScrollY();
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						moveX = event.getX();
						moveY = event.getY();
						// When the down never reached the scroll view, the first move becomes the
						// start point.
						if(!touching && 0f == downX && 0f == downY)
						{
							downX = event.getX();
							downY = event.getY();
							this.recordScrollY();
						}
						return this.handleDrag();
					}
					case MotionEvent.ACTION_CANCEL:
					{
						// A cancel resets the refresh view and the gesture without triggering a
						// refresh.
						touching = false;
						if(refreshView != null)
							refreshView.rest();
						downX = 0f;
						downY = 0f;
						moveX = 0f;
						moveY = 0f;
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						touching = false;
						//移除屏幕后的up
						this.handleRelease();
						downX = 0f;
						downY = 0f;
						moveX = 0f;
						moveY = 0f;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if(msg != null)
			{
				if(msg.what == 0)
				{
					if(refreshView != null)
						refreshView.startRefresh();
				}
				else if(1 == msg.what)
					this.finish();
			}
		}
		catch(Exception e)
		{
		}
		// Every message counts as handled.
		return true;
	}
}
