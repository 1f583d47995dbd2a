package com.quarador.LEAP.Base.Net;

/**
 * JavaScript escape(): letters, digits and @*_+-./ stay; other UTF-16 units below 256
 * become %XX, the rest %uXXXX.
 */
public class Escape
{
	private static final String HEX = "0123456789ABCDEF";
	private static final String PLAIN = "@*_+-./";

	public static String escape(String src)
	{
		if (src == null)
			return null;
		StringBuilder sb = new StringBuilder(src.length() * 2);
		for (int i = 0; i < src.length(); i++)
		{
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || PLAIN.indexOf(c) >= 0)
			{
				sb.append(c);
			}
			else if (c < 256)
			{
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
			}
			else
			{
				sb.append("%u").append(HEX.charAt(c >> 12)).append(HEX.charAt((c >> 8) & 0xf))
						.append(HEX.charAt((c >> 4) & 0xf)).append(HEX.charAt(c & 0xf));
			}
		}
		return sb.toString();
	}
}
