/*
 * Builds one list row with a position number and separator image on the left and, to their right,
 * a column of gray label / black value pairs. initView creates every child once, from the
 * constructor. Only the position number and the five value TextViews are kept in fields; callers
 * fill them through the getters, while the labels stay fixed. Every size is given in dp,
 * multiplied by the display density and truncated to whole pixels. If the context is null or an
 * exception stops initView, the row stays partly built and the getters for views not yet created
 * return null.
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

public class ZBWZWBListItemView extends LinearLayout{
	/**
	 * Kept so the argument-free initView can reach resources and create children; it must be set
	 * before initView runs.
	 */
	private Context context = null;
	
	//序号
	private TextView textView_position = null;
	
	//车辆编号/装备名称
	private TextView textView_clbh_zbmc = null;
	
	//装备类型
	private TextView textView_type = null;
	
	//装备信息
	private TextView textView_zbxx = null;
	
	//故障原因
	private TextView textView_gzyy = null;
	
	//申请人员
	private TextView textView_sqry = null;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public ZBWZWBListItemView(Context context) {
		super(context);
		
		// Must come before initView, which returns at once if this field is null and leaves every
		// getter returning null.
		this.context = context;
		
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		try {
			if(context == null){
				return;
			}
			
			// Local density factor. Each dp size below is multiplied by it and truncated, so 5 dp
			// at density 1.5 gives (int)7.5 = 7 px.
			float mDensity = context.getResources().getDisplayMetrics().density;
			
			// The row fills the parent's width and is as tall as its tallest child.
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.WHITE);
			// The row itself does not take clicks.
			setClickable(false);
				
			LinearLayout linearLayout_root = new LinearLayout(context);
			LinearLayout.LayoutParams lp_root = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Inner container with a 5 dp margin on all four sides. It places the position block
			// and the value column side by side.
			lp_root.setMargins((int)(5 * mDensity), (int)(5 * mDensity), (int)(5 * mDensity), (int)(5 * mDensity));
			linearLayout_root.setLayoutParams(lp_root);
			linearLayout_root.setOrientation(LinearLayout.HORIZONTAL);
			addView(linearLayout_root);
			
			LinearLayout linearLayout_position = new LinearLayout(context);
			LinearLayout.LayoutParams lp_position = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The left block is sized to its content and centered vertically within the row.
			lp_position.gravity = Gravity.CENTER;
			linearLayout_position.setLayoutParams(lp_position);
			linearLayout_position.setOrientation(LinearLayout.HORIZONTAL);
			
			//添加序号显示
			textView_position = new TextView(context);
			if(textView_position != null){
				// The three-argument constructor already sets weight 1; the next line assigns the
				// same value again.
				LinearLayout.LayoutParams lp_textView_position = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lp_textView_position.weight = 1;
				lp_textView_position.gravity = Gravity.CENTER;
				lp_textView_position.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
				textView_position.setLayoutParams(lp_textView_position);
				textView_position.setGravity(Gravity.LEFT);
				textView_position.setTextSize(UIManager.getInstance().FontSize18);
				textView_position.setTextColor(Color.BLACK);
				// Shows 1 until a caller sets the position through getTextView_position.
				textView_position.setText("1");
				
				linearLayout_position.addView(textView_position);
			}
			
			//添加分割线
			ImageView imageView_line = new ImageView(context);
			// Separator fixed at 30 by 60 dp. Its 60 dp height sets the least height of the left
			// block and hence of the whole row.
			LinearLayout.LayoutParams lp_imageView_line = new LinearLayout.LayoutParams((int)(30 * mDensity), (int)(60 * mDensity));
			lp_imageView_line.gravity = Gravity.CENTER;
			imageView_line.setLayoutParams(lp_imageView_line);
			imageView_line.setVisibility(View.VISIBLE);
			// The drawable is fetched by file name through FrameworkManager each time a row is
			// built.
			imageView_line.setImageDrawable(FrameworkManager.getInstance().getDrawable(context, "module_xxgl_list_line.png", 0, 0));
			linearLayout_position.addView(imageView_line);
			
			linearLayout_root.addView(linearLayout_position);
			
			LinearLayout linearLayout_center = new LinearLayout(context);
			LinearLayout.LayoutParams lp_center = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Width 0 with weight 1 gives the value column all the width left after the position
			// block.
			lp_center.weight = 1;
			linearLayout_center.setLayoutParams(lp_center);
			linearLayout_center.setOrientation(LinearLayout.VERTICAL);
			
			//车辆编号
			LinearLayout linearLayout_clbh_zbmc = new LinearLayout(context);
			LinearLayout.LayoutParams lp_clbh_zbmc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every label/value row gets a 5 dp top margin, so the rows are spaced by that amount,
			// for example 10 px each at density 2.0.
			lp_clbh_zbmc.topMargin = (int)(5 * mDensity);
			linearLayout_clbh_zbmc.setLayoutParams(lp_clbh_zbmc);
			linearLayout_clbh_zbmc.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_center.addView(linearLayout_clbh_zbmc);
			
				//添加车辆编号提示
				TextView textView_tip_clbh_zbmc = new TextView(context);
				LinearLayout.LayoutParams lp_textView_tip_clbh_zbmc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_textView_tip_clbh_zbmc.gravity = Gravity.CENTER;
				// Each label wraps its text with 5 dp on both sides, and each value beside it uses
				// width 0 and weight 1 to fill the rest of the row.
				lp_textView_tip_clbh_zbmc.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
				textView_tip_clbh_zbmc.setLayoutParams(lp_textView_tip_clbh_zbmc);
				textView_tip_clbh_zbmc.setGravity(Gravity.CENTER);
				// The newline makes this label span two lines. Its centered gravity centers both
				// lines, making this row taller than the single-line rows.
				textView_tip_clbh_zbmc.setText("车辆编号/\n装备名称: ");
				textView_tip_clbh_zbmc.setTextSize(UIManager.getInstance().FontSize14);
				textView_tip_clbh_zbmc.setTextColor(Color.GRAY);
				linearLayout_clbh_zbmc.addView(textView_tip_clbh_zbmc);
				
				//添加车辆编号
				textView_clbh_zbmc = new TextView(context);
				if(textView_clbh_zbmc != null){
					// Value fills the row after the label and keeps 2 dp from the right edge.
					LinearLayout.LayoutParams lp_textView_clbh_zbmc = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp_textView_clbh_zbmc.gravity = Gravity.CENTER;
					lp_textView_clbh_zbmc.rightMargin = (int)(2 * mDensity);
					textView_clbh_zbmc.setLayoutParams(lp_textView_clbh_zbmc);
					textView_clbh_zbmc.setGravity(Gravity.LEFT);
					textView_clbh_zbmc.setTextSize(UIManager.getInstance().FontSize14);
					textView_clbh_zbmc.setTextColor(Color.BLACK);
					// Single-line mode with an END ellipsis cuts long text with an ellipsis
					// instead of wrapping it to a new line.
					textView_clbh_zbmc.setSingleLine(true);
					textView_clbh_zbmc.setMaxLines(1);
					textView_clbh_zbmc.setEllipsize(TruncateAt.END);
					
					linearLayout_clbh_zbmc.addView(textView_clbh_zbmc);
				}
			
			//空白间隔行
			LinearLayout linearLayout_space = new LinearLayout(context);
			LinearLayout.LayoutParams lp_linearLayout_space = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_linearLayout_space.topMargin = (int)(5 * mDensity);
			linearLayout_space.setLayoutParams(lp_linearLayout_space);
			linearLayout_space.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_center.addView(linearLayout_space);
			
			//类型	
			LinearLayout linearLayout_type = new LinearLayout(context);
			LinearLayout.LayoutParams lp_linearLayout_type = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_linearLayout_type.topMargin = (int)(5 * mDensity);
			linearLayout_type.setLayoutParams(lp_linearLayout_type);
			linearLayout_type.setOrientation(LinearLayout.HORIZONTAL);
			
			 //添加类型
			TextView textView_tip_type = new TextView(context);
			LinearLayout.LayoutParams lp_textView_tip_type = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_textView_tip_type.gravity = Gravity.CENTER;
			lp_textView_tip_type.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
			textView_tip_type.setLayoutParams(lp_textView_tip_type);
			// Label gravity is LEFT here, while the first label uses CENTER for its two lines.
			textView_tip_type.setGravity(Gravity.LEFT);
			textView_tip_type.setText("装备类型: ");
			textView_tip_type.setTextSize(UIManager.getInstance().FontSize14);
			textView_tip_type.setTextColor(Color.GRAY);
			linearLayout_type.addView(textView_tip_type);
			
			 //添加类型值
			textView_type = new TextView(context);
			if(textView_type != null){
				LinearLayout.LayoutParams lp_textView_type = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				lp_textView_type.weight = 1;
				lp_textView_type.gravity = Gravity.CENTER;
				lp_textView_type.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
				textView_type.setLayoutParams(lp_textView_type);
				textView_type.setGravity(Gravity.LEFT);
				textView_type.setTextSize(UIManager.getInstance().FontSize14);
				textView_type.setTextColor(Color.BLACK);
				// Only maxLines is set here, not single-line mode. Text longer than one line still
				// shows as one line ending in an ellipsis.
				textView_type.setMaxLines(1);
				textView_type.setEllipsize(TruncateAt.END);
				
				linearLayout_type.addView(textView_type);
			}
			
			// Adding the row here makes it third in the column, after the clbh_zbmc row and the
			// spacer.
			linearLayout_center.addView(linearLayout_type);
			
			//装备信息	
			LinearLayout linearLayout_zbxx = new LinearLayout(context);
			LinearLayout.LayoutParams lp_linearLayout_zbxx = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_linearLayout_zbxx.topMargin = (int)(5 * mDensity);
			linearLayout_zbxx.setLayoutParams(lp_linearLayout_zbxx);
			linearLayout_zbxx.setOrientation(LinearLayout.HORIZONTAL);
			// The rows for zbxx, gzyy and sqry follow the same pattern as the clbh_zbmc row:
			// label, then a one-line value with an END ellipsis.
			linearLayout_center.addView(linearLayout_zbxx);
			
				//添加装备信息提示
				TextView textView_tip_zbxx = new TextView(context);
				LinearLayout.LayoutParams lp_textView_tip_zbxx = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_textView_tip_zbxx.gravity = Gravity.CENTER;
				lp_textView_tip_zbxx.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
				textView_tip_zbxx.setLayoutParams(lp_textView_tip_zbxx);
				textView_tip_zbxx.setGravity(Gravity.LEFT);
				textView_tip_zbxx.setText("装备信息: ");
				textView_tip_zbxx.setTextSize(UIManager.getInstance().FontSize14);
				textView_tip_zbxx.setTextColor(Color.GRAY);
				linearLayout_zbxx.addView(textView_tip_zbxx);
				
				//添加装备信息值
				textView_zbxx = new TextView(context);
				if(textView_zbxx != null){
					LinearLayout.LayoutParams lp_textView_zbxx = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp_textView_zbxx.gravity = Gravity.CENTER;
					lp_textView_zbxx.rightMargin = (int)(2 * mDensity);
					textView_zbxx.setLayoutParams(lp_textView_zbxx);
					textView_zbxx.setGravity(Gravity.LEFT);
					textView_zbxx.setTextSize(UIManager.getInstance().FontSize14);
					textView_zbxx.setTextColor(Color.BLACK);
					// Without single-line mode, a long value here would wrap and make the row
					// taller. With it, the row stays the same height as the others.
					textView_zbxx.setSingleLine(true);
					textView_zbxx.setMaxLines(1);
					textView_zbxx.setEllipsize(TruncateAt.END);
					
					linearLayout_zbxx.addView(textView_zbxx);
				}
			
			//故障原因
			LinearLayout linearLayout_gzyy = new LinearLayout(context);
			LinearLayout.LayoutParams lp_linearLayout_gzyy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_linearLayout_gzyy.topMargin = (int)(5 * mDensity);
			linearLayout_gzyy.setLayoutParams(lp_linearLayout_gzyy);
			linearLayout_gzyy.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_center.addView(linearLayout_gzyy);
			
				//添加故障原因提示
				TextView textView_tip_gzyy = new TextView(context);
				LinearLayout.LayoutParams lp_textView_tip_gzyy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_textView_tip_gzyy.gravity = Gravity.CENTER;
				lp_textView_tip_gzyy.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
				textView_tip_gzyy.setLayoutParams(lp_textView_tip_gzyy);
				textView_tip_gzyy.setGravity(Gravity.LEFT);
				textView_tip_gzyy.setText("故障原因: ");
				textView_tip_gzyy.setTextSize(UIManager.getInstance().FontSize14);
				textView_tip_gzyy.setTextColor(Color.GRAY);
				linearLayout_gzyy.addView(textView_tip_gzyy);
				
				//添加故障原因值
				textView_gzyy = new TextView(context);
				if(textView_gzyy != null){
					LinearLayout.LayoutParams lp_textView_gzyy = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp_textView_gzyy.gravity = Gravity.CENTER;
					// A 2 dp right margin keeps the ellipsis off the column's right edge.
					lp_textView_gzyy.rightMargin = (int)(2 * mDensity);
					textView_gzyy.setLayoutParams(lp_textView_gzyy);
					textView_gzyy.setGravity(Gravity.LEFT);
					textView_gzyy.setTextSize(UIManager.getInstance().FontSize14);
					textView_gzyy.setTextColor(Color.BLACK);
					textView_gzyy.setSingleLine(true);
					textView_gzyy.setMaxLines(1);
					textView_gzyy.setEllipsize(TruncateAt.END);
					
					linearLayout_gzyy.addView(textView_gzyy);
				}
				
			//申请人员
			LinearLayout linearLayout_sqry = new LinearLayout(context);
			LinearLayout.LayoutParams lp_linearLayout_sqry = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_linearLayout_sqry.topMargin = (int)(5 * mDensity);
			linearLayout_sqry.setLayoutParams(lp_linearLayout_sqry);
			linearLayout_sqry.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_center.addView(linearLayout_sqry);
			
				//添加申请人员提示
				TextView textView_tip_sqry = new TextView(context);
				LinearLayout.LayoutParams lp_textView_tip_sqry = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_textView_tip_sqry.gravity = Gravity.CENTER;
				lp_textView_tip_sqry.setMargins((int)(5 * mDensity), 0, (int)(5 * mDensity), 0);
				textView_tip_sqry.setLayoutParams(lp_textView_tip_sqry);
				textView_tip_sqry.setGravity(Gravity.LEFT);
				textView_tip_sqry.setText("申请人员: ");
				textView_tip_sqry.setTextSize(UIManager.getInstance().FontSize14);
				textView_tip_sqry.setTextColor(Color.GRAY);
				linearLayout_sqry.addView(textView_tip_sqry);
				
				//申请人员值
				textView_sqry = new TextView(context);
				if(textView_sqry != null){
					// The bare LayoutParams resolves to LinearLayout.LayoutParams, because this
					// class extends LinearLayout and inherits the nested type.
					LinearLayout.LayoutParams lp_textView_sqry = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
					lp_textView_sqry.gravity = Gravity.CENTER;
					lp_textView_sqry.rightMargin = (int)(2 * mDensity);
					textView_sqry.setLayoutParams(lp_textView_sqry);
					textView_sqry.setGravity(Gravity.LEFT);
					textView_sqry.setTextSize(UIManager.getInstance().FontSize14);
					textView_sqry.setTextColor(Color.BLACK);
					textView_sqry.setMaxLines(2);
					// setSingleLine is called after setMaxLines(2), and single-line mode shows one
					// line. So this value also ends with an ellipsis when too long.
					textView_sqry.setSingleLine(true);
					textView_sqry.setEllipsize(TruncateAt.END);
					
					linearLayout_sqry.addView(textView_sqry);
				}
				
				
			// The column is attached last, so it sits to the right of the position block inside
			// the inner container.
			linearLayout_root.addView(linearLayout_center);
			
		} catch (Exception e) {
			// Any exception is printed and swallowed. Views built before the failure remain, and
			// fields not yet reached stay null.
			e.printStackTrace();
		}
	}

	/**
	 * Each getter returns the view initView created so a caller can set its text, or null if
	 * initView never reached it.
	 */
	public TextView getTextView_position() {
		return textView_position;
	}

	public TextView getTextView_clbh_zbmc() {
		return textView_clbh_zbmc;
	}

	/**
	 * Unlike the other value views, this one is not in single-line mode; it relies on maxLines 1
	 * to stay to one line.
	 */
	public TextView getTextView_type() {
		return textView_type;
	}

	public TextView getTextView_zbxx() {
		return textView_zbxx;
	}

	public TextView getTextView_gzyy() {
		return textView_gzyy;
	}

	/**
	 * Returns the value view that is forced to one line despite its earlier two-line limit.
	 */
	public TextView getTextView_sqry() {
		return textView_sqry;
	}

	
	
	
}
