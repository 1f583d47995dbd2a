/*
 * Builds a java.sql.Date from the current JSON value. An array goes through the inherited array
 * parser. An object supplies epoch milliseconds in its "time" field. A string goes through the
 * context's date parser. An integer is taken as milliseconds, and JSON null maps to the null
 * value. Any exception is logged and the method returns null instead of rethrowing.
 */
package com.quarador.android.jackson;

import com.quarador.android.LogHelper;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;

import java.sql.Date;

public class DeserializeSqlDate extends DateDeserializers.SqlDateDeserializer
{
	/**
	 * The argument is not used.
	 */
	public DeserializeSqlDate(Class<?> targetClass)
	{
		
	}
	
	@Override
	public Date deserialize(JsonParser currP, DeserializationContext currC)
	{
		if(currP != null && currC != null)
		{
			try
			{	
				// Stays 0 when an object has no "time" field, so {} yields the epoch instant.
				Long currentTime = 0L;
		        switch (currP.getCurrentTokenId())
		        {
		        case JsonTokenId.ID_START_ARRAY:	
		        	java.util.Date dates = _parseDateFromArray(currP, currC);
		            if(dates != null) return new java.sql.Date(dates.getTime());
		            return null; // an array without a date yields no date
				case JsonTokenId.ID_START_OBJECT:
					// Reads tokens until END_OBJECT, and the last "time" value wins;
					// {"javaClass":"java.util.Date","time":86400000} gives one day after the
					// epoch.
					while(true)
					{
						if(JsonToken.END_OBJECT.equals(currP.nextToken())) return new java.sql.Date(currentTime);
						if("time".equals(currP.getCurrentName()))
						{
							currP.nextToken();
							currentTime = currP.getLongValue();
						}
					}
		        case JsonTokenId.ID_STRING:
		        	String str = currP.getText().trim();;
		            // Blank text or the word null gives the context's null value rather than a
		            // date.
		            if (_isEmptyOrTextualNull(str)) {
		                return getNullValue(currC);
		            }
		            java.util.Date date = currC.parseDate(str);
		            if(date != null)  return new java.sql.Date(date.getTime()); 
		            // text without a date is read as a number
				case JsonTokenId.ID_NUMBER_INT:
					// For a value beyond the long range, the context's problem handlers may supply
					// a substitute; if they return null, the time stays 0.
					try {
		                currentTime = currP.getLongValue();
		            } catch (JsonParseException e) {
		                Number v = (Number) currC.handleWeirdNumberValue(_valueClass,currP.getNumberValue(), "not a valid 64-bit long for creating `java.util.Date`");
		                if (v != null) {
		                	currentTime = v.longValue();
		                }
		            }
					return new java.sql.Date(currentTime);
		        case JsonTokenId.ID_NULL:
		            return getNullValue(currC);
		        }
		        
			}catch(Exception e){
				// After logging, control reaches the final return, so callers see null.
				LogHelper.getInstance().e(getClass(), e.getMessage());
			}finally{
				currP = null;
				currC = null;
			}
		}
		// Also reached for null arguments and for tokens with no case here, such as floats or
		// booleans.
		return null;
	}
}
