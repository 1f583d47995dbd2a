/*
 * Builds one list row in code: a left block with a position number and a divider image, then a
 * column of seven label-and-value lines for a lending and return record. Labels are fixed grey
 * text. The black value TextViews start empty and are handed out through getters, so callers fill
 * them for each item. Each value view takes the width left after its label and is kept to one line
 * ending in an ellipsis. Sizes are dp values scaled by the display density, and font sizes come
 * from the UIManager singleton.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class ZBWZLYGHJLListItemView extends LinearLayout {
	/**
	 * Kept for initView, which returns early when it is null; every getter then returns null.
	 */
	private Context context = null;
	private TextView textView_position = null;
	private TextView textView_type = null;
	private TextView textView_lysj = null;
	private TextView textView_lyry = null;
	private TextView textView_lysl = null;
	private TextView textView_ghry = null;
	private TextView textView_ghsl = null;
	private TextView textView_sjghsj = null;
	
	public ZBWZLYGHJLListItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * View tree: this row (horizontal, white) holds lays (5dp margins), which holds controlLayout
	 * (position number and divider image) and then layout (vertical, weight 1) with one spacer row
	 * and seven label/value rows.
	 */
	private void initView() {
		LinearLayout lays = null;
		LinearLayout layout = null;
		LinearLayout layout_sub = null;
		LinearLayout controlLayout = null;
		LinearLayout.LayoutParams lp = null;
		ImageView img = null;
		float mDensity = 1.0f;

		try {
			// Checked inside the try and before any view work, so with a null context the row gets
			// none of the layout params, orientation or background set below.
			if (context == null)
				return;

			// Density turns dp into px below; at 2.0, every 5dp margin becomes 10px.
			mDensity = context.getResources().getDisplayMetrics().density;
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);

			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.WHITE);
			setClickable(false);

			lays = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// 5dp on every side around the content, so the white background shows as a 10px border
			// at density 2.0.
			lp.setMargins((int) (5 * mDensity), (int) (5 * mDensity),
					(int) (5 * mDensity), (int) (5 * mDensity));
			lays.setLayoutParams(lp);
			lays.setOrientation(LinearLayout.HORIZONTAL);
			addView(lays);

			controlLayout = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// In the horizontal lays, CENTER places the number and divider at the vertical middle
			// of a tall row.
			lp.gravity = Gravity.CENTER;
			controlLayout.setLayoutParams(lp);
			controlLayout.setOrientation(LinearLayout.HORIZONTAL);

			textView_position = new TextView(context);
			if (textView_position != null) {
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.weight = 1;
				lp.gravity = Gravity.CENTER;
				lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
				textView_position.setLayoutParams(lp);
				textView_position.setGravity(Gravity.LEFT);
				// The position number uses the larger FontSize18; every other text in the row uses
				// FontSize14.
				textView_position.setTextSize(UIManager.getInstance().FontSize18);
				textView_position.setTextColor(Color.BLACK);
				// Placeholder number until a caller sets the real position through
				// getTextView_position.
				textView_position.setText("1");
				controlLayout.addView(textView_position);
			}

			// The divider is fixed at 30 by 60dp (60 by 120px at density 2.0) and loaded by name
			// from FrameworkManager, with 0 and 0 as the last two arguments.
			img = new ImageView(context);
			lp = new LayoutParams((int) (30 * mDensity),
					(int) (60 * mDensity));
			lp.gravity = Gravity.CENTER;
			img.setLayoutParams(lp);
			img.setVisibility(View.VISIBLE);
			img.setImageDrawable(FrameworkManager
					.getInstance()
					.getDrawable(context, "module_xxgl_list_line.png", 0,0));
			controlLayout.addView(img);

			lays.addView(controlLayout);

			layout = new LinearLayout(context);
			// Width 0 with weight 1 makes the column fill all the row width left after
			// controlLayout.
			lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.VERTICAL);

			// This first row holds no views; its only effect is its 5dp top margin, so the first
			// label row starts 10dp (5 + 5) below the top of the column, which is 20px at density
			// 2.0.
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp);
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);
			
			//类型
			layout_sub = new LinearLayout(context);
			// Each label row follows the same pattern: a full-width horizontal row with a 5dp top
			// margin, a grey WRAP_CONTENT label, then a black value view with width 0 and weight 1
			// that takes the rest of the width.
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			TextView textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("装备类型: ");
			// Labels and values share FontSize14, so colour alone (grey against black) sets the
			// label apart from the value.
			textView.setTextSize(UIManager.getInstance().FontSize14);
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_type = new TextView(context);
			if (textView_type != null) {
				// The type value keeps 5dp margins on both sides, like the labels; the later value
				// views have no left margin and only 2dp on the right, so they sit closer to their
				// labels.
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.weight = 1;
				lp.gravity = Gravity.CENTER;
				lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
				textView_type.setLayoutParams(lp);
				textView_type.setGravity(Gravity.LEFT);
				textView_type.setTextSize(UIManager.getInstance().FontSize14);
				textView_type.setTextColor(Color.BLACK);
				// At most one line with an end ellipsis: text wider than the space left is cut and
				// ends in an ellipsis instead of wrapping.
				textView_type.setMaxLines(1);
				textView_type.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_type);
			} 
			//领用时间
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("领用时间: ");
			textView.setTextSize(UIManager.getInstance().FontSize14); 
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_lysj = new TextView(context);
			if (textView_lysj != null) {
				// The three-argument LayoutParams already sets weight 1; the type row also sets
				// lp.weight, which repeats the same value.
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * mDensity);
				textView_lysj.setLayoutParams(lp);
				textView_lysj.setGravity(Gravity.LEFT);
				textView_lysj.setTextSize(UIManager.getInstance().FontSize14);
				textView_lysj.setTextColor(Color.BLACK);
				// Single-line mode with an end ellipsis keeps each row one text line high,
				// whatever the length of the value.
				textView_lysj.setSingleLine(true);
				textView_lysj.setMaxLines(1); 
				textView_lysj.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_lysj);
			} 
			
			//领用人员
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("领用人员: ");
			textView.setTextSize(UIManager.getInstance().FontSize14); 
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_lyry = new TextView(context);
			if (textView_lyry != null) {
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * mDensity);
				textView_lyry.setLayoutParams(lp);
				textView_lyry.setGravity(Gravity.LEFT);
				textView_lyry.setTextSize(UIManager.getInstance().FontSize14);
				textView_lyry.setTextColor(Color.BLACK);
				textView_lyry.setSingleLine(true);
				textView_lyry.setMaxLines(1); 
				textView_lyry.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_lyry);
			} 
			
			//领用数量
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("领用数量: ");
			textView.setTextSize(UIManager.getInstance().FontSize14); 
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_lysl = new TextView(context);
			if (textView_lysl != null) {
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * mDensity);
				textView_lysl.setLayoutParams(lp);
				textView_lysl.setGravity(Gravity.LEFT);
				textView_lysl.setTextSize(UIManager.getInstance().FontSize14);
				textView_lysl.setTextColor(Color.BLACK);
				textView_lysl.setSingleLine(true);
				textView_lysl.setMaxLines(1); 
				textView_lysl.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_lysl);
			} 
			
			//归还人员
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("归还人员: ");
			textView.setTextSize(UIManager.getInstance().FontSize14); 
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_ghry = new TextView(context);
			if (textView_ghry != null) {
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * mDensity);
				textView_ghry.setLayoutParams(lp);
				textView_ghry.setGravity(Gravity.LEFT);
				textView_ghry.setTextSize(UIManager.getInstance().FontSize14);
				textView_ghry.setTextColor(Color.BLACK);
				textView_ghry.setMaxLines(2);
				textView_ghry.setSingleLine(true);
				textView_ghry.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_ghry);
			}
			
			//归还数量
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("归还数量: ");
			textView.setTextSize(UIManager.getInstance().FontSize14); 
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_ghsl = new TextView(context);
			if (textView_ghsl != null) {
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * mDensity);
				textView_ghsl.setLayoutParams(lp);
				textView_ghsl.setGravity(Gravity.LEFT);
				textView_ghsl.setTextSize(UIManager.getInstance().FontSize14);
				textView_ghsl.setTextColor(Color.BLACK);
				textView_ghsl.setMaxLines(2);
				textView_ghsl.setSingleLine(true);
				textView_ghsl.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_ghsl);
			}
			
			//实际归还时间
			layout_sub = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (5 * mDensity);
			layout_sub.setLayoutParams(lp); 
			layout_sub.setOrientation(LinearLayout.HORIZONTAL);
			layout.addView(layout_sub);

			textView = new TextView(context);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT);
			textView.setText("实际归还时间: ");
			textView.setTextSize(UIManager.getInstance().FontSize14); 
			textView.setTextColor(Color.GRAY);
			layout_sub.addView(textView);

			textView_sjghsj = new TextView(context);
			if (textView_sjghsj != null) {
				lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = (int) (2 * mDensity);
				textView_sjghsj.setLayoutParams(lp);
				textView_sjghsj.setGravity(Gravity.LEFT);
				textView_sjghsj.setTextSize(UIManager.getInstance().FontSize14);
				textView_sjghsj.setTextColor(Color.BLACK);
				textView_sjghsj.setMaxLines(2);
				textView_sjghsj.setSingleLine(true);
				textView_sjghsj.setEllipsize(TruncateAt.END);
				layout_sub.addView(textView_sjghsj);
			}

			// The column joins lays only after all seven rows are built, so an exception part way
			// through leaves the whole column detached and only the number and divider on screen.
			lays.addView(layout);  
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Getters hand out the live views so callers can set text for each item; each returns null if
	 * context was null or if building failed before that view was created.
	 */
	public TextView getTextView_position() {
		return textView_position;
	}

	public TextView getTextView_type() {
		return textView_type;
	}

	public TextView getTextView_lysj() {
		return textView_lysj;
	}

	public TextView getTextView_lyry() {
		return textView_lyry;
	}

	public TextView getTextView_lysl() {
		return textView_lysl;
	}

	public TextView getTextView_ghry() {
		return textView_ghry;
	}

	public TextView getTextView_ghsl() {
		return textView_ghsl;
	}

	public TextView getTextView_sjghsj() {
		return textView_sjghsj;
	}
}
