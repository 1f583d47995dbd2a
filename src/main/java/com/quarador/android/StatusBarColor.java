package com.quarador.android;

/**
 *  状态栏字体颜色枚举
 */
public enum StatusBarColor {
    /** 白色 */
    WHITE,
    /** 黑色 */
    BLACK
}
