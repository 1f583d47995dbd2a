/*
 * Converts values to and from text or bytes. Strings, numbers and booleans take a plain-text path,
 * and every other type goes through one static Jackson ObjectMapper shared by all instances.
 * Untyped string input is passed to JSONSerializer2, whose output carries class hints. Most
 * methods return null rather than throw when Jackson fails. The exception is the stream overload
 * of Serialize, which propagates the IOException.
 */
package com.quarador.LEAP.Base.IO;

import com.quarador.LEAP.Base.Remote.Utils;
import com.quarador.LEAP.Base.Util.GeneralUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class JSONSerializer {

    /**
     * Shared default instance; the constructor is public as well, but every instance uses the same
     * static mapper.
     */
    private static JSONSerializer instance = new JSONSerializer();

    private static ObjectMapper mapper = new ObjectMapper();

    public static JSONSerializer getInstance() {
        return instance;
    }

    public JSONSerializer() {

    }

    /**
     * Null writes nothing. Scalars are written as their String.valueOf text in UTF-8, so the
     * string ab is written as the two bytes a and b, without JSON quotes. Numbers of any type are
     * caught by the Number branch.
     */
    public void Serialize(OutputStream out, Object value) throws IOException {
        if(value == null) {
            return;
        }else if(value instanceof String) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }else if(value instanceof Integer) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }
        else if(value instanceof Long) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }
        else if(value instanceof Number) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }else if(value instanceof Boolean) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }else if(value instanceof BigDecimal) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }else if(value instanceof Float) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }else if(value instanceof Double) {
            out.write(String.valueOf(value).getBytes("UTF-8"));
            return;
        }

        // Any other type is written by Jackson, and a failure propagates as an IOException to the
        // caller.
        mapper.writeValue(out, value);
    }

    /**
     * Same scalar rules as the stream overload, but returns text. It returns null for null input,
     * and returns null after printing the stack trace if Jackson fails.
     */
    public String Serialize(Object value) {
        if(value == null) {
            return null;
        }else if(value instanceof String) {
            return String.valueOf(value);
        }else if(value instanceof Integer) {
            return String.valueOf(value);
        }else if(value instanceof Long) {
            return String.valueOf(value);
        }else if(value instanceof Number) {
            return String.valueOf(value);
        }else if(value instanceof Boolean) {
            return String.valueOf(value);
        }
        else if(value instanceof BigDecimal) {
            return String.valueOf(value);
        }else if(value instanceof Float) {
            return String.valueOf(value);
        }else if(value instanceof Double) {
            return String.valueOf(value);
        }

        try {
            return mapper.writeValueAsString(value);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Byte form of Serialize(Object): scalars are UTF-8 text and other types are Jackson bytes.
     * Null input or any failure gives null.
     */
    public byte[] SerializeAsByteArray(Object value) {
        if(value == null) {
            return null;
        }

        try {
            if(value instanceof String) {
                return String.valueOf(value).getBytes("UTF-8");
            }else if(value instanceof Integer) {
                return String.valueOf(value).getBytes("UTF-8");
            }else if(value instanceof Long) {
                return String.valueOf(value).getBytes("UTF-8");
            }
            else if(value instanceof Number) {
                return String.valueOf(value).getBytes("UTF-8");
            }else if(value instanceof Boolean) {
                return String.valueOf(value).getBytes("UTF-8");
            }else if(value instanceof BigDecimal) {
                return String.valueOf(value).getBytes("UTF-8");
            }else if(value instanceof Float) {
                return String.valueOf(value).getBytes("UTF-8");
            }else if(value instanceof Double) {
                return String.valueOf(value).getBytes("UTF-8");
            }
            return mapper.writeValueAsBytes(value);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object DeSerialize(String data) {
        return JSONSerializer2.getInstance().DeSerialize(data);
    }

    /**
     * The whole stream is read into memory for the scalar types. Integer and Long bytes go to
     * GeneralUtils helpers rather than to the text parsers used by the String overload. For the
     * integer helper the length argument is fixed at 4.
     */
    public Object DeSerialize(InputStream in, Class<?> clazz) throws IOException {
        if(in == null || clazz == null) {
            return null;
        }
        if(clazz == String.class) {
            return new String(Utils.read(in), "UTF-8");
        }else if(clazz == Integer.class || clazz == int.class) {
            return GeneralUtils.byteToInt2(Utils.read(in), 4);
        }else if(clazz == Long.class || clazz == long.class) {
            return GeneralUtils.byteToLong(Utils.read(in));
        }else if(clazz == Boolean.class || clazz == boolean.class) {
            // This decode uses the platform default charset, not UTF-8; Boolean.parseBoolean
            // accepts "true" in any letter case.
            return Boolean.parseBoolean(new String(Utils.read(in)));
        }

        try {
            return mapper.readValue(in, clazz);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Object DeSerialize(byte[] data, Class<?> clazz) {
        if(data == null || clazz == null) {
            return null;
        }
        if(clazz == String.class) {
            try {
                return new String(data, "UTF-8");
            }catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }else if(clazz == Integer.class || clazz == int.class) {
            // Unlike the stream overload, the whole array length is passed to the integer helper.
            return GeneralUtils.byteToInt2(data, data.length);
        }else if(clazz == Long.class || clazz == long.class) {
            return GeneralUtils.byteToLong(data);
        }else if(clazz == Boolean.class || clazz == boolean.class) {
            // Gives true for a first byte of 1 or for the text "true". An empty array makes
            // data[0] throw, because this runs outside the try block.
            if(data[0] == 1 || Boolean.parseBoolean(new String(data))) {
                return true;
            }
            return false;
        }

        try {
            return mapper.readValue(data, 0, data.length, clazz);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The scalar parsers run outside the try block, so malformed input such as "12x" with
     * Integer.class throws NumberFormatException instead of returning null.
     */
    public Object DeSerialize(String data, Class<?> clazz) {
        if(data == null || clazz == null) {
            return null;
        }

        if(clazz == String.class) {
            return data;
        }else if(clazz == Integer.class || clazz == int.class) {
            return Integer.parseInt(data);
        }else if(clazz == Long.class || clazz == long.class) {
            return Long.parseLong(data);
        }else if(clazz == Boolean.class || clazz == boolean.class) {
            return Boolean.parseBoolean(data);
        }else if(clazz == BigDecimal.class) {
            return new BigDecimal(data);
        }else if(clazz == Float.class || clazz == float.class) {
            return Float.parseFloat(data);
        }else if(clazz == Double.class || clazz == double.class) {
            return Double.parseDouble(data);
        }else if(clazz == Object.class || clazz == Object[].class) {
            // A plain Object or Object[] target carries no type for Jackson, so the text is
            // unmarshalled by jabsorb with no target class.
            return JSONSerializer2.getInstance().DeSerialize(data);
        }

        try {
            return mapper.readValue(data, clazz);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These TypeReference overloads handle generic targets such as a list of a given type. They
     * swallow every exception without printing it and return null.
     */
    public Object DeSerialize(String data, TypeReference<?> valueType) {
        try {
            return mapper.readValue(data, valueType);
        }catch(Exception e) {
        }
        return null;
    }

    public Object DeSerialize(Reader src, TypeReference<?> valueType) {
        try {
            return mapper.readValue(src, valueType);
        }catch(Exception e) {
        }
        return null;
    }

    public Object DeSerialize(InputStream src, TypeReference<?> valueType) {
        try {
            return mapper.readValue(src, valueType);
        }catch(Exception e) {
        }
        return null;
    }

    public Object DeSerialize(byte[] src, int offset, int length, TypeReference<?> valueType) {
        try {
            return mapper.readValue(src, offset, length, valueType);
        }catch(Exception e) {
        }
        return null;
    }

}
