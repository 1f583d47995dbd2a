/*
 * Builds a white list entry of two stacked lines inside an inner vertical layout. The first line
 * is a full-width gray name with a 24dp icon on its left, the second holds two equal-width
 * centered gray texts, and a divider sits underneath. The constructor builds everything through
 * initView, and callers fill the three texts through the getters. The entry keeps a 5dp margin on
 * each side; errors while building are printed and swallowed, leaving the entry partly built.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class ResponeTwoItemView extends LinearLayout {

	/**
	 * Used only in initView; when it is null no children are built and every getter returns null.
	 */
	private Context context = null;


	/**
	 * 某某支队长沙中队
	 */
	private TextView textView_name = null;



	/**
	 * 响应时间
	 */
	private TextView textView_xysj = null;
	
	
	/**
	 * 反馈中
	 */
	private TextView textView_status = null;
	
	

   public ResponeTwoItemView(Context context) {
	super(context);
	this.context = context;
	initView();
  }

	private void initView() {
		try {
			if (context == null) {
				return;
			}
			float density = context.getResources().getDisplayMetrics().density;

			LinearLayout.LayoutParams params = null;

			params = new LinearLayout.LayoutParams(-1,-2);
			if (params != null) {
				params.setMargins((int)(5 * density), (int)(5 * density), (int)(5 * density),
						(int)(5 * density));
			}	
			this.setLayoutParams(params);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.WHITE);
			this.setClickable(false);
		
			// Inner vertical container that receives both lines and the divider, so the root has
			// this one child.
			LinearLayout layout = new LinearLayout(context);
			if(layout != null) {
				layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
				layout.setOrientation(LinearLayout.VERTICAL);	
			}
			this.addView(layout);
			

			
			LinearLayout layout_1 = new LinearLayout(context);
			if(layout_1 != null) {
				params = new LinearLayout.LayoutParams(-1, -2);
				params.gravity = Gravity.CENTER;
				layout_1.setLayoutParams(params);
				layout_1.setOrientation(LinearLayout.HORIZONTAL);	
			}
			layout.addView(layout_1);
			
			
			textView_name = new TextView(context);
			if (null != textView_name) {				
				// Full width minus a 20dp left margin, so the name fills the first line and long
				// names wrap.
				params = new LinearLayout.LayoutParams(-1, -2);
				params.leftMargin = (int)(20 * density);
				params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				textView_name.setLayoutParams(params);
				// Loaded by name; if it cannot be loaded the name shows without an icon.
				Drawable drawable = FrameworkManager.getInstance().getDrawable(context,
						"mhjy_jqxx_xfy.png", 0, 0);
				if (drawable != null) {
					// setCompoundDrawables draws with the current bounds, so the bounds are set
					// first; this fixes the icon at 24dp square, which is 48px at density 2.
					drawable.setBounds(0, 0, (int) (24 * density), (int) (24 * density));
					textView_name.setCompoundDrawables(drawable, null, null, null);
				}
				textView_name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				textView_name.setTextSize(UIManager.getInstance().FontSize14);
				textView_name.setTextColor(Color.GRAY);
				layout_1.addView(textView_name);
			}
			

			LinearLayout layout_2 = new LinearLayout(context);
			if(layout_2 != null) {
				params = new LinearLayout.LayoutParams(-1, -2);
				// 10dp gap between the name line and the second line.
				params.topMargin = (int)(10 * density);
				params.gravity = Gravity.CENTER;
				layout_2.setLayoutParams(params);
				layout_2.setOrientation(LinearLayout.HORIZONTAL);	
			}
			layout.addView(layout_2);
			
			textView_xysj = new TextView(context);
			if (null != textView_xysj) {				
				// Width 0 with weight 1 on both texts gives each exactly half of the second line.
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1f;
				params.gravity = Gravity.CENTER;
				textView_xysj.setLayoutParams(params);
				textView_xysj.setGravity(Gravity.CENTER);
				textView_xysj.setTextSize(UIManager.getInstance().FontSize14);
				textView_xysj.setTextColor(Color.GRAY);
				layout_2.addView(textView_xysj);
			}
			
			
			
			textView_status = new TextView(context);
			if (null != textView_status) {				
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1f;
				params.gravity = Gravity.CENTER;
				textView_status.setLayoutParams(params);
				textView_status.setGravity(Gravity.CENTER);
				textView_status.setTextSize(UIManager.getInstance().FontSize14);
				textView_status.setTextColor(Color.GRAY);
				layout_2.addView(textView_status);
			}
			
			
			
			View view = new View(context);
			if (view != null) {
				// Divider 1dp tall across the full width, 10dp below the second line.
				params = new LinearLayout.LayoutParams(-1, (int) (1 * density));
				if (params != null) {
					params.topMargin = (int) (density * 10);
					view.setLayoutParams(params);
				}
				layout.addView(view);
			}
			view.setBackgroundColor(Color.parseColor("#dfdfdf"));		
	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public TextView getTextView_name() {
		return textView_name;
	}

	public TextView getTextView_xysj() {
		return textView_xysj;
	}


	public TextView getTextView_status() {
		return textView_status;
	}

	
	
	
}
