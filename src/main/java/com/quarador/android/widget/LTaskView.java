package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Content of the task popup: title, current task, a progress bar, and a line with the step
 * ("1/3"), the transferred size, the speed and the elapsed time. The setters may be called from
 * any thread; the display is updated on the UI thread.
 */
public class LTaskView extends LinearLayout implements Runnable
{
	private final Handler handler = new Handler(Looper.getMainLooper());

	private TextView titleText = null;
	private TextView taskText = null;
	private LProgressView progressView = null;
	private TextView stepText = null;
	private TextView sizeText = null;
	private TextView speedText = null;
	private TextView timeText = null;

	private volatile String title = "正在处理";
	private volatile String task = null;
	private volatile String step = null;
	private volatile long totalSize = 0;
	private volatile long currentSize = 0;
	private volatile int progress = 0;
	private volatile boolean titleVisible = true;
	private volatile boolean speedVisible = true;

	private volatile boolean timing = false;
	private volatile boolean measuring = false;
	private volatile boolean destroyed = false;
	private long startTime = 0;
	private long elapsed = 0;
	private long lastSize = 0;
	private long speed = 0;

	private final Runnable update = new Runnable()
	{
		@Override
		public void run()
		{
			updateViews();
		}
	};

	public LTaskView(Context context)
	{
		super(context);
		initViews();
	}

	private TextView newText(float size, int color)
	{
		TextView text = new TextView(getContext());
		text.setTextSize(size);
		text.setTextColor(color);
		text.setMaxLines(1);
		return text;
	}

	private void initViews()
	{
		float density = FrameworkManager.getInstance().getDensity();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
		setMinimumWidth((int) (280 * density));

		titleText = newText(UIManager.getInstance().FontSize16, Color.parseColor("#333333"));
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setGravity(Gravity.CENTER);
		addView(titleText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		taskText = newText(UIManager.getInstance().FontSize14, Color.parseColor("#666666"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (8 * density);
		addView(taskText, lp);

		progressView = new LProgressView(getContext());
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (6 * density));
		lp.topMargin = (int) (8 * density);
		addView(progressView, lp);

		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (6 * density);
		addView(line, lp);

		int gray = Color.parseColor("#999999");
		stepText = newText(UIManager.getInstance().FontSize12, gray);
		sizeText = newText(UIManager.getInstance().FontSize12, gray);
		speedText = newText(UIManager.getInstance().FontSize12, gray);
		timeText = newText(UIManager.getInstance().FontSize12, gray);
		TextView[] texts = new TextView[] { stepText, sizeText, speedText, timeText };
		for (int i = 0; i < texts.length; i++)
		{
			LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			cell.weight = 1;
			texts[i].setGravity(i == 0 ? Gravity.START : (i == texts.length - 1 ? Gravity.END : Gravity.CENTER));
			line.addView(texts[i], cell);
		}
		updateViews();
	}

	static String formatSize(long size)
	{
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format("%.1fKB", size / 1024.0);
		return String.format("%.1fMB", size / 1024.0 / 1024.0);
	}

	private void updateViews()
	{
		if (destroyed)
			return;
		titleText.setText(title);
		titleText.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
		taskText.setText(task);
		taskText.setVisibility(TextUtils.isEmpty(task) ? View.GONE : View.VISIBLE);
		progressView.setProgress(progress);
		stepText.setText(step == null ? "" : step);
		sizeText.setText(totalSize > 0 ? formatSize(currentSize) + "/" + formatSize(totalSize) : formatSize(currentSize));
		speedText.setText(formatSize(speed) + "/s");
		speedText.setVisibility(speedVisible ? View.VISIBLE : View.INVISIBLE);
		long s = elapsed / 1000;
		timeText.setText(String.format("%02d:%02d", s / 60, s % 60));
	}

	private void postUpdate()
	{
		handler.removeCallbacks(update);
		handler.post(update);
	}

	/**
	 * Ticks once a second while the clock or the speed runs.
	 */
	@Override
	public void run()
	{
		if (destroyed || (!timing && !measuring))
			return;
		if (timing)
			elapsed = System.currentTimeMillis() - startTime;
		if (measuring)
		{
			long size = currentSize;
			speed = Math.max(0, size - lastSize);
			lastSize = size;
		}
		updateViews();
		handler.postDelayed(this, 1000);
	}

	private void tick()
	{
		handler.removeCallbacks(this);
		handler.postDelayed(this, 1000);
	}

	public void startTime()
	{
		startTime = System.currentTimeMillis();
		elapsed = 0;
		timing = true;
		tick();
		postUpdate();
	}

	public void stopTime()
	{
		timing = false;
		postUpdate();
	}

	public void startSpeed()
	{
		lastSize = currentSize;
		speed = 0;
		measuring = true;
		tick();
		postUpdate();
	}

	public void stopSpeed()
	{
		measuring = false;
		speed = 0;
		postUpdate();
	}

	public void setTitle(String title)
	{
		this.title = title;
		postUpdate();
	}

	public void setTask(String task)
	{
		this.task = task;
		postUpdate();
	}

	public void setStep(String step)
	{
		this.step = step;
		postUpdate();
	}

	public void setTotalSize(long totalSize)
	{
		this.totalSize = totalSize;
		postUpdate();
	}

	public void setCurrentSize(long currentSize)
	{
		// A new file restarts from 0: the speed is measured from there.
		if (currentSize < this.lastSize)
			this.lastSize = currentSize;
		this.currentSize = currentSize;
		postUpdate();
	}

	/**
	 * @param progress 0-100
	 */
	public void setProgress(int progress)
	{
		this.progress = Math.max(0, Math.min(100, progress));
		postUpdate();
	}

	public void setTitleVisible(boolean visible)
	{
		this.titleVisible = visible;
		postUpdate();
	}

	public void setSpeedVisible(boolean visible)
	{
		this.speedVisible = visible;
		postUpdate();
	}

	public void destroy()
	{
		destroyed = true;
		timing = false;
		measuring = false;
		handler.removeCallbacksAndMessages(null);
	}
}
