/*
 * Builds a list row in code: a white vertical layout with 5 dp margins that holds an inner
 * vertical layout and one black title TextView in 18-size text. Callers fill the title through
 * getTextView_name.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

public class DWTableListItemView extends LinearLayout {
	
	private Context context = null;
	
	private TextView textView_name = null;
	
	public DWTableListItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		try {
			if (null == context) {
				return;
			}
			float density = context.getResources().getDisplayMetrics().density;
			LayoutParams laParams = new LayoutParams(-1, -2);
			laParams.setMargins((int)(5 * density), (int)(5 * density), (int)(5 * density), (int)(5 * density));
			this.setLayoutParams(laParams);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.WHITE);
			// Kept non-clickable so the row does not consume taps and the hosting ListView can
			// still report item clicks.
			this.setClickable(false);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(-1, -2));
			layout.setOrientation(LinearLayout.VERTICAL);
			this.addView(layout);
			
			textView_name = new TextView(context);
			if (null != textView_name) {
				laParams = new LayoutParams(-1, -2);
				// In the vertical inner layout this weight acts on height, and the 15 dp margins
				// on every side set the spacing around the text.
				laParams.weight = 1;
				laParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				laParams.setMargins((int)(15 * density), (int)(15 * density), (int)(15 * density), (int)(15 * density));
				textView_name.setLayoutParams(laParams);
				textView_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView_name.setTextSize(UIManager.getInstance().FontSize18);
				textView_name.setTextColor(Color.BLACK);
				
				layout.addView(textView_name);
			}
		} catch (Exception e) {
			// A failure while building is only printed, so textView_name stays null if the failure
			// came before its creation.
			e.printStackTrace();
		}
	}

	public TextView getTextView_name() {
		return textView_name;
	}
}
