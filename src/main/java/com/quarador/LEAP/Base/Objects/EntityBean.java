package com.quarador.LEAP.Base.Objects;

import com.quarador.LEAP.Base.IO.JSONSerializer;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A row or record: column name to value, plus the bean (table) name. On the wire (Jackson 1) it is
 * written as {"javaClass":"...EntityBean","beanname":"x",...entries}, the same shape as the
 * Jackson 2 form of android.jackson.SerializeEntityBean; "beanname" is read back into the bean
 * name and "javaClass" is dropped.
 */
@JsonSerialize(using = EntityBean.WireSerializer.class)
@JsonDeserialize(using = EntityBean.WireDeserializer.class)
public class EntityBean extends HashMap<String, Object>
{
	private static final long serialVersionUID = 1L;

	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private String beanname = null;

	public EntityBean()
	{
	}

	public EntityBean(String beanname)
	{
		this.beanname = beanname;
	}

	public String getbeanname()
	{
		return beanname;
	}

	public void setbeanname(String beanname)
	{
		this.beanname = beanname;
	}

	/** Asked by android.jackson.SerializeEntityBean: the bean name is always written. */
	public boolean isOutputBeanName()
	{
		return true;
	}

	public void set(String name, Object value)
	{
		put(name, value);
	}

	public boolean hasProperty(String name)
	{
		return containsKey(name);
	}

	public String getString(String name)
	{
		return getString(name, null);
	}

	public String getString(String name, String def)
	{
		Object v = get(name);
		return v == null ? def : v.toString();
	}

	public int getInt(String name)
	{
		return getInt(name, 0);
	}

	public int getInt(String name, int def)
	{
		BigDecimal d = toNumber(get(name));
		return d == null ? def : d.intValue();
	}

	public int getInteger(String name, int def)
	{
		return getInt(name, def);
	}

	public double getDouble(String name)
	{
		return getDouble(name, 0);
	}

	public double getDouble(String name, double def)
	{
		BigDecimal d = toNumber(get(name));
		return d == null ? def : d.doubleValue();
	}

	public boolean getBoolean(String name)
	{
		return getBoolean(name, false);
	}

	public boolean getBoolean(String name, boolean def)
	{
		Object v = get(name);
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		if (v instanceof String)
		{
			String s = ((String) v).trim();
			if ("true".equalsIgnoreCase(s) || "1".equals(s))
				return true;
			if ("false".equalsIgnoreCase(s) || "0".equals(s))
				return false;
		}
		return def;
	}

	/**
	 * A Date as is; a number (or numeric text) as epoch milliseconds; text as
	 * yyyy-MM-dd[ HH:mm[:ss[.SSS]]]; a map holding "time" (the {"javaClass":"java.util.Date","time":ms}
	 * form). Anything else gives null.
	 */
	public Date getTime(String name)
	{
		Object v = get(name);
		if (v instanceof Map)
			v = ((Map<?, ?>) v).get("time");
		if (v instanceof Date)
			return (Date) v;
		if (v instanceof Number)
			return new Date(((Number) v).longValue());
		if (v instanceof String)
		{
			String s = ((String) v).trim();
			BigDecimal d = toNumber(s);
			if (d != null)
				return new Date(d.longValue());
			for (String f : TIME_FORMATS)
			{
				try
				{
					SimpleDateFormat format = new SimpleDateFormat(f);
					format.setLenient(false);
					return format.parse(s);
				}
				catch (Exception e)
				{
				}
			}
		}
		return null;
	}

	/**
	 * An EntityBean as is; a map (as Jackson 1 reads a nested object) copied into a new bean; JSON
	 * text parsed. Anything else gives null.
	 */
	public EntityBean getBean(String name)
	{
		Object v = get(name);
		if (v instanceof EntityBean)
			return (EntityBean) v;
		if (v instanceof Map)
		{
			EntityBean bean = new EntityBean();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
			{
				String key = String.valueOf(e.getKey());
				if ("beanname".equals(key))
					bean.setbeanname(e.getValue() == null ? null : e.getValue().toString());
				else if (!"javaClass".equals(key))
					bean.put(key, e.getValue());
			}
			return bean;
		}
		if (v instanceof String)
			return (EntityBean) JSONSerializer.getInstance().DeSerialize((String) v, EntityBean.class);
		return null;
	}

	private static BigDecimal toNumber(Object v)
	{
		try
		{
			if (v instanceof BigDecimal)
				return (BigDecimal) v;
			if (v instanceof Number)
				return new BigDecimal(v.toString());
			if (v instanceof String)
				return new BigDecimal(((String) v).trim());
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public static class WireSerializer extends JsonSerializer<EntityBean>
	{
		@Override
		public void serialize(EntityBean entity, JsonGenerator jsonGen, SerializerProvider provider) throws IOException
		{
			jsonGen.writeStartObject();
			jsonGen.writeStringField("javaClass", EntityBean.class.getName());
			if (!entity.isEmpty())
			{
				if (entity.getbeanname() != null && entity.getbeanname().length() > 0)
					jsonGen.writeStringField("beanname", entity.getbeanname());
				for (Map.Entry<String, Object> e : entity.entrySet())
					provider.defaultSerializeField(e.getKey(), e.getValue(), jsonGen);
			}
			jsonGen.writeEndObject();
		}
	}

	public static class WireDeserializer extends JsonDeserializer<EntityBean>
	{
		@Override
		public EntityBean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException
		{
			JsonToken t = jp.getCurrentToken();
			if (t == JsonToken.START_OBJECT)
				t = jp.nextToken();
			if (t != JsonToken.FIELD_NAME && t != JsonToken.END_OBJECT)
				throw ctxt.mappingException(EntityBean.class);
			JsonDeserializer<Object> values = ctxt.getDeserializerProvider().findValueDeserializer(ctxt.getConfig(), ctxt.getConfig().constructType(Object.class), null);
			EntityBean bean = new EntityBean();
			for (; t == JsonToken.FIELD_NAME; t = jp.nextToken())
			{
				String name = jp.getCurrentName();
				jp.nextToken();
				if ("beanname".equals(name))
					bean.setbeanname(jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getText());
				else if ("javaClass".equals(name))
					jp.skipChildren();
				else
					bean.put(name, jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : values.deserialize(jp, ctxt));
			}
			return bean;
		}
	}
}
