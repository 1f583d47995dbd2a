package com.vivo.push;

/**
 * Stand-in for the vivo push SDK's action listener (not the vendor SDK): state 0 is success.
 */
public interface IPushActionListener {
	void onStateChanged(int state);
}
