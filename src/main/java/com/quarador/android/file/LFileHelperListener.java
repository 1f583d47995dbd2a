package com.quarador.android.file;

/**
 * Receives the local path of a fetched file (null when the download failed).
 */
public interface LFileHelperListener {
	void onLFile(String filePath);
}
