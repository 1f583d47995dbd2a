package com.quarador.android;

import android.view.Gravity;

/**
 * Plain setters take density-independent units and are multiplied by the density read at
 * construction. The Px setters store pixels unchanged. Casting truncates, so density 1.5 with
 * setTop(3) stores 4.
 */
public class FormParameter {
	private float density = 1.0F;
	/*
	 * 距离两边的距离
	 */
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;

	private int width = 0;
	private int height = 0;
	/**
	 * docLeft and docSpacing defaults are not scaled by density. Only values passed through their
	 * setters are.
	 */
	private int docLeft = 100;
	private int docSpacing = 60;
	/*
	 * 是否可以移动
	 */
	private boolean canMove = false;

	/*
	 * 缩进是否有效
	 */
	private boolean indentEnable = true;

	private int gravity = Gravity.CENTER;
	/**
	 * As an int this literal is -1.
	 */
	private int alpha = 0xFFFFFFFF;
	private int color = 0x00000000;
	private boolean memoryLocation = true;
	private float initialLocationX = -1f;
	private float initialLocationY = -1f;

	/// <summary>
	/// 默认构造
	/// </summary>
	public FormParameter() {
		density = FrameworkManager.getInstance().getDensity();
	}

	public void setInitialLocation(float x, float y) {
		initialLocationX = x * density;
		initialLocationY = y * density;
	}

	public void setMemoryLocation(boolean b) {
		memoryLocation = b;
	}

	public boolean getMemoryLocation() {
		return memoryLocation;
	}

	/**
	 * 直接通过像素设置坐标
	 * 
	 * @param x 水平坐标
	 * @param y 垂直坐标
	 */
	public void setInitialLocationPx(float x, float y) {
		initialLocationX = x;
		initialLocationY = y;
	}

	public float getInitialLocationX() {
		return initialLocationX;
	}

	public float getInitialLocationY() {
		return initialLocationY;
	}

	public void setColor(int c) {
		color = c;
	}

	public int getColor() {
		return color;
	}

	public void setAlpha(int a) {
		alpha = a;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setGravity(int g) {
		gravity = g;
	}

	public int getGravity() {
		return gravity;
	}

	public void setCanMove(boolean b) {
		canMove = b;
	}

	public boolean getCanMove() {
		return canMove;
	}

	public int getLeft() {
		return left;
	}

	/**
	 * 直接通过像素设置左侧的间距
	 * 
	 * @param left 间距大小
	 */
	public void setLeftPx(int left) {
		this.left = left;
	}

	/**
	 * Non-positive values are ignored and the previous value is kept. setTop, setRight and
	 * setBottom accept any value.
	 */
	public void setLeft(int left) {
		if (left <= 0) {
			return;
		}
		this.left = (int) (left * density);
	}

	public int getTop() {
		return top;
	}

	/**
	 * 直接通过像素设置顶部的间距
	 * 
	 * @param top 间距大小
	 */
	public void setTopPx(int top) {
		this.top = top;
	}

	public void setTop(int top) {
		this.top = (int) (top * density);
	}

	public int getRight() {
		return right;
	}

	/**
	 * 直接通过像素设置右侧的间距
	 * 
	 * @param right 间距大小
	 */
	public void setRightPx(int right) {
		this.right = right;
	}

	public void setRight(int right) {
		this.right = (int) (right * density);
	}

	public int getBottom() {
		return bottom;
	}

	/**
	 * 直接通过像素设置底部的间距
	 * 
	 * @param bottom 间距大小
	 */
	public void setBottomPx(int bottom) {
		this.bottom = bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = (int) (bottom * density);
	}

	public int getWidth() {
		return width;
	}

	/**
	 * 直接通过像素设置宽度
	 * 
	 * @param width 宽度
	 */
	public void setWidthPx(int width) {
		this.width = width;
	}

	/**
	 * Non-positive values are stored unscaled, so 0 and negative values keep their exact meaning.
	 * Example: density 2 with setWidth(50) stores 100.
	 */
	public void setWidth(int value) {
		if (value > 0) {
			this.width = (int) (value * density);
		} else {
			this.width = value;
		}
	}

	public int getHeight() {
		return height;
	}

	/**
	 * 直接通过像素设置高度
	 * 
	 * @param height 高度
	 */
	public void setHeightPx(int height) {
		this.height = height;
	}

	public void setHeight(int value) {
		if (value > 0) {
			this.height = (int) (value * density);
		} else {
			this.height = value;
		}
	}

	public int getDocLeft() {
		return docLeft;
	}

	/**
	 * 停靠时左间距
	 */
	public void setDocLeft(int docLeft) {
		if (docLeft <= 0) {
			return;
		}
		this.docLeft = (int) (docLeft * density);
	}

	public int getDocSpacing() {
		return docSpacing;
	}

	/**
	 * 停靠时的间距
	 */
	public void setDocSpacing(int docSpacing) {
		if (docSpacing <= 0) {
			return;
		}
		this.docSpacing = (int) (docSpacing * density);
	}

	/**
	 * Does nothing and is kept only so existing callers still compile.
	 */
	@Deprecated
	public void setShowtitle(boolean b) {

	}

	public boolean getIndentEnable() {
		return indentEnable;
	}

	public void setIndentEnable(boolean enable) {
		indentEnable = enable;
	}
}
