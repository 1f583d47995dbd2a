package com.quarador.mhjy.login;

/**
 * Gets the user name picked in LoginUserDialog.
 */
public interface ILoginUserDialogListener
{
	public void onLoginUserDialogFinish(String name);
}
