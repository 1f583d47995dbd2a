/*
 * Builds a white list row with two gray, centered texts of equal width side by side, which callers
 * fill through getTextView_name and getTextView_time. The row keeps a 5dp margin on every side and
 * has no divider. Construction errors are printed and can leave the row partly built.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

public class ResponeThreeItemView extends LinearLayout {

	private Context context = null;


	/**
	 * 反馈单位
	 */
	private TextView textView_name = null;



	/**
	 * 反馈时间
	 */
	private TextView textView_time = null;
	

   public ResponeThreeItemView(Context context) {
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

			// MATCH_PARENT width and WRAP_CONTENT height; at density 2 each 5dp margin is 10px.
			params = new LinearLayout.LayoutParams(-1,-2);
			if (params != null) {
				params.setMargins((int)(5 * density), (int)(5 * density), (int)(5 * density),
						(int)(5 * density));
			}	
			this.setLayoutParams(params);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.WHITE);
			this.setClickable(false);
		
			LinearLayout firstLayout = new LinearLayout(context);
			if(firstLayout != null) {
				firstLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
				firstLayout.setOrientation(LinearLayout.HORIZONTAL);	
			}
			this.addView(firstLayout);
			
			textView_name = new TextView(context);
			if (null != textView_name) {				
				// Both texts use width 0 with weight 1, so each gets exactly half of the row
				// whatever its length, and longer text wraps inside its half.
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1f;
				params.gravity = Gravity.CENTER;
				textView_name.setLayoutParams(params);
				textView_name.setGravity(Gravity.CENTER);
				textView_name.setTextSize(UIManager.getInstance().FontSize14);
				textView_name.setTextColor(Color.GRAY);
				firstLayout.addView(textView_name);
			}
			

		
			textView_time = new TextView(context);
			if (null != textView_time) {				
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1f;
				params.gravity = Gravity.CENTER;
				textView_time.setLayoutParams(params);
				textView_time.setGravity(Gravity.CENTER);
				textView_time.setTextSize(UIManager.getInstance().FontSize14);
				textView_time.setTextColor(Color.GRAY);
				firstLayout.addView(textView_time);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public TextView getTextView_name() {
		return textView_name;
	}

	public TextView getTextView_time() {
		return textView_time;
	}

	
	
}
