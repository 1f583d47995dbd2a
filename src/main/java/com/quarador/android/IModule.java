package com.quarador.android;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * A loaded module view (LFView, LWebView): parameters in, events out through an IListener.
 */
public interface IModule
{
	void OnDestroy();
	void setListener(IListener listener);
	void setParameter(EntityBean bean);
	void invokeMethod(String methodName, Object... values);
	void refresh();
}
