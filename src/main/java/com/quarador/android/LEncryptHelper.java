/*
 * Provides stream and byte-array encryption, RSA encryption and signing, digests and HMAC behind
 * one lazily created shared instance. Stream encryptors write a 16-byte header (four marker bytes,
 * a type byte, three zero bytes, an eight-byte original length) before the transformed data.
 * Stream decryptors discard those 16 bytes before reversing the transform, and isEncryptFile,
 * getEncryptType and getFileLength read the same header back. Symmetric keys are built from the
 * string LNative.getKey returns, and RSA keys from the Base64 public and private keys LNative
 * supplies. Methods with a try block catch every exception, so failure shows as a null or false
 * result, or as partially written output, rather than as a thrown exception.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quarador.LEAP.Base.Encrypt.EncryptService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no per-call state beyond constant fields and the singleton reference. Each operation
 * fetches key material from LNative again, so nothing is cached between calls.
 */
public class LEncryptHelper
{
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static LEncryptHelper instance;
	private final int blockSize = 16;
	/**
	 * Chunk size for every stream loop. It also fixes the RSA stream granularity: each read of up
	 * to 1024 bytes is RSA-processed as its own unit.
	 */
	private final int bufferSize = 1024;
	/**
	 * Written as header bytes 0–3 and compared byte by byte by isEncryptFile. Stored as ints
	 * because OutputStream.write(int) emits the low byte of each.
	 */
	private final int[] magic = { '.', 'l', 'e', 'n' };

