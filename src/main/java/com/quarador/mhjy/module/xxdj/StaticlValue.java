/*
 * Holds shared static lookup arrays of street names, their area IDs and squadron names.
 */
package com.quarador.mhjy.module.xxdj;

//静态数据
public class StaticlValue {
	//街道
	public static String SSJD[] = new String[] {"西乡街道","新安街道","沙井街道","石岩街道","福永街道","松岗街道"};
	/**
	 * Has six entries, the same count as SSJD, so one index can address both arrays.
	 */
	public static String SSJD_AREAID[] = new String[] {"440306001000000000","440306011000000000","440306003000000000","440306006000000000","440306002000000000","440306004000000000"};
	//中队
	public static String XQZD[] = new String[] {"宝安中队","西乡中队","福永中队","松岗中队","沙井中队","石岩中队"};
	
}
