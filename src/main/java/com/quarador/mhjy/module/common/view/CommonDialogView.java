/*
 * Builds, entirely in code, a rounded white dialog panel stacked vertically as a header row (logo,
 * centred red title, close icon), a thin grey divider, an empty body container and a footer with
 * two equal-width outlined buttons labelled 取消 and 确定. The constructor builds everything once
 * through initView. Callers then fetch the close icon, the buttons and the title through the
 * getters to attach listeners or change text, and put their own content into the body with
 * addBodyView or getBodyLayout. Every size is a dp value multiplied by the screen density, so the
 * panel keeps its proportions on any screen.
 */
package com.quarador.mhjy.module.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * NewApi lint is suppressed because setBackground, added in API 16, is called; each call is
 * guarded at runtime by an SDK_INT check.
 */
@SuppressLint("NewApi")
public class CommonDialogView extends LinearLayout {
	/**
	 * Kept from the constructor; when it is null, initView returns at once, nothing is built and
	 * every getter returns null.
	 */
	private Context mContext = null;

	/**
	 * The children the getters expose; each stays null if initView stops before creating it.
	 */
	private ImageView closeIv = null;
	private TextView noText = null;
	private TextView yesText = null;
	private TextView tipTitileText = null;
	private LinearLayout bodyLayout = null;

	@SuppressWarnings("deprecation")
	public CommonDialogView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		try {

			if (mContext == null) {
				return;
			}

			// Pixels per dp; with density 3 the 6 dp corner radius becomes 18 px and the 2 dp
			// divider becomes 6 px.
			float density = mContext.getResources().getDisplayMetrics().density;

			LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			setLayoutParams(linearLayoutParams1);

			setOrientation(LinearLayout.VERTICAL);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(Color.WHITE);
			gradientDrawable.setCornerRadius((int) (6 * density)); // 设置圆角
			// setBackground exists only from API 16, so older releases receive the same drawable
			// through the deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(gradientDrawable);
			} else {
				setBackgroundDrawable(gradientDrawable);
			}

			LinearLayout headLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			headLayout.setLayoutParams(headLayoutParams);
			headLayout.setOrientation(LinearLayout.HORIZONTAL);
			headLayout.setGravity(Gravity.CENTER_VERTICAL);
			this.addView(headLayout);

			ImageView logo = new ImageView(mContext);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logo.setLayoutParams(logoParams);
			// Loads the logo by asset file name through FrameworkManager; it keeps its natural
			// size at the left of the header.
			logo.setImageDrawable(FrameworkManager.getInstance().getDrawable(
					mContext, "mhjy_common_alarm_logo.png", 0, 0));
			headLayout.addView(logo);

			tipTitileText = new TextView(mContext);
			if (tipTitileText != null) {
				// Width 0 with weight 1 gives the title all the header width that the logo and the
				// close icon leave over. Centring the text inside that span places it between the
				// two icons.
				LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				tipTitileText.setLayoutParams(titleTextParams);
				tipTitileText.setGravity(Gravity.CENTER);
				tipTitileText.setText("提示");
				tipTitileText.setTextSize(UIManager.getInstance().FontSize15);
				tipTitileText.setTextColor(Color.parseColor("#ff4242"));
				headLayout.addView(tipTitileText);

			}

			closeIv = new ImageView(mContext);
			if (closeIv != null) {
				LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				closeIv.setLayoutParams(closeParams);
				closeIv.setImageDrawable(FrameworkManager.getInstance()
						.getDrawable(mContext, "mhjy_common_close.png", 0, 0));
				headLayout.addView(closeIv);

			}

