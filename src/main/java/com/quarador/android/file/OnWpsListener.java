package com.quarador.android.file;

/**
 * Listener kept by LFileHelper for a file opened in WPS.
 */
public interface OnWpsListener {
}
