/*
 * Reads any JSON value into plain Java objects. deserialize enters readValue, which dispatches on
 * the current token. readObject and readArray call readValue for each member, so nested structures
 * recurse. Objects become EntityBean maps and arrays become arrays built by ArrayUtil. Scalars
 * become String, Number, Boolean or an embedded object. A "javaClass" field that names an
 * EntityBean or java.util.Date type hands the object to the deserializer the context finds for
 * that type. Errors are logged and give null.
 */
package com.quarador.android.jackson;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Util.ArrayUtil;
import com.quarador.android.LogHelper;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeserializeUntypedObject extends JsonDeserializer<Object>
{
	/**
	 * The argument is not used.
	 */
	public DeserializeUntypedObject(Class<?> targetClass)
	{

	}

	/**
	 * Called only when one of the two integer features is on; when both are on, BigInteger takes
	 * precedence over long.
	 */
	private Object readNumber(JsonParser currP, DeserializationContext currC)
			throws IOException
	{
		int features = currC.getDeserializationFeatures();      
		if (DeserializationFeature.USE_BIG_INTEGER_FOR_INTS.enabledIn(features)) {
			return currP.getBigIntegerValue();            
		}         
		if (DeserializationFeature.USE_LONG_FOR_INTS.enabledIn(features)) {            
			return currP.getLongValue();         
		}
		return currP.getBigIntegerValue(); 
	}
	
	/**
	 * Accepts a parser on START_OBJECT or already on a field name. The object {} returns null, not
	 * an empty bean, because the bean is only created with its first field.
	 */
	private Object readObject(JsonParser currP, DeserializationContext currC)
	{
		if(currP != null && currC != null)
		{
			try{
				JsonToken token = currP.getCurrentToken();
		        if (JsonToken.START_OBJECT == token)   
		        {            
		        	token = currP.nextToken();        
		        }
		        EntityBean retMap = null; 
		        while (token == JsonToken.FIELD_NAME) {            
		            //get field from current token            
		            String fieldName = currP.getText();            
		            // Moves onto the value. readValue leaves the parser on the value's last token,
		            // so the nextToken at the loop's end lands on the next field name or
		            // END_OBJECT.
		            currP.nextToken();            
		            //get value of current token
		            Object value = readValue(currP, currC);
		            // A class name that cannot be loaded throws, and the whole object becomes
		            // null. A loadable class outside the two accepted families is kept as an
		            // ordinary string entry.
		            if("javaClass".equals(fieldName))
	        		{
	        			@SuppressWarnings("rawtypes")
						Class curClass = Class.forName(value.toString(), false, getClass().getClassLoader());
						JavaType type = currC.getTypeFactory().constructType(TypeFactory.rawClass(curClass));
	        			if(type != null && (EntityBean.class.isAssignableFrom(curClass) || java.util.Date.class.isAssignableFrom(curClass)))
	        			{
	        				JsonDeserializer<Object> typeDeser = currC.findContextualValueDeserializer(type, null);
	        				if(typeDeser != null)
	        				{
	        					// Hands over with the parser on the field after javaClass, for
	        					// example "time" in SerializeUtilDate output. Entries read before
	        					// javaClass are dropped.
	        					currP.nextToken();
	        					return typeDeser.deserialize(currP, currC);
	        				}
	        			}
	        		}
		            // The bean is created lazily, so only objects with at least one field produce
		            // one.
		            if(retMap == null) retMap = new EntityBean();
		            if(retMap != null) retMap.put(fieldName, value);
		            token = currP.nextToken();
		        }
		        return retMap;
			}catch(Exception e){
				LogHelper.getInstance().e(getClass(), e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Starts on START_ARRAY and reads until END_ARRAY. An empty array returns null, and errors
	 * here return null without logging.
	 */
	private Object readArray(JsonParser currP, DeserializationContext currC)
	{
		if(currP != null && currC != null)
		{
			try
			{
		        List<Object> tmpList = new ArrayList<Object>();          
		        while (currP.nextToken() != JsonToken.END_ARRAY) {            
		        	tmpList.add(readValue(currP, currC));        
		        }
		        if(tmpList != null && tmpList.size() > 0) return ArrayUtil.ListToArray(tmpList);
			}catch(Exception e){
				
			}
		}
		return null;
	}
	
	private Object readValue(JsonParser currP, DeserializationContext currC)
	{
		if(currP != null && currC != null)
		{
			try
			{
				switch (currP.getCurrentTokenId()) {            
		        // END_OBJECT and FIELD_NAME also go to readObject. A bare END_OBJECT enters no
		        // loop and gives null.
		        case JsonTokenId.ID_START_OBJECT:
		        case JsonTokenId.ID_END_OBJECT:
		        case JsonTokenId.ID_FIELD_NAME:
		            return readObject(currP, currC);            
		        case JsonTokenId.ID_START_ARRAY:
					return readArray(currP, currC);            
		        case JsonTokenId.ID_STRING:
		            return currP.getText();            
		        case JsonTokenId.ID_NUMBER_INT:
		            // If either feature is set, readNumber chooses the type; otherwise the
		            // parser's natural type is used, for example Integer for 5.
		            int mask = DeserializationFeature.USE_BIG_INTEGER_FOR_INTS.getMask()|
		            			DeserializationFeature.USE_LONG_FOR_INTS.getMask();               
		            if (currC.hasSomeOfFeatures(mask)) {                
		            	return readNumber(currP, currC);
		            }           
		            return currP.getNumberValue();            
		        case JsonTokenId.ID_NUMBER_FLOAT:
		            // Floats become BigDecimal only when that feature is on; otherwise the
		            // parser's own number type is returned.
		            if (currC.isEnabled(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)) {                
		            	return currP.getDecimalValue();            
		            }          
		            return currP.getNumberValue();            
		        case JsonTokenId.ID_TRUE:
		            return Boolean.TRUE;            
		        case JsonTokenId.ID_FALSE:
		            return Boolean.FALSE;            
		        case JsonTokenId.ID_NULL:
		            return null;            
		        case JsonTokenId.ID_EMBEDDED_OBJECT:
		        	return currP.getEmbeddedObject();
		        default:            
		            return null;        
				}
			}catch(Exception e){
				LogHelper.getInstance().e(getClass(), e.getMessage());
			}finally{
				currP = null;
				currC = null;
			}
		}
		return null;
	}
	
	/**
	 * Entry point; all results come from readValue's dispatch.
	 */
	@Override
	public Object deserialize(JsonParser currP, DeserializationContext currC)
	{
		return readValue(currP, currC);
	}
}
