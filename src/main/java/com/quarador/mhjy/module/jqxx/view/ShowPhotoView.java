/*
 * Shows a full-screen form with one picture under a title bar, and closes it when the picture or
 * the back area is tapped. The lifecycle comes from LFView: the constructor stores only the
 * context, init builds the views, and getView returns the root, which is null before init. A
 * bitmap passed to setBitmap before init replaces the default image. A bitmap passed afterwards is
 * stored but not shown.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.mhjy.module.common.CommonTitleView;

public class ShowPhotoView extends LFView implements OnClickListener {

	private Context mContext = null;

	private LinearLayout bodyView = null;
	private LinearLayout backLayout = null;
	private LinearLayout bodyLayout = null;
	/**
	 * Starts at 1 and is replaced with the real screen density in init; every size is n * mDensity
	 * cast to int.
	 */
	private float mDensity = 1;

	private LinearLayout.LayoutParams params = null;
	private TextView textView_title = null;
	private ImageView imageView_addph = null;
	
	/**
	 * Shown in place of the default picture only if it is set when init runs.
	 */
	private Bitmap bitmap;

	public ShowPhotoView(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public View getView() {
		return bodyView;
	}

	@Override
	public void init() {

		try {
			if (null == mContext) {
				return;
			}
			mDensity = mContext.getResources().getDisplayMetrics().density;

			// 主体布局
			bodyView = new LinearLayout(mContext);
			if (null != bodyView) {
				params = new LinearLayout.LayoutParams(-1, -1);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#f2f2f2"));

				// 标题需要自定义
				CommonTitleView title = new CommonTitleView(mContext);
				title.setTitleText("站点概括图");
				textView_title = title.getTitleText();
				title.getBackText().setVisibility(View.GONE);
				title.getTitleRightImage().setVisibility(View.GONE);
				title.setBackgroundColor(Color.parseColor("#393A3F"));
				title.getRightLayout().setVisibility(View.INVISIBLE);
				// The back area is kept so regEvent can attach the click listener to it; its 6dp
				// horizontal padding enlarges the area that can be tapped.
				backLayout = title.getBackLayout();
				if (backLayout != null) {
					backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
				}
				bodyView.addView(title);

				bodyLayout = new LinearLayout(mContext);
				if (null != bodyLayout) {
					params = new LinearLayout.LayoutParams(-1, -1);
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
					bodyLayout.setPadding((int) (5 * mDensity), 0,
							(int) (5 * mDensity), 0);
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					bodyView.addView(bodyLayout);
					
					imageView_addph = new ImageView(mContext);
					if (null != imageView_addph) {
						// The image fills the body below the title and starts with a default
						// picture loaded by name; if that load returns null, the view stays empty
						// unless a bitmap is applied.
						params = new LinearLayout.LayoutParams(-1, -1);
						if(null != params){
							params.gravity = Gravity.CENTER;
							imageView_addph.setLayoutParams(params);
							imageView_addph.setVisibility(View.VISIBLE);
						}
						
						Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_photo_red.png", 0, 0);
						if(null != drawable){
							imageView_addph.setImageDrawable(drawable);
						}

						bodyLayout.addView(imageView_addph);
					}

				}
			}
			// Listeners are attached only after the views exist; regEvent with false would clear
			// them, but here it is only called with true.
			regEvent(true);
			// Applied last so that a bitmap from setBitmap overrides the default drawable.
			if (null != bitmap) imageView_addph.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void regEvent(boolean isOn) {
		if (null != backLayout) {
			backLayout.setOnClickListener(isOn ? this : null);
		}
		if(null != imageView_addph){
			imageView_addph.setOnClickListener(isOn ? this : null);
		}
	}

	@Override
	public void onClick(View view) {
		// The clicked view is compared by identity with the stored views; the back area and the
		// picture both close the form.
		if (view == backLayout) {
			closeForm();
		}else if(view == imageView_addph){
			closeForm();
		}
	}

	public void setTitleText(String str) {
		if (null != textView_title) {
			textView_title.setText(str);
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void refreshByTime() {

	}

}
