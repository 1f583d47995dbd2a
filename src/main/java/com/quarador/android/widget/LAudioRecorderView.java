/*
 * A recording panel: a vertical layout with a hidden title, a timer and limit text in a weighted
 * middle area, and a bottom row holding a start/pause icon and a finish icon. Icon taps become
 * calls on the shared LMediaRecorder instance. The recorder's start, pause, finish and error
 * callbacks, which this view registers for, then bring the icons, the timer and the finish icon's
 * visibility back in step. setMaxTime needs to be called before recording begins, since start()
 * passes the stored limit to the recorder. Finish and pause events are forwarded to an optional
 * ILAudioRecorderViewListener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LMediaRecorder;
import com.quarador.android.UIManager;

/**
 * 录音控件
 *
 */
public class LAudioRecorderView extends LinearLayout implements LAudioRecorderStartIcon.ILAudioIconListener, LAudioRecorderFinishIcon.ILAudioFinishViewListener, LMediaRecorder.ILMediaRecorderListener
{
	private TextView _titleview = null;
	private TextView _maxtiemview = null;
	private LAudioRecorderTimerIcon _timeview = null;
	private LAudioRecorderStartIcon _startview = null;
	private LAudioRecorderFinishIcon _finishview = null;
	private float _density = 1.0f;
	/**
	 * Recording limit in milliseconds; it stays 0 until setMaxTime receives a positive value, and
	 * while it is 0 initMaxTime hides the limit text.
	 */
	private int _maxtime = 0;
	private ILAudioRecorderViewListener _listener = null;
	
	public LAudioRecorderView(Context context) 
	{
		super(context);
		init();
		// Registers this view for the recorder's start, pause, finish and error callbacks, which
		// keep the icons and timer in sync with the recorder.
		LMediaRecorder.getInstance().setListener(this);
	}
	
