package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under an image pager, one per page; the current page's dot is white, the others
 * dark grey. It follows the pager it is given.
 */
public class ViewPagerIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count = 0;
	private int current = 0;
	private float density = 1.0f;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setViewPager(MyViewPager viewPager) {
		current = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
	}

	/**
	 * Shows count dots and fits the width to them.
	 */
	public void refreshIndicator(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) ((count * 16 + 8) * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (20 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = 4 * density;
		float cy = getHeight() / 2.0f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.parseColor("#505050"));
			canvas.drawCircle((12 + i * 16) * density, cy, radius, paint);
		}
	}
}
