package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker (not the vendor SDK): an image overlay with a title; a tap on
 * it goes to the map's OnMarkerClickListener.
 */
public class Marker extends Overlay {
	private String title;

	Marker(LatLng position, View view) {
		super(position, view, true);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
