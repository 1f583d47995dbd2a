package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener type (not the vendor SDK): receives the fixes that
 * the stand-in LocationClient delivers.
 */
public abstract class BDAbstractLocationListener {
	public abstract void onReceiveLocation(BDLocation location);
}
