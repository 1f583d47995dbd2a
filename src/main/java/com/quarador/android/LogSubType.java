/*
 * Subtype codes sent with uploads and stored in each row's int0.
 */
package com.quarador.android;

public class LogSubType {

	public static int UNKNOWN = -1;
	public static int REQUEST = 1;
	public static int SERIALIZE = 2;
	public static int CRASH = 0;
}
