/*
 * Builds one white list-row card in code: a top row with an icon-prefixed name text, a 1 dp grey
 * rule, a second row split into three equal-weight cells each holding a fixed grey label followed
 * by an empty value text, and a thicker 5 dp grey bar closing the card. Every size is given in dp
 * and multiplied by the screen density, so a 5 dp margin becomes 10 px on a density-2 screen. The
 * whole tree is built once in the constructor and the value texts stay blank; callers fill them
 * through the four getters.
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

public class XHSTableListItemView extends LinearLayout {
	/**
	 * Used only while building children and reading resources; when it is null initView returns at
	 * once and all four getters return null.
	 */
	private Context context = null;
	private TextView textView_name = null;
	private TextView textView_lx = null;
	private TextView textView_syqk = null;
	private TextView textView_zcyl = null;

	/**
	 * Construction alone builds the full child tree, so the getters can be used as soon as this
	 * returns.
	 */
	public XHSTableListItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * All steps share one try block, so an exception part way keeps the views added so far, prints
	 * the stack trace and leaves any TextView field not yet reached as null.
	 */
	private void initView() {
		try {
			if (context == null) {
				return;
			}
			// Converts dp to pixels; at density 1.5 the 5 dp margins become (int) 7.5 = 7 px and
			// the 24 dp icon 36 px, truncated rather than rounded.
			final float mDensity = context.getResources().getDisplayMetrics().density;
			LinearLayout.LayoutParams params = null;
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card spans the parent width and is
			// as tall as its content.
			params = new LinearLayout.LayoutParams(-1, -2);
			params.setMargins((int) (5 * mDensity), (int) (5 * mDensity), (int) (5 * mDensity),
					(int) (5 * mDensity));
			this.setLayoutParams(params);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.WHITE);
			this.setClickable(false);
			LinearLayout mLayout = new LinearLayout(context);
			params = new LinearLayout.LayoutParams(-1, -2);
			params.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity),
					(int) (10 * mDensity));
			mLayout.setLayoutParams(params);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(mLayout);
			textView_name = new TextView(context);
			if (null != textView_name) {
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				textView_name.setLayoutParams(params);
				// When no drawable comes back, the name text is shown without a leading image.
				Drawable image = FrameworkManager.getInstance().getDrawable(context, "mhjy_jqxx_xfy.png", 0,
						0);
				if (image != null) {
					// A drawable set through setCompoundDrawables is drawn at its bounds, so the
					// 24 dp square is set before attaching it on the left.
					image.setBounds(0, 0, (int) (24 * mDensity), (int) (24 * mDensity));
					textView_name.setCompoundDrawables(image, null, null, null);
				}
				textView_name.setGravity(Gravity.CENTER);
				textView_name.setTextSize(UIManager.getInstance().FontSize14);
				textView_name.setTextColor(Color.GRAY);
				mLayout.addView(textView_name);
			}
			View view = new View(context);
			params = new LinearLayout.LayoutParams(-1, (int) (1 * mDensity));
			params.topMargin = (int) (2 * mDensity);
			view.setLayoutParams(params);
			view.setBackgroundColor(Color.parseColor("#dfdfdf"));
			this.addView(view);
			LinearLayout mLayout2 = new LinearLayout(context);
			params = new LinearLayout.LayoutParams(-1, -2);
			params.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity),
					(int) (10 * mDensity));
			mLayout2.setLayoutParams(params);
			mLayout2.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(mLayout2);
			LinearLayout lLayout = new LinearLayout(context);
			// Width 0 with weight 1 in each of the three cells gives them equal shares of the row,
			// whatever the length of their texts.
			params = new LinearLayout.LayoutParams(0, -2);
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			lLayout.setLayoutParams(params);
			mLayout2.addView(lLayout);
			TextView tView = new TextView(context);
			params = new LinearLayout.LayoutParams(-2, -2);
			params.gravity = Gravity.CENTER;
			tView.setLayoutParams(params);
			tView.setText("类型:");
			tView.setTextColor(Color.GRAY);
			tView.setGravity(Gravity.CENTER);
			tView.setTextSize(UIManager.getInstance().FontSize14);
			lLayout.addView(tView);
			textView_lx = new TextView(context);
			if (null != textView_lx) {
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				textView_lx.setLayoutParams(params);
				textView_lx.setTextColor(Color.GRAY);
				textView_lx.setGravity(Gravity.CENTER);
				textView_lx.setTextSize(UIManager.getInstance().FontSize14);
				lLayout.addView(textView_lx);
			}
			LinearLayout lLayout1 = new LinearLayout(context);
			params = new LinearLayout.LayoutParams(0, -2);
			params.weight = 1;
			params.gravity = Gravity.RIGHT;
			lLayout1.setLayoutParams(params);
			mLayout2.addView(lLayout1);
			TextView tView1 = new TextView(context);
			params = new LinearLayout.LayoutParams(-2, -2);
			params.gravity = Gravity.CENTER;
			tView1.setLayoutParams(params);
			tView1.setText("使用情况:");
			tView1.setTextColor(Color.GRAY);
			tView1.setGravity(Gravity.CENTER);
			tView1.setTextSize(UIManager.getInstance().FontSize14);
			lLayout1.addView(tView1);
			textView_syqk = new TextView(context);
			if (null != textView_syqk) {
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				textView_syqk.setLayoutParams(params);
				textView_syqk.setTextColor(Color.GRAY);
				textView_syqk.setGravity(Gravity.CENTER);
				textView_syqk.setTextSize(UIManager.getInstance().FontSize14);
				lLayout1.addView(textView_syqk);
			}
			LinearLayout lLayout2 = new LinearLayout(context);
			params = new LinearLayout.LayoutParams(0, -2);
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			lLayout2.setLayoutParams(params);
			mLayout2.addView(lLayout2);
			TextView tView2 = new TextView(context);
			params = new LinearLayout.LayoutParams(-2, -2);
			params.gravity = Gravity.CENTER;
			tView2.setLayoutParams(params);
			tView2.setText("正常压力:");
			tView2.setTextColor(Color.GRAY);
			tView2.setGravity(Gravity.CENTER);
			tView2.setTextSize(UIManager.getInstance().FontSize14);
			lLayout2.addView(tView2);
			textView_zcyl = new TextView(context);
			if (null != textView_zcyl) {
				params = new LinearLayout.LayoutParams(-2, -2);
				params.gravity = Gravity.CENTER;
				textView_zcyl.setLayoutParams(params);
				textView_zcyl.setTextColor(Color.GRAY);
				textView_zcyl.setGravity(Gravity.CENTER);
				textView_zcyl.setTextSize(UIManager.getInstance().FontSize14);
				lLayout2.addView(textView_zcyl);
			}
			View view1 = new View(context);
			// The 5 dp bar at the bottom acts as the gap between consecutive cards in a list.
			params = new LinearLayout.LayoutParams(-1, (int) (5 * mDensity));
			params.topMargin = (int) (2 * mDensity);
			view1.setLayoutParams(params);
			view1.setBackgroundColor(Color.parseColor("#dfdfdf"));
			this.addView(view1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The getters hand out the live TextViews so an adapter can set text per row; the name text
	 * also carries the icon, and setting its text keeps the image.
	 */
	public TextView getTextView_name() {
		return textView_name;
	}

	public TextView getTextView_lx() {
		return textView_lx;
	}

	public TextView getTextView_syqk() {
		return textView_syqk;
	}

	public TextView getTextView_zcyl() {
		return textView_zcyl;
	}

}
