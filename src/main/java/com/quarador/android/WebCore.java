package com.quarador.android;

public enum WebCore {
    /** 系统自带 */
    Sys,
    /** 腾讯x5 */
    TX5
}
