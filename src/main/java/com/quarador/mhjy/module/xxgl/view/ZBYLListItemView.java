/*
 * Builds one list row entirely in code. On the left sit a position number and a fixed-size divider
 * image. On the right is a vertical column of rows, each pairing a gray fixed label with a black
 * value view. The constructor builds the whole tree at once. The five value views are kept in
 * fields and handed out through getters, so whoever fills the row sets their text directly. Every
 * size is given in dp and turned into pixels with the screen density.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class ZBYLListItemView extends LinearLayout {

	/**
	 * Kept because initView runs from the constructor and needs it. When it is null, initView
	 * returns at once, the row has no children and every getter returns null.
	 */
	private Context context = null;

	/**
	 * Created once in initView and returned as the same instances by the getters. Setting text on
	 * them changes this row. Each one stays null if initView returns or throws before reaching it.
	 */
	private TextView textView_position;
	private TextView textView_type;
	private TextView textView_xfmc;
	private TextView textView_zbypsl;
	private TextView textView_zbspsl;

	public ZBYLListItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {

		try {

			// With no context nothing is built. The row stays an empty horizontal LinearLayout
			// with default settings.
			if (context == null) {
				return;
			}

			LinearLayout.LayoutParams lp = null;
			// Density turns dp into pixels, and the int cast truncates. At density 2.0 a 5dp
			// margin is 10 px; at density 1.5 it is 7.5, which becomes 7 px.
			float scale = context.getResources().getDisplayMetrics().density;

			this.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor(Color.WHITE);
			this.setClickable(false);

			// This wrapper carries a 5dp margin on every side, so all row content is inset from
			// the white background of the outer layout.
			LinearLayout ll_top = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins((int) (5 * scale), (int) (5 * scale), (int) (5 * scale), (int) (5 * scale));
			ll_top.setLayoutParams(lp);
			ll_top.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(ll_top);

			// Wraps its content and holds the position number and the divider image side by side.
			// Centered gravity lines it up vertically against the taller text column.
			LinearLayout ll_top_left = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			ll_top_left.setLayoutParams(lp);
			ll_top_left.setOrientation(LinearLayout.HORIZONTAL);
			ll_top.addView(ll_top_left);

			textView_position = new TextView(context);
			if (textView_position != null) {
				// Width 0 with weight 1 sizes the number from leftover space in ll_top_left. The
				// next line sets the same weight the constructor already gave.
				lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				lp.weight = 1;
				lp.gravity = Gravity.CENTER;
				lp.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
				textView_position.setLayoutParams(lp);
				textView_position.setGravity(Gravity.LEFT);
				textView_position.setTextSize(UIManager.getInstance().FontSize18);
				textView_position.setTextColor(Color.BLACK);
				// Starts with the text "1"; callers replace it through getTextView_position().
				textView_position.setText("1");
				ll_top_left.addView(textView_position);
			}

			ImageView iv_line = new ImageView(context);
			// Fixed at 30 by 60 dp, which is 60 by 120 px at density 2. Its 60dp height sets a
			// minimum height for the left block.
			lp = new LinearLayout.LayoutParams((int) (30 * scale), (int) (60 * scale));
			lp.gravity = Gravity.CENTER;
			iv_line.setLayoutParams(lp);
			iv_line.setVisibility(View.VISIBLE);
			iv_line.setImageDrawable(FrameworkManager.getInstance().getDrawable(context, "module_xxgl_list_line.png", 0, 0));
			ll_top_left.addView(iv_line);

			// Width 0 with weight 1 lets the text column take all the width in ll_top that the
			// left block does not use.
			LinearLayout ll_content = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			ll_content.setLayoutParams(lp);
			ll_content.setOrientation(LinearLayout.VERTICAL);
			ll_top.addView(ll_content);

			// Nothing is added to this row. Its height wraps to zero, so it only adds its 5dp top
			// margin above the rows that follow.
			LinearLayout ll_content_1 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * scale);
			ll_content_1.setLayoutParams(lp);
			ll_content_1.setOrientation(LinearLayout.HORIZONTAL);
			ll_content.addView(ll_content_1);

			LinearLayout ll_content_2 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * scale);
			ll_content_2.setLayoutParams(lp);
			ll_content_2.setOrientation(LinearLayout.HORIZONTAL);
			ll_content.addView(ll_content_2);

			// Label views wrap their text so they stay as wide as the label. The value view next
			// to them takes the rest of the row through its weight.
			TextView textView_1 = new TextView(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
			textView_1.setLayoutParams(lp);
			textView_1.setGravity(Gravity.LEFT);
			textView_1.setText("装备类型: ");
			textView_1.setTextSize(UIManager.getInstance().FontSize14);
			textView_1.setTextColor(Color.GRAY);
			ll_content_2.addView(textView_1);

			// The type value keeps to one line and is cut with an ellipsis at the end when it is
			// too wide for the remaining space.
			textView_type = new TextView(context);
			if (textView_type != null) {
				lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				lp.weight = 1;
				lp.gravity = Gravity.CENTER;
				lp.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
				textView_type.setLayoutParams(lp);
				textView_type.setGravity(Gravity.LEFT);
				textView_type.setTextSize(UIManager.getInstance().FontSize14);
				textView_type.setTextColor(Color.BLACK);
				textView_type.setMaxLines(1);
				textView_type.setEllipsize(TextUtils.TruncateAt.END);
				ll_content_2.addView(textView_type);
			}

			LinearLayout ll_content_3 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * scale);
			ll_content_3.setLayoutParams(lp);
			ll_content_3.setOrientation(LinearLayout.HORIZONTAL);
			ll_content.addView(ll_content_3);

			TextView textView_2 = new TextView(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
			textView_2.setLayoutParams(lp);
			textView_2.setGravity(Gravity.LEFT);
			textView_2.setText("消防站名称: ");
			textView_2.setTextSize(UIManager.getInstance().FontSize14);
			textView_2.setTextColor(Color.GRAY);
			ll_content_3.addView(textView_2);

			// Unlike the type value, it has only a 2dp right margin. It therefore starts right
			// after the label's own 5dp right margin.
			textView_xfmc = new TextView(context);
			if (textView_xfmc != null) {
				lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * scale);
				textView_xfmc.setLayoutParams(lp);
				textView_xfmc.setGravity(Gravity.LEFT);
				textView_xfmc.setTextSize(UIManager.getInstance().FontSize14);
				textView_xfmc.setTextColor(Color.BLACK);
				// Single-line mode together with END ellipsizing keeps a long station name on one
				// line, ending in an ellipsis, instead of wrapping.
				textView_xfmc.setSingleLine(true);
				textView_xfmc.setMaxLines(1);
				textView_xfmc.setEllipsize(TextUtils.TruncateAt.END);
				ll_content_3.addView(textView_xfmc);
			}

			LinearLayout ll_content_4 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * scale);
			ll_content_4.setLayoutParams(lp);
			ll_content_4.setOrientation(LinearLayout.HORIZONTAL);
			ll_content.addView(ll_content_4);

			TextView textView_3 = new TextView(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
			textView_3.setLayoutParams(lp);
			textView_3.setGravity(Gravity.LEFT);
			textView_3.setText("装备应配数量: ");
			textView_3.setTextSize(UIManager.getInstance().FontSize14);
			textView_3.setTextColor(Color.GRAY);
			ll_content_4.addView(textView_3);

			// Same sizing as the station value: it takes the leftover width, sits on one line and
			// ends in an ellipsis when too long.
			textView_zbypsl = new TextView(context);
			if (textView_zbypsl != null) {
				lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * scale);
				textView_zbypsl.setLayoutParams(lp);
				textView_zbypsl.setGravity(Gravity.LEFT);
				textView_zbypsl.setTextSize(UIManager.getInstance().FontSize14);
				textView_zbypsl.setTextColor(Color.BLACK);
				textView_zbypsl.setSingleLine(true);
				textView_zbypsl.setMaxLines(1);
				textView_zbypsl.setEllipsize(TextUtils.TruncateAt.END);
				ll_content_4.addView(textView_zbypsl);
			}

			LinearLayout ll_content_5 = new LinearLayout(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * scale);
			ll_content_5.setLayoutParams(lp);
			ll_content_5.setOrientation(LinearLayout.HORIZONTAL);
			ll_content.addView(ll_content_5);

			TextView textView_4 = new TextView(context);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * scale), 0, (int) (5 * scale), 0);
			textView_4.setLayoutParams(lp);
			textView_4.setGravity(Gravity.LEFT);
			textView_4.setText("装备实配数量: ");
			textView_4.setTextSize(UIManager.getInstance().FontSize14);
			textView_4.setTextColor(Color.GRAY);
			ll_content_5.addView(textView_4);

			textView_zbspsl = new TextView(context);
			if (textView_zbspsl != null) {
				lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * scale);
				textView_zbspsl.setLayoutParams(lp);
				textView_zbspsl.setGravity(Gravity.LEFT);
				textView_zbspsl.setTextSize(UIManager.getInstance().FontSize14);
				textView_zbspsl.setTextColor(Color.BLACK);
				textView_zbspsl.setMaxLines(2);
				// setSingleLine(true) comes after setMaxLines(2), so the value ends on one line
				// with an END ellipsis.
				textView_zbspsl.setSingleLine(true);
				textView_zbspsl.setEllipsize(TextUtils.TruncateAt.END);
				ll_content_5.addView(textView_zbspsl);
			}

		} catch (Exception e) {
			// Any exception while building is printed and swallowed. The row keeps the children
			// already added, and getters for views not yet created return null.
			e.printStackTrace();
		}
	}

	/**
	 * These getters return the views built in initView and add no checks of their own.
	 */
	public TextView getTextView_position() {
		return textView_position;
	}

	public TextView getTextView_type() {
		return textView_type;
	}

	public TextView getTextView_xfmc() {
		return textView_xfmc;
	}

	public TextView getTextView_zbypsl() {
		return textView_zbypsl;
	}

	public TextView getTextView_zbspsl() {
		return textView_zbspsl;
	}
}
