package com.quarador.LEAP.Base.IO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.RPC.JSONRPCResult;

import java.util.Arrays;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The wire form of the LEAP data layer: what JSONSerializer (Jackson 1) writes for the server and
 * reads back from it.
 */
public class JSONSerializerWireTest
{
	private final JSONSerializer serializer = JSONSerializer.getInstance();

	@Test
	public void entityBeanCarriesItsBeanNameAndValuesBothWays() throws Exception
	{
		EntityBean inner = new EntityBean("bafc_mhry");
		inner.set("name", "李四");
		EntityBean bean = new EntityBean("bafc_zbwzbf");
		bean.set("id", "a1");
		bean.set("zbsl", 3);
		bean.set("price", 113.95);
		bean.set("valid", true);
		bean.put("remarks", null);
		bean.put("people", inner);
		bean.put("tags", Arrays.asList("水带", "A"));

		String json = serializer.Serialize(bean);
		Map<?, ?> wire = new ObjectMapper().readValue(json, Map.class);
		assertEquals(EntityBean.class.getName(), wire.get("javaClass"));
		assertEquals("bafc_zbwzbf", wire.get("beanname"));
		assertEquals(3, wire.get("zbsl"));

		EntityBean back = (EntityBean) serializer.DeSerialize(json, EntityBean.class);
		assertEquals("bafc_zbwzbf", back.getbeanname());
		assertEquals(bean.keySet(), back.keySet());
		assertEquals("a1", back.getString("id"));
		assertEquals(3, back.getInt("zbsl"));
		assertEquals(113.95, back.getDouble("price"), 0);
		assertTrue(back.getBoolean("valid"));
		assertTrue(back.containsKey("remarks"));
		assertNull(back.get("remarks"));
		assertEquals(Arrays.asList("水带", "A"), back.get("tags"));
		EntityBean people = back.getBean("people");
		assertEquals("bafc_mhry", people.getbeanname());
		assertEquals("李四", people.getString("name"));
		assertFalse(people.containsKey("javaClass"));
	}

	@Test
	public void entityBeanSetRoundTripsWithEachBeanName()
	{
		EntityBean first = new EntityBean("bafc_rescueteamlxr");
		first.set("id", "1");
		EntityBean second = new EntityBean("bafc_clqcxx");
		second.set("id", "2");
		EntityBeanSet set = new EntityBeanSet();
		set.setResult(new EntityBean[] { first, second });
		set.setPageCount(4);

		String json = serializer.Serialize(set);
		EntityBeanSet back = (EntityBeanSet) serializer.DeSerialize(json, EntityBeanSet.class);
		assertEquals(2, back.getSize());
		assertEquals(4, back.getPageCount());
		assertEquals("bafc_rescueteamlxr", back.get(0).getbeanname());
		assertEquals("bafc_clqcxx", back.get(1).getbeanname());
		assertEquals("2", back.get(1).getString("id"));
		assertFalse(back.get(0).containsKey("javaClass"));
	}

	@Test
	public void serverRepliesAreReadDespiteFieldsTheClientDoesNotKnow()
	{
		JSONRPCResult rpc = (JSONRPCResult) serializer.DeSerialize(
				"{\"isSuccess\":1,\"result\":\"[{\\\"id\\\":\\\"a\\\"}]\",\"error\":null}", JSONRPCResult.class);
		assertEquals(1, rpc.getIsSuccess());
		EntityBean[] rows = (EntityBean[]) serializer.DeSerialize(rpc.getResult(), EntityBean[].class);
		assertEquals(1, rows.length);
		assertEquals("a", rows[0].getString("id"));
		assertNull(rows[0].getbeanname());

		UserInfo user = (UserInfo) serializer.DeSerialize("{\"userid\":\"u1\",\"fullName\":\"张三\",\"positionCNName\":\"消防中队\","
				+ "\"detail\":{\"cardno\":\"c1\"},\"positions\":[{\"orgsyscode\":\"12001000\",\"orgcnname\":\"一中队\",\"orgid\":7}],"
				+ "\"loginname\":\"zs\"}", UserInfo.class);
		assertEquals("张三", user.getFullName());
		assertEquals("消防中队", user.getPositionCNName());
		assertEquals("c1", user.getDetail().getString("cardno"));
		assertEquals("一中队", user.getPositions()[0].getOrgcnname());
	}
}
