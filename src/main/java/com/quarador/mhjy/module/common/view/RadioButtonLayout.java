/*
 * Builds one form row: a grey label on the left, a weighted area of radio buttons in the middle,
 * and a red asterisk on the right. Buttons sit in a plain LinearLayout rather than a group, so
 * onClick keeps single selection by hand, checking the tapped button, unchecking the rest and
 * telling the OnCheckedListener. Text colour and size for new buttons are read when addRadioButton
 * runs, so their setters must be called first. Lookups walk the area's children in order, casting
 * each to RadioButton.
 */
package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	/**
	 * Screen density; initView replaces the 1.0 fallback and scales dp values with it, e.g. 44 dp
	 * at density 2.0 gives a minimum row height of 88 px.
	 */
	private float mDensity = 1.0f;
	private TextView leftText = null;
	private LinearLayout rightRadioButtonLayout = null;
	private List<RadioButton> radioList = null;
	private OnCheckedListener listener = null;
	/**
	 * Blocks selection in onClick while false.
	 */
	private boolean isClickable = true;
	private float radioButtonTextSize = UIManager.getInstance().FontSize16;
	/**
	 * 0xFFFFFFFF marks no colour chosen: the addRadioButton overloads then keep the RadioButton
	 * default colour, so asking for pure white this way has no effect.
	 */
	private int radioButtonTextColor = 0xFFFFFFFF;
	private TextView textView_xinhao = null;
	
	public RadioButtonLayout(Context context) {
		super(context);
		mContext = context;
		radioList = new ArrayList<RadioButton>();
		initView();
	}
	/**
	 * 设置左边文字
	 * @param text 文字
	 */
	public void setLeftText(String text){
		if(leftText != null){
			leftText.setText(text);
		}
	}
	
	/**
	 * 设置左边文字颜色
	 * @param color int型颜色，如Color.GRAY
	 */
	public void setLeftTextColor(int color){
		if(leftText != null){
			leftText.setTextColor(color);
		}
	}
	
	/**
	 * 设置左边文字大小
	 * @param size 大小
	 */
	public void setLeftTextSize(int size){
		if(leftText != null){
			leftText.setTextSize(size);
		}
	}
	
	/**
	 * 设置左边文字可视
	 * @param visible
	 */
	public void setLeftTextVisibility(int visible){
		if(leftText != null){
			leftText.setVisibility(visible);
		}
	}
	
	/**
	 * 获取左边textview
	 * @return TextView
	 */
	public TextView getLeftText(){
		return leftText;
	}
	
	/**
	 * 创建布局
	 */
	private void initView() {
		try {
			// Without a context nothing is built and every view field stays null, so the public
			// methods fall through their null checks.
			if (mContext == null) {
				return;
			}
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			mDensity = mContext.getResources().getDisplayMetrics().density;
			this.setMinimumHeight((int) (44 * mDensity));
			this.setBackgroundColor(Color.parseColor("#F9F6F3"));

			leftText = new TextView(mContext);
			if (leftText != null) {
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				leftText.setLayoutParams(layoutParams);
				leftText.setGravity(Gravity.CENTER);
				leftText.setTextSize(UIManager.getInstance().FontSize15);
				leftText.setTextColor(Color.GRAY);
				this.addView(leftText);
			}

			rightRadioButtonLayout = new LinearLayout(mContext);
			if (rightRadioButtonLayout != null) {
				LayoutParams layoutParams = new LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				rightRadioButtonLayout.setLayoutParams(layoutParams);
				rightRadioButtonLayout.setOrientation(LinearLayout.VERTICAL);
				rightRadioButtonLayout.setGravity(Gravity.CENTER);
				this.addView(rightRadioButtonLayout);
			}
			
			textView_xinhao = new TextView(mContext);
			if(textView_xinhao != null){
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// 10 dp on each side, e.g. 20 px at density 2.0, separates the asterisk from the
				// buttons and from the row edge.
				layoutParams.setMargins((int)(10*mDensity), 0, (int)(10*mDensity), 0);				
				layoutParams.gravity = Gravity.CENTER;
				textView_xinhao.setLayoutParams(layoutParams);
				textView_xinhao.setTextSize(UIManager.getInstance().FontSize15);
				textView_xinhao.setTextColor(Color.RED);
				textView_xinhao.setGravity(Gravity.LEFT);
				textView_xinhao.setText("*");
				this.addView(textView_xinhao);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置水平或竖直排列
	 * 
	 * @param orientation
	 *            LinearLayout.HORIZONTAL or LinearLayout.VERTICAL
	 */
	public void setRadioLayoutOrientation(int orientation) {
		if (rightRadioButtonLayout != null) {
			rightRadioButtonLayout.setOrientation(orientation);
		}
	}

	/**
	 * 设置radiobutton布局的gravity
	 * 
	 * @param gravity
	 */
	public void setRadioLayoutGravity(int gravity) {
		if (rightRadioButtonLayout != null) {
			rightRadioButtonLayout.setGravity(gravity);
		}
	}

	/**
	 * 添加radiobutton
	 * 
	 * @param text
	 *            文字
	 * @param isChecked
	 *            是否选中
	 * @param left
	 * @param top
	 * @param right
	 * @param drawable
	 *            单选按钮的图标
	 */
	public void addRadioButton(String text, boolean isChecked, int left,
			int top, int right, StateListDrawable drawable) {
		// Margins are raw pixels with a bottom of 0; taps go to this layout's onClick, which does
		// the unchecking of the other buttons.
		if (rightRadioButtonLayout != null && radioList != null) {
			RadioButton radioButton = new RadioButton(mContext);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(left, top, right, 0);
			radioButton.setLayoutParams(layoutParams);
			if (drawable != null) {
				radioButton.setButtonDrawable(drawable);
			}
			if (radioButtonTextColor != 0xFFFFFFFF) {
				radioButton.setTextColor(radioButtonTextColor);
			}
			radioButton.setTextSize(radioButtonTextSize);
			radioButton.setText(text);
			radioButton.setGravity(Gravity.CENTER_VERTICAL);
			radioButton.setChecked(isChecked);
			radioButton.setOnClickListener(this);
			rightRadioButtonLayout.addView(radioButton);
		}
	}
	
	/**
     * 添加radiobutton
     *
     * @param text
     *            文字
     * @param isChecked
     *            是否选中
     * @param left
     * @param top
     * @param right
     * @param drawable
     *            单选按钮的图标
     * @param weight
     *            大于0时设置布局权重
     */
    public void addRadioButton(String text, boolean isChecked, int left,
                               int top, int right, StateListDrawable drawable, int weight) {
        if (rightRadioButtonLayout != null && radioList != null) {
            RadioButton radioButton = new RadioButton(mContext);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A weight of 0 or less leaves the button at wrap_content with no weight; a positive
            // weight lets buttons share spare space along the area's orientation.
            if(weight > 0)
                layoutParams.weight = weight;
            layoutParams.setMargins(left, top, right, 0);
            radioButton.setLayoutParams(layoutParams);
            if (drawable != null) {
                radioButton.setButtonDrawable(drawable);
            }
            if (radioButtonTextColor != 0xFFFFFFFF) {
                radioButton.setTextColor(radioButtonTextColor);
            }
            radioButton.setTextSize(radioButtonTextSize);
            radioButton.setText(text);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setChecked(isChecked);
            radioButton.setOnClickListener(this);
            rightRadioButtonLayout.addView(radioButton);
        }
    }

	/**
	 * 添加radiobutton
	 * 
	 * @param text
	 *            文字
	 * @param isChecked
	 *            是否选中
	 * @param left
	 * @param top
	 * @param right
	 */
	public void addRadioButton(String text, boolean isChecked, int left,
			int top, int right) {
		// Unlike the other overloads, this one sets no button drawable and no gravity.
		if (rightRadioButtonLayout != null && radioList != null) {
			RadioButton radioButton = new RadioButton(mContext);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(left, top, right, 0);
			radioButton.setLayoutParams(layoutParams);
			radioButton.setText(text);
			radioButton.setChecked(isChecked);
			if (radioButtonTextColor != 0xFFFFFFFF) {
				radioButton.setTextColor(radioButtonTextColor);
			}
			radioButton.setTextSize(radioButtonTextSize);
			radioButton.setOnClickListener(this);
			rightRadioButtonLayout.addView(radioButton);
		}
	}
	
	/**
	 * 设置radiobutton布局可点击
	 * @param isClickable
	 */
	public void setRadioButtonClickable(boolean isClickable){
		// Only affects buttons already added; buttons added later stay clickable, though onClick
		// still ignores them while the flag is false.
		this.isClickable = isClickable;
		if(rightRadioButtonLayout != null){
			for(int i = 0; i < rightRadioButtonLayout.getChildCount(); i ++){
				// The cast relies on every child here being a RadioButton, which holds as long as
				// only the addRadioButton overloads add to this area.
				RadioButton radioButton = (RadioButton)rightRadioButtonLayout.getChildAt(i);
				if(radioButton != null){
					radioButton.setClickable(isClickable);
				}
			}
		}
	}

	/**
	 * 获取选中项
	 * 
	 * @return
	 */
	public RadioButton getCheckRadioButton() {
		// Returns the first checked button in child order; several can be checked if more than one
		// was added with isChecked true, and null means none is.
		if (rightRadioButtonLayout != null) {
			for (int i = 0; i < rightRadioButtonLayout.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) rightRadioButtonLayout
						.getChildAt(i);
				if (radioButton != null && radioButton.isChecked()) {
					return radioButton;
				}
			}
		}
		return null;
	}

	public RadioButton getRadioBttonByText(String text) {
		if (rightRadioButtonLayout != null) {
			for (int i = 0; i < rightRadioButtonLayout.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) rightRadioButtonLayout
						.getChildAt(i);
				// Compares the full displayed text exactly; a null text or no match returns null.
				if (radioButton != null && text != null
						&& text.equals(radioButton.getText().toString())) {
					return radioButton;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the tapped button is checked and reported; the listener fires even when that button
		// was already checked.
		if(isClickable){
			if(rightRadioButtonLayout != null){
				for(int i = 0; i < rightRadioButtonLayout.getChildCount(); i ++){
					RadioButton radioButton = (RadioButton)rightRadioButtonLayout.getChildAt(i);
					if(radioButton != null){
						if(radioButton == v){
							radioButton.setChecked(true);
							if(listener != null){
								listener.onChecked(radioButton);
							}
						}else{
							radioButton.setChecked(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 设置第几个被选中
	 * @param index 0开始
	 */
	public void setCheckedItem(int index){
		try {
			// Does not call the listener. An index at or past the child count unchecks every
			// button, and a negative one changes nothing.
			if(rightRadioButtonLayout != null && index >= 0){
				for(int i = 0; i < rightRadioButtonLayout.getChildCount(); i ++){
					RadioButton radioButton = (RadioButton)rightRadioButtonLayout.getChildAt(i);
					if(radioButton != null){
						if(i == index){
							radioButton.setChecked(true);
						}else{
							radioButton.setChecked(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used only by buttons added after this call; existing buttons keep their colour.
	 */
	public void setRadioButtonTextColor(int color){
		radioButtonTextColor = color;
	}
	
	public void setRadioButtonTextSize(float size){
		radioButtonTextSize = size;
	}

	public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
		listener = onCheckedListener;
	}

	/**
	 * Fired from onClick with the tapped button, never from setCheckedItem or addRadioButton.
	 */
	public interface OnCheckedListener {
		public void onChecked(RadioButton radioButton);
	}

	/**
	 * Drops references only; the child views stay attached to this layout.
	 */
	public void onDestroy() {
		mContext = null;
		leftText = null;
		rightRadioButtonLayout = null;
		radioList = null;
		listener = null;
	}
}
