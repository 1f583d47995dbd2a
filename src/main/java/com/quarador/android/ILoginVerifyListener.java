package com.quarador.android;

/**
 * Result of an ILoginVerify step. type: 0 failed (password UI), 1 verified, 2 password UI,
 * 3 fingerprint, 4 face.
 */
public interface ILoginVerifyListener
{
	void onLoginVerifyShowTips(String tips);
	void onLoginVerifyFinish(boolean isAuth, int type, String msg);
}
