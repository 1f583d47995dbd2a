/*
 * Receives the raw touch MotionEvent while a form is moved.
 */
package com.quarador.android;

import android.view.MotionEvent;

public interface IFormMoveListener
{
	void onMove(MotionEvent event);
}
