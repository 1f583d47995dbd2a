package com.quarador.android.bafc;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;
import com.quarador.android.Global;
import com.quarador.android.LApplication;
import com.quarador.android.util.PreferenceUtils;

public class LocationApplication extends LApplication {
	public LocationService locationService;
	public Vibrator        mVibrator;
	private String yhxyDefault = "YHXE";
	@Override
	public void onCreate() {
		super.onCreate();
		// The location service, vibrator and map SDK are set up only when the stored preference
		// equals 1. Otherwise locationService stays null, and LGpsHelper.init creates its own.
		if (1 == PreferenceUtils.getPrefInt( Global.getInstance().getLeapAppName(), 0, getApplicationContext(), yhxyDefault , 0)) {
			// 初始化定位sdk
			locationService = new LocationService(getApplicationContext());
			mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			SDKInitializer.initialize(getApplicationContext());
		}
	}
}
