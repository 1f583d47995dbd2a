package com.quarador.mhjy.module.xxgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Global;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;

/** Deleting rows one after another in a list of 装备管理 deletes each row long-pressed. */
public class EquipmentDeleteTest extends XxglHarness {
	@Test
	public void eachDeleteRemovesTheRowPressed() throws Exception {
		String[][] tabs = {{"装备物资报废", "bafc_zbwzbf", "zbmc"}, {"装备物资领用归还记录", "bafc_zbwzlyghrecord", "lyry"},
			{"装备物资维保", "bafc_zbwzwb", "clbh"}};
		for (String[] t : tabs) {
			for (String name : new String[] {"甲" + t[2], "乙" + t[2]}) {
				EntityBean b = new EntityBean(t[1]);
				b.set(t[2], name);
				b.set("zblx", "6");
				b.set("creator", AppHarness.USER);
				assertEquals(Boolean.TRUE, Global.getInstance().call("wfinsert", Boolean.class, b));
			}
		}
		tap("装备管理");
		for (String[] t : tabs) {
			tapTab(t[0]);
			for (String name : new String[] {"甲" + t[2], "乙" + t[2]}) {
				tapRow(name, true);
				tap("确定");
				assertTrue(name, toast("删除成功！"));
				assertTrue(name, AppHarness.waitFor(() -> find(name) == null, 10000));
			}
		}
	}
}
