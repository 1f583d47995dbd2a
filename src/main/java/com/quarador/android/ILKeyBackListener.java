package com.quarador.android;

import android.view.KeyEvent;

/**
 * Back key hook; true consumes the key.
 */
public interface ILKeyBackListener
{
	boolean onLKeyBack(int keyCode, KeyEvent event);
}
