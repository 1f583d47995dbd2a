package com.quarador.mhjy.module.xxgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Global;
import com.quarador.mhjy.AppHarness;

import org.junit.Test;

/** 信息管理 → 帐号管理: the 已审核 and 待审核 tabs, a deregistration request, a new account request. */
public class AccountTest extends XxglHarness {
	private static final String REQUESTS = "select * from bafc_mhjy_userapply where fullname = '梅林社区微型消防站'";

	@Test
	public void accountsAreListedAndRequestsSent() throws Exception {
		photo("phone.jpg");
		tap("帐号管理");
		assertTrue(shown("申请新增：已通过"));
		tap("申请注销");
		choose("人员调动");
		tap("确定");
		assertTrue(toast("申请成功，请在待审核中查看！"));
		assertTrue(AppHarness.waitFor(() -> find("申请新增：已通过") == null, 10000));
		tap("待审核");
		assertTrue(shown("申请注销：待审核"));
		assertTrue(shown("meilin02"));

		tap("新增");
		field("用户名称:").setText("meilin03");
		field("手机号码:").setText("13800000005");
		tap("华为手机");
		inputAfter("申请说明*:").setText("新增队员");
		tapAfter("手机照片:");
		pickFile("phone.jpg");
		assertTrue(toast("图像上传成功"));
		tap("提交");
		assertTrue(toast("提交成功"));
		assertTrue(shown("meilin03"));
		EntityBean request = rows(REQUESTS + " and userflag = 'meilin03'")[0];
		assertEquals("1", request.getString("istype"));
		assertEquals("1", request.getString("phonetype"));
		assertTrue(request.getString("photo").contains("\"nameedPath\""));

		// The duplicate check's query (given SQL) finds a name beside a request that has no user name.
		EntityBean unnamed = new EntityBean("bafc_mhjy_userapply");
		unnamed.set("fullname", "其他微型消防站");
		unnamed.set("istrue", "0");
		unnamed.set("istype", "1");
		assertEquals(Boolean.TRUE, Global.getInstance().call("wfinsert", Boolean.class, unnamed));
		int before = rows(REQUESTS).length;
		tap("新增");
		field("用户名称:").setText("test01");
		field("手机号码:").setText("13800000006");
		tap("其他手机");
		inputAfter("申请说明*:").setText("重复");
		tap("提交");
		assertTrue(toast("该用户名已存在，不能重复"));
		assertEquals(before, rows(REQUESTS).length);
	}
}
