/*
 * Draws a menu icon bitmap stretched over the whole view. When a positive count is set, it also
 * draws a filled circle badge in the top-right corner, with optional count text. setIcon decodes
 * the image bytes and keeps the full source rectangle, setBadge turns the count into badge text
 * and measures its width, and onMeasure derives the text height and a baseline offset; onDraw uses
 * all of these. The badge radius and text size are scaled by the density read once at
 * construction.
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
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LMenuItemIcon extends View {

    private Paint _paint = null;

    private TextPaint _textpaint = null;

    private Rect _rect = null;

    private RectF _rectf = null;

    private Bitmap _icon = null;

    private float _density = 1.0f;

    private int _badgenum = 0;

    private float _badgeradius = 0.0f;

    private int _badgetextColor = 0;

    private int _badgecolor = 0;

    private float _badgetextsize = 0.0f;

    private String _badgetext = null;

    private float _badgetextbaseline = 0.0f;

    private float _badgetextwidth = 0.0f;

    private float _badgetextheight = 0.0f;

    private boolean _badgetextvisible = false;

    public LMenuItemIcon(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            // Badge text size is UIManager's FontSize9 value multiplied by density, so it is in
            // pixels.
            _badgetextsize = UIManager.getInstance().FontSize9 * _density;
            _badgeradius = 6 * _density;
            _badgecolor = Color.rgb(243, 86, 40);
            _badgetextColor = Color.WHITE;

            this._paint = new Paint();

            if (_paint != null) {
                _paint.setAntiAlias(true);
                _paint.setFilterBitmap(true);
            }

            this._textpaint = new TextPaint();

            if (_textpaint != null) {
                _textpaint.setTypeface(Typeface.DEFAULT);
                _textpaint.setAntiAlias(true);
            }

        } catch (Exception e) {

        } finally {

        }
    }

    public void setBadgeRadius(float radius) {
        // The argument is in density-independent units; for example, 8 at density 2 gives a 16px
        // radius.
        this._badgeradius = radius * _density;
    }

    public void setBadge(int num) {
        try {
            _badgenum = num;

            // Counts above 99 become "99+" and 1 through 99 print as digits. Zero or a negative
            // count clears the text, so onDraw skips the badge entirely.
            if (_badgenum > 0) {
                if (99 < num) {
                    _badgetext = "99+";
                } else {
                    _badgetext = String.valueOf(num);
                }
            } else {
                _badgetext = null;
            }

            if (_textpaint != null && !TextUtils.isEmpty(_badgetext)) {
                // The size is set before measuring because this paint is shared with onMeasure and
                // onDraw.
                _textpaint.setTextSize(_badgetextsize);
                _badgetextwidth = _textpaint.measureText(_badgetext);
            }

            invalidate();
        } catch (Exception e) {

        } finally {

        }
    }

    public void setIcon(byte[] image) {
        if (image != null) {
            try {
                // If the bytes cannot be decoded, _icon becomes null and onDraw draws no bitmap,
                // even when an earlier icon had been set.
                _icon = BitmapFactory.decodeByteArray(image, 0, image.length);

                if (_icon != null) {
                    _rect = new Rect(0, 0, _icon.getWidth(), _icon.getHeight());
                }

                invalidate();
            } catch (Exception e) {

            } finally {

            }
        }
    }

    public void setBadgeTextVisible(boolean visible) {
        // The flag is only stored and takes effect at the next redraw. While it is false, the
        // badge is a bare circle.
        this._badgetextvisible = visible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (this._textpaint != null) {
                _textpaint.setTextSize(_badgetextsize);

                Paint.FontMetrics fontmetrics = _textpaint.getFontMetrics();

                if (fontmetrics != null) {
                    _badgetextheight = (float) Math.ceil(fontmetrics.descent - fontmetrics.ascent);
                    // This offset moves the baseline so that the text box is centred on a given y.
                    // For example, top -30 and bottom 8 give 19 - 8 = 11, so the glyphs span y-19
                    // to y+19.
                    _badgetextbaseline = (fontmetrics.bottom - fontmetrics.top) / 2.0f - fontmetrics.bottom;
                }

                // The width is taken here, during measure, and again in setBadge whenever the
                // text changes.
                if (!TextUtils.isEmpty(_badgetext)) {
                    _badgetextwidth = _textpaint.measureText(_badgetext);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (canvas != null && _paint != null) {
                if (this._rectf == null) {
                    _rectf = new RectF();
                }

                if (_icon != null && _rect != null && _rectf != null) {
                    // The whole bitmap is scaled into the view bounds, so its shape follows the
                    // view's size, which is 22x22dp in LMenuItemDefaultView.
                    _rectf.set(0, 0, getWidth(), getHeight());
                    canvas.drawBitmap(_icon, _rect, _rectf, _paint);
                }

                if (!TextUtils.isEmpty(_badgetext) && _textpaint != null) {
                    _paint.setColor(_badgecolor);
                    // The centre sits one radius in from the right and top edges, so the circle
                    // touches both edges. With a width of 66 and a radius of 18, it is centred at
                    // (48, 18).
                    canvas.drawCircle(getWidth() - _badgeradius, _badgeradius, _badgeradius, _paint);

                    if (_badgetextvisible) {
                        _textpaint.setColor(_badgetextColor);
                        _textpaint.setTextSize(_badgetextsize);
                        // Subtracting half the text width centres the text horizontally on the
                        // circle, and adding the onMeasure baseline offset centres it vertically
                        // on the circle's centre.
                        canvas.drawText(_badgetext, getWidth() - _badgeradius - _badgetextwidth / 2.0f, _badgeradius + _badgetextbaseline, _textpaint);
                    }
                }
            }

        } catch (Exception e) {

        } finally {

        }
    }
}
