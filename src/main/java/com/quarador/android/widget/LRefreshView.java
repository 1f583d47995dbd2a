package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * Pull indicator drawn over LRefreshLinearLayout: a round badge that follows the pull down from
 * the top edge, its arc growing with the distance. moveFinish() turns a pull past the threshold
 * into the refreshing state (status 1, spinning arc); rest() puts it back (status 0).
 * It never takes touches, so the content under it keeps them.
 */
public class LRefreshView extends View implements Runnable
{
	private Paint paint = null;
	private RectF bounds = null;

	private float density = 1.0f;
	private float radius = 0;
	private float threshold = 0;
	private float distance = 0;
	private float angle = 0;

	private int status = 0;
	private int color = 0;

	public LRefreshView(Context context)
	{
		super(context);
		try
		{
			density = FrameworkManager.getInstance().getDensity();
			radius = 18 * density;
			threshold = 80 * density;
			color = Color.parseColor("#2296E7");
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
			bounds = new RectF();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * @return 0 idle or pulling, 1 refreshing
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Indicator style; 0, the round badge, is the only one.
	 */
	public void setType(int type)
	{
	}

	/**
	 * Follows a pull of the given distance (pixels).
	 */
	public void move(float distance)
	{
		if(1 == status)
			return;
		this.distance = Math.max(0, distance);
		invalidate();
	}

	/**
	 * End of the pull: past the threshold it starts refreshing (status 1).
	 */
	public void moveFinish()
	{
		if(1 != status && distance >= threshold)
			startRefresh();
	}

	/**
	 * Back to idle.
	 */
	public void rest()
	{
		status = 0;
		distance = 0;
		removeCallbacks(this);
		postInvalidate();
	}

	public void startRefresh()
	{
		status = 1;
		distance = threshold;
		removeCallbacks(this);
		post(this);
	}

	@Override
	public void run()
	{
		if(1 != status)
			return;
		angle = (angle + 12) % 360;
		invalidate();
		postDelayed(this, 30);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(canvas == null || paint == null || distance <= 0)
				return;
			float pull = Math.min(distance, threshold * 1.5f);
			float cx = getWidth() / 2.0f;
			float cy = pull - radius;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(density);
			paint.setColor(Color.parseColor("#DDDDDD"));
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setStrokeWidth(2.5f * density);
			paint.setColor(color);
			bounds.set(cx - radius * 0.55f, cy - radius * 0.55f, cx + radius * 0.55f, cy + radius * 0.55f);
			if(1 == status)
				canvas.drawArc(bounds, angle, 270, false, paint);
			else
				canvas.drawArc(bounds, -90, 300 * Math.min(1.0f, distance / threshold), false, paint);
		}
		catch(Exception e)
		{
		}
	}
}
