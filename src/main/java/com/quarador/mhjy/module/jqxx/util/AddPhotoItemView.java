/*
 * Builds a white card for attaching a photo. It has an optional caption, a header row with a
 * hidden label and a hidden delete icon, and a row with two 50 dp camera icons, of which only the
 * first is visible at start. The view wires no listeners itself: callers fetch the icons and
 * caption through the getters to add click handling and switch visibility. All sizes are in dp
 * multiplied by the screen density, so at density 3.0 each 50 dp icon is 150 px square.
 */
package com.quarador.mhjy.module.jqxx.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Stacks three children vertically in the order initView adds them: caption, header row, icon row.
 */
public class AddPhotoItemView extends LinearLayout
{

    /**
     * Null only when a null context was passed. In that case initView returns at once, the card
     * stays empty and every getter returns null.
     */
    private Context mContext = null;

    /**
     * Starts INVISIBLE, so it keeps its 14 dp slot in the header row and showing it later does not
     * shift the row.
     */
    private ImageView imageView_header_delete = null;
    private ImageView imageView_photo = null;
    /**
     * Second camera icon, created GONE with the same drawable asset as imageView_photo, so it
     * takes no space until a caller shows it.
     */
    private ImageView imageView_addph = null;

    /**
     * Created GONE; callers reveal it through getTextview_zdgkt.
     */
    private TextView textview_zdgkt = null;

    public AddPhotoItemView(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView()
    {
        try
        {
            if (null == mContext)
            {
                return;
            }
            float mDensity = mContext.getResources().getDisplayMetrics().density;
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A 5 dp margin on every side, which is 10 px at density 2.0.
            lp.setMargins((int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity));
            this.setLayoutParams(lp);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(Color.WHITE);
            // The card itself does not consume taps; only the icons handle clicks, once callers
            // give them listeners.
            this.setClickable(false);

            {
                // 站点概况图
                textview_zdgkt = new TextView(mContext);
                if (null != textview_zdgkt)
                {
                    LayoutParams lp_zdgkt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp_zdgkt.leftMargin = (int) (5 * mDensity);
                    textview_zdgkt.setLayoutParams(lp_zdgkt);
                    textview_zdgkt.setPadding((int) (10.0f * mDensity), (int) (10.0f * mDensity), (int) (10.0f * mDensity), (int) (10.0f * mDensity));
                    textview_zdgkt.setGravity(Gravity.CENTER);
                    textview_zdgkt.setText("站点概况图");
                    textview_zdgkt.setVisibility(View.GONE);
                    textview_zdgkt.setTextColor(Color.BLACK);
                    textview_zdgkt.setTextSize(UIManager.getInstance().FontSize15);
                    this.addView(textview_zdgkt);
                }
            }

            {
                // Both of this row's children start INVISIBLE, so the row keeps its height while
                // showing nothing.
                LinearLayout tt = new LinearLayout(mContext);
                LayoutParams tt_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tt.setLayoutParams(tt_lp);
                tt.setOrientation(LinearLayout.HORIZONTAL);
                this.addView(tt);

                {
                    // 站点图片
                    TextView textview_zdtp = new TextView(mContext);
                    LayoutParams lp_zdtp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp_zdtp.leftMargin = (int) (5 * mDensity);
                    textview_zdtp.setLayoutParams(lp_zdtp);
                    textview_zdtp.setGravity(Gravity.CENTER);
                    textview_zdtp.setText("站点图片");
                    textview_zdtp.setVisibility(View.INVISIBLE);
                    textview_zdtp.setTextColor(Color.BLACK);
                    textview_zdtp.setTextSize(UIManager.getInstance().FontSize13);
                    tt.addView(textview_zdtp);
                }

                {
                    // 删除按钮
                    imageView_header_delete = new ImageView(mContext);
                    if (null != imageView_header_delete)
                    {
                        LayoutParams im_lp = new LayoutParams((int) (14.0f * mDensity), (int) (14.0f * mDensity));
                        im_lp.gravity = Gravity.CENTER;
                        im_lp.leftMargin = (int) (5.0f * mDensity);
                        imageView_header_delete.setLayoutParams(im_lp);
                        imageView_header_delete.setVisibility(View.INVISIBLE);
                        // A missing drawable leaves the icon empty rather than failing
                        // construction.
                        Drawable d1 = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_close_red.png", 0, 0);
                        if (null != d1)
                        {
                            imageView_header_delete.setImageDrawable(d1);
                        }
                        tt.addView(imageView_header_delete);
                    }
                }
            }

            {
                LinearLayout image_input_btn_ll = new LinearLayout(mContext);
                if (null != image_input_btn_ll)
                {
                    LayoutParams grl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    grl.gravity = Gravity.CENTER;
                    // Indents the icon row 10 dp from the card's left edge.
                    grl.leftMargin = (int) (10 * mDensity);
                    image_input_btn_ll.setLayoutParams(grl);
                    image_input_btn_ll.setOrientation(LinearLayout.HORIZONTAL);
                    this.addView(image_input_btn_ll);

                    {
                        // ImageView 拍照
                        imageView_photo = new ImageView(mContext);
                        if (null != imageView_photo)
                        {
                            LayoutParams im_lp1 = new LayoutParams((int) (50.0f * mDensity), (int) (50.0f * mDensity));
                            im_lp1.gravity = Gravity.CENTER;
                            imageView_photo.setLayoutParams(im_lp1);
                            imageView_photo.setVisibility(View.VISIBLE);
                            Drawable d11 = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_photo_red.png", 0, 0);
                            if (null != d11)
                            {
                                imageView_photo.setImageDrawable(d11);
                            }
                            image_input_btn_ll.addView(imageView_photo);
                        }
                    }

                    {
                        imageView_addph = new ImageView(mContext);
                        if (null != imageView_addph)
                        {
                            LayoutParams im_lp1 = new LayoutParams((int) (50.0f * mDensity), (int) (50.0f * mDensity));
                            im_lp1.gravity = Gravity.CENTER;
                            imageView_addph.setLayoutParams(im_lp1);
                            imageView_addph.setVisibility(View.GONE);
                            Drawable d11 = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_photo_red.png", 0, 0);
                            if (null != d11)
                            {
                                imageView_addph.setImageDrawable(d11);
                            }
                            image_input_btn_ll.addView(imageView_addph);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure stops construction part way; later children and fields stay null and their
            // getters return null.
            e.printStackTrace();
        }
    }

    public ImageView getImageView_header_delete()
    {
        return imageView_header_delete;
    }

    public ImageView getImageView_photo()
    {
        // The icon visible at start; callers attach the main photo action here.
        return imageView_photo;
    }

    public ImageView getImageView_addph()
    {
        return imageView_addph;
    }

    public TextView getTextview_zdgkt()
    {
        return textview_zdgkt;
    }

}
