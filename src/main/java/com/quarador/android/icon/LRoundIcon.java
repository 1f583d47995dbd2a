/*
 * Draws a filled circle with a line of text centred in it, as a square view whose pixel sizes come
 * from a density read once at construction. setTextSize and setScaleSize recompute the font
 * metrics that onDraw uses to place the baseline, and its setup, measuring and drawing steps
 * swallow exceptions, leaving earlier field values in place on failure.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LRoundIcon extends View{

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	
	private float		density    = 1;
	private float 		scaleSize  = 1;
	private float 		iconSize   = 0;
	private int			color      = 0;
	private String		text       = null;
	private float		textSize   = 0;
	private int			textColor  = 0;
	private float 		textOffsetY = 0;
	private float 		textHeight  = 0;
	
	public LRoundIcon(Context context) {
		super(context);
		initDefaults();
		updateTextMetrics();
	}
	
	/**
	 * If getDensity throws, nothing below runs: density stays 1 and iconSize stays 0, so the view
	 * measures 0 by 0.
	 */
	private void initDefaults(){
		try {
			density = FrameworkManager.getInstance().getDensity();
			iconSize = density * 80;
			textSize = density * UIManager.getInstance().FontSize60;
			textColor = Color.WHITE;
			color = Color.RED;
		} catch (Exception e) {
		}
	}
	
	private void updateTextMetrics(){
		try {
			if(textPaint != null){
				textPaint.setTextSize(textSize * scaleSize);
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				if(fontMetrics != null){
					// As a worked example for the offset below, a top of -10 and a bottom of 3
					// give 13/2 - 3 = 3.5, so the baseline sits 3.5 px under the centre and the
					// top-to-bottom box is centred.
					textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
					// offset from the vertical centre to the baseline
					textOffsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void setText(String val){
		text = val;
	}
	
	public void setTextSize(float val){
		textSize = val * density;
		updateTextMetrics();
	}
	
	public void setTextColor(int val){
		textColor = val;
	}
	
	public void setColor(int val){
		color = val;
	}
	
	public void setScaleSize(float val){
		scaleSize = val;
		updateTextMetrics();
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The parent's constraints are ignored in favour of a square; with density 2 and scale
			// 1 this is 160 by 160.
			int size = (int)(iconSize * scaleSize);
			setMeasuredDimension(size, size);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas == null) return;
		try {
			// A colour of 0, which is fully transparent, draws no circle.
			if(color != 0 && paint != null){
				paint.setColor(color);
			    paint.setStyle(Paint.Style.FILL);
			    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
			}
			
			if(!TextUtils.isEmpty(text) && textPaint != null){
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize * scaleSize);
				float x = (getWidth() - textPaint.measureText(text)) / 2;
				float y = getHeight() / 2 + textOffsetY;
				canvas.drawText(text, x, y, textPaint);
			}
		} catch (Exception e) {
		}
	}
}
