package com.quarador.mhjy.module.xxgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarador.mhjy.AppHarness;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 信息管理 → 装备管理: the six tabs, their add forms (stock kept by getparentId), edit and delete. */
public class EquipmentTest extends XxglHarness {
	static final String TYPE = "中压水带（M）";

	private static String stock() {
		return rows("select zbspsl from bafc_mhjyjczb where id = 'KC001'")[0].getString("zbspsl");
	}

	@Test
	public void recordsAreListedAddedEditedAndDeleted() throws Exception {
		tap("装备管理");
		assertTrue(shown(TYPE));
		tapTab("装备出库明细");
		tap("新增");
		// Without a type the row is refused, whatever else is filled.
		field("出库数量").setText("3");
		field("装备车辆或人员").setText("王五");
		tap("保存");
		assertTrue(toast("还有必填项未填!"));
		pick("装备类型", TYPE);
		field("出库数量").setText("99");
		tap("保存");
		assertTrue(toast("出库失败"));
		assertEquals("16", stock());
		field("出库数量").setText("3");
		field("装备车辆或人员").setText("王五");
		tap("保存");
		assertTrue(toast("出库成功!"));
		assertTrue(shown("王五"));
		assertEquals("13", stock());
		// tab, quantity field and value, a listed field and its value, the add form's success toast
		String[][] tabs = {
			{"装备入库明细", "入库数量", "4", "装备管理员", "张三", "入库成功!"},
			{"装备物资报废", "装备数量", "1", "装备名称", "旧水带", "操作成功!"},
			{"装备物资领用归还记录", "领用数量", "2", "领用人员", "赵六", "领取成功!"},
			{"装备物资维保", "故障原因", "漏水", "车辆编号/装备名称", "WB-01", "新增成功!"}};
		for (String[] t : tabs) {
			tapTab(t[0]);
			tap("新增");
			pick("装备类型", TYPE);
			field(t[1]).setText(t[2]);
			field(t[3]).setText(t[4]);
			tap("保存");
			assertTrue(t[0], toast(t[5]));
			assertTrue(t[0], shown(t[4]));
			tapRow(t[4], false);
			// Closing the type list without a pick keeps the row's type.
			AppHarness.click(field("装备类型"));
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			assertEquals(t[0], TYPE, value("装备类型"));
			field(t[3]).setText(t[4] + "改");
			tap("修改");
			assertTrue(t[0], toast("修改成功"));
			assertTrue(t[0], shown(t[4] + "改"));
			tapRow(t[4] + "改", true);
			tap("确定");
			assertTrue(t[0], toast("删除成功！"));
			assertTrue(t[0], AppHarness.waitFor(() -> find(t[4] + "改") == null, 10000));
		}
		assertEquals("14", stock());
		// A maintenance row without 车辆编号/装备名称 is refused, whatever else is filled.
		tap("新增");
		pick("装备类型", TYPE);
		field("故障原因").setText("漏水");
		tap("保存");
		assertTrue(toast("还有必填项未填!"));
	}
}
