/*
 * Lays children out left to right and wraps to a new line when the next child would pass the right
 * edge. onMeasure measures each child at its natural size, computes a box for it and stores the
 * box in map. onLayout then places the children from those stored boxes, so it needs a measure
 * pass to have run for every child first.
 */
package com.quarador.mhjy.module.jqxx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class CommonLinewarpLayout extends LinearLayout
{

    /**
     * Keyed by child view. Each measure pass overwrites the entries and onLayout reads them.
     */
    private Hashtable<View, Position> map = new Hashtable<View, Position>();

    public CommonLinewarpLayout(Context context)
    {
        super(context);
    }

    public CommonLinewarpLayout(Context context, int attrs, int defStyleAttr)
    {
        super(context);
    }

    public CommonLinewarpLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 自定义一个flowlayout如果宽度不够自动换行
        // 子控件以unspecified模式测量
        int widthResult = MeasureSpec.getSize(widthMeasureSpec);// 宽度方向的权限
        // 1)给孩子测量宽高
        // 2)要获取测量之后的宽高
        // 3)在改变自己所有子控件的lt,rb

        int childleft = 0;// 每一个孩子相对于容器的左坐上偏移的距离
        int childtop = 0;// 每一个孩子相对于容器的左坐上偏移的距离

        int childR = 0;// 每一个孩子相对于容器的右坐上偏移的距离
        int childB = 0;// 每一个孩子相对于容器的右坐上偏移的距离

        int rowBottom = 0;// lowest child bottom so far
        int childCount = this.getChildCount();
        int prechildleft = 0;

        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            // Zero specs mean UNSPECIFIED, so each child takes its natural size; its layout
            // params, margins included, play no part.
            child.measure(0, 0);// 给这个孩子测量宽高
            // i - prechildleft is the number of children before this one on the current line, and
            // getPosition sums their widths.
            childleft = getPosition(i - prechildleft, i);
            childR = childleft + child.getMeasuredWidth();
            // Wraps once the child's right edge, with padding and 8 px gaps, passes the available
            // width. The wrapping child starts at x 0, and the line moves down below the lowest
            // child laid out so far.
            if (childR > widthResult - getPaddingRight())
            {
                childR = 0 + child.getMeasuredWidth();
                // Records where the new line starts for later getPosition calls.
                prechildleft = i;
                childleft = 0;
                childtop = rowBottom;
            }
            childB = childtop + child.getMeasuredHeight();
            Position pos = new Position();
            pos.left = childleft;
            pos.top = childtop;
            pos.right = childR;
            pos.bottom = childB + 3;// 加大
            rowBottom = Math.max(rowBottom, pos.bottom);
            map.put(child, pos);
        }
        // Height is the lowest child's bottom, including the extra 3 px.
        int myHeight = rowBottom;
        this.setMeasuredDimension(widthResult, myHeight);

    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        // Children added without params get 0 x 0 params; measuring ignores params, so this does
        // not shrink them.
        return new LayoutParams(0, 0);
    }

    // 排列所有的子控件的位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();

        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            Position pos = map.get(child);
            if (pos != null)
            {
                child.layout(pos.left, pos.top, pos.right, pos.bottom);
            }
            else
            {
                Log.i("MyLayout", "error");
            }
        }

    }

    /**
     * Recursively returns the left padding plus, for each of the pos children before index, its
     * measured width and an 8 px gap. With widths 50 and 60 at the start of a line, the third
     * child (pos 2, index 2) lands at paddingLeft + 50 + 8 + 60 + 8 = paddingLeft + 126. The
     * recursion is as deep as the line has children.
     */
    public int getPosition(int pos, int index)
    {
        if (pos > 0)
        {
            index = (index - 1);
            return (getPosition((pos - 1), index) + getChildAt(index).getMeasuredWidth() + 8);
        }
        else
        {
            return getPaddingLeft();
        }
    }

    private class Position
    {
        int left;
        int top;
        int right;
        int bottom;
    }

}
