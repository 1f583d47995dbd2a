package com.quarador.mhjy.login;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LLoginActivity;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LInputView;

import java.util.Date;
import java.util.UUID;

/**
 * Second page of LoginView: the server address. Saving stores a LoginSettingInfo row, which
 * LLoginActivity reads at its next start, and points the client at the new address at once.
 */
public class LoginSettingView extends LinearLayout
{
	private LLoginActivity _activity = null;
	private LInputView _urlview = null;
	private ILoginSettingListener _listener = null;
	private float _density = 1.0f;

	public LoginSettingView(LLoginActivity activity)
	{
		super(activity);
		_activity = activity;
		_density = FrameworkManager.getInstance().getDensity();
		init();
	}

	private void init()
	{
		try
		{
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			setBackgroundColor(Color.WHITE);
			setPadding((int)(20.0f * _density), FrameworkManager.getInstance().getWinheight() / 5, (int)(20.0f * _density), 0);

			TextView title = new TextView(getContext());
			title.setText("服务器设置");
			title.setTextSize(UIManager.getInstance().FontSize18);
			title.setTextColor(Color.parseColor("#333333"));
			addView(title);

			LBorderLinearLayout urlitemview = new LBorderLinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(36.0f * _density));
			params.setMargins(0, (int)(20.0f * _density), 0, 0);
			urlitemview.setLayoutParams(params);
			urlitemview.setBorderVisibility(false, false, false, true);
			urlitemview.setBorderColor(Color.rgb(230, 230, 230));
			urlitemview.setGravity(Gravity.CENTER_VERTICAL);
			addView(urlitemview);
			_urlview = new LInputView(getContext());
			_urlview.setSingleLine();
			_urlview.setTextSize(UIManager.getInstance().FontSize16);
			_urlview.setTextColor(Color.parseColor("#333333"));
			_urlview.setHint("服务器地址，如 http://host:port/");
			_urlview.setHintTextColor(Color.parseColor("#bfbfbf"));
			_urlview.setText(Global.getInstance().getServerUrl());
			urlitemview.addView(_urlview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			LBorderLinearLayout saveview = new LBorderLinearLayout(getContext());
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(36.0f * _density));
			params.setMargins(0, (int)(30.0f * _density), 0, 0);
			saveview.setLayoutParams(params);
			saveview.setGravity(Gravity.CENTER);
			saveview.setBackgroundColor(Color.parseColor("#ff4242"));
			saveview.setBorderColor(Color.parseColor("#ff4242"));
			saveview.setFilletRadius(2.0f);
			addView(saveview);
			TextView savetext = new TextView(getContext());
			savetext.setText("保 存");
			savetext.setTextSize(UIManager.getInstance().FontSize18);
			savetext.setTextColor(Color.WHITE);
			saveview.addView(savetext);
			saveview.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					save();
				}
			});

			TextView backview = new TextView(getContext());
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int)(20.0f * _density), 0, 0);
			backview.setLayoutParams(params);
			backview.setText("返回登录");
			backview.setTextSize(UIManager.getInstance().FontSize14);
			backview.setTextColor(Color.rgb(34, 150, 231));
			addView(backview);
			backview.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(_listener != null)
						_listener.onSettingFinish();
				}
			});
		}
		catch(Exception e)
		{
		}
	}

	private void save()
	{
		try
		{
			String url = _urlview.getText().toString().trim();
			if(TextUtils.isEmpty(url) || !url.startsWith("http"))
			{
				_activity.setTips("请输入以http开头的服务器地址", 2 * 1000);
				return;
			}
			LoginSettingInfo info = new LoginSettingInfo();
			info.setId(UUID.randomUUID().toString().replaceAll("-", ""));
			info.setServerUrl(url);
			info.setCreattime(new Date());
			LDBHelper.create(getContext(), LoginSettingInfo.class, info);
			// The clients keep the address they were made with, so they are dropped and made
			// again on the next call.
			Global.getInstance().clean();
			Global.getInstance().setServerUrl(url);
			_activity.setTips("服务器地址已保存", 2 * 1000);
			if(_listener != null)
				_listener.onSettingFinish();
		}
		catch(Exception e)
		{
		}
	}

	public void setListener(ILoginSettingListener listener)
	{
		_listener = listener;
	}
}
