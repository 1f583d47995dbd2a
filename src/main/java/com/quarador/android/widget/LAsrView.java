package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Bottom panel of the speech form: a close button, a tip, a level meter fed with dB values, the
 * time left and a "done" button. start() runs the recording state for the set duration, then
 * reports onLAsrViewFinish as the "done" button does; loading() shows that recognition runs.
 * addValue may be called from any thread.
 */
public class LAsrView extends LinearLayout implements View.OnClickListener
{
	public interface ILAsrViewListener
	{
		void onLAsrViewClose();

		void onLAsrViewFinish();
	}

	private static final int MAX_DB = 40;
	private static final int BARS = 32;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private ILAsrViewListener listener = null;

	private TextView closeText = null;
	private TextView tipsText = null;
	private TextView timeText = null;
	private TextView finishText = null;
	private MeterView meterView = null;

	private final int[] values = new int[BARS];
	private int valueIndex = 0;

	private int duration = 30000;
	private long startTime = 0;
	private volatile boolean recording = false;

	private final Runnable timeout = new Runnable()
	{
		@Override
		public void run()
		{
			if (recording)
			{
				recording = false;
				if (listener != null)
					listener.onLAsrViewFinish();
			}
		}
	};

	private final Runnable clock = new Runnable()
	{
		@Override
		public void run()
		{
			if (!recording)
				return;
			long left = Math.max(0, duration - (System.currentTimeMillis() - startTime));
			timeText.setText((left + 999) / 1000 + "s");
			handler.postDelayed(this, 200);
		}
	};

	private class MeterView extends View
	{
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF rect = new RectF();

		MeterView(Context context)
		{
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float w = getWidth();
			float h = getHeight();
			float bar = w / (BARS * 2);
			paint.setColor(recording ? Color.parseColor("#2296E7") : Color.parseColor("#CCCCCC"));
			synchronized (values)
			{
				for (int i = 0; i < BARS; i++)
				{
					int v = values[(valueIndex + i) % BARS];
					float bh = Math.max(bar, h * v / MAX_DB);
					float x = bar / 2 + i * bar * 2;
					rect.set(x, (h - bh) / 2, x + bar, (h + bh) / 2);
					canvas.drawRoundRect(rect, bar / 2, bar / 2, paint);
				}
			}
		}
	}

	public LAsrView(Context context)
	{
		super(context);
		initViews();
	}

	private void initViews()
	{
		float density = FrameworkManager.getInstance().getDensity();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (16 * density));

		LinearLayout top = new LinearLayout(getContext());
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		addView(top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tipsText = new TextView(getContext());
		tipsText.setTextSize(UIManager.getInstance().FontSize15);
		tipsText.setTextColor(Color.parseColor("#333333"));
		tipsText.setText("请说话…");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		top.addView(tipsText, lp);

		timeText = new TextView(getContext());
		timeText.setTextSize(UIManager.getInstance().FontSize12);
		timeText.setTextColor(Color.parseColor("#999999"));
		timeText.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
		top.addView(timeText);

		closeText = new TextView(getContext());
		closeText.setTextSize(UIManager.getInstance().FontSize20);
		closeText.setTextColor(Color.parseColor("#999999"));
		closeText.setText("×");
		closeText.setPadding((int) (8 * density), 0, 0, 0);
		closeText.setOnClickListener(this);
		top.addView(closeText);

		meterView = new MeterView(getContext());
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * density));
		lp.topMargin = (int) (10 * density);
		addView(meterView, lp);

		finishText = new TextView(getContext());
		finishText.setTextSize(UIManager.getInstance().FontSize16);
		finishText.setTextColor(Color.WHITE);
		finishText.setGravity(Gravity.CENTER);
		finishText.setText("说完了");
		finishText.setBackgroundColor(Color.parseColor("#2296E7"));
		finishText.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (42 * density));
		lp.topMargin = (int) (12 * density);
		addView(finishText, lp);
	}

	public void setListener(ILAsrViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Recording time after which the view reports finish (ms).
	 */
	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	/**
	 * Adds a level (dB, 0-40); values out of range (e.g. the log of a silent sample) count as
	 * silence.
	 */
	public void addValue(int dB)
	{
		int v = (dB < 0 || dB > 100) ? 0 : Math.min(dB, MAX_DB);
		synchronized (values)
		{
			values[valueIndex] = v;
			valueIndex = (valueIndex + 1) % BARS;
		}
		if (meterView != null)
			meterView.postInvalidate();
	}

	public void start()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				recording = true;
				startTime = System.currentTimeMillis();
				tipsText.setText("请说话…");
				finishText.setEnabled(true);
				finishText.setVisibility(View.VISIBLE);
				handler.removeCallbacks(timeout);
				handler.removeCallbacks(clock);
				handler.postDelayed(timeout, duration);
				handler.post(clock);
				meterView.invalidate();
			}
		});
	}

	public void stop()
	{
		recording = false;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				recording = false;
				handler.removeCallbacks(timeout);
				handler.removeCallbacks(clock);
				timeText.setText("");
				meterView.invalidate();
			}
		});
	}

	/**
	 * Waiting for the recognition result.
	 */
	public void loading()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				tipsText.setText("正在识别…");
				finishText.setEnabled(false);
				finishText.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (listener == null)
			return;
		if (v == closeText)
		{
			listener.onLAsrViewClose();
		}
		else if (v == finishText && recording)
		{
			recording = false;
			listener.onLAsrViewFinish();
		}
	}
}
