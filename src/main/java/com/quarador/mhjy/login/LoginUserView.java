/*
 * Builds the login form view: a logo band above a region with user name and password rows,
 * remember-password and auto-login boxes, a submit button and an agreement row. On construction it
 * fills the fields from the newest saved login record, and a switch dialog can load another saved
 * record. Submit is allowed only when the agreement box is ticked; it validates both fields, locks
 * the form and hands the credentials to the login listener. The form stays locked until setData is
 * called, whose finally block unlocks it. The agreement box state is shared with stored
 * preferences under one key.
 */
package com.quarador.mhjy.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LLoginActivity;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.util.PreferenceUtils;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LCheckView;
import com.quarador.android.widget.LCheckView.ILCheckViewListener;
import com.quarador.android.widget.LInputView;
import com.quarador.mhjy.R;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class LoginUserView extends LinearLayout
{

	/**
	 * Preference key for the agreement box state. The box's listener writes it and setData(int,
	 * ...) reads it back, so both sides must use this same key.
	 */
	private String           yhxykey         = "YHXYCHECK";                       // 用户协议选
    private LLoginActivity _activity         = null;
	private LInputView		_userview		= null;
	private LInputView		_pwdview		= null;
	private LinearLayout	_switchview		= null;
	private LCheckView		_lockpwdview	= null;
	private LCheckView		_autologinview	= null;
	private LBorderLinearLayout		_submitview		= null;
	private LinearLayout	linearLayout_xy	= null;                                // 协议region
    private LCheckView       checkBox_gx     = null;                              // 用户协议的选择
    private TextView          textView_acountxy = null;                              // 用户协议TEXTVIEW
	private TextView		textView_yszc		= null;								// 隐私政策TEXTVIEW
	private float			_density	= 1.0f;
	private float			_width		= 0.0f;
	private float			_itemheight	= 0.0f;
	/**
	 * Notified only when lock(true) runs; the hosting view uses this to stop paging while a login
	 * is pending.
	 */
	private ILoginUserListener _listener = null;
	/**
	 * Receives the typed user name, password text and both checkbox states from submit().
	 */
	private ILoginListener _loginlistener = null;
	/**
	 * Sizes are computed before init() because every row reads _width and _itemheight. initData()
	 * runs after init() because it writes into the views init() creates; swapping either order
	 * leaves fields null or sizes zero.
	 */
	public LoginUserView(LLoginActivity activity)
	{
		super(activity);
		_activity = activity;
		_density = FrameworkManager.getInstance().getDensity();
		// Example: a density of 2.0 gives a 600 px row width and a 72 px row height. A row falls
		// back to MATCH_PARENT whenever the window is narrower than this width.
		_width = 300.0f * _density;
		_itemheight = 36.0f * _density;
		init();
		initData();
	}


	/**
	 * Checks the user name first, so with both fields empty only the user-name tip appears and
	 * focus goes to that field. A field whose view is null counts as filled.
	 */
	private boolean check()
	{
		try
		{
			if(_userview != null)
			{
				if(_userview.getText().length() <= 0)
				{
					if(_activity != null)
						_activity.setTips("请输入用户名",2 * 1000);
					
					_userview.requestFocus();
					return false;
				}
			}
			
			if(_pwdview != null)
			{
				if(_pwdview.getText().length() <= 0)
				{
					if(_activity != null)
						_activity.setTips("请输入密码",2 * 1000);
					
					_pwdview.requestFocus();
					return false;
				}
			}
			return true;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return true;
	}
	
	/**
	 * The form is locked before the listener is called and is unlocked only when setData runs,
	 * since its finally calls lock(false). The login handler is therefore expected to report back
	 * through setData. The keyboard is hidden for both fields because either one may hold focus.
	 */
	private void submit()
	{
		try
		{
			//验证
			if(check())
			{
				lock(true);
				if(_activity != null)
				{
					//收key盘
					InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isActive()) 
					{  
						if(_userview != null)
						    imm.hideSoftInputFromWindow(_userview.getWindowToken(), 0);
						
						if(_pwdview != null)
						{
							imm.hideSoftInputFromWindow(_pwdview.getWindowToken(), 0);
						}
					}
					if(_loginlistener != null)
					{
						// The password is sent exactly as shown. If initData filled in the
						// asterisk placeholder for a remembered password, that placeholder is what
						// the listener receives.
						_loginlistener.onLogin(_userview.getText().toString(), _pwdview.getText().toString(), _lockpwdview.getChecked(), _autologinview.getChecked());
					}
				}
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
	 * Returns the first saved record whose userName column equals name. An empty or null name, a
	 * missing query builder or a failed query all give null.
	 */
	private LoginUserInfo getLoginUserInfo(String name)
	{
		try
		{
			if(TextUtils.isEmpty(name) == false)
			{
				QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
				if(builder != null)
				{
					builder.where().eq("userName", name);
					return LDBHelper.queryForFirst(getContext(), LoginUserInfo.class, builder.prepare());
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Fills the form from the most recently created saved record, because ordering by creattime
	 * with ascending set to false puts the newest first. The switch link is shown for two or more
	 * saved users and hidden for one. For an empty list, get(0) throws inside the try, the catch
	 * absorbs it, and the defaults set in init() remain.
	 */
	private void initData()
	{
		try
		{
			QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
			if(builder != null)
			{
				//排序
				builder.orderBy("creattime", false);
				List<LoginUserInfo> list = LDBHelper.query(getContext(), LoginUserInfo.class, builder.prepare());
				if(list != null)
				{
					if(_switchview != null)
					{
						_switchview.setVisibility(1 < list.size() ? VISIBLE : GONE);
					}
					LoginUserInfo info = list.get(0);
					if(_userview != null)
					{
						_userview.setText(info.getUserName());
					}
					if(_pwdview != null)
					{
						// A remembered password is shown only as a masked placeholder; otherwise
						// the field is left empty.
						_pwdview.setText(1 == info.getLockPassword() ? "******" : "");
					}
					if(_lockpwdview != null)
					{
						_lockpwdview.setChecked(1 == info.getLockPassword());
					}
					if(_autologinview != null)
					{
						_autologinview.setChecked(1 == info.getAutoLogin());
					}
				}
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
	 * Applies the user chosen in the switch dialog. The password is passed as null, so the field
	 * is cleared whether or not that user remembered it, and setData's finally re-enables the
	 * form. A name with no saved record changes nothing.
	 */
	private void setData(String name)
	{
		try
		{
			if(TextUtils.isEmpty(name) == false)
			{
				LoginUserInfo info = getLoginUserInfo(name);
				if(info != null)
				{
					setData(0, info.getUserName(), null, 1 == info.getLockPassword(), 1 == info.getAutoLogin());
				}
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
	 * When the dialog finishes, the name it reports is loaded into the form through
	 * setData(String).
	 */
	private void showSwitchDialog()
	{
		try
		{
			LoginUserDialog dlg = new LoginUserDialog(getContext());
			dlg.setLoginUserDialogListener(new ILoginUserDialogListener()
			{
				
				@Override
				public void onLoginUserDialogFinish(String name)
				{
					setData(name);
				}
			});
			dlg.show();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Builds the view tree top to bottom. Every field view must exist before initData or setData
	 * touches it. Any exception stops the build at that point, and the views created so far stay
	 * in place.
	 */
	private void init()
	{
		try
		{
			//竖向排列组件
			setOrientation(LinearLayout.VERTICAL);
			//logo
			LinearLayout logoview = new LinearLayout(getContext());
			logoview.setBackgroundColor(Color.WHITE);
			logoview.setOrientation(LinearLayout.VERTICAL);
			logoview.setGravity(Gravity.CENTER);
			// Example: with a 1920 px window height, the logo band is 640 px and the region's top
			// padding below is 1920 / 7 = 274 px after integer division.
			addView(logoview,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameworkManager.getInstance().getWinheight() / 3));
			{
				ImageView logo = new ImageView(getContext());
				logo.setImageResource(R.drawable.logo_icon);
				logoview.addView(logo,new LinearLayout.LayoutParams((int)(120.0f * _density),(int)(120.0f * _density)));
			}
			
			//输入区域
			LinearLayout regionview = new LinearLayout(getContext());
			// A zero height with weight 1 makes the region take all the height left under the logo
			// band.
			regionview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1.0f));
			regionview.setOrientation(LinearLayout.VERTICAL);
			regionview.setPadding((int)(5.0f * _density), FrameworkManager.getInstance().getWinheight() / 7, (int)(5.0f * _density), 0);
			regionview.setGravity(Gravity.CENTER_HORIZONTAL);
			addView(regionview);
			//user
			LBorderLinearLayout useritemview = new LBorderLinearLayout(getContext());
			{
				LinearLayout.LayoutParams params = null;
				// Same width rule for every row: full width on windows narrower than _width,
				// otherwise exactly _width.
				if(FrameworkManager.getInstance().getWinwidth() < _width)
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)_itemheight);
				else
					params = new LinearLayout.LayoutParams((int)_width,(int)_itemheight);
				useritemview.setLayoutParams(params);
				useritemview.setPadding((int)(10.0f * _density),0,(int)(10.0f * _density),0);
				useritemview.setBorderVisibility(false,false,false,true);
				useritemview.setBorderColor(Color.rgb(247,247,247));
				useritemview.setBackgroundColor(Color.WHITE);
				useritemview.setGravity(Gravity.CENTER_VERTICAL);
				useritemview.setOrientation(LinearLayout.HORIZONTAL);
				regionview.addView(useritemview);
			}
			{
				ImageView userlogo = new ImageView(getContext());
				userlogo.setImageResource(R.drawable.login_user_icon);
				useritemview.addView(userlogo,new LinearLayout.LayoutParams((int)(22.0f * _density),(int)(22.0f * _density)));
			}
			{
				_userview = new LInputView(getContext());
				if(_userview != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(10.0f * _density),0, 0, 0);
					params.weight = 1.0f;
					_userview.setLayoutParams(params);
					_userview.setSingleLine();
					_userview.setTextSize(UIManager.getInstance().FontSize17);
					_userview.setTextColor(Color.parseColor("#333333"));
					_userview.setHint("请输入用户名");
					_userview.setHintTextColor(Color.parseColor("#bfbfbf"));
					useritemview.addView(_userview);
				}
			}
			{
				_switchview = new LinearLayout(getContext());
				if(_switchview != null)
				{
					_switchview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					// Starts hidden; initData reveals it only when more than one user is saved.
					_switchview.setVisibility(View.GONE);
					_switchview.setPadding((int)(10.0f * _density), 0, 0, 0);
					useritemview.addView(_switchview,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					{
						TextView text = new TextView(getContext());
						text.setText("切换");
						text.setTextSize(UIManager.getInstance().FontSize14);
						text.setTextColor(Color.rgb(34,150,231));
						_switchview.addView(text);
					}
					_switchview.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							showSwitchDialog();
						}
					});
				}
			}
			//password
			LBorderLinearLayout pwditemview = new LBorderLinearLayout(getContext());
			{
				LinearLayout.LayoutParams params = null;
				if(FrameworkManager.getInstance().getWinwidth() < _width)
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)_itemheight);
				else
					params = new LinearLayout.LayoutParams((int)_width,(int)_itemheight);
				params.setMargins(0, (int)(8.0f * _density), 0, 0);
				pwditemview.setLayoutParams(params);
				pwditemview.setPadding((int)(10.0f * _density),0,0,0);
				pwditemview.setBorderVisibility(false,false,false,true);
				pwditemview.setBorderColor(Color.rgb(247,247,247));
				pwditemview.setBackgroundColor(Color.WHITE);
				pwditemview.setGravity(Gravity.CENTER_VERTICAL);
				pwditemview.setOrientation(LinearLayout.HORIZONTAL);
				regionview.addView(pwditemview);
			}
			{
				ImageView pwdlogo = new ImageView(getContext());
				pwdlogo.setImageResource(R.drawable.login_pwd_icon);
				pwditemview.addView(pwdlogo,new LinearLayout.LayoutParams((int)(22.0f * _density),(int)(22.0f * _density)));
			}
			{
				_pwdview = new LInputView(getContext());
				if(_pwdview != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(10.0f * _density),0, 0, 0);
					params.weight = 1.0f;
					_pwdview.setLayoutParams(params);
					_pwdview.setSingleLine();
					_pwdview.setTextSize(UIManager.getInstance().FontSize17);
					_pwdview.setTextColor(Color.parseColor("#333333"));
					_pwdview.setHint("请输入密码");
					_pwdview.setHintTextColor(Color.parseColor("#bfbfbf"));
					// The password variation masks the typed characters; without the text class
					// the variation would have no effect.
					_pwdview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwditemview.addView(_pwdview);
				}
			}
			LBorderLinearLayout cbitemview = new LBorderLinearLayout(getContext());
			{
				LinearLayout.LayoutParams params = null;
				if(FrameworkManager.getInstance().getWinwidth() < _width)
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)_itemheight);
				else
					params = new LinearLayout.LayoutParams((int)_width,(int)_itemheight);
				params.setMargins(0, (int)(8.0f * _density), 0, 0);
				cbitemview.setLayoutParams(params);
				cbitemview.setPadding((int)(10.0f * _density),0,0,0);
				cbitemview.setBorderVisibility(false,false,false,false);
				cbitemview.setGravity(Gravity.CENTER_VERTICAL);
				cbitemview.setOrientation(LinearLayout.HORIZONTAL);
				regionview.addView(cbitemview);
			}
			
			//记住密码
			{
				_lockpwdview = new LCheckView(getContext());
				if(_lockpwdview != null)
				{
				    _lockpwdview.setText("记住密码");
					_lockpwdview.setTextSize(14.0f);
					_lockpwdview.setTextColor(Color.parseColor("#9E9E9F"));
					// Both boxes start checked until initData or setData overrides them from
					// stored data.
					_lockpwdview.setChecked(true);
					_lockpwdview.setSelectedColor(Color.parseColor("#ff4242"));
					cbitemview.addView(_lockpwdview);
				}
			}
			{
				// An empty weighted spacer pushes the auto-login box to the right end of the row.
				LinearLayout lay = new LinearLayout(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				lay.setLayoutParams(params);
				cbitemview.addView(lay);
			}
			//自动登陆
			{
				_autologinview = new LCheckView(getContext());
				if(_autologinview != null)
				{
					_autologinview.setText("自动登录");
					_autologinview.setTextSize(14.0f);
					_autologinview.setTextColor(Color.parseColor("#9E9E9F"));
					_autologinview.setSelectedColor(Color.parseColor("#ff4242"));
					_autologinview.setChecked(true);
					cbitemview.addView(_autologinview);
					// Checking auto login forces remember password on, while unchecking it leaves
					// remember password unchanged. setData follows the same rule with autologin ||
					// lockpwd.
					_autologinview.setListener(new ILCheckViewListener()
					{
						
						@Override
						public void onLCheckViewChange(View view, boolean state, Object obj)
						{
							try
							{
								if(state)
								{
									if(_lockpwdview != null)
									{
										_lockpwdview.setChecked(true);
									}
								}
							}
							catch(Exception e)
							{
								
							}
							finally
							{
							}
						}
					});
				}
			}
			//submit
			{
				_submitview = new LBorderLinearLayout(getContext());
				if(_submitview != null)
				{
					LinearLayout.LayoutParams params = null;
					if(FrameworkManager.getInstance().getWinwidth() < _width)
						params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)_itemheight);
					else
						params = new LinearLayout.LayoutParams((int)_width,(int)_itemheight);
					params.setMargins(0, (int) (40.0f * _density), 0, 0);
					_submitview.setLayoutParams(params);
					_submitview.setGravity(Gravity.CENTER);
					_submitview.setBackgroundColor(Color.parseColor("#ff4242"));
					_submitview.setFilletRadius(2.0f);
					_submitview.setBorderColor(Color.parseColor("#ff4242"));
					regionview.addView(_submitview);
					
					TextView text = new TextView(getContext());
					text.setTextColor(Color.parseColor("#FFFFFF"));
					text.setTextSize(UIManager.getInstance().FontSize18);
					text.setText("登 录");
					_submitview.addView(text);
				}
			}
            // 用户协议linearlayout
            linearLayout_xy = new LinearLayout(getContext());
            if (linearLayout_xy != null)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) _itemheight);
                params.setMargins(0, (int) (40.0f * _density), 0, 0);
                linearLayout_xy.setLayoutParams(params);
                linearLayout_xy.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout_xy.setGravity(Gravity.CENTER);
                linearLayout_xy.setBackgroundColor(Color.parseColor("#ffffff"));
                regionview.addView(linearLayout_xy);
                // 用户协议选中
                checkBox_gx = new LCheckView(getContext());
                if (checkBox_gx != null)
                {
                    LinearLayout.LayoutParams xyparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    checkBox_gx.setLayoutParams(xyparams);
                    checkBox_gx.setText("已阅读并同意");
                    checkBox_gx.setTextColor(Color.parseColor("#999999"));
                    checkBox_gx.setTextSize(UIManager.getInstance().FontSize12);
                    linearLayout_xy.addView(checkBox_gx);
                }
                // Each change of the agreement box is written to preferences, so the choice lasts
                // until setData reads it back.
                checkBox_gx.setListener(new ILCheckViewListener()
                {
                    @Override
                    public void onLCheckViewChange(View view, boolean state, Object obj)
                    {
                        try
                        {
                            if (state)
                            {
                                if (checkBox_gx != null)
                                {
                                    checkBox_gx.setChecked(true);
                                }
                            }
                            PreferenceUtils.setPrefBoolean(Global.getInstance().getLeapAppName(),
                                    Context.MODE_PRIVATE, getContext(), yhxykey, state);
                        }
                        catch (Exception e)
                        {

                        }
                        finally
                        {
                        }
                    }
                });
                // 用户协议testview
                textView_acountxy = new TextView(getContext());
                if (textView_acountxy != null)
                {
                    textView_acountxy.setTextColor(Color.parseColor("#3BD2FF"));
                    textView_acountxy.setTextSize(UIManager.getInstance().FontSize14);
                    textView_acountxy.setText("《用户协议》");
                    linearLayout_xy.addView(textView_acountxy);
                }
                TextView spacing = new TextView(getContext());
                // 和
                spacing.setTextColor(Color.parseColor("#999999"));
                spacing.setTextSize(UIManager.getInstance().FontSize14);
                spacing.setText("和");
                linearLayout_xy.addView(spacing);
                // 隐私政策textview
                textView_yszc = new TextView(getContext());
                if (textView_yszc != null)
                {
                	textView_yszc.setTextColor(Color.parseColor("#3BD2FF"));
                    textView_yszc.setTextSize(UIManager.getInstance().FontSize14);
                    textView_yszc.setText("《隐私政策》");
                    linearLayout_xy.addView(textView_yszc);
                }
                
                // Submit goes ahead only when the agreement box is ticked. Otherwise a toast asks
                // the user to tick it, and the form is not locked.
                _submitview.setOnClickListener(new OnClickListener()
    			{
    				
    				@Override
    				public void onClick(View v)
    				{
    					if (null != checkBox_gx)
                        {
                            if (checkBox_gx.isChecked())
                            {
                                submit();
                            }
                            else
                            {
                                Util.showToast(getContext(), "请勾选用户协议");
                            }
                        }
    				}
    			});
            }
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	public void setListener(ILoginUserListener listener)
	{
		_listener = listener;
	}
	public void setLoginListener(ILoginListener listener)
	{
		_loginlistener = listener;
	}
	
	/**
	 * Restores the form, for example after a login attempt. pos is not read. The password is shown
	 * only when lockpwd is true. The remember box follows autologin || lockpwd, so (autologin
	 * true, lockpwd false) still checks it. The agreement box is restored from preferences,
	 * defaulting to unchecked. The finally unlocks the form even if an earlier step throws.
	 */
	public void setData(int pos, String user,String pwd,boolean lockpwd,boolean autologin)
	{
		try
		{
			if(_userview != null)
			{
				_userview.setText(user);
			}
			if(_pwdview != null)
			{
				_pwdview.setText(lockpwd ? pwd : null);
			}
			if(_lockpwdview != null)
			{
				_lockpwdview.setChecked(autologin || lockpwd);
			}
			if(_autologinview != null)
			{
				_autologinview.setChecked(autologin);
			}
			if(checkBox_gx != null)
			{
				boolean checked = PreferenceUtils.getPrefBoolean(Global.getInstance()
                        .getLeapAppName(), Context.MODE_PRIVATE,
                        getContext(), yhxykey, false);
				checkBox_gx.setChecked(checked);
			}
		}
		catch(Exception e)
		{
			
		}
		finally{
			lock(false);
		}
	}
	
	
	/**
	 * true disables every input and the submit button, false enables them. The user listener is
	 * notified when the form is locked, so the pager keeps the user on the login page only then.
	 */
	public void lock(boolean b)
	{
		try
		{
			if(_userview != null)
			{
				_userview.setEnabled(!b);
			}
			if(_pwdview != null)
			{
				_pwdview.setEnabled(!b);
			}
			if(_lockpwdview != null)
			{
				_lockpwdview.setEnabled(!b);
			}
			if(_autologinview != null)
			{
				_autologinview.setEnabled(!b);
			}
            if (checkBox_gx != null)
            {
                checkBox_gx.setEnabled(!b);
            }
			if(_switchview != null)
			{
				_switchview.setEnabled(!b);
			}
			if(_submitview != null)
			{
				_submitview.setEnabled(!b);
			}
			if(b && _listener != null)
			{
				_listener.onLoginUserLock();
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
     * These getters let the hosting view pick up the agreement widgets; each returns null if
     * init() stopped before creating it.
     */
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
