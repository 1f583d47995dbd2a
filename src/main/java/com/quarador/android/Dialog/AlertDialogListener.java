package com.quarador.android.Dialog;

import android.view.View;

/**
 * Click handler of an AlertDialog button or check box. The dialog sets _callback when the
 * listener is added, so onClick can close the dialog through _callback.onCancel().
 */
public abstract class AlertDialogListener {

	public IAlertCallBack _callback = null;

	public abstract void onClick(View v);
}
