package com.quarador.android;

public interface IFormDockListener 
{
	/**
	 * Receives whether the form is docked at its left, top, right and bottom edges, and its left,
	 * top, right and bottom bounds as floats.
	 */
	void onFormDocked(Form form, boolean dockLeft, boolean dockTop, boolean dockRight, boolean dockBottom, float left, float top, float right, float bottom);
}
