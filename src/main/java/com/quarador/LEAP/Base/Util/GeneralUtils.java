package com.quarador.LEAP.Base.Util;

public class GeneralUtils
{
	/**
	 * The first len bytes (at most the array's length) read as a big-endian int.
	 */
	public static int byteToInt2(byte[] data, int len)
	{
		int value = 0;
		for (int i = 0; i < len && i < data.length; i++)
			value = (value << 8) | (data[i] & 0xff);
		return value;
	}

	/**
	 * The first 8 bytes (at most the array's length) read as a big-endian long.
	 */
	public static long byteToLong(byte[] data)
	{
		long value = 0;
		for (int i = 0; i < 8 && i < data.length; i++)
			value = (value << 8) | (data[i] & 0xff);
		return value;
	}
}
