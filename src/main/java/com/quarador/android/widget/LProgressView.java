/*
 * A horizontal progress bar drawn as rounded rectangles: a light grey track across the full width
 * and a green fill whose width is progress percent of the width, with the corner radius scaled by
 * the framework density.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

//进度条:
public class LProgressView extends View
{

	private Paint paint = null;
	private RectF rect = null;
	private float density = 1.0f;
	private int backgroundColor = 0;
	private int color = 0;
	/**
	 * Read as a percentage of the width in onDraw.
	 */
	private int progress = 0;
	private float filletRadius = 0f;

	public LProgressView(Context context)
	{
		super(context);
		this.initPaint();
	}

	private void initPaint()
	{
		try
		{
			density = FrameworkManager.getInstance().getDensity();
			backgroundColor = Color.rgb(0xF8 , 0xF8 , 0xF8);
			color = Color.rgb(0x6B , 0xCF , 0x53);
			filletRadius = 2f * density;
			paint = new Paint();
			if(paint != null)
			{
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
			}
			rect = new RectF();
		}
		catch(Exception e)
		{
		}
	}

	public void setColor(int color)
	{
		this.color = color;
		this.postInvalidate();
	}


	@Override
	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
		this.postInvalidate();
	}

	public void setProgress(int progress)
	{
		// Redraws only when the value actually changes.
		if(this.progress != progress)
		{
			this.progress = progress;
			this.postInvalidate();
		}
	}

	/**
	 * Both this and setRoundSize take dp; neither redraws, so the radius applies on the next draw.
	 */
	public void setFilletRadius(float val)
	{
		filletRadius = val * this.density;
	}

	public void setRoundSize(float val)
	{
		filletRadius = val * this.density;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(canvas != null && paint != null && rect != null)
			{
				if(this.backgroundColor != 0)
				{
					rect.set(0 , 0 , this.getWidth() , this.getHeight());
					paint.setColor(this.backgroundColor);
					canvas.drawRoundRect(rect , filletRadius , filletRadius , paint);
				}
				// Zero or negative progress draws only the track.
				if(this.progress > 0)
				{
					// Integer math that multiplies before dividing, so 37 percent of 250px gives
					// 9250 / 100 = 92px.
					rect.set(0 , 0 , this.progress * this.getWidth() / 100 , this.getHeight());
					paint.setColor(this.color);
					canvas.drawRoundRect(rect , filletRadius , filletRadius , paint);
				}
			}
		}
		catch(Exception e)
		{
		}
	}
}
