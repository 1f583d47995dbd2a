/*
 * Single callback run when the terms step finishes.
 */
package com.quarador.android;

public interface ITermsListener
{
	void onTermsFinish();
}
