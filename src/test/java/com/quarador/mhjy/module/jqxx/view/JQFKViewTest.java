package com.quarador.mhjy.module.jqxx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.jqxx.JQXXMainView;
import com.quarador.mhjy.module.jqxx.JqxxHarness;
import com.quarador.mhjy.module.jqxx.util.EditLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 警情反馈 refuses an incomplete form with its own messages, saves a complete one with its
 * staff rows (formhfk), and the incident report then tells of it; a fake alarm needs no fire details.
 */
public class JQFKViewTest extends JqxxHarness {
	private static final String FEEDBACK = "select * from bafc_mhfk where jid = 'JQ20240520001' order by createtime";
	private final List<Object> notices = new ArrayList<Object>();
	private JQFKView fk;

	@Test
	public void refusesAnIncompleteFeedbackAndSavesACompleteOne() throws Exception {
		Activity m = openIncident();
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.FormClose, new ILSMsgListener() {
			@Override
			public <T> Object onLSMsg(int type, T... args) {
				notices.add(args[0]);
				return null;
			}
		});
		open();
		back(fk);
		assertTrue("leaving the form tells the menu", notices.contains("com.quarador.mhjy.module.jqxx.view.JQFKView.str"));

		open();
		assertEquals("是否属于假火警", submit());
		tap("否");
		assertEquals("起火原因不能为空", submit());
		edit("起火原因").setText("电气线路老化");
		assertEquals("灭火类型不能为空", submit());
		tap("自主灭火");
		assertEquals("灭火人员不能为空", submit());
		AppHarness.click(field("灭火队伍").getRightImg());
		tapRow(awaitForm(DWTableListView.class), "新安社区微型消防站");
		assertEquals("灭火用时不能为空", submit());
		AppHarness.click(field("灭火用时").getRightImg());
		AppHarness.click(AppHarness.text(dialog(), "确定"));
		assertEquals("火警发生环境不能为空,请选择!", submit());
		for (View v : AppHarness.views(fk.getView())) {
			if (v instanceof EditText && "请选择火警发生环境".equals(String.valueOf(((EditText) v).getHint()))) {
				AppHarness.click(v);
			}
		}
		AlertDialog where = ShadowAlertDialog.getLatestAlertDialog();
		where.getListView().performItemClick(where.getListView().getChildAt(0), 0, 0);
		assertEquals("请输入建筑编码!", submit());
		edit("建筑编码").setText("4401060010012300018");
		assertEquals("这不是宝安区的建筑编码,请确定当前建筑是宝安区范围", submit());
		edit("建筑编码").setText("440306001001230001");
		assertEquals("请输入19位的建筑编码!", submit());
		// The scan icon beside it starts the scanner, which fills in the code it reads.
		AppHarness.click(field("建筑编码").getRightImg());
		AppHarness.scan(m, "4403060010012300018");
		assertEquals("4403060010012300018", edit("建筑编码").getText().toString());
		edit("房屋编码").setText("0101");
		edit("灭火人数").setText("4");
		edit("车辆情况").setText("消防摩托车1辆");
		assertEquals("上传成功", submit());
		assertNull(form(JQFKView.class));
		assertTrue(notices.contains("com.quarador.mhjy.module.jqxx.view.JQFKView"));

		EntityBean saved = query(FEEDBACK)[0];
		assertEquals(Arrays.asList("1", "0", "电气线路老化", "00时00分", "1", "44030600100123000180101", "4", "消防摩托车1辆", "梅林社区微型消防站"),
				Arrays.asList(saved.getString("tfire"), saved.getString("mhtype"), saved.getString("qhyy"), saved.getString("mhsj"),
						saved.getString("hjfshj"), saved.getString("fwbm"), saved.getString("mhrs"), saved.getString("carinfo"), saved.getString("fullname")));
		EntityBean[] staff = query("select * from bafc_mhry where jid = 'JQ20240520001'");
		assertEquals(1, staff.length);
		assertEquals("新安社区微型消防站", staff[0].getString("name"));
		assertEquals("tied to its feedback", saved.getString("id"), staff[0].getString("sid"));

		AppHarness.click(text(form(JQXXMainView.class), "基本情况"));
		assertTrue(AppHarness.waitFor(() -> dialogTexts().size() > 1 && dialogTexts().get(1).endsWith("梅林社区微型消防站救援信息：消防摩托车1辆和义务消防队员4名"), 10000));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// A fake alarm: nothing more to fill in.
		open();
		tap("是");
		assertEquals("上传成功", submit());
		EntityBean fake = query(FEEDBACK)[1];
		assertEquals("0", fake.getString("tfire"));
		assertNull(fake.getString("qhyy"));
		assertEquals(1, query("select * from bafc_mhry where jid = 'JQ20240520001'").length);
	}

	private void open() throws Exception {
		AppHarness.click(button(form(JQXXMainView.class), "警情反馈"));
		fk = awaitForm(JQFKView.class);
	}

	/** Presses 上报信息; the message it gives. */
	private String submit() throws Exception {
		ShadowToast.reset();
		AppHarness.click(text(fk, "上报信息"));
		AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	private void tap(String radio) {
		for (View v : AppHarness.views(fk.getView())) {
			if (v instanceof RadioButton && radio.contentEquals(((RadioButton) v).getText())) {
				AppHarness.click(v);
			}
		}
	}

	private EditLayout field(String label) {
		for (View v : AppHarness.views(fk.getView())) {
			if (v instanceof EditLayout && label.contentEquals(((EditLayout) v).getTextView_name().getText())) {
				return (EditLayout) v;
			}
		}
		throw new AssertionError("no field " + label);
	}

	private EditText edit(String label) {
		return field(label).getEditText();
	}
}
