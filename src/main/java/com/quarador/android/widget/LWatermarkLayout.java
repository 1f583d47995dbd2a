/*
 * Draws a tiled, rotated watermark of a text line and a timestamp behind the layout's children,
 * since a ViewGroup draws its children after onDraw. init reads the enable flag, size, color and
 * text from FrameworkManager, falling back to the user flag from Global when no text is set.
 * initPaint then measures the line height, baseline offset and widths that onDraw uses to space
 * the grid. Setters that change the text or size remeasure; color and alpha are applied at each
 * draw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LWatermarkLayout extends LinearLayout{
    private TextPaint               _textpaint  = null ;//新建画笔默认为空
    private boolean                 _enable	    = true ;
    private float                   _density    = 1 ;
    private float                   _textsize   = 0 ;
    private int                     _textcolor  = 0 ;//画笔的颜色  
    private float               	_textbaseline = 0; //基线距离   
    private float                	_textwidth  = 0; //绘制文字宽   
    private float               	_timetextwidth = 0; //时间宽   
    private float                	_textheight = 0; //绘制文字高   
    private float                   _rowspace   = 0 ;//文字间的横行间间距    
    private float                   _colspace   = 0 ;//文字间的列间间距 
    private int                     _rotate     = 45 ;//绘制时文字的旋转角度
    private int                     _alpha      = 30 ;//绘制文字的alpha
    private String                  _text       = null ;
    private String                  _timetext   = null ; 
	
	public LWatermarkLayout(Context context) {
		super(context);
		init() ;
		initPaint() ;
	}

	private void init() {
		try{
			_enable = FrameworkManager.getInstance().isWaterMarkEnable() ;
			// A LinearLayout skips onDraw while willNotDraw is set; setWaterMarkEnable keeps it in step.
			this.setWillNotDraw(!_enable);
			_density = FrameworkManager.getInstance().getDensity() ;
			// Both spacings are in dp: _rowspace is the horizontal gap between columns and
			// _colspace the vertical gap between rows.
			_rowspace   = 45  * _density ;
	        _colspace   = 90  * _density ;
	        if(!TextUtils.isEmpty(FrameworkManager.getInstance().getWaterMarkText()))
	        	_text = FrameworkManager.getInstance().getWaterMarkText() ;
	        else
	        	_text = Global.getInstance().getUserflag() ;
		        
		    // Formatted once, so every draw shows the construction time.
		    _timetext   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) ;
	        _textsize   = FrameworkManager.getInstance().getWaterMarkTextSize() * _density  ;
	        _textcolor  = FrameworkManager.getInstance().getWaterMarkTextColor() ;
	        _textpaint = new TextPaint();
	        if(_textpaint != null){
		        _textpaint.setAntiAlias(true);	
	        }
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	private void initPaint() {
		try{
			if(_textpaint != null){
				_textpaint.setTextSize(_textsize); 
		        // 计算文字高度
		        Paint.FontMetrics fm = _textpaint.getFontMetrics();
		        if(fm != null){
		        	// Offset from a line's vertical center to its baseline; with top -20 and
		        	// bottom 5 it is 12.5 - 5 = 7.5.
		        	_textbaseline = (fm.bottom - fm.top)/2 - fm.bottom ;
		        	_textheight = (float) Math.ceil(fm.descent - fm.ascent);	
		        }
		        // Widths stay 0 for empty text, which would make columns step only by _rowspace.
		        if(!TextUtils.isEmpty(_text))
		        	_textwidth = _textpaint.measureText(_text);  
		        if(!TextUtils.isEmpty(_timetext))
		        	_timetextwidth = _textpaint.measureText(_timetext);
			}
		}
		catch (Exception e){
		}
		finally{ 
		}
	}
	  
	public void setWaterMarkEnable(boolean enable) {
		_enable = enable ; 
		// Keeps willNotDraw in step so onDraw is skipped entirely while disabled.
		this.setWillNotDraw(!enable);
	}
	
	public void setWaterMarkText(String text){
		_text = text ;
		initPaint();
	}
	
	public void setWaterMarkTextColor(int color){
		_textcolor = color ;
	}
	
	/**
	 * Unlike init, the size given here is used as raw pixels, not scaled by density.
	 */
	public void setWaterMarkTextSize(float size){
		_textsize = size ;
		initPaint();
	}
	
	/**
	 * Takes an int, so it overloads rather than overrides View.setAlpha(float); it sets only the
	 * paint alpha (0–255) and leaves the view's own alpha unchanged.
	 */
	public void setAlpha(int alpha){
		_alpha = alpha ;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			if(_enable && !TextUtils.isEmpty(_text) && _textpaint != null){ 
	            int cavas       =  Math.max(this.getWidth(), this.getHeight());  
	            // For a 1080×1920 view, cavas is 1920 and sqrt(960² + 960²) ≈ 1357, giving 2714,
	            // which is enough to cover the view after rotation.
	            int canvasLenght =(int)Math.sqrt(cavas/2*cavas/2 + cavas/2*cavas/2)*2; // 画布对角线＞Math.sqrt(2)*原画布长度
	  
	            // For 1080 wide this is -540; shifting the grid up and left fills the corners that
	            // the rotation uncovers.
	            int marginLeft  = -Math.min(this.getWidth(), this.getHeight())/2;  
	            
				_textpaint.setColor(_textcolor); 
				_textpaint.setTextSize(_textsize);  
				_textpaint.setAlpha(_alpha); 
				
				canvas.save();
				canvas.rotate(_rotate, this.getWidth() / 2, this.getHeight() / 2);
				canvas.translate(marginLeft, marginLeft);   
	 
				float textStartX = 0;   
				float timetextstartx = 0 ; 
				// 按列绘制，每列从上到下绘制文字和时间，直到超出画布对角线长度
	            while(true){
	            	// 每列的第一行
	            	canvas.drawText(_text, textStartX , _textheight / 2 + 0 + _textbaseline , _textpaint);
	            	canvas.drawText(_timetext, timetextstartx , _colspace / 2 + 0 + _textheight / 2 + _textbaseline , _textpaint);
	            	// Rows step by the text height plus _colspace, and each timestamp sits
	            	// _colspace / 2 below its text.
	            	float positionY = 0 ;
	            	while(true){
	            		positionY += _textheight + _colspace ;
	            		if(positionY > canvasLenght)
	            			break ;
	            		canvas.drawText(_text, textStartX , _textbaseline + positionY , _textpaint);
	            		canvas.drawText(_timetext, timetextstartx , _colspace / 2 + positionY + _textheight / 2 + _textbaseline , _textpaint);
	            	}
	                textStartX += _textwidth + _rowspace ; 
	                timetextstartx += _timetextwidth + _rowspace ; 
	                // Columns step by text width plus _rowspace until the start passes the
	                // diagonal length; the canvas is restored only on this exit.
	                if(textStartX > canvasLenght)
	                {
	                   canvas.restore(); 
	                   break ;
	                }
	            }  
			}
			super.onDraw(canvas);
		}
		catch (Exception e){
		}
		finally{
		}
	}
}
