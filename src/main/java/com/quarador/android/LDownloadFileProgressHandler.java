package com.quarador.android;

/**
 * Lets a download view rework each block of a file as it arrives.
 */
public interface LDownloadFileProgressHandler
{
	/**
	 * Returns the buffer to write in place of buf; its first len bytes are written.
	 */
	byte[] preprocess(byte[] buf, int len, String fileName);
}
