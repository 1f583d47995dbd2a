package com.quarador.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginLaunchTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The splash image shown behind the login screen: the app's image whose show window is now. */
@RunWith(RobolectricTestRunner.class)
public class LLoginLaunchHelperTest {
	private final Context c = RuntimeEnvironment.getApplication();

	private void image(String id, String resname, String path, Long from, Long to) {
		LoginLaunchTable t = new LoginLaunchTable();
		t.setId(id);
		t.setResname(resname);
		t.setImagepath(path);
		t.setImagewidth(720);
		t.setImageheight(1280);
		t.setBegintime(from == null ? null : new Date(from));
		t.setEndtime(to == null ? null : new Date(to));
		t.setCreattime(new Date());
		LDBHelper.create(c, LoginLaunchTable.class, t);
	}

	@Test
	public void theImageWhoseWindowIsNowWinsElseOneWithoutWindow() {
		FrameworkManager.getInstance().setResourceName("mhjy");
		LLoginLaunchHelper.getInstance().init(c);
		long now = System.currentTimeMillis();
		long day = 24L * 60 * 60 * 1000;
		image("past", "mhjy", "/past.png", now - 10 * day, now - day);
		image("future", "mhjy", "/future.png", now + day, now + 10 * day);
		image("other", "otherapp", "/other.png", now - day, now + day);
		image("nofile", "mhjy", null, now - day, now + day);
		image("always", "mhjy", "/always.png", null, null);
		assertEquals("/always.png", LLoginLaunchHelper.getInstance().getImage());

		image("now", "mhjy", "/now.png", now - day, now + day);
		assertEquals("/now.png", LLoginLaunchHelper.getInstance().getImage());
	}
}
