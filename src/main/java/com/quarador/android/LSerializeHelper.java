package com.quarador.android;

import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.jackson.DeserializeEntityBean;
import com.quarador.android.jackson.DeserializeSqlDate;
import com.quarador.android.jackson.DeserializeSqlTime;
import com.quarador.android.jackson.DeserializeSqlTimestamp;
import com.quarador.android.jackson.DeserializeUntypedObject;
import com.quarador.android.jackson.DeserializeUtilDate;
import com.quarador.android.jackson.NamingStrategy;
import com.quarador.android.jackson.SerializeEntityBean;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one ObjectMapper set up for lenient JSON, shared by every method. No method throws: a null
 * or empty input, or any parse or write error, gives null.
 */
public class LSerializeHelper {
	private final ObjectMapper mapper = new ObjectMapper();
	private static LSerializeHelper instance = null;

	public LSerializeHelper() {
		try {
			if (null != mapper) {
				// Text dates use milliseconds and the device's default locale. A payload written
				// under a different pattern will not match it.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
				mapper.setDateFormat(format);
				// JSON keys bind whatever their case, so "NAME" fills a property named "name".
				mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				// Extra keys in the payload are skipped, so a target class may declare only the
				// fields it needs.
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				// Dates are written as epoch-millisecond numbers, so the pattern above does not
				// shape serialized output.
				mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, true);
				// An enum name the target enum lacks reads as null instead of failing the whole
				// parse.
				mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
				mapper.configure(DeserializationFeature.READ_DATE_TIMESTAMPS_AS_NANOSECONDS, false);

				// Where an object is expected, `[]` or `""` reads as null.
				mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
				mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
				mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);

				// With strict detection off, a repeated key is not an error. Jackson keeps the
				// last value.
				mapper.configure(JsonParser.Feature.STRICT_DUPLICATE_DETECTION, false);
				mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
				// Unquoted names allow the form in the method docs, `{ one:{}, two:[] }`. Single
				// quotes and raw control characters in strings are accepted too.
				mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
				mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
				mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

				// A bean with no properties is written as `{}` instead of throwing.
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

				// Null and empty properties are always written.
				mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);

				// NamingStrategy applies to both reading and writing, so changing it changes keys
				// in both directions.
				mapper.setPropertyNamingStrategy(new NamingStrategy());

				SimpleModule sm = new SimpleModule();
				// Every value read as Object goes through DeserializeUntypedObject. That includes
				// the result of DeSerialize(String).
				sm.addDeserializer(Object.class, new DeserializeUntypedObject(Object.class));
				sm.addDeserializer(Date.class, new DeserializeUtilDate(Date.class));
				sm.addDeserializer(java.sql.Date.class, new DeserializeSqlDate(java.sql.Date.class));
				sm.addDeserializer(Time.class, new DeserializeSqlTime(Time.class));
				sm.addDeserializer(Timestamp.class, new DeserializeSqlTimestamp(Timestamp.class));

				// EntityBean has its own serializer and deserializer. Change them as a pair, or
				// round trips stop matching.
				sm.addSerializer(EntityBean.class, new SerializeEntityBean(EntityBean.class));
				sm.addDeserializer(EntityBean.class, new DeserializeEntityBean(EntityBean.class));

