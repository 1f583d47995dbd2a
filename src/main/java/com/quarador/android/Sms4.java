/*
 * Implements a 32-round block cipher on 16-byte blocks, each held as four 32-bit big-endian words,
 * in electronic-codebook style: every block is transformed on its own under the same key, with no
 * chaining. The public methods zero-pad plaintext to a multiple of 16 bytes and cut it into
 * blocks. Each block goes to encryptBlock or decryptBlock, which build a fresh instance, expand
 * the key and run processBlock. The String overloads turn the key into bytes and hex-encode the
 * ciphertext, or hex-decode it first when decrypting. The String and byte[] entry points catch any
 * exception, log it and return null.
 */
package com.quarador.android;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class Sms4 {
	/**
	 * Substitution table, filled in the constructor. Entries are stored as short, but only their
	 * low 8 bits are ever read.
	 */
	private short sBox[] = new short[256];
	/**
	 * Four words XORed into the key words before key expansion starts.
	 */
	private int familyKey[];
	/**
	 * Thirty-two constants; expansion step i mixes in roundKeys[i], so the table length must equal
	 * rounds.
	 */
	private int roundKeys[];

	/**
	 * Passed to expandKey as its decrypt argument. Only decryptMode is tested, so any other value
	 * keeps the subkeys in encryption order.
	 */
	private final int encryptMode = 1;
	private final int decryptMode = 0;
	private final int rounds = 32;
	private final int blockSize = 16;

	/**
	 * Only fills the constant tables; no key state is kept between calls.
	 */
	public Sms4() {
		sBox[0] = (short) 0xd6;
		sBox[1] = (short) 0x90;
		sBox[2] = (short) 0xe9;
		sBox[3] = (short) 0xfe;
		sBox[4] = (short) 0xcc;
		sBox[5] = (short) 0xe1;
		sBox[6] = (short) 0x3d;
		sBox[7] = (short) 0xb7;
		sBox[8] = (short) 0x16;
		sBox[9] = (short) 0xb6;
		sBox[10] = (short) 0x14;
		sBox[11] = (short) 0xc2;
		sBox[12] = (short) 0x28;
		sBox[13] = (short) 0xfb;
		sBox[14] = (short) 0x2c;
		sBox[15] = (short) 0x05;
		sBox[16] = (short) 0x2b;
		sBox[17] = (short) 0x67;
		sBox[18] = (short) 0x9a;
		sBox[19] = (short) 0x76;
		sBox[20] = (short) 0x2a;
		sBox[21] = (short) 0xbe;
		sBox[22] = (short) 0x04;
		sBox[23] = (short) 0xc3;
		sBox[24] = (short) 0xaa;
		sBox[25] = (short) 0x44;
		sBox[26] = (short) 0x13;
		sBox[27] = (short) 0x26;
		sBox[28] = (short) 0x49;
		sBox[29] = (short) 0x86;
		sBox[30] = (short) 0x06;
		sBox[31] = (short) 0x99;
		sBox[32] = (short) 0x9c;
		sBox[33] = (short) 0x42;
		sBox[34] = (short) 0x50;
		sBox[35] = (short) 0xf4;
		sBox[36] = (short) 0x91;
		sBox[37] = (short) 0xef;
		sBox[38] = (short) 0x98;
		sBox[39] = (short) 0x7a;
		sBox[40] = (short) 0x33;
		sBox[41] = (short) 0x54;
		sBox[42] = (short) 0x0b;
		sBox[43] = (short) 0x43;
		sBox[44] = (short) 0xed;
		sBox[45] = (short) 0xcf;
		sBox[46] = (short) 0xac;
		sBox[47] = (short) 0x62;
		sBox[48] = (short) 0xe4;
		sBox[49] = (short) 0xb3;
		sBox[50] = (short) 0x1c;
		sBox[51] = (short) 0xa9;
		sBox[52] = (short) 0xc9;
		sBox[53] = (short) 0x08;
		sBox[54] = (short) 0xe8;
		sBox[55] = (short) 0x95;
		sBox[56] = (short) 0x80;
		sBox[57] = (short) 0xdf;
		sBox[58] = (short) 0x94;
		sBox[59] = (short) 0xfa;
		sBox[60] = (short) 0x75;
		sBox[61] = (short) 0x8f;
		sBox[62] = (short) 0x3f;
		sBox[63] = (short) 0xa6;
		sBox[64] = (short) 0x47;
		sBox[65] = (short) 0x07;
		sBox[66] = (short) 0xa7;
		sBox[67] = (short) 0xfc;
		sBox[68] = (short) 0xf3;
		sBox[69] = (short) 0x73;
		sBox[70] = (short) 0x17;
		sBox[71] = (short) 0xba;
		sBox[72] = (short) 0x83;
		sBox[73] = (short) 0x59;
		sBox[74] = (short) 0x3c;
		sBox[75] = (short) 0x19;
		sBox[76] = (short) 0xe6;
		sBox[77] = (short) 0x85;
		sBox[78] = (short) 0x4f;
		sBox[79] = (short) 0xa8;
		sBox[80] = (short) 0x68;
		sBox[81] = (short) 0x6b;
		sBox[82] = (short) 0x81;
		sBox[83] = (short) 0xb2;
		sBox[84] = (short) 0x71;
		sBox[85] = (short) 0x64;
		sBox[86] = (short) 0xda;
		sBox[87] = (short) 0x8b;
		sBox[88] = (short) 0xf8;
		sBox[89] = (short) 0xeb;
		sBox[90] = (short) 0x0f;
		sBox[91] = (short) 0x4b;
		sBox[92] = (short) 0x70;
		sBox[93] = (short) 0x56;
		sBox[94] = (short) 0x9d;
		sBox[95] = (short) 0x35;
		sBox[96] = (short) 0x1e;
		sBox[97] = (short) 0x24;
		sBox[98] = (short) 0x0e;
		sBox[99] = (short) 0x5e;
		sBox[100] = (short) 0x63;
		sBox[101] = (short) 0x58;
		sBox[102] = (short) 0xd1;
		sBox[103] = (short) 0xa2;
		sBox[104] = (short) 0x25;
		sBox[105] = (short) 0x22;
		sBox[106] = (short) 0x7c;
		sBox[107] = (short) 0x3b;
		sBox[108] = (short) 0x01;
		sBox[109] = (short) 0x21;
		sBox[110] = (short) 0x78;
		sBox[111] = (short) 0x87;
		sBox[112] = (short) 0xd4;
		sBox[113] = (short) 0x00;
		sBox[114] = (short) 0x46;
		sBox[115] = (short) 0x57;
		sBox[116] = (short) 0x9f;
		sBox[117] = (short) 0xd3;
		sBox[118] = (short) 0x27;
		sBox[119] = (short) 0x52;
		sBox[120] = (short) 0x4c;
		sBox[121] = (short) 0x36;
		sBox[122] = (short) 0x02;
		sBox[123] = (short) 0xe7;
		sBox[124] = (short) 0xa0;
		sBox[125] = (short) 0xc4;
		sBox[126] = (short) 0xc8;
		sBox[127] = (short) 0x9e;
		sBox[128] = (short) 0xea;
		sBox[129] = (short) 0xbf;
		sBox[130] = (short) 0x8a;
		sBox[131] = (short) 0xd2;
		sBox[132] = (short) 0x40;
		sBox[133] = (short) 0xc7;
		sBox[134] = (short) 0x38;
		sBox[135] = (short) 0xb5;
		sBox[136] = (short) 0xa3;
		sBox[137] = (short) 0xf7;
		sBox[138] = (short) 0xf2;
		sBox[139] = (short) 0xce;
		sBox[140] = (short) 0xf9;
		sBox[141] = (short) 0x61;
		sBox[142] = (short) 0x15;
		sBox[143] = (short) 0xa1;
		sBox[144] = (short) 0xe0;
		sBox[145] = (short) 0xae;
		sBox[146] = (short) 0x5d;
		sBox[147] = (short) 0xa4;
		sBox[148] = (short) 0x9b;
		sBox[149] = (short) 0x34;
		sBox[150] = (short) 0x1a;
		sBox[151] = (short) 0x55;
		sBox[152] = (short) 0xad;
		sBox[153] = (short) 0x93;
		sBox[154] = (short) 0x32;
		sBox[155] = (short) 0x30;
		sBox[156] = (short) 0xf5;
		sBox[157] = (short) 0x8c;
		sBox[158] = (short) 0xb1;
		sBox[159] = (short) 0xe3;
		sBox[160] = (short) 0x1d;
		sBox[161] = (short) 0xf6;
		sBox[162] = (short) 0xe2;
		sBox[163] = (short) 0x2e;
		sBox[164] = (short) 0x82;
		sBox[165] = (short) 0x66;
		sBox[166] = (short) 0xca;
		sBox[167] = (short) 0x60;
		sBox[168] = (short) 0xc0;
		sBox[169] = (short) 0x29;
		sBox[170] = (short) 0x23;
		sBox[171] = (short) 0xab;
		sBox[172] = (short) 0x0d;
		sBox[173] = (short) 0x53;
		sBox[174] = (short) 0x4e;
		sBox[175] = (short) 0x6f;
		sBox[176] = (short) 0xd5;
		sBox[177] = (short) 0xdb;
		sBox[178] = (short) 0x37;
		sBox[179] = (short) 0x45;
		sBox[180] = (short) 0xde;
		sBox[181] = (short) 0xfd;
		sBox[182] = (short) 0x8e;
		sBox[183] = (short) 0x2f;
		sBox[184] = (short) 0x03;
		sBox[185] = (short) 0xff;
		sBox[186] = (short) 0x6a;
		sBox[187] = (short) 0x72;
		sBox[188] = (short) 0x6d;
		sBox[189] = (short) 0x6c;
		sBox[190] = (short) 0x5b;
		sBox[191] = (short) 0x51;
		sBox[192] = (short) 0x8d;
		sBox[193] = (short) 0x1b;
		sBox[194] = (short) 0xaf;
		sBox[195] = (short) 0x92;
		sBox[196] = (short) 0xbb;
		sBox[197] = (short) 0xdd;
		sBox[198] = (short) 0xbc;
		sBox[199] = (short) 0x7f;
		sBox[200] = (short) 0x11;
		sBox[201] = (short) 0xd9;
		sBox[202] = (short) 0x5c;
		sBox[203] = (short) 0x41;
		sBox[204] = (short) 0x1f;
		sBox[205] = (short) 0x10;
		sBox[206] = (short) 0x5a;
		sBox[207] = (short) 0xd8;
		sBox[208] = (short) 0x0a;
		sBox[209] = (short) 0xc1;
		sBox[210] = (short) 0x31;
		sBox[211] = (short) 0x88;
		sBox[212] = (short) 0xa5;
		sBox[213] = (short) 0xcd;
		sBox[214] = (short) 0x7b;
		sBox[215] = (short) 0xbd;
		sBox[216] = (short) 0x2d;
		sBox[217] = (short) 0x74;
		sBox[218] = (short) 0xd0;
		sBox[219] = (short) 0x12;
		sBox[220] = (short) 0xb8;
		sBox[221] = (short) 0xe5;
		sBox[222] = (short) 0xb4;
		sBox[223] = (short) 0xb0;
		sBox[224] = (short) 0x89;
		sBox[225] = (short) 0x69;
		sBox[226] = (short) 0x97;
		sBox[227] = (short) 0x4a;
		sBox[228] = (short) 0x0c;
		sBox[229] = (short) 0x96;
		sBox[230] = (short) 0x77;
		sBox[231] = (short) 0x7e;
		sBox[232] = (short) 0x65;
		sBox[233] = (short) 0xb9;
		sBox[234] = (short) 0xf1;
		sBox[235] = (short) 0x09;
		sBox[236] = (short) 0xc5;
		sBox[237] = (short) 0x6e;
		sBox[238] = (short) 0xc6;
		sBox[239] = (short) 0x84;
		sBox[240] = (short) 0x18;
		sBox[241] = (short) 0xf0;
		sBox[242] = (short) 0x7d;
		sBox[243] = (short) 0xec;
		sBox[244] = (short) 0x3a;
		sBox[245] = (short) 0xdc;
		sBox[246] = (short) 0x4d;
		sBox[247] = (short) 0x20;
		sBox[248] = (short) 0x79;
		sBox[249] = (short) 0xee;
		sBox[250] = (short) 0x5f;
		sBox[251] = (short) 0x3e;
		sBox[252] = (short) 0xd7;
		sBox[253] = (short) 0xcb;
		sBox[254] = (short) 0x39;
		sBox[255] = (short) 0x48;

		familyKey = new int[] { 0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc };
		roundKeys = new int[] { 462357, 472066609, 943670861, 1415275113, 1886879365, -1936483679, -1464879427,
				-993275175, -521670923, -66909679, 404694573, 876298825, 1347903077, 1819507329, -2003855715,
				-1532251463, -1060647211, -589042959, -117504499, 337322537, 808926789, 1280531041, 1752135293,
				-2071227751, -1599623499, -1128019247, -656414995, -184876535, 269950501, 741554753, 1213159005,
				1684763257 };

	}

	/**
	 * Looks up each of the four bytes in sBox and puts the result back at the same byte position.
	 * Each index is masked to 0..255 so higher bytes cannot leak into the lookup.
	 */
	private int substituteBytes(int num) {
		return ((sBox[num >>> 24 & 0xFF] & 0xFF) << 24) ^ ((sBox[num >>> 16 & 0xFF] & 0xFF) << 16)
				^ ((sBox[num >>> 8 & 0xFF] & 0xFF) << 8) ^ (sBox[num & 0xFF] & 0xFF);
	}

	/**
	 * Valid for places 1..31. Example: rotateLeft(0x80000001, 2) gives (0x80000001 >>> 30) = 0x2
	 * OR'd with 0x4, which is 0x00000006.
	 */
	private int rotateLeft(int num, int places) {
		return (num >>> (32 - places)) | (num << places);
	}

	/**
	 * Every rotation is taken of the original num, not of the running temp. The result is num ^
	 * rot2 ^ rot10 ^ rot18 ^ rot24.
	 */
	private int linearTransform(int num) {
		int temp = num;
		temp = num ^ rotateLeft(num, 2);
		temp = temp ^ rotateLeft(num, 10);
		temp = temp ^ rotateLeft(num, 18);
		temp = temp ^ rotateLeft(num, 24);
		return temp;
	}

	/**
	 * A lighter mix used only during key expansion, with rotations 13 and 23.
	 */
	private int keyLinearTransform(int num) {
		return num ^ rotateLeft(num, 13) ^ rotateLeft(num, 23);
	}

	/**
	 * Needs at least 16 bytes in plainText and cipherText, and 32 entries in keys. The same
	 * routine decrypts when keys is in reverse order, which is why expandKey reverses the schedule
	 * for decryptMode.
	 */
	private void processBlock(byte[] plainText, byte[] cipherText, int[] keys) {
		int[] states = new int[4];
		int[] words = new int[4];
		for (int i = 0; i < 4; ++i) {
			// Masking with 0xFF stops sign extension. Byte 0x80 becomes 128 rather than -128,
			// which would set every higher bit once shifted and OR'd.
			words[0] = plainText[0 + i * 4] & 0xFF;
			words[1] = plainText[1 + i * 4] & 0xFF;
			words[2] = plainText[2 + i * 4] & 0xFF;
			words[3] = plainText[3 + i * 4] & 0xFF;
			// Big-endian packing: bytes 01 02 03 04 become the word 0x01020304.
			states[i] = words[0] << 24 | words[1] << 16 | words[2] << 8 | words[3];
		}

		int tmpValue;
		// Unrolled by four so each step can name fixed array slots instead of shifting the words.
		// Each step replaces one word with itself XOR the transformed mix of the other three and
		// one subkey.
		for (int i = 0; i < rounds; i += 4)// while r in 0,4,8,...,28 do
		{
			tmpValue = states[1] ^ states[2] ^ states[3] ^ keys[i];
			states[0] ^= linearTransform(substituteBytes(tmpValue));

			tmpValue = states[2] ^ states[3] ^ states[0] ^ keys[i + 1];
			states[1] ^= linearTransform(substituteBytes(tmpValue));

			tmpValue = states[3] ^ states[0] ^ states[1] ^ keys[i + 2];
			states[2] ^= linearTransform(substituteBytes(tmpValue));

			tmpValue = states[0] ^ states[1] ^ states[2] ^ keys[i + 3];
			states[3] ^= linearTransform(substituteBytes(tmpValue));
		}

		// i / 4 maps output offsets 0, 4, 8, 12 to words 3, 2, 1, 0. This reversed word order is
		// part of the transform, and decryption depends on it.
		for (int i = 0; i < 16; i += 4) {
			cipherText[i] = (byte) (states[3 - i / 4] >>> 24 & 0xFF);
			cipherText[i + 1] = (byte) (states[3 - i / 4] >>> 16 & 0xFF);
			cipherText[i + 2] = (byte) (states[3 - i / 4] >>> 8 & 0xFF);
			cipherText[i + 3] = (byte) ((states[3 - i / 4] & 0xFF));
		}
	}

	/**
	 * Reads only the first 16 key bytes. A shorter key throws ArrayIndexOutOfBoundsException,
	 * which the public methods catch. keys must hold 32 ints and is filled in place.
	 */
	private void expandKey(byte[] cipherKey, int[] keys, int decrypt) {
		int[] keyBits = new int[4];
		int[] words = new int[4];
		int tmpVal;
		for (int i = 0; i < 4; ++i) {
			words[0] = cipherKey[0 + i * 4] & 0xFF;
			words[1] = cipherKey[1 + i * 4] & 0xFF;
			words[2] = cipherKey[2 + i * 4] & 0xFF;
			words[3] = cipherKey[3 + i * 4] & 0xFF;
			keyBits[i] = words[0] << 24 | words[1] << 16 | words[2] << 8 | words[3];
		}

		keyBits[0] ^= familyKey[0];
		keyBits[1] ^= familyKey[1];
		keyBits[2] ^= familyKey[2];
		keyBits[3] ^= familyKey[3];

		for (int i = 0; i < rounds; i += 4) {
			// #1
			tmpVal = substituteBytes(keyBits[1] ^ keyBits[2] ^ keyBits[3] ^ roundKeys[i]);
			// Each step's updated word becomes the next subkey, so keys[i] depends on every
			// earlier step.
			keyBits[0] ^= keyLinearTransform(tmpVal);
			keys[i] = keyBits[0];
			// #2
			tmpVal = keyBits[2] ^ keyBits[3] ^ keyBits[0] ^ roundKeys[i + 1];
			keyBits[1] ^= keyLinearTransform(substituteBytes(tmpVal));
			keys[i + 1] = keyBits[1];
			// #3
			tmpVal = keyBits[3] ^ keyBits[0] ^ keyBits[1] ^ roundKeys[i + 2];
			keyBits[2] ^= keyLinearTransform(substituteBytes(tmpVal));
			keys[i + 2] = keyBits[2];
			// #4
			tmpVal = keyBits[0] ^ keyBits[1] ^ keyBits[2] ^ roundKeys[i + 3];
			keyBits[3] ^= keyLinearTransform(substituteBytes(tmpVal));
			keys[i + 3] = keyBits[3];
		}

		// Swaps i with 31 - i for i < 16, which visits each pair once. Looping to 32 would swap
		// every pair back.
		if (decrypt == decryptMode) {
			for (int i = 0; i < 16; ++i) {
				int cKey = keys[i];
				keys[i] = keys[31 - i];
				keys[31 - i] = cKey;
			}
		}
	}

	/**
	 * Expands the key once, then handles whole 16-byte blocks up to inputUnitLen. A trailing
	 * partial block is not written to output.
	 */
	private void cryptBlocks(byte[] input, int inputUnitLen, byte[] key, byte[] output, int encrypt) {
		int[] roundKey = new int[32];
		expandKey(key, roundKey, encrypt);
		int nNum = inputUnitLen;
		int nOff = 0, nLen = 0;
		byte[] tb = null;
		byte[] rb = new byte[blockSize];
		while (nNum >= blockSize) {
			nLen = nOff + blockSize;
			// Copied out because processBlock always reads its input from offset 0.
			tb = Arrays.copyOfRange(input, nOff, nLen);
			processBlock(tb, rb, roundKey);
			System.arraycopy(rb, 0, output, nOff, blockSize);
			nNum -= blockSize;
			nOff = nLen;
		}
	}

	/**
	 * Builds a new instance and redoes key expansion for every block. The instance's own tables
	 * are not used for the work.
	 */
	private byte[] encryptBlock(byte[] linput, byte[] key) {
		byte[] loutput = new byte[16];
		Sms4 sms4 = new Sms4();
		sms4.cryptBlocks(linput, 16, key, loutput, encryptMode);
		return loutput;
	}

	private byte[] decryptBlock(byte[] linput, byte[] key) {
		byte[] loutput = new byte[16];
		Sms4 sms4 = new Sms4();
		sms4.cryptBlocks(linput, 16, key, loutput, decryptMode);
		return loutput;
	}

	/**
	 * Returns null when input or key is null or empty. The key bytes must number at least 16, or
	 * expansion fails and null is returned. The result is the hex form of the ciphertext.
	 */
	public String encrypt(String input, String ikey) {
		try {
			String loutputstr = null;
			if (TextUtils.isEmpty(input) == false && TextUtils.isEmpty(ikey) == false) {
				byte[] loutput = encrypt(input, LConvertionHelper.getInstance().string2Bytes(ikey));
				if (loutput != null) {
					loutputstr = LConvertionHelper.getInstance().bytes2Hexstring(loutput);
				}
			}
			return loutputstr;
		} catch (Exception ex) {
			// Any failure, including a short key, ends here with a warning and a null result.
			Log.w("Sms4", "encrypt failed", ex);
		}
		return null;
	}

	public byte[] encrypt(String input, byte[] ikey) {
		byte[] bb = LConvertionHelper.getInstance().string2Bytes(input);
		return encrypt(bb, ikey);

	}

	/**
	 * Zero-pads to the next multiple of 16 and encrypts each block separately. Input whose length
	 * is already a multiple is not padded, and empty input returns an empty array.
	 */
	public byte[] encrypt(byte[] input, byte[] ikey) {
		if (input == null || ikey == null) {
			return null;
		}
		try {
			int len = input.length;
			// Example: 20 bytes gives sss = 4, the loop adds 12, so len = 32 and bytes 20..31 are
			// zero.
			if (input.length % 16 > 0) {
				int sss = input.length % 16;
				for (int i = sss; i < 16; i++) {
					len++;
				}
			}

			byte[] bts = new byte[len];
			// bts receives the ciphertext while bb holds the padded plaintext. Both arrays have
			// length len.
			byte[] bb = new byte[bts.length];
			for (int i = 0; i < bb.length; i++) {

				if (i < input.length) {
					bb[i] = input[i];
				} else {
					bb[i] = 0;
				}

			}

			int k = 0;
			int blen = 16;
			byte[] sourceb;
			byte[] outb;

			for (int i = 0; i < bb.length; i = i + blen) {
				if (i + blen <= len) {
					sourceb = new byte[blen];
					for (int j = 0; j < blen; j++) {
						sourceb[j] = bb[i + j];
					}
					// Each block gets its own fresh key expansion inside encryptBlock.
					outb = encryptBlock(sourceb, ikey);
					for (int j = 0; j < outb.length; j++) {
						k = i + j;
						bts[k] = outb[j];
					}
				}
			}

			return bts;
		} catch (Exception ex) {
			Log.w("Sms4", "encrypt failed", ex);
		}
		return null;
	}

	/**
	 * Does no unpadding, so the zero bytes added by encrypt stay in the result. The output has the
	 * same length as the input.
	 */
	public byte[] decrypt(byte[] input, byte[] ikey) {
		if (input == null || ikey == null) {
			return null;
		}
		try {
			byte[] bts = new byte[input.length];
			byte[] bb = input;

			int k = 0;
			int blen = 16;
			byte[] sourceb;
			byte[] outb;
			int len = bb.length;
			for (int i = 0; i < bb.length; i = i + blen) {
				// A trailing fragment shorter than 16 bytes is skipped, and its positions in bts
				// stay zero.
				if (i + blen <= len) {
					sourceb = new byte[blen];
					for (int j = 0; j < blen; j++) {
						sourceb[j] = bb[i + j];
					}
					// decryptBlock reverses the subkeys through decryptMode and reuses the
					// encryption rounds.
					outb = decryptBlock(sourceb, ikey);
					if (outb != null) {
						for (int j = 0; j < outb.length; j++) {
							k = i + j;
							bts[k] = outb[j];
						}
					}
				}
			}

			return bts;
		} catch (Exception ex) {
			Log.w("Sms4", "decrypt failed", ex);
		}
		return null;
	}

	/**
	 * Hex-decodes the input, decrypts it and converts the bytes back to a String. Any zero padding
	 * from encrypt is still in the bytes handed to bytes2String. Returns null when either argument
	 * is null or empty, or on any failure.
	 */
	public String decrypt(String encrypted, String ikey) {

		try {
			String loutputstr = null;
			if (TextUtils.isEmpty(encrypted) == false && TextUtils.isEmpty(ikey) == false) {
				byte[] bb = LConvertionHelper.getInstance().hexstring2Bytes(encrypted);
				byte[] loutput = decrypt(bb, LConvertionHelper.getInstance().string2Bytes(ikey));
				if (loutput != null) {
					loutputstr = LConvertionHelper.getInstance().bytes2String(loutput);
				}
			}
			return loutputstr;
		} catch (Exception ex) {
			Log.w("Sms4", "decrypt failed", ex);
		}
		return null;
	}

}
