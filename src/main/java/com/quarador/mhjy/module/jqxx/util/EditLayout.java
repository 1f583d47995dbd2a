/*
 * Builds one horizontal form row: a fixed-width name label, a colon, an optional small text, a
 * bordered input box that fills the remaining width, an icon on the right and a red asterisk. The
 * constructors build the children once. The setters then change text, colours, visibility and
 * editability, and each does nothing if its child was never created. setInterceptClick and
 * onInterceptTouchEvent share isInterceptClickToRightText: while it is set, the row takes every
 * touch and blocks focus, so its children cannot react.
 */
package com.quarador.mhjy.module.jqxx.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class EditLayout extends LinearLayout
{

	private float mDensity = 1.0f;

	private EditText editText = null;

	/**
	 * Read by onInterceptTouchEvent on every touch; only setInterceptClick changes it.
	 */
	private boolean isInterceptClickToRightText = false;

	private TextView textView_name = null;
	private ImageView rightImg = null;

	/**
	 * Used only in the constructor, to choose between VISIBLE and INVISIBLE for the right icon.
	 */
	private boolean isShowEditRightImage = true;

	private TextView textView_xinhao = null;

	private LinearLayout editLayout = null;

	private TextView textView_fenhao = null;

	private TextView textView_resource = null;

	public EditLayout(Context context)
	{
		// Same as passing true, so the right icon is shown.
		this(context, true);
	}

	public EditLayout(Context context, boolean isShowEditRightImage)
	{
		super(context);
		this.isShowEditRightImage = isShowEditRightImage;
		this.initView(context);
		// INVISIBLE, unlike GONE, keeps the icon's 30 dp plus its 10 dp side margins. The input
		// box therefore has the same width whether or not the icon shows.
		setRightImgVisibility(this.isShowEditRightImage == true ? View.VISIBLE : View.INVISIBLE);
	}

	private void initView(Context context)
	{
		if (null == context)
		{
			return;
		}
		try
		{
			mDensity = context.getResources().getDisplayMetrics().density;
			LayoutParams l1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			l1.setMargins(0, (int) (5 * mDensity), 0, (int) (5 * mDensity));
			this.setLayoutParams(l1);
			this.setGravity(Gravity.CENTER);
			this.setOrientation(LinearLayout.HORIZONTAL);
			{
				textView_name = new TextView(context);
				if (null != textView_name)
				{
					// 85 dp wide with a 15 dp left margin, so at density 2.0 it is 170 px wide
					// after 30 px. Longer names wrap inside this width rather than widening the
					// row.
					LayoutParams lp = new LayoutParams((int) (85 * mDensity), LayoutParams.WRAP_CONTENT);
					lp.setMargins((int) (15 * mDensity), 0, 0, 0);
					lp.gravity = Gravity.CENTER;
					textView_name.setLayoutParams(lp);
					textView_name.setTextSize(UIManager.getInstance().FontSize15);
					textView_name.setTextColor(Color.GRAY);
					textView_name.setGravity(Gravity.LEFT);
					this.addView(textView_name);
				}
			}

			{
				// ：分号
				textView_fenhao = new TextView(context);
				if (null != textView_fenhao)
				{
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lp.setMargins((int) (10 * mDensity), 0, 0, 0);
					textView_fenhao.setLayoutParams(lp);
					textView_fenhao.setTextSize(UIManager.getInstance().FontSize13);
					textView_fenhao.setTextColor(Color.GRAY);
					textView_fenhao.setGravity(Gravity.CENTER);
					textView_fenhao.setText(":");
					this.addView(textView_fenhao);
				}
			}

			{
				textView_resource = new TextView(context);
				if (null != textView_resource)
				{
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins((int) (2 * mDensity), 0, 0, 0);
					textView_resource.setLayoutParams(lp);
					textView_resource.setTextSize(UIManager.getInstance().FontSize12);
					textView_resource.setTextColor(Color.GRAY);
					textView_resource.setGravity(Gravity.CENTER);
					// Hidden by default; setResourceVisibility shows it, and getTextView_resource
					// lets callers set its text.
					textView_resource.setVisibility(View.GONE);
					this.addView(textView_resource);
				}
			}

			{
				editLayout = new LinearLayout(context);
				if (null != editLayout)
				{
					// Width 0 with weight 1 makes this box take all the horizontal space left
					// after its fixed-size siblings.
					LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
					lp.weight = 1;
					lp.setMargins((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
					editLayout.setLayoutParams(lp);
					editLayout.setOrientation(LinearLayout.HORIZONTAL);
					editLayout.setGravity(Gravity.CENTER_VERTICAL);
					editLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
					{
						GradientDrawable grb = new GradientDrawable();
						grb.setColor(Color.WHITE);
						grb.setCornerRadius((int) (2 * mDensity));
						// The white fill, 2 dp light grey border and 2 dp corners form the visible
						// input frame.
						grb.setStroke((int) (2 * mDensity), Color.parseColor("#f2f2f2"));
						editLayout.setBackground(grb);
					}

					this.addView(editLayout);

					editText = new EditText(context);
					if (null != editText)
					{
						LayoutParams lp1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						lp1.weight = 1;
						editText.setLayoutParams(lp1);
						editText.setMinHeight((int) (40 * mDensity));
						// TextView's minimum height and View's minimum height are separate values;
						// both are set to 40 dp.
						editText.setMinimumHeight((int) (40 * mDensity));
						// Removing the EditText's own background drops its default frame, so only
						// the surrounding box's border shows.
						editText.setBackground(null);
						editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						editText.setPadding(0, 0, 0, 0);
						editText.setTextColor(Color.parseColor("#353535"));
						editText.setTextSize(UIManager.getInstance().FontSize15);
						editLayout.addView(editText);
					}
				}
			}

			{
				rightImg = new ImageView(context);
				if (null != rightImg)
				{
					LayoutParams lpImg = new LayoutParams((int) (30 * mDensity), (int) (30 * mDensity));
					lpImg.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
					rightImg.setLayoutParams(lpImg);
					Drawable drawable = FrameworkManager.getInstance().getDrawable(context, "mhjy_jqxx_add.png", 0, 0);
					if (null != drawable)
					{
						rightImg.setImageDrawable(drawable);
					}
					this.addView(rightImg);
				}
			}

			{
				textView_xinhao = new TextView(context);
				if (null != textView_xinhao)
				{
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					lp.setMargins(0, 0, (int) (10 * mDensity), 0);
					textView_xinhao.setLayoutParams(lp);
					textView_xinhao.setTextColor(Color.RED);
					textView_xinhao.setGravity(Gravity.CENTER);
					textView_xinhao.setTextSize(UIManager.getInstance().FontSize15);
					// Shown by default; setXinHaoVisibility hides it.
					textView_xinhao.setText("*");
					textView_xinhao.setVisibility(View.VISIBLE);
					this.addView(textView_xinhao);
				}
			}

		}
		catch (Exception e)
		{
			// A failure stops construction part way. Children not yet created stay null, and the
			// setters' null checks allow for that.
			e.printStackTrace();
		}

	}

	/**
	 * Together with onInterceptTouchEvent, true lets a click listener on the whole row receive
	 * taps that would otherwise reach the EditText or the icon.
	 */
	public void setInterceptClick(boolean isInterceptClick)
	{
		isInterceptClickToRightText = isInterceptClick;
		// Blocks focus for every child while set. Passing false stops touch
		// interception and restores the default focus order.
		this.setDescendantFocusability(isInterceptClick ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_BEFORE_DESCENDANTS);// 子控件不能获取焦点
	}

	public EditText getEditText()
	{
		return editText;
	}

	public TextView getTextView_name()
	{
		return textView_name;
	}

	public TextView getTextView_resource()
	{
		return textView_resource;
	}

	public TextView getTextView_fenhao()
	{
		return textView_fenhao;
	}

	public void setEditTextString(String str)
	{
		if (null != editText)
		{
			editText.setText(str);
		}
	}

	public void setLeftTextString(String str)
	{
		if (null != textView_name)
		{
			textView_name.setText(str);
		}
	}

	public void setXinHaoVisibility(int visibility)
	{
		if (null != textView_xinhao)
		{
			textView_xinhao.setVisibility(visibility);
		}
	}

	public void setResourceVisibility(int visibility)
	{
		if (null != textView_resource)
		{
			textView_resource.setVisibility(visibility);
		}
	}

	public void setTitleTextGravity(int gravity)
	{
		if (null != textView_name)
		{
			textView_name.setGravity(gravity);
		}
	}

	/**
	 * 
	 * @param type
	 *            1:完全不能编辑 2:完全能编辑 3:不能输入,但是可以focus
	 */
	public void setEditTextCanEdit(int type)
	{
		if (null == editText)
		{
			return;
		}
		// Values other than 1, 2 or 3 leave the current state unchanged.
		if (type == 1)
		{
			editText.setCursorVisible(false);// 不显示输入光标
			editText.setFocusable(false);// 不能获取焦点
			editText.setFocusableInTouchMode(false);// 不能触摸获取焦点
		}
		else if (type == 2)
		{
			editText.setCursorVisible(true);// 显示输入光标
			editText.setFocusable(true);// 能获取焦点
			editText.setFocusableInTouchMode(true);// 能触摸获取焦点
		}
		else if (type == 3)
		{
			// Focus can still arrive through key navigation or requestFocus, but a tap neither
			// focuses the field nor shows a cursor.
			editText.setCursorVisible(false);// 不显示输入光标
			editText.setFocusable(true);// 能获取焦点
			editText.setFocusableInTouchMode(false);// 不能触摸获取焦点
		}
	}

	public void setEditTextSize(float size)
	{
		if (null != editText)
		{
			editText.setTextSize(size);
		}
	}

	public void setEditTextColor(int color)
	{
		if (null != editText)
		{
			editText.setTextColor(color);
		}
	}

	public void setLeftTextSize(float size)
	{
		if (null != textView_name)
		{
			textView_name.setTextSize(size);
		}
	}

	public void setLeftTextColor(int color)
	{
		if (null != textView_name)
		{
			textView_name.setTextColor(color);
		}
	}

	public void setRightImg(Drawable drawable)
	{
		if (null != rightImg)
		{
			rightImg.setImageDrawable(drawable);
		}
	}

	public void setRightImgVisibility(int visibility)
	{
		if (null != rightImg)
		{
			rightImg.setVisibility(visibility);
		}
	}

	public void setLeftTextLayoutParams(LayoutParams layoutParams)
	{
		if (null != textView_name)
		{
			// A null argument is ignored, so the label keeps its current params.
			if (null != layoutParams)
			{
				textView_name.setLayoutParams(layoutParams);
			}
		}
	}

	public ImageView getRightImg()
	{
		return rightImg;
	}

	public LinearLayout getEditLayout()
	{
		return editLayout;
	}

	public void setFHVisibility(int visibility)
	{
		if (null != textView_fenhao)
		{
			textView_fenhao.setVisibility(visibility);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Returning true hands the whole gesture to this row's own touch handling. The EditText
		// and icon then get none of it, and a click listener set on the row handles taps anywhere
		// on it.
		if (isInterceptClickToRightText)
		{
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

}
