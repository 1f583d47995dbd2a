/*
 * Builds one picture slot for a form: a title row with a red asterisk, then a frame holding a
 * 100dp placeholder image with a small close icon at its top-right corner. initView runs once from
 * the constructor and creates every child. The class sets no listeners and no title text. Callers
 * fill the title, swap the photo and show or hide the close icon through the three getters.
 */
package com.quarador.mhjy.module.xxdj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

//重点工控--图片
public class ZDGKTItemView extends LinearLayout{

    private Context mContext = null;
    private ImageView photoImg = null;
    private ImageView closeImg = null;
    private TextView titleTxt = null;

    public ZDGKTItemView(Context context) {
        super(context);

        this.mContext = context;

        initView();
    }

    private void initView() {
        try {
            if(mContext == null){
                return;
            }
            float mDensity = mContext.getResources().getDisplayMetrics().density;

            this.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
            this.setBackgroundColor(Color.WHITE);
            this.setOrientation(LinearLayout.VERTICAL);

            //标题区
            LinearLayout titleLayout = new LinearLayout(mContext);
            titleLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(titleLayout);

            // The title starts empty; callers set its text through getTitleTxt.
            titleTxt = new TextView(mContext);
            if(titleTxt != null){
                android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                titleTxt.setLayoutParams(mLayoutParams);
                titleTxt.setBackgroundColor(Color.WHITE);
                titleTxt.setTextColor(Color.BLACK);
                titleTxt.setTextSize(UIManager.getInstance().FontSize15);
                titleLayout.addView(titleTxt);
            }

            // The asterisk is not kept in a field, so it cannot be reached from outside after
            // construction.
            TextView sign = new TextView(mContext);
            android.widget.LinearLayout.LayoutParams signLp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            signLp.gravity = Gravity.CENTER;
            signLp.leftMargin =(int) (10 * mDensity);
            sign.setLayoutParams(signLp);
            sign.setText("*");
            sign.setGravity(Gravity.CENTER);
            sign.setTextColor(Color.RED);
            sign.setTextSize(UIManager.getInstance().FontSize15);
            titleLayout.addView(sign);

            //图片区
            FrameLayout photoLayout = new FrameLayout(mContext);
            // The wrap-content frame sizes to the photo plus its margins, 100+10+10 = 120dp
            // square, and that size decides where the close icon lands.
            photoLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
            this.addView(photoLayout);

            photoImg = new ImageView(mContext);
            if(photoImg != null){
                // A fixed 100dp square centered in the frame with 10dp on every side, so it spans
                // from 10 to 110dp in both directions.
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams((int)(100*mDensity),
                        (int)(100*mDensity));
                mLayoutParams.setMargins((int)(10*mDensity),(int)(10*mDensity),(int)(10*mDensity),(int)(10*mDensity));
                mLayoutParams.gravity = Gravity.CENTER;
                photoImg.setLayoutParams(mLayoutParams);

                // These minimums are below the fixed 100dp size set just above.
                photoImg.setMinimumHeight((int)(30*mDensity));
                photoImg.setMinimumWidth((int)(45*mDensity));

                // A missing drawable leaves the slot blank but still 100dp in size.
                Drawable d = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_photo_red.png", 0, 0);
                if(d != null){
                    photoImg.setImageDrawable(d);
                }
                photoLayout.addView(photoImg);
            }

            closeImg = new ImageView(mContext);
            if(closeImg != null){
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams((int)(25*mDensity),
                        (int)(25*mDensity));
                // RIGHT, together with the frame's default top, places the 25dp icon at 95 to
                // 120dp across and 0 to 25dp down, overlapping the photo's top-right corner by 15
                // by 15dp.
                mLayoutParams.gravity = Gravity.RIGHT;
                closeImg.setLayoutParams(mLayoutParams);
                Drawable b = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_close_red.png", 0, 0);
                if (b != null) {
                    closeImg.setImageDrawable(b);
                }
                // Hidden and left out of layout at first; nothing in this class shows it again, so
                // its visibility is left to callers through getCloseImg.
                closeImg.setVisibility(GONE);
                photoLayout.addView(closeImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView getPhotoImg() {
        return photoImg;
    }
    public ImageView getCloseImg() {
        return closeImg;
    }
    public TextView getTitleTxt() {
        return titleTxt;
    }
}
