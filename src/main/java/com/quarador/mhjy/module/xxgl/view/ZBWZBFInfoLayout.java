/*
 * Builds a vertical form: a hidden 10dp top spacer, a column holding a title bar and six labelled
 * EditLayout rows, then a visible 10dp bottom spacer. The constructor flag decides whether three
 * of the rows can take touch focus. Callers reach the widgets through the getters to fill, read or
 * wire them. If the context is null, or any step throws, construction stops early and the getters
 * for the unbuilt widgets return null.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.util.EditLayout;

@SuppressLint("ViewConstructor")
public class ZBWZBFInfoLayout extends LinearLayout{
	/**
	 * Pixels per dp, read from the display metrics in initView and multiplied into every size. For
	 * example, on a density-2.0 screen 10 * mDensity gives 20 px. It stays 1.0 if the context is
	 * null.
	 */
	private float mDensity = 1.0f;
	private CommonTitleView commonTitleView = null;
	private LinearLayout backLayout = null;
	private TextView rightText = null;
	
	/**
	 * Applied only to the zbmc, gnyt and bfyy edit texts. zblx and azrq are always made
	 * unfocusable by touch, and zbsl is left untouched.
	 */
	private boolean isCliableEdit = true;
	private EditLayout editTextLayout_zblx = null;
	private EditLayout editTextLayout_zbmc = null;
	private EditLayout editTextLayout_zbsl = null;
	private EditLayout editTextLayout_azrq = null;
	private EditLayout editTextLayout_gnyt = null;
	private EditLayout editTextLayout_bfyy = null;
	
	/**
	 * Delegates with the flag true, so the flag-driven fields accept touch focus.
	 */
	public ZBWZBFInfoLayout(Context context){
		this(context, true);
	}
	
	@SuppressLint("Override")
	public ZBWZBFInfoLayout(Context context, boolean isCliableEdit){
		super(context);
		
		this.isCliableEdit = isCliableEdit;
		
		initView(context);
	}
	
	/**
	 * Builds the tree in a fixed top-to-bottom order, because addView appends and the call order
	 * sets the on-screen order. It assigns each field as it goes, so a failure midway leaves later
	 * fields null.
	 */
	private void initView(Context context){
		if(context == null){
			return;
		}
		
		try {
			mDensity = context.getResources().getDisplayMetrics().density;
			
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			this.setLayoutParams(layoutParams);
			this.setGravity(Gravity.CENTER);
			this.setOrientation(LinearLayout.VERTICAL);
			{
				// GONE takes no layout space, so this spacer adds no height until something makes
				// it visible.
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(10 * mDensity)));
				linearLayout.setVisibility(View.GONE);
				this.addView(linearLayout);
			}
			
			{
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				this.addView(linearLayout);
				
				// The title bar starts hidden. setCommonTitleViewsetVisibility is the way to show
				// it.
				commonTitleView = new CommonTitleView(context);
				if(commonTitleView != null){
					commonTitleView.setTitleText("装备物资报废表");
					commonTitleView.setVisibility(View.GONE);
					commonTitleView.getBackText().setVisibility(View.GONE);
					commonTitleView.getTitleRightImage().setVisibility(View.GONE);
					commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
					commonTitleView.getRightLayout().setVisibility(View.VISIBLE);
					
					// Kept in a field so callers can attach a click action to this text through
					// getRightText.
					rightText = commonTitleView.getRightText();
					rightText.setText("修改");
					rightText.setVisibility(View.VISIBLE);
			
					backLayout = commonTitleView.getBackLayout();
					if(backLayout != null){
						backLayout.setPadding((int)(6 * mDensity), 0, (int)(6 * mDensity), 0);
					}
					linearLayout.addView(commonTitleView);
				}
				
				/*装备类型*/
				editTextLayout_zblx = new EditLayout(context, true);
				if(editTextLayout_zblx != null){
					editTextLayout_zblx.setLeftTextString("装备类型");
					editTextLayout_zblx.setXinHaoVisibility(View.VISIBLE);
					
					// With touch focus off, a tap does not bring up the keyboard on this field,
					// whatever the constructor flag says.
					EditText editText = editTextLayout_zblx.getEditText();
					editText.setFocusableInTouchMode(false);
					linearLayout.addView(editTextLayout_zblx);
				}
				
				/*装备名称*/
				editTextLayout_zbmc = new EditLayout(context, false);
				if(editTextLayout_zbmc != null){
					editTextLayout_zbmc.setLeftTextString("装备名称");
					editTextLayout_zbmc.setXinHaoVisibility(View.VISIBLE);
					
					EditText editText = editTextLayout_zbmc.getEditText();
					editText.setFocusableInTouchMode(isCliableEdit);
					linearLayout.addView(editTextLayout_zbmc);
				}
				
				/*装备数量*/
				editTextLayout_zbsl = new EditLayout(context, false);
				if(editTextLayout_zbsl != null){
					editTextLayout_zbsl.setLeftTextString("装备数量");
					editTextLayout_zbsl.setXinHaoVisibility(View.VISIBLE);
					
					EditText editText = editTextLayout_zbsl.getEditText();
					// Numeric input type, so the soft keyboard offers digits. Focus is not tied to
					// the constructor flag here.
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					linearLayout.addView(editTextLayout_zbsl);
				}
				
				/*安装日期*/
				editTextLayout_azrq = new EditLayout(context, true);
				if(editTextLayout_azrq != null){
					editTextLayout_azrq.setLeftTextString("安装日期");
					editTextLayout_azrq.setXinHaoVisibility(View.VISIBLE);
					
					EditText editText = editTextLayout_azrq.getEditText();
					editText.setFocusableInTouchMode(false);
					linearLayout.addView(editTextLayout_azrq);
				}
				
				/*功能用途*/
				editTextLayout_gnyt = new EditLayout(context, false);
				if(editTextLayout_gnyt != null){
					editTextLayout_gnyt.setLeftTextString("功能用途");
					// INVISIBLE still keeps its space, unlike GONE, so these two rows stay aligned
					// with the rows above.
					editTextLayout_gnyt.setXinHaoVisibility(View.INVISIBLE);
					
					EditText editText = editTextLayout_gnyt.getEditText();
					editText.setFocusableInTouchMode(isCliableEdit);
					// Gives the field a taller box, for example 200 px at density 2.0.
					editText.setMinimumHeight((int) (100 * mDensity));
					linearLayout.addView(editTextLayout_gnyt);
				}
				
				/*报废原因*/
				editTextLayout_bfyy = new EditLayout(context, false);
				if(editTextLayout_bfyy != null){
					editTextLayout_bfyy.setLeftTextString("报废原因");
					editTextLayout_bfyy.setXinHaoVisibility(View.INVISIBLE);
					
					EditText editText = editTextLayout_bfyy.getEditText();
					editText.setFocusableInTouchMode(isCliableEdit);
					linearLayout.addView(editTextLayout_bfyy);
				}
			}
			
			{
				// Bottom spacer, 10dp tall and visible, so it always pads the end of the form.
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(10 * mDensity)));
				this.addView(linearLayout);
			}
			
		} catch (Exception e) {
			// Any exception is only printed. The views added before it stay in place and the rest
			// are never built.
			e.printStackTrace();
		}
	}

	public EditLayout getEditTextLayout_zblx() {
		return editTextLayout_zblx;
	}
	
	public EditLayout getEditTextLayout_zbmc() {
		return editTextLayout_zbmc;
	}
	
	public EditLayout getEditTextLayout_zbsl() {
		return editTextLayout_zbsl;
	}
	
	public EditLayout getEditTextLayout_azrq() {
		return editTextLayout_azrq;
	}
	
	public EditLayout getEditTextLayout_gnyt() {
		return editTextLayout_gnyt;
	}
	
	public EditLayout getEditTextLayout_bfyy() {
		return editTextLayout_bfyy;
	}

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
	 * Needs a completed initView. With a null context, commonTitleView is never assigned.
	 */
	public void setCommonTitleViewsetVisibility(int visibility) {
		commonTitleView.setVisibility(visibility);
	}
}
