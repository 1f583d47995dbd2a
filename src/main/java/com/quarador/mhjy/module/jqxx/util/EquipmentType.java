/*
 * Maps fourteen numeric string codes, "1" to "14", to fixed display labels kept in the shared
 * static mMap. The lazily created singleton fills the map once, on the first getIntance call.
 * Lookups go both ways: getValueFromID turns a code into its label, while getKey and getKeyList
 * scan every entry for codes whose label equals a given text.
 */
package com.quarador.mhjy.module.jqxx.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EquipmentType {
	public static HashMap<String, String> mMap = new HashMap<>();

	private static EquipmentType intance = null;

	private EquipmentType(){
		
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot both see a null instance and both
	 * run setData.
	 */
	public static synchronized EquipmentType getIntance(){
		if (null == intance) {
			intance = new EquipmentType();
			setData();
		}
		return intance;
	}

	private static void setData(){
		if (null != mMap) {
			mMap.clear();
			mMap.put("1", "公共娱乐场所");
			mMap.put("2", "宾馆、饭店");
			mMap.put("3", "商场、市场");
			mMap.put("4", "体育场馆、会堂");
			mMap.put("5", "展览馆、博物馆");
			mMap.put("6", "民用机场航站楼，客运车站候车室、 码头候船厅");
			mMap.put("7", "医院、疗养院");
			mMap.put("8", "养老院、福利院");
			mMap.put("9", "非生产易燃易爆危险物品厂房");
			mMap.put("10", "非储存易燃易爆危险物品库房");
			mMap.put("11", "城市轨道交通、隧道工程");
			mMap.put("12", "发电、变配电工程");
			mMap.put("13", "国家机关办公楼、电力调度楼、电信楼、邮政楼、防灾指挥调度楼、广播电视楼、档案楼");
			mMap.put("14", "其他用途建筑");
		}
	}
	
	/**
	 * Calls getIntance first so the map is filled even when no instance has been requested yet; an
	 * unknown id gets null from the map, not "".
	 */
	public static String getValueFromID(String id){
		getIntance();
		if (null != mMap) {
			return mMap.get(id);
		}
		return "";
	}
	
	public String getKey(String value){
		if (null != mMap) {
			return getKey(mMap,value);
		}
		return null;
	}
	
	public List<String> getKeyList(String value){
		if (null != mMap) {
			return getKeyList(mMap,value);
		}
		return null;
	}
	/**
	 * When several codes share the label, the code kept is the last one met in HashMap iteration
	 * order; a null value never matches and gives null.
	 */
	private static String getKey(HashMap<String, String> map, String value) {
		String key = null;
		for (String getKey : map.keySet()) {
			if (map.get(getKey).equals(value)) {
				key = getKey;
			}
		}
		return key;
	}

	public static List<String> getKeyList(HashMap<String, String> map, String value) {
		List<String> keyList = new ArrayList<String>();
		for (String getKey: map.keySet()) {
			if (map.get(getKey).equals(value)) {
				keyList.add(getKey);
			}
		}
		return keyList;
	}
	
	public CharSequence[] getCharSequenceArray(){
		CharSequence[] charSequences = null;
		if (null != mMap) {
			charSequences = new CharSequence[mMap.size()];
			getIntance();
			// Labels come out in HashMap iteration order, which is not tied to the numeric order
			// of the codes, so index i need not hold code i+1.
			Object[] list = mMap.values().toArray();
			if (null != list) {
				for (int i=0; i<list.length; i++) {
					charSequences[i] = list[i].toString();
				}
			}
		}
		return charSequences;
	}
}
