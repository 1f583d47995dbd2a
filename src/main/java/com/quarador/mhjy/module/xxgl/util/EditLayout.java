/*
 * Builds a single horizontal form row in code: a fixed-width label, a colon, a white rounded box
 * with a blue border that holds an EditText and a small arrow image, and a red asterisk at the
 * end. All child views are created once by initView from the constructor. Every public setter
 * afterwards only reaches into those stored children, skipping any that is null because
 * construction stopped early. Touch handling can be switched so the whole row takes every touch
 * instead of the EditText, which lets callers use the row as a clickable selector rather than a
 * text field.
 */
package com.quarador.mhjy.module.xxgl.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class EditLayout extends LinearLayout
{

    /**
     * Screen density used to turn dp values into pixels; for example at density 2 the 5dp margins
     * become 10px and the 80dp label width becomes 160px.
     */
    private float mDensity = 1;

    private EditText editText = null;

    private TextView textView_xinhao = null;

    private boolean isShowEditRightImage = true;

    private TextView textView_name = null;

    private ImageView rightImg = null;

    private LinearLayout editLayout = null;

    /**
     * Shows the arrow by default.
     */
    public EditLayout(Context context)
    {
        this(context, true);
    }

    public EditLayout(Context context, boolean isShowEditRightImage)
    {
        super(context);
        this.isShowEditRightImage = isShowEditRightImage;
        initView(context);
        // initView must run first because setRightImgVisibility does nothing while rightImg is
        // still null; INVISIBLE rather than GONE keeps the 16dp slot, so the text width is the
        // same whether or not the arrow shows.
        setRightImgVisibility((isShowEditRightImage == false) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Creates the children in the order they appear from left to right; with a null context it
     * returns before creating anything, leaving every child field null so the getters return null
     * and the setters do nothing.
     */
    private void initView(Context context)
    {
        if (context == null)
        {
            return;
        }
        // Any exception is printed and swallowed, so a failure midway leaves the children created
        // before it in place and the later fields null.
        try
        {
            mDensity = context.getResources().getDisplayMetrics().density;

            // Full width and wrap height, with 5dp above and below so that stacked rows are spaced
            // apart.
            LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            p.setMargins(0, (int) (5 * mDensity), 0, (int) (5 * mDensity));

            setLayoutParams(p);

            setGravity(Gravity.CENTER);

            setOrientation(LinearLayout.HORIZONTAL);

            textView_name = new TextView(context);
            if (textView_name != null)
            {
                // The fixed 80dp width keeps the colons of stacked rows lined up whatever the
                // label length; setLeftTextLayoutParams can replace it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (80 * mDensity), LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) (10 * mDensity), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                textView_name.setLayoutParams(layoutParams);
                textView_name.setTextSize(UIManager.getInstance().FontSize13);
                textView_name.setTextColor(Color.parseColor("#052fba"));
                textView_name.setGravity(Gravity.LEFT);
                addView(textView_name);
            }

            textView_fenhao = new TextView(context);
            if (textView_fenhao != null)
            {
                // MATCH_PARENT height with centered gravity keeps the colon vertically centered
                // against the taller input box.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                layoutParams.setMargins((int) (10 * mDensity), 0, 0, 0);
                textView_fenhao.setLayoutParams(layoutParams);
                textView_fenhao.setTextSize(UIManager.getInstance().FontSize13);
                textView_fenhao.setTextColor(Color.parseColor("#052fba"));
                textView_fenhao.setGravity(Gravity.CENTER);
                textView_fenhao.setText(":");
                addView(textView_fenhao);
            }

            editLayout = new LinearLayout(context);
            if (editLayout != null)
            {
                // Zero width with weight 1 makes the box take all the width left after the label,
                // colon and asterisk; hiding the asterisk with GONE lets the box grow.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                layoutParams.setMargins((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
                editLayout.setLayoutParams(layoutParams);
                editLayout.setOrientation(LinearLayout.HORIZONTAL);
                editLayout.setGravity(Gravity.CENTER_VERTICAL);
                editLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);

                // Rounded white background with a 1dp blue border drawn around both the EditText
                // and the arrow.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setCornerRadius((int) (5 * mDensity));
                gradientDrawable.setStroke((int) (1 * mDensity), Color.parseColor("#052fba"));

                editLayout.setBackground(gradientDrawable);

                addView(editLayout);

                editText = new EditText(context);
                if (editText != null)
                {
                    // Inside the box the EditText again uses zero width with weight 1, so it fills
                    // whatever the 16dp arrow leaves over.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    editText.setLayoutParams(params);
                    editText.setMinimumHeight((int) (30 * mDensity));
                    // Removing the EditText's own background and padding lets the surrounding
                    // box's border act as its frame; the 30dp minimum height keeps a tap target
                    // when the field is empty.
                    editText.setBackground(null);
                    editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    editText.setPadding(0, 0, 0, 0);
                    editText.setTextColor(Color.parseColor("#353535"));
                    editText.setTextSize(UIManager.getInstance().FontSize15);
                    editLayout.addView(editText);
                }
                rightImg = new ImageView(context);
                if (rightImg != null)
                {
                    LayoutParams p0 = new LayoutParams((int) (16 * mDensity), (int) (16 * mDensity));
                    rightImg.setLayoutParams(p0);
                    // If the image can't be loaded the ImageView is still added empty, so the
                    // row's widths do not change.
                    Drawable drawable = FrameworkManager.getInstance().getDrawable(context, "module_xxgl_arrow_right.png", 0, 0);
                    if (drawable != null)
                    {
                        rightImg.setImageDrawable(drawable);
                    }
                    editLayout.addView(rightImg);
                }
            }

            // The asterisk is added last so it sits after the box, and it stays visible until
            // setXinHaoVisibility hides it.
            textView_xinhao = new TextView(context);
            if (textView_xinhao != null)
            {
                LinearLayout.LayoutParams xinhaoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                xinhaoParams.gravity = Gravity.CENTER;
                xinhaoParams.setMargins(0, 0, (int) (5 * mDensity), 0);
                textView_xinhao.setLayoutParams(xinhaoParams);
                textView_xinhao.setTextSize(UIManager.getInstance().FontSize15);
                textView_xinhao.setTextColor(Color.parseColor("#FF0000"));
                textView_xinhao.setGravity(Gravity.CENTER);
                textView_xinhao.setText("*");
                addView(textView_xinhao);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Read on every touch by onInterceptTouchEvent; only setInterceptClick changes it.
     */
    private boolean isInterceptClickToRightText = false;

    /**
     * While the flag is true, every touch stops at this layout and no child, including the
     * EditText, receives it. The row then acts as a single clickable item. Descendant focus is
     * blocked while the flag is true.
     */
    public void setInterceptClick(boolean isInterceptClickToRightText)
    {
        this.isInterceptClickToRightText = isInterceptClickToRightText;
        setDescendantFocusability(isInterceptClickToRightText ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true routes the gesture to this layout's own onTouchEvent instead of the
        // EditText, so a click listener set on the row receives the tap.
        if (isInterceptClickToRightText)
        {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public EditText getEditText()
    {
        return editText;
    }

    public TextView getTextView_name()
    {
        return textView_name;
    }

    /**
     * The explicit null initializer runs right after super() and before the constructor body calls
     * initView, so it does not erase the colon view built there.
     */
    private TextView textView_fenhao = null;

    public TextView getTextView_fenhao()
    {
        return textView_fenhao;
    }

    /**
     * Replaces the whole text; a null value gives an empty field.
     */
    public void setEditTextString(String value)
    {
        if (editText != null)
        {
            editText.setText(value);
        }
    }

    public void setLeftTextString(String text)
    {
        if (textView_name != null)
        {
            textView_name.setText(text);
        }
    }

    /**
     * GONE removes the asterisk's space so the weighted box widens, while INVISIBLE keeps the gap.
     */
    public void setXinHaoVisibility(int visibility)
    {
        if (textView_xinhao != null)
        {
            textView_xinhao.setVisibility(visibility);
        }
    }

    public void setTitleTextGravity(int gravity)
    {
        if (textView_name != null)
        {
            textView_name.setGravity(gravity);
        }
    }

    /**
     * Mode 1 makes the field read-only, mode 2 restores normal editing, and mode 3 keeps it
     * focusable by keys or code but not by touch; any other number leaves the current state as it
     * is.
     */
    public void setEditTextCanEdit(int type)
    {
        if (editText != null)
        {
            if (type == 1)
            {
                editText.setCursorVisible(false);//为不可编辑
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
            else if (type == 2)
            {
                editText.setCursorVisible(true);//为可编辑
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }
            else if (type == 3)
            {
                editText.setCursorVisible(false);//可以让焦点获得像EditText一样，但是键盘不弹出来输入
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * Size is in scaled pixels, the TextView default unit.
     */
    public void setEditTextSize(float size)
    {
        if (editText != null)
        {
            editText.setTextSize(size);
        }
    }

    public void setEditTextColor(int color)
    {
        if (editText != null)
        {
            editText.setTextColor(color);
        }
    }

    public void setLeftTextSize(float size)
    {
        if (textView_name != null)
        {
            textView_name.setTextSize(size);
        }
    }

    public void setLeftTextColor(int color)
    {
        if (textView_name != null)
        {
            textView_name.setTextColor(color);
        }
    }

    /**
     * A null drawable clears the arrow image but keeps its 16dp slot.
     */
    public void setRightImg(Drawable drawable)
    {
        if (rightImg != null)
        {
            rightImg.setImageDrawable(drawable);
        }
    }

    public void setRightImgVisibility(int visibility)
    {
        if (rightImg != null)
        {
            rightImg.setVisibility(visibility);
        }
    }

    /**
     * Replaces the label's 80dp width and 10dp left margin completely; a null params is ignored.
     */
    public void setLeftTextLayoutParams(LinearLayout.LayoutParams params)
    {
        if (textView_name != null && params != null)
        {
            textView_name.setLayoutParams(params);
        }
    }

    public ImageView getRightImg()
    {
        return rightImg;
    }

    /**
     * The box holds the EditText first and the arrow second, so views a caller adds to it land
     * after the arrow.
     */
    public LinearLayout getEditLayout()
    {
        return editLayout;
    }

    /**
     * Hides or shows the colon; GONE also drops its 10dp left margin from the row.
     */
    public void setFHVisibility(int visibility)
    {
        if (textView_fenhao != null)
        {
            textView_fenhao.setVisibility(visibility);
        }
    }
}
