/*
 * Holds eight squad names in a fixed order in a shared static array.
 */
package com.quarador.mhjy.module.base;

public class StaticValue {
    public static String[] BAs = new String[]{"宝安中队",
            "西乡中队",
            "福永中队",
            "松岗中队",
            "沙井中队",
            "石岩中队",
            "宝安现役",
            "测试中队"};
}
