package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LEncryptHelper with the keys of the native library (libquarador stand-in, loaded by LNative under
 * Robolectric from java.library.path): the encrypted file form that a download with an
 * EncryptType writes and an upload decrypts, the RSA-encrypted module URL, SM4 and DES.
 */
@RunWith(RobolectricTestRunner.class)
public class LEncryptHelperTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final LEncryptHelper helper = LEncryptHelper.getInstance();

	@Test
	public void encryptedFilesCarryTheirHeaderAndDecryptWhole() throws Exception
	{
		byte[] data = new byte[3001];
		new Random(7).nextBytes(data);
		for (EncryptType type : new EncryptType[] { EncryptType.AES, EncryptType.DES, EncryptType.DESEDE, EncryptType.RC4, EncryptType.RSA, EncryptType.XOR })
		{
			File file = tmp.newFile();
			try (FileOutputStream out = new FileOutputStream(file))
			{
				helper.Encrypt(type, data.length, new ByteArrayInputStream(data), out, null);
			}
			assertTrue(type + " header", helper.isEncryptFile(file));
			assertEquals(type, helper.getEncryptType(file));
			assertEquals(data.length, helper.getFileLength(file));
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			try (FileInputStream in = new FileInputStream(file))
			{
				helper.Decrypt(type, in, plain, null);
			}
			assertArrayEquals(type + " round trip", data, plain.toByteArray());
		}
		File plainFile = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(plainFile))
		{
			out.write(data);
		}
		assertFalse(helper.isEncryptFile(plainFile));
		assertEquals(data.length, helper.getFileLength(plainFile));
	}

	@Test
	public void encryptedModuleUrlOpensWithThePublicKey() throws Exception
	{
		String url = LWebHelper.getInstance().encryUrl("http://127.0.0.1/page.html?{Encrypt}user=test01&code=梅林");
		assertTrue(url, url.startsWith("http://127.0.0.1/page.html?v="));
		String query = helper.RSAPubkeyDecrypt(URLDecoder.decode(url.substring(url.indexOf("?v=") + 3), "UTF-8"));
		assertTrue(query, query.matches("user=test01&code=梅林-\\d+"));
		assertEquals("已签收", helper.RSAPriKeyDecrypt(helper.RSAPubkeyEncrypt("已签收")));
		assertTrue(helper.RSAVerify(helper.RSASign("test01"), "test01"));
		assertFalse(helper.RSAVerify(helper.RSASign("test01"), "test02"));
	}

	@Test
	public void sm4AndDesRoundTripWithTheNativeKey()
	{
		assertEquals("梅林社区 SM4", helper.SMS4Decrypt(helper.SMS4Encrypt("梅林社区 SM4")).trim());
		byte[] block = "0123456789abcdef0123456789ABCDEF".getBytes();
		byte[] sealed = helper.SMS4Encrypt(block);
		assertFalse(java.util.Arrays.equals(block, sealed));
		assertArrayEquals(block, helper.SMS4Decrypt(sealed));
		byte[] text = "宝安中队 DES".getBytes();
		assertArrayEquals(text, helper.DESDecrypt(helper.DESEncrypt(text, 0), 0));
	}
}
