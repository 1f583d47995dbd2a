package com.quarador.android;

import java.lang.reflect.Method;

/**
 * One JavaScript-callable method of a registered IWebService: service name, method name, the
 * method and the service object.
 */
public class LWebServiceData
{
	private String modulename = null;
	private String name = null;
	private Method method = null;
	private IWebService service = null;

	public String getModulename()
	{
		return modulename;
	}

	public void setModulename(String modulename)
	{
		this.modulename = modulename;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Method getMethod()
	{
		return method;
	}

	public void setMethod(Method method)
	{
		this.method = method;
	}

	public IWebService getService()
	{
		return service;
	}

	public void setService(IWebService service)
	{
		this.service = service;
	}
}
