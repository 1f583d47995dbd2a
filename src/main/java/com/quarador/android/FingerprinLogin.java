package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * Login check backed by the shared LFingerprintHelper singleton.
 */
public class FingerprinLogin implements ILoginVerify, LFingerprintHelper.IFingerprinListener {
	private Context _context = null;
	private LinearLayout _body = null;
	private String _username = null;
	private String _userpwd = null;
	private boolean _autologin = false;
	private boolean _lockpwd = false;
	private ILoginVerifyListener _listener = null;

	public FingerprinLogin(Context context) {
		_context = context;
	}

	@Override
	public String getName() {
		return "FingerprinLogin";
	}

	@Override
	public long getWaitTime() {
		return 0;
	}

	@Override
	public void setUserInfo(String un, String up, boolean lockpwd, boolean autologin) {
		_username = un;
		_userpwd = up;
		_lockpwd = lockpwd;
		_autologin = autologin;
	}

	/**
	 * True only when the device supports fingerprints, a user name is set, and that user's stored
	 * LoginUserInfo row qualifies. Any exception yields false.
	 */
	@Override
	public boolean getEnable() {
		boolean renable = false;
		try {
			if (null != _context) {
				boolean isf = LFingerprintHelper.getInstance().isFingerprint(_context);
				if (isf && !TextUtils.isEmpty(_username)) {
					QueryBuilder qb = LDBHelper.getQueryBuilder(_context, LoginUserInfo.class);
					if (null != qb) {
						qb.where().eq("userName", _username);

						LoginUserInfo li = LDBHelper.queryForFirst(_context, LoginUserInfo.class, qb.prepare());
						if (null != li) {
							// Login types 0 and 2 allow fingerprint login
							if (0 == li.getLoginType() || 2 == li.getLoginType()) {
								renable = true;
							}
						}
					}
				}
			}
		} catch (Exception error) {

		} finally {

		}

		return renable;
	}

	@Override
	public void setListener(ILoginVerifyListener listener) {
		_listener = listener;
	}

	@Override
	public void setBodyView(LinearLayout body) {
		_body = body;
	}

	@Override
	public void showVerify() {
		try {
			if (null != _context) {
				// Registered before the request so the result callback reaches this object. The
				// helper is shared, so the last registered listener receives results.
				LFingerprintHelper.getInstance().setListener(this);

				LFingerprintHelper.getInstance().setUserName(_username);

				LFingerprintHelper.getInstance().requestFingerprint(_context);
			}
		} catch (Exception error) {

		} finally {

		}
	}

	/**
	 * Every result is forwarded with false as the first argument, and the body view is emptied
	 * first.
	 */
	@Override
	public void onFingerprinFinish(int code, String errorMsg) {
		try {
			if (null != _body) {
				_body.removeAllViews();
			}

			if (null != _listener) {
				_listener.onLoginVerifyFinish(false, code, errorMsg);
			}
		} catch (Exception error) {

		} finally {

		}
	}

	@Override
	public void stop() {
		LFingerprintHelper.getInstance().stopFingerprint();
	}
}
