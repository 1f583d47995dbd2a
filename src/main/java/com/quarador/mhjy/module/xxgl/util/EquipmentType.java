/*
 * Holds a fixed table from the string ids "1" to "30" to equipment names and looks it up in both
 * directions. The static map is filled on the first getIntance call, and every lookup here either
 * calls getIntance first or needs an instance that only getIntance hands out, so lookups through
 * this class see the filled table. Two ids share one name, so reverse lookups can have more than
 * one answer.
 */
package com.quarador.mhjy.module.xxgl.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @desc: 器材的类型
 */
public class EquipmentType
{
    /**
     * Public and mutable; since setData only runs once, changes made through this field are seen
     * by every later lookup.
     */
    public static HashMap<String, String> mMap = new HashMap<String, String>();

    private EquipmentType()
    {

    }

    private static EquipmentType intance = null;

    /**
     * synchronized so two threads cannot both see a null instance and fill the map at the same
     * time.
     */
    public static synchronized EquipmentType getIntance()
    {
        if (intance == null)
        {
            intance = new EquipmentType();
            setData();
        }
        return intance;
    }

    // 设置数据
    private static void setData()
    {
        // Clearing first leaves exactly these 30 entries; ids "4" and "9" map to the same name.
        if (mMap != null)
        {
            mMap.clear();
            mMap.put("1", "手抬机动消防泵（台）");
            mMap.put("2", "移动炮");
            mMap.put("3", "泡沫比例混合器、泡沫液桶、泡沫枪");
            mMap.put("4", "二节拉梯（架）");
            mMap.put("5", "三节拉梯（架）");
            mMap.put("6", "中压水带（M）");
            mMap.put("7", "多功能消防水枪(支)");
            mMap.put("8", "直流水枪（支）");
            mMap.put("9", "二节拉梯（架）");
            mMap.put("10", "大斧");
            mMap.put("11", "救生缓降器");
            mMap.put("12", "消防过滤式自救呼吸器（具）");
            mMap.put("13", "救生抛投器");
            mMap.put("14", "多功能担架（副）");
            mMap.put("15", "漏电探测仪");
            mMap.put("16", "消防用红外热像仪");
            mMap.put("17", "各类警示牌（套）");
            mMap.put("18", "闪光警示灯（个）");
            mMap.put("19", "隔离警示带（盘）");
            mMap.put("20", "液压破拆工具组（套）");
            mMap.put("21", "机动链锯（具）");
            mMap.put("22", "无齿锯（具）");
            mMap.put("23", "手动破拆工具组（套）");
            mMap.put("24", "多功能抓钩（套）");
            mMap.put("25", "绝缘剪断钳（把）");
            mMap.put("26", "便携式防盗门破拆工具组（套）");
            mMap.put("27", "救生照明线（盘）");
            mMap.put("28", "移动式排烟机");
            mMap.put("29", "移动照明灯组");
            mMap.put("30", "消火栓扳手、分水器以及接口、包布，护桥、挂钩等常规器材工具（套）");
        }
    }

    /**
     * 根据id获取value
     * 
     * @param id
     * @return
     */
    public static String getValueFromID(String id)
    {
        // Returns null for an unknown id.
        getIntance();
        if (mMap != null)
        {
            return mMap.get(id);
        }
        return "";
    }

    /**
     * 根据value获取key
     * 
     * @param value
     * @return
     */
    public String getKey(String value)
    {
        if (mMap != null)
        {
            return getKey(mMap, value);
        }
        return null;
    }

    public List<String> getKeyList(String value)
    {
        if (mMap != null)
        {
            return getKeyList(mMap, value);
        }
        return null;
    }

    /**
     * Scans every entry and keeps overwriting key, so for the shared name it returns whichever of
     * "4" or "9" the HashMap visits last; no match gives null.
     */
    private static String getKey(HashMap<String, String> map, String value)
    {
        String key = null;
        for (String getKey : map.keySet())
        {
            if (map.get(getKey).equals(value))
            {
                key = getKey;
            }
        }
        return key;
    }

    /**
     * Collects every id with this name, for example both "4" and "9" for the shared name, and
     * returns an empty list when nothing matches.
     */
    public static List<String> getKeyList(HashMap<String, String> map, String value)
    {
        List<String> lists = new ArrayList<String>();
        for (String getKey : map.keySet())
        {
            if (map.get(getKey).equals(value))
            {
                lists.add(getKey);
            }
        }
        return lists;
    }

    /**
     * 把静态数据转化为数组
     * 
     * @return
     */
    public CharSequence[] getCharSequenceArray()
    {
        CharSequence[] charSequences = null;
        if (mMap != null)
        {
            // The array follows HashMap value order, not id order, so index i does not match id
            // i+1 and the shared name appears twice; map a chosen entry back to ids with
            // getKeyList.
            charSequences = new CharSequence[mMap.size()];

            EquipmentType.getIntance();
            Object[] values = EquipmentType.mMap.values().toArray();
            if (values != null)
            {
                for (int i = 0; i < values.length; i++)
                {
                    charSequences[i] = values[i].toString();
                }
            }
        }
        return charSequences;
    }
}
