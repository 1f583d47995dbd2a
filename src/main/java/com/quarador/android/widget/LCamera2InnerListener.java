package com.quarador.android.widget;

/**
 * The camera form behind an LCamera2IMask overlay; the overlay keeps it (setListener).
 */
public interface LCamera2InnerListener
{
}
