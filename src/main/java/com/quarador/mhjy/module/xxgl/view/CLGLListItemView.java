/*
 * Builds one horizontal list row entirely in code. On the left it shows a sequence number beside a
 * vertical divider image, and on the right a column of seven caption-and-value lines for station
 * name, plate number, status, water, dry powder, lift height and foam. The constructor stores the
 * context and calls initView once, which creates every child view and assigns the eight value
 * TextViews to fields. Callers then fetch those TextViews through the getters and set their text;
 * the row holds no data of its own. Sizes are dp values converted to pixels with the screen
 * density, and font sizes come from the shared UIManager instance.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 车辆管理列表子项
 * */
public class CLGLListItemView extends LinearLayout {

	/**
	 * Kept so initView, called from the constructor, can create child views and read display
	 * metrics; if it is null, initView returns before building anything and every view field below
	 * stays null.
	 */
	private Context context = null;
	/**
	 * Only the value views are stored, while the grey caption TextViews are locals in initView.
	 * Any of these fields stays null if initView returns early or throws before creating it, and
	 * its getter then returns null.
	 */
	private TextView textView_position;//位序
	private TextView textView_wxxfzmc;//消防站名称
	private TextView textView_cph;//车牌号
	private TextView textView_zt;//状态
	private TextView textView_shui;//水（吨）
	private TextView textView_gf;//干粉（吨）
	private TextView textView_jggd;//举高高度
	private TextView textView_pm;//泡沫（吨）
	
	/**
	 * The row is complete as soon as the constructor returns, because initView runs here and
	 * nothing else in the class calls it again.
	 */
	public CLGLListItemView(Context context) {
		super(context);
		this.context = context;
		
		initView();
	}

