package com.quarador.android.bafc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.quarador.android.Global;
import com.quarador.android.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A fix from the location stand-in (system property "bafc.location") reaches the listeners of
 * LGpsHelper, whether the user's consent came before the application started (its LocationService
 * is used) or after (LGpsHelper makes its own).
 */
@RunWith(RobolectricTestRunner.class)
public class LGpsHelperTest
{
	private final List<BDLocation> fixes = new ArrayList<BDLocation>();
	private final LGpsHelper.LOnReceiveLocationListener listener = fixes::add;

	@After
	public void release()
	{
		System.clearProperty("bafc.location");
		LGpsHelper.getInstance().removeOnReceiveLocationListener(listener);
		LGpsHelper.getInstance().onDestroy();
	}

	private static Activity activity()
	{
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void fix(String value)
	{
		System.setProperty("bafc.location", value);
		LGpsHelper.getInstance().start();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFixReachesTheListenersWhenConsentCameAfterStart()
	{
		LocationApplication app = (LocationApplication) RuntimeEnvironment.getApplication();
		assertNull(app.locationService);
		LGpsHelper.getInstance().addOnReceiveLocationListener(listener);
		LGpsHelper.getInstance().init(activity(), 0, null);

		fix("22.5553,113.8832,宝安区新安街道梅林路18号");
		assertEquals(1, fixes.size());
		assertEquals(22.5553, fixes.get(0).getLatitude(), 1e-9);
		assertEquals(113.8832, fixes.get(0).getLongitude(), 1e-9);
		assertEquals(BDLocation.TypeGpsLocation, fixes.get(0).getLocType());
		assertEquals("宝安区新安街道梅林路18号", fixes.get(0).getAddrStr());

		// teardown waits for the last listener; then a later init takes effect again
		LGpsHelper.getInstance().onDestroy();
		fix("22.56,113.89");
		assertEquals(2, fixes.size());
		LGpsHelper.getInstance().removeOnReceiveLocationListener(listener);
		LGpsHelper.getInstance().onDestroy();
		LGpsHelper.getInstance().addOnReceiveLocationListener(listener);
		LGpsHelper.getInstance().init(activity(), 0, null);
		fix("22.57,113.9");
		assertEquals(3, fixes.size());
		assertEquals(22.57, fixes.get(2).getLatitude(), 1e-9);
	}

	@Test
	public void consentAtStartGivesTheApplicationsLocationService()
	{
		LocationApplication app = (LocationApplication) RuntimeEnvironment.getApplication();
		PreferenceUtils.setPrefInt(Global.getInstance().getLeapAppName(), 0, app, "YHXE", 1);
		app.onCreate();
		assertTrue(app.locationService != null);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		LGpsHelper.getInstance().addOnReceiveLocationListener(listener);
		LGpsHelper.getInstance().init(activity(), 0, option);
		assertSame(option, app.locationService.getOption());

		fix("22.5553,113.8832");
		assertEquals(1, fixes.size());
		assertEquals(BDLocation.TypeNetWorkLocation, fixes.get(0).getLocType());
	}
}
