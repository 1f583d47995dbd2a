/*
 * Writes an EntityBean as a JSON object. The object opens with a "javaClass" marker naming the
 * EntityBean class, followed by an optional "beanname" and then each map entry.
 * DeserializeUntypedObject looks for that marker when reading. Each non-null value is written by
 * the serializer the provider finds for its runtime class. Null values become explicit JSON nulls.
 */
package com.quarador.android.jackson;

import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.LogHelper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.util.Iterator;
import java.util.Map;

public class SerializeEntityBean extends JsonSerializer<EntityBean>
{
	public SerializeEntityBean(Class<?> targetClass)
	{

	}

	@Override
	public void serialize(EntityBean entity, JsonGenerator jsonGen, SerializerProvider provider)
	{
		// A null bean or generator writes nothing at all, not even a JSON null.
		if(entity != null && jsonGen != null)
		{
			try
			{
				jsonGen.writeStartObject();
				jsonGen.writeFieldName("javaClass");
				jsonGen.writeString("com.quarador.LEAP.Base.Objects.EntityBean");
				// An empty bean yields only the javaClass marker.
				if(!entity.isEmpty())
				{
 					// beanname is written only when output is enabled and the name is non-empty,
 					// and it always precedes the entries.
 					if(entity.isOutputBeanName() && !TextUtils.isEmpty(entity.getbeanname()))
 					{
						jsonGen.writeFieldName("beanname");
						jsonGen.writeString(entity.getbeanname());
 					}
 					
 					Iterator<Map.Entry<String, Object>> itCol = entity.entrySet().iterator();
					JsonSerializer<Object> valueSerializer = null;
		            while (itCol.hasNext())
		            {
		                Map.Entry<String, Object> curMap = itCol.next();
		                if (curMap != null)
		                {
		                	if(curMap.getValue() != null)
	        				{
		                		// The key is written only after a serializer is found, so a value
		                		// without one is dropped entirely rather than leaving a dangling
		                		// field name.
		                		valueSerializer = provider.findTypedValueSerializer(curMap.getValue().getClass(), true, null);
	        					if(valueSerializer != null)
	        					{
        							jsonGen.writeFieldName(curMap.getKey());
        							valueSerializer.serialize(curMap.getValue(), jsonGen, provider);
	        					}
	        				}else{
	        					jsonGen.writeFieldName(curMap.getKey());
	        					jsonGen.writeNull();
	        				}
		                }
		            }
				}
				jsonGen.writeEndObject();
			}catch(Exception e){
				LogHelper.getInstance().e(getClass(), e.getMessage());
				// Rethrown unchecked because this serialize signature declares no checked
				// exceptions.
				throw new RuntimeException(e);
			}finally{
				jsonGen = null;
				provider = null;
				entity = null;
			}
		}
	}
}
