package com.quarador.LEAP.Base.Util;

import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * int类型数字前面补上指定的前缀
	 * @param value
	 * @param prefix
	 * @param length
	 * @return
	 */
	public static String fillPrefix(int value, String prefix, int length) {
		return fillPrefix(value + "", prefix, length);
	}

	/**
	 * 指定字符串前面补上指定的前缀
	 * @param str
	 * @param prefix
	 * @param length
	 * @return
	 */
	public static String fillPrefix(String str, String prefix, int length) {
		StringBuffer buffer = new StringBuffer(str);
		while (true) {
			if (buffer.length() < length) {
				buffer.insert(0, prefix);
			} else {
				break;
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 指定字符串后面补上指定的后缀
	 * @param str
	 * @param subfix
	 * @param length
	 * @return
	 */
	public static String fillSubfix(String str, String subfix, int length) {
		StringBuffer buffer = new StringBuffer(str);
		while (true) {
			if (buffer.length() < length) {
				buffer.append(subfix);
			} else {
				break;
			}
		}
		return buffer.toString();
	}
	
	/**
	 * UTF8编码转成Unicode编码
	 * @param str
	 * @return
	 */
	public static String UTF8ToUnicode(String str) {
		if (str == null || (str != null && str.trim().length() == 0)) {
			return str;
		}
		
		String result = null;
		try {
			byte[] d = str.getBytes("ISO-8859-1");
			result = new String(d, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Unicode编码转成UTF-8编码
	 * @param str
	 * @return
	 */
	public static String UnicodeToUTF8(String str) {
		if (str == null || (str != null && str.trim().length() == 0)) {
			return str;
		}

		String result = null;
		try {
			byte[] d = str.getBytes("UTF-8");
			result = new String(d, "ISO-8859-1");
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * GB编码转成Unicode编码
	 * @param str
	 * @return
	 */
	public static String GBToUnicode(String str) {
		if (str == null || (str != null && str.trim().length() == 0)) {
			return str;
		}

		String result = null;
		try {
			byte[] d = str.getBytes("ISO-8859-1");
			result = new String(d, "GB2312");
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Unicode编码转成GB编码
	 * @param str
	 * @return
	 */
	public static String UnicodeToGB(String str) {
		if (str == null || (str != null && str.trim().length() == 0)) {
			return str;
		}

		String result = null;
		try {
			byte[] d = str.getBytes("GB2312");
			result = new String(d, "ISO-8859-1");
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * 数组转换函数，将两个String类型的数组链接在一起成为一个对象
	 * @param p
	 * @param q
	 * @return
	 */
	public static String[] link(String[] p, String[] q) {
		if (p != null && (q == null || q.length == 0)) {
			if (p.length == 0)
				return null;
			else if (p.length > 0) {
				return p;
			}
		}
		if ((p == null || p.length == 0) && q != null) {
			if (q.length == 0)
				return null;
			else if (q.length > 0)
				return q;
		}
		if (p == null && q == null)
			return null;
		
		String[] r = new String[p.length + q.length];
		for (int i = 0; i < p.length; i++) {
			r[i] = p[i];
		}
		for (int i = 0; i < q.length; i++) {
			r[p.length + i] = q[i];
		}
		return r;
	}
	
	/**
	 * 数组转换函数，将一个字符串从数组字符串中移除
	 * 
	 * @param p
	 * @param s
	 * @return
	 */
	public static String[] remove(String[] p, String s) {
		if (s == null || s.length() == 0)
			return null;
		if (p == null || p.length == 0)
			return null;
		p = p.clone();
		
		int len = p.length;
		int i = 0;
		for (i = 0; i < p.length; i++) {
			String temp = p[i];
			if (temp != null && temp.length() > 0 && temp.equals(s)) {
				len--;
				p[i] = null;
			}
		}
		if (len == p.length)
			return p;
		else if (len == 0)
			return null;
		String[] result = new String[len];
		int k = 0;
		for (i = 0; i < p.length; i++) {
			if (p[i] != null) {
				result[k] = p[i];
				k++;
			}
		}
		return result;
	}
	
	/**
	 * 判断数组中是否包含指定的字符串
	 * @param p
	 * @param s
	 * @return
	 */
	public static boolean contains(String[] p, String s) {
		if (s == null || s.length() == 0)
			return false;
		if (p == null || p.length == 0)
			return false;

		for (int  i= 0; i < p.length; i++) {
			String temp = p[i];
			if (temp != null && temp.length() > 0 && temp.equals(s)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 通配符匹配，规则以 '*'为分割符,判断 text 是否符合 pattern 的通配符规则
	 *
	 * @param pattern
	 * @param text
	 * @return
	 */
	public static boolean wildcardMatch(String pattern, String text){
		return wildcardMatch(pattern, text, "*");
	}

	public static boolean isNotEmpty(String str) {
		if (str == null) {
			return false;
		} else {
			return !isEmpty(str);
		}
	}
	
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return str.trim().length() == 0;
	}
	
	/**
	 * 通配符匹算法实现，用户可以变化的分隔符来实现分割
	 *
	 * @param pattern
	 * @param text
	 * @param apartSign
	 * @return
	 */
	public static boolean wildcardMatch(String pattern, String text, String apartSign){
		if (isEmpty(pattern) || isEmpty(text)) return false;
		boolean startMatch = pattern.startsWith(apartSign);
		boolean endMatch = pattern.endsWith(apartSign);
		String[] rules = pattern.split(Pattern.quote(apartSign));

		int index = -1;
		switch (rules.length){
			case 0:{
				return true;
			}
			case 1:{//只有一段规则的情况
				int indexOf = text.indexOf(rules[0]);
				if (startMatch && endMatch){
					return indexOf >= 0;
				} else if (startMatch){
					return (indexOf + rules[0].length()) == text.length();
				} else if (endMatch){
					return indexOf == 0;
				} else {
					return text.equals(pattern);
				}
			}
			default:{
				for (int i = 0; i < rules.length; i++) {
					String rule = rules[i];
					if (i == rules.length - 1 && !endMatch){
						return text.length() - rule.length() >= index && text.endsWith(rule);
					}
					int currIndex = text.indexOf(rule, index);
					if (currIndex < 0 || (i == 0 && !startMatch && currIndex != 0)){
						return false;
					}
					index = currIndex + rule.length();
				}
				return true;
			}
		}
	}
	
	/**
	 * 将String对象中的所有char%常规字符（ASCII值\u0000~255字符）%以外的字符转换成为html unicode字符串
	 *
	 * @param input
	 * @return
	 */
	public static String encode2HtmlUnicode(String input) {
		if (input == null)
			return "";
		StringBuilder result = new StringBuilder(input.length() * 2);
		for (int i = 0; i < input.length(); i++) {
			char currentChar = input.charAt(i);
			String unicode = encode2HtmlUnicode(currentChar);
			result.append(unicode);
		}
		return result.toString();
	}

	/**
	 * 将char%常规字符（ASCII值\u0000~255字符）%以外的字符转换成为html unicode字符串
	 *
	 * @param input
	 * @return
	 */
	public static String encode2HtmlUnicode(char input) {
		if (((int) input) > 255) {
			int c = input & 0x0000FFFF;
			return "&#" + c + ";";
		} else {
			return "" + input;
		}
	}

	/**
	 * 将Character对象中的char%常规字符（ASCII值\u0000~255字符）%以外的字符转换成为html
	 * unicode字符串
	 *
	 * @param input
	 * @return
	 */
	public static String encode2HtmlUnicode(Character input) {
		if (input == null) {
			return null;
		}
		return encode2HtmlUnicode(input.charValue());
	}

	/**
	 * 解析数组中的unicode编码，进行转化
	 *
	 * @param input
	 */
	public static void encode2HtmlUnicode(String[] input) {
		if (input == null || input.length < 1) {
			return;
		}
		for (int i = 0; i < input.length; i++) {
			input[i] = encode2HtmlUnicode(input[i]);
		}
	}
}
