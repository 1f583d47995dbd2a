package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * Round "finish" button of the audio recorder, drawn with a check mark. 80 dp times the scale. The
 * first click locks it and reports; later clicks are ignored until the owner calls setLock(false).
 */
public class LAudioRecorderFinishIcon extends View implements View.OnClickListener {
    public LAudioRecorderFinishIcon(Context context){
        super(context);
        init();
    }

    private Paint _paint = null;
    private Path _path = null;

    private float _density = 1;
    private float _scale = 1;
    private float _width = 0;
    private float _borderwidth = 0;
    private float _linewidth = 0;

    private int _color = 0;
    private int _bordercolor = 0;
    private boolean _lock = false;

    private ILAudioFinishViewListener _listener = null;

    private void init(){
        try{
            _density = FrameworkManager.getInstance().getDensity();
            _width = 80 * _density;
            _borderwidth = 0.8f * _density;
            _linewidth = 4 * _density;
            _bordercolor = Color.rgb(197, 197, 255);
            _color = Color.rgb(197, 197, 255);
            _paint = new Paint();
            _paint.setAntiAlias(true);
            _paint.setStrokeCap(Paint.Cap.ROUND);
            _paint.setStrokeJoin(Paint.Join.ROUND);
            _path = new Path();
            setOnClickListener(this);
        }
        catch(Exception e){
        }
    }

    public void setScaleSize(float scale){
        _scale = scale;
    }

    public void setLock(boolean lock){
        _lock = lock;
    }

    public void setListener(ILAudioFinishViewListener listener){
        _listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int)(_width * _scale);
        if(getVisibility() == View.GONE){
            setMeasuredDimension(0, 0);
        }
        else{
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(canvas == null || _paint == null){
            return;
        }
        try{
            float w = getWidth();
            float h = getHeight();
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setStrokeWidth(_borderwidth * _scale);
            _paint.setColor(_bordercolor);
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - _borderwidth * _scale / 2, _paint);

            _paint.setStrokeWidth(_linewidth * _scale);
            _paint.setColor(_color);
            _path.reset();
            _path.moveTo(w * 0.3f, h * 0.52f);
            _path.lineTo(w * 0.45f, h * 0.66f);
            _path.lineTo(w * 0.72f, h * 0.37f);
            canvas.drawPath(_path, _paint);
        }
        catch(Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        if(_lock) return;
        _lock = true;
        if(_listener != null){
            _listener.onLAudioFinishViewClick(this);
        }
    }

    public interface ILAudioFinishViewListener{
        public void onLAudioFinishViewClick(View view);
    }
}
