package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (not the vendor SDK). There is no positioning here:
 * the fix is read from the system property "bafc.location" = "lat,lng[,address]" (degrees, bd09ll)
 * each time one is due. While started, a fix goes to every registered listener on the main thread
 * at once and then every scan span ms (one fix per start when the span is below 1000). Without the
 * property, or with an unreadable one, nothing is delivered.
 */
public class LocationClient {
	public static final String PROPERTY = "bafc.location";

	private final Handler                          handler   = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption                   option    = new LocationClientOption();
	private boolean                                started   = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			if (location != null) {
				for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			} else {
				started = false;
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		String value = System.getProperty(PROPERTY);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", 3);
		try {
			BDLocation location = new BDLocation();
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.setLocType(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
			if (option.isNeedAddress() && parts.length > 2) {
				location.setAddrStr(parts[2].trim());
			}
			return location;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
