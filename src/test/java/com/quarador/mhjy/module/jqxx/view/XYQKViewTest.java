package com.quarador.mhjy.module.jqxx.view;

import static org.junit.Assert.assertEquals;

import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.jqxx.JQXXMainView;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** 响应情况 from fortypebean and getArrivedTeam. */
public class XYQKViewTest extends JqxxHarness {
	@Test
	public void showsWhoAnsweredHowFastAndWhoArrived() throws Exception {
		openIncident();
		AppHarness.click(view(form(JQXXMainView.class).getView(), CommonTitleView.class).getRightLayout());
		XYQKView x = awaitForm(XYQKView.class);
		List<String> answered = Arrays.asList("通知队伍数", "5", "未响应队伍数", "1", "西乡社区微型消防站", // 测试中队 is not listed
				"责任队伍", "到达用时", "梅林社区微型消防站", " 00:05:50",
				"其他到达队伍", "到达用时", "宝安中队", "00:09:38",
				"已响应队伍数", "3",
				"宝安中队", "响应用时:  00:00:05", "响应状态:已到达",
				"梅林社区微型消防站", "响应用时:  00:00:25", "响应状态:已到达",
				"新安社区微型消防站", "响应用时:  00:00:47", "响应状态:已出发");
		AppHarness.waitFor(() -> answered.equals(answers(x)), 10000);
		assertEquals(answered, answers(x));
	}

	/** The shown texts from 通知队伍数 to the list's end; their loads come from several calls to the server. */
	private static List<String> answers(XYQKView x) {
		List<String> t = AppHarness.visibleTexts(x.getView());
		return t.subList(t.indexOf("通知队伍数"), t.indexOf("上拉加载"));
	}
}
