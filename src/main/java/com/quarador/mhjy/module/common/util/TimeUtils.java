package com.quarador.mhjy.module.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss". Text after the seconds, such as a ".0" fraction, is ignored.
	 * Returns null for null or unparsable text.
	 */
	public static Date string2Date(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
