/*
 * Decodes LZW data in which each char is one code: codes 0 to 255 are single characters and higher
 * codes index entries built during decoding. Example: the codes 'A', 'B', 256 give "A", then "B"
 * while adding entry 256 = "AB", then "AB" while adding 257 = "BA", which returns "ABAB".
 */
package com.quarador.LEAP.Base.IO;

public class LZW {

    /**
     * 解压缩
     * @param data 压缩的数据
     * @return 返回原始的数据
     */
    public static String decompress(String data) {
        //初始化词典表
        String[] dictionary = new String[data.length() + 256];
        // The table holds the input length plus 256 entries, because each code after the first
        // adds at most one entry.
        for(int i = 0; i < 256; i ++) {
            dictionary[i] = new StringBuilder().append((char)i).toString();
        }

        int codeLen = data.length();
        int dicIndex = 256;

        String old = "";
        String code = "";
        String sb = "";

        for(int i = 0; i < codeLen; i ++) {
            char curCh  =   data.charAt(i);                                                 //得到代码
            String val  =   dictionary[curCh];                                              //得到词典中的单词
            if(old == null || old.length() == 0) {                                          //第一次读取，发送entry，并把next设置为当前entry内容
                sb  =   new StringBuilder(sb).append(val).toString();
                old     =   val;
                continue;
            }

            if(curCh > 255) {                                                               //已存在项
                String entry = dictionary[curCh];
                // A code that is not yet defined is the one being built by this step, so it must
                // be old plus its own first char. For example, 'A', 256 decodes to "AAA".
                if(entry == null || entry.length() == 0) {                                  //no mapping found，本地不存在,从本地数据获取
                    entry       =   old + old.substring(0, 1);
                }
                sb      =   new StringBuilder(sb).append(entry).toString();
                code    =   old + entry.substring(0, 1);
                dictionary[dicIndex++] = code;                                              //保存entry,增加索引1(加下一个case)
                old             =     entry;
                continue;
            }

            sb      =   new StringBuilder(sb).append(val).toString();
            code    =   old + val;
            dictionary[dicIndex++] = code;                                                  //保存entry
            old             =     val;
        }

        return sb;
    }

}
