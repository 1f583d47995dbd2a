package com.quarador.mhjy.module.jqxx.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.jqxx.JQXXMainView;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The buildings within 200 m on the map, a building's details on a tap; "没有坐标" for an incident without a position. */
public class MHJYJQXXMapViewTest extends JqxxHarness {
	@Test
	public void showsNearbyBuildingsAndABuildingsDetails() throws Exception {
		Activity m = openIncident();
		AppHarness.click(text(form(JQXXMainView.class), "周边建筑"));
		View map = awaitForm(MHJYJQXXMapView.class).getView();
		List<String> markers = new ArrayList<String>();
		View building = null;
		for (View v : AppHarness.views(map)) {
			if (v.getTag() instanceof Marker) {
				markers.add(((Marker) v.getTag()).getTitle());
				building = "0_JZ001".equals(((Marker) v.getTag()).getTitle()) ? v : building;
			}
		}
		assertEquals(Arrays.asList("99999_99999", "0_JZ001", "1_JZ003", "2_JZ002"), markers);
		assertTrue(AppHarness.visibleTexts(map).containsAll(Arrays.asList("起火点", "梅林路18号综合楼", "梅林社区工业厂房", "梅林花园3栋")));
		AppHarness.click(building);
		AppHarness.waitFor(() -> dialogTexts().contains("梅林路18号综合楼"), 5000);
		assertEquals(Arrays.asList("建筑信息", "建筑编码", "4403060010012300018", "建筑名称", "梅林路18号综合楼", "建筑地址", "宝安区新安街道梅林路18号",
				"联系人    ", "黄丽", "联系电话", "13511110001", "危险等级", "B级", "建筑高度", "24", "地上层数", "7层", "建筑面积", "860㎡",
				"用途分类", "公共娱乐场所\n展览馆、博物馆\n", "消防水源", "市政水", "危品存放", "一楼商铺存放纸箱"), dialogTexts());

		back(form(MHJYJQXXMapView.class));
		back(form(JQXXMainView.class));
		newAlarm("JQ20240521003", "2024-05-21 10:05:00", "宝安区新安街道梅林路附近有烟雾", null, null);
		AppHarness.click(text(reopen(m), "周边建筑"));
		assertEquals("没有坐标", ShadowToast.getTextOfLatestToast());
	}
}
