package com.quarador.mhjy.module.jqxx.datepicker;

import android.content.Context;

public class ConvertUtils {

	/**
	 * dp to pixels, rounded: 15dp gives 30 px at density 2.0.
	 */
	public static int toPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
