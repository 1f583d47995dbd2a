/*
 * Hosts a two-page pager: the login form is page 0 and the settings page is page 1, and this view
 * listens to both. It forwards the login listener and setData calls to the form. It returns to the
 * form when settings finish and disables paging once the form locks for a login. It also exposes
 * the form's agreement widgets, captured when it was built.
 */
package com.quarador.mhjy.login;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LLoginActivity;
import com.quarador.android.widget.LCheckView;
import com.quarador.android.widget.LViewPager;

public class LoginView extends LinearLayout implements ILoginSettingListener,ILoginUserListener
{

	private LLoginActivity _activity	= null;
	private LViewPager		_viewpager	= null;
	private LoginUserView _loginview = null;
	private LCheckView       checkBox_gx             = null;                      //用户协议的选择
    private TextView          textView_acountxy       = null;                              //用户协议TEXTVIEW
    private TextView		textView_yszc		= null;								//隐私政策TEXTVIEW
	private float			_density	= 1.0f;

	public LoginView(LLoginActivity activity)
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
			
			_viewpager = new LViewPager(getContext());
			if(_viewpager != null)
			{
				addView(_viewpager,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				// The login form must be added first so that index 0, used by onSettingFinish,
				// refers to it.
				_loginview = new LoginUserView(_activity);
				if(_loginview != null)
				{
					_viewpager.addItem(_loginview);
					// Captured once at construction; these are the same widget objects the form
					// holds.
					checkBox_gx = _loginview.getCheckBox_gx();
					textView_acountxy = _loginview.getTextView_acountxy();
					textView_yszc = _loginview.getTextView_yszc();
					_loginview.setListener(this);
				}
				LoginSettingView settingview = new LoginSettingView(_activity);
				_viewpager.addItem(settingview);
				settingview.setListener(this);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		}
	}
	
	/**
	 * The listener goes straight to the form, which calls it from submit(); nothing happens if the
	 * form was not created.
	 */
	public void setListener(ILoginListener listener)
	{
		if(_loginview != null)
		{
			_loginview.setLoginListener(listener);
		}
	}
	
	public void setData(int pos, String user,String pwd,boolean lockpwd,boolean autologin)
	{
		try
		{
			if(_loginview != null)
			{
				_loginview.setData(pos, user, pwd, lockpwd, autologin);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		}
	}

	@Override
	public void onSettingFinish()
	{
		try
		{
			if(_viewpager != null)
				_viewpager.setSelected(0);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		}
	}

	/**
	 * Called through LoginUserView.lock(true); swiping to settings is disabled while a login is
	 * pending, and no method in this class enables it again.
	 */
	@Override
	public void onLoginUserLock()
	{
		if(_viewpager != null)
			_viewpager.setEnabled(false);
	}
	
	public LCheckView getCheckBox_gx()
	{
		return checkBox_gx;
	}
	public TextView getTextView_acountxy()
	{
		return textView_acountxy;
	}
	public TextView getTextView_yszc()
	{
		return textView_yszc;
	}
}
