package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's overlay description (not the vendor SDK): the point and stacking
 * order that every overlay has.
 */
public abstract class OverlayOptions {
	LatLng position;
	int    zIndex;
}
