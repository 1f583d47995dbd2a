/*
 * Builds one list row as a horizontal layout. On the left, a position number sits beside a divider
 * image. On the right, a weighted column holds an empty spacer row and then five label/value rows.
 * Each label is fixed text in grey; each value is a black TextView exposed through a getter for
 * the caller to fill. All widgets are created once in the constructor, so a row can be reused by
 * setting new text on the same views. If the context is null, or a step throws, the later views
 * are never created and their getters return null.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

@SuppressLint("ViewConstructor")
public class ZBWZBFListItemView extends LinearLayout{
	/**
	 * Kept so initView can read it, since initView takes no parameter.
	 */
	private Context context = null;
	
	/**
	 * Starts with the text "1". The caller is expected to overwrite it with the row's number.
	 */
	private TextView textView_position = null;
	private TextView textView_type = null;
	private TextView textView_zbmc = null;
	private TextView textView_zbsl = null;
	private TextView textView_azrq = null;
	private TextView textView_bfyy = null;
	
	@SuppressLint("Override")
	public ZBWZBFListItemView(Context context){
		super(context);
		
		this.context = context;
		
		initView();
	}
	
	/**
	 * The null check sits inside the try, so a null context simply leaves every field null. The
	 * local layoutParams variable is reassigned before each child, so each child gets its own
	 * params object and none are shared.
	 */
	private void initView(){
		
		try {
			if(context == null){
				return;
			}
			
			// Converts dp to px for all margins and sizes below. For example, a 5dp margin at
			// density 3.0 becomes 15 px.
			float mDensity = context.getResources().getDisplayMetrics().density;
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor(0xffffffff);
			// A non-clickable row does not consume the touch itself, so a containing list can
			// still handle item clicks.
			this.setClickable(false);
			
			{
				LinearLayout linearLayout = new LinearLayout(context);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Insets all content 5dp on every side from the white row background.
				layoutParams.setMargins((int)(5 * mDensity), (int)(5 * mDensity), (int)(5 * mDensity), (int)(5 * mDensity));
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(linearLayout);
				
				{
					// Left column sized to its content. The position number and the divider image
					// sit side by side, centred vertically in the row.
					LinearLayout linearLayoutnum = new LinearLayout(context);
					layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER;
					linearLayoutnum.setLayoutParams(layoutParams);
					linearLayoutnum.setOrientation(LinearLayout.HORIZONTAL);
					
					textView_position = new TextView(context);
					if(textView_position != null){
						// Zero width plus weight 1 asks for the leftover space inside a
						// wrap-content parent, so in practice the number takes roughly its text
						// width.
						layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
						layoutParams.weight = 1;
						layoutParams.gravity = Gravity.CENTER;
						layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
						textView_position.setLayoutParams(layoutParams);
						textView_position.setGravity(Gravity.LEFT);
						textView_position.setTextSize(UIManager.getInstance().FontSize18);
						textView_position.setTextColor(0xff000000);
						textView_position.setText("1");
						linearLayoutnum.addView(textView_position);
					}
					
					ImageView imageView = new ImageView(context);
					// A fixed 30x60dp divider, for example 90x180 px at density 3.0. Its 60dp
					// height sets a minimum height for the left column.
					layoutParams = new LayoutParams((int) (30 * mDensity), (int) (60 * mDensity));
					layoutParams.gravity = Gravity.CENTER;
					imageView.setLayoutParams(layoutParams);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageDrawable(FrameworkManager.getInstance().getDrawable(context, "module_xxgl_list_line.png", 0, 0));
					linearLayoutnum.addView(imageView);
					
					linearLayout.addView(linearLayoutnum);
				}
				
				{
					// Zero width with weight 1 gives this column all the width that the left
					// column leaves free.
					LinearLayout linearLayoutnum = new LinearLayout(context);
					layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 1;
					linearLayoutnum.setLayoutParams(layoutParams);
					linearLayoutnum.setOrientation(LinearLayout.VERTICAL);
					
					{
						// An empty row whose only effect is its 5dp top margin, which adds extra
						// space above the first labelled row.
						LinearLayout innerLinearLayout = new LinearLayout(context);
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = (int) (5 * mDensity);
						innerLinearLayout.setLayoutParams(layoutParams);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutnum.addView(innerLinearLayout);
					}
					
					{
						LinearLayout innerLinearLayout = new LinearLayout(context);
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = (int) (5 * mDensity);
						innerLinearLayout.setLayoutParams(layoutParams);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutnum.addView(innerLinearLayout);
						
						// The label is wrap-content, so its width follows its text. The value
						// beside it gets the remaining width.
						TextView textView = new TextView(context);
						if(textView != null){
							layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
							textView.setLayoutParams(layoutParams);
							textView.setGravity(Gravity.LEFT);
							textView.setText("装备类型: ");
							textView.setTextSize(UIManager.getInstance().FontSize14);
							textView.setTextColor(0xff888888);
							innerLinearLayout.addView(textView);
						}
						
						// Width 0 with weight 1 fills what the label leaves. Long text is cut to
						// one line ending in an ellipsis. Unlike the other values, it uses 5dp
						// margins on both sides.
						textView_type = new TextView(context);
						if(textView_type != null){
							layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
							layoutParams.weight = 1;
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
							textView_type.setLayoutParams(layoutParams);
							textView_type.setGravity(Gravity.LEFT);
							textView_type.setTextSize(UIManager.getInstance().FontSize14);
							textView_type.setTextColor(0xff000000);
							textView_type.setMaxLines(1);
							textView_type.setEllipsize(TruncateAt.END);
							innerLinearLayout.addView(textView_type);
						}
					}
					
					{
						LinearLayout innerLinearLayout = new LinearLayout(context);
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = (int) (5 * mDensity);
						innerLinearLayout.setLayoutParams(layoutParams);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutnum.addView(innerLinearLayout);
						
						TextView textView = new TextView(context);
						if(textView != null){
							layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
							textView.setLayoutParams(layoutParams);
							textView.setGravity(Gravity.LEFT);
							textView.setText("装备名称: ");
							textView.setTextSize(UIManager.getInstance().FontSize14);
							textView.setTextColor(0xff888888);
							innerLinearLayout.addView(textView);
						}
						
						// A 2dp right margin instead of the 5dp pair used by textView_type, so
						// this value reaches closer to the row edge. setSingleLine keeps it from
						// wrapping, and the ellipsis marks the cut.
						textView_zbmc = new TextView(context);
						if(textView_zbmc != null){
							layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.rightMargin = (int)(2 * mDensity);
							textView_zbmc.setLayoutParams(layoutParams);
							textView_zbmc.setGravity(Gravity.LEFT);
							textView_zbmc.setTextSize(UIManager.getInstance().FontSize14);
							textView_zbmc.setTextColor(0xff000000);
							textView_zbmc.setSingleLine(true);
							textView_zbmc.setMaxLines(1);
							textView_zbmc.setEllipsize(TruncateAt.END);
							innerLinearLayout.addView(textView_zbmc);
						}
					}
					
					{
						LinearLayout innerLinearLayout = new LinearLayout(context);
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = (int) (5 * mDensity);
						innerLinearLayout.setLayoutParams(layoutParams);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutnum.addView(innerLinearLayout);
						
						TextView textView = new TextView(context);
						if(textView != null){
							layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
							textView.setLayoutParams(layoutParams);
							textView.setGravity(Gravity.LEFT);
							textView.setText("装备数量: ");
							textView.setTextSize(UIManager.getInstance().FontSize14);
							textView.setTextColor(0xff888888);
							innerLinearLayout.addView(textView);
						}
						
						// Same single-line, ellipsized setup as textView_zbmc. The caller supplies
						// the count as text.
						textView_zbsl = new TextView(context);
						if(textView_zbsl != null){
							layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.rightMargin = (int)(2 * mDensity);
							textView_zbsl.setLayoutParams(layoutParams);
							textView_zbsl.setGravity(Gravity.LEFT);
							textView_zbsl.setTextSize(UIManager.getInstance().FontSize14);
							textView_zbsl.setTextColor(0xff000000);
							textView_zbsl.setSingleLine(true);
							textView_zbsl.setMaxLines(1);
							textView_zbsl.setEllipsize(TruncateAt.END);
							innerLinearLayout.addView(textView_zbsl);
						}
					}
					
					{
						LinearLayout innerLinearLayout = new LinearLayout(context);
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = (int) (5 * mDensity);
						innerLinearLayout.setLayoutParams(layoutParams);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutnum.addView(innerLinearLayout);
						
						TextView textView = new TextView(context);
						if(textView != null){
							layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
							textView.setLayoutParams(layoutParams);
							textView.setGravity(Gravity.LEFT);
							textView.setText("安装日期: ");
							textView.setTextSize(UIManager.getInstance().FontSize14);
							textView.setTextColor(0xff888888);
							innerLinearLayout.addView(textView);
						}
						
						// Same single-line, ellipsized setup as textView_zbmc. Any date formatting
						// is up to the caller.
						textView_azrq = new TextView(context);
						if(textView_azrq != null){
							layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.rightMargin = (int)(2 * mDensity);
							textView_azrq.setLayoutParams(layoutParams);
							textView_azrq.setGravity(Gravity.LEFT);
							textView_azrq.setTextSize(UIManager.getInstance().FontSize14);
							textView_azrq.setTextColor(0xff000000);
							textView_azrq.setSingleLine(true);
							textView_azrq.setMaxLines(1);
							textView_azrq.setEllipsize(TruncateAt.END);
							innerLinearLayout.addView(textView_azrq);
						}
					}
					
					{
						LinearLayout innerLinearLayout = new LinearLayout(context);
						layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = (int) (5 * mDensity);
						innerLinearLayout.setLayoutParams(layoutParams);
						innerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayoutnum.addView(innerLinearLayout);
						
						TextView textView = new TextView(context);
						if(textView != null){
							layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
							textView.setLayoutParams(layoutParams);
							textView.setGravity(Gravity.LEFT);
							textView.setText("报废原因: ");
							textView.setTextSize(UIManager.getInstance().FontSize14);
							textView.setTextColor(0xff888888);
							innerLinearLayout.addView(textView);
						}
						
						// setSingleLine runs after setMaxLines(2). Because the later call sets the
						// line handling, the value shows on one line with an ellipsis.
						textView_bfyy = new TextView(context);
						if(textView_bfyy != null){
							layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.rightMargin = (int)(2 * mDensity);
							textView_bfyy.setLayoutParams(layoutParams);
							textView_bfyy.setGravity(Gravity.LEFT);
							textView_bfyy.setTextSize(UIManager.getInstance().FontSize14);
							textView_bfyy.setTextColor(0xff000000);
							textView_bfyy.setMaxLines(2);
							textView_bfyy.setSingleLine(true);
							textView_bfyy.setEllipsize(TruncateAt.END);
							innerLinearLayout.addView(textView_bfyy);
						}
					}
					
					// The right column is added after the left one, so it appears to its right in
					// the horizontal parent.
					linearLayout.addView(linearLayoutnum);
				}
				
			}
		} catch (Exception e) {
			// Any exception is only printed. The row keeps whatever was added before it, and the
			// later fields stay null.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number view so the caller can set the row's number. It is null if initView
	 * stopped before creating it.
	 */
	public TextView getTextView_position() {
		return textView_position;
	}
	
	public TextView getTextView_type() {
		return textView_type;
	}
	
	public TextView getTextView_zbmc() {
		return textView_zbmc;
	}
	
	public TextView getTextView_zbsl() {
		return textView_zbsl;
	}
	
	public TextView getTextView_azrq() {
		return textView_azrq;
	}
	
	public TextView getTextView_bfyy() {
		return textView_bfyy;
	}
}
