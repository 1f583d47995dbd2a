package com.quarador.android;

public enum ClientType {
	/**
	 * Constant order fixes the ordinal values. Inserting before an existing constant shifts them.
	 */
	ApacheClient, OkHttpClient, OkHttp3Client;
}
