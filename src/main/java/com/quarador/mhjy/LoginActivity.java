package com.quarador.mhjy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ITermsListener;
import com.quarador.android.LLoginActivity;
import com.quarador.android.UIManager;
import com.quarador.android.util.PreferenceUtils;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LInputView;
import com.quarador.mhjy.login.ILoginListener;
import com.quarador.mhjy.login.LoginView;
import com.quarador.mhjy.terms.ITermsDialogListener;
import com.quarador.mhjy.terms.TermsViewDialog;
import com.quarador.weex.WeexActivity;

/**
 * Launcher. Shows the terms until they are agreed, then logs in through the framework with the
 * app's login form, and hands over to MainActivity.
 */
public class LoginActivity extends LLoginActivity
{
	private static final String TERMS_YHXY = "file:///android_asset/terms/yhxy.html";
	private static final String TERMS_YSZC = "file:///android_asset/terms/yszc.html";

	/**
	 * Agreement flag, read as an int 1 by LocationApplication, the push receivers and MainActivity.
	 */
	private String yhxyDefault = "YHXE";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResourceName("mhjy");
		// The framework draws its tips and copyright in white; the app's login page is light.
		setTipsTextColor(Color.parseColor("#333333"));
		setCopyRightTextColor(Color.parseColor("#333333"));
		// The scanner module, for scans that name none (a web page's sys.callZxing).
		setZxingResourceName("QuaradorAndroidWidgetZxing");
		// The app's modules (group "mhjy") are synced with the server's definitions at start.
		addModuleDefinition("mhjy");
		// An APK module's download goes to the installer through the manifest's file provider (target SDK 24 and up).
		setFileProvider("com.quarador.android.file.provider");
		// Weex modules open in this activity (a stand-in for the weex renderer).
		setWeexActivity(WeexActivity.class.getName());
		addTerms("用户协议", TERMS_YHXY);
		addTerms("隐私政策", TERMS_YSZC);
		// The terms view comes up until the user agrees; finishing it means they are agreed.
		loadTerms(TERMS_YHXY, new ITermsListener()
		{
			@Override
			public void onTermsFinish()
			{
				PreferenceUtils.setPrefInt(Global.getInstance().getLeapAppName(), Context.MODE_PRIVATE, LoginActivity.this, yhxyDefault, 1);
				login();
			}
		});
	}

	@Override
	public void onLoginUI(LinearLayout layout, int recall, String username, String password, boolean lockpawd, boolean autologin)
	{
		try
		{
			layout.removeAllViews();
			LoginView loginview = new LoginView(this);
			loginview.setListener(new ILoginListener()
			{
				@Override
				public void onLogin(String username, String password, boolean lockpwd, boolean autologin)
				{
					login(username, password, lockpwd, autologin);
				}
			});
			layout.addView(loginview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			if(loginview.getTextView_acountxy() != null)
			{
				loginview.getTextView_acountxy().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showTerms(TERMS_YHXY);
					}
				});
			}
			if(loginview.getTextView_yszc() != null)
			{
				loginview.getTextView_yszc().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showTerms(TERMS_YSZC);
					}
				});
			}
			loginview.setData(recall, username, password, lockpawd, autologin);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * The second login step: the server asked for the SMS code. Confirming logs in again with the
	 * code; going back shows the login form.
	 */
	@Override
	public void onSmsUI(final LinearLayout layout, final String username, final String password, final boolean lockpawd, final boolean autologin, String system, String area)
	{
		try
		{
			float density = FrameworkManager.getInstance().getDensity();
			layout.removeAllViews();
			LinearLayout smsview = new LinearLayout(this);
			smsview.setOrientation(LinearLayout.VERTICAL);
			smsview.setGravity(Gravity.CENTER_HORIZONTAL);
			smsview.setBackgroundColor(Color.WHITE);
			smsview.setPadding((int)(20 * density), FrameworkManager.getInstance().getWinheight() / 4, (int)(20 * density), 0);
			layout.addView(smsview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			final LInputView codeview = new LInputView(this);
			codeview.setSingleLine();
			codeview.setTextSize(UIManager.getInstance().FontSize17);
			codeview.setTextColor(Color.parseColor("#333333"));
			codeview.setHint("请输入短信验证码");
			codeview.setHintTextColor(Color.parseColor("#bfbfbf"));
			smsview.addView(codeview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			LBorderLinearLayout okview = new LBorderLinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(36 * density));
			params.setMargins(0, (int)(30 * density), 0, 0);
			okview.setLayoutParams(params);
			okview.setGravity(Gravity.CENTER);
			okview.setBackgroundColor(Color.parseColor("#ff4242"));
			okview.setBorderColor(Color.parseColor("#ff4242"));
			okview.setFilletRadius(2.0f);
			smsview.addView(okview);
			TextView oktext = new TextView(this);
			oktext.setText("确 定");
			oktext.setTextSize(UIManager.getInstance().FontSize18);
			oktext.setTextColor(Color.WHITE);
			okview.addView(oktext);
			okview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String code = codeview.getText().toString().trim();
					if(code.length() <= 0)
					{
						setTips("请输入短信验证码", 2 * 1000);
						return;
					}
					setLoginCode(0, null, code);
					login(username, password, lockpawd, autologin);
				}
			});

			TextView backview = new TextView(this);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int)(20 * density), 0, 0);
			backview.setLayoutParams(params);
			backview.setText("返回登录");
			backview.setTextSize(UIManager.getInstance().FontSize14);
			backview.setTextColor(Color.rgb(34, 150, 231));
			smsview.addView(backview);
			backview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onLoginUI(layout, 0, username, password, lockpawd, autologin);
				}
			});
			setTips("请输入短信验证码", 2 * 1000);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onLoginFinish()
	{
		// The launching intent is passed on, so push and share extras reach MainActivity.
		Intent intent = new Intent(getMainIntent());
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void showTerms(String url)
	{
		final TermsViewDialog dialog = new TermsViewDialog(this);
		EntityBean bean = new EntityBean();
		bean.put("termsUrl", url);
		dialog.setTermsInfo(bean);
		dialog.setTermsDialogListener(new ITermsDialogListener()
		{
			@Override
			public void onTermsPass()
			{
			}

			@Override
			public void onTermsNotPass()
			{
				dialog.dismiss();
			}
		});
		dialog.refresh();
		dialog.show();
	}
}
