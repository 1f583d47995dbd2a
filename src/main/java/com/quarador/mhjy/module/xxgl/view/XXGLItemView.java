/*
 * Builds a single horizontal row with a 22 dp icon, a main text that fills the remaining width and
 * a grey text on the right, for use as a list or menu item. The constructor lays out the row at
 * once. The setters then fill in the parts and ignore null values, so the current content stays.
 * getContentTextStr reads the main text back and returns null when it is empty.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

/**
 * 单个item
 */

public class XXGLItemView extends LinearLayout {

    private Context mContext = null;

    private ImageView leftImg = null;

    private TextView text = null;

    private TextView rightText = null;

    public XXGLItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        try{
            if(mContext == null){
                return;
            }
            // Converts dp to pixels, e.g. the 22 dp icon becomes 44 px at density 2.0.
            float mDensity = mContext.getResources().getDisplayMetrics().density;


            setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT));
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(Color.WHITE);
            // The orientation set last, horizontal, is the one in effect, so the three children
            // sit side by side.
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            leftImg = new ImageView(mContext);
            if(leftImg != null){
                LinearLayout.LayoutParams params = new LayoutParams(
                        (int) (22 * mDensity ), (int) (22 * mDensity));
                leftImg.setLayoutParams(params);
                leftImg.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(leftImg);

            }

            text = new TextView(mContext);
            if(leftImg != null){
                LinearLayout.LayoutParams params = new LayoutParams(
                        0, LayoutParams.WRAP_CONTENT,1f);
                params.leftMargin = params.rightMargin = (int) (10* mDensity);
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setTextColor(Color.parseColor("#4e4e4e"));
                text.setTextSize(UIManager.getInstance().FontSize15);
                addView(text);
            }
            rightText = new TextView(mContext);
            if(rightText != null){
                LinearLayout.LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.rightMargin = (int) (10* mDensity);
                rightText.setLayoutParams(params);
                // Right-aligned text with a 10 dp right margin.
                rightText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                rightText.setTextColor(Color.parseColor("#7c7c7c"));
                rightText.setTextSize(UIManager.getInstance().FontSize15);
                addView(rightText);
            }





        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null drawable is ignored and the previous image stays.
     */
    public void setLeftImgDrawable(Drawable drawable){
        if(leftImg != null && drawable != null){
            leftImg.setImageDrawable(drawable);
        }
    }

    public void setContentText(String content){
        if(text != null && content != null){
            text.setText(content);
        }
    }

    public void setRightText(String msg){
        if(rightText != null && msg != null){
            rightText.setText(msg);
        }
    }

    /**
     * Takes the View visibility constants, e.g. View.GONE removes the right text and its space
     * from the row.
     */
    public void setRightTextVisibility(int visibility){
        if(rightText != null){
            rightText.setVisibility(visibility);
        }
    }

    /**
     * Returns null rather than an empty string when no text has been set.
     */
    public String getContentTextStr(){
        if(text != null && text.getText().length()>0){
            return text.getText().toString();
        }else {
            return null;
        }
    }

}
