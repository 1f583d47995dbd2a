/*
 * Builds one horizontal form row: a fixed-width label, a weighted container holding an EditText
 * and an optional image, and a trailing red asterisk. The constructors run initView once, then set
 * the image's visibility from isShowEditRightImage. The setters only restyle the children created
 * there, and each does nothing when its child is null. setEditTextCanEdit picks one of three focus
 * modes for the input. setInterceptClick lets the whole row take every touch and block focus, so
 * the row acts as one clickable control.
 */
package com.quarador.mhjy.module.xxdj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

public class WSJYDWEditTextLayout extends LinearLayout {

    private float mDensity = 1f;
    private EditText editText = null;
    private ImageView rightImg = null;
    private LinearLayout editLayout = null;
    /**
     * Recorded by the constructor; only its value at construction affects the image's visibility.
     */
    private boolean isShowEditRightImage = true;
    private TextView textView_name = null;
    private TextView textView_xinhao = null;
    /**
     * When true, onInterceptTouchEvent claims every touch before any child sees it.
     */
    private boolean isInterceptClickToRightText = false;

    public TextView getTextView_xinhao() {
        return textView_xinhao;
    }

    /**
     * Only replaces the field reference; it neither removes the asterisk added in initView nor
     * adds the new view to this row.
     */
    public void setTextView_xinhao(TextView textView_xinhao) {
        this.textView_xinhao = textView_xinhao;
    }

    public WSJYDWEditTextLayout(Context paramContext) {
        // The one-argument form shows the right image.
        this(paramContext, true);

    }

    public WSJYDWEditTextLayout(Context paramContext,
                                boolean isShowEditRightImage) {
        super(paramContext);

        this.isShowEditRightImage = isShowEditRightImage;
        //本类控件初始化
        initView(paramContext);

        // INVISIBLE rather than GONE keeps the image's space, so the input width is the same
        // whether or not the image shows.
        setRightImgVisibility((!isShowEditRightImage) ? View.INVISIBLE : View.VISIBLE);
    }

    public TextView getTextView_name() {
        return textView_name;
    }

    private void initView(Context mContext) {

        if(mContext == null){
            return;
        }
        try {

            // Density converts each dp size below to pixels, e.g. the 85dp label is 170px at
            // density 2.
            mDensity = mContext.getResources().getDisplayMetrics().density;

            this.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));

            this.setGravity(Gravity.CENTER);

            this.setBackgroundColor(Color.WHITE);

            this.setOrientation(LinearLayout.HORIZONTAL);

            textView_name = new TextView(mContext);
            if (textView_name != null) {
                // A fixed 85dp label width with a 10dp left margin keeps the inputs of stacked
                // rows starting at the same x position.
                android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
                        (int) (85 * mDensity),
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.setMargins((int) (10 * mDensity), 0, 0, 0);
                mLayoutParams.gravity = Gravity.CENTER;
                textView_name.setLayoutParams(mLayoutParams);
                textView_name.setTextSize(UIManager.getInstance().FontSize13);
                textView_name.setTextColor(Color.parseColor("#052fba"));
                textView_name.setGravity(Gravity.LEFT);

                this.addView(textView_name);
            }

