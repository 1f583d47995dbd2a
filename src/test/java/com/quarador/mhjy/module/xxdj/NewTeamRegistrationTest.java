package com.quarador.mhjy.module.xxdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Global;
import com.quarador.mhjy.module.xxgl.XxglHarness;

import org.junit.Test;

/** A station with no registration yet: the submitted team row carries the id its contacts point to. */
public class NewTeamRegistrationTest extends XxglHarness {
	@Test
	public void aNewTeamIsSubmittedWithItsContacts() throws Exception {
		EntityBean old = new EntityBean("bafc_mhjysj");
		old.set("id", "ZD001");
		assertEquals(Boolean.TRUE, Global.getInstance().call("wfdelete", Boolean.class, old));
		tap("救援队伍信息登记表");
		assertTrue(shown("添加值守人员"));
		field("地址").setText("宝安区新安街道梅林路20号");
		field(TeamRegistrationTest.CODE).setText("4403060010012300077");
		pick("类型", "社区微型消防站");
		pick("辖区中队", "宝安中队");
		field("站内人数").setText("6");
		inputAfter("救援车辆情况").setText("消防摩托车1辆");
		inputAfter("救援物资设备情况").setText("水带6盘");
		String[][] people = {{"陈建华", "队长"}, {"李志强", "副队长"}, {"王海涛", "联络员"}};
		for (String[] p : people) {
			tap("添加值守人员");
			field("联系人姓名").setText(p[0]);
			field("联系人电话").setText("13800000001");
			field("联系人职务").setText(p[1]);
		}
		TeamRegistrationTest.uploadPhotos();
		tap("提交");
		tap("否");
		assertTrue(toast("提交成功"));

		EntityBean[] teams = rows("select * from bafc_mhjysj where zdmc = '梅林社区微型消防站'");
		assertEquals(1, teams.length);
		assertEquals("4", teams[0].getString("types"));
		assertEquals("0", teams[0].getString("sfzxxx"));
		assertEquals(3, rows("select * from bafc_rescueteamlxr where pid = '" + teams[0].getString("id") + "'").length);
	}
}
