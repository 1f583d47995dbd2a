package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image (not the vendor SDK): a drawable resource id; the map
 * stand-in shows it in an ImageView. After recycle() it shows nothing.
 */
public class BitmapDescriptor {
	int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		resId = 0;
	}
}
