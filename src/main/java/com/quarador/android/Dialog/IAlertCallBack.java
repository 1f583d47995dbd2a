package com.quarador.android.Dialog;

/**
 * Lets a button or check box listener close its AlertDialog.
 */
public interface IAlertCallBack {
	void onCancel();
}
