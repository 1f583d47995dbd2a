/*
 * Builds a fixed-height title bar entirely in code, with a back group (arrow image plus label) on
 * the left, a text-and-icon group on the right and a centred title. The constructor runs initView
 * once to create and attach every child and store it in a field. Callers then change content
 * through the setters or take the child views from the getters to attach listeners. If initView
 * throws part way through, the remaining fields stay null, which is why every setter checks its
 * view for null first.
 */
package com.quarador.mhjy.module.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 自定义标题栏
 */
public class CommonTitleView extends RelativeLayout{

	private Context mContext = null;
	
	private TextView titleText = null; //中间标题文字
	
	private ImageView imageView_home = null;	// 右上角home图标
	/* 左侧返回区域 */
	private LinearLayout backLayout = null;
	private ImageView ivBack = null;
	private TextView backText = null;
	/* 右侧区域 */
	private LinearLayout rightLayout = null;
	private TextView rightText = null;

	public CommonTitleView(Context context) {
		super(context);

		mContext = context;

		initView();
	}

	/**
	 * Sizes are given in dp and multiplied by display density; at density 2.0 the bar is 96 px
	 * tall, the right padding 20 px, the back arrow 56 px square and the home icon 48 px square.
	 */
	private void initView() {
		try {
			if (mContext == null) {
				return;
			}
			
			// 获取当前设备的显示矩阵
			DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
			float multi = metric.density;

			// Only the right side is padded, so the right group sits 10dp in from the edge while
			// the back group touches the left edge.
			this.setPadding(0, 0, (int) (10 * multi), 0);// 内边距
			this.setBackgroundColor(Color.parseColor("#EA100f"));
			// The bar sets its own height here, so a parent that adds it without layout params
			// still gets the 48dp height.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * multi));
			this.setLayoutParams(layoutParams);

			backLayout = new LinearLayout(mContext);
			if (backLayout != null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// CENTER_VERTICAL with no horizontal rule places the back group at the left edge
				// of the bar.
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				backLayout.setLayoutParams(lp);
				backLayout.setGravity(Gravity.CENTER_VERTICAL);
				backLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(backLayout);
				
				// 返回按钮
				ivBack = new ImageView(mContext);
				if (ivBack != null) {
					int padding = (int) (28 * multi);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(padding, padding);
					ivBack.setLayoutParams(p);
					ivBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// The arrow drawable is loaded by asset name through FrameworkManager;
					// setBackImg replaces it later.
					ivBack.setImageDrawable(FrameworkManager.getInstance().getDrawable(mContext, "mhjy_common_back.png", 0, 0));
					backLayout.addView(ivBack);
				}
				
				//“返回”文字
				backText = new TextView(mContext);
				if (backText != null) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					backText.setLayoutParams(p);
					backText.setGravity(Gravity.CENTER);
					backText.setTextColor(Color.parseColor("#FFFFFF"));
					backText.setText("返回");
					// setTextSize with a single argument treats the value as scaled pixels, so it
					// follows the user's font scale.
					backText.setTextSize(UIManager.getInstance().FontSize14);
					backLayout.addView(backText);
				}
				
			}
			
			rightLayout = new LinearLayout(mContext);
			if (rightLayout != null) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// rightText starts with no text, so until a caller sets some, only the home icon
				// shows in this group.
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				rightLayout.setLayoutParams(lp);
				rightLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				this.addView(rightLayout);
				
				rightText = new TextView(mContext);
				if (rightText != null) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					rightText.setLayoutParams(p);
					rightText.setGravity(Gravity.CENTER);
					rightText.setTextColor(Color.parseColor("#FFFFFF"));
					rightText.setTextSize(UIManager.getInstance().FontSize14);
					
					rightLayout.addView(rightText);
				}
				
				imageView_home = new ImageView(mContext);
				if(imageView_home!=null){
					int padding = (int) (24 * multi);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							 padding,  padding);
					imageView_home.setLayoutParams(p);
					// setBackground exists only from API 16, so older versions fall back to
					// setBackgroundDrawable. Because the image is set as a background, it is
					// stretched to the 24dp square.
					if (Build.VERSION.SDK_INT >= 16) {
						imageView_home.setBackground(FrameworkManager.getInstance().getDrawable(mContext, "module_common_top_home.png", 0, 0));
					} else {
						imageView_home.setBackgroundDrawable(FrameworkManager.getInstance().getDrawable(mContext, "module_common_top_home.png", 0, 0));
					}
					rightLayout.addView(imageView_home);
				}
			}
			
			// The title is added last, so RelativeLayout draws it above both side groups if a long
			// title overlaps them.
			titleText = new TextView(mContext);
			if (titleText != null) {
				LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.CENTER_IN_PARENT);
				titleText.setLayoutParams(p);
				titleText.setGravity(Gravity.CENTER);
				titleText.setTextColor(Color.parseColor("#FFFFFF"));
				titleText.setText("标准标题");
				titleText.setTextSize(UIManager.getInstance().FontSize16);
				this.addView(titleText);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitleText(String title) {
		// A null title is ignored and the previous text, initially the placeholder set in
		// initView, stays.
		if (title != null && titleText != null) {
			titleText.setText(title);
		}
	}
	
	public void setTitleTextColor(int color) {
		if (titleText != null) {
			titleText.setTextColor(color);
		}
	}
	
	/**
	 * Returning the whole group lets a single click listener cover both the arrow and its label.
	 */
	public LinearLayout getBackLayout(){
		return backLayout;
	}

	public void setBackImg(Drawable img) {
		if (ivBack != null && img != null) {
			ivBack.setImageDrawable(img);
		}
	}

	/**
	 * The drawable becomes the icon's background, not its image source, matching how initView sets
	 * it.
	 */
	public void setRightImg(Drawable img) {
		if (imageView_home != null && img!=null) {
			if (Build.VERSION.SDK_INT  >= 16) {
				imageView_home.setBackground(img);
			} else {
				imageView_home.setBackgroundDrawable(img);
			}
		}
	}
	
	public ImageView getTitleRightImage(){
		return imageView_home;
	}
	
	public TextView getBackText(){
		return backText;
	}
	
	public TextView getTitleText(){
		return titleText;
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	public TextView getRightText() {
		return rightText;
	}

}
