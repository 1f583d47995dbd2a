package com.quarador.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays out each visible child at the set location, clamps it into this view, and snaps it to any
 * enabled edge it comes within dockEdgeDistance of.
 */
public class FormContentView extends LinearLayout {
	/// <summary>
	/// 距离边缘距离
	/// </summary>
	private int dockEdgeDistance = 0;
	/// <summary>
	/// x轴坐标－不小于零有效
	/// </summary>
	private int locationX = -1;
	/// <summary>
	/// y轴坐标
	/// </summary>
	private int locationY = -1;
	/// <summary>
	/// 左边缘是否有效
	/// </summary>
	private boolean dockLeftEnable = true;
	/// <summary>
	/// 上边缘是否有效
	/// </summary>
	private boolean dockTopEnable = true;
	/// <summary>
	/// 右边缘是否有效
	/// </summary>
	private boolean dockRightEnable = true;
	/// <summary>
	/// 下边缘是否有效
	/// </summary>
	private boolean dockBottomEnable = true;
	/// <summary>
	/// 左边界缩进
	/// </summary>
	private int leftIndent = 0;
	/// <summary>
	/// 上边界缩进
	/// </summary>
	private int topIndent = 0;
	/// <summary>
	/// 右边界缩进
	/// </summary>
	private int rightIndent = 0;
	/// <summary>
	/// 底边界缩进
	/// </summary>
	private int bottomIndent = 0;
	private IFormContentViewListener listener = null;

	public FormContentView(Context context) {
		super(context);
	}

	public void setDockIndent(int left, int top, int right, int bottom) {
		leftIndent = left;
		topIndent = top;
		rightIndent = right;
		bottomIndent = bottom;
	}

	public void setDockEdgeDistance(int edgeDistance) {
		dockEdgeDistance = edgeDistance;
	}

	public void setDockEnable(boolean left, boolean top, boolean right, boolean bottom) {
		dockLeftEnable = left;
		dockTopEnable = top;
		dockRightEnable = right;
		dockBottomEnable = bottom;
	}

	public void setListener(IFormContentViewListener l) {
		listener = l;
	}

	public void setLocation(int x, int y) {
		locationX = x;
		locationY = y;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);

			// Both coordinates default to -1, which leaves the normal LinearLayout layout
			// untouched. One non-negative coordinate is enough to switch to manual placement.
			if (locationX >= 0 || locationY >= 0) {
				boolean left = false;
				boolean top = false;
				boolean right = false;
				boolean bottom = false;

				for (int i = 0; i < getChildCount(); ++i) {
					View c = getChildAt(i);
					if (null != c && View.GONE != c.getVisibility()) {
						int _left = locationX;
						int _top = locationY;
						int _right = _left + c.getMeasuredWidth();
						int _bottom = _top + c.getMeasuredHeight();

						if (_left < 0) {
							_left = 0;
						}
						if (_top < 0) {
							_top = 0;
						}
						// Clamping moves only the far edge, so a child that overflows is laid out
						// narrower or shorter rather than shifted back inside.
						if (_right > getMeasuredWidth()) {
							_right = getMeasuredWidth();
						}
						if (_bottom > getMeasuredHeight()) {
							_bottom = getMeasuredHeight();
						}

						// Docking pushes the indent past the edge. Example: dockEdgeDistance 20,
						// leftIndent 10, child width 100 and locationX 15 give left -10 and right
						// 90.
						if (dockLeftEnable && _left < dockEdgeDistance) {
							_left = 0 - leftIndent;
							_right = c.getMeasuredWidth() - leftIndent;

							left = true;
						}

						if (dockTopEnable && _top < dockEdgeDistance) {
							_top = 0 - topIndent;
							_bottom = c.getMeasuredHeight() - topIndent;

							top = true;
						}

						// The right and bottom checks run after left and top, so when both sides
						// of an axis qualify, right or bottom wins. Example: parent width 500,
						// child width 100 and rightIndent 10 give left 410 and right 510.
						if (dockRightEnable && _right > getMeasuredWidth() - dockEdgeDistance) {
							_left = getMeasuredWidth() - c.getMeasuredWidth() + rightIndent;
							_right = getMeasuredWidth() + rightIndent;

							right = true;
						}

						if (dockBottomEnable && _bottom > getMeasuredHeight() - dockEdgeDistance) {
							_top = getMeasuredHeight() - c.getMeasuredHeight() + bottomIndent;
							_bottom = getMeasuredHeight() + bottomIndent;

							bottom = true;
						}

						// In a corner one axis is placed without indent
						if (left && top) {
							_top = 0;
							_bottom = c.getMeasuredHeight();
						}

						if (top && right) {
							_left = getMeasuredWidth() - c.getMeasuredWidth();
							_right = getMeasuredWidth();
						}

						if (right && bottom) {
							_top = getMeasuredHeight() - c.getMeasuredHeight();
							_bottom = getMeasuredHeight();
						}

						if (bottom && left) {
							_left = 0;
							_right = c.getMeasuredWidth();
						}

						c.layout(_left, _top, _right, _bottom);

						if (null != listener) {
							listener.onFormContentViewDocked(this, left, top, right, bottom, _left, _top, _right, _bottom);
						}
					}
				}
			}
		} catch (Exception error) {

		} finally {

		}
	}

	public interface IFormContentViewListener {
		void onFormContentViewDocked(View view, boolean left, boolean top, boolean right, boolean bottom, float x1, float y1, float x2, float y2);
	}
}
