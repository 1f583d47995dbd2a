package com.quarador.android.jackson;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.LogHelper;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

public class DeserializeEntityBean extends JsonDeserializer<EntityBean>
{
	private JsonDeserializer<Object> valueDeserializer = null;
	
	public DeserializeEntityBean(Class<?> targetClass)
	{

	}


	@Override
	public EntityBean deserialize(JsonParser currP, DeserializationContext currC)
	{
		if(currP != null && currC != null)
		{
			try
			{
				if(valueDeserializer == null)
				{
					valueDeserializer = currC.findContextualValueDeserializer(currC.getTypeFactory().constructType(Object.class), null);
				}
				EntityBean bean = new EntityBean();

	            String currFieldName = null;
				if (currP.isExpectedStartObjectToken()) {
		            currFieldName = currP.nextFieldName();//下一个节点名称
		        } else {
		            JsonToken t = currP.getCurrentToken();
		            if (t == JsonToken.END_OBJECT) {
		                return null;
		            }
		            if (t != JsonToken.FIELD_NAME) {
		            	currC.reportWrongTokenException(this, JsonToken.FIELD_NAME,  null);
		            }
		            currFieldName = currP.getCurrentName();
		        }
				
		        while (currFieldName != null) {
		        	currP.nextToken();
		        	if(!"javaClass".equals(currFieldName))
		        	{
		        		if("beanname".equals(currFieldName))
		        		{
		            		bean.setbeanname(currP.getText());
		            	}else{
		            		Object ValueRet = valueDeserializer.deserialize(currP, currC);
		        			bean.put(currFieldName, ValueRet);
		            	}
		        	}
		        	currFieldName = currP.nextFieldName();//下一个节点名称
		        }
				
				return bean;
			}catch(Exception e){
				LogHelper.getInstance().e(getClass(), e.getMessage());
			}finally{
				currP = null;
				currC = null;
			}
		}
		return null;
	}
}