	/**
	 * Builds a DES-family key from the LNative key string; DESKeySpec uses only the first 8 bytes
	 * of its default-charset encoding. Returns null when the key is empty, when it encodes to
	 * fewer than 8 bytes (DESKeySpec throws), or when the algorithm is unknown. The DES callers
	 * then fail in cipher.init and report false or null.
	 */
	private SecretKey deriveSecretKey(String algorithm)
	{
		SecretKey skey = null;
		String key = LNative.getKey();
		try
		{
			if (!TextUtils.isEmpty(key))
			{
				SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
				DESKeySpec desKey = new DESKeySpec(key.getBytes());
				if (null != factory)
				{
					skey = factory.generateSecret(desKey);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return skey;
	}

	/**
	 * Repeats the LNative key string until it holds nKeyLen/8 characters, so 256 gives 32
	 * characters. Example: a three-character key "abc" yields "abc" ten times followed by "ab" (32
	 * = 10×3 + 2). An empty key returns null, which makes the callers' getBytes throw and their
	 * catch return false or null.
	 */
	private String buildKeyString(int nKeyLen)
	{
		String str = null;
		String key = LNative.getKey();
		try
		{
			int kl = nKeyLen / 8;
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(key))
			{
				int index = 0;
				int keyLen = key.length();

				for (int i = 0; i < kl; ++i)
				{
					// Wraps back to the first character once the end is passed, so keys shorter
					// than the target length are reused from the start.
					index = index >= keyLen ? 0 : index;
					buffer.append(key.charAt(index++));
				}
				str = buffer.toString();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return str;
	}

	/**
	 * Writes the header, then reads the source through a CipherInputStream, so each buffer holds
	 * ciphertext already. CipherInputStream runs doFinal at end of input, so padding arrives in
	 * the last reads. Progress totals count ciphertext bytes, not source bytes. Returns true on
	 * success and also when any argument is null; an exception mid-stream gives false.
	 */
	private boolean runCipherToStream(EncryptType type, long flength, Cipher cipher, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != cipher && null != is && null != os)
		{
			try
			{
				// The header has to come first because the decrypt path discards exactly 16
				// leading bytes before decrypting.
				writeHeader(type, flength, os);

				byte[] buffer = new byte[bufferSize];
				CipherInputStream cipherIs = new CipherInputStream(is, cipher);
				int len = -1;
				long total = 0;
				while (-1 != (len = cipherIs.read(buffer)))
				{
					os.write(buffer, 0, len);
					if (null != process)
					{
						total += len;
						process.onEncryptProcess(len, total);
					}
				}
				// Only flushes; is, os and the wrapping stream stay open for the caller to close.
				os.flush();
				isSuc = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		else
		{
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Reverse of runCipherToStream: skips the 16-byte header, pushes raw ciphertext through a
	 * CipherOutputStream into os, and counts progress in ciphertext bytes read. Same result rule:
	 * true on success or on null arguments, false on any exception, including a padding error from
	 * a wrong key or truncated data.
	 */
	private boolean runDecipherFromStream(Cipher cipher, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != cipher && null != is && null != os)
		{
			try
			{
				removeHeader(is);

				byte[] buffer = new byte[bufferSize];
				CipherOutputStream cipherOs = new CipherOutputStream(os, cipher);
				int len = -1;
				long total = 0;
				// Keeps reading until read reports -1 at end of stream.
				while (0 <= (len = is.read(buffer)))
				{
					cipherOs.write(buffer, 0, len);
					if (null != process)
					{
						total += len;
						process.onEncryptProcess(len, total);
					}
				}
				// CipherOutputStream feeds each write to cipher.update, which can hold back the
				// final block. doFinal releases that remainder, and it is written straight to os
				// rather than through cipherOs.
				os.write(cipher.doFinal());
				cipherOs.flush();
				isSuc = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		else
		{
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Returns the LNative public key string unchanged; the RSA methods Base64-decode this same
	 * value into an X.509 key spec.
	 */
	public String getPubKey()
	{
		return LNative.getPubKey();
	}

	/**
	 * Recognises an encrypted file only by its first four bytes matching magic; the type byte and
	 * stored length are not examined. Returns false for null, a missing path, a directory, a file
	 * under four bytes, or any read error.
	 */
	public boolean isEncryptFile(File file)
	{
		boolean isEncrypt = false;
		try
		{
			if (null != file && file.exists() && file.isFile())
			{
				byte[] buffer = new byte[4];
				FileInputStream fis = new FileInputStream(file);
				int len = fis.read(buffer);
				fis.close();
				if (buffer.length == len)
				{
					isEncrypt = true;
					for (int i = 0; i < len; ++i)
					{
						if (buffer[i] != magic[i])
						{
							isEncrypt = false;
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return isEncrypt;
	}

	/**
	 * Reads 8 header bytes and maps the type byte at offset 4, the value writeHeader stores, back
	 * to an EncryptType: 1 XOR, 2 AES, 3 RC4, 4 DES, 5 DESEDE, 6 RSA. Any other code, a file
	 * without the marker, or a file shorter than 8 bytes gives null.
	 */
	public EncryptType getEncryptType(File file)
	{
		EncryptType type = null;
		// Codes must stay in step with the values writeHeader emits for each type.
		int[] types = { 1, 2, 3, 4, 5, 6 };
		try
		{
			if (null != file && isEncryptFile(file))
			{
				byte[] header = new byte[8];
				FileInputStream stream = new FileInputStream(file);
				int len = stream.read(header);
				stream.close();
				stream = null;
				if (header.length == len)
				{
					if (header[4] == types[0])
					{
						type = EncryptType.XOR;
					}
					else if (header[4] == types[1])
					{
						type = EncryptType.AES;
					}
					else if (header[4] == types[2])
					{
						type = EncryptType.RC4;
					}
					else if (header[4] == types[3])
					{
						type = EncryptType.DES;
					}
					else if (header[4] == types[4])
					{
						type = EncryptType.DESEDE;
					}
					else if (header[4] == types[5])
					{
						type = EncryptType.RSA;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return type;
	}

	/**
	 * For a file without the marker, returns file.length(). For a marked file, returns the 8-byte
	 * length stored at header offset 8, decoded by LConvertionHelper.bytes2Long. Null gives 0.
	 */
	public long getFileLength(File file)
	{
		long length = 0;
		try
		{
			if (null != file)
			{
				length = file.length();
				if (isEncryptFile(file))
				{
					byte[] header = new byte[8];
					FileInputStream stream = new FileInputStream(file);
					int len = stream.read(header);
					// The first read consumes bytes 0–7 (marker, type, reserved), so the second
					// read lands on the length field.
					if (8 == len)
					{
						len = stream.read(header);
						if (8 == len)
						{
							length = LConvertionHelper.getInstance().bytes2Long(header);
							// A stored length of zero or less falls back to the file size minus
							// the 16-byte header; for example, a 1040-byte file gives 1024.
							length = 0 >= length ? length = file.length() - 16 : length;
						}
					}
					try
					{
						stream.close();
					}
					catch (Exception i)
					{
					}
					finally
					{
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return length;
	}

	/**
	 * Emits the 16-byte header used by every stream encryptor. Writes nothing when type or os is
	 * null. Any type other than the six listed is written as code 0, which getEncryptType turns
	 * into null.
	 */
	public void writeHeader(EncryptType type, long flength, OutputStream os)
	{
		try
		{
			if (null != type && null != os)
			{
				os.write(magic[0]);
				os.write(magic[1]);
				os.write(magic[2]);
				os.write(magic[3]);
				if (type == EncryptType.XOR)
				{
					os.write(1);
				}
				else if (type == EncryptType.AES)
				{
					os.write(2);
				}
				else if (type == EncryptType.RC4)
				{
					os.write(3);
				}
				else if (type == EncryptType.DES)
				{
					os.write(4);
				}
				else if (type == EncryptType.DESEDE)
				{
					os.write(5);
				}
				else if (type == EncryptType.RSA)
				{
					os.write(6);
				}
				else
				{
					os.write(0);
				}
				// three reserved bytes, then the original length as 8 bytes
				os.write(0x00);
				os.write(0x00);
				os.write(0x00);
				// flength is the plaintext length supplied by the caller, stored so getFileLength
				// can report it without decrypting.
				byte[] ll = LConvertionHelper.getInstance().long2Bytes(flength);
				os.write(ll, 0, 8);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Consumes the 16 header bytes with one read so the next read starts at the payload. Every
	 * stream decryptor calls it first, so the stream handed to them must be positioned at the file
	 * start.
	 */
	public void removeHeader(InputStream is)
	{
		try
		{
			if (null != is)
			{
				byte[] header = new byte[16];
				is.read(header);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Dispatches to the per-algorithm stream encryptor. Each of those returns a success flag that
	 * this void method does not pass on, and a null type does nothing.
	 */
	public void Encrypt(EncryptType type, long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		try
		{
			if (null != type)
			{
				if (EncryptType.XOR == type)
				{
					XOREncrypt(flength, is, os, process);
				}
				else if (EncryptType.AES == type)
				{
					AESEncrypt(flength, is, os, process);
				}
				else if (EncryptType.RC4 == type)
				{
					RC4Encrypt(flength, is, os, process);
				}
				else if (EncryptType.DES == type)
				{
					DESEncrypt(flength, is, os, process);
				}
				else if (EncryptType.DESEDE == type)
				{
					DESEDEEncrypt(flength, is, os, process);
				}
				else if (EncryptType.RSA == type)
				{
					RSAEncrypt(flength, is, os, process);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Counterpart of Encrypt. getEncryptType reads the matching type from a file's header, and the
	 * stream passed here must still start at that header, since each decryptor strips it.
	 */
	public void Decrypt(EncryptType type, InputStream is, OutputStream os, IEncryptProcess process)
	{
		try
		{
			if (null != type)
			{
				if (EncryptType.XOR == type)
				{
					XORDecrypt(is, os, process);
				}
				else if (EncryptType.AES == type)
				{
					AESDecrypt(is, os, process);
				}
				else if (EncryptType.RC4 == type)
				{
					RC4Decrypt(is, os, process);
				}
				else if (EncryptType.DES == type)
				{
					DESDecrypt(is, os, process);
				}
				else if (EncryptType.DESEDE == type)
				{
					DESEDEDecrypt(is, os, process);
				}
				else if (EncryptType.RSA == type)
				{
					RSADecrypt(is, os, process);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Writes the header, then XORs each buffered chunk in place with a fixed one-byte constant and
	 * writes it, so the output is the input size plus 16. Progress counts plaintext bytes. Returns
	 * true on success or when either stream is null.
	 */
	public boolean XOREncrypt(long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				byte[] buffer = new byte[bufferSize];
				writeHeader(EncryptType.XOR, flength, os);
				int len = -1;
				long total = 0;
				while (-1 != (len = is.read(buffer)))
				{
					// The return value is not needed because the buffer is transformed in place.
					XOREncrypt(buffer, len);
					os.write(buffer, 0, len);
					if (null != process)
					{
						total += len;
						process.onEncryptProcess(len, total);
					}
				}
				isSuc = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		else
		{
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Skips the header and applies the same XOR; XORing twice with one byte restores the original,
	 * so decrypting is the same operation.
	 */
	public boolean XORDecrypt(InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				removeHeader(is);
				byte[] buffer = new byte[bufferSize];
				int len = -1;
				long total = 0;
				while (-1 != (len = is.read(buffer)))
				{
					XORDecrypt(buffer, len);
					os.write(buffer, 0, len);
					if (null != process)
					{
						total += len;
						process.onEncryptProcess(len, total);
					}
				}
				os.flush();
				isSuc = true;
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		else
		{
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Uses the provider's default AES transformation, keyed with the bytes of the 32-character
	 * buildKeyString(256) result. AES accepts 16-, 24- or 32-byte keys; a key string whose
	 * encoding has another length fails in init, and the method returns false.
	 */
	public boolean AESEncrypt(long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("AES");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					byte[] kb = key.getBytes();
					SecretKeySpec skeySpec = new SecretKeySpec(kb, "AES");
					cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

					isSuc = runCipherToStream(EncryptType.AES, flength, cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * Must rebuild exactly the key and transformation AESEncrypt used, or the final block fails
	 * its padding check and the result is false.
	 */
	public boolean AESDecrypt(InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("AES");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					byte[] kb = key.getBytes();
					SecretKeySpec skeySpec = new SecretKeySpec(kb, "AES");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec);
					isSuc = runDecipherFromStream(cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * RC4 is a stream cipher, so the ciphertext after the header is as long as the plaintext; the
	 * same 32-character key string as AES serves as the RC4 key.
	 */
	public boolean RC4Encrypt(long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("RC4");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "RC4");
					cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

					isSuc = runCipherToStream(EncryptType.RC4, flength, cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * A fresh RC4 cipher starts its keystream from the beginning, which lines up with the first
	 * payload byte once the header is skipped.
	 */
	public boolean RC4Decrypt(InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("RC4");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "RC4");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec);
					isSuc = runDecipherFromStream(cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * Keys DES through deriveSecretKey, so only the first 8 bytes of the LNative key affect the
	 * result. A null key from there makes init throw, and the method returns false.
	 */
	public boolean DESEncrypt(long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("DES");
				if (null != cipher)
				{
					SecretKey skey = deriveSecretKey("DES");
					SecureRandom random = new SecureRandom();
					cipher.init(Cipher.ENCRYPT_MODE, skey, random);

					isSuc = runCipherToStream(EncryptType.DES, flength, cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * Succeeds only when the LNative key yields the same first 8 bytes it had at encryption time.
	 */
	public boolean DESDecrypt(InputStream is, OutputStream os, IEncryptProcess process)
	{

		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("DES");
				if (null != cipher)
				{
					SecretKey skey = deriveSecretKey("DES");
					SecureRandom random = new SecureRandom();
					cipher.init(Cipher.DECRYPT_MODE, skey, random);
					isSuc = runDecipherFromStream(cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * DESedeKeySpec reads the first 24 bytes of the 32-character buildKeyString(256) result, so
	 * bytes beyond 24 have no effect. A key encoding shorter than 24 bytes throws, giving false.
	 */
	public boolean DESEDEEncrypt(long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("DESede");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
					SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
					SecretKey sk = skf.generateSecret(ks);
					cipher.init(Cipher.ENCRYPT_MODE, sk);

					isSuc = runCipherToStream(EncryptType.DESEDE, flength, cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * Must derive the same 24-byte key as DESEDEEncrypt; a mismatch surfaces as a padding failure
	 * and a false result.
	 */
	public boolean DESEDEDecrypt(InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("DESede");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
					SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
					SecretKey sk = skf.generateSecret(ks);
					cipher.init(Cipher.DECRYPT_MODE, sk);
					isSuc = runDecipherFromStream(cipher, is, os, process);
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		return isSuc;
	}

	/**
	 * Writes the header, then encrypts each read of up to 1024 bytes separately with the public
	 * key through RSAPubkeyEncrypt. A full read splits into nine pieces (8×117 + 88), giving 9×128
	 * = 1152 output bytes with the 128-byte blocks the decrypt side reads. Progress counts
	 * plaintext bytes. Stops at the first chunk that yields null or empty output and returns
	 * false; chunks already written stay in os.
	 */
	public boolean RSAEncrypt(long flength, InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				writeHeader(EncryptType.RSA, flength, os);

				byte[] buffer = new byte[bufferSize];
				int nLength = -1;
				long nTotal = 0;
				boolean isOk = true;
				while (-1 != (nLength = is.read(buffer)))
				{
					byte[] edata = RSAEncrypt(buffer, nLength);
					if (null != edata && 0 < edata.length)
					{
						os.write(edata, 0, edata.length);
						if (null != process)
						{
							nTotal += nLength;
							process.onEncryptProcess(nLength, nTotal);
						}
					}
					else
					{
						isOk = false;
						break;
					}
				}
				os.flush();
				isSuc = isOk;
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		else
		{
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Skips the header and decrypts each read of up to 1024 bytes with the private key through
	 * RSAPriKeyDecrypt, which walks it in 128-byte blocks. Any failed chunk leaves isOk false, so
	 * true means every chunk produced output.
	 */
	public boolean RSADecrypt(InputStream is, OutputStream os, IEncryptProcess process)
	{
		boolean isSuc = false;
		if (null != is && null != os)
		{
			try
			{
				removeHeader(is);

				byte[] buffer = new byte[bufferSize];
				int nLength = -1;
				long nTotal = 0;
				boolean isOk = true;
				// a block that fails to decrypt is skipped, the rest is still processed
				while (-1 != (nLength = is.read(buffer)))
				{
					byte[] ddata = RSADecrypt(buffer, nLength);
					if (null != ddata && 0 < ddata.length)
					{
						os.write(ddata, 0, ddata.length);
						if (null != process)
						{
							nTotal += nLength;
							process.onEncryptProcess(nLength, nTotal);
						}
					}
					else
					{
						isOk = false;
					}
				}
				os.flush();
				isSuc = isOk;
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
		else
		{
			isSuc = true;
		}
		return isSuc;
	}

	/**
	 * Mutates buffer in place and returns that same array; only the first length bytes change.
	 * Returns null when buffer is null, length is 0 or less, or length exceeds the array.
	 */
	public byte[] XOREncrypt(byte[] buffer, int length)
	{
		try
		{
			if (null != buffer && 0 < length && buffer.length >= length)
			{
				for (int i = 0; i < length; i++)
				{
					buffer[i] = (byte) (buffer[i] ^ (byte) 0x4C);
				}
				return buffer;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Same transform as XOREncrypt(byte[], int); applying either one twice restores the input.
	 */
	public byte[] XORDecrypt(byte[] buffer, int length)
	{
		try
		{
			if (null != buffer && 0 < length && buffer.length >= length)
			{
				for (int i = 0; i < length; i++)
				{
					buffer[i] = (byte) (buffer[i] ^ (byte) 0x4C);
				}
				return buffer;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * One-shot form: copies the first nLength bytes and encrypts them with a newly built cipher
	 * and key. The output is padded ciphertext with no file header. Returns null on any failure,
	 * including nLength larger than oData.
	 */
	public byte[] AESEncrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("AES");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					byte[] kb = key.getBytes();
					SecretKeySpec skeySpec = new SecretKeySpec(kb, "AES");
					cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
					// Zero or a negative length means the whole array, so callers can pass 0 for a
					// full buffer.
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Inverse of AESEncrypt(byte[], int). The input must be the whole ciphertext, because doFinal
	 * checks the padding of the last block.
	 */
	public byte[] AESDecrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("AES");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					byte[] kb = key.getBytes();
					SecretKeySpec skeySpec = new SecretKeySpec(kb, "AES");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Each call starts a new RC4 keystream from the same key, so each output must be decrypted on
	 * its own by one RC4Decrypt(byte[], int) call.
	 */
	public byte[] RC4Encrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("RC4");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "RC4");
					cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Starts the keystream at its beginning, matching exactly one RC4Encrypt(byte[], int) output.
	 */
	public byte[] RC4Decrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("RC4");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "RC4");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * One-shot DES with the deriveSecretKey key. Returns null when the LNative key is empty or
	 * under 8 bytes, or when nLength exceeds oData.
	 */
	public byte[] DESEncrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("DES");
				if (null != cipher)
				{
					SecretKey skey = deriveSecretKey("DES");
					SecureRandom random = new SecureRandom();
					cipher.init(Cipher.ENCRYPT_MODE, skey, random);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Recovers data only from a DESEncrypt(byte[], int) result made with the same first 8 key
	 * bytes; a wrong key or truncated input gives null.
	 */
	public byte[] DESDecrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("DES");
				if (null != cipher)
				{
					SecretKey skey = deriveSecretKey("DES");
					SecureRandom random = new SecureRandom();
					cipher.init(Cipher.DECRYPT_MODE, skey, random);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * One-shot triple-DES using the first 24 bytes of the buildKeyString(256) result; any failure
	 * gives null.
	 */
	public byte[] DESEDEEncrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("DESede");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
					SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
					SecretKey sk = skf.generateSecret(ks);
					cipher.init(Cipher.ENCRYPT_MODE, sk);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);

				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Inverse of DESEDEEncrypt(byte[], int); the input must be complete ciphertext, or the padding
	 * check fails and null is returned.
	 */
	public byte[] DESEDEDecrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				Cipher cipher = Cipher.getInstance("DESede");
				if (null != cipher)
				{
					String key = buildKeyString(256);
					DESedeKeySpec ks = new DESedeKeySpec(key.getBytes());
					SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
					SecretKey sk = skf.generateSecret(ks);
					cipher.init(Cipher.DECRYPT_MODE, sk);
					if (0 >= nLength)
					{
						nLength = oData.length;
					}

					byte[] buff = new byte[nLength];
					for (int i = 0; i < buff.length; i++)
					{
						buff[i] = oData[i];
					}
					DecryResult = cipher.doFinal(buff);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Public-key direction. The stream RSAEncrypt depends on it, paired with RSADecrypt's
	 * private-key direction.
	 */
	public byte[] RSAEncrypt(byte[] oData, int nLength)
	{
		return RSAPubkeyEncrypt(oData, nLength);
	}

	/**
	 * Encodes the text as UTF-8, encrypts it with the public key, and returns Base64 without line
	 * breaks. Returns null for empty input or on failure; RSAPriKeyDecrypt(String) reverses it.
	 */
	public String RSAPubkeyEncrypt(String data)
	{
		String encryptData = null;
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				byte[] datas = data.getBytes(Charset.forName("UTF-8"));
				byte[] edata = RSAPubkeyEncrypt(datas, 0);
				if (null != edata)
				{
					encryptData = Base64.encodeToString(edata, Base64.NO_WRAP);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return encryptData;
	}

	/**
	 * Splits the first nLength bytes into 117-byte pieces, the most PKCS#1 v1.5 padding fits into
	 * a 128-byte block (128 − 11). Each piece is encrypted with the X.509 public key from LNative,
	 * and the blocks are concatenated. Example: 300 bytes gives pieces of 117, 117 and 66, so
	 * three blocks and 384 bytes with a 128-byte key.
	 */
	public byte[] RSAPubkeyEncrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				if (0 >= nLength)
				{
					nLength = oData.length;
				}

				int data_len = nLength;
				int _len = 117;
				// Block count rounded up, used only to size the output buffer in advance.
				int _result_len = data_len / _len;
				if (data_len % _len != 0)
				{
					_result_len += 1;
				}

				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				KeyFactory rsaKF = KeyFactory.getInstance("RSA");
				X509EncodedKeySpec x509ky = new X509EncodedKeySpec(Base64.decode(LNative.getPubKey(), Base64.NO_WRAP));
				int _index = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream(_result_len * _len);
				if (null != cipher && null != rsaKF)
				{
					cipher.init(Cipher.ENCRYPT_MODE, rsaKF.generatePublic(x509ky));
					while (_index < data_len)
					{
						int _eLen = data_len - _index;
						if (_eLen > _len)
						{
							_eLen = _len;
						}
						// Each doFinal resets the cipher, so every piece becomes an independent
						// block the size of the key modulus.
						byte[] item_array = cipher.doFinal(oData, _index, _eLen);
						byteStream.write(item_array);
						// Advancing by the full piece size also works after a short final piece,
						// because the loop then ends.
						_index += _len;
					}
					byteStream.close();
					DecryResult = byteStream.toByteArray();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Private-key counterpart of RSAPubkeyEncrypt(String); RSAPubkeyDecrypt(String) reverses it.
	 */
	public String RSAPriKeyEncrypt(String data)
	{
		String encryptData = null;
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				byte[] datas = data.getBytes(Charset.forName("UTF-8"));
				byte[] edata = RSAPriKeyEncrypt(datas, 0);
				if (null != edata)
				{
					encryptData = Base64.encodeToString(edata, Base64.NO_WRAP);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return encryptData;
	}

	/**
	 * Same 117-byte chunking as RSAPubkeyEncrypt, but initialised with the PKCS#8 private key from
	 * LNative, so RSAPubkeyDecrypt can recover the data.
	 */
	public byte[] RSAPriKeyEncrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				if (0 >= nLength)
				{
					nLength = oData.length;
				}

				int data_len = nLength;
				int _len = 117;
				int _result_len = data_len / _len;
				if (data_len % _len != 0)
				{
					_result_len += 1;
				}

				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				KeyFactory rsaKF = KeyFactory.getInstance("RSA");
				PKCS8EncodedKeySpec x509ky = new PKCS8EncodedKeySpec(Base64.decode(LNative.getPriKey(), Base64.NO_WRAP));
				int _index = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream(_result_len * _len);
				if (null != cipher && null != rsaKF)
				{
					cipher.init(Cipher.ENCRYPT_MODE, rsaKF.generatePrivate(x509ky));
					while (_index < data_len)
					{
						int _eLen = data_len - _index;
						if (_eLen > _len)
						{
							_eLen = _len;
						}
						byte[] item_array = cipher.doFinal(oData, _index, _eLen);
						byteStream.write(item_array);
						_index += _len;
					}
					byteStream.close();
					DecryResult = byteStream.toByteArray();
				}
			}
		}
		catch (Exception e)
		{
			// The only catch block that logs, through LogHelper, before the method returns null.
			LogHelper.getInstance().e(getClass(), Log.getStackTraceString(e));
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Base64-decodes the text, decrypts it with the public key and decodes the result as UTF-8. A
	 * null from the byte form makes new String throw, which the catch turns into a null result.
	 */
	public String RSAPubkeyDecrypt(String data)
	{
		String decryptData = null;
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				byte[] datas = Base64.decode(data, Base64.NO_WRAP);
				if (null != datas)
				{
					byte[] ddata = RSAPubkeyDecrypt(datas, 0);
					decryptData = new String(ddata, Charset.forName("UTF-8"));
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return decryptData;
	}

	/**
	 * Walks the input in 128-byte ciphertext blocks, one per block of the encrypt side, and
	 * concatenates the recovered plaintext. A trailing piece shorter than 128 bytes reaches
	 * doFinal as is; that throws, and the whole result is null.
	 */
	public byte[] RSAPubkeyDecrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				if (0 >= nLength)
				{
					nLength = oData.length;
				}

				int data_len = nLength;
				int _len = 128;
				int _result_len = data_len / _len;
				if (data_len % _len != 0)
				{
					_result_len += 1;
				}

				int _index = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream(_result_len * _len);
				X509EncodedKeySpec x509ky = new X509EncodedKeySpec(Base64.decode(LNative.getPubKey(), Base64.NO_WRAP));
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				KeyFactory rsaKF = KeyFactory.getInstance("RSA");
				if (null != cipher && null != rsaKF)
				{
					cipher.init(Cipher.DECRYPT_MODE, rsaKF.generatePublic(x509ky));
					while (_index < data_len)
					{
						int _eLen = data_len - _index;
						if (_eLen > _len)
						{
							_eLen = _len;
						}
						byte[] item_array = cipher.doFinal(oData, _index, _eLen);
						byteStream.write(item_array);
						_index += _len;
					}
					byteStream.close();
					DecryResult = byteStream.toByteArray();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * Private-key direction, pairing with RSAEncrypt's public-key encryption.
	 */
	public byte[] RSADecrypt(byte[] oData, int nLength)
	{
		return RSAPriKeyDecrypt(oData, nLength);
	}

	/**
	 * Inverse of RSAPubkeyEncrypt(String): Base64 in, UTF-8 text out, null on empty input or any
	 * failure.
	 */
	public String RSAPriKeyDecrypt(String data)
	{
		String decryptData = null;
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				byte[] datas = Base64.decode(data, Base64.NO_WRAP);
				if (null != datas)
				{
					byte[] ddata = RSAPriKeyDecrypt(datas, 0);
					decryptData = new String(ddata, Charset.forName("UTF-8"));
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return decryptData;
	}

	/**
	 * Same 128-byte block walk as RSAPubkeyDecrypt, using the PKCS#8 private key. Each block
	 * yields at most 117 bytes, so the buffer sized in advance is never exceeded.
	 */
	public byte[] RSAPriKeyDecrypt(byte[] oData, int nLength)
	{
		byte[] DecryResult = null;
		try
		{
			if (null != oData)
			{
				if (0 >= nLength)
				{
					nLength = oData.length;
				}

				int data_len = nLength;
				int _len = 128;
				int _result_len = data_len / _len;
				if (data_len % _len != 0)
				{
					_result_len += 1;
				}

				int _index = 0;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream(_result_len * _len);
				PKCS8EncodedKeySpec x509ky = new PKCS8EncodedKeySpec(Base64.decode(LNative.getPriKey(), Base64.NO_WRAP));
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				KeyFactory rsaKF = KeyFactory.getInstance("RSA");
				if (null != cipher && null != rsaKF)
				{
					cipher.init(Cipher.DECRYPT_MODE, rsaKF.generatePrivate(x509ky));
					while (_index < data_len)
					{
						int _eLen = data_len - _index;
						if (_eLen > _len)
						{
							_eLen = _len;
						}
						byte[] item_array = cipher.doFinal(oData, _index, _eLen);
						byteStream.write(item_array);
						_index += _len;
					}
					byteStream.close();
					DecryResult = byteStream.toByteArray();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return DecryResult;
	}

	/**
	 * String DES is delegated wholly to EncryptService; the byte and stream DES methods here do
	 * not call it.
	 */
	public String DESEncrypt(String data)
	{
		return EncryptService.getInstance().DESEncrypt(data);
	}

	/**
	 * Reverses DESEncrypt(String) through the same EncryptService instance.
	 */
	public String DESDecrypt(String data)
	{
		return EncryptService.getInstance().DESDeEncrypt(data);
	}

	/**
	 * Creates a new Sms4 on each call and passes the default-charset bytes of the LNative key.
	 * There is no catch here, so a null key throws NullPointerException to the caller.
	 */
	public byte[] SMS4Encrypt(byte[] data)
	{
		Sms4 sms = new Sms4();
		return sms.encrypt(data, LNative.getKey().getBytes());
	}

	public byte[] SMS4Decrypt(byte[] edata)
	{
		Sms4 sms = new Sms4();
		return sms.decrypt(edata, LNative.getKey().getBytes());
	}

	/**
	 * The String overload passes the key string itself and leaves any encoding to Sms4.
	 */
	public String SMS4Encrypt(String data)
	{
		Sms4 sms = new Sms4();
		return sms.encrypt(data, LNative.getKey());
	}

	public String SMS4Decrypt(String edata)
	{
		Sms4 sms = new Sms4();
		return sms.decrypt(edata, LNative.getKey());
	}

	/**
	 * Converts the text with LConvertionHelper.string2Bytes, signs it with SHA512withRSA and
	 * returns the signature as a hex string. RSAVerify(String, String) accepts that hex form back.
	 */
	public String RSASign(String data)
	{
		String sss = null;
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				byte[] sbs = RSASign(LConvertionHelper.getInstance().string2Bytes(data));
				if (null != sbs)
				{
					sss = LConvertionHelper.getInstance().bytes2Hexstring(sbs);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return sss;
	}

	/**
	 * Both arguments must be non-empty. Decoding must mirror RSASign(String), or verification
	 * fails and false is returned.
	 */
	public boolean RSAVerify(String sss, String data)
	{
		boolean isSuc = false;
		try
		{
			if (!TextUtils.isEmpty(sss) && !TextUtils.isEmpty(data))
			{
				byte[] sbs = LConvertionHelper.getInstance().hexstring2Bytes(sss);
				byte[] dbs = LConvertionHelper.getInstance().string2Bytes(data);
				isSuc = RSAVerify(sbs, dbs);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return isSuc;
	}

	public byte[] RSASign(byte[] data)
	{
		return RSASign("SHA512withRSA", data);
	}

	/**
	 * algorithm can be any JCA Signature name that works with an RSA private key; the PKCS#8 key
	 * is rebuilt from LNative on every call. Returns null for null data or on failure.
	 */
	public byte[] RSASign(String algorithm, byte[] data)
	{
		byte[] sign = null;
		try
		{
			if (null != data)
			{
				Signature signer = Signature.getInstance(algorithm);
				KeyFactory kf = KeyFactory.getInstance("RSA");
				PKCS8EncodedKeySpec x509ky = new PKCS8EncodedKeySpec(Base64.decode(LNative.getPriKey(), Base64.NO_WRAP));
				if (null != signer && null != kf)
				{
					signer.initSign(kf.generatePrivate(x509ky));
					signer.update(data);
					sign = signer.sign();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return sign;
	}

	public boolean RSAVerify(byte[] verify_sign, byte[] data)
	{
		return RSAVerify("SHA512withRSA", verify_sign, data);
	}

	/**
	 * Verifies with the X.509 public key from LNative. Null inputs end in an exception that the
	 * catch turns into false, as does a malformed signature.
	 */
	public boolean RSAVerify(String algorithm, byte[] verify_sign, byte[] data)
	{
		boolean isSuc = false;
		try
		{
			Signature signer = Signature.getInstance(algorithm);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec x509ky = new X509EncodedKeySpec(Base64.decode(LNative.getPubKey(), Base64.NO_WRAP));
			if (null != signer && null != kf)
			{
				signer.initVerify(kf.generatePublic(x509ky));
				signer.update(data);
				isSuc = signer.verify(verify_sign);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return isSuc;
	}

	public byte[] RSASign(InputStream is, IEncryptProcess process)
	{
		return RSASign("SHA512withRSA", is, process);
	}

	/**
	 * Feeds the stream through the signer in 1024-byte reads, so the content is signed without
	 * loading it whole. Progress counts bytes read, and the stream is left open.
	 */
	public byte[] RSASign(String algorithm, InputStream is, IEncryptProcess process)
	{
		byte[] sign = null;
		try
		{
			if (null != is)
			{
				Signature signer = Signature.getInstance(algorithm);
				KeyFactory kf = KeyFactory.getInstance("RSA");
				PKCS8EncodedKeySpec x509ky = new PKCS8EncodedKeySpec(Base64.decode(LNative.getPriKey(), Base64.NO_WRAP));
				byte[] buffer = new byte[bufferSize];
				if (null != signer && null != kf)
				{
					signer.initSign(kf.generatePrivate(x509ky));
					int len = -1;
					long total = 0;
					while (-1 != (len = is.read(buffer)))
					{
						signer.update(buffer, 0, len);
						if (null != process)
						{
							total += len;
							process.onEncryptProcess(len, total);
						}
					}
					sign = signer.sign();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return sign;
	}

	public boolean RSAVerify(byte[] verify_sign, InputStream is, IEncryptProcess process)
	{
		return RSAVerify("SHA512withRSA", verify_sign, is, process);
	}

	/**
	 * Stream counterpart of RSAVerify; it must read exactly the bytes RSASign(InputStream, ...)
	 * signed, in the same order, to return true.
	 */
	public boolean RSAVerify(String algorithm, byte[] verify_sign, InputStream is, IEncryptProcess process)
	{
		boolean isSuc = false;
		try
		{
			if (null != verify_sign && null != is)
			{
				Signature signer = Signature.getInstance(algorithm);
				KeyFactory kf = KeyFactory.getInstance("RSA");
				X509EncodedKeySpec x509ky = new X509EncodedKeySpec(Base64.decode(LNative.getPubKey(), Base64.NO_WRAP));
				byte[] buffer = new byte[bufferSize];
				if (null != signer && null != kf)
				{
					signer.initVerify(kf.generatePublic(x509ky));
					int len = -1;
					long total = 0;
					while (-1 != (len = is.read(buffer)))
					{
						signer.update(buffer, 0, len);
						if (null != process)
						{
							total += len;
							process.onEncryptProcess(len, total);
						}
					}
					isSuc = signer.verify(verify_sign);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return isSuc;
	}

	/**
	 * Digests a file with any MessageDigest algorithm name and returns the digest as
	 * LConvertionHelper hex. The inner finally closes the file even when reading fails; an empty
	 * code, a null file or any failure gives null.
	 */
	public String FileCode(String code, File file)
	{
		String sss = null;
		try
		{
			if (!TextUtils.isEmpty(code) && null != file)
			{
				MessageDigest md5 = MessageDigest.getInstance(code);
				FileInputStream fis = new FileInputStream(file);
				try
				{
					byte[] buffer = new byte[bufferSize];
					int nLength;
					if (null != md5)
					{
						while (-1 != (nLength = fis.read(buffer)))
						{
							md5.update(buffer, 0, nLength);
						}
						byte[] sbs = md5.digest();
						sss = LConvertionHelper.getInstance().bytes2Hexstring(sbs);
					}
				}
				finally
				{
					fis.close();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return sss;
	}

	/**
	 * Text MD5 is delegated to EncryptService, while the File overload below hashes locally
	 * through FileCode.
	 */
	public String MD5Code(String string)
	{
		return EncryptService.getInstance().MD5Encrypt(string);
	}

	/**
	 * Thin wrappers that fix the algorithm name passed to FileCode.
	 */
	public String MD5Code(File file)
	{
		return FileCode("MD5", file);
	}

	public String SHA256Code(File file)
	{
		return FileCode("SHA-256", file);
	}

	public String SHA384Code(File file)
	{
		return FileCode("SHA-384", file);
	}

	public String SHA512Code(File file)
	{
		return FileCode("SHA-512", file);
	}

	/**
	 * Hashes a byte array in one call; returns null for null input or an unknown algorithm name.
	 */
	public byte[] SHACode(String algorithm, byte[] data)
	{
		byte[] datas = null;
		try
		{
			if (null != data)
			{
				MessageDigest md5 = MessageDigest.getInstance(algorithm);
				if (null != md5)
				{
					md5.update(data);
					datas = md5.digest();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return datas;
	}

	public byte[] SHA256Code(byte[] data)
	{
		return SHACode("SHA-256", data);
	}

	/**
	 * Encodes both data and key as UTF-8 unless a charset is given.
	 */
	public byte[] HmacSha1Code(String data, String key)
	{
		return HmacCode(data, key, "HmacSHA1", Charset.forName("UTF-8"));
	}

	public byte[] HmacSha1Code(String data, String key, Charset charset)
	{
		return HmacCode(data, key, "HmacSHA1", charset);
	}

	public byte[] HmacSha256Code(String data, String key)
	{
		return HmacCode(data, key, "HmacSHA256", Charset.forName("UTF-8"));
	}

	public byte[] HmacSha256Code(String data, String key, Charset charset)
	{
		return HmacCode(data, key, "HmacSHA256", charset);
	}

	/**
	 * Uses the encoded key bytes directly as the MAC key, with no derivation. Empty data, key or
	 * algorithm, or a null charset, returns null rather than the MAC of empty input.
	 */
	public byte[] HmacCode(String data, String key, String algorithm, Charset charset)
	{
		byte[] ret = null;
		try
		{
			if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(algorithm) && null != charset)
			{
				byte[] data_handle = data.getBytes(charset);
				byte[] key_handle = key.getBytes(charset);
				if (null != key_handle && null != data_handle)
				{
					Mac mac = Mac.getInstance(algorithm);
					SecretKeySpec signingKey = new SecretKeySpec(key_handle, algorithm);
					if (null != mac)
					{
						mac.init(signingKey);
						ret = mac.doFinal(data_handle);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return ret;
	}

	/**
	 * Hashes data.getBytes() in the platform default charset and returns the digest as
	 * LConvertionHelper hex; empty text gives null.
	 */
	public String SHA256Code(String data)
	{
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				return LConvertionHelper.getInstance().bytes2Hexstring(SHACode("SHA-256", data.getBytes()));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	public byte[] SHA384Code(byte[] data)
	{
		return SHACode("SHA-384", data);
	}

	/**
	 * Same pattern as SHA256Code(String), using SHA-384.
	 */
	public String SHA384Code(String data)
	{
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				return LConvertionHelper.getInstance().bytes2Hexstring(SHACode("SHA-384", data.getBytes()));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	public byte[] SHA512Code(byte[] data)
	{
		return SHACode("SHA-512", data);
	}

	/**
	 * Same pattern as SHA256Code(String), using SHA-512.
	 */
	public String SHA512Code(String data)
	{
		try
		{
			if (!TextUtils.isEmpty(data))
			{
				return LConvertionHelper.getInstance().bytes2Hexstring(SHACode("SHA-512", data.getBytes()));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Has no effect; nothing in this class depends on a Context.
	 */
	public void init(Context context)
	{
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; every later call still
	 * takes the class lock.
	 */
	public static synchronized LEncryptHelper getInstance()
	{
		if (null == instance)
		{
			instance = new LEncryptHelper();
		}
		return instance;
	}

	/**
	 * Progress callback for the stream methods, called only when a non-null listener is passed.
	 * increase_size is the byte count of the latest read and total_size the running sum. Whether
	 * those bytes are plaintext or ciphertext depends on the calling method.
	 */
	public interface IEncryptProcess
	{
		public void onEncryptProcess(int increase_size, long total_size);
	}
}
