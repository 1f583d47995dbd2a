/*
 * Draws a round player button, with all painting done in onDraw. It draws a translucent filled
 * disc with a thin ring and a centred icon chosen by media type: for audio, a small ring with a
 * short tail that turns; for video, a triangle icon; otherwise, a plain small ring. A non-zero
 * dock position replaces the disc with a rounded bar along one edge. start() runs an endless
 * Animation whose per-frame callback advances the shared rotation angle and invalidates; the audio
 * icon reads that angle. stop() clears the animation. Every shape is derived from size, which is
 * in pixels, scaled by the framework density.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LMediaPlayer;
import com.quarador.android.icon.LTriangleIcon;

public class LSimplePlayerView extends View {
    private Paint paint = null;
    private Path path = null;
    private RectF rect = null;
    private LTriangleIcon triangleIcon = null;
    private float density = 1;
    /**
     * Side length in pixels of the square view; it is used as the measured width and height and as
     * the base for every radius and offset.
     */
    private float size = 0;
    private float ringStrokeWidth = 0;
    private float strokeWidth = 0;
    /**
     * Current turn of the audio icon in degrees, kept in [0, 360) by the animation callback.
     */
    private float rotation = 0;
    private float dockThickness = 0;
    private int fillColor = 0;
    private int ringColor = 0;
    private int iconColor = 0;
    private int fillAlpha = 0;
    private int dockColor = 0;
    /**
     * 0 means not docked; 1 to 4 pick the right, bottom, left or top edge in drawDocked.
     */
    private int dockPosition = 0;
    /**
     * Length in milliseconds of one animation cycle; the angle step does not depend on it, because
     * each frame adds a fixed amount.
     */
    private long duration = 80000;
    private LMediaPlayer.MediaType mediaType = LMediaPlayer.MediaType.Unkow;
    private final Animation rotateAnimation = new Animation() {
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The angle grows by 2 degrees per frame whatever interpolatedTime is, so the speed
            // follows the frame rate: at 60 frames per second one full turn takes about 3 seconds.
            rotation += 2;
            // Wrapping to 0 at 360 keeps the value small while the animation repeats without end.
            if (360 <= rotation) rotation = 0;
            invalidate();
        }
    };

    private void init() {
        try {
            density = FrameworkManager.getInstance().getDensity();
            // Default size is 46 dp; for example, density 2 gives 92 pixels.
            size = 46 * density;
            ringStrokeWidth = 0.2F * density;
            strokeWidth = 2.8F * density;
            // Alpha out of 255 applied to the disc fill, so the background shows faintly through
            // it.
            fillAlpha = 220; //alpha值
            dockThickness = 4 * density;
            ringColor = Color.parseColor("#2296E7");
            fillColor = Color.parseColor("#2296E7");
            iconColor = Color.WHITE;
            dockColor = Color.parseColor("#2296E7");
            paint = new Paint();
            if (null != paint) {
                paint.setAntiAlias(true);
            }
            path = new Path();
            rect = new RectF();
            triangleIcon = new LTriangleIcon(getContext());
            if (null != triangleIcon) {
                triangleIcon.setBackgroundColor(Color.WHITE);
                triangleIcon.setBorderColor(Color.WHITE);
                triangleIcon.setRotate(90);
                triangleIcon.setScaleSize(0.22F);
                triangleIcon.setFilletRadius(0.6F);
                // The icon is not attached to a parent, so it is measured with unspecified specs
                // and laid out by hand; this gives it the width and height that drawVideoIcon uses
                // to centre it.
                triangleIcon.measure(0, 0);
                triangleIcon.layout(0, 0, triangleIcon.getMeasuredWidth(), triangleIcon.getMeasuredHeight());
            }
        } catch (Exception e) {
        }
    }

    private void startRotation() {
        if (null != rotateAnimation) {
            rotateAnimation.reset();
            // With an infinite repeat count, the rotation continues until stop() clears the
            // animation.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setDuration(duration);
            startAnimation(rotateAnimation);
        }
    }

    private void stopRotation() {
        try {
            clearAnimation();
        } catch (Exception e) {
        }
    }

    public LSimplePlayerView(Context context) {
        super(context);
        // init() must run first so that density, paint and the icon exist before anything can
        // draw.
        init();
        if (null != rotateAnimation) {
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Each start begins with the icon at its upright angle.
                    rotation = 0;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resets the angle and redraws so the audio icon does not stay at its last
                    // turned position.
                    rotation = 0;
                    invalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void setMediaType(LMediaPlayer.MediaType type) {
        mediaType = type;
    }

    public void setSize(float size) {
        // The argument is in dp and is multiplied by density. The icon scale uses the raw dp
        // value: size 46 gives (46 / 2) / 80 = 0.2875. The new size is used from the next measure
        // pass.
        this.size = density * size;
        if (null != triangleIcon) {
            triangleIcon.setScaleSize((size / 2) / 80);
            triangleIcon.measure(0, 0);
            triangleIcon.layout(0, 0, triangleIcon.getMeasuredWidth(), triangleIcon.getMeasuredHeight());
        }
    }

    /**
     * 启动播放动画
     */
    public void start() {
        startRotation();
        // postInvalidate may be called off the UI thread, so start() and stop() can be driven from
        // player callbacks.
        postInvalidate();
    }

    /**
     * 停止播放动画
     */
    public void stop() {
        stopRotation();
        postInvalidate();
    }

    public boolean isDocked() {
        // Any non-zero value counts as docked, including values outside 1 to 4.
        return 0 == dockPosition ? false : true;
    }

    /**
     * @param position 停靠位置,0表示未停靠
     */
    public void dock(int position) {
        this.dockPosition = position;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The parent's specs are overridden: the view is always a square of size pixels.
            this.setMeasuredDimension((int) size, (int) size);
        } catch (Exception e) {
        }
    }

    private void drawAudioIcon(Canvas canvas) {
        try {
            if (null != canvas && null != paint) {
                canvas.save();
                // Rotating about the centre makes the tail orbit the small ring; save and restore
                // keep the turn from reaching later drawing.
                canvas.rotate(rotation, size / 2, size / 2);
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(iconColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                // Ring radius is one eighth of the side; for example, a 92 pixel view gives radius
                // 11.5.
                canvas.drawCircle(size / 2, size / 2, size / 8, paint);
                if (null != path) {
                    path.reset();
                    // The tail starts at the ring's rightmost point and runs up and out to a short
                    // horizontal stroke above the ring, spaced by multiples of the stroke width.
                    path.moveTo((size / 2) + size / 8, size / 2);
                    path.lineTo((size / 2) + strokeWidth, (size / 2) - size / 8 - strokeWidth * 2);
                    path.lineTo((size / 2) + strokeWidth * 3, (size / 2) - size / 8 - strokeWidth * 2);
                    canvas.drawPath(path, paint);
                }
                canvas.restore();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void drawVideoIcon(Canvas canvas) {
        try {
            if (null != canvas && null != paint && null != triangleIcon) {
                canvas.save();
                canvas.rotate(0, size / 2, size / 2);
                // Shifts by half the free space on each axis so the icon's top left lands where
                // the icon sits centred.
                canvas.translate((size - triangleIcon.getWidth()) / 2, (size - triangleIcon.getHeight()) / 2);
                triangleIcon.draw(canvas);
                canvas.restore();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void drawIdleIcon(Canvas canvas) {
        try {
            if (null != canvas && null != paint) {
                canvas.save();
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(iconColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(size / 2, size / 2, size / 8, paint);
                canvas.restore();
            }
        } catch (Exception e) {
        }
    }

    private void drawBackground(Canvas canvas) {
        try {
            if (null != canvas && null != paint) {
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                // The alpha is set after the colour, so it replaces the colour's own alpha for the
                // fill.
                paint.setAlpha(fillAlpha);
                canvas.drawCircle(size / 2, size / 2, size / 2, paint);
                // The reset drops the fill style and alpha before the ring is drawn; anti-aliasing
                // has to be set again.
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(ringColor);
                paint.setStrokeWidth(ringStrokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                // The radius is inset by half the stroke width so the ring's outer edge stays
                // inside the view bounds.
                canvas.drawCircle(size / 2, size / 2, (size / 2) - ringStrokeWidth / 2, paint);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void drawDocked(Canvas canvas) {
        try {
            if (null != canvas && null != rect && null != paint) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(dockColor);
                paint.setStyle(Paint.Style.FILL);
                //按停靠位置绘制边条:1右侧,2下方,3左侧,4上方
                if (1 == dockPosition) {
                    // For example, with size 92 and thickness 8, the right edge bar is the rect
                    // 84,0 to 92,92.
                    rect.set(size - dockThickness, 0, size, size);
                } else if (2 == dockPosition) {
                    rect.set(0, size - dockThickness, size, size);
                } else if (3 == dockPosition) {
                    rect.set(0, 0, dockThickness, size);
                } else if (4 == dockPosition) {
                    rect.set(0, 0, size, dockThickness);
                }
                // For a position outside 1 to 4, the rect keeps the bounds it last held, which
                // start out empty. The corner radius of half the thickness gives the bar rounded
                // ends.
                canvas.drawRoundRect(rect, dockThickness / 2, dockThickness / 2, paint);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != canvas) {
            try {
                // When docked, only the edge bar is drawn: no disc and no icon.
                if (0 == dockPosition) {
                    drawBackground(canvas);
                    if (LMediaPlayer.MediaType.Audio == mediaType) {
                        drawAudioIcon(canvas);
                    } else if (LMediaPlayer.MediaType.Video == mediaType) {
                        drawVideoIcon(canvas);
                    } else {
                        drawIdleIcon(canvas);
                    }
                } else {
                    drawDocked(canvas);
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    public void onDestroy() {
    }
}
