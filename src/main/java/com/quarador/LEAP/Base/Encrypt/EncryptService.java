package com.quarador.LEAP.Base.Encrypt;

import com.quarador.android.LConvertionHelper;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * MD5 digests (lowercase hex of the UTF-8 bytes, as the login password is sent) and DES
 * (DES/ECB/PKCS5Padding, uppercase hex text) for values kept by the app, such as the stored
 * password and a release build's ServerUrl. Each method returns null when its input is null or
 * cannot be processed.
 */
public class EncryptService
{
	private static final byte[] DES_KEY = { 'L', 'E', 'A', 'P', 'K', 'e', 'y', '1' };

	private static EncryptService instance = new EncryptService();

	public static EncryptService getInstance()
	{
		return instance;
	}

	public String MD5Encrypt(String data)
	{
		try
		{
			if (data != null)
				return LConvertionHelper.getInstance().bytes2Hexstring(MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public String DESEncrypt(String data)
	{
		try
		{
			if (data != null)
				return LConvertionHelper.getInstance().bytes2Hexstring(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"))).toUpperCase();
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public String DESDeEncrypt(String data)
	{
		try
		{
			if (data != null && data.length() % 2 == 0)
			{
				byte[] bytes = new byte[data.length() / 2];
				for (int i = 0; i < bytes.length; i++)
					bytes[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
				return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), "UTF-8");
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	private Cipher cipher(int mode) throws Exception
	{
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
