/*
 * Writes a Date as {"javaClass":"java.util.Date","time":millis}, which is the object form the date
 * deserializers read back. For example, one second after the epoch gives time 1000. A null date
 * writes nothing, and any failure is rethrown unchecked.
 */
package com.quarador.android.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

import java.util.Date;

public class SerializeUtilDate extends StdScalarSerializer<Date>
{
	public SerializeUtilDate(Class<?> targetClass)
	{
		super(targetClass,true);
	}

	@Override
	public void serialize(Date value, JsonGenerator jsonGen, SerializerProvider provider)
	{
		if(value != null && jsonGen != null)
		{
			try
			{
				jsonGen.writeStartObject();
				jsonGen.writeFieldName("javaClass");
				jsonGen.writeString("java.util.Date");
				jsonGen.writeFieldName("time");
				jsonGen.writeNumber(value.getTime());
				jsonGen.writeEndObject();
			}catch(Exception e){
				throw new RuntimeException(e);
				
			}
		}
	}
}
