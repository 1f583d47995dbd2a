/*
 * Builds one grey page for the image pager: an image filling the height that is left over, with a
 * white caption under it that starts as 小型站. The caller then sets the picture and caption through
 * the two getters, as ImageWindow does for each path.
 */
package com.quarador.mhjy.module.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

@SuppressLint("NewApi")
public class FragmentItemView extends LinearLayout {

	private Context context = null;

	private ImageView imageView = null;
	private TextView textView = null;

	@SuppressWarnings("deprecation")
	public FragmentItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		try {
			if (context == null) {
				return;
			}
			float density = context.getResources().getDisplayMetrics().density;
			LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(linearLayoutParams1);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.GRAY);
			// Not clickable, so this view does not consume taps itself.
			setClickable(false);

			imageView = new ImageView(context);
			if (imageView != null) {
				// Height 0 with weight 1 gives the image all the vertical space the caption does
				// not need, after a 30 dp top margin. FIT_CENTER scales the bitmap to fit while
				// keeping its aspect ratio.
				LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 0);
				titleTextParams.topMargin = (int) (30 * density);
				titleTextParams.weight = 1;
				imageView.setLayoutParams(titleTextParams);
				imageView.setScaleType(ScaleType.FIT_CENTER);
				addView(imageView);
			}

			textView = new TextView(context);
			if (textView != null) {
				LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// With density 2, the caption gets 30 px margins on the left, top and right, and
				// 20 px below.
				int margin = (int) (15 * density);
				titleTextParams.setMargins(margin, margin, margin,
						(int) (10 * density));
				textView.setLayoutParams(titleTextParams);
				textView.setTextColor(Color.WHITE);
				textView.setText("小型站");
				textView.setTextSize(UIManager.getInstance().FontSize13);
				addView(textView);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

}