            editLayout = new LinearLayout(mContext);
            if (editLayout != null) {
                // Width 0 and weight 1 give the input container all row width left after the label
                // and the asterisk.
                android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
                        0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                mLayoutParams.setMargins((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
                editLayout.setLayoutParams(mLayoutParams);

                editLayout.setOrientation(LinearLayout.HORIZONTAL);
                editLayout.setGravity(Gravity.CENTER_VERTICAL);

                editLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);

                this.addView(editLayout);


                editText = new EditText(mContext);
                if (editText != null) {
                    // Inside the container the EditText also uses weight 1, so it fills whatever
                    // the right image leaves.
                    android.widget.LinearLayout.LayoutParams mLayoutParams2 = new android.widget.LinearLayout.LayoutParams(
                            0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    mLayoutParams2.rightMargin = (int) (5 * mDensity);
                    editText.setLayoutParams(mLayoutParams2);

                    // setMinHeight is the TextView minimum for its text area and setMinimumHeight
                    // is the View minimum used in measuring; both are 30dp, so neither lets the
                    // field shrink below that.
                    editText.setMinHeight((int) (30 * mDensity));
                    editText.setMinimumHeight((int) (30 * mDensity));

                    // Removing the default background drops the platform's input underline, and
                    // zero padding keeps the text flush with the container's own 5dp padding.
                    editText.setBackground(null);
                    editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    editText.setPadding(0, 0, 0, 0);
                    editText.setTextColor(Color.parseColor("#353535"));
                    editText.setTextSize(UIManager.getInstance().FontSize15);

                    editLayout.addView(editText);
                }

                rightImg = new ImageView(mContext);
                if (rightImg != null) {
                    // The image is WRAP_CONTENT, so its size comes from its drawable or from
                    // layout params a caller sets later.
                    android.widget.LinearLayout.LayoutParams mLayoutParams3 = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams3.setMargins((int) (10 * mDensity), 0, 0, 0);
                    rightImg.setLayoutParams(mLayoutParams3);

                    editLayout.addView(rightImg);
                }
                // 必填标记
                textView_xinhao = new TextView(mContext);
                if (textView_xinhao != null) {
                    // Reusing the local variable gives the asterisk a new params object; the
                    // container keeps the object it was given earlier.
                    mLayoutParams = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
                    mLayoutParams.gravity = Gravity.CENTER;
                    textView_xinhao.setLayoutParams(mLayoutParams);
                    textView_xinhao.setTextSize(UIManager.getInstance().FontSize15);
                    textView_xinhao.setTextColor(Color.RED);
                    textView_xinhao.setGravity(Gravity.LEFT);
                    textView_xinhao.setText("*");

                    // Added to the row itself, not to the container, so the asterisk is the last
                    // child at the right end of the row.
                    this.addView(textView_xinhao);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拦截触摸事件并阻止子控件获取焦点
    public void setInterceptClick(boolean isInterceptClick) {
        // Passing false later stops touch interception and restores child focus.
        this.isInterceptClickToRightText = isInterceptClick;
        // Blocking descendant focus keeps the EditText from taking focus or raising the keyboard
        // while touches are intercepted.
        this.setDescendantFocusability(isInterceptClick ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    // 得到输入文本框
    public EditText getEditText() {
        return editText;
    }

    // 设置编辑输入框的输入内容
    public void setEditTextString(String mText) {
        if (editText != null) {
            editText.setText(mText);
        }
    }

    // 设置左边标签的显示内容
    public void setLeftTextString(String mText) {
        if (textView_name != null) {
            textView_name.setText(mText);
        }
    }

    // 设置输入框的显示状态
    public void setEditTextCanEdit(int type) {
        // Values other than 1, 2 or 3 leave the current focus settings untouched. Mode 3 stays
        // focusable by key navigation, but a tap cannot focus it, so a click listener on the field
        // gets the first tap.
        if (editText != null) {
            if (type == 1) {// 不可编辑不可点击
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            } else if (type == 2) {// 可编辑
                editText.setCursorVisible(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            } else if (type == 3) {// 不可编辑可点击
                editText.setCursorVisible(false);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(false);
            }
        }
    }

    // 设置输入框后面的图片是否显示
    public void setRightImgVisibility(int vis) {
        if (rightImg != null) {
            rightImg.setVisibility(vis);
        }
    }

    // 设置标题显示内容的位置
    public void setTitleTextGravity(int mGravity) {
        if (textView_name != null) {
            textView_name.setGravity(mGravity);
        }
    }

    // 设置输入框的字体大小
    public void setEditTextSize(float mFontSize) {
        if (editText != null) {
            editText.setTextSize(mFontSize);
        }
    }

    // 设置输入框的字体颜色
    public void setEditTextColor(int mColor) {
        if (editText != null) {
            editText.setTextColor(mColor);
        }
    }

    // 设置左边标签的字体大小
    public void setLeftTextSize(float mFontSize) {
        if (textView_name != null) {
            textView_name.setTextSize(mFontSize);
        }
    }

    // 设置输入框后面的图片
    public void setRightImg(Drawable d) {
        if (rightImg != null) {
            rightImg.setImageDrawable(d);
        }
    }

    // 设置左边标签的颜色
    public void setLeftTextColor(int mColor) {
        if (textView_name != null) {
            textView_name.setTextColor(mColor);
        }
    }

    // 设置左边标签的布局参数
    public void setLeftTextLayoutParams(LayoutParams mLayoutParams) {
        // A null params argument is ignored rather than clearing the label's layout.
        if (textView_name != null && mLayoutParams != null) {
            textView_name.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Exposed so callers can resize the image, set its drawable and attach their own click
     * listener.
     */
    public ImageView getRightImg() {
        return rightImg;
    }

    public LinearLayout getEditLayout() {
        return editLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the whole gesture to this layout's own touch handling, so an
        // OnClickListener on the row fires even when the tap lands on the EditText.
        if (isInterceptClickToRightText) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
