package com.quarador.LEAP.Base.IO.Beans;

import java.lang.reflect.Method;

public class Introspector
{
	/**
	 * The first public method of cls (inherited ones included) with this name and number of
	 * parameters, or null.
	 */
	public static Method findMethod(Class<?> cls, String name, int paramCount)
	{
		if (cls == null || name == null)
			return null;
		for (Method m : cls.getMethods())
		{
			if (m.getName().equals(name) && m.getParameterTypes().length == paramCount)
				return m;
		}
		return null;
	}
}
