package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (not the vendor SDK). The map stand-in needs no
 * set-up, so there is nothing to do here.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
