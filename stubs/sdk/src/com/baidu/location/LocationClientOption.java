package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (not the vendor SDK). The stand-in
 * LocationClient uses the scan span (ms between fixes; below 1000 one fix per start), whether GPS is
 * open (fix type 61, else 161) and whether the address is wanted; the other settings have no effect here.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private int          scanSpan     = 0;
	private boolean      isNeedAddress;
	private boolean      openGps;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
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
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setIsNeedAltitude(boolean need) {
	}
}
