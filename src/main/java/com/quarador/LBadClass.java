package com.quarador;

/**
 * 不结实的类
 */
@Deprecated
public class LBadClass {
}
