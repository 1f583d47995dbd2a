/*
 * Wraps a jabsorb serializer to marshal objects to JSON text and unmarshal them back. The
 * serializer is set to repair circular references, include null attributes and add class hints. A
 * shared instance is available through getInstance. Each call creates a new SerializerState, so no
 * marshalling state carries over between calls.
 */
package com.quarador.LEAP.Base.IO;

import org.jabsorb.serializer.SerializerState;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class JSONSerializer2 {

    private static JSONSerializer2 instance = new JSONSerializer2();

    private org.jabsorb.JSONSerializer serializer = new org.jabsorb.JSONSerializer();

    public static JSONSerializer2 getInstance() {
        return instance;
    }

    public JSONSerializer2() {
        try {

            // A failure to register the default serializers is only printed; the options below are
            // still applied.
            serializer.registerDefaultSerializers();
        }catch(Exception e) {
            e.printStackTrace();
        }

        serializer.setFixupDuplicates(false);
        serializer.setFixupCircRefs(true);
        serializer.setMarshallNullAttributes(true);
        serializer.setMarshallClassHints(true);
    }

    /**
     * Marshalls with a fresh state and a random UUID string as the reference argument. A
     * JSONObject result and any other non-null result are both returned via toString. If
     * marshalling throws, the value's own toString is returned instead, so that output may not be
     * JSON.
     */
    public String Serialize(Object value) {
        if(value == null) {
            return null;
        }
        try {
            SerializerState state   =   new SerializerState();
            Object res = serializer.marshall(state, null, value, UUID.randomUUID().toString());
            if (res != null && res.getClass() == JSONObject.class) {
                return ((JSONObject)res).toString();
            } else if (res != null) {
                return res.toString();
            }
        }catch(Exception e) {
            e.printStackTrace();
            if(value != null) {
                return value.toString();
            }
        }
        return null;
    }

    public Object DeSerialize(String data) {
        return DeSerialize(data, null);
    }

    /**
     * Null, empty or the literal "null" gives null, and a String target returns the input
     * unchanged. The first non-blank character picks the parse: an array target or a '[' with no
     * target gives a JSONArray, and a '{' gives a JSONObject. Anything else, including a parse
     * failure, is unmarshalled as the raw string. All-blank input makes charAt throw, which the
     * outer catch turns into null.
     */
    public Object DeSerialize(String data, Class clazz) {
        if(data == null || data.length() == 0 || data.equals("null")) {
            return null;
        }
        if(clazz != null && clazz == String.class) {
            return data;
        }

        try {
            char firstCh            =   data.trim().charAt(0);
            JSONArray  jsonarray    =   null;
            JSONObject jsonobject   =   null;

                try {
                    if(clazz != null && clazz.isArray()) {
                        jsonarray   =   new JSONArray(data);
                    } else if (firstCh == '{') {
                        jsonobject  =   new JSONObject(data);
                    } else if(clazz == null && firstCh == '[') {
                        jsonarray   =   new JSONArray(data);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }

            SerializerState state   =   new SerializerState();
            return jsonobject != null ? serializer.unmarshall(state, clazz, jsonobject) :             //JSONObject.class
                            jsonarray != null ? serializer.unmarshall(state, clazz, jsonarray) :            //JSONArray.class
                            serializer.unmarshall(state, clazz, data);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
