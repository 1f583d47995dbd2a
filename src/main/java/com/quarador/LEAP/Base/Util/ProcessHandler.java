package com.quarador.LEAP.Base.Util;

/**
 * Progress of an upload or download.
 */
public interface ProcessHandler
{
	void onStart(long totalBytes);

	void onProcess(long percent, long bytesDone);

	void onError(String msg, Exception e);

	boolean getCancle();

	void onComplete();
}
