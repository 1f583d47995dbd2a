/*
 * Builds a vertical form: a title bar that stays hidden, seven EditLayout rows, and a bottom
 * spacer. initView creates all of them once, from the constructor. The constructor's isCliableEdit
 * flag decides whether six of the rows take focus by touch; editTextLayout_zblx never does. Owning
 * code reads and fills the rows through the getters. A getter returns null for any view that
 * initView did not reach, either because the context was null or because an exception stopped
 * construction.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.util.EditLayout;

public class ZBWZWBInfoLayout extends LinearLayout{
	/**
	 * Screen density used to turn dp sizes into pixels; for example, 10 dp becomes 20 px at
	 * density 2.0. It stays 1 if initView returns early.
	 */
	private float mDensity = 1;
	/**
	 * initView reads this for each row's setFocusableInTouchMode. Changing it later has no effect
	 * on rows that are already built.
	 */
	private boolean isCliableEdit = true;
	
	//标题
	private CommonTitleView commonTitleView = null;
	
	private LinearLayout backLayout = null;
	private TextView rightText = null;
	
	//车辆编号/装备名称
	private EditLayout editTextLayout_clbh_zbmc = null;
	
	//装备信息
	private EditLayout editTextLayout_zbxx = null;
	
	//装备类型
	private EditLayout editTextLayout_zblx = null;
	
	//故障原因
	private EditLayout editTextLayout_gzyy = null;
	
	//生产厂家
	private EditLayout editTextLayout_sccj = null;
	
	//申请人员
	private EditLayout editTextLayout_sqry = null;
	
	//备注
	private EditLayout editTextLayout_bz = null;
	
	/**
	 * 构造方法
	 * @param context
	 * @param isCliableEdit 是否可编辑
	 */
	public ZBWZWBInfoLayout(Context context, boolean isCliableEdit) {
		super(context);
		// Must be assigned before initView runs, because initView reads it while building the
		// rows.
		this.isCliableEdit = isCliableEdit;
		
		initView(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 */
	public ZBWZWBInfoLayout(Context context) {
		// Defaults to rows whose fields can take focus by touch.
		this(context, true);
	}
	
	/**
	 * 初始化视图
	 * @param context
	 */
	private void initView(Context context) {
		// With no context nothing is built, so every getter returns null and mDensity stays 1.
		if (context == null) {
			return;
		}
		
		// Any exception is printed and swallowed. Views created before the failure remain, and
		// fields for later rows stay null.
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			mDensity = dm.density;
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			setLayoutParams(lp);
			setGravity(Gravity.CENTER);
			setOrientation(LinearLayout.VERTICAL);
				
			LinearLayout linearLayout_top = new LinearLayout(context);
			// Spacer 10 dp tall, for example (int)(10 * 1.5) = 15 px. Because it is set GONE, it
			// takes no space in the layout.
			LinearLayout.LayoutParams lp_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(10 * mDensity));
			linearLayout_top.setLayoutParams(lp_top);
			linearLayout_top.setVisibility(View.GONE);
			addView(linearLayout_top);
			
			LinearLayout linearLayout_center = new LinearLayout(context);
			LinearLayout.LayoutParams lp_center = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout_center.setLayoutParams(lp_center);
			linearLayout_center.setOrientation(LinearLayout.VERTICAL);
			addView(linearLayout_center);
			
			//添加标题
			commonTitleView = new CommonTitleView(context);
			// The title view is set GONE, so its right layout and rightText, though marked
			// visible, show only if a caller makes commonTitleView visible.
			if(commonTitleView != null){
				commonTitleView.setTitleText("装备物资维保表");
				commonTitleView.setVisibility(View.GONE);
				commonTitleView.getBackText().setVisibility(View.GONE);
				commonTitleView.getTitleRightImage().setVisibility(View.GONE);
				commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
				commonTitleView.getRightLayout().setVisibility(View.VISIBLE);
				
				rightText = commonTitleView.getRightText();
				rightText.setText("修改");
				rightText.setVisibility(View.VISIBLE);
				
				backLayout = commonTitleView.getBackLayout();
				if(backLayout != null){
					// Horizontal padding of 6 dp each side. The int cast truncates, so 6 * 1.75 =
					// 10.5 becomes 10 px.
					backLayout.setPadding((int)(6 * mDensity), 0, (int)(6 * mDensity), 0);
				}
				
				linearLayout_center.addView(commonTitleView);
			}
			
			//添加车辆编号/装备名称
			editTextLayout_clbh_zbmc = new EditLayout(context, false);
			if(editTextLayout_clbh_zbmc != null){
				editTextLayout_clbh_zbmc.setLeftTextString("车辆编号/装备名称");
				editTextLayout_clbh_zbmc.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_clbh_zbmc.getEditText().setFocusableInTouchMode(isCliableEdit);
				
				linearLayout_center.addView(editTextLayout_clbh_zbmc);
			}
			
			//装备信息
			editTextLayout_zbxx = new EditLayout(context, false);
			if(editTextLayout_zbxx != null){
				editTextLayout_zbxx.setLeftTextString("装备信息");
				editTextLayout_zbxx.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_zbxx.getEditText().setFocusableInTouchMode(isCliableEdit);
				
				linearLayout_center.addView(editTextLayout_zbxx);
			}
			
			//装备类型
			editTextLayout_zblx = new EditLayout(context, true);
			if(editTextLayout_zblx != null){
				editTextLayout_zblx.setLeftTextString("装备类型");
				editTextLayout_zblx.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_zblx.getEditText().setFocusableInTouchMode(false);
				
				linearLayout_center.addView(editTextLayout_zblx);
			}
			
			//故障原因
			editTextLayout_gzyy = new EditLayout(context, false);
			if(editTextLayout_gzyy != null){
				editTextLayout_gzyy.setLeftTextString("故障原因");
				editTextLayout_gzyy.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_gzyy.getEditText().setFocusableInTouchMode(isCliableEdit);
				
				linearLayout_center.addView(editTextLayout_gzyy);
			}
			
			//生产厂家
			editTextLayout_sccj = new EditLayout(context, false);
			if(editTextLayout_sccj != null){
				editTextLayout_sccj.setLeftTextString("生产厂家");
				editTextLayout_sccj.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_sccj.getEditText().setFocusableInTouchMode(isCliableEdit);
				
				linearLayout_center.addView(editTextLayout_sccj);
			}
			
			//申请人员
			editTextLayout_sqry = new EditLayout(context, false);
			if(editTextLayout_sqry != null){
				editTextLayout_sqry.setLeftTextString("申请人员");
				editTextLayout_sqry.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_sqry.getEditText().setFocusableInTouchMode(isCliableEdit);
				
				linearLayout_center.addView(editTextLayout_sqry);
			}
			
			//备注
			editTextLayout_bz = new EditLayout(context, false);
			if(editTextLayout_bz != null){
				editTextLayout_bz.setLeftTextString("备注");
				// INVISIBLE, unlike GONE, hides this row's marker but keeps the space it takes.
				editTextLayout_bz.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_bz.getEditText().setFocusableInTouchMode(isCliableEdit);
				
				linearLayout_center.addView(editTextLayout_bz);
			}
			
			LinearLayout linearLayout_bottom = new LinearLayout(context);
			// Visible 10 dp spacer below the last row; unlike the top spacer, it does take space.
			LinearLayout.LayoutParams lp_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(10 * mDensity));
			linearLayout_bottom.setLayoutParams(lp_bottom);
			addView(linearLayout_bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each getter returns the view built in initView, or null if construction stopped before that
	 * view.
	 */
	public EditLayout getEditTextLayout_zblx() {
		return editTextLayout_zblx;
	}

	public EditLayout getEditTextLayout_clbh_zbmc() {
		return editTextLayout_clbh_zbmc;
	}

	public EditLayout getEditTextLayout_zbxx() {
		return editTextLayout_zbxx;
	}

	public EditLayout getEditTextLayout_gzyy() {
		return editTextLayout_gzyy;
	}
	
	public EditLayout getEditTextLayout_sccj() {
		return editTextLayout_sccj;
	}

	public EditLayout getEditTextLayout_sqry() {
		return editTextLayout_sqry;
	}

	public EditLayout getEditTextLayout_bz() {
		return editTextLayout_bz;
	}

	public CommonTitleView getCommonTitleView() {
		return commonTitleView;
	}

	/**
	 * Title back layout carrying the 6 dp padding; null if the title was not built or
	 * getBackLayout gave null.
	 */
	public LinearLayout getBackLayout() {
		return backLayout;
	}
	
	/**
	 * The title's right text, labelled in initView; null when the title view was not built.
	 */
	public TextView getRightText() {
		return rightText;
	}

	
	
	
}
