package com.quarador.android.bafc;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the process, held by LocationApplication and shared through LGpsHelper.
 */
public class LocationService {
	private LocationClient       client  = null;
	private LocationClientOption mOption = null;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	public boolean registerListener(BDAbstractLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		client.setLocOption(option);
		return true;
	}

	public LocationClientOption getOption() {
		return client.getLocOption();
	}

	/**
	 * High accuracy with GPS, bd09ll coordinates and the address, one fix per start.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mOption.setCoorType(Utils.CoorType_BD09LL);
			mOption.setScanSpan(0);
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
		}
		return mOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
