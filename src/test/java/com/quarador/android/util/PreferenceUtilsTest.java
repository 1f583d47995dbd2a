package com.quarador.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The agreement flag "YHXE" is written as an int by the login screen and read both as an int
 * (location start-up, push receivers) and as a boolean (MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {
	private static final String APP = "BAOA";

	@Test
	public void yhxeReadsAsIntAndAsBooleanWhateverTypeWroteIt() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(0, PreferenceUtils.getPrefInt(APP, Context.MODE_PRIVATE, c, "YHXE", 0));
		assertFalse(PreferenceUtils.getPrefBoolean(APP, Context.MODE_PRIVATE, c, "YHXE", false));

		PreferenceUtils.setPrefInt(APP, Context.MODE_PRIVATE, c, "YHXE", 1);
		assertEquals(1, PreferenceUtils.getPrefInt(APP, Context.MODE_PRIVATE, c, "YHXE", 0));
		assertTrue(PreferenceUtils.getPrefBoolean(APP, Context.MODE_PRIVATE, c, "YHXE", false));

		PreferenceUtils.setPrefBoolean(APP, Context.MODE_PRIVATE, c, "YHXE", true);
		assertEquals(1, PreferenceUtils.getPrefInt(APP, Context.MODE_PRIVATE, c, "YHXE", 0));
		PreferenceUtils.setPrefBoolean(APP, Context.MODE_PRIVATE, c, "YHXE", false);
		assertEquals(0, PreferenceUtils.getPrefInt(APP, Context.MODE_PRIVATE, c, "YHXE", 1));
	}
}
