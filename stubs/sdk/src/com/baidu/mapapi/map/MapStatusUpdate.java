package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's status change (not the vendor SDK): either a whole new status, or a
 * new centre and zoom that keep the current overlook.
 */
public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng    target;
	private final float     zoom;

	MapStatusUpdate(MapStatus status, LatLng target, float zoom) {
		this.status = status;
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return status != null ? status : new MapStatus(target, zoom, current.overlook);
	}
}
