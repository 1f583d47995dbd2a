/*
 * Builds one horizontal form row in code: a gray title, a colon, a weighted container holding an
 * EditText and an optional right icon, and a red asterisk at the end. initView creates and
 * attaches the children once, from the constructor. The other methods reach into those children,
 * and each one skips its work when its child is null because initView stopped early.
 * setInterceptClick and onInterceptTouchEvent share a flag that lets the whole row take every
 * touch and block focus, so the row acts as one tappable field instead of an editor.
 */
package com.quarador.mhjy.module.jqxx.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

public class WSJYDWEditTextLayout extends LinearLayout {

	private float mDensity = 1.0f;

	private EditText editText = null;

	private boolean isShowEditRightImage = true; // 是否显示编辑框旁边的图标

	private TextView textView_name = null; // 左侧的标题

	private ImageView rightImg = null; // 右侧的图标

	private LinearLayout editLayout = null; // 放置 editText 和 rightImg 的布局

	/**
	 * When true, onInterceptTouchEvent claims every touch and descendant focus is blocked; it is
	 * set only through setInterceptClick.
	 */
	private boolean isInterceptClickToRightText = false;// 拦截事件

	private TextView textView_fenhao = null; 	//冒号

	private TextView textView_xinhao = null; 	//星号
	
	/**
	 * A false flag makes the icon INVISIBLE rather than GONE, so the icon still takes its wrapped
	 * space in the row.
	 */
	public WSJYDWEditTextLayout(Context context, boolean isShowEditRightImg) {
		super(context);
		isShowEditRightImage = isShowEditRightImg;
		initView(context);
		setRightImgVisibility(isShowEditRightImg ? View.VISIBLE : View.INVISIBLE);
	}
	
	public WSJYDWEditTextLayout(Context context) {
		this(context, true);
	}

