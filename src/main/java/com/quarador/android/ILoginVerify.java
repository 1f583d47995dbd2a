/*
 * Declares a login check that takes credentials and two flags, shows itself inside a given
 * LinearLayout, reports to a listener and can be stopped.
 */
package com.quarador.android;

import android.widget.LinearLayout;

public interface ILoginVerify
{
	abstract void setUserInfo(String userName, String pwd, boolean rememberPwd, boolean autoLogin);
	abstract void setListener(ILoginVerifyListener listener);
	abstract void showVerify();
	abstract void setBodyView(LinearLayout bodyView);
	abstract long getWaitTime();
	abstract boolean getEnable();
	abstract void stop();
	abstract String getName();
}
