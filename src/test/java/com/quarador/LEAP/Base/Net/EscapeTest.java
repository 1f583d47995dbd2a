package com.quarador.LEAP.Base.Net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

/**
 * The requestData chain of an RPC call: argument slots as JSON, then Escape.escape, URLEncoder and
 * the form encoding; the server undoes them in the reverse order.
 */
public class EscapeTest
{
	@Test
	public void requestDataDecodesBackToTheArgumentSlots() throws Exception
	{
		EntityBean bean = new EntityBean("bafc_zbwzbf");
		bean.set("zbmc", "水带 A&b=c%+");
		String[] slots = { JSONSerializer.getInstance().Serialize(bean), String.valueOf(113.95), null };

		String json = JSONSerializer.getInstance().Serialize(slots);
		String requestData = URLEncoder.encode(Escape.escape(json), "UTF-8");
		String formValue = URLEncoder.encode(requestData, "UTF-8");

		String decoded = Escape.unescape(URLDecoder.decode(URLDecoder.decode(formValue, "UTF-8"), "UTF-8"));
		String[] args = new ObjectMapper().readValue(decoded, String[].class);
		assertArrayEquals(slots, args);
		EntityBean received = (EntityBean) JSONSerializer.getInstance().DeSerialize(args[0], EntityBean.class);
		assertEquals("bafc_zbwzbf", received.getbeanname());
		assertEquals("水带 A&b=c%+", received.getString("zbmc"));
	}

	@Test
	public void escapeFollowsJavaScript()
	{
		assertEquals("aZ9@*_+-./%20%22%25%E9%u6C34%uD83D%uDE00", Escape.escape("aZ9@*_+-./ \"%\u00e9水\uD83D\uDE00"));
		assertEquals("a b\u00e9水", Escape.unescape("a%20b%e9%u6c34"));
		assertEquals("%zz%u12x%", Escape.unescape("%zz%u12x%"));
	}
}
