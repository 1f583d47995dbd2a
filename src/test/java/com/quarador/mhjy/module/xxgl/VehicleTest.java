package com.quarador.mhjy.module.xxgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.widget.LCameraFormView;
import com.quarador.mhjy.AppHarness;
import com.quarador.mhjy.module.jqxx.JqxxHarness;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** 信息管理 → 车辆管理: the station's vehicles, a new one with its equipment and photos, an edit. */
public class VehicleTest extends XxglHarness {
	@Test
	public void vehiclesAreListedAddedAndEdited() throws Exception {
		photo("car.jpg");
		tap("车辆管理");
		assertTrue(shown("粤B·F1190"));
		tap("新增");
		pick("车辆类型", "消防摩托车");
		choose("三轮消防摩托车");
		pick("状态", "维修");
		field("车牌号").setText("粤B·F2200");
		field("举高高度(米)").setText("0");
		field("水(吨)").setText("0.2");
		tapAfter("车辆照片");
		pickFile("car.jpg");
		assertTrue(toast("图像上传成功"));
		tap("新增");
		field("车辆装备器材名称*").setText("破拆工具");
		field("车辆装备实配数量(套)*").setText("1");
		tapAfter("器材照片");
		pickFile("car.jpg");
		assertTrue(toast("图像上传成功"));
		tap("提交");
		assertTrue(shown("破拆工具"));
		tap("保存");
		assertTrue(toast("提交成功"));
		assertTrue(shown("粤B·F2200"));
		EntityBean car = rows("select * from bafc_xfclb where cph = '粤B·F2200'")[0];
		assertEquals("42", car.getString("cllx"));
		assertEquals("2", car.getString("clzt"));
		assertTrue(car.getString("clzp").contains("\"nameedPath\""));
		EntityBean[] equipment = rows("select * from bafc_clqcxx where pid = '" + car.getString("id") + "'");
		assertEquals(1, equipment.length);
		assertEquals("破拆工具", equipment[0].getString("zbqcmc"));

		tapRow("粤B·F1190", false);
		assertTrue(shown("两轮消防摩托车"));
		assertTrue(shown("手提式灭火器"));
		pick("状态", "备用");
		field("水(吨)").setText("");
		tap("新增");
		field("车辆装备器材名称*").setText("水带");
		field("车辆装备实配数量(套)*").setText("2");
		tap("提交");
		tap("保存");
		assertTrue(toast("提交成功"));
		EntityBean[] edited = rows("select * from bafc_xfclb where cph = '粤B·F1190'");
		assertEquals(1, edited.length);
		assertEquals("3", edited[0].getString("clzt"));
		assertEquals("0", edited[0].getString("shui"));
		assertNull(edited[0].getString("shuid"));
		// each equipment row once: the loaded one updated, the added one inserted
		EntityBean[] kept = rows("select * from bafc_clqcxx where pid = '" + edited[0].getString("id") + "' order by zbqcmc");
		assertEquals(2, kept.length);
		assertEquals("手提式灭火器", kept[0].getString("zbqcmc"));
		assertEquals("水带", kept[1].getString("zbqcmc"));

		// A camera picture whose copy for the upload can't be written (a file where its folder goes) leaves no loading dialog up.
		File folder = new File(Environment.getExternalStorageDirectory(), "mhjy/image");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		tap("新增");
		takePicture("车辆照片");
		assertTrue(AppHarness.waitFor(() -> !JqxxHarness.loading(), 10000));
		tap("新增");
		takePicture("器材照片");
		assertTrue(AppHarness.waitFor(() -> !JqxxHarness.loading(), 10000));
	}

	/** Opens the photo's chooser, its camera, and hands the camera form a JPEG as the device does. */
	private static void takePicture(String label) throws Exception {
		tapAfter(label);
		tap("拍照");
		LCameraFormView camera = JqxxHarness.form(LCameraFormView.class);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		camera.onPictureTaken(jpeg.toByteArray(), null);
		AppHarness.settle(300);
	}
}
