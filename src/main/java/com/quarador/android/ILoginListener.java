/*
 * Reports the end of a login with an int notify code and a message.
 */
package com.quarador.android;

public interface ILoginListener
{
	void onLoginFinish(int notify,String message);
}
