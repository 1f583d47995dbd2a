package com.quarador.android;

public enum EncryptType {
	/**
	 * Constant order fixes the ordinal values. Inserting before an existing constant shifts them.
	 */
	XOR, AES, RC4, DES, DESEDE, RSA, SMS4;
}
