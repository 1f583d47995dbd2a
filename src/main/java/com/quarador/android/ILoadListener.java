/*
 * Load callbacks for start, task and step text, init result, long percent, current and total
 * counts, error text and finish.
 */
package com.quarador.android;

public interface ILoadListener
{
	void onLoadStart();
	void onLoadTask(String taskInfo);
	void onLoadInitFinish(boolean result);
	void onLoadStep(String step);
	void onLoadProcess(long percent);
	void onLoadFinish();
	void onLoadError(String error);
	void onLoadCurrent(long current);
	void onLoadTotal(long total);
}
