/*
 * Builds one white, non-clickable list row: on the left a position number beside a line image, on
 * the right a column of label and value pairs for type, entry time, entry quantity, expiry time
 * and administrator. The constructor runs initView once to create the whole tree. Only the
 * position and value TextViews are kept in fields, and the gray labels hold fixed text that cannot
 * be reached afterwards. Callers fill a row through the getters, for example replacing the default
 * position text "1". Font sizes come from the UIManager singleton and the line image from
 * FrameworkManager.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class ZBRKMXListItemView extends LinearLayout
{

	/**
	 * Kept so initView can build the views; if it is null the row stays empty.
	 */
	private Context context = null;

	private TextView textView_position = null; // 位置
	private TextView textView_type = null; // 装备类型
	private TextView textView_rksj = null; // 入库时间
	private TextView textView_rksl = null; // 入库数量
	private TextView textView_sxsj = null; // 失效时间
	private TextView textView_zbgly = null; // 装备管理员


	public ZBRKMXListItemView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView()
	{
		try
		{
			// Returning here skips even the row's own layout setup, leaving a bare LinearLayout
			// whose getters all return null.
			if (context == null)
			{
				return;
			}
			// Converts every dp size below to pixels, so at density 3.0 a 5dp margin becomes 15px.
			float density = context.getResources().getDisplayMetrics().density;

			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setBackgroundColor(Color.WHITE);
			// Not clickable, so the row itself does not consume taps.
			this.setClickable(false);// 设置不可点击

			// Holds the position block and the info column side by side, inset 5dp on every side
			// from the white background.
			LinearLayout linearLayout = new LinearLayout(context);// 横向
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int margin = (int) (5 * density);
			layoutParams.setMargins(margin, margin, margin, margin);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(linearLayout);

			// Wraps its content and is centered, so the position number and the line image stay
			// vertically centered beside the taller info column.
			LinearLayout linearLayoutP = new LinearLayout(context);// 横向
			LinearLayout.LayoutParams layoutParamsP = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParamsP.gravity = Gravity.CENTER;
			linearLayoutP.setLayoutParams(layoutParamsP);
			linearLayoutP.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.addView(linearLayoutP);

			textView_position = new TextView(context);// 位置
			if (textView_position != null)
			{
				LinearLayout.LayoutParams layoutParamsX = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				layoutParamsX.weight = 1;
				layoutParamsX.gravity = Gravity.CENTER;
				int margin_left = (int) (5 * density);
				layoutParamsX.setMargins(margin_left, 0, margin_left, 0);
				textView_position.setLayoutParams(layoutParamsX);
				textView_position.setGravity(Gravity.LEFT);
				textView_position.setTextSize(UIManager.getInstance().FontSize18);
				textView_position.setTextColor(Color.BLACK);
				// Placeholder position until a caller sets the real value through
				// getTextView_position.
				textView_position.setText("1");
				linearLayoutP.addView(textView_position);
			}
			
			// A fixed 30 x 60dp image (60 x 120px at density 2.0), centered, drawn between the
			// position number and the info column.
			ImageView imageView_position = new ImageView(context);// 位置
			LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(
					 (int)(30*density), (int)(60*density));
			layoutParams_img.gravity = Gravity.CENTER;
			imageView_position.setLayoutParams(layoutParams_img);
			imageView_position.setVisibility(View.VISIBLE);
			imageView_position.setImageDrawable(FrameworkManager.getInstance().getDrawable(context, "module_xxgl_list_line.png", 0, 0));
			linearLayoutP.addView(imageView_position);

			// 信息
			LinearLayout linearLayout_info = new LinearLayout(context);
			// Zero base width with weight 1, so the info column takes all the width left over
			// after the position block.
			LinearLayout.LayoutParams layoutParams_info = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			layoutParams_info.weight = 1;
			linearLayout_info.setLayoutParams(layoutParams_info);
			linearLayout_info.setOrientation(LinearLayout.VERTICAL);

			// Has no children, so with wrap-content height it only adds its 5dp top margin above
			// the first pair.
			LinearLayout linearLayout1 = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams1.topMargin = (int) (5 * density);
			linearLayout1.setLayoutParams(layoutParams1);
			linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_info.addView(linearLayout1);

			// Each pair row follows one pattern: a horizontal line with a 5dp top margin, holding
			// a gray label and then a black value.
			LinearLayout linearLayout_zblx = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams_zblx = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_zblx.topMargin = (int) (5 * density);
			linearLayout_zblx.setLayoutParams(layoutParams_zblx);
			linearLayout_zblx.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_info.addView(linearLayout_zblx);

			// Labels wrap their text, use FontSize14 in gray with 5dp side margins, and end in ":
			// " so the value reads straight after them.
			TextView textView_zblx = new TextView(context);// 类型
			LinearLayout.LayoutParams layoutParams_xjslb = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_xjslb.gravity = Gravity.CENTER;
			int margin_left = (int) (5 * density);
			layoutParams_xjslb.setMargins(margin_left, 0, margin_left, 0);
			textView_zblx.setLayoutParams(layoutParams_xjslb);
			textView_zblx.setGravity(Gravity.LEFT);
		    textView_zblx.setText("装备类型: ");
			textView_zblx.setTextSize(UIManager.getInstance().FontSize14);
			textView_zblx.setTextColor(Color.GRAY);
			linearLayout_zblx.addView(textView_zblx);

			textView_type = new TextView(context);// 类型
			if (textView_type != null)
			{
				// Zero width plus weight 1 makes the value fill whatever the label leaves, so a
				// long type is cut to one line with a trailing ellipsis instead of pushing the row
				// wider.
				LinearLayout.LayoutParams layoutParams_zblx1 = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				layoutParams_zblx1.weight = 1;
				layoutParams_zblx1.gravity = Gravity.CENTER;
				int margin_text_left = (int) (5 * density);
				layoutParams_zblx1.setMargins(margin_text_left, 0, margin_text_left, 0);
				textView_type.setLayoutParams(layoutParams_zblx1);
				textView_type.setGravity(Gravity.LEFT);
				textView_type.setTextSize(UIManager.getInstance().FontSize14);
				textView_type.setTextColor(Color.BLACK);
				textView_type.setMaxLines(1);
				textView_type.setEllipsize(TextUtils.TruncateAt.END);
				linearLayout_zblx.addView(textView_type);
			}

			LinearLayout linearLayout_rksj = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams_rksj = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_rksj.topMargin = (int) (5 * density);
			linearLayout_rksj.setLayoutParams(layoutParams_rksj);
			linearLayout_rksj.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_info.addView(linearLayout_rksj);

			TextView textView_rksj0 = new TextView(context);// 入库时间
			LinearLayout.LayoutParams layoutParams_rksj0 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_rksj0.gravity = Gravity.CENTER;
			// Recomputed for each label but always the same 5dp value.
			margin_left = (int) (5 * density);
			layoutParams_rksj0.setMargins(margin_left, 0, margin_left, 0);
			textView_rksj0.setLayoutParams(layoutParams_rksj0);
			textView_rksj0.setGravity(Gravity.LEFT);
			textView_rksj0.setText("入库时间: ");
			textView_rksj0.setTextSize(UIManager.getInstance().FontSize14);
			textView_rksj0.setTextColor(Color.GRAY);
			linearLayout_rksj.addView(textView_rksj0);

			textView_rksj = new TextView(context);// 入库时间
			if (textView_rksj != null)
			{
				// Unlike the type value, this one has only a 2dp right margin and no left margin,
				// so the label's own 5dp right margin sets the gap.
				LinearLayout.LayoutParams layoutParams_rksj10 = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				layoutParams_rksj10.gravity = Gravity.CENTER;
				layoutParams_rksj10.rightMargin = (int) (2 * density);
				textView_rksj.setLayoutParams(layoutParams_rksj10);
				textView_rksj.setGravity(Gravity.LEFT);
				textView_rksj.setTextSize(UIManager.getInstance().FontSize14);
				textView_rksj.setTextColor(Color.BLACK);
				// Single-line mode keeps the time on one line, cutting it with an ellipsis at the
				// end when it does not fit.
				textView_rksj.setSingleLine(true);
				textView_rksj.setMaxLines(1);
				textView_rksj.setEllipsize(TextUtils.TruncateAt.END);
				linearLayout_rksj.addView(textView_rksj);
			}

			LinearLayout linearLayout_rksl = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams_rksl = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_rksl.topMargin = (int) (5 * density);
			linearLayout_rksl.setLayoutParams(layoutParams_rksl);
			linearLayout_rksl.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_info.addView(linearLayout_rksl);

			TextView textView_rksl0 = new TextView(context);// 入库数量
			LinearLayout.LayoutParams layoutParams_rksl0 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_rksl0.gravity = Gravity.CENTER;
			margin_left = (int) (5 * density);
			layoutParams_rksl0.setMargins(margin_left, 0, margin_left, 0);
			textView_rksl0.setLayoutParams(layoutParams_rksl0);
			textView_rksl0.setGravity(Gravity.LEFT);
			textView_rksl0.setText("入库数量: ");
			textView_rksl0.setTextSize(UIManager.getInstance().FontSize14);
			textView_rksl0.setTextColor(Color.GRAY);
			linearLayout_rksl.addView(textView_rksl0);

			textView_rksl = new TextView(context);// 入库数量
			if (textView_rksl != null)
			{
				LinearLayout.LayoutParams layoutParams_rksl10 = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				layoutParams_rksl10.gravity = Gravity.CENTER;
				layoutParams_rksl10.rightMargin = (int) (2 * density);
				textView_rksl.setLayoutParams(layoutParams_rksl10);
				textView_rksl.setGravity(Gravity.LEFT);
				textView_rksl.setTextSize(UIManager.getInstance().FontSize14);
				textView_rksl.setTextColor(Color.BLACK);
				// Same single-line and ellipsis setup as the entry time, so a long quantity cannot
				// grow the row's height.
				textView_rksl.setSingleLine(true);
				textView_rksl.setMaxLines(1);
				textView_rksl.setEllipsize(TextUtils.TruncateAt.END);
				linearLayout_rksl.addView(textView_rksl);
			}

			LinearLayout linearLayout_sxsj = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams_sxsj = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_sxsj.topMargin = (int) (5 * density);
			linearLayout_sxsj.setLayoutParams(layoutParams_sxsj);
			linearLayout_sxsj.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_info.addView(linearLayout_sxsj);

			TextView textView_sxsj0 = new TextView(context);// 失效时间
			LinearLayout.LayoutParams layoutParams_sxsj0 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_sxsj0.gravity = Gravity.CENTER;
			margin_left = (int) (5 * density);
			layoutParams_sxsj0.setMargins(margin_left, 0, margin_left, 0);
			textView_sxsj0.setLayoutParams(layoutParams_sxsj0);
			textView_sxsj0.setGravity(Gravity.LEFT);
			textView_sxsj0.setText("失效时间: ");
			textView_sxsj0.setTextSize(UIManager.getInstance().FontSize14);
			textView_sxsj0.setTextColor(Color.GRAY);
			linearLayout_sxsj.addView(textView_sxsj0);

			textView_sxsj = new TextView(context);// 失效时间
			if (textView_sxsj != null)
			{
				LinearLayout.LayoutParams layoutParams_sxsj1 = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				layoutParams_sxsj1.gravity = Gravity.CENTER;
				layoutParams_sxsj1.rightMargin = (int) (2 * density);
				textView_sxsj.setLayoutParams(layoutParams_sxsj1);
				textView_sxsj.setGravity(Gravity.LEFT);
				textView_sxsj.setTextSize(UIManager.getInstance().FontSize14);
				textView_sxsj.setTextColor(Color.BLACK);
				// Same single-line and ellipsis setup as the two values above.
				textView_sxsj.setSingleLine(true);
				textView_sxsj.setMaxLines(1);
				textView_sxsj.setEllipsize(TextUtils.TruncateAt.END);
				linearLayout_sxsj.addView(textView_sxsj);
			}

			LinearLayout linearLayout_zbgly = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams_zbgly = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_zbgly.topMargin = (int) (5 * density);
			linearLayout_zbgly.setLayoutParams(layoutParams_zbgly);
			linearLayout_zbgly.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_info.addView(linearLayout_zbgly);

			TextView textView_zbgly0 = new TextView(context);// 装备管理员
			LinearLayout.LayoutParams layoutParams_zbgly0 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_zbgly0.gravity = Gravity.CENTER;
			margin_left = (int) (5 * density);
			layoutParams_zbgly0.setMargins(margin_left, 0, margin_left, 0);
			textView_zbgly0.setLayoutParams(layoutParams_zbgly0);
			textView_zbgly0.setGravity(Gravity.LEFT);
			textView_zbgly0.setText("装备管理员: ");
			textView_zbgly0.setTextSize(UIManager.getInstance().FontSize14);
			textView_zbgly0.setTextColor(Color.GRAY);
			linearLayout_zbgly.addView(textView_zbgly0);

			textView_zbgly = new TextView(context);// 装备管理员
			if (textView_zbgly != null)
			{
				LinearLayout.LayoutParams layoutParams_zbgly1 = new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1);
				layoutParams_zbgly1.gravity = Gravity.CENTER;
				layoutParams_zbgly1.rightMargin = (int) (2 * density);
				textView_zbgly.setLayoutParams(layoutParams_zbgly1);
				textView_zbgly.setGravity(Gravity.LEFT);
				textView_zbgly.setTextSize(UIManager.getInstance().FontSize14);
				textView_zbgly.setTextColor(Color.BLACK);
				// Unlike the other values, the administrator may wrap onto a second line before it
				// is cut with an ellipsis, so this pair can be taller.
				textView_zbgly.setSingleLine(false);
				textView_zbgly.setMaxLines(2);
				textView_zbgly.setEllipsize(TextUtils.TruncateAt.END);
				linearLayout_zbgly.addView(textView_zbgly);
			}
			// Added after the position block, so the info column sits on its right; its pair rows
			// were already attached, so it arrives fully built.
			linearLayout.addView(linearLayout_info);
		}
		catch (Exception e)
		{
			// The exception is printed and swallowed, so any field due to be created after the
			// failing step stays null.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the position text, or null if there was no context or the build failed before it was
	 * created.
	 */
	public TextView getTextView_position()
	{
		return textView_position;
	}

	/**
	 * Returns the type value view; its text is truncated to one line.
	 */
	public TextView getTextView_type()
	{
		return textView_type;
	}

	/**
	 * Returns the entry-time value view.
	 */
	public TextView getTextView_rksj()
	{
		return textView_rksj;
	}
	/**
	 * Returns the entry-quantity value view.
	 */
	public TextView getTextView_rksl()
	{
		return textView_rksl;
	}
	/**
	 * Returns the expiry-time value view.
	 */
	public TextView getTextView_sxsj()
	{
		return textView_sxsj;
	}
	/**
	 * Returns the administrator value view, which shows at most two lines.
	 */
	public TextView getTextView_zbgly()
	{
		return textView_zbgly;
	}
}
