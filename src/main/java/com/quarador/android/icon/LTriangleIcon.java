/*
 * Draws an equilateral triangle with rounded corners, filled then outlined, and rotated about the
 * view centre. onMeasure fixes a square size and must run before the path is built, since the path
 * reads the measured dimensions; later changes to size, scale or fillet radius reach the drawing
 * only after another measure. If getDensity throws at construction, paint and path stay null and
 * nothing is drawn.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LTriangleIcon extends View{

	private Paint paint = null;
	private Path path   = null;
	
	private float filletRadius = 0;
	private float rotation     = 0;
	private float density      = 1;
	private float size         = 0;
	private float scaleSize    = 1;
	private float strokeWidth  = 0;
	private int fillColor    = 0;
	private int borderColor  = 0;
	
	public LTriangleIcon(Context context) {
		super(context);
		initDefaults();
	}
	
	private void initDefaults(){
		try {
			density = FrameworkManager.getInstance().getDensity();			 
			size = density * 80;
			strokeWidth = density * 2;
			fillColor = Color.parseColor("#2296E7");
			borderColor = Color.parseColor("#2296E7");
			paint = new Paint();
			if(paint != null){
				paint.setAntiAlias(true);
			}
			path = new Path();
			filletRadius = density * 2;
		} catch (Exception e) {
		}
	}
	
	private void buildTrianglePath(){
		try {
			int measuredHeight = getMeasuredHeight();
			int measuredWidth = getMeasuredWidth();
			// Half the measured side; with density 2 and scale 1 the view is 160 px, so size is 80
			// and the centre is (80, 80).
			int size = Math.min(measuredHeight, measuredWidth) / 2;
	        if(path == null) return;
	        path.reset();
	        float centerX = getMeasuredWidth() / 2;
	        float centerY = getMeasuredHeight() / 2;
	        // The apex corner circle is centred 2r below the top edge: with r = 4, topY = 80 - 80
	        // + 8 = 8.
	        float topY = centerY - size + filletRadius * 2;
			// The start is the point at 210 degrees on that corner circle, so the arc sweeps 120
			// degrees clockwise to 330 over the apex.
			float x = (float) (centerX - Math.pow(3, 0.5) / 2 * filletRadius);
			float y = topY - filletRadius / 2;
			path.moveTo(x, y);
			RectF cornerRect = new RectF();
			cornerRect.left = centerX - filletRadius;
			cornerRect.top = topY - filletRadius;
			cornerRect.right = cornerRect.left + filletRadius * 2;
			cornerRect.bottom = cornerRect.top + filletRadius * 2;
			path.arcTo(cornerRect, 210, 120);
			// the other two corners are the top corner rotated around the centre
			double radian = Math.toRadians(240);
			// With dx zero this reduces to x2 = centerX + dy·sin and y2 = centerY + dy·cos, where
			// dy = topY - centerY; at 240 degrees, dy = -72 gives (142.35, 116), the lower-right
			// corner.
			float x2 = (float) ((centerX - centerX) * Math.cos(radian) + (topY - centerY) * Math.sin(radian) + centerX);
			float y2 = (float) (-(centerX - centerX) * Math.sin(radian) + (topY - centerY) * Math.cos(radian) + centerY);
			cornerRect.left = x2 - filletRadius;
			cornerRect.top = y2 - filletRadius;
			cornerRect.right = x2 + filletRadius;
			cornerRect.bottom = y2 + filletRadius;
			path.arcTo(cornerRect, 210 + 120, 120);
			// At 120 degrees this gives (17.65, 116), the lower-left corner; each arcTo joins the
			// previous arc's end with a straight side.
			radian = Math.toRadians(120);
			x2 = (float) ((centerX - centerX) * Math.cos(radian) + (topY - centerY) * Math.sin(radian) + centerX);
			y2 = (float) (-(centerX - centerX) * Math.sin(radian) + (topY - centerY) * Math.cos(radian) + centerY);
			cornerRect.left = x2 - filletRadius;
			cornerRect.top = y2 - filletRadius;
			cornerRect.right = x2 + filletRadius;
			cornerRect.bottom = y2 + filletRadius;
			path.arcTo(cornerRect, 450, 120);
			path.close();
		}catch (Exception e){
		}
	}
	
	@Override
	public void setBackgroundColor(int val){
		fillColor = val;
	}
	
	public void setBorderColor(int val){
		borderColor = val;
	}
	
	public void setScaleSize(float val){
		scaleSize = val;
	}
	
	public void setFilletRadius(float val){
		filletRadius = val * density;
	}
	
	public void setRotate(float val){
		rotation = val;
	}
	
	public void setStrokeWidth(float val){
		strokeWidth = density * val; 
	}
	
	public void setSize(float val){
		size = val * density;
	}
	
	public float getSize(){
		return size;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int shapeSize = (int) (size * scaleSize);
			setMeasuredDimension(shapeSize, shapeSize);
			buildTrianglePath();
		} catch (Exception e) {
		}
	}
	
	protected void onDraw(Canvas canvas) {
		if(canvas == null) return;
		try {
			canvas.rotate(rotation, getWidth()/2, getHeight()/2);
            if(paint != null && path != null){
	            paint.setStyle(Paint.Style.FILL);
	            paint.setColor(fillColor);
	            canvas.drawPath(path, paint);
	            
	            paint.setStyle(Paint.Style.STROKE);
	            paint.setStrokeWidth(strokeWidth);
	            paint.setColor(borderColor);
	            canvas.drawPath(path, paint);
            }
		} catch (Exception e) {
		}
	}
	
}
