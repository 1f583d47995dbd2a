/*
 * Draws a magnifying-glass outline: a stroked ring in the top-left part of a square view, and a
 * thicker handle running from the view's bottom-right corner toward the ring's centre. Sizes are
 * pixels derived from a density read once at construction, and onDraw clips the lens area out
 * before drawing the handle.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LSearchIcon extends View{
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final Path path = new Path();
	
	private float density     = 1;
	private float scaleSize    = 1;
	private float strokeWidth = 0;
	private int color      = 0;
	private float iconSize  = 0;
	
	public LSearchIcon(Context context) {
		super(context);
		initDefaults();
	}
	
	private void initDefaults(){
		try {
			density = FrameworkManager.getInstance().getDensity();
			iconSize = density * 80;
			strokeWidth = density * 0.8f;
			color = Color.WHITE;
		} catch (Exception e) {
		}
	}
	
	public void setScaleSize(float val){
		scaleSize = val;
	}
	
	public void setColor(int val){
		color = val;
	}
	
	public void setStrokeWidth(float val){
		strokeWidth = val * density; 
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int size = (int) (iconSize * scaleSize);
			// A GONE view reports 0 by 0 instead of its icon size.
			if(getVisibility() == View.GONE){
				setMeasuredDimension(0, 0);
			}
			else{
				setMeasuredDimension(size, size);
			}
		} catch (Exception e) {
		}
	}
	
	protected void onDraw(Canvas canvas) {
		try {
			if (canvas == null || paint == null) return;
			
			// The lens square is 6 density-scaled units smaller than the view; with density 2 and
			// scale 1 it is 160 - 12 = 148 px, and the ring is inset by half the 1.6 px stroke.
			float size = iconSize * scaleSize - 6 * scaleSize * density;
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			
			if(bounds != null){
			    bounds.set(strokeWidth / 2, 
			    				strokeWidth / 2, 
			    				size - strokeWidth / 2, 
			    				size - strokeWidth / 2);
			    canvas.drawOval(bounds, paint);
			}
            
		    // save and restore confine the clip to the handle drawing.
		    canvas.save();
		    if(path != null){
			    // keep the handle from being drawn inside the lens
			    path.addCircle(size / 2, size / 2, size / 2, Path.Direction.CCW);
			    // clipOutPath is used from API 28 on, while older versions remove the circle with
			    // the XOR region op.
			    if(Build.VERSION_CODES.P <= android.os.Build.VERSION.SDK_INT){
			    	canvas.clipOutPath(path);
			    }
			    else{
			    	canvas.clipPath(path, Region.Op.XOR);
			    }
			    path.reset();
			    path.moveTo(iconSize * scaleSize, iconSize * scaleSize);
			    path.lineTo(size / 2, size / 2);
			    paint.setStrokeWidth(strokeWidth * 2);
			    canvas.drawPath(path, paint);
		    }
		    canvas.restore();
		} catch (Exception e) {
		}
	}
}
