package com.quarador.mhjy.module.xxdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.xxgl.XxglHarness;

import org.junit.Test;

/** 信息管理 → 救援队伍信息登记表: the team's data loaded, filled in, kept as a local draft, submitted. */
public class TeamRegistrationTest extends XxglHarness {
	static final String[] PHOTOS = {"站点全貌", "值班室", "车库", "器材库", "备勤室", "队伍合照"};
	static final String CODE = "消防站\n建筑编码";

	/** Each of the six site photos picked and uploaded (its slot then shows the picture and a delete mark). */
	static void uploadPhotos() throws Exception {
		photo("site.jpg");
		for (String title : PHOTOS) {
			tapAfter(title);
			pickFile("site.jpg");
			View slot = (View) find(title).getParent().getParent();
			assertTrue(title, AppHarness.waitFor(() -> images(slot) == 2, 20000));
		}
	}

	private static int images(View v) {
		int n = v instanceof ImageView && v.isShown() ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n += images(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}

	@Test
	public void theTeamIsLoadedDraftedAndSubmitted() throws Exception {
		System.setProperty("bafc.location", "22.5571,113.8846,宝安区新安街道梅林路20号");
		tap("救援队伍信息登记表");
		assertTrue(shown("王海涛"));
		assertEquals("宝安区新安街道梅林社区梅林路12号", value("地址"));
		tap("点击获取坐标");
		assertTrue(AppHarness.waitFor(() -> "宝安区新安街道梅林路20号".equals(value("地址")), 10000));
		assertEquals("113.8846", value("X:"));
		assertEquals("22.5571", value("Y:"));
		// A scan naming no module, as a web page's sys.callZxing asks for it, reaches the module LoginActivity names.
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ZxingRequest);
		AppHarness.scan(activity, "4403060010012300088");
		assertEquals("4403060010012300088", value(CODE));
		// The QR button starts the scanner, which reads a code from outside the district, then a valid one.
		tapAfter(CODE);
		AppHarness.scan(activity, "4401060010012300099");
		assertTrue(toast("这不是宝安区的建筑编码,请确定当前建筑是宝安区范围"));
		tapAfter(CODE);
		AppHarness.scan(activity, "4403060010012300099ABC");
		assertEquals("4403060010012300099", value(CODE));
		tap("添加值守人员");
		field("联系人姓名").setText("赵强");
		field("联系人电话").setText("13800000009");
		tapAfter("联系人职务");
		choose("副队长");
		uploadPhotos();
		tap("暂存");
		assertTrue(toast("数据已保存至本地"));
		// A second draft refused for a contact without a phone leaves the first one in place.
		tap("添加值守人员");
		tap("暂存");
		assertTrue(toast("联系人电话不能为空"));

		close();
		tap("救援队伍信息登记表");
		assertTrue(shown("赵强"));
		assertEquals("宝安区新安街道梅林路20号", value("地址"));
		assertEquals("4403060010012300099", value(CODE));
		fields("联系人职务").get(2).setText("队员");
		tap("提交");
		tap("是");
		assertTrue(toast("联系人职务需包含联络员"));
		field("联系人职务").setText("联络员");
		tap("提交");
		tap("是");
		assertTrue(toast("提交成功"));

		EntityBean team = rows("select * from bafc_mhjysj where zdmc = '梅林社区微型消防站'")[0];
		assertEquals("ZD001", team.getString("id"));
		assertEquals("宝安区新安街道梅林路20号", team.getString("dz"));
		assertEquals("4403060010012300099", team.getString("jzbm"));
		assertEquals("新安街道", team.getString("jdmc"));
		assertEquals("1", team.getString("sfzxxx"));
		assertNotNull(team.getString("gxsj"));
		assertTrue(team.getString("dwjhz").contains("\"nameedPath\""));
		assertEquals(4, rows("select * from bafc_rescueteamlxr where pid = 'ZD001'").length);

		tap("救援队伍信息登记表");
		assertTrue(shown("赵强"));
		assertEquals("宝安区新安街道梅林路20号", value("地址"));
		assertEquals(4, fields("联系人职务").size());
	}
}
