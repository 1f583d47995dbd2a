package com.quarador.android.listview_library_refrush;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Pulling the
 * refreshable view down while it is scrolled to its top (or up while at its bottom, per the mode)
 * opens the header (footer); releasing it far enough starts a refresh and calls the listener,
 * which ends it with onRefreshComplete(). setRefreshing() only shows the refreshing state, it
 * calls no listener. Views added to this layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	/**
	 * PULL_FROM_START (the default) refreshes on a pull down; BOTH also on a pull up.
	 */
	public static enum Mode
	{
		PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener<V extends View>
	{
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View>
	{
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T _refreshableview;

	private final LoadingLayout _header;

	private final LoadingLayout _footer;

	private final int _loadingheight;

	private final int _touchslop;

	private Mode _mode = Mode.PULL_FROM_START;

	private OnRefreshListener<T> _listener = null;

	private OnRefreshListener2<T> _listener2 = null;

	// 0: none, 1: pulling from start, -1: pulling from end
	private int _pulling = 0;

	private boolean _refreshing = false;

	private float _initialy = 0;

	private float _initialx = 0;

	public PullToRefreshBase(Context context)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		_loadingheight = (int) (56 * density);
		_touchslop = ViewConfiguration.get(context).getScaledTouchSlop();

		_header = new LoadingLayout(context, true);
		super.addView(_header, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		_refreshableview = createRefreshableView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		super.addView(_refreshableview, -1, lp);

		_footer = new LoadingLayout(context, false);
		super.addView(_footer, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Creates the view that scrolls and refreshes (a ListView, a ScrollView...).
	 */
	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView()
	{
		return _refreshableview;
	}

	/**
	 * Children added from outside go into the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		if (_refreshableview instanceof ViewGroup && child != _header && child != _footer && child != _refreshableview)
			((ViewGroup) _refreshableview).addView(child, index, params);
		else
			super.addView(child, index, params);
	}

	public void setMode(Mode mode)
	{
		if (mode != null)
			_mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener)
	{
		_listener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener)
	{
		_listener2 = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy()
	{
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd)
	{
		final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
		if (includeStart)
			layouts.add(_header);
		if (includeEnd)
			layouts.add(_footer);

		return new ILoadingLayout()
		{
			public void setLastUpdatedLabel(CharSequence label)
			{
				for (ILoadingLayout l : layouts)
					l.setLastUpdatedLabel(label);
			}

			public void setPullLabel(CharSequence label)
			{
				for (ILoadingLayout l : layouts)
					l.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label)
			{
				for (ILoadingLayout l : layouts)
					l.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label)
			{
				for (ILoadingLayout l : layouts)
					l.setReleaseLabel(label);
			}
		};
	}

	/**
	 * Shows the header in its refreshing state; no listener is called.
	 */
	public void setRefreshing()
	{
		setRefreshing(true);
	}

	/**
	 * Enters the refreshing state; with doScroll the header is shown. No listener is called.
	 */
	public void setRefreshing(boolean doScroll)
	{
		_refreshing = true;
		_header.setState(LoadingLayout.STATE_REFRESHING);
		setLoadingHeight(_header, doScroll ? _loadingheight : 0);
	}

	/**
	 * Ends a refresh: header and footer close.
	 */
	public void onRefreshComplete()
	{
		_refreshing = false;
		_pulling = 0;
		setLoadingHeight(_header, 0);
		setLoadingHeight(_footer, 0);
		_header.setState(LoadingLayout.STATE_PULL);
		_footer.setState(LoadingLayout.STATE_PULL);
	}

	private void setLoadingHeight(View view, int height)
	{
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null && lp.height != height)
		{
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	private boolean isReadyForPullStart()
	{
		return !_refreshableview.canScrollVertically(-1);
	}

	private boolean isReadyForPullEnd()
	{
		return !_refreshableview.canScrollVertically(1);
	}

	private int pullDirection(float dx, float dy)
	{
		if (_refreshing || !isEnabled() || Math.abs(dy) <= _touchslop || Math.abs(dy) <= Math.abs(dx))
			return 0;
		if (dy > 0 && isReadyForPullStart())
			return 1;
		if (dy < 0 && _mode == Mode.BOTH && isReadyForPullEnd())
			return -1;
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				_initialx = event.getX();
				_initialy = event.getY();
				_pulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (_pulling == 0)
					_pulling = pullDirection(event.getX() - _initialx, event.getY() - _initialy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!_refreshing)
					_pulling = 0;
				break;
		}
		return _pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				_initialx = event.getX();
				_initialy = event.getY();
				_pulling = 0;
				return !_refreshing;
			case MotionEvent.ACTION_MOVE:
				if (_pulling == 0)
					_pulling = pullDirection(event.getX() - _initialx, event.getY() - _initialy);
				if (_pulling != 0)
				{
					int distance = (int) Math.max(0, _pulling * (event.getY() - _initialy) / FRICTION);
					LoadingLayout layout = _pulling > 0 ? _header : _footer;
					setLoadingHeight(layout, distance);
					layout.setState(distance >= _loadingheight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (_pulling != 0)
				{
					LoadingLayout layout = _pulling > 0 ? _header : _footer;
					int distance = (int) Math.max(0, _pulling * (event.getY() - _initialy) / FRICTION);
					if (distance >= _loadingheight)
					{
						_refreshing = true;
						setLoadingHeight(layout, _loadingheight);
						layout.setState(LoadingLayout.STATE_REFRESHING);
						callRefreshListener(_pulling > 0);
					}
					else
					{
						setLoadingHeight(layout, 0);
						layout.setState(LoadingLayout.STATE_PULL);
						_pulling = 0;
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (!_refreshing)
				{
					setLoadingHeight(_header, 0);
					setLoadingHeight(_footer, 0);
					_pulling = 0;
				}
				return true;
		}
		return true;
	}

	private void callRefreshListener(boolean fromStart)
	{
		if (_listener != null)
		{
			_listener.onRefresh(this);
		}
		else if (_listener2 != null)
		{
			if (fromStart)
				_listener2.onPullDownToRefresh(this);
			else
				_listener2.onPullUpToRefresh(this);
		}
	}
}
