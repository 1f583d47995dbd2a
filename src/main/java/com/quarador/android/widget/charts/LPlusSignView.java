/*
 * Draws a filled gray plus sign centered in the view from two crossing rectangles. Each bar is as
 * long as the smaller side and as thick as the stroke width, and the whole sign can be rotated by
 * a set angle around the center. Rectangles and paint color are recomputed only in onMeasure,
 * while the rotation is read on every draw.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LPlusSignView extends View{
    private float density=1f;
    private Paint paint=null;
    private Rect horizontalRect=null;
    private Rect verticalRect=null;
    private int color=0;
    private float strokeWidth=0f;
    private float rotateDegrees=0f;
    private float centerX=0f;
    private float centerY=0f;
    public LPlusSignView(Context context) {
        super(context);
        init();
    }

    /**
     * Field initializers run before the constructor body calls this method, so the gray color and
     * the 3dp thickness set here are kept. Exceptions are swallowed, and onDraw skips whatever
     * stayed null.
     */
    private void init()
    {
        try
        {
            density= FrameworkManager.getInstance().getDensity();
            paint=new Paint();
            if (paint!=null)
            {
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }
            horizontalRect=new Rect();
            verticalRect=new Rect();
            this.color=Color.parseColor("#8e8e8e");
            strokeWidth=3*density;
        }
        catch (Exception e)
        {
        }
    }

    private void updateRects()
    {
        try
        {
            // Example: an 80x80 view at density 2 has thickness 6, value 40 and center (40,40), so
            // the horizontal bar spans (0,37)-(80,43) and the vertical bar spans (37,0)-(43,80);
            // the casts to int drop any fractions.
            int value=Math.min(getMeasuredHeight(),getMeasuredWidth())/2;
            centerX=getMeasuredWidth()/2;
            centerY=getMeasuredHeight()/2;

            if (this.paint!=null)
            {
                this.paint.setColor(this.color);
                // The paint uses FILL, so the thickness of each bar comes from the rectangle
                // bounds, not from the stroke width.
                this.paint.setStrokeWidth(strokeWidth);
            }
            if (this.horizontalRect!=null)
            {
                this.horizontalRect.left=(int)(centerX-value);
                this.horizontalRect.top=(int)(centerY-strokeWidth/2);
                this.horizontalRect.right=(int)(centerX+value);
                this.horizontalRect.bottom=(int)(centerY+strokeWidth/2);
            }
            if (this.verticalRect!=null)
            {
                this.verticalRect.left=(int)(centerX-strokeWidth/2);
                this.verticalRect.top=(int)(centerY-value);
                this.verticalRect.right=(int)(centerX+strokeWidth/2);
                this.verticalRect.bottom=(int)(centerY+value);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Degrees clockwise around the center, where 45 turns the plus into an ×; unlike color and
     * width, it is read on each draw.
     */
    public void setRotateDegrees(float degrees)
    {
        this.rotateDegrees=degrees;
    }
    public void setColor(int color)
    {
        this.color=color;
    }
    /**
     * Takes dp and multiplies by density; like setColor, it only reaches the bars at the next
     * measure pass.
     */
    public void setStrokeWidth(float width)
    {
        this.strokeWidth=width*density;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas!=null)
        {
            try
            {
                super.onDraw(canvas);
                canvas.rotate(rotateDegrees,centerX,centerY);
                if (paint!=null)
                {
                    if (horizontalRect!=null)
                    {
                        canvas.drawRect(horizontalRect,paint);
                    }
                    if (verticalRect!=null)
                    {
                        canvas.drawRect(verticalRect,paint);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
