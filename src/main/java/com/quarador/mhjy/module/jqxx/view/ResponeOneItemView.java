/*
 * Builds a white list row that shows two entries side by side, each a gray text with the same 24dp
 * icon on its left. A short vertical divider splits the two entries and a full-width horizontal
 * divider closes the row. The constructor builds everything through initView, and callers set the
 * texts through getTextView_left and getTextView_right. Exceptions while building are printed and
 * swallowed, so a failure can leave the row partly built.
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

public class ResponeOneItemView extends LinearLayout {

	/**
	 * Used only in initView to create children and read density; if it is null no children are
	 * built and both getters return null.
	 */
	private Context context = null;


	/**
	 * 消防员1
	 */
	private TextView textView_left = null;

	/**
	 * 消防员2
	 */
	private TextView textView_right = null;


   public ResponeOneItemView(Context context) {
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

			// MATCH_PARENT width and WRAP_CONTENT height with no margins, so this row sits flush
			// against its neighbours.
			params = new LinearLayout.LayoutParams(-1,-2);			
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
			
			
			// Each half is a wrapper with width 0 and weight 1, so the two halves share equally
			// the width left after the divider. At density 2 on a 720px row, the divider takes 2px
			// plus 10px of margin on each side, 22px in all, which leaves 349px for each half.
			LinearLayout firstLayout_1 = new LinearLayout(context);
			if(firstLayout_1 != null) {
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				firstLayout_1.setLayoutParams(params);
			}
			firstLayout.addView(firstLayout_1);
			
			textView_left = new TextView(context);
			if (null != textView_left) {				
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				// The margins are 20dp on the left and 10dp elsewhere. The wrapper is a default
				// horizontal LinearLayout, so CENTER only centers the text vertically and the text
				// starts 20dp from the half's left edge.
				params.setMargins((int)(20 * density), (int)(10 * density), (int)(10 * density),
						(int)(10 * density));
				textView_left.setLayoutParams(params);
				// Loaded by name through FrameworkManager; when the result is null the text shows
				// without an icon.
				Drawable drawable = FrameworkManager.getInstance().getDrawable(context,
						"mhjy_jqxx_xfy.png", 0, 0);
				if (drawable != null) {
					// setCompoundDrawables draws with the drawable's current bounds, so the bounds
					// must be set first; they fix the icon at 24dp square whatever the image's own
					// size.
					drawable.setBounds(0, 0, (int) (24 * density), (int) (24 * density));
					textView_left.setCompoundDrawables(drawable, null, null, null);
				}
				textView_left.setGravity(Gravity.CENTER);				
				textView_left.setTextSize(UIManager.getInstance().FontSize14);
				textView_left.setTextColor(Color.GRAY);
				firstLayout_1.addView(textView_left);
			}
			

			
			
			View view = new View(context);
			if (view != null) {
				// Vertical divider 1dp wide that stretches to the row's height, with a 5dp inset
				// on each side.
				params = new LinearLayout.LayoutParams(
						(int)(1 * density),LayoutParams.MATCH_PARENT);
				if (params != null) {
					params.setMargins((int) (5 * density),(int) (5 * density),(int) (5 * density),(int) (5 * density));
					view.setLayoutParams(params);
				}
				firstLayout.addView(view);
			}
			view.setBackgroundColor(Color.parseColor("#dfdfdf"));		
			

			LinearLayout firstLayout_2 = new LinearLayout(context);
			if(firstLayout_2 != null) {
				params = new LinearLayout.LayoutParams(0, -2);
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				firstLayout_2.setLayoutParams(params);
			}
			firstLayout.addView(firstLayout_2);			
			
			//消防员2
			textView_right = new TextView(context);
			if (null != textView_right) {				
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				params.setMargins((int)(20 * density), (int)(10 * density), (int)(10 * density),
						(int)(10 * density));
				textView_right.setLayoutParams(params);
				Drawable drawable = FrameworkManager.getInstance().getDrawable(context,
						"mhjy_jqxx_xfy.png", 0, 0);
				if (drawable != null) {
					drawable.setBounds(0, 0, (int) (24 * density), (int) (24 * density));
					textView_right.setCompoundDrawables(drawable, null, null, null);
				}
				textView_right.setGravity(Gravity.CENTER);				
				textView_right.setTextSize(UIManager.getInstance().FontSize14);
				textView_right.setTextColor(Color.GRAY);				
				firstLayout_2.addView(textView_right);
			}	
			
			
			// Closing divider, full width and 1dp tall, 2dp under the entries; it is added to the
			// vertical root so it lies below the row rather than beside it.
			View view_1 = new View(context);
			if (view_1 != null) {
				params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (1 * density));
				if (params != null) {
					params.topMargin = (int) (density * 2);
					view_1.setLayoutParams(params);
				}
				this.addView(view_1);
			}
			view_1.setBackgroundColor(Color.parseColor("#dfdfdf"));	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TextView getTextView_left() {
		return textView_left;
	}

	public TextView getTextView_right() {
		return textView_right;
	}

}
