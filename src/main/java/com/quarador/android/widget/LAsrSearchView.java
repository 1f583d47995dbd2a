/*
 * Draws the search button as a translucent filled circle with a thin outline and a centred white
 * icon, or, once docked, only a rounded bar along one edge. size is both the measured width and
 * height and the basis of all drawing geometry. dock() stores the side and requests a redraw, and
 * isDocked reports any nonzero side.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.icon.LSearchIcon;

public class LAsrSearchView extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	
	private LSearchIcon icon = null;
	
	private float density = 1;
	private float size = 0;
	private float strokeWidth = 0;
	private float dockThickness = 0;
	
	private int fillColor = 0;
	private int fillAlpha = 0;
	private int strokeColor = 0;
	private int dockColor = 0;
	
	/**
	 * drawDocked places the bar on the opposite edge of the view, so side 1 draws at the right.
	 */
	private int dockSide = 0;// 1.left 2.top 3.right 4.bottom
	
	public LAsrSearchView(Context context)
	{
		super(context);
		
		setupIcon();
	}
	
	private void setupIcon()
	{
		try
		{
			density = FrameworkManager.getInstance().getDensity();
			// Pixel value used until setSize replaces it.
			size = 46 * density;// default.
			strokeWidth = 0.2f * density;// default.
			dockThickness = 4 * density;// default
			fillAlpha = 220;// 0-255
			strokeColor = Color.parseColor("#2296E7");
			fillColor = strokeColor;
			dockColor = strokeColor;
			
			icon = new LSearchIcon(getContext());
			
			if(null != icon)
			{
				icon.setColor(Color.WHITE);
				icon.setBackgroundColor(Color.TRANSPARENT);
				// Dividing by density makes the scale depend only on the dp size. Example: density
				// 3 gives size 138, then 138/3/80/3 ≈ 0.192.
				icon.setScaleSize(((size / 3) / 80) / density);
				icon.measure(icon.getMeasuredWidth(), icon.getMeasuredHeight());
				icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
			}
		}
		catch (Exception e)
		{

		}
	}
	
	public boolean isDocked()
	{
		return dockSide != 0;
	}

	public void dock(int dockSide)
	{
		this.dockSide = dockSide;
		
		postInvalidate();
	}

	public void setSize(float size)
	{
		// The argument is in dp and stored in pixels. The icon scale uses the dp value directly,
		// matching setupIcon: 38 dp gives 38/3/80 ≈ 0.158.
		this.size = size * density;
		
		if(null != icon)
		{
			icon.setScaleSize((size / 3) / 80);
			icon.measure(0, 0);
			icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Overrides whatever super measured, so the view is always a size-by-size square,
			// truncated to whole pixels.
			setMeasuredDimension((int) size, (int) size);
		}
		catch(Exception e)
		{

		}
	}

	private void drawButton(Canvas canvas)
	{
		try
		{
			if(null != canvas && null != paint)
			{
				paint.setColor(fillColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(fillAlpha);
				
				canvas.drawCircle(size / 2, size / 2, size / 2, paint);
				
				// reset drops the fill alpha before the outline, but it also clears anti-aliasing,
				// which is then set again.
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(strokeColor);
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(Paint.Style.STROKE);
				
				// The radius shrinks by half the stroke width so the outline stays inside the
				// view's bounds.
				canvas.drawCircle(size / 2, size / 2, size / 2 - strokeWidth / 2, paint);
			}
		}
		catch(Exception e)
		{

		}
	}
	
	private void drawIcon(Canvas canvas)
	{
		try
		{
			if(null != canvas)
			{
				if(null != icon)
				{
					// Translates with no save/restore, which works because drawIcon is the last
					// draw in onDraw's undocked branch.
					canvas.translate((size - icon.getWidth()) / 2, (size - icon.getHeight()) / 2);
					
					icon.draw(canvas);
				}
			}
		}
		catch(Exception e)
		{

		}
	}

	private void drawDocked(Canvas canvas)
	{
		try
		{
			if(null != canvas && null != rect && null != paint)
			{
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(dockColor);
				paint.setStyle(Paint.Style.FILL);
				
				if(1 == dockSide)
				{
					rect.set(size - dockThickness, 0, size, size);// right.
				}
				else if(2 == dockSide)
				{
					rect.set(0, size - dockThickness, size, size); // bottom.
				}
				else if(3 == dockSide)
				{
					rect.set(0, 0, dockThickness, size); // left.
				}
				else if(4 == dockSide)
				{
					rect.set(0, 0, size, dockThickness); // top.
				}

				// A corner radius of half the thickness gives the bar fully rounded ends.
				canvas.drawRoundRect(rect, dockThickness / 2, dockThickness / 2, paint);
			}
		}
		catch(Exception e)
		{

		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(0 == dockSide)
			{
				drawButton(canvas);
				drawIcon(canvas);
			}
			else
			{
				drawDocked(canvas);
			}
		}
		catch(Exception e)
		{

		}
	}
}