			// The divider is a full-width, 2 dp grey bar with 2 dp of space above and below it,
			// separating the header from the body.
			View lineView = new View(mContext);
			LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (2 * density));
			int margin4 = (int) (density * 2);
			lineParams2.topMargin = margin4;
			lineParams2.bottomMargin = margin4;
			lineView.setLayoutParams(lineParams2);
			lineView.setBackgroundColor(Color.parseColor("#dcdcdc"));
			addView(lineView);

			// Vertical and initially empty, so it has no height until views are added through
			// addBodyView or getBodyLayout.
			bodyLayout = new LinearLayout(mContext);
			if (bodyLayout != null) {
				LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				bodyLayout.setLayoutParams(bodyParams);
				bodyLayout.setOrientation(LinearLayout.VERTICAL);
				addView(bodyLayout);
			}

			LinearLayout footLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams footLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			footLayout.setLayoutParams(footLayoutParams);
			footLayout.setOrientation(LinearLayout.HORIZONTAL);
			addView(footLayout);

			// Both buttons use width 0 and weight 1, so they split the footer equally whatever
			// their text length. With density 2, each gets 20 px margins on every side and 20 px
			// by 16 px padding.
			noText = new TextView(mContext);
			if (noText != null) {
				LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				int margin = (int) (density * 10);
				titleTextParams.setMargins(margin, margin, margin, margin);
				noText.setLayoutParams(titleTextParams);
				noText.setGravity(Gravity.CENTER);
				noText.setTextSize(UIManager.getInstance().FontSize15);
				noText.setTextColor(Color.parseColor("#cc0000"));
				noText.setPadding(margin, (int) (8 * density), margin,
						(int) (8 * density));

				// The button background is a 1 dp red outline with 4 dp corners over white,
				// slightly tighter than the panel's 6 dp corners.
				GradientDrawable gradientDrawable2 = new GradientDrawable();
				gradientDrawable2.setColor(Color.WHITE);
				gradientDrawable2.setStroke((int) (1 * density),
						Color.parseColor("#FF4242"));
				gradientDrawable2.setCornerRadius((int) (4 * density)); // 设置圆角
				if (Build.VERSION.SDK_INT >= 16) {
					noText.setBackground(gradientDrawable2);
				} else {
					noText.setBackgroundDrawable(gradientDrawable2);
				}
				noText.setText("取消");
				footLayout.addView(noText);
			}

			// The confirm button mirrors the cancel button in every setting except its label, and
			// is added after it, so it sits on the right.
			yesText = new TextView(mContext);
			if (yesText != null) {
				LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				int margin = (int) (density * 10);
				titleTextParams.setMargins(margin, margin, margin, margin);
				yesText.setLayoutParams(titleTextParams);
				yesText.setGravity(Gravity.CENTER);
				yesText.setTextSize(UIManager.getInstance().FontSize15);
				yesText.setTextColor(Color.parseColor("#cc0000"));
				yesText.setPadding(margin, (int) (8 * density), margin,
						(int) (8 * density));

				GradientDrawable gradientDrawable2 = new GradientDrawable();
				gradientDrawable2.setColor(Color.WHITE);
				gradientDrawable2.setStroke((int) (1 * density),
						Color.parseColor("#FF4242"));
				gradientDrawable2.setCornerRadius((int) (4 * density)); // 设置圆角
				if (Build.VERSION.SDK_INT >= 16) {
					yesText.setBackground(gradientDrawable2);
				} else {
					yesText.setBackgroundDrawable(gradientDrawable2);
				}
				yesText.setText("确定");
				footLayout.addView(yesText);
			}

		} catch (Exception e) {
			// Any failure while building is printed and swallowed, leaving the panel partly built.
			// Fields for children not yet created stay null, so callers of the getters must allow
			// for null.
			e.printStackTrace();
		}
	}

	/**
	 * No click handler is set here; the caller attaches one to the returned icon.
	 */
	public ImageView getCloseIv() {
		return closeIv;
	}

	/**
	 * Returned so the caller can attach its own cancel handler or relabel the button.
	 */
	public TextView getNoText() {
		return noText;
	}

	public TextView getYesText() {
		return yesText;
	}

	public TextView getTipTitileText() {
		return tipTitileText;
	}

	/**
	 * Exposed for callers that need more than appending, such as clearing or reordering the body.
	 */
	public LinearLayout getBodyLayout() {
		return bodyLayout;
	}

	/**
	 * Appends below any earlier body views, because the body is vertical; does nothing when the
	 * body was never created.
	 */
	public void addBodyView(View view) {
		if (bodyLayout != null) {
			bodyLayout.addView(view);
		}
	}

}
