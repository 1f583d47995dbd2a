package com.quarador.mhjy.login;

/**
 * Told by LoginUserView each time the form is locked or unlocked.
 */
public interface ILoginUserListener
{
	public void onLoginUserLock();
}