	/**
	 * A null context leaves every child null and returns. Any exception while building is printed,
	 * and the views created up to that point stay attached.
	 */
	private void initView(Context context) {
		if (null == context) {
			return;
		}
		try {
			// Sizes below are dp multiplied by this density and truncated by the int cast; for
			// example, at a density of 1.5 the 85 dp title becomes 127 px.
			mDensity = context.getResources().getDisplayMetrics().density;
			LayoutParams laParams = null;

			// 整个布局
			this.setLayoutParams(new LayoutParams(-1, -2));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundColor(Color.WHITE);
			this.setOrientation(LinearLayout.HORIZONTAL);

			// 显示title的组件
			textView_name = new TextView(context);
			if (null != textView_name) {
				laParams = new LayoutParams((int) (85 * mDensity), -2);
				laParams.setMargins((int) (15 * mDensity), 0, 0, 0);
				laParams.gravity = Gravity.CENTER;
				textView_name.setLayoutParams(laParams);
				textView_name.setTextSize(UIManager.getInstance().FontSize15);
				textView_name.setTextColor(Color.GRAY);
				textView_name.setGravity(Gravity.LEFT);

				this.addView(textView_name);
			}
			
			//显示冒号
			textView_fenhao = new TextView(context);
			if (null != textView_fenhao) {
				laParams = new LayoutParams(-2, -1);
				laParams.setMargins((int) (10 * mDensity), 0, 0, 0);
				textView_fenhao.setLayoutParams(laParams);
				textView_fenhao.setTextSize(UIManager.getInstance().FontSize13);
				textView_fenhao.setTextColor(Color.GRAY);
				textView_fenhao.setGravity(Gravity.CENTER);
				textView_fenhao.setText(":");
				
				this.addView(textView_fenhao);
			}

			// 输入内容+右侧图标的布局
			editLayout = new LinearLayout(context);
			if (null != editLayout) {
				// A width of 0 with weight 1 makes this container take whatever width the title,
				// colon and asterisk leave over.
				laParams = new LayoutParams(0, -2);
				laParams.weight = 1;
				laParams.setMargins((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
				editLayout.setLayoutParams(laParams);
				editLayout.setOrientation(LinearLayout.HORIZONTAL);
				editLayout.setGravity(Gravity.CENTER_VERTICAL);
				editLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);

				// The container joins the row before its own children are created. The asterisk
				// created further down still goes to the outer row, after this container, so it
				// ends the row.
				this.addView(editLayout);

				// 输入内容的输入框
				editText = new EditText(context);
				if (null != editText) {
					laParams = new LayoutParams(0, -2);
					laParams.weight = 1;
					editText.setLayoutParams(laParams);
					// Both the TextView minimum and the View minimum are set, so the 30 dp floor
					// holds whichever one the measurement uses.
					editText.setMinHeight((int) (30 * mDensity));
					editText.setMinimumHeight((int) (30 * mDensity));
					// Dropping the default EditText background leaves only the white row behind
					// the text.
					editText.setBackground(null);
					editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					editText.setPadding(0, 0, 0, 0);
					editText.setTextColor(Color.parseColor("#353535"));
					editText.setTextSize(UIManager.getInstance().FontSize15);

					editLayout.addView(editText);
				}

				// 右侧的小图标
				rightImg = new ImageView(context);
				if (null != rightImg) {
					laParams = new LayoutParams(-2, -2);
					rightImg.setLayoutParams(laParams);
					
					editLayout.addView(rightImg);
				}

				// 星号
				textView_xinhao = new TextView(context);
				if (null != textView_xinhao) {
					laParams = new LayoutParams(-2, -2);
					laParams.setMargins((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
					laParams.gravity = Gravity.CENTER;
					textView_xinhao.setLayoutParams(laParams);
					textView_xinhao.setTextSize(UIManager.getInstance().FontSize15);
					textView_xinhao.setTextColor(Color.RED);
					textView_xinhao.setGravity(Gravity.LEFT);

					textView_xinhao.setText("*");

					this.addView(textView_xinhao);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------
	// 拦截内容组件的点击事件
	public void setInterceptClick(boolean isInterceptClickToRightText) {
		this.isInterceptClickToRightText = isInterceptClickToRightText;
		// Blocking descendant focus keeps the EditText from taking focus or opening a keyboard
		// while the row intercepts touches. False restores the normal order, in which this layout
		// is offered focus before its children.
		this.setDescendantFocusability(isInterceptClickToRightText ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);
	}

	// ------------------------------------------------------------------------------------
	// 获取内容输入框
	public EditText getEditText() {
		return editText;
	}

	// -------------------------------------------------------------------------------------
	// 设置输入框文字
	public void setEditTextString(String content) {
		if (null != editText) {
			editText.setText(content);
		}
	}

	// -------------------------------------------------------------------------------------
	// 设置左侧标题的文字
	public void setLeftTextString(String title) {
		if (null != textView_name) {
			textView_name.setText(title);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置左侧标题文字的对齐方式
	public void setTitleTextGravity(int gravity) {
		if (null != textView_name) {
			textView_name.setGravity(gravity);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置内容输入框是否可编辑
	public void setEditTextCanEdit(int flag) {
		// A flag of 1 makes the field read-only with no focus, 2 makes it fully editable with a
		// cursor, and 3 makes it focusable but not by touch and without a cursor; any other value
		// leaves the current state unchanged.
		if (null != editText) {
			if (1 == flag) {
				editText.setCursorVisible(false);
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(false);
			} else if (2 == flag) {
				editText.setCursorVisible(true);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
			} else if (3 == flag) {
				editText.setCursorVisible(false);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(false);
			}
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置内容输入框的字体大小
	public void setEditTextSize(float size) {
		if (null != editText) {
			// TextView.setTextSize(float) takes scaled pixels, the same unit as the UIManager
			// sizes used in initView.
			editText.setTextSize(size);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置内容输入框的字体颜色
	public void setEditTextColor(int color) {
		if (null != editText) {
			editText.setTextColor(color);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置左侧标题的字体大小
	public void setLeftTextSize(float size) {
		if (null != textView_name) {
			textView_name.setTextSize(size);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置左侧标题的颜色
	public void setLeftTextColor(int color) {
		if (null != textView_name) {
			textView_name.setTextColor(color);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置右侧图标的图片
	public void setRightImg(Drawable drawable) {
		if (null != rightImg) {
			rightImg.setImageDrawable(drawable);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置右侧图标是隐藏还是显示
	public void setRightImgVisibility(int visibility) {
		if (null != rightImg) {
			rightImg.setVisibility(visibility);
		}
	}

	// ------------------------------------------------------------------------------------
	// 设置左侧标题的布局样式
	public void setLeftTextLayoutParams(LayoutParams params) {
		// A null params is ignored, so the title keeps its current layout.
		if (null != textView_name && null != params) {
			textView_name.setLayoutParams(params);
		}
	}

	// ------------------------------------------------------------------------------------
	// 获取右侧的图标控件
	public ImageView getRightImg() {
		return rightImg;
	}

	// ------------------------------------------------------------------------------------
	// 获取内容编辑框和右侧图标的总布局
	public LinearLayout getEditLayout() {
		return editLayout;
	}

	// ------------------------------------------------------------------------------------
	// 拦截所有的点击事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends the whole gesture to this layout's own touch handling, so a click
		// listener on the row fires and the EditText and icon receive nothing.
		if (isInterceptClickToRightText) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
