/*
 * Converts between bytes, numbers, hex text, strings, Base64 and readable dates or sizes, all
 * through one shared instance. Text conversions use UTF-8 unless a charset name is given. The
 * hex-string methods build on the byte and string methods, so string2Hexstring and
 * hexstring2String undo each other for non-empty text. Nearly every method catches its own
 * exceptions and answers with 0, null or the input instead of throwing.
 */
package com.quarador.android;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 数据类型转换助手
 */
public class LConvertionHelper
{
	private Charset charset = Charset.forName("UTF-8");

	/**
	 * Decodes big-endian, and only an array of exactly 8 bytes gives a value. With fewer bytes,
	 * flip leaves less than 8 readable and getLong throws; with more, put overflows the buffer.
	 * Both cases end as 0, as do null and empty input.
	 */
	public long bytes2Long(byte[] value)
	{
		try
		{
			if((null != value) && (value.length > 0))
			{
				ByteBuffer b = ByteBuffer.allocate(8);  //java 的long型则是8个字节
				if(null != b)
				{
					b.put(value, 0, value.length);  //array是一个byte类型的数组
					b.flip();//注意，必须flip一下,关键的一步啊!  
					return b.getLong();  //那么getLong就返回byte[0]-byte[7]组成的long型数值.
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
		
		}
		return 0;
	}

	/**
	 * Writes big-endian, most significant byte first, which is the opposite order to int2Bytes.
	 */
	public byte[] long2Bytes(long value)
	{
		try
		{
			ByteBuffer b = ByteBuffer.allocate(8);  //java 的long型则是8个字节.
			if(null != b)
			{
				b.putLong(value);  //这里存放的数字最后可以用getLong来检查,看结果是否对.
				return b.array();
			}
		}
		catch(Exception ex)
		{

		}
		finally
		{

		}
		return null;
	}

	/**
	 * Little-endian: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, and bytes2Int reads the same order
	 * back.
	 */
	public byte[] int2Bytes(int value)
	{
		try
		{
			byte[] b = new byte[4];
			b[3] = (byte)(value >> 24);  //最高位
			b[2] = (byte)(value >> 16);
			b[1] = (byte)(value >> 8);
			b[0] = (byte)value;          //最低位 
			return b;
		}
		catch(Exception ex)
		{

		}
		finally
		{

		}
		return null;
	}

	public int bytes2Int(byte[] bytes)
	{
		try
		{
			// Only the first four bytes are read; shorter or null input gives 0.
			if((null != bytes) && (4 <= bytes.length))
			{
				return ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16) | ((bytes[3] & 0xFF) << 24));
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return 0;
	}

	public int byte2Int(byte b)
	{
		// Masks to 0..255, so byte -1 gives 255.
		return b & 0xff;
	}

	public byte int2Byte(int value)
	{
		return (byte)(value);
	}

	public String bytes2Hexstring(byte[] value)
	{
		try
		{
			if(null != value)
			{
				StringBuilder builder = new StringBuilder();
				for(int n = 0; n < value.length; n++)
				{
					// OR-ing in 0xFFFFFF00 always makes the hex text eight characters long, so
					// substring(6) keeps just the last two: 0x0A becomes ffffff0a and then 0a.
					// Output is lowercase.
					String str = Integer.toHexString(value[n] & 0xFF | 0xFFFFFF00).substring(6);
					if(null != str)
					{
						if(1 == str.length())
						{
							builder.append("0").append(str);
						}
						else
						{
							builder.append(str);
						}
					}
				}
				return builder.toString();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	public byte[] hexstring2Bytes(String value)
	{
		try
		{
			if(!TextUtils.isEmpty(value))
			{
				value = value.toLowerCase(Locale.getDefault());
				// Two characters make one byte: "0aff" gives the 2 bytes 0x0A and 0xFF. With an
				// odd length the last pair reads past the end, the exception is caught and null is
				// returned.
				byte[] bs = new byte[(value.length() >> 1)];
				int n = 0;
				//分割并翻译,每两个字符组成一个字节.
				for(int i = 0; i < value.length(); i++)
				{
					// For even input this check is what ends the loop, because i runs up to the
					// string length while only half that many bytes exist.
					if(n > (value.length() - 1))
					{
						return bs;
					}
					bs[i] = (byte)(((byte)(Character.digit(value.charAt(n), 16) & 0xFF) << 4)
							| (byte)(Character.digit(value.charAt(n + 1), 16) & 0xFF));
					n += 2;
				}
				return bs;
			}
		}
		catch(Exception ex)
		{

		}
		return null;
	}

	public String string2Hexstring(String value)
	{
		try
		{
			if(!TextUtils.isEmpty(value))
			{
				// Empty text gives null here rather than an empty hex string.
				byte[] bytes = string2Bytes(value);
				if(null != bytes)
				{
					return bytes2Hexstring(bytes);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	public String hexstring2String(String value)
	{
		try
		{
			if(!TextUtils.isEmpty(value))
			{
				byte[] bytes = hexstring2Bytes(value);
				if(null != bytes)
				{
					return bytes2String(bytes);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	public byte[] string2Bytes(String str)
	{
		try
		{
			if(!TextUtils.isEmpty(str))
			{
				return str.getBytes(charset);
			}
		}
		catch(Exception ex)
		{
			
		}
		return null;
	}

	/**
	 * An unknown or null charset name makes Charset.forName throw, and the result is null.
	 */
	public String bytes2String(byte[] value, String charset)
	{
		if(null != value)
		{
			try
			{
				return new String(value, Charset.forName(charset));
			}
			catch(Exception ex)
			{
				
			}
		}
		return null;
	}

	public String bytes2String(byte[] value)
	{
		if(null != value)
		{
			try
			{
				return new String(value, charset);
			}
			catch(Exception ex)
			{

			}
		}
		return null;
	}

	public String getTime(Date value)
	{
		if(null != value)
		{
			try
			{
				// Compares the date with local midnight today, then with 24 and 48 hours earlier,
				// then with January 1 of this year, and uses the first bound the date is strictly
				// after. Today, and any future time, gives HH:mm. Yesterday and the day before get
				// a 昨天 or 前天 prefix. The rest of this year gives MM-dd HH:mm, and anything older
				// gives the full yyyy-MM-dd HH:mm.
				Calendar calendar = Calendar.getInstance(Locale.getDefault());
				if(null != calendar)
				{
					calendar.setTime(value);
					//当前
					Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
					if(null != calendar2)
					{
						calendar2.setTime(new Date());
						//今天
						calendar2.set(Calendar.HOUR_OF_DAY, 0);
						calendar2.set(Calendar.MINUTE, 0);
						calendar2.set(Calendar.SECOND, 0);
						if(calendar.after(calendar2))
						{
							return new SimpleDateFormat("HH:mm").format(value);
						}
						//昨天
						calendar2.add(Calendar.HOUR_OF_DAY, -24);
						if(calendar.after(calendar2))
						{
							return new SimpleDateFormat("昨天 HH:mm").format(value);
						}
						//前天
						calendar2.add(Calendar.HOUR_OF_DAY, -24);
						if(calendar.after(calendar2))
						{
							return new SimpleDateFormat("前天 HH:mm").format(value);
						}
						//今年
						calendar2.setTime(new Date());
						calendar2.set(Calendar.MONTH, 0);
						calendar2.set(Calendar.DATE, 1);
						calendar2.set(Calendar.HOUR_OF_DAY, 0);
						calendar2.set(Calendar.MINUTE, 0);
						calendar2.set(Calendar.SECOND, 0);
						if(calendar.after(calendar2))
						{
							return new SimpleDateFormat("MM-dd HH:mm").format(value);
						}
					}
				}
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(value);
			}
			catch(Exception ex)
			{
				
			}
		}
		return null;
	}

	/**
	 * Expects yyyy-MM-dd HH:mm text; text that cannot be parsed comes back unchanged, and null or
	 * empty input is returned as it is.
	 */
	public String getTime(String value)
	{
		try
		{
			if(!TextUtils.isEmpty(value))
			{
				return getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value));
			}
		}
		catch(Exception ex)
		{

		}
		finally
		{

		}
		return value;
	}

	@Deprecated
	public String getBytesize(long size)
	{
		return getKB(size);
	}

	/**
	 * Uses binary units: 1536 gives 1.5 KB, and 204800 gives 200 KB because values over 100 drop
	 * the decimal. 1073741824 gives 1.0 GB, and GB always keeps one decimal.
	 */
	public String getKB(long size)
	{
		if (size >= 1073741824L)
		{
			return String.format(Locale.getDefault(), "%.1f GB", (float) size / 1073741824L);
		}
		if (size >= 1048576L)
		{
			float result = (float) size / 1048576L;
			return String.format(Locale.getDefault(), result > 100 ? "%.0f MB" : "%.1f MB", result);
		}
		if (size >= 1024L)
		{
			float result = (float) size / 1024L;
			return String.format(Locale.getDefault(), result > 100 ? "%.0f KB" : "%.1f KB", result);
		}
		//负数按0处理.
		return String.format(Locale.getDefault(), "%d B", size < 0 ? 0L : size);
	}

	public String getBase64(byte[] data)
	{
		return getBase64(data, Base64.DEFAULT);
	}

	public String getBase64(byte[] data, int flags)
	{
		if(null != data)
		{
			try
			{
				return Base64.encodeToString(data, flags);
			}
			catch(Exception ex)
			{

			}
		}
		return null;
	}

	public String getBase64(String path)
	{
		return getBase64(path, Base64.DEFAULT);
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and encodes it in one go. A missing or
	 * unreadable path yields null. Both streams are closed in finally whether or not the encoding
	 * succeeded.
	 */
	public String getBase64(String path, int flags)
	{
		try
		{
			if(!TextUtils.isEmpty(path))
			{
				FileInputStream inputStream = null;
				ByteArrayOutputStream outputStream = null;
				try
				{
					inputStream = new FileInputStream(path);
					outputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					while(true)
					{
						int length = inputStream.read(buffer);
						if(length == -1)
						{
							break;
						}
						outputStream.write(buffer, 0, length);
					}
					return Base64.encodeToString(outputStream.toByteArray(), flags);
				}
				catch(Exception ex)
				{

				}
				finally
				{
					if(null != inputStream)
					{
						try
						{
							inputStream.close();
						}
						catch(IOException ex)
						{

						}
					}
					if(null != outputStream)
					{
						try
						{
							outputStream.close();
						}
						catch(IOException ex)
						{

						}
					}
				}
			}
		}
		finally
		{

		}
		return null;
	}

	/**
	 * Created lazily; the synchronized getter keeps two threads from building separate instances.
	 */
	private static LConvertionHelper instance = null;
	public static synchronized LConvertionHelper getInstance()
	{
		if(null == instance)
		{
			instance = new LConvertionHelper();
		}
		return instance;
	}

}
