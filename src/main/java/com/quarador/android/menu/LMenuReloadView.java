/*
 * Draws a centred failure screen: an image, a message line and an outlined button with a caption,
 * stacked as one block in the middle of the view. init converts fixed sizes to pixels using the
 * screen density and loads the image. initPaint then measures both strings once, so the two must
 * run in that order. onDraw and click compute the same block geometry, which lets a tap that lifts
 * inside the button rectangle call the listener's reload method.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;

public class LMenuReloadView extends View {
    private TextPaint _textpaint = null;

    private Paint _paint = null;

    private Rect _rect = null;

    private RectF _rectf = null;

    private Bitmap _icon = null;

    private float _density = 1.0f;

    private float _borderwidth = 0.0f;

    private float _textspace = 0.0f;

    /**
     * Gap placed between the message row and the button.
     */
    private float _bottonspace = 0.0f;

    private float _buttonpaddingv = 0.0f;

    private float _buttonpaddingh = 0.0f;

    private float _buttonround = 0.0f;

    private float _iconwidth = 0.0f;

    private float _iconheight = 0.0f;

    private float _textsize = 0.0f;

    private float _textwidth = 0.0f;

    private float _textheight = 0.0f;

    private float _textbaseline = 0.0f;

    private int _textcolor = 0;

    private String _text = "数据加载失败";

    private float _buttontextsize = 0.0f;

    private float _buttontextwidth = 0.0f;

    private float _buttontextheight = 0.0f;

    private float _buttontextbaseline = 0.0f;

    private int _buttoncolor = 0;

    private String _buttontext = "重新加载";

    private float _downx = 0.0f;

    private float _downy = 0.0f;

    public interface ILMenuReloadViewListener {
        void onLMenuReloadViewReload(View view);
    }

    private ILMenuReloadViewListener _listener = null;

    public LMenuReloadView(Context context) {
        super(context);
        init();
        initPaint();
    }

    private void init() {
        try {
            this._density = FrameworkManager.getInstance().getDensity();

            this._borderwidth = _density * 0.2f;

            this._textspace = _density * 10;

            this._bottonspace = _density * 30;

            // The image box is 0.4 of 456 by 336, which is 182.4 by 134.4 at density 1, scaled by
            // density.
            this._iconwidth = _density * (456 * 0.4f);

            this._iconheight = _density * (336 * 0.4f);

            this._buttonpaddingv = _density * 5;

            this._buttonpaddingh = _density * 20;

            this._buttonround = _density * 2;

            this._textsize = UIManager.getInstance().FontSize14 * _density;

            this._textcolor = Color.parseColor("#333333");

            this._buttontextsize = UIManager.getInstance().FontSize16 * _density;

            this._buttoncolor = Color.parseColor("#2296E7");

            this._textpaint = new TextPaint();

            if (_textpaint != null) {
                _textpaint.setAntiAlias(true);
            }

            this._paint = new Paint();

            if (_paint != null) {
                _paint.setAntiAlias(true);
            }

            this._rect = new Rect();

            this._rectf = new RectF();

            // If decodeResource returns null, onDraw skips the image but still keeps its space in
            // the layout.
            this._icon = BitmapFactory.decodeResource(getResources(), Global.getInstance().getNothingResId());
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Must run after init, which sets the text sizes. Each string is measured at its own size, and
     * the paint is left at the message size.
     */
    private void initPaint() {
        try {
            if (this._textpaint != null) {
                _textpaint.setTextSize(_buttontextsize);
                _buttontextwidth = _textpaint.measureText(_buttontext);

                Paint.FontMetrics fontmetrics = _textpaint.getFontMetrics();

                if (fontmetrics != null) {
                    _buttontextheight = (float) Math.ceil(fontmetrics.descent - fontmetrics.ascent);
                    // Baseline offset that centres the caption on a given y. With top -24 and
                    // bottom 6, it is 15 - 6 = 9.
                    _buttontextbaseline = (fontmetrics.bottom - fontmetrics.top) / 2.0f - fontmetrics.bottom;
                }

                _textpaint.setTextSize(_textsize);
                _textwidth = _textpaint.measureText(_text);

                fontmetrics = _textpaint.getFontMetrics();

                if (fontmetrics != null) {
                    _textheight = (float) Math.ceil(fontmetrics.descent - fontmetrics.ascent);
                    _textbaseline = (fontmetrics.bottom - fontmetrics.top) / 2.0f - fontmetrics.bottom;
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Fires the listener only when the point lies strictly inside the button rectangle; points on
     * its edges or elsewhere are ignored.
     */
    private void click(float xpos, float ypos) {
        try {
            if (this._listener == null) {
                return;
            }

            // Uses the same stacking as onDraw: image, gap, message, gap, then the button height
            // bh. The block's top is at (height - th) / 2.
            float fh = _iconheight + _textspace + _textheight + _bottonspace;
            float bh = this._buttonpaddingv + _buttontextheight + this._buttonpaddingv;
            float th = fh + bh;

            // The horizontal hit range is the centre plus or minus (caption width / 2 + horizontal
            // padding). getWidth() / 2 is integer division, so an odd width moves the range by
            // half a pixel.
            if (xpos > getWidth() / 2 - _buttontextwidth / 2.0f - _buttonpaddingh && xpos < getWidth() / 2 + _buttontextwidth / 2.0f + _buttonpaddingh
                    && ypos > ((getHeight() - th) / 2.0f) + fh && ypos < ((getHeight() - th) / 2.0f) + fh + bh) {
                this._listener.onLMenuReloadViewReload(this);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setListener(ILMenuReloadViewListener listener) {
        this._listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            try {
                // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP. Only the up position is
                // tested, so a press that starts elsewhere and lifts on the button still triggers.
                if (0 == event.getAction()) {
                    this._downx = event.getX();
                    this._downy = event.getY();
                } else if (1 == event.getAction()) {
                    click(event.getX(), event.getY());
                }
            } catch (Exception e) {

            } finally {

            }
        }
        // Always consuming the event keeps the up event coming after the down, which click relies
        // on.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Example at density 1 with a 20px message and a 22px caption height: fh = 134.4 + 10
            // + 20 + 30 = 194.4, bh = 5 + 22 + 5 = 32, and th = 226.4. In a 600px view the block
            // starts at 186.8, and the button spans 381.2 to 413.2.
            float fh = _iconheight + _textspace + _textheight + _bottonspace;
            float bh = this._buttonpaddingv + _buttontextheight + this._buttonpaddingv;
            float fw = _iconwidth;
            float bw = this._buttonpaddingh + _buttontextwidth + this._buttonpaddingh;
            float th = fh + bh;
            float tw = Math.max(fw, bw);

            if (canvas != null) {
                if (this._paint != null && this._rect != null && this._rectf != null && _icon != null) {
                    _rect.set(0, 0, _icon.getWidth(), _icon.getHeight());
                    _rectf.set((getWidth() - _iconwidth) / 2.0f, ((getHeight() - th) / 2.0f), (getWidth() - _iconwidth) / 2.0f + _iconwidth, ((getHeight() - th) / 2.0f) + _iconheight);
                    canvas.drawBitmap(_icon, _rect, _rectf, _paint);
                }

                //数据加载失败
                if (!TextUtils.isEmpty(this._text) && this._textpaint != null) {
                    _textpaint.setTextSize(_textsize);
                    _textpaint.setColor(_textcolor);
                    // The y value puts the message's centre half a line below the image and gap,
                    // then adds the baseline offset.
                    canvas.drawText(_text, (getWidth() - _textwidth) / 2.0f, ((getHeight() - th) / 2.0f) + _iconheight + _textspace + _textheight / 2.0f + _textbaseline, _textpaint);
                }

                if (this._paint != null && this._rectf != null) {
                    _paint.setColor(_buttoncolor);
                    _paint.setStrokeWidth(_borderwidth);
                    _paint.setStyle(Paint.Style.STROKE);
                    // The rectangle is inset by the stroke width on every side, so the outline
                    // lies inside the area that click tests.
                    _rectf.set(((getWidth() - _buttontextwidth - _buttonpaddingh * 2.0f) / 2.0f) + _borderwidth, ((getHeight() - th) / 2.0f) + _iconheight + _bottonspace + _textheight + _textspace + _borderwidth, getWidth() / 2 + _buttontextwidth / 2.0f + _buttonpaddingh - _borderwidth, ((getHeight() - th) / 2.0f) + _iconheight + _bottonspace + _textheight + _textspace + _buttonpaddingv + _buttontextheight + _buttonpaddingv - _borderwidth);
                    canvas.drawRoundRect(_rectf, _buttonround, _buttonround, _paint);
                }

                //重新加载
                if (!TextUtils.isEmpty(this._buttontext) && this._textpaint != null) {
                    _textpaint.setTextSize(_buttontextsize);
                    _textpaint.setColor(_buttoncolor);
                    // The caption is centred within the button's inner height: top padding plus
                    // half the caption height, plus its baseline offset.
                    canvas.drawText(_buttontext, (getWidth() - _buttontextwidth) / 2.0f, ((getHeight() - th) / 2.0f) + _iconheight + _bottonspace + _textheight + _textspace + _buttonpaddingv + _buttontextheight / 2.0f + _buttontextbaseline, _textpaint);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }
}
