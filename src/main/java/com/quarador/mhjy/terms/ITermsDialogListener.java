package com.quarador.mhjy.terms;

/**
 * @功 能：自定义条款dialog监听器
 */
public interface ITermsDialogListener {

	//同意条款
	void onTermsPass();
	//不同意条款
	void onTermsNotPass();
}
