/*
 * Draws a gray, stroke-only checkmark centered in the view. It builds an L-shaped path, with a
 * short leg going down and a long leg going right, and rotates it by -45 degrees around the center
 * when drawing. The path, center and paint settings are recomputed only in onMeasure, so changes
 * to color or stroke width take effect at the next measure pass.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LCheckmarkView extends View{
    /**
     * Screen density taken from the framework so that widths are given in dp; it stays 1 if init
     * throws.
     */
    private float density=1;
    private Path path=null;
    private Paint paint=null;
    public LCheckmarkView(Context context) {
        super(context);
        init();
    }

    /**
     * Field initializers such as color=0 run before the constructor body calls this method, so the
     * gray color and the 3dp width set here are kept. Exceptions are swallowed and can leave path
     * or paint null, and onDraw then skips drawing.
     */
    private void init()
    {
        try
        {
            density=FrameworkManager.getInstance().getDensity();
            paint=new Paint();
            if (paint!=null)
            {
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
            }
            path=new Path();
            color=Color.parseColor("#8e8e8e");
            strokeWidth=3*density;
        }
        catch (Exception e)
        {
        }
    }

    private float centerX=0f;
    private float centerY=0f;
    private void updatePath()
    {
        try
        {
            // value is half the smaller side. For a 100x60 view value is 30 and the center is
            // (50,30), so the points are (35,15), (35,45) and (80,45): a 30px leg and a 45px leg.
            int value=Math.min(getMeasuredHeight(),getMeasuredWidth())/2;
            centerX=getMeasuredWidth()/2;
            centerY=getMeasuredHeight()/2;

            if (this.paint!=null)
            {
                this.paint.setColor(color);
                this.paint.setStrokeWidth(strokeWidth);
            }
            if (this.path!=null)
            {
                // L-shaped path, rotated by -45 degrees in onDraw to form the checkmark
                this.path.reset();
                this.path.moveTo(getMeasuredWidth()/2-value/2,getMeasuredHeight()/2-value/2);
                this.path.lineTo(getMeasuredWidth()/2-value/2,getMeasuredHeight()/2+value/2);
                this.path.lineTo(getMeasuredWidth()/2+value,getMeasuredHeight()/2+value/2);
            }
        }
        catch (Exception e)
        {
        }
    }
    private int color=0;
    public void setColor(int color)
    {
        this.color=color;
    }
    private float strokeWidth=0f;
    /**
     * Takes dp and multiplies by density, so 2 on a density-2 screen gives 4px; it applies only
     * from the next measure.
     */
    public void setStrokeWidth(float width)
    {
        this.strokeWidth=width*density;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try
        {
            super.onDraw(canvas);
            if (canvas!=null)
            {
                if (path!=null&&paint!=null)
                {
                    canvas.rotate(-45,centerX,centerY);
                    canvas.drawPath(path,paint);
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
