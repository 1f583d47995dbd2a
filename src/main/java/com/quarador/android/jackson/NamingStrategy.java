/*
 * Names properties after Java fields instead of Jackson's derived names. A field keeps its
 * declared name. For a getter or setter, the default name is matched case-insensitively against
 * the fields declared in the method's class, so getURL maps to "URL" when such a field exists.
 * Superclass fields are not searched, and with no match the default name is used.
 */
package com.quarador.android.jackson;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import java.lang.reflect.Field;

public class NamingStrategy extends PropertyNamingStrategy
{
	@Override
	public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName)
	{
		return field.getName();
	}
	
	@Override
    public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName)
    {
		return findFieldName(method,defaultName);
    }
	
	@Override
	public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod method,String defaultName)
	{
        return findFieldName(method,defaultName);
    }
	
	private String findFieldName(AnnotatedMethod method,String defaultName)
	{
		try
		{
			@SuppressWarnings("rawtypes")
			Class method_Class = method.getDeclaringClass();
	        if(method_Class != null)
			{
		        Field[] fields = method_Class.getDeclaredFields();
		        if(fields != null)
		        {
		        	for(Field field : fields)
		        	{
		        		// If two fields differ only by case, whichever getDeclaredFields returns
		        		// first wins.
		        		if(field.getName().equalsIgnoreCase(defaultName)) return field.getName();
		        	}
		        }
	        }
		}catch(Exception e){
			
		}finally{
			method = null;
		}
		
		// Also returned when reflection throws, since the exception is ignored.
		return defaultName;
	}
}
