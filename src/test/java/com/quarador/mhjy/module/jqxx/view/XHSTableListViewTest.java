package com.quarador.mhjy.module.jqxx.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.jqxx.JQXXMainView;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The hydrants within 300 m of the scene, nearest first. */
public class XHSTableListViewTest extends JqxxHarness {
	@Test
	public void listsTheNearbyHydrants() throws Exception {
		openIncident();
		AppHarness.click(text(form(JQXXMainView.class), "消火栓位置"));
		List<String> hydrants = Arrays.asList("消火栓",
				"梅林路18号市政消火栓", "类型:", "地上式", "使用情况:", "正常", "正常压力:", "0.30MPa",
				"梅林花园消火栓", "类型:", "地下式", "使用情况:", "正常", "正常压力:", "0.28MPa",
				"梅林路口消火栓", "类型:", "地上式", "使用情况:", "维修中", "正常压力:", "0.00MPa");
		View list = awaitForm(XHSTableListView.class).getView();
		AppHarness.waitFor(() -> hydrants.equals(AppHarness.visibleTexts(list)), 10000);
		assertEquals(hydrants, AppHarness.visibleTexts(list));
	}
}
