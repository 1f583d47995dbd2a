package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu map SDK's map view (not the vendor SDK). Child 0 is the layer holding the
 * overlay views, child 1 a small logo label (the app removes it). See BaiduMap for what is drawn.
 */
public class MapView extends FrameLayout {
	final Layer            layer;
	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layer = new Layer(context);
		addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("地图");
		logo.setTextColor(Color.GRAY);
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
		removeAllViews();
	}

	/** Places each overlay view at its point; a tap that no marker takes goes to the map. */
	class Layer extends ViewGroup {
		private float downX, downY;

		Layer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Overlay overlay = (Overlay) child.getTag();
				float[] p = map.toScreen(overlay.position, r - l, b - t);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int left = Math.round(p[0] - w / 2f);
				int top = Math.round(overlay.anchorBottom ? p[1] - h : p[1] - h / 2f);
				child.layout(left, top, left + w, top + h);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
				map.onTap(event.getX(), event.getY(), getWidth(), getHeight());
			}
			return true;
		}
	}
}
