package com.quarador.LEAP.Base.Net;

/**
 * JavaScript escape()/unescape(): letters, digits and @*_+-./ stay; other UTF-16 units below 256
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

	/**
	 * The reverse of escape. A '%' not followed by a valid %XX or %uXXXX form stays as it is.
	 */
	public static String unescape(String src)
	{
		if (src == null)
			return null;
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length())
		{
			char c = src.charAt(i);
			if (c == '%')
			{
				if (i + 6 <= src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4))
				{
					sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				if (i + 3 <= src.length() && isHex(src, i + 1, 2))
				{
					sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start, int count)
	{
		for (int i = start; i < start + count; i++)
		{
			if (Character.digit(s.charAt(i), 16) < 0)
				return false;
		}
		return true;
	}
}
