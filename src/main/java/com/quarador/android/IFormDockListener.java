package com.quarador.android;

public interface IFormDockListener 
{
	/**
	 * Receives the form's dock flags and its left, top, right and bottom bounds as floats.
	 */
	void onFormDocked(Form form, boolean bDocked, boolean bDockRight, boolean bDockBottom, boolean bNormal, float left, float top, float right, float bottom);
}
