package com.quarador.mhjy.login;

/**
 * Hands the login form's input to whoever performs the login (LoginActivity).
 */
public interface ILoginListener
{
	public void onLogin(String username, String password, boolean lockpwd, boolean autologin);
}
