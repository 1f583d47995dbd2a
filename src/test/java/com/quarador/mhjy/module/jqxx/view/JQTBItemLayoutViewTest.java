package com.quarador.mhjy.module.jqxx.view;

import static org.junit.Assert.assertEquals;

import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.jqxx.JQXXMainView;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import org.junit.Test;

import java.util.Arrays;

/** 基本情况 shows the incident report, its figures from the given SQL as the stand-in's database runs it. */
public class JQTBItemLayoutViewTest extends JqxxHarness {
	@Test
	public void reportsTheTeamsResponses() throws Exception {
		openIncident();
		AppHarness.click(text(form(JQXXMainView.class), "基本情况"));
		AppHarness.waitFor(() -> dialogTexts().size() > 1 && dialogTexts().get(1).contains("四、"), 10000);
		assertEquals(Arrays.asList("警情通报", "　　2024年05月20日 14时32分10秒，宝安区新安街道梅林社区梅林路18号一楼商铺起火，报警人电话13712345678。"
				+ "消防联合应急指挥系统接到该宗警情，立即通知了4支救援队伍，其中现役中队1支，专职队0支，微型消防站3支，共有3支队伍响应，3支队伍出动。"
				+ "此次，警情分拨过程中，相关队伍在系统的响应出动情况：\n"
				+ "　　一、响应最快为：梅林社区微型消防站，用时25秒,出动用时：1分5秒\n"
				+ "　　二、响应最慢为：新安社区微型消防站，用时47秒,出动用时：1分50秒\n"
				+ "　　三、未响应的有：西乡社区微型消防站,测试中队；\n"
				+ "　　四、责任微型消防站为：梅林社区微型消防站微型消防站,25秒做出响应并出发，梅林社区微型消防站5分50秒后到达现场开始救援。"
				+ "梅林社区微型消防站未录入救援车辆和救援人员信息"),
				dialogTexts());
	}
}
