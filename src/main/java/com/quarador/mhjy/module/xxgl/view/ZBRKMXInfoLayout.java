/*
 * Builds a vertical form for one record: a title bar that starts hidden and carries a "修改" text on
 * its right, then six labelled EditLayout rows, framed by a hidden 10dp top spacer and a visible
 * 10dp bottom spacer. The constructor builds every view once through initView. The getters then
 * hand the title bar, its back layout, its right text and each row to callers, who fill and read
 * them. The isCliableEdit flag, fixed at construction, decides whether the 入库数量, 装备性能 and 装备管理员
 * rows take focus on touch, while the 装备类型, 入库时间 and 失效时间 rows never do.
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

public class ZBRKMXInfoLayout extends LinearLayout
{

	/**
	 * Pixels per dp, read in initView and kept at 1.0 if there is no context; each size below is
	 * dp times this value, so at density 2.0 the 10dp spacers become 20px.
	 */
	private float mDensity = 1.0f;
	private CommonTitleView commonTitleView = null;
	private LinearLayout backLayout = null;
	private TextView rightText = null;
	/**
	 * Read only while initView configures the rows, so it has to be stored before initView runs;
	 * the one-argument constructor passes true.
	 */
	private boolean isCliableEdit = true;

	private EditLayout editTextLayout_zblx = null;
	private EditLayout editTextLayout_rksl = null;
	private EditLayout editTextLayout_rksj = null;
	private EditLayout editTextLayout_zbxn = null;
	private EditLayout editTextLayout_sxsj = null;
	private EditLayout editTextLayout_zbgly = null;

	public ZBRKMXInfoLayout(Context context)
	{
		// Defaults to editable, so the three flag-driven rows take focus on touch.
		this(context, true);
	}

	public ZBRKMXInfoLayout(Context context, boolean isCliableEdit)
	{
		super(context);
		this.isCliableEdit = isCliableEdit;
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context)
	{
		// Without a context nothing is built and every view field stays null, so each getter
		// returns null.
		if (context == null)
		{
			return;
		}
		// Any exception is printed and swallowed, so views due to be created after the failing
		// step stay null and are never attached.
		try
		{
			mDensity = context.getResources().getDisplayMetrics().density;

			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			this.setLayoutParams(layoutParams);
			this.setGravity(Gravity.CENTER);
			this.setOrientation(LinearLayout.VERTICAL);

			LinearLayout layout_top = new LinearLayout(context);
			layout_top.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (10 * mDensity)));
			// The top spacer is added but GONE, so it takes no room; only the bottom spacer shows.
			layout_top.setVisibility(View.GONE);
			this.addView(layout_top);

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			this.addView(linearLayout);

			commonTitleView = new CommonTitleView(context);
			if (commonTitleView != null)
			{
				commonTitleView.setTitleText("装备入库明细表");
				// The bar stays hidden until a caller uses setCommonTitleViewsetVisibility; within
				// it the back text and right image are hidden, while the right layout and its "修改"
				// text are shown.
				commonTitleView.setVisibility(View.GONE);
				commonTitleView.getBackText().setVisibility(View.GONE);
				commonTitleView.getTitleRightImage().setVisibility(View.GONE);
				commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));

				commonTitleView.getRightLayout().setVisibility(View.VISIBLE);

				rightText = commonTitleView.getRightText();
				rightText.setText("修改");
				rightText.setVisibility(View.VISIBLE);

				backLayout = commonTitleView.getBackLayout();
				if (backLayout != null)
				{
					backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
				}

				linearLayout.addView(commonTitleView);
			}

			editTextLayout_zblx = new EditLayout(context, true);
			if (editTextLayout_zblx != null)
			{
				editTextLayout_zblx.setLeftTextString("装备类型");
				editTextLayout_zblx.setXinHaoVisibility(View.VISIBLE);
				// Not focusable in touch mode whatever isCliableEdit says, so tapping does not
				// give this row input focus; the same holds for the 入库时间 and 失效时间 rows.
				editTextLayout_zblx.getEditText().setFocusableInTouchMode(false);
				linearLayout.addView(editTextLayout_zblx);
			}
			editTextLayout_rksl = new EditLayout(context, false);
			if (editTextLayout_rksl != null)
			{
				editTextLayout_rksl.setLeftTextString("入库数量");
				editTextLayout_rksl.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_rksl.getEditText().setFocusableInTouchMode(isCliableEdit);
				// Follows isCliableEdit and takes number-class input, so typing is limited to
				// digits.
				editTextLayout_rksl.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				linearLayout.addView(editTextLayout_rksl);
			}
			editTextLayout_rksj = new EditLayout(context, true);
			if (editTextLayout_rksj != null)
			{
				editTextLayout_rksj.setLeftTextString("入库时间");
				editTextLayout_rksj.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_rksj.getEditText().setFocusableInTouchMode(false);
				linearLayout.addView(editTextLayout_rksj);
			}
			// Rows appear in the order they are added, so 失效时间 shows above 装备性能 even though the
			// fields are declared the other way round.
			editTextLayout_sxsj = new EditLayout(context, true);
			if (editTextLayout_sxsj != null)
			{
				editTextLayout_sxsj.setLeftTextString("失效时间");
				editTextLayout_sxsj.setXinHaoVisibility(View.VISIBLE);
				editTextLayout_sxsj.getEditText().setFocusableInTouchMode(false);
				linearLayout.addView(editTextLayout_sxsj);
			}
			editTextLayout_zbxn = new EditLayout(context, false);
			if (editTextLayout_zbxn != null)
			{
				editTextLayout_zbxn.setLeftTextString("装备性能");
				editTextLayout_zbxn.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_zbxn.getEditText().setFocusableInTouchMode(isCliableEdit);
				// A minimum height of 100dp (200px at density 2.0) gives this row room for several
				// lines.
				editTextLayout_zbxn.getEditText().setMinimumHeight((int) (100 * mDensity));
				linearLayout.addView(editTextLayout_zbxn);
			}
			editTextLayout_zbgly = new EditLayout(context, false);
			if (editTextLayout_zbgly != null)
			{
				editTextLayout_zbgly.setLeftTextString("装备管理员");
				editTextLayout_zbgly.setXinHaoVisibility(View.INVISIBLE);
				editTextLayout_zbgly.getEditText().setFocusableInTouchMode(isCliableEdit);
				linearLayout.addView(editTextLayout_zbgly);
			}
			LinearLayout layout_bottom = new LinearLayout(context);
			layout_bottom.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (10 * mDensity)));
			this.addView(layout_bottom);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 类型 填写控件
	 */
	public EditLayout getEditTextLayout_zblx()
	{
		return editTextLayout_zblx;
	}

	/**
	 * 入库数量 填写控件
	 */
	public EditLayout getEditTextLayout_rksl()
	{
		return editTextLayout_rksl;
	}

	/**
	 * Returns the 入库时间 row, or null if the view was built without a context.
	 */
	public EditLayout getEditTextLayout_rksj()
	{
		return editTextLayout_rksj;
	}

	/**
	 * 装备性能 填写控件
	 */
	public EditLayout getEditTextLayout_zbxn()
	{
		return editTextLayout_zbxn;
	}

	/**
	 * 失效时间 填写控件
	 */
	public EditLayout getEditTextLayout_sxsj()
	{
		return editTextLayout_sxsj;
	}

	/**
	 * 装备管理员 填写控件
	 */
	public EditLayout getEditTextLayout_zbgly()
	{
		return editTextLayout_zbgly;
	}

	/**
	 * Returns the title bar, which is hidden unless made visible.
	 */
	public CommonTitleView getCommonTitleView()
	{
		return commonTitleView;
	}

	/**
	 * Returns the title bar's back layout, which initView padded by 6dp on the left and right.
	 */
	public LinearLayout getBackLayout()
	{
		return backLayout;
	}

	/**
	 * Returns the right-hand text of the title bar, set to "修改" and visible.
	 */
	public TextView getRightText()
	{
		return rightText;
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the title bar, which initView must
	 * have created.
	 */
	public void setCommonTitleViewsetVisibility(int visible)
	{
		commonTitleView.setVisibility(visible);
	}
}
