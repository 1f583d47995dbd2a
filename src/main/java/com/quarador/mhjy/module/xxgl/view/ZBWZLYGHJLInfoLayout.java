/*
 * Builds a vertical form in code: nine labelled EditLayout rows under a title bar that starts
 * hidden, with a collapsed top spacer and a 10dp bottom spacer. The constructor flag decides
 * whether the return-person, return-quantity and remark rows can take focus from a tap. The type
 * row and the three time rows never take focus from a tap, and the borrower row always does.
 * Callers reach every row, the title bar, its back layout and its right-hand text through getters,
 * and read or write values there. The class holds no record data of its own, only the views.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.util.EditLayout;

public class ZBWZLYGHJLInfoLayout extends LinearLayout {
	private CommonTitleView commonTitleView = null;
	private LinearLayout backLayout = null;
	private TextView rightText = null;
	/**
	 * Set from the constructor before initView runs, because initView reads it to choose
	 * touch-mode focusability for three rows; changing it afterwards has no effect on views
	 * already built.
	 */
	private boolean isCliableEdit = true;
	
	private EditLayout editTextLayout_zblx = null;      /* 装备物资类型 */ 
	private EditLayout editTextLayout_lysj = null; 	    /* 领用时间 */  
	private EditLayout editTextLayout_lysl = null; 	    /* 领用数量 */  
	private EditLayout editTextLayout_lyry = null; 	    /* 领用人员 */ 
	private EditLayout editTextLayout_yjghsj = null; 	/* 预计归还时间 */ 
	private EditLayout editTextLayout_ghry = null; 		/* 归还人员 */ 
	private EditLayout editTextLayout_ghsl = null; 		/* 归还数量*/   
	private EditLayout editTextLayout_sjghsj = null; 	/* 实际归还时间 */   
	private EditLayout editTextLayout_bz = null; 		/* 备注 */   
	
	/**
	 * Display density used to turn dp sizes into pixels; it stays 1.0 if initView returns early on
	 * a null context.
	 */
	private float mDensity = 1.0f;
	
	/**
	 * Delegates with true, so the three flag-controlled rows are focusable in touch mode.
	 */
	public ZBWZLYGHJLInfoLayout(Context context) {
		this(context,true);
	}
	
	public ZBWZLYGHJLInfoLayout(Context context,boolean isb) {
		super(context);
		isCliableEdit = isb;
		initView(context);
	}
	
	/**
	 * Runs once from the constructor; any exception is printed and swallowed, leaving the views
	 * made so far attached and every later field null.
	 */
	private void initView(Context context){
		// With a null context nothing is built, so every getter returns null.
		if(context==null) return;
		android.widget.LinearLayout.LayoutParams lp = null;
		try {
			mDensity = context.getResources().getDisplayMetrics().density;
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			setLayoutParams(lp);
			setGravity(Gravity.CENTER);
			setOrientation(LinearLayout.VERTICAL);
			
			// This 10dp top spacer is added and then set GONE straight after, so it takes no
			// space; only the bottom spacer is ever visible.
			LinearLayout layout = new LinearLayout(context);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(10*mDensity));
			layout.setLayoutParams(lp);
			addView(layout);
			layout.setVisibility(View.GONE);
			
			// Inner column holding the title bar and all form rows, shown in the order they are
			// added below.
			layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			addView(layout);
			
			//title
			commonTitleView = new CommonTitleView(context);
			if(commonTitleView!=null){
				// The title bar starts GONE until a caller shows it through
				// setCommonTitleViewsetVisibility. Its back text and right image are hidden while
				// the right layout and right text are shown, so the right text is the only action
				// the bar shows once visible.
				commonTitleView.setTitleText("装备物资领用归还");
				commonTitleView.setVisibility(View.GONE);
				commonTitleView.getBackText().setVisibility(View.GONE);
				commonTitleView.getTitleRightImage().setVisibility(View.GONE);
				commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
				commonTitleView.getRightLayout().setVisibility(View.VISIBLE);
				rightText = commonTitleView.getRightText();
				rightText.setText("修改");
				rightText.setVisibility(View.VISIBLE);
				backLayout = commonTitleView.getBackLayout();
				if(backLayout!=null){
					// The back layout gets 6dp padding on the left and right, which is 12px on
					// each side at density 2.0.
					backLayout.setPadding((int)(6*mDensity), 0, (int)(6*mDensity), 0);
				}
							
				layout.addView(commonTitleView); 
			}
			
			editTextLayout_zblx = new EditLayout(context,true);
			if(editTextLayout_zblx!=null){
				editTextLayout_zblx.setLeftTextString("装备类型");
				editTextLayout_zblx.setXinHaoVisibility(View.VISIBLE);
				// Focusable-in-touch-mode is off for this row and for the three time rows, so a
				// tap does not give them focus.
				editTextLayout_zblx.getEditText().setFocusableInTouchMode(false);
				layout.addView(editTextLayout_zblx);
			}
			
			editTextLayout_lysj = new EditLayout(context,true);
			if(editTextLayout_lysj!=null){
				editTextLayout_lysj.setLeftTextString("领用时间");
				editTextLayout_lysj.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_lysj.getEditText().setFocusableInTouchMode(false);
				layout.addView(editTextLayout_lysj);
			}
			
			editTextLayout_lysl = new EditLayout(context,false);
			if(editTextLayout_lysl!=null){
				editTextLayout_lysl.setLeftTextString("领用数量");
				editTextLayout_lysl.setXinHaoVisibility(View.VISIBLE);
				// Numeric input type; focusability is not touched here, so it stays as EditLayout
				// sets it.
				editTextLayout_lysl.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				layout.addView(editTextLayout_lysl);
			}
			
			editTextLayout_lyry = new EditLayout(context,false);
			if(editTextLayout_lyry!=null){
				editTextLayout_lyry.setLeftTextString("领用人员");
				editTextLayout_lyry.setXinHaoVisibility(View.VISIBLE);
				// The borrower row is forced to be focusable in touch mode, whatever the
				// constructor flag says.
				editTextLayout_lyry.getEditText().setFocusableInTouchMode(true);
				layout.addView(editTextLayout_lyry);
			}
			
			editTextLayout_yjghsj = new EditLayout(context,true);
			if(editTextLayout_yjghsj!=null){
				editTextLayout_yjghsj.setLeftTextString("预计归还时间");
				editTextLayout_yjghsj.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_yjghsj.getEditText().setFocusableInTouchMode(false);
				layout.addView(editTextLayout_yjghsj);
			}
			
			editTextLayout_ghry = new EditLayout(context,false);
			if(editTextLayout_ghry!=null){
				editTextLayout_ghry.setLeftTextString("归还人员");
				editTextLayout_ghry.setXinHaoVisibility(View.VISIBLE);
				// This row, the return-quantity row and the remark row follow the constructor
				// flag; with false, none of the three can take focus from a tap.
				editTextLayout_ghry.getEditText().setFocusableInTouchMode(isCliableEdit);
				layout.addView(editTextLayout_ghry);
			}
			
			editTextLayout_ghsl = new EditLayout(context,false);
			if(editTextLayout_ghsl!=null){
				editTextLayout_ghsl.setLeftTextString("归还数量");
				editTextLayout_ghsl.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_ghsl.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				editTextLayout_ghsl.getEditText().setFocusableInTouchMode(isCliableEdit);
				layout.addView(editTextLayout_ghsl);
			}
			
			editTextLayout_sjghsj = new EditLayout(context,true);
			if(editTextLayout_sjghsj!=null){
				editTextLayout_sjghsj.setLeftTextString("实际归还时间");
				editTextLayout_sjghsj.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_sjghsj.getEditText().setFocusableInTouchMode(false);
				layout.addView(editTextLayout_sjghsj);
			}
			
			editTextLayout_bz = new EditLayout(context,false);
			if(editTextLayout_bz!=null){
				editTextLayout_bz.setLeftTextString("备注");
				// The remark row is the only one whose XinHao element is INVISIBLE rather than
				// VISIBLE; INVISIBLE still keeps its space in the row, unlike GONE.
				editTextLayout_bz.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_bz.getEditText().setFocusableInTouchMode(isCliableEdit);
				// Keeps this remark row at least 100dp tall, which is 300px at density 3.0.
				editTextLayout_bz.getEditText().setMinimumHeight((int)(100*mDensity));
				layout.addView(editTextLayout_bz);
			}
			
			// Bottom spacer 10dp tall (20px at density 2.0), the only spacer left visible.
			layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(10*mDensity)));
			addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Row getters return the live views built in initView, or null if building stopped before that
	 * row was created.
	 */
	public EditLayout getEditTextLayout_zblx() {
		return editTextLayout_zblx;
	}

	public EditLayout getEditTextLayout_lysj() {
		return editTextLayout_lysj;
	}

	public EditLayout getEditTextLayout_lysl() {
		return editTextLayout_lysl;
	}

	public EditLayout getEditTextLayout_lyry() {
		return editTextLayout_lyry;
	}

	public EditLayout getEditTextLayout_yjghsj() {
		return editTextLayout_yjghsj;
	}

	public EditLayout getEditTextLayout_ghry() {
		return editTextLayout_ghry;
	}

	public EditLayout getEditTextLayout_ghsl() {
		return editTextLayout_ghsl;
	}

	public EditLayout getEditTextLayout_sjghsj() {
		return editTextLayout_sjghsj;
	}

	public EditLayout getEditTextLayout_bz() {
		return editTextLayout_bz;
	}

	/**
	 * The title bar, its back layout and its right text are null if building stopped before they
	 * were assigned.
	 */
	public CommonTitleView getCommonTitleView() {
		return commonTitleView;
	}

	public LinearLayout getBackLayout() {
		return backLayout;
	}

	public TextView getRightText() {
		return rightText;
	}

	/**
	 * Shows or hides the title bar; it needs initView to have created commonTitleView first.
	 */
	public void setCommonTitleViewsetVisibility(int visibility) {
		this.commonTitleView.setVisibility(visibility);
	}
}
