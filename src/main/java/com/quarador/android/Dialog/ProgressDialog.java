package com.quarador.android.Dialog;

import android.content.Context;

/**
 * The platform progress dialog with onDestroy, which dismisses it when its owner is torn down.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public void onDestroy() {
		if (isShowing()) {
			dismiss();
		}
	}
}
