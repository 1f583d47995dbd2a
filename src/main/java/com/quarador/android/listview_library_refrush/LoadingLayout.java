package com.quarador.android.listview_library_refrush;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

/**
 * Header (or footer) of a pull-to-refresh view: a label that follows the pull state and an
 * optional "last updated" line. Its height is set by PullToRefreshBase while pulling.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout
{
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;

	private final TextView _label;
	private final TextView _sublabel;

	private CharSequence _pulllabel;
	private CharSequence _releaselabel;
	private CharSequence _refreshinglabel;

	LoadingLayout(Context context, boolean start)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		_pulllabel = start ? "下拉刷新" : "上拉加载";
		_releaselabel = start ? "放开以刷新" : "放开以加载";
		_refreshinglabel = "正在载入…";

		_label = new TextView(context);
		_label.setTextSize(UIManager.getInstance().FontSize14);
		_label.setTextColor(Color.parseColor("#666666"));
		_label.setGravity(Gravity.CENTER);
		_label.setText(_pulllabel);
		addView(_label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		_sublabel = new TextView(context);
		_sublabel.setTextSize(UIManager.getInstance().FontSize11);
		_sublabel.setTextColor(Color.parseColor("#999999"));
		_sublabel.setGravity(Gravity.CENTER);
		_sublabel.setVisibility(View.GONE);
		addView(_sublabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void setState(int state)
	{
		if (state == STATE_RELEASE)
			_label.setText(_releaselabel);
		else if (state == STATE_REFRESHING)
			_label.setText(_refreshinglabel);
		else
			_label.setText(_pulllabel);
	}

	public void setLastUpdatedLabel(CharSequence label)
	{
		_sublabel.setText(label);
		_sublabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	public void setPullLabel(CharSequence pullLabel)
	{
		_pulllabel = pullLabel;
	}

	public void setRefreshingLabel(CharSequence refreshingLabel)
	{
		_refreshinglabel = refreshingLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel)
	{
		_releaselabel = releaseLabel;
	}
}
