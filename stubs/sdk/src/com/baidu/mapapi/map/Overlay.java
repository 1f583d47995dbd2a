package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's overlay (not the vendor SDK): one thing drawn on the map, shown as
 * a plain view placed at its point by the map stand-in.
 */
public class Overlay {
	final LatLng  position;
	final View    view;
	final boolean anchorBottom;

	Overlay(LatLng position, View view, boolean anchorBottom) {
		this.position = position;
		this.view = view;
		this.anchorBottom = anchorBottom;
	}
}
