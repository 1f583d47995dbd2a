/*
 * Takes an EntityBean parameter, a resource name and a form level, then is displayed through
 * show().
 */
package com.quarador.android;

import com.quarador.LEAP.Base.Objects.EntityBean;

public interface IPushReceiver
{
	void setParameter(EntityBean parameter);
	void setResName(String resName);
	void setFormLevel(int level);
	
	void show();
}
