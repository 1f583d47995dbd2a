package com.quarador.android.password;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LInitHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** After login the main page warns when the stored password is weak: under 8 characters, or not letters and digits. */
@RunWith(RobolectricTestRunner.class)
public class LPasswordHelperTest {
	private Activity main;

	private Dialog checkWith(String password) {
		LoginUserInfo user = new LoginUserInfo();
		user.setId("u1");
		user.setUserName("test01");
		user.setPassWord(FrameworkManager.getInstance().DESEncrypt(password));
		user.setCreattime(new Date());
		LDBHelper.createOrUpdate(main, LoginUserInfo.class, user);
		Dialog before = ShadowDialog.getLatestDialog();
		LPasswordHelper.getInstance().check(main);
		Dialog after = ShadowDialog.getLatestDialog();
		return after == before ? null : after;
	}

	@Test
	public void weakStoredPasswordsAreReported() {
		main = Robolectric.buildActivity(Activity.class).setup().get();
		LInitHelper.getInstance().init(main);
		LInitHelper.getInstance().createTable();
		FrameworkManager.getInstance().setUserName("test01");

		Dialog shortOne = checkWith("qwe123");
		assertTrue(shortOne instanceof AlertDialog && shortOne.isShowing());
		assertTrue(checkWith("abcdefgh") != null);
		assertTrue(checkWith("12345678") != null);
		assertSame(null, checkWith("qwe12345"));
	}
}
