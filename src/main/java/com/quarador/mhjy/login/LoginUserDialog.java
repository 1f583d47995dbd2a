package com.quarador.mhjy.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * Lists the stored login users, newest first. A tap hands the picked user name to the listener
 * and closes the dialog.
 */
public class LoginUserDialog extends Dialog
{
	private ILoginUserDialogListener _listener = null;
	private LinearLayout _listview = null;
	private float _density = 1.0f;

	public LoginUserDialog(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		init();
	}

	private void init()
	{
		try
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout body = new LinearLayout(getContext());
			body.setOrientation(LinearLayout.VERTICAL);
			body.setBackgroundColor(Color.WHITE);
			TextView title = new TextView(getContext());
			title.setText("切换用户");
			title.setTextSize(UIManager.getInstance().FontSize16);
			title.setTextColor(Color.parseColor("#333333"));
			title.setPadding((int)(15.0f * _density), (int)(12.0f * _density), (int)(15.0f * _density), (int)(12.0f * _density));
			body.addView(title);
			ScrollView scroll = new ScrollView(getContext());
			body.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_listview = new LinearLayout(getContext());
			_listview.setOrientation(LinearLayout.VERTICAL);
			scroll.addView(_listview);
			setContentView(body, new LinearLayout.LayoutParams((int)(280.0f * _density), LinearLayout.LayoutParams.WRAP_CONTENT));
			loadUsers();
		}
		catch(Exception e)
		{
		}
	}

	private void loadUsers()
	{
		try
		{
			QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
			if(builder != null)
			{
				builder.orderBy("creattime", false);
				List<LoginUserInfo> list = LDBHelper.query(getContext(), LoginUserInfo.class, builder.prepare());
				if(list != null)
				{
					for(LoginUserInfo info : list)
					{
						final String name = info.getUserName();
						TextView item = new TextView(getContext());
						item.setText(name);
						item.setTextSize(UIManager.getInstance().FontSize16);
						item.setTextColor(Color.parseColor("#333333"));
						item.setGravity(Gravity.CENTER_VERTICAL);
						item.setPadding((int)(15.0f * _density), 0, (int)(15.0f * _density), 0);
						item.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dismiss();
								if(_listener != null)
									_listener.onLoginUserDialogFinish(name);
							}
						});
						_listview.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(44.0f * _density)));
					}
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	public void setLoginUserDialogListener(ILoginUserDialogListener listener)
	{
		_listener = listener;
	}
}
