package com.baidu.mapapi.map;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller (not the vendor SDK). There are no tiles: the map is
 * a plain background (light for the normal type, dark green for satellite) on which markers and labels
 * are plain views, placed by an equirectangular projection around the status centre (zoom as in web
 * maps, 256 px per 360 degrees at zoom 0; a 3D overlook shortens north-south distances). A tap on a
 * marker goes to the OnMarkerClickListener, a tap elsewhere to the OnMapClickListener.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL    = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final MapView         mapView;
	private final List<Overlay>   overlays = new ArrayList<Overlay>();
	private MapStatus             status   = new MapStatus.Builder().build();
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener    mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		setMapType(MAP_TYPE_NORMAL);
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			mapView.layer.removeView(overlay.view);
		}
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay;
		if (options instanceof MarkerOptions) {
			ImageView image = new ImageView(mapView.getContext());
			BitmapDescriptor icon = ((MarkerOptions) options).icon;
			if (icon != null && icon.resId != 0) {
				image.setImageResource(icon.resId);
			}
			final Marker marker = new Marker(options.position, image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(marker);
					}
				}
			});
			overlay = marker;
		} else {
			TextOptions textOptions = (TextOptions) options;
			TextView label = new TextView(mapView.getContext());
			label.setText(textOptions.text);
			label.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textOptions.fontSize);
			label.setTextColor(Color.BLACK);
			label.setBackgroundColor(0xCCFFFFFF);
			overlay = new Overlay(options.position, label, false);
		}
		overlay.view.setTag(overlay);
		overlay.view.setZ(options.zIndex);
		overlays.add(overlay);
		mapView.layer.addView(overlay.view);
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		mapView.layer.requestLayout();
	}

	/** No animation in the stand-in: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMapType(int type) {
		mapView.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(0x2E, 0x4A, 0x2E) : Color.rgb(0xEE, 0xEA, 0xE0));
	}

	/** Pixels per degree of longitude at the current zoom. */
	private double scale() {
		return 256 * Math.pow(2, status.zoom) / 360 * mapView.getResources().getDisplayMetrics().density;
	}

	/** North-south factor: degrees of latitude are longer than those of longitude away from the equator; a tilt shortens them. */
	private double yFactor() {
		return Math.cos(Math.toRadians(status.overlook)) / Math.cos(Math.toRadians(status.target.latitude));
	}

	float[] toScreen(LatLng point, int width, int height) {
		double k = scale();
		return new float[]{(float) (width / 2.0 + (point.longitude - status.target.longitude) * k),
				(float) (height / 2.0 - (point.latitude - status.target.latitude) * k * yFactor())};
	}

	void onTap(float x, float y, int width, int height) {
		if (mapClickListener != null) {
			double k = scale();
			mapClickListener.onMapClick(new LatLng(status.target.latitude - (y - height / 2.0) / (k * yFactor()),
					status.target.longitude + (x - width / 2.0) / k));
		}
	}
}
