/*
 * Draws a 200 dp round timer that shows elapsed time as HH:mm:ss.SSS and, when a maximum time is
 * set, a ring that shrinks from the top as time runs out. start launches a background task that
 * recomputes _currenttime from the wall clock every 50 ms and posts a redraw. stop halts that task
 * but keeps the elapsed time, so a later start resumes from there; rest halts it and zeros the
 * time. The time fields are volatile because the background task writes them and onDraw reads them
 * on the UI thread.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LAudioRecorderTimerIcon extends View {
    public LAudioRecorderTimerIcon(Context context){
        super(context);
        init();
    }

    private Paint _paint = null;
    private RectF _rectf = null;
    private TextPaint _textpaint = null;
    private StringBuilder _sb = null;

    private float _density = 1;
    private float _textsize = 0;
    private float _textbaseline = 0;
    private float _textheight = 0;

    private float _borderwidth = 0;
    private float _spacewidth = 0;
    private float _progressborderwidth = 0;

    private int _textcolor = 0;
    private int _bordercolor = 0;
    private int _backgroundcolor = 0;
    private int _progresscolor = 0;

    private volatile long _starttime = 0;
    private volatile long _currenttime = 0;
    private long _maxtime = 0;
    private void init(){
        try{
            _density = FrameworkManager.getInstance().getDensity();
            _borderwidth = 4 * _density;
            _spacewidth = 10 * _density;
            _progressborderwidth = 4 * _density;
            _textsize = UIManager.getInstance().FontSize18 * _density;
            _textcolor = Color.parseColor("#333333");
            _bordercolor = Color.rgb(197, 197, 255);
            _backgroundcolor = Color.rgb(244, 245, 247);
            _progresscolor = Color.GREEN;
            _paint = new Paint();
            if(_paint != null){
                _paint.setAntiAlias(true);
            }
            _textpaint = new TextPaint();
            if(_textpaint != null){
                _textpaint.setAntiAlias(true);
            }
            _rectf = new RectF();
            _sb = new StringBuilder();
            measureText();
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Caches the text height and a baseline offset. Adding _textbaseline to the centre y centres
     * the glyphs vertically, because (bottom - top) / 2 - bottom moves from the middle of the text
     * box to its baseline.
     */
    private void measureText(){
        try{
            if(_textpaint != null){
                _textpaint.setTextSize(_textsize);
                Paint.FontMetrics metrics = _textpaint.getFontMetrics();
                if(metrics != null){
                    _textheight = (float)Math.ceil(metrics.descent - metrics.ascent);
                    _textbaseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * These getters split a millisecond count into units, each subtracting the larger units first;
     * a time of zero or less gives 0. Example: 3,723,456 ms gives 0 days, 1 hour, 2 minutes, 3
     * seconds and 456 ms.
     */
    private long getDay(long time){
        if(0 < time){
            return time / (1000 * 60 * 60 * 24);
        }
        return 0;
    }

    private long getHour(long time){
        if(0 < time){
            // Whole days are removed here, and onDraw never shows days, so after 24 hours the hour
            // shown goes back to 00.
            return (time - getDay(time) * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        }
        return 0;
    }

    private long getMinute(long time){
        if(0 < time){
            return (time - getDay(time) * 1000 * 60 * 60 * 24 - getHour(time) * 1000 * 60 * 60) / (1000 * 60);
        }
        return 0;
    }

    private long getSecond(long time){
        if(0 < time){
            return (time - getDay(time) * 1000 * 60 * 60 * 24 - getHour(time) * 1000 * 60 * 60 - getMinute(time) * 1000 * 60) / 1000;
        }
        return 0;
    }

    private long getMilliSecond(long time){
        if(0 < time){
            return time - getDay(time) * 1000 * 60 * 60 * 24 - getHour(time) * 1000 * 60 * 60 - getMinute(time) * 1000 * 60 - getSecond(time) * 1000;
        }
        return 0;
    }

    private volatile boolean _working = false;
    /**
     * Tags each background loop. start increments it, so a loop from an earlier start exits even
     * if _working was set true again before that loop checked it.
     */
    private volatile int _generation = 0;
    public synchronized void start(){
        if(_working) return;
        _working = true;
        // Resumes from the time built up so far; after rest this is zero, so the run starts fresh.
        _starttime = _currenttime;
        final int generation = ++_generation;
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try{
                    // Elapsed time is measured from this loop's own start and added to _starttime,
                    // so stopped intervals are not counted; with _starttime 5000 and 1200 ms since
                    // the loop began, the value is 6200.
                    long startTime = System.currentTimeMillis();
                    while(_working && generation == _generation){
                        _currenttime = _starttime + (System.currentTimeMillis() - startTime);
                        // With a positive max the value is clamped, but the loop keeps running
                        // until stop or rest.
                        if(0 < _maxtime){
                            if(_currenttime >= _maxtime){
                                _currenttime = _maxtime;
                            }
                        }
                        postInvalidate();
                        Thread.sleep(50);
                    }
                }
                catch(Exception e){
                }
                finally{
                    // Only the current loop records its final time, so a superseded loop cannot
                    // overwrite the newer run's start.
                    if(generation == _generation){
                        _starttime = _currenttime;
                    }
                }
            }
        });
    }

    /**
     * Stops the loop, then on a background task waits 100 ms, twice the loop's sleep. This gives
     * the running loop time to exit and write _starttime before both values are zeroed. The redraw
     * in finally happens even if the sleep is interrupted.
     */
    public synchronized void rest(){
        _working = false;
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(100);
                    _currenttime = 0;
                    _starttime = 0;
                }
                catch(Exception e){
                }
                finally{
                    postInvalidate();
                }
            }
        });
    }

    /**
     * Only clears the flag. The loop notices within one 50 ms pass and leaves _currenttime as it
     * is, so the display freezes at the elapsed time.
     */
    public void stop(){
        _working = false;
    }

    /**
     * A value of zero or less hides the ring and turns off clamping.
     */
    public void setMaxTime(long maxtime){
        _maxtime = maxtime;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always 200 dp square, whatever the parent's constraints.
        setMeasuredDimension((int)(_density * 200), (int)(_density * 200));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(canvas != null){
            try{
                if(_paint != null){
                    // Layers are drawn in order: background disc, 4 dp border ring, white inner
                    // disc inset by 10 dp, progress ring, then the text.
                    _paint.setColor(_backgroundcolor);
                    _paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, _paint);
                }

                if(_paint != null){
                    _paint.setStrokeWidth(_borderwidth);
                    _paint.setColor(_bordercolor);
                    _paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - _borderwidth / 2, _paint);
                }

                if(_paint != null){
                    _paint.setColor(Color.WHITE);
                    _paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - _spacewidth, _paint);
                }

                // remaining-time arc
                if(0 < _maxtime){
                    if(_paint != null){

                        _paint.setStrokeWidth(_progressborderwidth);
                        _paint.setColor(_progresscolor);
                        _paint.setStyle(Paint.Style.STROKE);
                        // The ring's rectangle is inset by half the stroke, so the ring lies over
                        // the outer border.
                        _rectf.set(_progressborderwidth / 2, _progressborderwidth / 2, getWidth() - _progressborderwidth / 2, getHeight() - _progressborderwidth / 2);
                        // The sweep starts at the top (270 degrees) and covers the remaining
                        // fraction clockwise, in long arithmetic. With a max of 60000 ms and 15000
                        // elapsed, 45000*360/60000 gives 270 degrees; once the time is clamped at
                        // the max, the sweep is 0.
                        canvas.drawArc(_rectf, 270, ((_maxtime - _currenttime) * 360 / _maxtime), false, _paint);
                    }
                }

                // elapsed time as HH:mm:ss.SSS
                if(_textpaint != null){
                    if(_sb != null){
                        // The builder is reused each frame. Each unit is zero-padded to two
                        // digits, or three for milliseconds, so 3,723,456 ms is drawn as
                        // 01:02:03.456.
                        _sb.delete(0, _sb.length());
                        long hour = getHour(_currenttime);
                        if(0 < hour){
                            _sb.append((hour < 10) ? "0" + hour : String.valueOf(hour));
                        }
                        else{
                            _sb.append("00");
                        }
                        long minute = getMinute(_currenttime);
                        if(0 < minute){
                            if(_sb.length() > 0){
                                _sb.append(":");
                            }
                            _sb.append((minute < 10) ? "0" + minute : String.valueOf(minute));
                        }
                        else{
                            if(_sb.length() > 0){
                                _sb.append(":");
                            }
                            _sb.append("00");
                        }
                        long second = getSecond(_currenttime);
                        if(0 < second){
                            if(_sb.length() > 0){
                                _sb.append(":");
                            }
                            _sb.append((second < 10) ? "0" + second : String.valueOf(second));
                        }
                        else{
                            if(_sb.length() > 0){
                                _sb.append(":");
                            }
                            _sb.append("00");
                        }
                        long milliSecond = getMilliSecond(_currenttime);
                        if(0 < milliSecond){
                            if(_sb.length() > 0){
                                _sb.append(".");
                            }
                            _sb.append((milliSecond < 10) ? "00" + milliSecond : ((milliSecond >= 100) ? String.valueOf(milliSecond) : "0" + milliSecond));
                        }
                        else{
                            if(_sb.length() > 0){
                                _sb.append(".");
                            }
                            _sb.append("000");
                        }
                        _textpaint.setTextSize(_textsize);
                        _textpaint.setColor(_textcolor);
                        // Centred horizontally by half the measured text width, and vertically by
                        // the cached baseline offset.
                        canvas.drawText(_sb.toString(), getWidth() / 2 - _textpaint.measureText(_sb.toString()) / 2, getHeight() / 2 + _textbaseline, _textpaint);
                    }
                }
            }
            catch(Exception e){
            }
            finally{
            }
        }
    }
}
