/*
 * Type codes the server receives in uploadLog, distinct from local row types.
 */
package com.quarador.android;

public class LogType {

	public static int LOGIN = 0;
	public static int ERROR = 1;
	public static int BUS = 2;
}
