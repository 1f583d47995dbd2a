/*
 * Defines event codes as named int constants, all negative and all distinct, running from -1 to
 * -43 with -9 left unassigned.
 */
package com.quarador.android;

public class GlobalEventCode
{
	/**
	 * These are compile-time constants, so Java copies the values into code that uses them;
	 * changing a value means recompiling that code too.
	 */
	public final static int AppFinish = -1;
	/**
	 * Deprecated codes keep their numbers; reusing -2, -3 or -4 for a new event would make it
	 * equal to these older names.
	 */
	@Deprecated
	public final static int Message = -2;
	@Deprecated
	public final static int Camera = -3;
	@Deprecated
	public final static int Eben_Pdf = -4;
	public final static int ChooserFile = -5;
	/**
	 * 解析二维码
	 */
	public final static int ZxingRequest = -6;
	/**
	 * 接收到返回的二维码解析结果
	 */
	public final static int ZxingResult = -7;
	public final static int ModuleControl = -8;
	/**
	 * The sequence skips -9 between ModuleControl and FormClose.
	 */
	public final static int FormClose = -10;
	public final static int ChildFormClose = -11;
	public final static int NetChange = -12;
	public final static int MenuBadgeChange = -13;
	public final static int ModuleInstallBadgeChange = -14;
	public final static int HeadIconChange = -15;
	public final static int Refresh = -16;
	public final static int MediaStop = -17;
	public final static int MenuSelectedChange = -18;
	public final static int OnMenuChanged = -19;
	public final static int OnSessionTimeOut = -20;
	public final static int Push = -21;
	public final static int OnStart = -22;
	public final static int OnResume = -23;
	public final static int OnPause = -24;
	public final static int OnStop = -25;
	public final static int OnLogin = -26;
	public final static int OnActivityResult = -27;
	public final static int OnStatusBarChange = -28;
	public final static int OnPlayerStatusChange = -29;
	public final static int Load = -30;
	public final static int OnPushToken = -31;
	public final static int MoveWindow = -32;
	public final static int InitFinish = -33;
	public final static int GlobalSearchCall = -34;
	public final static int TelCall = -35;
	public final static int SmsCall = -36;
	public final static int IMCall = -37;
	public final static int Orientation = -38;
	public final static int AsrCall = -39;
	public final static int OnTrimMemory = -40;
	public final static int OnDestroy = -41;
	
	public final static int PlayerEnable = -42;
	
	/**
	 * The lowest value in use is -43; a new code outside -1 to -43 cannot clash with any here.
	 */
	public final static int OnShare = -43;
}
