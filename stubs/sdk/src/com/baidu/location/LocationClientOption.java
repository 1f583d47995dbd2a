package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (not the vendor SDK). The stand-in
 * LocationClient uses the scan span (ms between fixes; below 1000 one fix per start), whether GPS is
 * open (fix type 61, else 161) and whether the address is wanted; the other settings are only kept.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String       coorType     = "bd09ll";
	private int          scanSpan     = 0;
	private boolean      isNeedAddress;
	private boolean      isNeedLocationDescribe;
	private boolean      needDeviceDirect;
	private boolean      locationNotify;
	private boolean      ignoreKillProcess = true;
	private boolean      isNeedLocationPoiList;
	private boolean      ignoreCacheException = true;
	private boolean      openGps;
	private boolean      isNeedAltitude;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}

	public void setLocationNotify(boolean notify) {
		locationNotify = notify;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	public void setIsNeedLocationPoiList(boolean need) {
		isNeedLocationPoiList = need;
	}

	public void SetIgnoreCacheException(boolean ignore) {
		ignoreCacheException = ignore;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setIsNeedAltitude(boolean need) {
		isNeedAltitude = need;
	}
}
