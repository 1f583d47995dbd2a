package com.quarador.LEAP.Base.Util;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayUtil
{
	/**
	 * Turns a list into an array typed by its elements' class when all non-null elements share one
	 * class (so a list of EntityBean gives EntityBean[]); otherwise into Object[].
	 */
	public static Object ListToArray(List<Object> list)
	{
		Class<?> type = null;
		for (Object o : list)
		{
			if (o == null)
				continue;
			if (type == null)
				type = o.getClass();
			else if (type != o.getClass())
				return list.toArray();
		}
		if (type == null)
			return list.toArray();
		Object array = Array.newInstance(type, list.size());
		for (int i = 0; i < list.size(); i++)
			Array.set(array, i, list.get(i));
		return array;
	}
}
