package com.quarador.mhjy.module.xxgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** An add form of 装备管理 whose record the server refuses (wfinsert answers false) says so and stays open. */
public class EquipmentRefusedSaveTest extends XxglHarness {
	@Test
	public void aSaveTheServerRefusesKeepsTheForm() throws Exception {
		String tooLong = new String(new char[600]).replace('\0', '备');
		tap("装备管理");
		// tab, the form's title, a required field, the field for the overlong text, the failure toast, the table
		String[][] tabs = {
			{"装备出库明细", "装备出库明细表", "出库数量", "备注", "出库失败!", "bafc_mhjyjczbckmx"},
			{"装备入库明细", "装备入库明细表", "入库数量", "装备性能", "入库失败!", "bafc_mhjyjczbmx"},
			{"装备物资报废", "装备物资报废表", "装备数量", "报废原因", "操作失败!", "bafc_zbwzbf"},
			{"装备物资领用归还记录", "装备物资领用归还", "领用数量", "备注", "操作失败!", "bafc_zbwzlyghrecord"},
			{"装备物资维保", "装备物资维保表", "车辆编号/装备名称", "备注", "新增失败!", "bafc_zbwzwb"}};
		for (String[] t : tabs) {
			int before = rows("select id from " + t[5]).length;
			tapTab(t[0]);
			tap("新增");
			pick("装备类型", EquipmentTest.TYPE);
			field(t[2]).setText("1");
			field(t[3]).setText(tooLong);
			tap("保存");
			assertTrue(t[0], toast(t[4]));
			assertTrue(t[0], shown(t[1]));
			assertEquals(t[0], before, rows("select id from " + t[5]).length);
			close();
		}
	}
}
