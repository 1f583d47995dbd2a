/*
 * Shares one location service among many listeners through an eagerly created singleton. init runs
 * once, takes or creates the service, registers mListener and sets its options. start and stop
 * then control updates, and mListener passes each fix on to every registered
 * LOnReceiveLocationListener. onDestroy stops and drops the service only when no listeners remain,
 * and clearing _context lets init run again.
 */
package com.quarador.android.bafc;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import java.util.HashSet;
import java.util.Iterator;

public class LGpsHelper {
	private Context _context      = null;
	private static LGpsHelper instance = new LGpsHelper();
	private LocationService   locationService;
	private HashSet           listeners;

	private LGpsHelper() {
		listeners = new HashSet();
	}

	public static LGpsHelper getInstance() {
		return instance;
	}

	public void onDestroy() {
		if (listeners == null || listeners.size() > 0) {
			return;
		}
		if (locationService != null) {
			locationService.stop();
			locationService = null;
		}
		_context = null;
	}

	public void init(Context context, int enableMode, LocationClientOption mOption) {
		// A non-null _context marks the helper as initialised, so later calls do nothing, even
		// with a different mode or option.
		if (_context != null) {
			return;
		}
		_context = context.getApplicationContext();
		// An Activity or Service context takes the LocationApplication's locationService. When
		// there is none (consent was given after the application started), one is created here.
		if (context instanceof Activity) {
			locationService = ((LocationApplication) (((Activity) context).getApplication())).locationService;
		} else if (context instanceof Service) {
			locationService = ((LocationApplication) (((Service) context).getApplication())).locationService;
		}
		if (locationService == null) {
			locationService = new LocationService(_context.getApplicationContext());
		}
		locationService.registerListener(mListener);
		// Mode 0 applies mOption, or the service's default when mOption is null; mode 1 reapplies
		// the service's current option; any other mode leaves the options untouched.
		if (enableMode == 0) {
			// 设置定位参数
			locationService.setLocationOption(mOption == null ? locationService.getDefaultLocationClientOption() : mOption);
		} else if (enableMode == 1) {
			// 设置定位参数
			locationService.setLocationOption(locationService.getOption());
		}
	}

	public void start() {
		try {
			if (locationService != null) {
				locationService.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (locationService != null) {
				locationService.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** ****实现定位回调监听*********/
	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (listeners != null) {
				// Iterating over a copy lets a listener add or remove listeners from inside its
				// callback without disturbing the loop.
				Iterator iter = new HashSet(listeners).iterator();
				while (iter.hasNext()) {
					LOnReceiveLocationListener listener = (LOnReceiveLocationListener) iter.next();
					if (listener != null) {
						listener.onReceiveLocation(location);
					}
				}
			}
		}
	};

	/**
	 * 实现本类中的一个接口告诉哪个类响应改变事件
	 */
	public interface LOnReceiveLocationListener {
		public void onReceiveLocation(BDLocation location);
	}

	public void addOnReceiveLocationListener(LOnReceiveLocationListener listener) {
		// Backed by a HashSet, so adding the same listener twice keeps one entry; remove returns
		// whether it was present.
		listeners.add(listener);
	}

	public boolean removeOnReceiveLocationListener(LOnReceiveLocationListener listener) {
		return listeners.remove(listener);
	}

}