	private void initView() {
		// Any exception during building is printed and swallowed, leaving the row partly built:
		// views attached before the failing step stay in place and fields not yet assigned remain
		// null.
		try
		{
			if(context == null){
				return;
			}
			
			// Scale factor from dp to pixels; every size below is N * density cast to int, which
			// truncates, so 5dp at density 1.5 gives 7.5 and then 7 px, while at density 3 it
			// gives 15 px.
			float density = context.getResources().getDisplayMetrics().density;
			
			//第一层：
			//主容器
			LinearLayout.LayoutParams llpContainer = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The row itself fills the parent width and is as tall as its tallest child; the white
			// background and setClickable(false) apply to this outer row, not to the inner
			// container.
			this.setLayoutParams(llpContainer);
			//排列方向
			this.setOrientation(LinearLayout.HORIZONTAL);
			//白色背景
			this.setBackgroundColor(0xFFFFFFFF);
			//是否可点击
			this.setClickable(false);
			
			//第二层：
			//最外层布局
			LinearLayout ll_container = new LinearLayout(context);
			LinearLayout.LayoutParams llpll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 5dp margin on all four sides of the inner container, for example 10 px each at
			// density 2, insets the content from the edge of the white row.
			int margin = (int)(5f * density);
			llpll.setMargins(margin, margin, margin, margin);
			ll_container.setLayoutParams(llpll);
			ll_container.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(ll_container);
			
			//位序
			LinearLayout ll_position = new LinearLayout(context);
			// The number column wraps its content and is centred on the cross axis, so in the
			// horizontal container it sits vertically centred against the taller info column.
			LinearLayout.LayoutParams llpll_position = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llpll_position.gravity = Gravity.CENTER;
			ll_position.setLayoutParams(llpll_position);
			ll_position.setOrientation(LinearLayout.HORIZONTAL);
			
			{
				//设置显示位序
				textView_position = new TextView(context);
				if(textView_position != null){
					// Width 0 with weight 1.0 lets the number take whatever width is left in its
					// column after the divider; the three-argument constructor already sets the
					// weight, and the next line assigns the same value.
					LinearLayout.LayoutParams llpTextView = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView.weight =1.0f;
					llpTextView.gravity = Gravity.CENTER;
					int margin3 = (int)(5f * density);
					llpTextView.setMargins(margin3, 0, margin3, 0);
					textView_position.setLayoutParams(llpTextView);
					textView_position.setGravity(Gravity.LEFT);
					textView_position.setTextSize(UIManager.getInstance().FontSize18);
					textView_position.setTextColor(0xFF000000);
					// Placeholder text "1" stays until a caller overwrites it through
					// getTextView_position.
					textView_position.setText("1");
					
					ll_position.addView(textView_position);
				}
				//竖线
				ImageView imageView = new ImageView(context);
				// The divider has a fixed size of 30 by 60 dp, for example 90 by 180 px at density
				// 3, so its height does not follow the number or length of the info lines.
				LinearLayout.LayoutParams llpImageView = new LinearLayout.LayoutParams((int)(30 * density),(int)(60 * density));
				llpImageView.gravity = Gravity.CENTER;
				imageView.setLayoutParams(llpImageView);
				imageView.setVisibility(View.VISIBLE);
				// The divider bitmap is looked up by its asset name through FrameworkManager; the
				// two trailing zero arguments are passed through as they stand.
				imageView.setImageDrawable(FrameworkManager.getInstance().getDrawable(
						context,
						"module_xxgl_list_line.png",
						0, 0));
				ll_position.addView(imageView);
			}
			
			// Added before the info column, so the number and divider appear at the left of the
			// container.
			ll_container.addView(ll_position);
			
			//信息布局
			LinearLayout ll_jobInfo = new LinearLayout(context);
			// Width 0 with weight 1 makes the info column take all horizontal space in the
			// container that the number column does not use.
			LinearLayout.LayoutParams llpll_jobInfo = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			llpll_jobInfo.weight = 1.0f;
			ll_jobInfo.setLayoutParams(llpll_jobInfo);
			ll_jobInfo.setOrientation(LinearLayout.VERTICAL);
			
			//1.消防站名称
			LinearLayout layout_top1 = new LinearLayout(context);
			// Each info line is its own horizontal row: a grey caption that wraps its text on the
			// left and a black value view with width 0 and weight 1 that fills the rest. Each row
			// gets a 5dp top margin to space the lines apart vertically.
			LinearLayout.LayoutParams llp_layout_top1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int padding1 = (int)(5f * density);
			llp_layout_top1.topMargin = padding1;
			layout_top1.setLayoutParams(llp_layout_top1);
			layout_top1.setOrientation(LinearLayout.HORIZONTAL);
			{
				//消防站名称
				TextView textView_top_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_top_1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_top_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_top_1.setMargins(margin2, 0, margin2, 0);
				textView_top_1.setLayoutParams(llpTextView_top_1);
				textView_top_1.setGravity(Gravity.LEFT);
				textView_top_1.setText("微型消防站名称: ");
				textView_top_1.setTextSize(UIManager.getInstance().FontSize14);
				textView_top_1.setTextColor(0xFF888888);
				layout_top1.addView(textView_top_1);
				//消防站名称
				textView_wxxfzmc = new TextView(context);
				if(textView_wxxfzmc != null){
					// The station name value is cut to one line with an ellipsis at the end, so a
					// long name does not make the row taller.
					LinearLayout.LayoutParams llpTextView_second_2 = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_second_2.weight =1.0f;
					llpTextView_second_2.gravity = Gravity.CENTER;
					int margin3 = (int)(5f * density);
					llpTextView_second_2.setMargins(margin3, 0, margin3, 0);
					textView_wxxfzmc.setLayoutParams(llpTextView_second_2);
					textView_wxxfzmc.setGravity(Gravity.LEFT);
					textView_wxxfzmc.setTextSize(UIManager.getInstance().FontSize14);
					textView_wxxfzmc.setTextColor(0xFF000000);
					textView_wxxfzmc.setMaxLines(1);
					textView_wxxfzmc.setEllipsize(TextUtils.TruncateAt.END);
					layout_top1.addView(textView_wxxfzmc);
				}
			}
			// Line order in the column follows the order of addView calls. This row is added after
			// it is filled, while the rows below are added first and filled afterwards; both give
			// the same result because the attached row is the same object.
			ll_jobInfo.addView(layout_top1);	
			
			//2.车牌号
			LinearLayout layout_second = new LinearLayout(context);
			LinearLayout.LayoutParams llp_layout_second = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top = (int)(5f * density);
			llp_layout_second.topMargin = top;
			layout_second.setLayoutParams(llp_layout_second);
			layout_second.setOrientation(LinearLayout.HORIZONTAL);
			ll_jobInfo.addView(layout_second);
			{
				//车牌号
				TextView textview_second_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_second_1 = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_second_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_second_1.setMargins(margin2, 0, margin2, 0);
				textview_second_1.setLayoutParams(llpTextView_second_1);
				textview_second_1.setGravity(Gravity.LEFT);
				textview_second_1.setText("车牌号: ");
				textview_second_1.setTextSize(UIManager.getInstance().FontSize14);
				textview_second_1.setTextColor(0xFF888888);
				layout_second.addView(textview_second_1);
				//车牌号
				textView_cph = new TextView(context);
				if(textView_cph != null){
					// Unlike the station name, the remaining value views get only a 2dp right
					// margin and no left margin, so their text starts right after the caption's
					// 5dp right margin.
					LinearLayout.LayoutParams llpTextView_second = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_second.gravity = Gravity.CENTER;
					int margin3 = (int)(2f * density);
					llpTextView_second.rightMargin = margin3;
					textView_cph.setLayoutParams(llpTextView_second);
					textView_cph.setGravity(Gravity.LEFT);
					textView_cph.setTextSize(UIManager.getInstance().FontSize14);
					textView_cph.setTextColor(0xFF000000);
					// Single line with an end ellipsis keeps a long plate number on one line
					// instead of wrapping.
					textView_cph.setSingleLine(true);
					textView_cph.setMaxLines(1);
					textView_cph.setEllipsize(TextUtils.TruncateAt.END);
					layout_second.addView(textView_cph);
				}
			}
			
			//3.状态
			LinearLayout layout_third = new LinearLayout(context);
			LinearLayout.LayoutParams llp_layout_third = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top3 = (int)(5f * density);
			llp_layout_third.topMargin = top3;
			layout_third.setLayoutParams(llp_layout_third);
			layout_third.setOrientation(LinearLayout.HORIZONTAL);
			ll_jobInfo.addView(layout_third);
			{
				//状态
				TextView textview_third_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_third_1 = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_third_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_third_1.setMargins(margin2, 0, margin2, 0);
				textview_third_1.setLayoutParams(llpTextView_third_1);
				textview_third_1.setGravity(Gravity.LEFT);
				textview_third_1.setText("状态: ");
				textview_third_1.setTextSize(UIManager.getInstance().FontSize14);
				textview_third_1.setTextColor(0xFF888888);
				layout_third.addView(textview_third_1);
				//状态
				textView_zt = new TextView(context);
				if(textView_zt != null){
					LinearLayout.LayoutParams llpTextView_third = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_third.gravity = Gravity.CENTER;
					int margin3 = (int)(2f * density);
					llpTextView_third.rightMargin = margin3;
					textView_zt.setLayoutParams(llpTextView_third);
					textView_zt.setGravity(Gravity.LEFT);
					textView_zt.setTextSize(UIManager.getInstance().FontSize14);
					textView_zt.setTextColor(0xFF000000);
					textView_zt.setSingleLine(true);
					textView_zt.setMaxLines(1);
					textView_zt.setEllipsize(TextUtils.TruncateAt.END);
					layout_third.addView(textView_zt);
				}
			}
			
			//4.水（吨）
			LinearLayout layout_4 = new LinearLayout(context);
			LinearLayout.LayoutParams llp_layout_4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top4 = (int)(5f * density);
			llp_layout_4.topMargin = top4;
			layout_4.setLayoutParams(llp_layout_4);
			layout_4.setOrientation(LinearLayout.HORIZONTAL);
			ll_jobInfo.addView(layout_4);
			{
				//水
				TextView textview_4_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_4_1 = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_4_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_4_1.setMargins(margin2, 0, margin2, 0);
				textview_4_1.setLayoutParams(llpTextView_4_1);
				textview_4_1.setGravity(Gravity.LEFT);
				textview_4_1.setText("水(吨): ");
				textview_4_1.setTextSize(UIManager.getInstance().FontSize14);
				textview_4_1.setTextColor(0xFF888888);
				layout_4.addView(textview_4_1);
				//水
				textView_shui = new TextView(context);
				// Water value on one line with an end ellipsis; the text is whatever the caller
				// sets, since this view does no number formatting.
				if(textView_shui != null){
					LinearLayout.LayoutParams llpTextView_4 = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_4.gravity = Gravity.CENTER;
					int margin3 = (int)(2f * density);
					llpTextView_4.rightMargin = margin3;
					textView_shui.setLayoutParams(llpTextView_4);
					textView_shui.setGravity(Gravity.LEFT);
					textView_shui.setTextSize(UIManager.getInstance().FontSize14);
					textView_shui.setTextColor(0xFF000000);
					textView_shui.setSingleLine(true);
					textView_shui.setMaxLines(1);
					textView_shui.setEllipsize(TextUtils.TruncateAt.END);
					layout_4.addView(textView_shui);
				}
			}
			
			//5.干粉（吨）
			LinearLayout layout_5 = new LinearLayout(context);
			LinearLayout.LayoutParams llp_layout_5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top5 = (int)(5f * density);
			llp_layout_5.topMargin = top5;
			layout_5.setLayoutParams(llp_layout_5);
			layout_5.setOrientation(LinearLayout.HORIZONTAL);
			ll_jobInfo.addView(layout_5);
			{
				//干粉
				TextView textview_5_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_5_1 = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_5_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_5_1.setMargins(margin2, 0, margin2, 0);
				textview_5_1.setLayoutParams(llpTextView_5_1);
				textview_5_1.setGravity(Gravity.LEFT);
				textview_5_1.setText("干粉(吨): ");
				textview_5_1.setTextSize(UIManager.getInstance().FontSize14);
				textview_5_1.setTextColor(0xFF888888);
				layout_5.addView(textview_5_1);
				//干粉
				textView_gf = new TextView(context);
				if(textView_gf != null){
					LinearLayout.LayoutParams llpTextView_5 = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_5.gravity = Gravity.CENTER;
					int margin3 = (int)(2f * density);
					llpTextView_5.rightMargin = margin3;
					textView_gf.setLayoutParams(llpTextView_5);
					textView_gf.setGravity(Gravity.LEFT);
					textView_gf.setTextSize(UIManager.getInstance().FontSize14);
					textView_gf.setTextColor(0xFF000000);
					textView_gf.setMaxLines(2);
					textView_gf.setSingleLine(true);
					textView_gf.setEllipsize(TextUtils.TruncateAt.END);
					layout_5.addView(textView_gf);
				}
			}
			
			//6.举高高度（米）
			LinearLayout layout_6 = new LinearLayout(context);
			LinearLayout.LayoutParams llp_layout_6 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top6 = (int)(5f * density);
			llp_layout_6.topMargin = top6;
			layout_6.setLayoutParams(llp_layout_6);
			layout_6.setOrientation(LinearLayout.HORIZONTAL);
			ll_jobInfo.addView(layout_6);
			{
				//举高高度
				TextView textview_6_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_6_1 = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_6_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_6_1.setMargins(margin2, 0, margin2, 0);
				textview_6_1.setLayoutParams(llpTextView_6_1);
				textview_6_1.setGravity(Gravity.LEFT);
				// The lift height caption is in metres, while the water, powder and foam captions
				// are in tonnes; only the caption text carries the unit.
				textview_6_1.setText("举高高度(米): ");
				textview_6_1.setTextSize(UIManager.getInstance().FontSize14);
				textview_6_1.setTextColor(0xFF888888);
				layout_6.addView(textview_6_1);
				//举高高度
				textView_jggd = new TextView(context);
				if(textView_jggd != null){
					LinearLayout.LayoutParams llpTextView_6 = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_6.gravity = Gravity.CENTER;
					int margin3 = (int)(2f * density);
					llpTextView_6.rightMargin = margin3;
					textView_jggd.setLayoutParams(llpTextView_6);
					textView_jggd.setGravity(Gravity.LEFT);
					textView_jggd.setTextSize(UIManager.getInstance().FontSize14);
					textView_jggd.setTextColor(0xFF000000);
					textView_jggd.setMaxLines(2);
					textView_jggd.setSingleLine(true);
					textView_jggd.setEllipsize(TextUtils.TruncateAt.END);
					layout_6.addView(textView_jggd);
				}
			}
			
			//7.泡沫（吨）
			LinearLayout layout_7 = new LinearLayout(context);
			LinearLayout.LayoutParams llp_layout_7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int top7 = (int)(5f * density);
			llp_layout_7.topMargin = top7;
			layout_7.setLayoutParams(llp_layout_7);
			layout_7.setOrientation(LinearLayout.HORIZONTAL);
			ll_jobInfo.addView(layout_7);
			{
				//泡沫
				TextView textview_7_1 = new TextView(context);
				LinearLayout.LayoutParams llpTextView_7_1 = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llpTextView_7_1.gravity = Gravity.CENTER;
				int margin2 = (int)(5f * density);
				llpTextView_7_1.setMargins(margin2, 0, margin2, 0);
				textview_7_1.setLayoutParams(llpTextView_7_1);
				textview_7_1.setGravity(Gravity.LEFT);
				textview_7_1.setText("泡沫(吨): ");
				textview_7_1.setTextSize(UIManager.getInstance().FontSize14);
				textview_7_1.setTextColor(0xFF888888);
				layout_7.addView(textview_7_1);
				//泡沫
				textView_pm = new TextView(context);
				if(textView_pm != null){
					LinearLayout.LayoutParams llpTextView_7 = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					llpTextView_7.gravity = Gravity.CENTER;
					int margin3 = (int)(2f * density);
					llpTextView_7.rightMargin = margin3;
					textView_pm.setLayoutParams(llpTextView_7);
					textView_pm.setGravity(Gravity.LEFT);
					textView_pm.setTextSize(UIManager.getInstance().FontSize14);
					textView_pm.setTextColor(0xFF000000);
					textView_pm.setMaxLines(2);
					textView_pm.setSingleLine(true);
					textView_pm.setEllipsize(TextUtils.TruncateAt.END);
					layout_7.addView(textView_pm);
				}
			}
			
			// Added last, so the info column sits to the right of the number column inside the
			// inset container.
			ll_container.addView(ll_jobInfo);

		}catch(Exception e){
			// Only a stack trace is printed; the constructor still returns a usable but possibly
			// incomplete row.
			e.printStackTrace();
		}
	}

	//获取位序
	public TextView getTextView_position(){
		return textView_position;
	}
	//消防站名称
	public TextView getTextView_wxxfzmc(){
		return textView_wxxfzmc;
	}
	//车牌号
	public TextView getTextView_cph(){
		return textView_cph;
	}
	//状态
	public TextView getTextView_zt(){
		return textView_zt;
	}
	//水（吨）
	public TextView getTextView_shui(){
		return textView_shui;
	}
	//干粉（吨）
	public TextView getTextView_gf(){
		return textView_gf;
	}
	//举高高度
	public TextView getTextView_jggd(){
		return textView_jggd;
	}
	//泡沫（吨）
	public TextView getTextView_pm(){
		return textView_pm;
	}
}
