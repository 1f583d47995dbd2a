/*
 * Draws a round record button whose look follows _status: status 0 shows a microphone inside a
 * circular border, and any other value shows two pause bars. All sizes are scaled by density at
 * construction and multiplied by _scale when measuring and drawing. A click does not change the
 * status itself. It reports the current status to the listener once and then locks, and later
 * clicks are ignored until setLock(false) is called.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LAudioRecorderStartIcon extends View implements View.OnClickListener {
    public LAudioRecorderStartIcon(Context context){
        super(context);
        init();
    }

    private Paint _paint = null;
    private RectF _rectf = null;

    private float _density = 1;
    private float _scale = 1;
    private float _width = 0;
    private float _borderwidth = 0;
    private float _rectwidth = 0;
    private float _spacesize = 0;
    private float _linewidth = 0;
    private float _roundsize = 0;

    private int _color = 0;
    private int _bordercolor = 0;
    private int _status = 0;
    private boolean _lock = false;
    private void init(){
        try{
            // Base sizes in pixels: at density 2 the button is 160 px, the capsule is 24 px wide
            // and the strokes are 6 px.
            _density = FrameworkManager.getInstance().getDensity();
            _width = 80 * _density;
            _borderwidth = 0.8f * _density;
            _rectwidth = 12 * _density;
            _spacesize = 3 * _density;
            _linewidth = 3 * _density;
            _roundsize = 2 * _density;
            _bordercolor = Color.rgb(197, 197, 255);
            _color = Color.rgb(197, 197, 255);
            _paint = new Paint();
            if(_paint != null){
                _paint.setAntiAlias(true);
            }
            _rectf = new RectF();

            setOnClickListener(this);
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Only stores the value; nothing is invalidated or re-laid out here, so it takes effect at the
     * next measure and draw.
     */
    public void setScaleSize(float scale){
        _scale = scale;
    }

    /**
     * Uses postInvalidate, so it can be called from any thread.
     */
    public void setStatus(int status){
        _status = status;
        postInvalidate();
    }

    public void setLock(boolean lock){
        _lock = lock;
    }

    private ILAudioIconListener _listener = null;
    public void setListener(ILAudioIconListener listener){
        _listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A square of _width times _scale; for example, 80 dp at density 2 and scale 1.5 gives
            // 240 px. A GONE view takes no space.
            int size = (int)(_width * _scale);
            if(getVisibility() == View.GONE){
                setMeasuredDimension(0, 0);
            }
            else{
                setMeasuredDimension(size, size);
            }
        }
        catch (Exception e) {
        }
        finally {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Upward shift applied to the microphone cradle arc and to the top of its stem.
        final float addsize = 3 * _density * _scale;
        if(canvas != null){
            try{
                if(_paint != null){
                    _paint.setStyle(Paint.Style.STROKE);
                    _paint.setStrokeWidth(_borderwidth * _scale);
                    _paint.setColor(_bordercolor);
                    if(_paint != null){
                        // The radius is half the smaller side minus half the stroke width, so the
                        // whole border stroke stays inside the view; for 160 px and a 1.6 px
                        // stroke the radius is 79.2.
                        float size = Math.min(getWidth() / 2, getHeight() / 2);
                        canvas.drawCircle(getWidth() / 2, getHeight() / 2, size - _borderwidth * _scale / 2, _paint);
                    }

                    if(_status == 0){
                        // microphone icon
                        if(_rectf != null){
                            _paint.setStyle(Paint.Style.FILL);
                            _paint.setColor(_color);
                            // Capsule body, _rectwidth*_scale wide and centred, running from a
                            // quarter of the height down to the middle plus a twelfth of the
                            // width. A corner radius of half its width gives it round ends. For
                            // 160 px with a 24 px capsule: x 68 to 92, y 40 to 93.
                            _rectf.set(getWidth() / 2 - _rectwidth * _scale / 2, getHeight() / 4, getWidth() / 2 + _rectwidth * _scale / 2, getHeight() / 2 + getWidth() / 12);
                            canvas.drawRoundRect(_rectf, _rectwidth * _scale / 2, _rectwidth * _scale / 2, _paint);

                            _paint.setStyle(Paint.Style.STROKE);
                            _paint.setStrokeWidth(_linewidth * _scale);
                            _paint.setColor(_color);
                            // Cradle: the lower part of a circle over the middle third, starting
                            // at 30 degrees and sweeping 120 degrees clockwise to 150, lifted by
                            // addsize.
                            _rectf.set(getWidth() / 6 * 2, getHeight() / 6 * 2 - addsize, getWidth() / 6 * 4, getHeight() / 6 * 4 - addsize);
                            canvas.drawArc(_rectf, 30, 120, false, _paint);
                        }
                        _paint.setStyle(Paint.Style.STROKE);
                        _paint.setStrokeWidth(_linewidth * _scale);
                        _paint.setColor(_color);
                        // The stem runs from just under the cradle down by a further twelfth of
                        // the height.
                        canvas.drawLine(getWidth() / 2, (getHeight() / 2 + getHeight() / 6) - addsize, getWidth() / 2, getHeight() / 2 + getHeight() / 6 + getHeight() / 12, _paint);
                    }
                    else{
                        // pause icon: two bars
                        if(_rectf != null){
                            _paint.setStyle(Paint.Style.FILL);
                            _paint.setColor(_color);
                            // Both bars span the middle third vertically. The first runs from w/3
                            // to w/2 and is moved left by _spacesize*_scale. The second translate,
                            // of twice that amount, moves the second bar (w/2 to 2w/3) right by
                            // the same amount, leaving a gap of 2*_spacesize*_scale between the
                            // bars. save and restore undo both translations.
                            _rectf.set(getWidth() / 3, getHeight() / 3, getWidth() / 2, getHeight() / 3 * 2);
                            canvas.save();
                            canvas.translate(0 - _spacesize * _scale, 0);
                            // _roundsize is not multiplied by _scale.
                            canvas.drawRoundRect(_rectf, _roundsize, _roundsize, _paint);

                            canvas.translate(_spacesize * 2 * _scale, 0);
                            _rectf.set(getWidth() / 2, getHeight() / 3, getWidth() / 3 * 2, getHeight() / 3 * 2);
                            canvas.drawRoundRect(_rectf, _roundsize, _roundsize, _paint);
                            canvas.restore();
                        }
                    }
                }
            }
            catch(Exception e){
            }
            finally{
            }
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // The lock is set before the listener is notified, so a quick second tap is ignored;
            // it stays set until setLock(false).
            if(_lock) return;
            _lock = true;
            if(_listener != null){
                _listener.onLAudioIconChanged(this, _status);
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    public interface ILAudioIconListener{
        public void onLAudioIconChanged(View sender, int status);
    }
}
