/*
 * Draws one horizontal separator as a filled rounded bar whose ends are half circles, sized
 * exactly by its own width and height in pixels. It defaults to 40 dp by 0.8 dp in light gray
 * until the setters override these values.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LButtonsPopItemLineView extends View {

	private Paint _paint = null;
	private RectF _rectf = null;
	
	private float _density = 1;
	private float _height = 0;
	private float _width = 0;
	private int _color = 0;
	
	public LButtonsPopItemLineView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		try{
			_density = FrameworkManager.getInstance().getDensity();
			// At density 1 this is 0.8 px, which onMeasure truncates to a zero height.
			_height = (0.8f) * _density;
			_width = 40f * _density;
			_color = Color.parseColor("#DADADA");
			
			_paint = new Paint();
			if (null != _paint){
				_paint.setAntiAlias(true);
			}
			_rectf = new RectF();
		}
		catch(Exception e){
		}
		finally{
		}
	}
	
	public void setWidthPx(float width){
		_width = width;
	}
	
	public void setHeightPx(float height){
		_height = height;
	}
	
	public void setColor(int color){
		_color = color;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure spec is overridden, and the fractional pixel sizes are truncated,
		// so the bar's size comes only from the setters or the defaults.
		setMeasuredDimension((int)_width, (int)_height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			if (null != canvas){
				if (null != _paint && null != _rectf){
					_paint.setColor(_color);
					_paint.setStyle(Paint.Style.FILL);
					_rectf.set(0, 0, getWidth(), getHeight());
					// A corner radius of half the height turns both ends into semicircles.
					canvas.drawRoundRect(_rectf, getHeight() / 2, getHeight() / 2, _paint);
				}
			}
		}
		catch(Exception e){
		}
		finally{
		}
	}
}
