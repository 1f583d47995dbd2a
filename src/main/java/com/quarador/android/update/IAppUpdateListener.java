package com.quarador.android.update;

/**
 * Result of LAppUpdate.check: status 0 the app is up to date, 1 a newer version could not be
 * fetched, -1 a newer version is being installed (the caller must not go on). content is the
 * update's remarks or the error text.
 */
public interface IAppUpdateListener
{
	void onAppUpdateFinish(int status, String content);
}