				mapper.registerModule(sm);
			}
		} catch (Exception e) {
			// A failure here is only logged. The mapper keeps whatever settings were applied
			// before the exception.
			LogHelper.getInstance().e(this.getClass(), e.getMessage());
		}
	}

	/**
	 * A null src returns null, not the text "null". A write failure also returns null.
	 */
	public String Serialize(Object src) {
		String result = null;
		try {
			if (null != src) {
				if (null != mapper) {
					result = mapper.writeValueAsString(src);
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/***
	 * 直接解析成js中对应的对象结构
	 * 
	 * eg: { one:{}, two:[], three:"" } -> <br/>
	 * { "one":{...}, "two":[...], "three":"" }
	 * 
	 * 对应的JSON字符串示例：<br/>
	 * { "one":{"A":"a"}, "two":"[{"B":"b","C":"c"}, {"D":"d","E":"e"}]",
	 * "three": 3 }
	 *
	 * @param string
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T DeSerialize(String string) {
		T value = null;
		try {
			// Null or empty text returns null without calling Jackson.
			if (!TextUtils.isEmpty(string)) {
				value = (T) mapper.readValue(string, Object.class);
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性，字符串可以转成java对象)
	 * 
	 * @param string
	 * @param cls
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T DeSerialize(String string, Class<T> cls) {
		// A null cls returns the input text as is. void and Void give null. String returns the raw
		// text without removing JSON quotes: `"a"` keeps its quotes.
		T value = null;
		try {
			if (!TextUtils.isEmpty(string)) {
				if (null == cls) {
					value = (T) string;
				} else {
					if (void.class == cls) {
						value = null;
					} else if (Void.class == cls) {
						value = null;
					} else if (String.class == cls) {
						value = (T) string;
					} else if (Boolean.class == cls) {
						// Anything other than "true" in any case gives false, never null. So "yes"
						// becomes false.
						boolean b = Boolean.valueOf(string);
						value = (T) Boolean.valueOf(b);
					} else if (Integer.class == cls) {
						// Bad or out-of-range text throws NumberFormatException, which ends as
						// null. For example "1.5" as Integer or "128" as Byte.
						int i = Integer.valueOf(string);
						value = (T) Integer.valueOf(i);
					} else if (Float.class == cls) {
						float f = Float.valueOf(string);
						value = (T) Float.valueOf(f);
					} else if (Long.class == cls) {
						long l = Long.valueOf(string);
						value = (T) Long.valueOf(l);
					} else if (Double.class == cls) {
						double d = Double.valueOf(string);
						value = (T) Double.valueOf(d);
					} else if (Byte.class == cls) {
						byte b = Byte.valueOf(string);
						value = (T) Byte.valueOf(b);
					} else if (Short.class == cls) {
						short s = Short.valueOf(string);
						value = (T) Short.valueOf(s);
					} else {
						// Only types not matched above are parsed as JSON.
						if (null != mapper) {
							value = mapper.readValue(string, cls);
						}
					}
				}
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param string 待解析的字符串
	 * @param et     List中的元素类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T DeSerializeList(String string, Class<?> et) {
		T t = null;
		try {
			if (!TextUtils.isEmpty(string) && null != et) {
				// The result is a List of et. The cast to T is unchecked, so a wrong T shows up as
				// a ClassCastException in the caller.
				CollectionType list_type = mapper.getTypeFactory().constructCollectionType(List.class, et);
				if (null != list_type && null != mapper) {
					t = (T) mapper.readValue(string, list_type);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param string 待解析的字符串
	 * @param kt     Map中的Key类型
	 * @param vt     Map中的Value类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T DeSerializeMap(String string, Class<?> kt, Class<?> vt) {
		T t = null;
		try {
			if (!TextUtils.isEmpty(string) && null != kt && null != vt) {
				// JSON keys are always strings. Jackson converts each one to kt.
				MapType map_type = mapper.getTypeFactory().constructMapType(Map.class, kt, vt);
				if (null != map_type && null != mapper) {
					t = (T) mapper.readValue(string, map_type);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * Map结构解析成js中对应的结构（和 DeSerialize(String)效果一致）
	 * 
	 * 例如: map &lt;String, Object&gt;
	 * 
	 * @param string
	 * @return
	 */
	public <T> T DeSerialize(String string, TypeReference<T> reference) {
		T value = null;
		try {
			if (!TextUtils.isEmpty(string) && null != reference) {
				if (null != mapper) {
					value = mapper.readValue(string, reference);
				}
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param string    待解析的字符串
	 * @param valueType 要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(String string, JavaType valueType) {
		T t = null;
		try {
			if (!TextUtils.isEmpty(string) && null != valueType) {
				if (null != mapper) {
					t = mapper.readValue(string, valueType);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param reader 输入流
	 * @param cls    要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(Reader reader, Class<T> cls) {
		T t = null;
		try {
			// Streams get no emptiness check. Empty content reaches Jackson, and its error gives
			// null.
			if (null != reader && null != cls && null != mapper) {
				t = mapper.readValue(reader, cls);
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * Map结构解析成js中对应的结构（和 DeSerialize(String)效果一致）<br/>
	 * 例如:<br/>
	 * Map&lt;String, Object&gt;
	 * 
	 * @param reader    输入流
	 * @param reference 指定（类型）
	 * @return
	 */
	public <T> T DeSerialize(Reader reader, TypeReference<T> reference) {
		T value = null;
		try {
			if (null != reader && null != reference) {
				if (null != mapper) {
					value = mapper.readValue(reader, reference);
				}
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param reader    输入流
	 * @param valueType 要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(Reader reader, JavaType valueType) {
		T t = null;
		try {
			if (null != reader && null != valueType) {
				if (null != mapper) {
					t = mapper.readValue(reader, valueType);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param inputStream 输入流
	 * @param cls         要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(InputStream inputStream, Class<T> cls) {
		T t = null;
		try {
			if (null != inputStream && null != cls && null != mapper) {
				t = mapper.readValue(inputStream, cls);
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * Map结构解析成js中对应的结构（和 DeSerialize(String)效果一致）<br/>
	 * 例如:<br/>
	 * Map&lt;String, Object&gt;
	 * 
	 * @param inputStream 输入流
	 * @param reference   指定（类型）
	 * @return
	 */
	public <T> T DeSerialize(InputStream inputStream, TypeReference<T> reference) {
		T value = null;
		try {
			if (null != inputStream && null != reference) {
				if (null != mapper) {
					value = mapper.readValue(inputStream, reference);
				}
			}
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param inputStream 输入流
	 * @param valueType   要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(InputStream inputStream, JavaType valueType) {
		T t = null;
		try {
			if (null != inputStream && null != valueType) {
				if (null != mapper) {
					t = mapper.readValue(inputStream, valueType);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param src   输入的byte数组
	 * @param cls   要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(byte[] src, Class<T> cls) {
		T t = null;
		try {
			if (null != src && null != cls && null != mapper) {
				t = mapper.readValue(src, cls);
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param src    输入的byte数组
	 * @param offset 开始位置
	 * @param length 长度
	 * @param cls    要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(byte[] src, int offset, int length, Class<T> cls) {
		T t = null;
		try {
			if (null != src && null != cls && null != mapper) {
				// offset and length are not checked here. An out-of-range pair throws inside
				// Jackson and gives null.
				t = mapper.readValue(src, offset, length, cls);
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * Map结构解析成js中对应的结构（和 DeSerialize(String)效果一致）<br/>
	 * 例如:<br/>
	 * Map&lt;String, Object&gt;
	 * 
	 * @param src       输入的byte数组
	 * @param reference 指定（类型）
	 * @return
	 */
	public <T> T DeSerialize(byte[] src, TypeReference<T> reference) {
		T t = null;
		try {
			if (null != src && null != reference) {
				if (null != mapper) {
					t = mapper.readValue(src, reference);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * Map结构解析成js中对应的结构（和 DeSerialize(String)效果一致）<br/>
	 * 例如:<br/>
	 * Map&lt;String, Object&gt;
	 * 
	 * @param src       输入的byte数组
	 * @param offset    开始位置
	 * @param length    长度
	 * @param reference 指定（类型）
	 * @return
	 */
	public <T> T DeSerialize(byte[] src, int offset, int length, TypeReference<T> reference) {
		T t = null;
		try {
			if (null != src && null != reference) {
				if (null != mapper) {
					t = mapper.readValue(src, offset, length, reference);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param src       输入的byte数组
	 * @param valueType 要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(byte[] src, JavaType valueType) {
		T t = null;
		try {
			if (null != src && null != valueType) {
				if (null != mapper) {
					t = mapper.readValue(src, valueType);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/***
	 * 直接解析成Vo中对应的对象结构
	 * 
	 * * eg: { one:{}, two:[], three:"" } -> <br/>
	 * Vo对象(可不需要全部属性)
	 * 
	 * @param src       输入的byte数组
	 * @param offset    开始位置
	 * @param length    长度
	 * @param valueType 要返回的对象类型
	 * @return
	 */
	public <T> T DeSerialize(byte[] src, int offset, int length, JavaType valueType) {
		T t = null;
		try {
			if (null != src && null != valueType) {
				if (null != mapper) {
					t = mapper.readValue(src, offset, length, valueType);
				}
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/**
	 * Lazy and synchronized. The public constructor can still make separate instances, each with
	 * its own mapper.
	 */
	public synchronized static LSerializeHelper getInstance() {
		if (null == instance) {
			instance = new LSerializeHelper();
		}
		return instance;
	}
}
