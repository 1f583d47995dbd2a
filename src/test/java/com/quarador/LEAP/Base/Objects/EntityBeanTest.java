package com.quarador.LEAP.Base.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The getters turn the loose values of a Jackson 1 read (and those the app stores itself) into the
 * types the callers ask for.
 */
public class EntityBeanTest
{
	private static EntityBean bean(Object... pairs)
	{
		EntityBean bean = new EntityBean();
		for (int i = 0; i < pairs.length; i += 2)
			bean.put((String) pairs[i], pairs[i + 1]);
		return bean;
	}

	@Test
	public void numbersAcceptNumbersAndNumericTextElseDefault()
	{
		EntityBean b = bean("i", 7, "l", 5000000000L, "d", 2.75, "s", " 12 ", "sd", "3.5", "x", "abc", "n", null, "t", true);
		assertEquals(7, b.getInt("i"));
		assertEquals(2, b.getInt("d"));
		assertEquals(12, b.getInteger("s", -1));
		assertEquals(3.5, b.getDouble("sd"), 0);
		assertEquals(-1, b.getInt("x", -1));
		assertEquals(-1, b.getInt("n", -1));
		assertEquals(-1, b.getInt("missing", -1));
		assertEquals(-1, b.getInt("t", -1));
		assertEquals(0, b.getInt("missing"));
		assertEquals(1.5, b.getDouble("missing", 1.5), 0);
		assertEquals(5.0E9, b.getDouble("l"), 0);
	}

	@Test
	public void stringsAndBooleans()
	{
		EntityBean b = bean("i", 5, "d", 1.0, "n", null, "bt", Boolean.TRUE, "st", "TRUE", "s1", "1", "s0", "0", "z", 0, "nz", 2, "x", "yes");
		assertEquals("5", b.getString("i"));
		assertEquals("1.0", b.getString("d"));
		assertEquals("def", b.getString("n", "def"));
		assertEquals("def", b.getString("missing", "def"));
		assertNull(b.getString("missing"));
		assertTrue(b.getBoolean("bt"));
		assertTrue(b.getBoolean("st"));
		assertTrue(b.getBoolean("s1"));
		assertFalse(b.getBoolean("s0", true));
		assertFalse(b.getBoolean("z", true));
		assertTrue(b.getBoolean("nz"));
		assertTrue(b.getBoolean("x", true));
		assertFalse(b.getBoolean("x"));
		assertTrue(b.getBoolean("missing", true));
	}

	@Test
	public void timeFromDateEpochTextAndDateMap() throws Exception
	{
		Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2023-05-06 07:08:09.123");
		Map<String, Object> hinted = new LinkedHashMap<String, Object>();
		hinted.put("javaClass", "java.util.Date");
		hinted.put("time", when.getTime());
		EntityBean b = bean("date", when, "ms", when.getTime(), "msText", String.valueOf(when.getTime()),
				"full", "2023-05-06 07:08:09.123", "secs", "2023-05-06 07:08:09", "day", "2023-05-06", "map", hinted, "bad", "soon");
		assertEquals(when, b.getTime("date"));
		assertEquals(when, b.getTime("ms"));
		assertEquals(when, b.getTime("msText"));
		assertEquals(when, b.getTime("full"));
		assertEquals(when, b.getTime("map"));
		assertEquals(when.getTime() - 123, b.getTime("secs").getTime());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2023-05-06"), b.getTime("day"));
		assertNull(b.getTime("bad"));
		assertNull(b.getTime("missing"));
	}

	@Test
	public void beanFromBeanMapOrJsonText()
	{
		EntityBean nested = new EntityBean("inner");
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("javaClass", EntityBean.class.getName());
		map.put("beanname", "bafc_mhfk");
		map.put("jid", "j1");
		EntityBean b = bean("bean", nested, "map", map, "json", "{\"beanname\":\"bafc_mhgisp\",\"x\":1}", "other", 3);
		assertSame(nested, b.getBean("bean"));
		EntityBean fromMap = b.getBean("map");
		assertEquals("bafc_mhfk", fromMap.getbeanname());
		assertEquals("j1", fromMap.getString("jid"));
		assertEquals(1, fromMap.size());
		EntityBean fromJson = b.getBean("json");
		assertEquals("bafc_mhgisp", fromJson.getbeanname());
		assertEquals(1, fromJson.getInt("x"));
		assertNull(b.getBean("other"));
		assertNull(b.getBean("missing"));
	}
}
