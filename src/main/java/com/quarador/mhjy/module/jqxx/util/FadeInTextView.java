package com.quarador.mhjy.module.jqxx.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * TextView that types its text out one character at a time.
 */
public class FadeInTextView extends TextView {
	/** Delay between two characters, in milliseconds. */
	private static final long STEP_DELAY = 60;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String textString = "";
	private int shown = 0;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (shown < textString.length()) {
				shown++;
				setText(textString.substring(0, shown));
				handler.postDelayed(this, STEP_DELAY);
			}
		}
	};

	public FadeInTextView(Context context) {
		super(context);
	}

	/**
	 * Stores the full text; startFadeInAnimation shows it.
	 */
	public FadeInTextView setTextString(String text) {
		textString = text != null ? text : "";
		return this;
	}

	/**
	 * Starts again from an empty view and ends with the whole text shown.
	 */
	public FadeInTextView startFadeInAnimation() {
		handler.removeCallbacks(step);
		shown = 0;
		setText("");
		handler.post(step);
		return this;
	}
}
