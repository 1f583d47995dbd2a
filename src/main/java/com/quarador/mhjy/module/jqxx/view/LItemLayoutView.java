/*
 * Builds one white list row: a top line holding, left to right, a gray label, a gray content text
 * that takes the leftover width, and a black counter text that starts at "0", followed by a
 * 1dp-high divider. The constructor builds everything through initView. Callers then fill or
 * restyle the three texts through the getters and the two setters. Any exception while building is
 * printed and swallowed, so the row can end up partly built.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

public class LItemLayoutView extends LinearLayout {

	/**
	 * Kept only so initView can create children and read the screen density; with a null context
	 * initView returns at once and every child field stays null.
	 */
	private Context context = null;


	/**
	 * 案件编号
	 */
	private TextView textView_name = null;



	/**
	 * 编号值
	 */
	private TextView textView_content = null;
	
	/**
	 * Right-hand counter text; it starts as "0" and can be hidden through
	 * setTextView_szVisibility.
	 */
	private TextView textView_sz = null;
	

   public LItemLayoutView(Context context) {
	super(context);
	this.context = context;
	initView();
  }

	private void initView() {
		try {
			if (context == null) {
				return;
			}
			// Scale factor from dp to pixels; each size below is n * density cast to int, so at
			// density 1.5 a 5dp margin becomes (int)7.5 = 7 pixels.
			float density = context.getResources().getDisplayMetrics().density;

			LinearLayout.LayoutParams params = null;

			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full parent width and the height of the
			// content.
			params = new LinearLayout.LayoutParams(-1,-2);
			if (params != null) {
				params.gravity = Gravity.CENTER;
				params.setMargins(0,(int)(5 * density), 0, (int)(5 * density));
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
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				params.setMargins((int)(15 * density), 0,  (int)(15 * density), 0);
				textView_name.setLayoutParams(params);
				textView_name.setGravity(android.view.Gravity.LEFT|android.view.Gravity.CENTER_VERTICAL);
				textView_name.setTextSize(UIManager.getInstance().FontSize15);
				textView_name.setTextColor(Color.GRAY);
				textView_name.setText("案件编号");
				firstLayout.addView(textView_name);
			}
			

		
			textView_content = new TextView(context);
			if (null != textView_content) {				
				// Width 0 with weight 1 makes this text take whatever width the label and counter
				// leave over, so a long value wraps here instead of pushing the counter aside.
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1f;
				params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				params.setMargins((int)(15 * density), 0, (int)(15 * density), 0);
				textView_content.setLayoutParams(params);
				textView_content.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				textView_content.setTextSize(UIManager.getInstance().FontSize15);
				textView_content.setTextColor(Color.GRAY);
				firstLayout.addView(textView_content);
			}
			
			
			textView_sz = new TextView(context);
			if (null != textView_sz) {				
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				params.setMargins((int)(5 * density), 0, (int)(5 * density),
						0);
				textView_sz.setLayoutParams(params);
				textView_sz.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				textView_sz.setTextSize(UIManager.getInstance().FontSize15);
				textView_sz.setText("0");
				textView_sz.setTextColor(Color.BLACK);
				firstLayout.addView(textView_sz);
			}
			
			

			// Divider under the row: full width, 1dp tall and 15dp below the text line, added to
			// the vertical root so it sits beneath firstLayout.
			View view = new View(context);
			if (view != null) {
				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (1 * density));
				if (params != null) {
					params.topMargin = (int) (density * 15);
					view.setLayoutParams(params);
				}
				this.addView(view);
			}
			view.setBackgroundColor(Color.parseColor("#dfdfdf"));	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	public TextView getTextView_name() {
		return textView_name;
	}



	public TextView getTextView_content() {
		return textView_content;
	}

	

	public TextView getTextView_sz() {
		return textView_sz;
	}
	
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; with GONE the weighted content text takes
	 * over the counter's width. It needs the constructor to have created textView_sz.
	 */
	public void setTextView_szVisibility(int type) {
		textView_sz.setVisibility(type);
	}
	
	public void setTextView_nameStr(String txt) {
		textView_name.setText(txt);
	}

	
	
	
}
