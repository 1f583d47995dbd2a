/*
 * Builds a horizontal form row in code: a grey label, a colon, a white bordered container that
 * holds radio buttons added at runtime, and a red asterisk. The buttons are not in a RadioGroup;
 * this class is the click listener of each one, makes the choice exclusive itself in onClick, and
 * then reports it through OnCheckedListener. setCheckedItem and getCheckRadioBtton work on the
 * same container by child position. The text size and color setters only affect buttons added
 * after them, so call them before addRadioButton.
 */
package com.quarador.mhjy.module.xxgl.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonLayout extends LinearLayout implements OnClickListener
{
    private Context mContext = null;

    private float mDensity = 1;

    private TextView leftText = null;

    private LinearLayout rightRadioButtonLayout = null;

    private List<RadioButton> radioList = null;

    /**
     * Called only when a user taps a button in onClick; setCheckedItem changes the choice without
     * calling it.
     */
    private OnCheckedListener listener = null;

    /**
     * Read by onClick to decide whether a tap changes the choice; set by setRadioButtonClickable.
     */
    private boolean isClickable = true;

    /**
     * Copied onto each button when it is created, so changing it later affects only buttons added
     * afterwards.
     */
    private float radioButtonTextSize = UIManager.getInstance().FontSize16;

    private int radioButtonTextColor = Color.BLACK;

    public RadioButtonLayout(Context context)
    {
        super(context);
        this.mContext = context;
        radioList = new ArrayList<RadioButton>();
        initView();
    }

    public void setLeftText(String text)
    {
        if (leftText != null)
        {
            leftText.setText(text);
        }
    }

    public void setLeftTextColor(int color)
    {
        if (leftText != null)
        {
            leftText.setTextColor(color);
        }
    }

    /**
     * Size is in scaled pixels, the TextView default unit.
     */
    public void setLeftTextSize(int size)
    {
        if (leftText != null)
        {
            leftText.setTextSize(size);
        }
    }

    private TextView textView_xinhao = null;

    private TextView textView_fenhao = null;

    /**
     * 初始化布局
     */
    private void initView()
    {
        try
        {
            // With a null context no child is created, and every setter that checks for null then
            // does nothing.
            if (mContext == null)
            {
                return;
            }

            setOrientation(HORIZONTAL);

            setGravity(Gravity.CENTER_VERTICAL);

            mDensity = mContext.getResources().getDisplayMetrics().density;

            // The row is at least 44dp tall, for example 132px at density 3, even with few or no
            // buttons.
            setMinimumHeight((int) (44 * mDensity));

            setBackgroundColor(Color.parseColor("#F9F6F3"));

            leftText = new TextView(mContext);
            if (leftText != null)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (int) (10 * mDensity);
                layoutParams.rightMargin = (int) (20 * mDensity);
                leftText.setLayoutParams(layoutParams);
                leftText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                leftText.setTextSize(UIManager.getInstance().FontSize13);
                leftText.setTextColor(Color.parseColor("#666666"));
                addView(leftText);
            }

            textView_fenhao = new TextView(mContext);
            if (textView_fenhao != null)
            {
                android.widget.LinearLayout.LayoutParams leftParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                leftParams.setMargins((int) (15 * mDensity), 0, (int) (10 * mDensity), 0);
                textView_fenhao.setLayoutParams(leftParams);
                textView_fenhao.setTextSize(UIManager.getInstance().FontSize13);
                textView_fenhao.setTextColor(Color.parseColor("#052fba"));
                textView_fenhao.setGravity(Gravity.CENTER);
                textView_fenhao.setText(":");
                addView(textView_fenhao);
            }

            rightRadioButtonLayout = new LinearLayout(mContext);
            if (rightRadioButtonLayout != null)
            {
                // Weight 1 with zero width lets the container fill the space between the colon and
                // the asterisk; it is vertical by default, so buttons stack unless
                // setRadioLayoutOrientation switches it to HORIZONTAL.
                LinearLayout.LayoutParams radiolayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                radiolayoutParams.gravity = Gravity.CENTER;
                rightRadioButtonLayout.setLayoutParams(radiolayoutParams);
                rightRadioButtonLayout.setOrientation(LinearLayout.VERTICAL);
                rightRadioButtonLayout.setGravity(Gravity.CENTER);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setCornerRadius((int) (5 * mDensity));
                gradientDrawable.setStroke((int) (1 * mDensity), Color.parseColor("#052fba"));

                rightRadioButtonLayout.setBackground(gradientDrawable);

                addView(rightRadioButtonLayout);

                // The asterisk is created inside the container check, so it only exists when the
                // container does, and it is added to the row after the container.
                textView_xinhao = new TextView(mContext);
                if (textView_xinhao != null)
                {
                    LinearLayout.LayoutParams xinhaoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    xinhaoParams.setMargins((int) (8 * mDensity), 0, (int) (5 * mDensity), 0);
                    textView_xinhao.setLayoutParams(xinhaoParams);
                    textView_xinhao.setTextSize(UIManager.getInstance().FontSize15);
                    textView_xinhao.setTextColor(Color.parseColor("#FF0000"));
                    textView_xinhao.setGravity(Gravity.CENTER);
                    textView_xinhao.setText("*");
                    addView(textView_xinhao);
                }
            }
        } catch (Exception e)
        {
            // The exception is printed and swallowed, so children after the failing step are
            // missing and their fields stay null.
            e.printStackTrace();
        }

    }

    public void setRadioLayoutOrientation(int orientation)
    {
        if (rightRadioButtonLayout != null)
        {
            rightRadioButtonLayout.setOrientation(orientation);
        }
    }

    /**
     * Replaces the white rounded border; setBackground needs API 16, so older devices use
     * setBackgroundDrawable.
     */
    public void setRadioLayoutBackground(Drawable drawable)
    {
        if (rightRadioButtonLayout != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                rightRadioButtonLayout.setBackground(drawable);
            }
            else
            {
                rightRadioButtonLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Children of this container are the radio buttons in the order they were added, and that
     * child position is the index used by setCheckedItem.
     */
    public LinearLayout getRadioButtonLayout()
    {
        return rightRadioButtonLayout;
    }

    public void setRadioLayoutGravity(int gravity)
    {
        if (rightRadioButtonLayout != null)
        {
            rightRadioButtonLayout.setGravity(gravity);
        }
    }

    public void setRadioButtonTextSize(float size)
    {
        // Must be set before addRadioButton; buttons already added keep their size.
        this.radioButtonTextSize = size;
    }

    public void setRadioButtonTextColor(int color)
    {
        this.radioButtonTextColor = color;
    }

    /**
     * Margins are raw pixels, not scaled by density, so pass 30 on a density-3 screen for 10dp;
     * the text size and color in effect now are copied onto the new button.
     */
    public void addRadioButton(String word, boolean isCheck, int leftMargin, int rightMargin)
    {
        if (rightRadioButtonLayout != null && radioList != null)
        {
            RadioButton radioButton = new RadioButton(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            layoutParams.gravity = Gravity.CENTER;
            radioButton.setLayoutParams(layoutParams);
            radioButton.setText(word);
            radioButton.setChecked(isCheck);
            radioButton.setTextColor(radioButtonTextColor);
            radioButton.setTextSize(radioButtonTextSize);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setOnClickListener(this);

            rightRadioButtonLayout.addView(radioButton);
        }
    }

    /**
     * Same as the other overload, except the text is left aligned and the button mark is tinted;
     * below API 21 the tint is skipped and the default color shows.
     */
    public void addRadioButton(String word, boolean isCheck, int leftMargin, int rightMargin, int tintColor)
    {
        if (rightRadioButtonLayout != null && radioList != null)
        {
            RadioButton radioButton = new RadioButton(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setText(word);
            radioButton.setChecked(isCheck);
            radioButton.setTextColor(radioButtonTextColor);
            radioButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            radioButton.setTextSize(radioButtonTextSize);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                radioButton.setButtonTintList(ColorStateList.valueOf(tintColor));
            }
            radioButton.setOnClickListener(this);

            rightRadioButtonLayout.addView(radioButton);
        }
    }

    public void setRadioButtonClickable(boolean isClickable)
    {
        // Only buttons already in the container get the new clickable state, so call this after
        // adding them; onClick also checks the stored flag.
        this.isClickable = isClickable;
        if (rightRadioButtonLayout != null)
        {
            // The loop runs up to getChildCount() inclusive; getChildAt returns null for that last
            // index, and the null check skips it.
            for (int i = 0; i <= rightRadioButtonLayout.getChildCount(); i++)
            {
                RadioButton radioButton = (RadioButton) rightRadioButtonLayout.getChildAt(i);
                if (radioButton != null)
                {
                    radioButton.setClickable(isClickable);
                }
            }
        }
    }

    /**
     * Returns the first checked button in child order. With none checked, the final pass reads the
     * null past the last child, so three unchecked buttons give null rather than the third button.
     */
    public RadioButton getCheckRadioBtton()
    {
        RadioButton result = null;

        if (rightRadioButtonLayout != null)
        {
            for (int i = 0; i <= rightRadioButtonLayout.getChildCount(); i++)
            {
                result = (RadioButton) rightRadioButtonLayout.getChildAt(i);

                if (result != null && result.isChecked())
                {
                    return result;
                }
            }
        }

        return result;
    }

    @Override
    public void onClick(View v)
    {
        // By the time this runs, the RadioButton's own click has already checked the tapped
        // button. This pass unchecks every other button so that only one stays selected, and it
        // calls the listener even when the tapped button was already checked.
        if (isClickable)
        {
            if (rightRadioButtonLayout != null)
            {
                for (int i = 0; i <= rightRadioButtonLayout.getChildCount(); i++)
                {
                    RadioButton radioButton = (RadioButton) rightRadioButtonLayout.getChildAt(i);
                    if (radioButton != null)
                    {
                        if (radioButton == v)
                        {
                            radioButton.setChecked(true);
                            if (listener != null)
                            {
                                listener.onChecked(RadioButtonLayout.this, radioButton);
                            }
                        }
                        else
                        {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }

        }
    }

    /**
     * 设置指定的项为选中状态
     * 
     * @param index
     *        从0开始
     */
    public void setCheckedItem(int index)
    {
        try
        {
            // A negative index changes nothing, and an index at or past the child count unchecks
            // every button, for example index 5 with three buttons; unlike a tap, the listener is
            // not called.
            if (rightRadioButtonLayout != null && index >= 0)
            {
                for (int i = 0; i <= rightRadioButtonLayout.getChildCount(); i++)
                {
                    RadioButton radioButton = (RadioButton) rightRadioButtonLayout.getChildAt(i);
                    if (radioButton != null)
                    {
                        if (i == index)
                        {
                            radioButton.setChecked(true);
                        }
                        else
                        {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setOnCheckedListener(OnCheckedListener listener)
    {
        this.listener = listener;
    }

    /**
     * onChecked receives this row as well as the tapped button, so one listener can serve several
     * rows.
     */
    public interface OnCheckedListener
    {
        void onChecked(RadioButtonLayout radioButtonLayout, RadioButton radioButton);
    }
}
