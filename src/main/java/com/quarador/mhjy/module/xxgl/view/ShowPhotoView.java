/*
 * Shows one bitmap under a title bar, as a form opened by another view; tapping either the image
 * or the back area closes it. The caller sets the bitmap with setBitmap before init runs, because
 * init reads that field once. setTitleText only works after init has created the title view. init
 * builds a vertical body holding the title and a padded area with one centred ImageView, which
 * first gets a default drawable and then the bitmap.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.mhjy.module.common.CommonTitleView;

/**
 * 展示图片
 */

public class ShowPhotoView extends LFView implements View.OnClickListener {

    private  Context mContext = null;

    private  LinearLayout bodyView = null;

    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;
    private float mDensity = 1.0f;
    private LinearLayout.LayoutParams params = null;
    private TextView textView_title = null;
    private ImageView imageView_addph = null;

    /**
     * Read only once, at the end of init, where it replaces the default drawable.
     */
    private Bitmap bitmap;

    public ShowPhotoView(Context context){
        super(context);
        this.mContext = context;
    }

    /**
     * Must be called before init; a later call stores the bitmap but leaves the screen unchanged.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public View getView() {
        return bodyView;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Builds the title bar and an image area, registers the click handlers and then applies
        // the bitmap; an exception is only printed, and the view may then be partly built.
        try{
            if(mContext == null){
                return;
            }
            mDensity = mContext.getResources().getDisplayMetrics().density;

            bodyView = new LinearLayout(mContext);
            if(bodyView != null){
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                bodyView.setLayoutParams(params);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#f2f2f2"));

                CommonTitleView title = new CommonTitleView(mContext);
                title.setTitleText("站点概括图");
                textView_title = title.getTitleText();
                // 隐藏返回按钮左侧字
                title.getBackText().setVisibility(View.GONE);
                // 隐藏标题右侧图片
                title.getTitleRightImage().setVisibility(View.GONE);
                title.setBackgroundColor(Color.parseColor("#393A3F"));
                // INVISIBLE, unlike GONE, hides the right area but keeps its space in the title
                // bar.
                title.getRightLayout().setVisibility(View.INVISIBLE);
                backLayout = title.getBackLayout();
                if(backLayout != null){
                    backLayout.setPadding((int)(6 * mDensity), 0, (int)(6 * mDensity), 0);
                }
                bodyView.addView(title);

                bodyLayout = new LinearLayout(mContext);
                if(bodyLayout != null){
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    bodyLayout.setLayoutParams(params);
                    bodyLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    // 5 dp of side padding, e.g. 10 px at density 2.0, keeps the image off the
                    // screen edges.
                    bodyLayout.setPadding((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    bodyView.addView(bodyLayout);

                    imageView_addph = new ImageView(mContext);
                    if(imageView_addph != null){
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        if(params != null){
                            params.gravity = Gravity.CENTER;
                            imageView_addph.setLayoutParams(params);
                            imageView_addph.setVisibility(View.VISIBLE);
                        }
                        // Default image loaded through the framework; if it is not found, the
                        // ImageView stays empty until the bitmap is set below.
                        Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_photo_red.png", 0, 0);
                        if(drawable != null){
                            imageView_addph.setImageDrawable(drawable);
                        }
                        bodyLayout.addView(imageView_addph);
                    }

                }
            }

            regEvent(true);

            // Replaces the default drawable. If the ImageView was never created, this throws and
            // the catch below prints the exception.
            imageView_addph.setImageBitmap(bitmap);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With flag true, makes this view the click listener of the back area and the image; false
     * removes both.
     */
    private void regEvent(boolean flag) {
        if(backLayout != null){
            backLayout.setOnClickListener(flag ? this : null);
        }
        if(imageView_addph != null){
            imageView_addph.setOnClickListener(flag ? this : null);
        }

    }

    /**
     * The back area and the image both close the form, so one tap on the picture dismisses it.
     */
    @Override
    public void onClick(View v) {
        if(v == backLayout){
            closeForm();
        }else if(v == imageView_addph){
            closeForm();
        }
    }

    /**
     * Does nothing before init, because textView_title is assigned there.
     */
    public void setTitleText(String msg){
        if(textView_title != null){
            textView_title.setText(msg);
        }
    }
    /**
     * Left empty: this view has no data to reload.
     */
    @Override
    public void refreshByTime() {

    }

    @Override
    public FormParameter getFormParameter() {
        return null;
    }

    @Override
    public void refresh() {

    }
}
