package com.quarador.mhjy.login;

/**
 * Told by LoginSettingView when the user is done with the settings page.
 */
public interface ILoginSettingListener
{
	public void onSettingFinish();
}
