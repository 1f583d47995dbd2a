/*
 * Builds one list row entirely in code: a left cell with a position number and a small image, and
 * a right column with two labeled value lines. The constructor stores the context and calls
 * initView, which creates the whole view tree at once. The three getters then hand out the
 * position, name and quantity text views so callers can fill in each row's values. All sizes are
 * given in dp and scaled by the screen density.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class AddCLGLListItemView extends LinearLayout
{
	/**
	 * Read by initView to create every child view; when it is null, initView returns at once and
	 * the row is left with no children and no layout settings.
	 */
	private Context context = null;
	
	private TextView textView_position;
	private TextView textView_name;
	private TextView textView_spsl;
	
	/**
	 * The tree is built inside the constructor, so the getters return ready views as soon as the
	 * object exists.
	 */
	public AddCLGLListItemView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView()
	{
		try
		{
			if(this.context == null) return;
			
			// Multiplying by density turns dp into pixels: with density 2.0, the 5 dp margins
			// become 10 px and the 30 dp image becomes 60 px square.
			float sacle = context.getResources().getDisplayMetrics().density;
			LinearLayout ll = null;
			LinearLayout.LayoutParams params = null;
			
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			this.setOrientation(HORIZONTAL);
			this.setBackgroundColor(Color.WHITE);
			this.setClickable(false);
			
			// Inner horizontal container holding the left cell and the right column; its 5 dp
			// margin on every side insets the content from the white row background.
			ll = new LinearLayout(this.context);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins((int) (5 * sacle), (int) (5 * sacle), (int) (5 * sacle), (int) (5 * sacle));
			ll.setLayoutParams(params);
			ll.setOrientation(HORIZONTAL);
			this.addView(ll);
			
			// Wraps its content, so the left cell is only as wide as the number plus the image,
			// and it is centered vertically within the row.
			LinearLayout ll_limit = new LinearLayout(this.context);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			ll_limit.setLayoutParams(params);
			ll_limit.setOrientation(HORIZONTAL);
			
			this.textView_position = new TextView(this.context);
			if(this.textView_position != null)
			{
				params = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1f);
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (5 * sacle), 0, (int) (5 * sacle), 0);
				this.textView_position.setLayoutParams(params);
				this.textView_position.setGravity(Gravity.LEFT);
				this.textView_position.setTextSize(UIManager.getInstance().FontSize18);
				this.textView_position.setTextColor(Color.BLACK);
				// Shown until a caller replaces it through getTextView_position.
				this.textView_position.setText("1");
				ll_limit.addView(this.textView_position);
			}
			
			ImageView iv_deorate = new ImageView(context);
			params = new LayoutParams((int) (30 * sacle), (int) (30 * sacle));
			params.gravity = Gravity.CENTER;
			iv_deorate.setLayoutParams(params);
			iv_deorate.setVisibility(VISIBLE);
			// The image is looked up by file name through FrameworkManager and sits to the right
			// of the position number.
			iv_deorate.setImageDrawable(FrameworkManager.getInstance().getDrawable(context, "module_xxgl_list_line.png", 0, 0));

			ll_limit.addView(iv_deorate);
			ll.addView(ll_limit);
			
			// Zero width with weight 1 makes this column take all the width left after the left
			// cell.
			LinearLayout children_ll = new LinearLayout(this.context);
			params = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			children_ll.setLayoutParams(params);
			children_ll.setOrientation(VERTICAL);
			
			LinearLayout ll_limit1 = new LinearLayout(this.context);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) (5 * sacle);
			ll_limit1.setLayoutParams(params);
			ll_limit1.setOrientation(HORIZONTAL);
			children_ll.addView(ll_limit1);
			
			LinearLayout ll_name = new LinearLayout(this.context);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) (5 * sacle);
			ll_name.setLayoutParams(params);
			ll_name.setOrientation(HORIZONTAL);
			
			// Fixed gray label; the black value view after it takes the rest of the line through
			// its weight.
			TextView tv_name = new TextView(this.context);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins((int) (5 * sacle), 0, (int) (5 * sacle), 0);
			tv_name.setLayoutParams(params);
			tv_name.setGravity(Gravity.LEFT);
			tv_name.setText("车辆装备器材名称: ");
			tv_name.setTextSize(UIManager.getInstance().FontSize14);
			tv_name.setTextColor(Color.GRAY);
			ll_name.addView(tv_name);
			
			this.textView_name = new TextView(this.context);
			if(this.textView_name != null)
			{
				params = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1f);
				params.weight = 1;
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (5 * sacle), 0, (int) (5 * sacle), 0);
				this.textView_name.setLayoutParams(params);
				this.textView_name.setGravity(Gravity.LEFT);
				this.textView_name.setTextSize(UIManager.getInstance().FontSize14);
				this.textView_name.setTextColor(Color.BLACK);
				this.textView_name.setMaxLines(1);
				// Long names are cut to a single line ending in an ellipsis instead of wrapping
				// and pushing the next line down.
				this.textView_name.setEllipsize(TextUtils.TruncateAt.END);
				ll_name.addView(this.textView_name);
			}
			
			children_ll.addView(ll_name);
			
			
			LinearLayout ll_name2 = new LinearLayout(this.context);
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) (5 * sacle);
			ll_name2.setLayoutParams(params);
			ll_name2.setOrientation(HORIZONTAL);
			children_ll.addView(ll_name2);
			
			// Label for the quantity line, built the same way as the name label above.
			TextView children_tv = new TextView(this.context);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins((int) (5 * sacle), 0, (int) (5 * sacle), 0);
			children_tv.setLayoutParams(params);
			children_tv.setGravity(Gravity.LEFT);
			children_tv.setText("车辆装备实配数量(套): ");
			children_tv.setTextSize(UIManager.getInstance().FontSize14);
			children_tv.setTextColor(Color.GRAY);
			ll_name2.addView(children_tv);
			
			this.textView_spsl = new TextView(this.context);
			if(this.textView_spsl != null)
			{
				params = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1f);
				params.gravity = Gravity.CENTER;
				params.rightMargin = (int) (2 * sacle);
				this.textView_spsl.setLayoutParams(params);
				this.textView_spsl.setGravity(Gravity.LEFT);
				this.textView_spsl.setTextSize(UIManager.getInstance().FontSize14);
				this.textView_spsl.setTextColor(Color.BLACK);
				this.textView_spsl.setMaxLines(2);
				// The quantity value is also shown on one line with a trailing ellipsis.
				this.textView_spsl.setSingleLine(true);
				this.textView_spsl.setEllipsize(TextUtils.TruncateAt.END);
				ll_name2.addView(this.textView_spsl);
			}
			
			// Added last, so the column appears to the right of the position cell.
			ll.addView(children_ll);
		}
		catch(Exception e)
		{
			// Any exception is only printed and construction still completes; fields not yet
			// assigned at that point stay null, so their getters return null.
			e.printStackTrace();
		}
	}
	/**
	 * Each getter returns the view created in initView, or null if initView returned early because
	 * the context was null.
	 */
	public TextView getTextView_position() {
		return textView_position;
	}
	public TextView getTextView_name() {
		return textView_name;
	}
	public TextView getTextView_spsl() {
		return textView_spsl;
	}
	
	
	
}