	private void init()
	{
		// Any exception stops building at that point and is swallowed, so the view may hold only
		// some of its children; the callbacks null-check each child.
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			
			setOrientation(VERTICAL);
			setBackgroundColor(Color.WHITE);
			_titleview = new TextView(getContext());
			if(_titleview != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) (40 * _density), 0, 0);
				_titleview.setLayoutParams(params);
				_titleview.setGravity(Gravity.CENTER);
				_titleview.setTextSize(UIManager.getInstance().FontSize22);
				_titleview.setTextColor(Color.parseColor("#333333"));
				_titleview.setText("录音");
				_titleview.setVisibility(GONE);
				addView(_titleview);
			}
			
			// Weight 1 with zero height makes this middle area take all vertical space left after
			// the title and the bottom row, centering the timer and limit text in it.
			LinearLayout main = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			params.weight = 1;
			main.setLayoutParams(params);
			main.setOrientation(VERTICAL);
			main.setGravity(Gravity.CENTER);
			addView(main);
			
			_timeview = new LAudioRecorderTimerIcon(getContext());
			if(_timeview != null)
			{
				main.addView(_timeview);
			}
			
			_maxtiemview = new TextView(getContext());
			if(_maxtiemview != null)
			{
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params2.setMargins(0, (int) (20 * _density), 0, 0);
				_maxtiemview.setLayoutParams(params2);
				_maxtiemview.setGravity(Gravity.CENTER);
				_maxtiemview.setTextSize(UIManager.getInstance().FontSize14);
				_maxtiemview.setTextColor(Color.parseColor("#333333"));
				// Placeholder text; initMaxTime replaces it with the real limit or hides it.
				_maxtiemview.setText("最大时长10秒");
				main.addView(_maxtiemview);
			}
			
			LinearLayout bottom = new LinearLayout(getContext());
			bottom.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			bottom.setOrientation(HORIZONTAL);
			bottom.setPadding(0, (int) (20 * _density), 0, (int) (40 * _density));
			bottom.setGravity(Gravity.CENTER);
			addView(bottom);
			
			// Equal-weight spacers on both sides keep the start icon centered in the row; the
			// right one also holds the finish icon.
			LinearLayout left = new LinearLayout(getContext());
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			params4.weight = 1;
			left.setLayoutParams(params4);
			bottom.addView(left);
			
			_startview = new LAudioRecorderStartIcon(getContext());
			if(_startview != null)
			{
				_startview.setScaleSize(0.8f);
				bottom.addView(_startview);
				_startview.setListener(this);
			}
			
			
			LinearLayout right = new LinearLayout(getContext());
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			params3.weight = 1;
			right.setLayoutParams(params3);
			right.setGravity(Gravity.BOTTOM | Gravity.START);
			right.setPadding((int)(16 * _density), 0, 0, 0);
			bottom.addView(right);
			
			_finishview = new LAudioRecorderFinishIcon(getContext());
			if(_finishview != null)
			{
				_finishview.setScaleSize(0.5f);
				// Hidden until onLMediaRecorderStart shows it.
				_finishview.setVisibility(GONE);
				_finishview.setListener(this);
				right.addView(_finishview);
			}
		}
		catch (Exception e) 
		{

		}
	}
	
	private void initMaxTime()
	{
		try
		{
			if(_timeview != null)
			{
				_timeview.setMaxTime(_maxtime);
			}
			if(_maxtime > 0)
			{

				StringBuilder maxtimestr = new StringBuilder();
				maxtimestr.append("最大时长");
				// Uses the largest unit the limit reaches, with integer division dropping any
				// remainder: 90000 ms gives 90000 / 60000 = 1, so the text reads 最大时长1分钟, while
				// 500 ms reads 最大时长500毫秒.
				if(_maxtime >= 1000 * 60 * 60)
				{
					maxtimestr.append(_maxtime / (1000 * 60 * 60));
					maxtimestr.append("小时");
				}
				else if(_maxtime >= 1000 * 60)
				{
					maxtimestr.append(_maxtime / (1000 * 60));
					maxtimestr.append("分钟");
				}
				else if(_maxtime >= 1000)
				{
					maxtimestr.append(_maxtime / (1000 ));
					maxtimestr.append("秒");
				}
				else
				{
					maxtimestr.append(_maxtime);
					maxtimestr.append("毫秒");
				}
				if(_maxtiemview != null)
				{
					_maxtiemview.setText(maxtimestr.toString());
					_maxtiemview.setVisibility(VISIBLE);
				}
			}
			else
			{
				if(_maxtiemview != null)
				{
					_maxtiemview.setVisibility(GONE);
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	private void start()
	{
		// If setMaxTime never received a positive value, 0 is passed here.
		LMediaRecorder.getInstance().setMaxDuration(_maxtime);
		LMediaRecorder.getInstance().start();
	}
	
	private void pause()
	{
		LMediaRecorder.getInstance().pause();
	}
	
	public synchronized void stop()
	{
		LMediaRecorder.getInstance().stop();
	}
	
	public void setListener(ILAudioRecorderViewListener listener)
	{
		_listener = listener;
	}

	public void setMaxTime(int ms)
	{
		// A zero or negative value leaves the stored limit unchanged, but the label is still
		// refreshed below.
		if(ms > 0)
		{
			// Clamps to 10 hours (36,000,000 ms), which still fits in an int.
			if(ms < 1000 * 60 * 60 * 10)
			{
				_maxtime = ms;
			}
			else
			{
				_maxtime = 1000 * 60 * 60 * 10;
			}
		}
		initMaxTime();
	}
	
	@Override
	public void onLAudioIconChanged(View view, int status)
	{
		try
		{
			// Status 0 is treated as a request to record and any other value as a pause; the
			// recorder callbacks later set the icon to 1 while recording and back to 0 otherwise.
			if(status == 0)
			{
				start();
			}
			else
			{
				pause();
			}
		}
		catch (Exception e) 
		{

		}
	}

	@Override
	public void onLAudioFinishViewClick(View view)
	{
		stop();
	}

	@Override
	public void onLMediaRecorderFinish(String path, long time)
	{
		try
		{
			// The whole UI returns to its idle state before the listener is told, so the listener
			// sees the view ready for a new recording.
			if(_startview != null)
			{
				_startview.setStatus(0);
				_startview.setLock(false);
			}
			if(_timeview != null)
			{
				_timeview.rest();
			}
			if(_finishview != null)
			{
				_finishview.setLock(false);
				_finishview.setVisibility(GONE);
			}
			if(_listener != null)
			{
				_listener.onLAudioRecorderViewFinish(this, path, time);
			}
		}
		catch (Exception e) 
		{

		}
	}

	@Override
	public void onLMediaRecorderStart()
	{
		// Unlike the other callbacks, this one has no try/catch, so an exception from a child view
		// propagates out of this method.
		if(_startview != null)
		{
			_startview.setStatus(1);
			_startview.setLock(false);
		}
		if(_timeview != null)
		{
			_timeview.start();
		}
		// The finish icon appears only once recording has actually started.
		if(_finishview != null)
		{
			_finishview.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onLMediaRecorderPause()
	{
		try
		{
			if(_startview != null)
			{
				_startview.setStatus(0);
				_startview.setLock(false);
			}
			if(_timeview != null)
			{
				// Pause stops the timer with stop() rather than rest() and leaves the finish icon
				// visible, so a paused recording can still be finished.
				_timeview.stop();
			}
			if(_listener != null)
			{
				_listener.onLAudioRecorderViewPause(this);
			}
		}
		catch (Exception e) 
		{
		}
	}

	@Override
	public void onLMediaRecorderError(String errorinfo)
	{
		try
		{
			// Errors reset the UI like a finish but do not notify the listener.
			if(_startview != null)
			{
				_startview.setStatus(0);
				_startview.setLock(false);
			}
			if(_timeview != null)
			{
				_timeview.rest();
			}
			if(_finishview != null)
			{
				_finishview.setVisibility(GONE);
			}
		}
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Receives the recorded file path and the time reported by the recorder when recording
	 * finishes, and a notice on each pause.
	 */
	public interface ILAudioRecorderViewListener
	{
		void onLAudioRecorderViewFinish(View view, String path, long time);
		void onLAudioRecorderViewPause(View view);
	}
}
