/*
 * Runs a login screen for an Android app. Subclasses supply the login form, the SMS form and the
 * post-login step through three abstract callbacks. onCreate sets up shared singletons, a layered
 * view tree and the most recently saved user record; a subclass then calls login(), which either
 * shows the form or starts a background network check. Results come back through one Handler keyed
 * by message codes, which leads on to an optional app update check, an ordered list of extra
 * verify screens, and then a background server login or a local offline login checked against the
 * stored encrypted password. Successful logins are written back to the local user table, and the
 * time stored there later decides whether offline login is still allowed.
 */
package com.quarador.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.update.IAppUpdateListener;
import com.quarador.android.update.LAppUpdate;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LKeyboardView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 *
 * @类名称: LLoginActivity
 * @类描述: 登录界面抽象类
 *
 */

public abstract class LLoginActivity extends Activity implements ILoginVerifyListener {

    /**
     *
     * @枚举名称: VerifyType
     * @枚举描述: 登陆验证类型
     *
     */

    public enum VerifyType {
        /* 密码登录 */
        Password,
        /* 手机验证码登录 */
        PasswordAndSms,
        /* 手机验证登录(首次) */
        PasswordAndSmsFirttime,
        /* 自动匹配登录 */
        Auto,
    }

    /**
     *
     * @枚举名称: LaunchImageMode
     * @枚举描述: 启动图片显示模式
     *
     */

    public enum LaunchImageMode {
        /* 随机显示 */
        Random,
        /* 按顺序显示 */
        Sequential,
    }

    /**
     *
     * @接口名称: ILoginCallListener
     * @接口描述: 登录回调接口
     *
     */

    public interface ILoginCallListener {
        /**
         * @方法描述: 登录回调
         * @param username  用户名
         * @param password 密码
         * @param system    系统名称
         * @param area      应用区域ID
         * @return EntityBean
         */
        public EntityBean onLoginCall(String username, String password, String system, String area);
    }

    /**
     *
     * @接口名称: INetStatusListener
     * @接口描述: 网络状态改变回调接口
     *
     */

    public interface INetStatusListener {
        /**
         * @方法描述: 网络状态改变回调
         * @param status  网络状态
         */
        public void onNetStatusChanged(int status);
    }

    /**
     * Full-screen layer above the form. Verify screens and the offline confirmation dialog are
     * drawn into it, and it is emptied with removeAllViews before each reuse.
     */
    private LinearLayout _loginview = null;// 验证界面
    /**
     * Vertical container holding _bodyview. loadLaunchImage sets the launch picture as its
     * background, so that only works after initUI has created it.
     */
    private LinearLayout _mainview = null;// 启动界面
    /**
     * Area handed to onLoginUI and onSmsUI. It starts GONE and is cleared and made visible just
     * before each of those calls.
     */
    private LinearLayout _bodyview = null;// 登陆界面
    private LinearLayout _termsview = null;// 条款页面
    private TextView _tipsview = null;// 提示信息
    private TextView _copyrightview = null;// 版权信息

    /**
     * Verify screens in the order they were added. _loginindex holds the position after the screen
     * last shown, so dologin and relogin resume from there instead of repeating earlier screens.
     */
    private List<ILoginVerify> _verifys = null;// 验证界面列表
    private List<EntityBean> _termsitem = null;// 条款列表
    /**
     * Back-key listeners. onKeyDown asks them from the most recently added backwards and stops at
     * the first one that consumes the key.
     */
    private List<ILKeyBackListener> _keybacklist = null;// 返回键监听列表
    private Intent _intent = null;// 启动意图
    private INetStatusListener _netlistener = null;// 网络监听对象
    private ILoginCallListener _logincalllistener = null;// 登录回调监听对象

    /**
     * Besides choosing the verify path, this decides the verifytype and verifystatus written to
     * the local user record by saveLoginInfo.
     */
    private VerifyType _verifytype = VerifyType.Password;// 登陆验证类型
    private String _sysname = null;// 系统名称
    private String _sysarea = null;// 应用区域ID
    private String _username = null;// 用户名
    private String _userpwd = null;// 密码
    /**
     * Password text exactly as submitted, which can be the generated random string. _userpwd holds
     * the password resolved by getPassword, and only _userpwd is encrypted and sent to the server.
     */
    private String _pwdstring = null;// 输入的密码
    /**
     * Six random letters and digits made in initLoginUserInfo. When a password is stored, this
     * string is filled into the form; if it comes back unchanged, getPassword swaps in the stored
     * password.
     */
    private String _randompwd = null;// 随机密码
    private String _smscode = null;// 手机验证码
    private String _imgcode = null;// 图形验证码
    /**
     * Default authority passed to LAppUpdate in updateApk; setFileProvider replaces it and also
     * hands it to FrameworkManager.
     */
    private String _fileProvider = "com.quarador.android.file.provider";// 文件提供者

    private boolean _autoLogin = false;// 自动登录标识
    private boolean _lockPassword = false;// 密码锁定标识
    /**
     * True once the user submitted the form or was sent back to the password form. While true,
     * dologin and relogin skip the verify screens and go straight to the login task.
     */
    private boolean _defaultlogin = false;// 默认登陆标识
    private boolean _showToast = true;// 显示消息框
    /**
     * When true, initClient skips the network check and validates against the local table, unless
     * mustbeOnlineLogin forces it back to false.
     */
    private boolean _offlinelogin = false;// 离线登录标识
    /**
     * Whether a failed network check may fall back to offline login; when false, the failure goes
     * to the net listener or the login form.
     */
    private boolean _offlineloginenable = false;// 离线登录可用标识
    /**
     * Only read when offline login is enabled: true shows the confirmation overlay, false switches
     * to offline login at once.
     */
    private boolean _offlineloginconfirmenable = false;// 离线登录确认标识
    private boolean _killprocess = false;// 强制关闭进程
    /**
     * Set by onStop. onResume uses it to start a delayed relogin, and onLoginVerifyFinish uses it
     * to avoid opening the password form while stopped.
     */
    private boolean _onstop = false;// onstop标识
    private boolean _updateformEnable = true;// 升级窗口标识
    /**
     * Window in milliseconds during which offline login stays allowed after the last online login.
     * Zero switches mustbeOnlineLogin to the same-calendar-day rule.
     */
    private long _offlineloginfailuretime = 0;// 离线登录失败时间，毫秒

    private float _termstextsize = 0.0f;// 条款文本尺寸
    private int _loginindex = 0;// 登录验证界面序号
    private int _termswidth = 0;// 条款主窗口宽度
    private int _termsheight = 0;// 条款主窗口高度
    private int _termsgravity = Gravity.START;// 条款文本对齐方式
    private int _termstextcolor = 0;// 条款文本颜色
    private int _termsitemleft = 0;// 条款左边界
    private int _termsitemtop = 0;// 条款上边界
    private int _termsitemright = 0;// 条款右边界
    private int _termsitembottom = 0;// 条款下边界
    /**
     * Last status from the app update check. A value of -1 stops the login chain in updateApk and
     * also stops onResume from restarting it.
     */
    private int _updateStatus = 0;// 升级状态
    /**
     * Sent to the server as "logintype". It is 1 when setLoginCode receives 1, 2 for the SMS and
     * Auto verify types, and 0 otherwise.
     */
    private int _logintypeint = 0;// 登陆类型

    /**
     * @方法描述: 设置升级窗口是否启用
     * @param enable 是否启用
     * @return void
     */

    protected void setUpdateFormEnable(boolean enable) {
        // Read when the client's update task fires; false stops message 3, so the server update
        // form never replaces the login view.
        _updateformEnable = enable;
    }

    /**
     * @方法描述: 设置网络状态变更监听
     * @param listener 网络状态变更监听对象
     * @return void
     */

    protected void setNetListener(INetStatusListener listener) {
        _netlistener = listener;
    }

    /**
     * @方法描述: 设置登录回调监听
     * @param listener 登录回调监听对象
     * @return void
     */

    protected void setLoginCallListener(ILoginCallListener listener) {
        _logincalllistener = listener;
    }

    /**
     * @方法描述: 设置使用webview的名称
     * @param val 名称
     * @return void
     */
    protected void setWebView(String val) {
        FrameworkManager.getInstance().setWebView(val);
    }

    /**
     * @方法描述: 设置使用的WEBCORE
     * @param val WEBCORE
     * @return void
     */
    protected void setWebCore(WebCore val) {
        FrameworkManager.getInstance().setWebCore(val);
    }

    /**
     * @方法描述: 设置终端类型
     * @param val 终端类型
     * @return void
     */
    protected void setClientType(ClientType val) {
        FrameworkManager.getInstance().setClientType(val);
    }

    /**
     * @方法描述: 设置应用版本
     * @param val 版本
     * @return void
     */
    protected synchronized void setLeapVersionCode(int val) {
        FrameworkManager.getInstance().setLeapVersionCode(val);
    }

    /**
     * @方法描述: 设置返回键监听
     * @param listener 返回键监听对象
     * @return void
     */
    protected synchronized void addKeyBack(ILKeyBackListener listener) {
        // Null listeners are ignored and nothing here removes entries, so a listener added twice
        // is asked twice.
        try {
            if (listener != null) {
                if (null == _keybacklist) {
                    _keybacklist = new ArrayList<>();
                }
                if (_keybacklist != null) {
                    _keybacklist.add(listener);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 设置条款窗口大小
     * @param width  宽度
     * @param height 高度
     * @return void
     */
    protected void setTermsSize(int width, int height) {
        // Both sizes must be positive, otherwise the call is ignored and the previous size, 0 by
        // default, is passed to LTermsView.
        if (width > 0 && height > 0) {
            _termswidth = width;
            _termsheight = height;
        }
    }

    /**
     * @方法描述: 设置条款文本对齐方式
     * @param val 对齐方式
     * @return void
     */
    protected void setTermsGravity(int val) {
        _termsgravity = val;
    }

    /**
     * @方法描述: 设置条款文本尺寸
     * @param val 尺寸
     * @return void
     */
    protected void setTermsTextSize(float val) {
        _termstextsize = val;
    }

    /**
     * @方法描述: 设置条款文本颜色
     * @param val 颜色值
     * @return void
     */
    protected void setTermsTextColor(int val) {
        _termstextcolor = val;
    }

    /**
     * @方法描述: 设置条款边距
     * @param left   左边界
     * @param top    上边界
     * @param right  右边界
     * @param bottom 下边界
     * @return void
     */
    protected void setTermsMargins(int left, int top, int right, int bottom) {
        // Stored as given; loadTerms applies them only when at least one of the four is greater
        // than zero.
        _termsitemleft = left;
        _termsitemtop = top;
        _termsitemright = right;
        _termsitembottom = bottom;
    }

    /**
     * @方法描述: 添加一个条款
     * @param title   标题
     * @param content 条款地址
     * @return void
     */
    protected void addTerms(String title, String content) {
        try {
            // Entries with an empty title or content are dropped silently. The rest are kept as
            // beans keyed "title" and "url", which both loadTerms variants read back in insertion
            // order.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                if (null == _termsitem) {
                    _termsitem = new ArrayList<>();
                }
                if (_termsitem != null) {
                    EntityBean bean = new EntityBean();
                    bean.put("title", title);
                    bean.put("url", content);
                    _termsitem.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 加载用户条款信息
     * @param path     HTML文本位置
     * @param listener 条款加载监听对象
     * @return void
     */
    protected void loadTerms(String path, ITermsListener listener) {
        // Needs initUI to have run. If _termsview is still null, or the user has already agreed,
        // the listener is called at once and no terms are shown.
        try {
            if (_termsview != null) {
                _termsview.removeAllViews();
                // Shows the terms only while no agreement is recorded; after an accept, later
                // calls skip straight to the listener.
                if (!LTermsHelper.getInstance().getAgree(this)) {
                    final LTermsView termsview = new LTermsView(this, _termswidth, _termsheight);
                    termsview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    _termsview.addView(termsview);
                    _termsview.setVisibility(View.VISIBLE);
                    // The view reports 1 for accept, which records agreement and runs the
                    // listener. Any other status closes the activity through finish() without
                    // calling the listener.
                    termsview.setListener(new LTermsView.ILTermsViewListener() {
                        @Override
                        public void onLTermsViewFinish(int status) {
                            _termsview.setVisibility(View.GONE);
                            if (1 == status) {
                                LTermsHelper.getInstance().setAgree(LLoginActivity.this);
                                if (listener != null) {
                                    listener.onTermsFinish();
                                }
                            } else {
                                finish();
                            }
                        }
                    });
                    // Registered so a back press reaches the terms view before onKeyDown's default
                    // finish().
                    addKeyBack(termsview);
                    termsview.setItemGravity(_termsgravity);
                    termsview.setItemTextSize(_termstextsize);
                    termsview.setItemTextColor(_termstextcolor);
                    // Example: margins of 0,0,0,0 leave the view's own defaults; margins of
                    // 0,8,0,0 pass all four values, including the zeros.
                    if (_termsitemleft > 0 || _termsitemtop > 0 || _termsitemright > 0 || _termsitembottom > 0) {
                        termsview.setItemMargins(_termsitemleft, _termsitemtop, _termsitemright, _termsitembottom);
                    }
                    if (_termsitem != null) {
                        for (int i = 0; i < _termsitem.size(); i++) {
                            termsview.addItem(_termsitem.get(i).getString("title"), _termsitem.get(i).getString("url"));
                        }
                    }
                    termsview.loadUrl(path);
                    // Returns early so the listener is called only later, from the finish
                    // callback, after the user answers.
                    return;
                }
            }
            // Reached when the terms were already accepted or the terms layer does not exist yet;
            // the caller continues straight away.
            if (listener != null) {
                listener.onTermsFinish();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 加载用户条款信息
     * @param path     HTML文本位置
     * @param listener 条款加载监听对象
     * @return void
     */
    protected void loadTerms2(String path, ITermsListener listener) {
        // Unlike loadTerms, this variant shows the terms every time, whatever agreement is stored,
        // and sizes its view to fill the layer instead of using _termswidth and _termsheight.
        try {
            if (_termsview != null) {
                _termsview.removeAllViews();
                final LTermsView2 termsview = new LTermsView2(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                termsview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                _termsview.addView(termsview);
                _termsview.setVisibility(View.VISIBLE);
                termsview.setListener(new LTermsView2.ILTermsViewListener() {
                    @Override
                    public void onLTermsViewFinish(int status) {
                        _termsview.setVisibility(View.GONE);
                        if (1 == status) {
                            LTermsHelper.getInstance().setAgree(LLoginActivity.this);
                            if (listener != null) {
                                listener.onTermsFinish();
                            }
                        } else {
                            finish();
                        }
                    }
                });
                addKeyBack(termsview);
                termsview.setItemGravity(_termsgravity);
                termsview.setItemTextSize(_termstextsize);
                termsview.setItemTextColor(_termstextcolor);
                if (_termsitemleft > 0 || _termsitemtop > 0 || _termsitemright > 0 || _termsitembottom > 0) {
                    termsview.setItemMargins(_termsitemleft, _termsitemtop, _termsitemright, _termsitembottom);
                }
                if (_termsitem != null) {
                    for (int i = 0; i < _termsitem.size(); i++) {
                        termsview.addItem(_termsitem.get(i).getString("title"), _termsitem.get(i).getString("url"));
                    }
                }
                termsview.loadUrl(path);
                return;
            }
            if (listener != null) {
                listener.onTermsFinish();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 设置登录验证类型
     * @param type verifytype 验证类型
     * @return void
     */
    protected void setVerifyType(VerifyType type) {
        // Only the three SMS and Auto types raise _logintypeint to 2. Choosing Password leaves
        // whatever value was there before; setLoginCode is what resets it to 0.
        _verifytype = type;
        if (VerifyType.PasswordAndSms == type || VerifyType.PasswordAndSmsFirttime == type || VerifyType.Auto == type) {
            _logintypeint = 2;
        }
    }

    /**
     * @方法描述: 获取登录验证类型
     * @param
     * @return 验证类型
     */
    public VerifyType getVerifyType() {
        return _verifytype;
    }

    /**
     * Recomputes _logintypeint from scratch. Example: logintype 1 gives 1 whatever the verify
     * type; logintype 0 gives 2 under PasswordAndSms and 0 under Password. The codes are sent as
     * "validcode" and "codenum" in the next doLoginTask.
     */
    public void setLoginCode(int logintype, String imgcode, String smscode) {
        _logintypeint = 0;
        if (1 == logintype) {
            _logintypeint = 1;
        } else if (VerifyType.PasswordAndSms == _verifytype || VerifyType.PasswordAndSmsFirttime == _verifytype || VerifyType.Auto == _verifytype) {
            _logintypeint = 2;
        }
        _imgcode = imgcode;
        _smscode = smscode;
    }

    /**
     * @方法名: showOfflineLogin
     * @方法描述: 显示离线登录界面
     * @return void
     *
     */

    private void showOfflineLogin() {
        // Builds a dimmed full-screen overlay inside _loginview with a bordered dialog asking
        // whether to log in offline. Cancelling restarts the flow through login(); confirming
        // switches to offline mode through initClient.
        try {
            if (_loginview != null) {
                _loginview.removeAllViews();
                _loginview.setVisibility(View.VISIBLE);
                LinearLayout form = new LinearLayout(this);
                form.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                form.setGravity(Gravity.CENTER);
                form.setBackgroundColor(Color.parseColor("#90000000"));
                form.setOrientation(LinearLayout.VERTICAL);
                // Side padding that centres a dialog 280 density-independent pixels wide. Example:
                // a 1080-pixel screen at density 3 gives (1080 - 840) / 2 = 120 pixels on each
                // side.
                form.setPadding((int) ((FrameworkManager.getInstance().getWinwidth() - 280 * getDensity()) / 2), 0, (int) ((FrameworkManager.getInstance().getWinwidth() - 280 * getDensity()) / 2), 0);
                // A tap on the dimmed area outside the dialog cancels: offline mode is turned off,
                // the overlay is removed and login() starts again, which can lead back to the
                // network check.
                form.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _offlinelogin = false;
                        _loginview.removeAllViews();
                        _loginview.setVisibility(View.GONE);
                        login();
                    }
                });
                _loginview.addView(form);
                LBorderLinearLayout maindlg = new LBorderLinearLayout(this);
                maindlg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                maindlg.setOrientation(LinearLayout.VERTICAL);
                maindlg.setFilletRadius(2);
                maindlg.setBorderColor(FrameworkManager.getInstance().getBorderLineColor());
                maindlg.setBorderAlpha(FrameworkManager.getInstance().getBorderLineAlpha());
                maindlg.setStrokeWidth(1);
                maindlg.setPadding((int) (10 * getDensity()), (int) (10 * getDensity()), (int) (10 * getDensity()), (int) (10 * getDensity()));
                form.addView(maindlg);
                // 拦截点击，避免触发外层的取消
                maindlg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                LBorderLinearLayout toolbar = new LBorderLinearLayout(this);
                toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (36 * getDensity())));
                toolbar.setGravity(Gravity.CENTER_VERTICAL);
                toolbar.setBorderVisibility(false, false, false, true);
                toolbar.setBorderColor(Color.parseColor("#EFEFEF"));
                maindlg.addView(toolbar);
                TextView texttv = new TextView(this);
                texttv.setTextSize(UIManager.getInstance().FontSize18);
                texttv.setTextColor(Color.parseColor("#333333"));
                texttv.setText("网络验证失败");
                toolbar.addView(texttv);
                LinearLayout content = new LinearLayout(this);
                content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                content.setPadding((int) (20 * getDensity()), 0, (int) (20 * getDensity()), 0);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setGravity(Gravity.CENTER);
                maindlg.addView(content);
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvlp.setMargins(0, (int) (30 * getDensity()), 0, (int) (30 * getDensity()));
                tv.setLayoutParams(tvlp);
                tv.setTextSize(UIManager.getInstance().FontSize16);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setText("是否离线登录？");
                content.addView(tv);
                LBorderLinearLayout button = new LBorderLinearLayout(this);
                button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (38 * getDensity())));
                button.setFilletRadius(2);
                button.setGravity(Gravity.CENTER);
                button.setBorderColor(Color.parseColor("#2296e7"));
                button.setBackgroundColor(Color.parseColor("#2296e7"));
                // Confirm sets the offline flag before initClient so that it takes the
                // local-password branch; mustbeOnlineLogin may still clear the flag and force
                // another network check.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _offlinelogin = true;
                        initClient();
                        _loginview.removeAllViews();
                        _loginview.setVisibility(View.GONE);
                    }
                });
                content.addView(button);
                TextView tv2 = new TextView(this);
                tv2.setText("确定");
                tv2.setTextSize(UIManager.getInstance().FontSize16);
                tv2.setTextColor(Color.WHITE);
                button.addView(tv2);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: initUpdateUI
     * @方法描述: 初始化新版本信息页面
     * @param
     * @return void
     *
     */
    private void initUpdateUI() {
        // Hides the form and stops every verify screen, then replaces the whole content view built
        // by initUI with the server update form. The login layers are no longer on screen
        // afterwards.
        try {
            if (_bodyview != null) {
                _bodyview.setVisibility(View.GONE);
            }
            if (_verifys != null) {
                for (int i = 0; i < _verifys.size(); i++) {
                    if (_verifys.get(i) != null) {
                        _verifys.get(i).stop();
                    }
                }
            }
            LServerUpdateForm update = new LServerUpdateForm(this);
            update.init();
            View updateview = update.getView();
            if (updateview != null) {
                setContentView(updateview);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: initUI
     * @方法描述: 初始化界面
     * @param
     * @return void
     *
     */
    private void initUI() {
        try {
            FrameLayout mainview = new FrameLayout(this);
            setContentView(mainview);
            _mainview = new LinearLayout(this);
            if (_mainview != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                _mainview.setLayoutParams(lp);
                _mainview.setOrientation(LinearLayout.VERTICAL);
                mainview.addView(_mainview);
                _bodyview = new LinearLayout(this);
                if (_bodyview != null) {
                    // A height of 0 with weight 1 lets _bodyview take all vertical space left in
                    // _mainview.
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    lp.weight = 1;
                    _bodyview.setLayoutParams(lp);
                    _bodyview.setVisibility(View.GONE);
                    _bodyview.setOrientation(LinearLayout.VERTICAL);
                    _mainview.addView(_bodyview);
                }
            }
            LinearLayout extraview = new LinearLayout(this);
            extraview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            extraview.setOrientation(LinearLayout.VERTICAL);
            extraview.setGravity(Gravity.BOTTOM);
            mainview.addView(extraview);
            _tipsview = new TextView(this);
            if (_tipsview != null) {
                _tipsview.setTextSize(UIManager.getInstance().FontSize14);
                _tipsview.setTextColor(Color.WHITE);
                _tipsview.setGravity(Gravity.CENTER);
                extraview.addView(_tipsview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            _copyrightview = new TextView(this);
            if (_copyrightview != null) {
                _copyrightview.setTextSize(UIManager.getInstance().FontSize14);
                _copyrightview.setTextColor(Color.WHITE);
                _copyrightview.setGravity(Gravity.CENTER);
                extraview.addView(_copyrightview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            _loginview = new LinearLayout(this);
            if (_loginview != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                _loginview.setLayoutParams(lp);
                mainview.addView(_loginview);
            }
            _termsview = new LinearLayout(this);
            if (_termsview != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                _termsview.setLayoutParams(lp);
                _termsview.setVisibility(View.GONE);
                _termsview.setOrientation(LinearLayout.VERTICAL);
                _termsview.setGravity(Gravity.CENTER);
                mainview.addView(_termsview);
            }
            // Added last, so the custom keyboard draws above every other layer; LKeyboardHelper
            // keeps it for later use.
            LKeyboardView keyboardview = new LKeyboardView(this);
            mainview.addView(keyboardview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LKeyboardHelper.getInstance().setView(keyboardview);
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: init
     * @方法描述: 初始化窗口
     * @param
     * @return void
     *
     */
    private void init() {
        try {
            // Runs before super.onCreate and before initUI, because a window feature must be
            // requested before any content view is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // FLAG_SECURE, which blocks screenshots and screen recording, is first cleared and
            // then set again only when screen sharing is disabled in the configuration.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            if (!LConfigHelper.getInstance().getShareScreenEnable()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: initGlobal
     * @方法描述: 初始化参数
     * @param
     * @return void
     *
     */
    private void initGlobal() {
        try {
            // Clears the global state before filling it from the activity's manifest meta-data and
            // the package version.
            Global.getInstance().clean();
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                // ServerUrl from the meta-data is only a start value; initLoginSettingInfo runs
                // later in onCreate and overrides it with the newest saved setting, if one exists.
                if (ai.metaData.containsKey("ServerUrl")) {
                    String url = ai.metaData.getString("ServerUrl", "");
                    Global.getInstance().setServerUrl(url);
                }
                if (ai.metaData.containsKey("RootDir")) {
                    String rootdir = ai.metaData.getString("RootDir", "");
                    setRootDir(rootdir);
                }
            }
            // Records versionCode and versionName of the installed package on Global.
            PackageManager manager = getPackageManager();
            if (manager != null) {
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                if (info != null) {
                    Global.getInstance().setVersionCode(info.versionCode);
                    Global.getInstance().setVersionName(info.versionName);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: offlineloginValidate
     * @方法描述: 离线登录验证
     * @param
     * @return boolean
     *
     */
    private boolean offlineloginValidate() {
        // Succeeds only when both name and password are set and DES-encrypting the current
        // password gives exactly the value stored in the newest record for that user. Any missing
        // record or exception gives false.
        try {
            if (!TextUtils.isEmpty(_username) && !TextUtils.isEmpty(_userpwd)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (qb != null) {
                    qb.where().eq("userName", _username);
                    qb.orderBy("creattime", false);
                    LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    if (loginuser != null) {
                        String pwd = FrameworkManager.getInstance().DESEncrypt(_userpwd);
                        if (pwd.equals(loginuser.getPassWord())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return false;
    }

    /**
     * @方法名: initClient
     * @方法描述: 获取终端客户端连接，并判断服务是否可用
     * @param
     * @return void
     *
     */
    private void initClient() {
        // When offline mode is requested but mustbeOnlineLogin says the last online login is too
        // old, both offline flags are cleared. That forces the network check and stops a later
        // failure from offering offline login again.
        if (_offlinelogin) {
            if (mustbeOnlineLogin()) {
                _offlineloginenable = false;
                _offlinelogin = false;
            }
        }
        if (!_offlinelogin) {
            setTips("开始验证网络");
            // The reachability check runs off the main thread; the result comes back as message 0,
            // with arg1 = 1 for reachable and 0 for not reachable or an exception.
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    int isvalidate = 0;
                    try {
                        if (Global.getInstance().getClient().check()) {
                            isvalidate = 1;
                        }
                    } catch (Exception ex) {
                    } finally {
                        if (_handler != null) {
                            Message msg = _handler.obtainMessage();
                            if (msg != null) {
                                msg.what = 0;
                                msg.arg1 = isvalidate;
                                _handler.sendMessage(msg);
                            }
                        }
                    }
                }
            });
        } else {
            // Offline branch: a wrong local password shows the form again without a password; a
            // match goes to dologin, where the verify screens and then the offline part of
            // doLoginTask follow.
            if (!offlineloginValidate()) {
                setTips("密码验证失败", 2000);
                if (_bodyview != null) {
                    _bodyview.removeAllViews();
                    _bodyview.setVisibility(View.VISIBLE);
                    onLoginUI(_bodyview, 0, _username, null, _lockPassword, _autoLogin);
                }
            } else {
                dologin();
            }
        }
    }

    /**
     * @方法名: initFrameworkManager
     * @方法描述: 初始化FrameworkManager
     * @param 无
     * @return void
     *
     */

    private void initFrameworkManager() {
        // Stores density and screen size in pixels on FrameworkManager; showOfflineLogin and other
        // layout code read them back.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            FrameworkManager.getInstance().setDensity(dm.density);
            FrameworkManager.getInstance().setWinwidth(dm.widthPixels);
            FrameworkManager.getInstance().setWinheight(dm.heightPixels);
            int statusBarHeight = 0;
            // Looks up the status bar height through the public resource identifier first.
            int r = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (r > 0) {
                statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(r);
            }
            if (statusBarHeight <= 0) {
                // Fallback when that lookup gives nothing: reads the same dimension id by
                // reflection from the internal R dimen class. An exception there ends the method
                // but keeps the density and size already stored.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                if (c != null) {
                    Object objectobj = c.newInstance();
                    if (objectobj != null) {
                        Field field = c.getField("status_bar_height");
                        if (field != null) {
                            Object obj = field.get(objectobj);
                            if (obj != null) {
                                statusBarHeight = getResources().getDimensionPixelSize(Integer.parseInt(obj.toString()));
                            }
                        }
                    }
                }
            }
            // A height of zero is never stored, so FrameworkManager keeps whatever value it had
            // before.
            if (statusBarHeight > 0) {
                FrameworkManager.getInstance().setStatusBarHeight(statusBarHeight);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: getrandomPwd
     * @方法描述: 获取随机密码
     * @param pwdlen 密码长度
     * @return String 随机密码
     *
     */
    private String getrandomPwd(int pwdlen) {
        // Builds pwdlen characters, each chosen with equal odds from upper-case letters,
        // lower-case letters or a digit. initLoginUserInfo asks for 6, so a result looks like
        // "aQ3xK9".
        try {
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pwdlen; i++) {
                int res = random.nextInt(3);
                switch (res) {
                    case 0:
                        // Math.random() * 25 + 65 lies in [65, 90), and rounding gives 65 to 90,
                        // which is 'A' to 'Z'. The next case uses 97 to 122 for 'a' to 'z'.
                        char ch = (char) Math.round(Math.random() * 25 + 65);
                        sb.append(String.valueOf(ch));
                        break;
                    case 1:
                        char ch2 = (char) Math.round(Math.random() * 25 + 97);
                        sb.append(String.valueOf(ch2));
                        break;
                    case 2:
                        sb.append(String.valueOf(new Random().nextInt(10)));
                        break;
                }
            }
            return sb.toString();
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * @方法名: saveUserInfo
     * @方法描述: 保存用户信息到本地
     * @param str  用户名称
     * @param info 用户信息
     * @return
     *
     */
    private void saveUserInfo(String str, UserInfo info) {
        // Upserts the serialized user info under the given name. A new row gets a 32-character hex
        // id, which is a UUID with its dashes removed.
        try {
            if (!TextUtils.isEmpty(str) && info != null) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (qb != null) {
                    qb.where().eq("userName", str);
                    LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    if (null == loginuser) {
                        loginuser = new LoginUserInfo();
                        loginuser.setId(UUID.randomUUID().toString().replace("-", ""));
                    }
                    if (loginuser != null) {
                        loginuser.setUserName(str);
                        loginuser.setUserinfo(LSerializeHelper.getInstance().Serialize(info));
                        LDBHelper.createOrUpdate(this, LoginUserInfo.class, loginuser);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: hasUserInfo
     * @方法描述: 判断用户信息是否存在
     * @param str 用户名称
     * @return boolean
     *
     */
    private boolean hasUserInfo(String str) {
        // True only when a row exists for the name and its serialized user info is not empty, so
        // saveLogin fetches the info once per user.
        try {
            if (!TextUtils.isEmpty(str)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (qb != null) {
                    qb.where().eq("userName", str);
                    LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    if (loginuser != null) {
                        return (!TextUtils.isEmpty(loginuser.getUserinfo()));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return false;
    }

    /**
     * @方法名: initLoginUserInfo
     * @方法描述: 初始化用户相关信息
     * @param
     * @return void
     */
    private void initLoginUserInfo() {
        // Resets the session fields and loads the newest user row by creattime. Without a row, the
        // name and password stay null and _lockPassword stays true, while offline login is turned
        // off.
        try {
            _killprocess = false;
            _username = null;
            _userpwd = null;
            // Default for a new user; a stored row overrides it with its own lock flag.
            _lockPassword = true;
            _randompwd = getrandomPwd(6);
            QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
            if (qb != null) {
                qb.orderBy("creattime", false);
                LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                if (loginuser != null) {
                    _username = loginuser.getUserName();
                    if (!TextUtils.isEmpty(loginuser.getPassWord())) {
                        // Stored passwords are DES-encrypted; the decrypted value is kept only in
                        // memory as _userpwd.
                        _userpwd = FrameworkManager.getInstance().DESDeEncrypt(loginuser.getPassWord());
                    }
                    _lockPassword = (1 == loginuser.getLockPassword());
                    _autoLogin = (1 == loginuser.getAutoLogin());
                } else {
                    _offlinelogin = false;
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: initLoginSettingInfo
     * @方法描述: 初始化登录设置信息
     * @param
     * @return void
     */
    private void initLoginSettingInfo() {
        // Must run after initGlobal, since the server URL from the newest saved setting replaces
        // the manifest value.
        try {
            QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginSettingInfo.class);
            if (qb != null) {
                qb.orderBy("creattime", false);
                LoginSettingInfo loginsetting = LDBHelper.queryForFirst(this, LoginSettingInfo.class, qb.prepare());
                if (loginsetting != null) {
                    Global.getInstance().setServerUrl(loginsetting.getServerUrl());
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: mustbeOnlineLogin
     * @方法描述: 是否一定要联机登录，根据_offlineloginfailuretime属性判断，值为0时每天第一次登录时必须联机，反之则根据该属性所定义的时间差判断。
     * @param
     * @return boolean
     */
    private boolean mustbeOnlineLogin() {
        // Returns false, meaning offline login is allowed, only when the user's row has a
        // creattime and server time is still within the window. Any missing row, missing time or
        // exception returns true.
        try {
            QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
            if (qb != null) {
                qb.where().eq("userName", _username);
                LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                if (loginuser != null && loginuser.getCreattime() != null) {
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    if (c != null) {
                        c.setTime(new Date(FrameworkManager.getInstance().getServerTime()));
                        if (0 < _offlineloginfailuretime) {
                            // Example: setOfflineLoginFailureTime(24) gives 86,400,000 ms. A last
                            // online login 10 hours ago is inside that window, so offline login is
                            // allowed; one 30 hours ago is not.
                            if ((c.getTime().getTime() - loginuser.getCreattime().getTime()) < _offlineloginfailuretime) {
                                return false;
                            }
                        } else {
                            // With no window set, the calendar is moved back to the start of the
                            // server's current day. Offline login is allowed only if the last
                            // online login happened later that same day.
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            if (c.getTime().before(loginuser.getCreattime())) {
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return true;
    }

    /**
     * @方法名: setVerStatus
     * @方法描述: 设置快速登录验证状态
     * @param
     * @return void
     */
    private void setVerStatus(int status) {
        // Updates only an existing row for the current user; doLoginTask calls it with 0 when the
        // server reports checkstatus 1.
        try {
            if (!TextUtils.isEmpty(_username)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (qb != null) {
                    qb.where().eq("userName", _username);
                    LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    if (loginuser != null) {
                        loginuser.setVerifystatus(status);
                        LDBHelper.update(this, LoginUserInfo.class, loginuser);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: saveLoginInfo
     * @方法描述: 保存登录信息
     * @param
     * @return void
     */
    private void saveLoginInfo() {
        // Publishes the session on Global and FrameworkManager and upserts the user row. The row
        // gets the DES password, lock and auto flags, and verify fields that depend on
        // _verifytype.
        try {
            FrameworkManager.getInstance().setOfflineLogin(_offlinelogin);
            if (!TextUtils.isEmpty(_username)) {
                Global.getInstance().setOfflineLogin(_offlinelogin);
                Global.getInstance().setUserflag(_username);
                // Two encodings are kept: the MD5 value goes to the globals and the server, and
                // the DES value goes into the local row so it can be decrypted later.
                Global.getInstance().setPwd(FrameworkManager.getInstance().MD5Encrypt(_userpwd));
                FrameworkManager.getInstance().setUserName(_username);
                FrameworkManager.getInstance().setPassWord(Global.getInstance().getPwd());
                FrameworkManager.getInstance().setLoginSystemName(_sysname);
                FrameworkManager.getInstance().setLoginSystemArea(_sysarea);
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (qb != null) {
                    qb.where().eq("userName", _username);
                    LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    if (loginuser == null) {
                        loginuser = new LoginUserInfo();
                        loginuser.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    }
                    if (loginuser != null) {
                        loginuser.setUserName(_username);
                        loginuser.setPassWord(FrameworkManager.getInstance().DESEncrypt(_userpwd));
                        loginuser.setAutoLogin(_autoLogin ? 1 : 0);
                        loginuser.setLockPassword(_lockPassword ? 1 : 0);
                        // Mapping: Password writes verifytype 0; PasswordAndSms,
                        // PasswordAndSmsFirttime and Auto write 1, 2 and 3, together with
                        // verifystatus 1 and the server time.
                        loginuser.setVerifytype(0);
                        if (VerifyType.PasswordAndSms == _verifytype) {
                            loginuser.setVerifystatus(1);
                            loginuser.setVerifytype(1);
                            loginuser.setVerifytime(new java.util.Date(FrameworkManager.getInstance().getServerTime()));
                        } else if (VerifyType.PasswordAndSmsFirttime == _verifytype) {
                            loginuser.setVerifystatus(1);
                            loginuser.setVerifytype(2);
                            loginuser.setVerifytime(new java.util.Date(FrameworkManager.getInstance().getServerTime()));
                        } else if (VerifyType.Auto == _verifytype) {
                            loginuser.setVerifystatus(1);
                            loginuser.setVerifytype(3);
                            loginuser.setVerifytime(new java.util.Date(FrameworkManager.getInstance().getServerTime()));
                        }
                        // creattime is refreshed only after an online login. mustbeOnlineLogin and
                        // the newest-row queries therefore measure from the last online login, not
                        // from the last offline one.
                        if (!_offlinelogin) {
                            loginuser.setCreattime(new java.util.Date(FrameworkManager.getInstance().getServerTime()));
                        }
                        LDBHelper.createOrUpdate(this, LoginUserInfo.class, loginuser);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: computeInitialSampleSize
     * @方法描述: 获取图片的初始缩放比例
     * @param options         图片
     * @param minSideLength   图片最小边
     * @param maxNumOfPixels  图片尺寸
     * @return int
     */
    private int computeInitialSampleSize(final BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Finds a subsample factor between a lower bound from the pixel budget and an upper bound
        // from the shortest side; -1 switches either limit off. Example: a 4000x3000 image with
        // side 600 and budget 480000 gives lower ceil(sqrt(25)) = 5 and upper floor(min(6.67, 5))
        // = 5, so the result is 5.
        try {
            if (options != null) {
                double w = options.outWidth, h = options.outHeight;
                int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
                int upperBound = (minSideLength == -1) ? 128 : (int) Math.floor(Math.min(w / minSideLength, h / minSideLength));
                // When the pixel budget needs more shrinking than the side limit allows, the
                // budget wins.
                if (upperBound < lowerBound) {
                    return lowerBound;
                }
                if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                    return 1;
                } else if (minSideLength == -1) {
                    return lowerBound;
                } else {
                    return upperBound;
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return 1;
    }

    /**
     * @方法名: computeSampleSize
     * @方法描述: 获取图片缩放比例
     * @param options         图片
     * @param minSideLength   图片最小边
     * @param maxNumOfPixels  图片尺寸
     * @return int
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the initial factor: values up to 8 go up to the next power of two, larger ones go
        // up to a multiple of 8. Example: 5 becomes 8, and 10 becomes (10 + 7) / 8 * 8 = 16. Null
        // options give 0.
        int size = 0;
        try {
            if (options != null) {
                int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
                int roundedSize;
                if (initialSize <= 8) {
                    roundedSize = 1;
                    while (roundedSize < initialSize) {
                        roundedSize <<= 1;
                    }
                    size = roundedSize;
                } else {
                    size = (initialSize + 7) / 8 * 8;
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return size;
    }

    /**
     * @方法名: getBitmapFromFile
     * @方法描述: 获取位图对象
     * @param f    图片
     * @return Bitmap
     */
    private Bitmap getBitmapFromFile(File f) {
        // Decodes the file at full size; returns null for a missing path or a directory.
        try {
            if (f != null) {
                if (f.exists()) {
                    if (f.isFile()) {
                        return (BitmapFactory.decodeFile(f.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * @方法名: getBitmapFromFile
     * @方法描述: 获取位图对象
     * @param f    图片
     * @param width  图片宽度
     * @param height 图片高度
     * @return Bitmap
     */
    private Bitmap getBitmapFromFile(File f, int width, int height) {
        try {
            if (f != null) {
                if (f.exists()) {
                    if (width > 0 && height > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode only fills outWidth and outHeight into options, which
                        // computeSampleSize needs before the real decode.
                        options.inJustDecodeBounds = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), options);
                        int wf = width;
                        int wt = height;
                        // The side limit is the smaller requested dimension and the pixel budget
                        // is width times height. Example: 800x600 gives 600 and 480000.
                        int tw = Math.min(wf, wt);
                        int th = wf * wt;
                        options.inSampleSize = computeSampleSize(options, tw, th);
                        options.inJustDecodeBounds = false;
                        options.inInputShareable = true;
                        options.inPurgeable = true;
                        bitmap = BitmapFactory.decodeFile(f.getPath(), options);
                        return bitmap;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * @方法名: loadLaunchImage
     * @方法描述: 加载启动画面
     * @return void
     */
    private void loadLaunchImage() {
        // Uses the image path from LLoginLaunchHelper and does nothing when the file is absent or
        // _mainview has not been built yet.
        try {
            if (_mainview != null) {
                File launchfile = new File(LLoginLaunchHelper.getInstance().getImage());
                if (launchfile != null) {
                    if (launchfile.exists()) {
                        if (launchfile.isFile()) {
                            Bitmap bitmap = getBitmapFromFile(launchfile);
                            if (bitmap != null) {
                                _mainview.setBackground(new BitmapDrawable(this.getResources(), bitmap));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: updateApk
     * @方法描述: 更新应用
     * @return void
     */
    private void updateApk() {
        // With an update package name set, waits for LAppUpdate to finish before logging in;
        // without one, goes straight to dologin.
        try {
            if (!TextUtils.isEmpty(FrameworkManager.getInstance().getUpdateResourceName())) {
                LAppUpdate update = new LAppUpdate(this);
                if (!TextUtils.isEmpty(_fileProvider)) {
                    update.setFileProvider(_fileProvider);
                }
                update.setListener(new IAppUpdateListener() {
                    @Override
                    public void onAppUpdateFinish(int status, String content) {
                        _updateStatus = status;
                        // Status -1 stops here. The status is kept in _updateStatus so onResume
                        // will not restart login either.
                        if (-1 != _updateStatus) {
                            dologin();
                        }
                    }
                });
                update.check(FrameworkManager.getInstance().getUpdateResourceName());
            } else {
                dologin();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: getPassword
     * @方法描述: 获取密码
     * @param username 用户名
     * @param pwd      密码
     * @return String
     */
    private String getPassword(String username, String pwd) {
        // Resolves the password to send. Text equal to the generated random string is swapped for
        // the decrypted stored password of that user, or null when no stored password exists. Any
        // other text, including empty, is returned unchanged.
        try {
            if (!TextUtils.isEmpty(pwd) && pwd.equals(_randompwd)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (qb != null) {
                    qb.where().eq("userName", username);
                    qb.orderBy("creattime", false);
                    LoginUserInfo loginuser = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    if (loginuser != null) {
                        if (!TextUtils.isEmpty(loginuser.getPassWord())) {
                            return (FrameworkManager.getInstance().DESDeEncrypt(loginuser.getPassWord()));
                        }
                    }
                }
            } else {
                return pwd;
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * @方法描述: 通过消息通知确定是否登陆
     * @param
     * @return void
     */
    private void loginbyhandle() {
        // Called directly or through message -2 after the verify screens' wait time. It shows the
        // form when isInitLoginUI says input is needed, and otherwise starts the network check
        // with the stored credentials.
        try {
            if (isInitLoginUI()) {
                if (_bodyview != null) {
                    _bodyview.removeAllViews();
                    _bodyview.setVisibility(View.VISIBLE);
                    setTips("请输入登录信息", 2000);
                    // The random string is passed as the password only when a real password is
                    // stored, so the form shows a filled but unreadable field.
                    onLoginUI(_bodyview, 0, _username, TextUtils.isEmpty(_userpwd) ? null : _randompwd, _lockPassword, _autoLogin);
                }
            } else {
                initClient();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 重新调用方法
     * @param
     * @return void
     */
    private void relogin() {
        // Runs from message 2 after the activity comes back from stopped. With a stored password
        // it shows the next enabled verify screen from _loginindex onward; otherwise, or when none
        // is left, it shows the login form.
        try {
            if (!TextUtils.isEmpty(_userpwd) && !_defaultlogin && _verifys != null && _loginindex < _verifys.size()) {
                for (int i = _loginindex; i < _verifys.size(); i++) {
                    ILoginVerify verify = _verifys.get(i);
                    if (verify != null && verify.getEnable()) {
                        _loginindex = i + 1;
                        verify.setListener(this);
                        if (_loginview != null) {
                            _loginview.removeAllViews();
                            verify.setBodyView(_loginview);
                            verify.showVerify();
                            return;
                        }
                    }
                }
            }
            if (_bodyview != null) {
                _bodyview.removeAllViews();
                _bodyview.setVisibility(View.VISIBLE);
                setTips("请输入登录信息", 2000);
                onLoginUI(_bodyview, 0, _username, TextUtils.isEmpty(_userpwd) ? null : _randompwd, _lockPassword, _autoLogin);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 进行密码登陆验证
     * @param
     * @return void
     */
    private void doPwdVerify(String tips) {
        // Falls back to manual entry: marks a default login so later dologin calls skip the verify
        // screens, clears both passwords and shows the form with only the user name.
        try {
            _defaultlogin = true;
            _pwdstring = null;
            _userpwd = null;
            setTips(tips, 2000);
            if (_bodyview != null) {
                _bodyview.removeAllViews();
                _bodyview.setVisibility(View.VISIBLE);
                onLoginUI(_bodyview, 0, _username, null, _lockPassword, _autoLogin);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 判断验证和登陆方式是否相符
     * @param name
     * @return boolean
     */
    private boolean doVerify(String name) {
        // Shows the first enabled verify screen whose name matches and returns true even if the
        // verify layer is missing. False means no match, and the caller then falls back to the
        // password form.
        try {
            if (_verifys != null && !TextUtils.isEmpty(name)) {
                for (int i = 0; i < _verifys.size(); i++) {
                    if (name.equals(_verifys.get(i).getName()) && _verifys.get(i).getEnable()) {
                        _verifys.get(i).setListener(this);
                        if (_loginview != null) {
                            _loginview.removeAllViews();
                            _verifys.get(i).setBodyView(_loginview);
                            _verifys.get(i).showVerify();
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return false;
    }

    /**
     * @方法描述: 进行登陆
     * @param
     * @return void
     */
    private void dologin() {
        // Shows the next enabled verify screen after _loginindex unless a default login is in
        // progress. When no screen is left, it submits the login task.
        try {
            if (_verifys != null) {
                // Once every screen has been passed, the index wraps to 0 so the search starts
                // again from the first screen.
                if (_loginindex >= _verifys.size()) {
                    _loginindex = 0;
                }
                if (!_defaultlogin) {
                    for (int i = _loginindex; i < _verifys.size(); i++) {
                        ILoginVerify verify = _verifys.get(i);
                        if (verify != null && verify.getEnable()) {
                            // Stores the position after this screen before showing it, so the next
                            // call resumes past it.
                            _loginindex = i + 1;
                            verify.setListener(this);
                            if (_loginview != null) {
                                _loginview.removeAllViews();
                                verify.setBodyView(_loginview);
                                verify.showVerify();
                                return;
                            }
                        }
                    }
                }
            }
            doLoginTask();
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * @方法描述: 保存登录信息
     * @param
     * @return void
     */
    protected void saveLogin() {
        // Called from the background login task after a successful server reply. It stamps the
        // login time, fetches user info only when none is cached for this user, then saves the
        // session.
        try {
            FrameworkManager.getInstance().setLoginTime(FrameworkManager.getInstance().getServerTime());
            if (!hasUserInfo(_username)) {
                UserInfo info = Global.getInstance().call("app_getUserInfo", UserInfo.class);
                if (info != null) {
                    saveUserInfo(_username, info);
                }
            }
            saveLoginInfo();
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 停止验证
     * @param
     * @return void
     */
    private void stopVerify() {
        // Stops every verify screen but keeps the list; onDestroy is where the list is cleared.
        try {
            if (_verifys != null) {
                for (int i = 0; i < _verifys.size(); i++) {
                    _verifys.get(i).stop();
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: setClusterServerUrl
     * @方法描述: 设置集群服务地址
     * @param value 集群服务地址
     * @return void
     */
    protected void setClusterServerUrl(String value) {
        FrameworkManager.getInstance().setClusterServerUrl(value);
    }

    /**
     * @方法名: setDeviceVerificationEnable
     * @方法描述: 设置是否进行设备认证
     * @param value 是否进行设备认证
     * @return void
     */
    protected void setDeviceVerificationEnable(boolean value) {
        FrameworkManager.getInstance().setDeviceVerificationEnable(value);
    }

    /**
     * @方法名: setDownloadResources
     * @方法描述: 设置是否需要下载资源到模块目录
     * @param value 是否下载
     * @return void
     */
    protected void setDownloadResources(boolean value) {
        FrameworkManager.getInstance().setDownloadResources(value);
    }

    /**
     * @方法名: setOfflineLoginFailureTime
     * @方法描述: 设置离线登录验证失败时间，单位小时
     * @param value 离线登录失败时间
     * @return void
     */
    protected void setOfflineLoginFailureTime(int value) {
        if (value >= 0) {
            // Hours are turned into milliseconds as a long. Example: 12 gives 43,200,000. Negative
            // values are ignored, and 0 selects the same-day rule.
            _offlineloginfailuretime = value * 60L * 60L * 1000L;
        }
    }

    /**
     * @方法名: setOfflineLogin
     * @方法描述: 设置是否离线登陆
     * @param algin 是否离线登陆
     * @return void
     */
    protected void setOfflineLogin(boolean algin) {
        // Only a request: initClient can still clear it when mustbeOnlineLogin demands an online
        // login.
        _offlinelogin = algin;
    }

    /**
     * @方法名: setOfflineLoginEnable
     * @方法描述: 设置是否允许离线登陆 。
     * 当网络不可用时，可以进行离线登录
     * @param enable 是否离线登陆
     * @return void
     */
    protected void setOfflineLoginEnable(boolean enable) {
        _offlineloginenable = enable;
    }

    /**
     * @方法名: setOfflineLoginConfirmEnable
     * @方法描述: 设置网络验证失败后，是否提示进行离线登录确认。
     * 需要调用LLoginActivity.setOfflineLoginEnable(true)才能生效。
     * @param enable 是否允许离线登陆
     * @return void
     */
    protected void setOfflineLoginConfirmEnable(boolean enable) {
        // Has an effect only while offline login is enabled; the network-failure branch of the
        // handler reads both flags.
        _offlineloginconfirmenable = enable;
    }

    /**
     * @方法名: getDensity
     * @方法描述: 获取屏幕密度
     * @param
     * @return float 屏幕密度
     */
    protected float getDensity() {
        return FrameworkManager.getInstance().getDensity();
    }

    /**
     * @方法名: getUserName
     * @方法描述: 获取登录用户名
     * @param
     * @return String 用户名
     */
    protected String getUserName() {
        return _username;
    }

    /**
     * @方法名: getPassWord
     * @方法描述: 获取登录密码
     * @return String 密码
     */
    protected String getPassWord() {
        return _userpwd;
    }

    /**
     * @方法名: getRandomPassWord
     * @方法描述: 获取随机密码
     * @param
     * @return String 随机密码
     */
    protected String getRandomPassWord() {
        // The generated string filled into the form in place of a stored password; getPassword
        // recognizes it on submit.
        return _randompwd;
    }

    /**
     * @方法名: getAutoLogin
     * @方法描述: 获取是否进行自动登录标志
     * @param
     * @return boolean 是否自动登陆
     */
    protected boolean getAutoLogin() {
        return _autoLogin;
    }

    /**
     * @方法名: setAutoLogin
     * @方法描述: 设置是否自动登录
     * @param autoLogin 是否自动登陆
     * @return void
     */
    protected void setAutoLogin(boolean autoLogin) {
        _autoLogin = autoLogin;
    }

    /**
     * @方法名: getLockPassword
     * @方法描述: 获取密码锁定标志。
     * 密码锁定后将不能再修改，输入密码框需要能锁定功能。
     * @param
     * @return boolean 是否密码锁定
     */
    protected boolean getLockPassword() {
        return _lockPassword;
    }

    /**
     * @方法名: setLockPassword
     * @方法描述: 设置密码锁定标志。
     * 密码锁定后将不能再修改，输入密码框需要能锁定功能。
     * @param lockPassword 是否密码锁定
     * @return void
     */
    protected void setLockPassword(boolean lockPassword) {
        _lockPassword = lockPassword;
    }

    /**
     * @方法名: getRootDir
     * @方法描述: 获取应用根目录全路径名称
     * @param
     * @return String 应用根目录
     * @see FrameworkManager#getAppdir()
     */
    protected String getRootDir() {
        return FrameworkManager.getInstance().getAppdir();
    }

    /**
     * @方法名: setRootDir
     * @方法描述:设置应用根目录全路径名称
     * @param dir 应用根目录
     * @return void
     */
    protected void setRootDir(String dir) {
        FrameworkManager.getInstance().setAppdir(dir);
    }

    /**
     * @方法名: setServerUpdateImageResource
     * @方法描述: 设置服务器更新界面图标
     * @param resid 图标Id
     * @return void
     */
    protected void setServerUpdateImageResource(int resid) {
        FrameworkManager.getInstance().setServerUpdateImageResource(resid);
    }

    /**
     * @方法名: setServerUpdateTitle
     * @方法描述: 设置服务器更新界面标题
     * @param title 标题名
     * @return void
     */
    protected void setServerUpdateTitle(String title) {
        FrameworkManager.getInstance().setServerUpdateTitle(title);
    }

    /**
     * @方法名: setServerUpdateContent
     * @方法描述: 设置服务器更新界面显示内容
     * @param content 显示内容
     * @return void
     */
    protected void setServerUpdateContent(String content) {
        FrameworkManager.getInstance().setServerUpdateContent(content);
    }

    /**
     * @方法名: setServerUpdateTelText
     * @方法描述: 设置服务器更新界面电话提示文本
     * @param text 文本
     * @return void
     */
    protected void setServerUpdateTelText(String text) {
        FrameworkManager.getInstance().setServerUpdateTelText(text);
    }

    /**
     * @方法名: setServerUpdateTel
     * @方法描述: 设置服务器更新界面电话号码
     * @param tel 电话号码
     * @return void
     */
    protected void setServerUpdateTel(String tel) {
        FrameworkManager.getInstance().setServerUpdateTel(tel);
    }

    /**
     * @方法名: getBodyview
     * @方法描述:获取正文窗口
     * @param
     * @return LinearLayout
     */
    protected LinearLayout getBodyview() {
        return _bodyview;
    }

    /**
     * @方法名: getLoginview
     * @方法描述: 获取验证窗口，全屏
     * @param
     * @return LinearLayout
     */
    protected LinearLayout getLoginview() {
        return _loginview;
    }

    /**
     * @方法名: setTipsVisibility
     * @方法描述: 设置提示信息可见性
     * @param visibility 可见性
     * @return void
     */
    protected void setTipsVisibility(int visibility) {
        if (_tipsview != null) {
            _tipsview.setVisibility(visibility);
        }
    }

    /**
     * @方法名: setTipsTextColor
     * @方法描述: 设置提示信息文本颜色
     * @param color 文本颜色
     * @return void
     */
    protected void setTipsTextColor(int color) {
        if (_tipsview != null) {
            _tipsview.setTextColor(color);
        }
    }

    /**
     * @方法名: setTipsTextSize
     * @方法描述: 设置提示信息文本大小
     * @param size 文本大小
     * @return void
     */
    protected void setTipsTextSize(float size) {
        if (_tipsview != null) {
            _tipsview.setTextSize(size);
        }
    }

    /**
     * @方法名: setTips
     * @方法描述: 设置提示文本内容
     * @param tips 提示文本
     * @return void
     */
    public void setTips(String tips) {
        // Null or empty text clears the tip line instead of leaving old text behind.
        if (_tipsview != null) {
            _tipsview.setText(TextUtils.isEmpty(tips) ? "" : tips);
        }
    }

    /**
     * @方法描述: 设置提示文本内容，并延时取消
     * @param tips 提示内容
     * @param delay 延时时间
     */
    public void setTips(String tips, long delay) {
        // Empty text is ignored. A positive delay queues message -1, which clears the tip line
        // when it arrives.
        if (_tipsview != null && !TextUtils.isEmpty(tips)) {
            _tipsview.setText(tips);
            if (0 < delay && _handler != null) {
                _handler.sendEmptyMessageDelayed(-1, delay);
            }
        }
    }

    /**
     * @方法名: setCopyRightVisibility
     * @方法描述: 设置版权信息可见性
     * @param visibility 可见性
     * @return void
     */
    protected void setCopyRightVisibility(int visibility) {
        if (_copyrightview != null) {
            _copyrightview.setVisibility(visibility);
        }
    }

    /**
     * @方法名: setCopyRightTextColor
     * @方法描述: 设置版权信息文本颜色
     * @param color 颜色
     * @return
     *
     */
    protected void setCopyRightTextColor(int color) {
        if (_copyrightview != null) {
            _copyrightview.setTextColor(color);
        }
    }

    /**
     * @方法名: setCopyRightTextSize
     * @方法描述:设置版权信息文本大小
     * @param size 文本大小
     * @return void
     */
    protected void setCopyRightTextSize(float size) {
        if (_copyrightview != null) {
            _copyrightview.setTextSize(size);
        }
    }

    /**
     * @方法名: setCopyRight
     * @方法描述: 设置版权文本内容
     * @param copyright 版权内容
     * @return void
     */
    protected void setCopyRight(String copyright) {
        if (_copyrightview != null) {
            _copyrightview.setText(copyright);
        }
    }

    /**
     * @方法描述: 添加权限监听
     * @param listener 权限监听对象
     * @return void
     */
    protected void addPermissionListener(LPermissionHelper.IPermissionListener listener) {
        LPermissionHelper.getInstance().addListener(listener);
    }

    /**
     * @方法描述: 移除权限监听
     * @param listener 权限监听对象
     * @return void
     */
    protected void removePermissionListener(LPermissionHelper.IPermissionListener listener) {
        LPermissionHelper.getInstance().removeListener(listener);
    }

    /**
     * @方法描述: 添加权限
     * @param permission 权限名称
     * @return void
     */
    protected void addPermission(String permission) {
        LPermissionHelper.getInstance().addPermission(permission);
    }

    /**
     * @方法描述: 删除权限
     * @param permission 权限名称
     * @return void
     */
    protected void removePermission(String permission) {
        LPermissionHelper.getInstance().removePermission(permission);
    }

    /**
     * @方法描述: 删除全部权限
     * @param
     * @return void
     */
    protected void removeAllPermission() {
        LPermissionHelper.getInstance().removeAllPermission();
    }

    /**
     * @方法描述: 请求设置权限
     * @param
     * @return void
     */
    protected void requestPermission() {
        LPermissionHelper.getInstance().requestPermission(this);
    }

    /**
     * @方法描述: 设置应用资源压缩包名称
     * @param name 资源压缩包位置
     * @return void
     */
    protected void setResourceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            FrameworkManager.getInstance().setResourceName(name);
            // Also reloads the launch image, which only works once initUI has created _mainview.
            loadLaunchImage();
        }
    }

    /**
     * @方法描述: 设置widget资源包路径
     * @param name 资源包名
     * @return void
     */
    protected void setWidgetResourceName(String name) {
        FrameworkManager.getInstance().setWidgetResourceName(name);
    }

    /**
     * @方法描述: 设置更新应用压缩包名称
     * @param name 更新文件位置
     * @return void
     */
    protected void setUpdateResourceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            FrameworkManager.getInstance().setUpdateResourceName(name);
        }
    }

    /**
     * @方法描述: 设置二维码压缩文件路径
     * @param name 文件路径
     * @return void
     */
    protected void setZxingResourceName(String name) {
        if (!TextUtils.isEmpty(name)) {
            FrameworkManager.getInstance().setZxingResourceName(name);
        }
    }

    /**
     * @方法描述: 设置分享信息
     * @param title 名称
     * @param info 分享信息
     * @return void
     */
    protected void setShareInfo(String title, String info) {
        FrameworkManager.getInstance().setShareInfo(title, info);
    }

    /**
     * @方法描述: 添加模块
     * @param name 模块名
     * @return void
     */
    protected void addModuleDefinition(String name) {
        FrameworkManager.getInstance().addModuleDefinition(name);
    }

    /**
     * @方法描述: 设置系统名称
     * @param sysname 系统名称
     * @return void
     */
    protected void setLoginSystemName(String sysname) {
        _sysname = sysname;
    }

    /**
     * @方法描述: 获取登陆系统名称
     * @param
     * @return String 系统名称
     */
    protected String getLoginSystemName() {
        return _sysname;
    }

    /**
     * @方法描述: 设置应用区域Id
     * @param sysarea 区域ID
     * @return void
     */
    protected void setLoginSystemArea(String sysarea) {
        _sysarea = sysarea;
    }

    /**
     * @方法描述: 获取应用区域ID
     * @param
     * @return String 区域ID
     */
    protected String getLoginSystemArea() {
        return _sysarea;
    }

    /**
     * @方法描述: 设置启动weex界面
     * @param name 界面名称
     * @return void
     */
    protected void setWeexActivity(String name) {
        FrameworkManager.getInstance().setWeexActivity(name);
    }

    /**
     * @方法描述: 判断是否需要显示登录界面
     * @param
     * @return boolean
     */
    protected boolean isInitLoginUI() {
        // Pushes the body view and current credentials to every verify screen, then decides
        // whether the form is needed. It is not needed when a name and password are stored and
        // either auto login is on or some verify screen is enabled.
        boolean hasone = true;
        try {
            boolean hasonable = false;
            if (_verifys != null) {
                for (int i = 0; i < _verifys.size(); i++) {
                    _verifys.get(i).setBodyView(_loginview);
                    _verifys.get(i).setUserInfo(_username, _userpwd, _lockPassword, _autoLogin);
                }
                for (int i = 0; i < _verifys.size(); i++) {
                    hasonable = _verifys.get(i).getEnable();
                    if (hasonable) {
                        break;
                    }
                }
            }
            // Example: a stored user and password with auto login off and no enabled verify screen
            // keeps hasone true, so the form is shown.
            if (!TextUtils.isEmpty(_username) && !TextUtils.isEmpty(_userpwd)) {
                if (_autoLogin || hasonable) {
                    hasone = false;
                }
            }
            if (hasone && _bodyview != null) {
                _bodyview.removeAllViews();
                _bodyview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        } finally {
        }
        return hasone;
    }

    /**
     * @方法名: login
     * @方法描述: 调用登陆方法
     * @param
     * @return void
     */
    protected void login() {
        // Entry point for subclasses. With verify screens present, it waits for the longest wait
        // time among them before message -2 runs loginbyhandle; with none, it runs loginbyhandle
        // at once.
        try {
            if (_verifys != null && _verifys.size() > 0) {
                long delay = 0;
                for (int i = 0; i < _verifys.size(); i++) {
                    // Example: wait times of 0, 300 and 1000 ms give a 1000 ms delay.
                    if (delay < _verifys.get(i).getWaitTime()) {
                        delay = _verifys.get(i).getWaitTime();
                    }
                }
                if (_handler != null) {
                    _handler.sendEmptyMessageDelayed(-2, delay);
                }
            } else {
                loginbyhandle();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: addVerify
     * @方法描述: 添加验证界面
     * @param verify 验证界面
     * @return void
     */
    protected void addVerify(ILoginVerify verify) {
        // Order of addition is the order in which dologin and relogin show the screens.
        if (verify != null) {
            try {
                if (null == _verifys) {
                    _verifys = new ArrayList<>();
                }
                if (_verifys != null) {
                    _verifys.add(verify);
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    /**
     * @方法名: login
     * @方法描述: 启动登陆方法
     * @param username    用户名
     * @param password    输入的密码
     * @param lockpwd     是否需要进行密码锁
     * @param autologin   是否需要自动登陆
     * @return void
     */
    protected void login(String username, String password, boolean lockpwd, boolean autologin) {
        login(username, password, lockpwd, autologin, false);
    }

    /**
     * @方法名: login
     * @方法描述: 启动登陆方法
     * @param username    用户名
     * @param password    输入的密码
     * @param lockpwd     是否需要进行密码锁
     * @param autologin   是否需要自动登陆
     * @param isremove    是否保留登录界面显示
     * @return void
     */
    protected void login(String username, String password, boolean lockpwd, boolean autologin, boolean isremove) {
        // Called with the form's values. An empty name or password shows the form again with a tip
        // and stops. Otherwise it stores the values, resolves the password and starts the network
        // check.
        try {
            if (TextUtils.isEmpty(username)) {
                setTips("请输入用户名", 2000);
                onLoginUI(_bodyview, 0, username, password, lockpwd, autologin);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                setTips("请输入密码", 2000);
                onLoginUI(_bodyview, 0, username, password, lockpwd, autologin);
                return;
            }
            // Unless asked to keep it, the form is hidden while the network check and login run;
            // the handler shows it again on failure.
            if (!isremove) {
                if (_bodyview != null) {
                    _bodyview.setVisibility(View.GONE);
                }
            }
            // Marks a form-driven login, so dologin goes straight to the login task after the
            // network check.
            _defaultlogin = true;
            _username = username;
            _pwdstring = password;
            _lockPassword = lockpwd;
            _userpwd = getPassword(username, password);
            _autoLogin = autologin;
            if (_verifys != null) {
                for (int i = 0; i < _verifys.size(); i++) {
                    // Gives the verify screens the resolved password, not the text typed into the
                    // form.
                    _verifys.get(i).setUserInfo(_username, _userpwd, _lockPassword, _autoLogin);
                }
            }
            initClient();
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法名: doLoginTask
     * @方法描述: 提交登录任务
     * @param
     * @return void
     */
    protected void doLoginTask() {
        // Online logins run on a background task that reports back through message 1. Offline
        // logins save the session and call onLoginFinish straight away, on the calling thread.
        if (!_offlinelogin) {
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    int result = 0;
                    int checkstatus = 0;
                    String info = "登录失败";
                    EntityBean bean = null;
                    try {
                        if (_handler != null) {
                            Message msg = _handler.obtainMessage();
                            if (msg != null) {
                                msg.what = -3;
                                msg.obj = "开始登录验证";
                                _handler.sendMessage(msg);
                            }
                        }
                        boolean verify = true;
                        if (_logincalllistener != null) {
                            // The listener may log in first. A bean with result 1 decides through
                            // its "loginleap" flag, defaulting to false, whether the platform
                            // login still runs; a null bean or any other result lets it run.
                            bean = _logincalllistener.onLoginCall(_username, _userpwd, _sysname, _sysarea);
                            // 回调登录成功时，由loginleap决定是否继续平台登录
                            if (bean != null && 1 == bean.getInt("result", 0)) {
                                verify = bean.getBoolean("loginleap", false);
                            }
                        }
                        if (verify) {
                            EntityBean params = new EntityBean();
                            // The password is sent as MD5; the codes set by setLoginCode travel as
                            // "codenum" and "validcode".
                            params.put("logintype", _logintypeint);
                            params.put("userflag", _username);
                            params.put("password", FrameworkManager.getInstance().MD5Encrypt(_userpwd));
                            params.put("codenum", _smscode);
                            params.put("validcode", _imgcode);
                            params.put("systemname", _sysname);
                            params.put("appareaid", _sysarea);
                            params.put("appname", FrameworkManager.getInstance().getResourceName());
                            params.put("equipmentno", LDeviceHelper.getInstance().getDeviceId());
                            bean = Global.getInstance().call("app_mobileLogin", EntityBean.class, params);
                            // A null reply with error code 2 retries through the older area-system
                            // login call, passing the same MD5 password positionally.
                            if ((null == bean && 2 == LErrorHelper.getInstance().getCode())) {
                                bean = Global.getInstance().call("app_areaSystemlogin", EntityBean.class, _username, FrameworkManager.getInstance().MD5Encrypt(_userpwd), _sysname, null, null, _sysarea);
                            }
                        }
                        // Whichever bean came last decides the outcome. checkstatus 1 also resets
                        // the stored verify status, and result 1 saves the session on this
                        // background thread.
                        if (bean != null) {
                            checkstatus = bean.getInt("checkstatus", 0);
                            result = bean.getInt("result", 0);
                            info = bean.getString("error");
                            if (1 == checkstatus) {
                                setVerStatus(0);
                            }
                            if (1 == result) {
                                saveLogin();
                            }
                        }
                    } catch (Exception ex) {

                    } finally {
                        // Always reports back, even after an exception. Failures keep result 0 and
                        // the default failure text, unless the bean's error text replaced it.
                        if (_handler != null) {
                            Message msg = _handler.obtainMessage();
                            if (msg != null) {
                                msg.what = 1;
                                msg.arg1 = result;
                                msg.arg2 = checkstatus;
                                msg.obj = info;
                                _handler.sendMessage(msg);
                            }
                        }
                    }
                }
            });
        } else {
            // Offline path: no server call, so creattime is not refreshed.
            saveLoginInfo();
            onLoginFinish();
        }
    }

    /**
     * @方法名: setFileProvider
     * @方法描述: 设置文件提供者
     * @param value 提供者名称
     * @return void
     */
    protected void setFileProvider(String value) {
        // Kept locally for updateApk and also passed to FrameworkManager for the rest of the app.
        _fileProvider = value;
        FrameworkManager.getInstance().setFileProvider(value);
    }

    /**
     * @方法名: setDevingResId
     * @方法描述: 设置加载者显示位图
     * @param resid 位图ID
     * @return void
     */
    protected void setDevingResId(int resid) {
        FrameworkManager.getInstance().setDevingResId(resid);
    }

    /**
     * @方法名: setAppResId
     * @方法描述: 设置应用不可用时显示位图
     * @param resid 位图ID
     * @return void
     */
    protected void setAppResId(int resid) {
        FrameworkManager.getInstance().setAppResId(resid);
    }

    /**
     * @方法名: setQueryResId
     * @方法描述: 设置内容不存在时显示位图
     * @param resid 位图ID
     * @return void
     */
    protected void setQueryResId(int resid) {
        FrameworkManager.getInstance().setQueryResId(resid);
    }

    /**
     * @方法名: setNothingResId
     * @方法描述: 请求内容为空时显示位图
     * @param resid 位图ID
     * @return void
     */
    protected void setNothingResId(int resid) {
        FrameworkManager.getInstance().setNothingResId(resid);
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: helpers and tables are set up before the window flags; init() must run
        // before super.onCreate and initUI; the user and setting records are loaded after the
        // globals they override.
        try {
            _onstop = false;

            FrameworkManager.getInstance().init(this);

            LErrorHelper.getInstance().init(this);
            LConfigHelper.getInstance().init(this);
            LInitHelper.getInstance().init(this);
            LLoginLaunchHelper.getInstance().init(this);
            LKeyboardHelper.getInstance().init(this);

            LInitHelper.getInstance().initDevice();
            LInitHelper.getInstance().createTable();

            init();

            super.onCreate(savedInstanceState);

            initGlobal();
            initUI();
            initFrameworkManager();
            initLoginUserInfo();
            initLoginSettingInfo();

            // When the client reports an update, message 3 swaps in the server update form,
            // provided setUpdateFormEnable has not turned it off.
            Global.getInstance().getClient().addUpdateTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_updateformEnable) {
                            if (_handler != null) {
                                _handler.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                    }
                }
            });

            // Device, network, log and crash helpers are started last, after the views and stored
            // records are in place.
            LDeviceHelper.getInstance().init(this);
            LNetHelper.getInstance().init(this);
            LogHelper.getInstance().init(this);
            LCrashHelper.getInstance().init(this);
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    protected void onStop() {
        // Resetting the index makes relogin start from the first verify screen when the activity
        // returns.
        _onstop = true;
        _loginindex = 0;
        stopVerify();
        super.onStop();
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Only a return from the stopped state restarts login, after 100 ms through message 2,
            // and not when the update check returned -1.
            if (_onstop) {
                _onstop = false;
                if (-1 != _updateStatus) {
                    if (_handler != null) {
                        _handler.sendEmptyMessageDelayed(2, 100);// 延迟登录
                    }
                }
            }
            // Captures the launching intent each time the activity resumes, for getMainIntent.
            _intent = this.getIntent();
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the original
        // launch intent.
        setIntent(intent);
        _intent = intent;
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    protected void onPause() {
        // Shows a long toast with the app name when leaving the foreground. A back or home press
        // clears _showToast, and so does a successful login.
        if (_showToast) {
            if (FrameworkManager.getInstance().getAic()) {
                Toast.makeText(this, LDeviceHelper.getInstance().getAppName() + "进入后台运行", Toast.LENGTH_LONG).show();
            }
        }
        super.onPause();
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Only the first key-down counts; held-key repeats are ignored.
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
                _showToast = false;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (_keybacklist != null) {
                    // Walks from the newest listener to the oldest, so the most recent overlay,
                    // such as a terms view, handles back first. With no taker the activity
                    // finishes.
                    for (int i = _keybacklist.size() - 1; i >= 0; i--) {
                        if (_keybacklist.get(i).onLKeyBack(keyCode, event)) {
                            return true;
                        }
                    }
                }
                finish();
                return true;
            }
        } catch (Exception e) {
        } finally {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    public void onDestroy() {
        // Stops and drops the verify screens and releases the view references before
        // super.onDestroy; the process is killed only when _killprocess is set.
        try {
            if (_verifys != null) {
                for (int i = 0; i < _verifys.size(); i++) {
                    _verifys.get(i).stop();
                }
                _verifys.clear();
                _verifys = null;
            }
            if (_loginview != null) {
                _loginview.removeAllViews();
                _loginview.setVisibility(View.GONE);
                _loginview = null;
            }
            _mainview = null;
            _bodyview = null;
            _tipsview = null;
            _copyrightview = null;
            super.onDestroy();
            if (_killprocess) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 设置背景，供子类重写
     */
    protected void setBackground(Drawable drawable) {

    }

    /**
     * @方法描述: 设置背景颜色，供子类重写
     */
    protected void setBackgroundColor(int color) {

    }

    /**
     * @方法名: setLaunchImageMode
     * @方法描述: 设置启动画面图片显示模式
     * @param mode 显示模式
     * @return void
     */
    protected void setLaunchImageMode(LaunchImageMode mode) {

    }

    /**
     * @方法描述: 重写方法
     * @overide
     */
    @Override
    public void onLoginVerifyShowTips(String tips) {
        setTips(tips, 2000);
    }

    /**
     * @方法描述: 获取启动
     * @param
     * @return Intent 没有的话返回一个新的Intent对象
     */
    public Intent getMainIntent() {
        // Returns the intent captured in onResume or onNewIntent, creating an empty one when
        // neither has run yet.
        try {
            if (_intent == null) {
                _intent = new Intent();
            }
        } catch (Exception e) {
        } finally {
        }
        return _intent;
    }

    /**
     * @方法描述: 身份验证成功后回调进行登陆
     * @param isAuth 是否成功
     * @param type 登陆方式
     * @param msg 验证失败时的提示
     */
    @Override
    public void onLoginVerifyFinish(boolean isAuth, int type, String msg) {
        try {
            // Clears the default-login mark first so dologin will consider the remaining verify
            // screens again.
            _defaultlogin = false;
            switch (type) {
                // Type 0 and type 2 fall back to the password form unless the activity is stopped.
                case 0:
                    if (!_onstop) {
                        doPwdVerify("用户密码登录");
                    }
                    break;
                case 1:
                    // Type 1 continues with the next screen or the login task on success, and
                    // submits the login task directly on failure.
                    if (isAuth) {
                        dologin();
                    } else {
                        doLoginTask();
                    }
                    break;
                case 2:
                    if (!_onstop) {
                        doPwdVerify("用户密码登录");
                    }
                    break;
                case 3:
                    // Types 3 and 4 open the verify screen named "FingerprinLogin" or "FaceLogin";
                    // when no enabled screen has that name, the password form is shown with a tip.
                    if (!doVerify("FingerprinLogin")) {
                        doPwdVerify("指纹登录失败，请注册后再试");
                    }
                    break;
                case 4:
                    if (!doVerify("FaceLogin")) {
                        doPwdVerify("扫脸登录失败，请注册后再试");
                    }
                    break;
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * @方法描述: 获取用户授权回调
     * @param requestCode 授权请求
     * @param permissions 权限列表（多个）
     * @param grantResults 授权结果（多个）
     * @return void
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only request code 1 is handled. Any denial whose rationale should not be shown, as
            // happens after the user chose not to be asked again, sends the user to the settings
            // screen and stops.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            int len;
            boolean hasfalse = false;
            if (1 == requestCode) {
                if (grantResults != null) {
                    len = grantResults.length;
                    for (int i = 0; i < len; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                LPermissionHelper.getInstance().startSettings(this);
                                return;
                            }
                            hasfalse = true;
                        }
                    }
                }
                // Other denials repeat the request. When everything is granted, log4j is started
                // if storage write access was among the permissions, and the helper is told the
                // request is done.
                if (hasfalse) {
                    LPermissionHelper.getInstance().requestPermission(this);
                } else {
                    if (permissions != null) {
                        len = permissions.length;
                        for (int ii = 0; ii < len; ii++) {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[ii])) {
                                LogHelper.getInstance().initlog4j();
                                break;
                            }
                        }
                    }
                    LPermissionHelper.getInstance().finish();
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards each activity result to FrameworkManager as an OnActivityResult event
            // carrying request code, result code and data.
            FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnActivityResult, new Object[]{requestCode, resultCode, data});
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * @方法描述: 处理消息通知
     * @param
     * @return void
     */
    private final Handler _handler = new Handler(new Handler.Callback() {
        // Created on the activity's main thread, so every case runs there. Codes: -3 shows text,
        // -2 runs loginbyhandle, -1 clears the tip, 0 carries the network check, 1 the login
        // result, 2 relogin and 3 the update form.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (msg != null) {
                    if (-3 == msg.what) {
                        if (msg.obj != null) {
                            setTips(msg.obj.toString(), 2000);
                        } else {
                            setTips(null);
                        }
                    } else if (-2 == msg.what) {
                        loginbyhandle();
                    } else if (-1 == msg.what) {
                        setTips(null);
                    } else if (0 == msg.what) {
                        // Reachable network: tells the listener status 1 and moves on to the
                        // update check, which leads to dologin.
                        if (1 == msg.arg1) {
                            if (_netlistener != null) {
                                _netlistener.onNetStatusChanged(1);
                            }
                            setTips("网络验证成功", 2000);
                            updateApk();
                        } else {
                            // Unreachable network with offline login disabled: a registered net
                            // listener gets status 0 and handles the UI itself; without one, the
                            // form is shown again with the password as submitted.
                            if (!_offlineloginenable) {
                                if (_netlistener != null) {
                                    _netlistener.onNetStatusChanged(0);
                                } else {
                                    setTips("网络验证失败", 2000);
                                    if (_bodyview != null) {
                                        _bodyview.removeAllViews();
                                        _bodyview.setVisibility(View.VISIBLE);
                                        onLoginUI(_bodyview, 0, _username, _pwdstring, _lockPassword, _autoLogin);
                                    }
                                }
                            } else {
                                // With offline login enabled, either asks through the overlay or
                                // switches to offline mode at once and reruns initClient.
                                if (_offlineloginconfirmenable) {
                                    showOfflineLogin();
                                } else {
                                    setTips("离线登录", 2000);
                                    _offlinelogin = true;
                                    initClient();
                                }
                            }
                        }
                    } else if (1 == msg.what) {
                        if (1 == msg.arg1) {
                            // checkstatus 1 on a successful login means a second factor is needed,
                            // so the SMS form gets the typed password, or the random string when
                            // nothing was typed.
                            if (1 == msg.arg2) {
                                _bodyview.removeAllViews();
                                _bodyview.setVisibility(View.VISIBLE);
                                onSmsUI(_bodyview, _username, TextUtils.isEmpty(_pwdstring) ? _randompwd : _pwdstring, _lockPassword, _autoLogin, _sysname, _sysarea);
                            } else {
                                _showToast = false;
                                setTips("登录成功", 2000);
                                onLoginFinish();
                            }
                        } else {
                            // On failure the server's error text becomes the tip, and the result
                            // value is passed to onLoginUI as recall.
                            if (msg.obj != null) {
                                setTips(msg.obj.toString(), 2000);
                            }
                            if (_bodyview != null) {
                                _bodyview.removeAllViews();
                                _bodyview.setVisibility(View.VISIBLE);
                                onLoginUI(_bodyview, msg.arg1, _username, _pwdstring, _lockPassword, _autoLogin);
                            }
                        }
                    } else if (2 == msg.what) {
                        relogin();
                    } else if (3 == msg.what) {
                        initUpdateUI();
                    }
                }
            } catch (Exception e) {
            } finally {
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage is
            // never called.
            return true;
        }
    });

    /**
     * @方法描述: 显示登陆用UI，需要重新实现该方法。
     * @param layout 布局
     * @param recall 登录结果
     * @param username 用户名
     * @param password 密码
     * @param lockpawd 密码锁
     * @param autologin 是否自动登陆
     * @return abstract void
     *
     */
    public abstract void onLoginUI(LinearLayout layout, int recall, String username, String password, boolean lockpawd, boolean autologin);

    /**
     * @方法描述: 显示短信验证UI
     * @param layout 布局
     * @param username 用户名
     * @param password 密码
     * @param lockpawd 密码锁
     * @param autologin 是否自动登陆
     * @param system 系统名称
     * @param area 区域ID
     * @return abstract void
     *
     */
    public abstract void onSmsUI(LinearLayout layout, String username, String password, boolean lockpawd, boolean autologin, String system, String area);

    /**
     * @方法描述: 显示登录完成后UI，需要重新实现该方法。
     * @param
     * @return abstract void
     */
    public abstract void onLoginFinish();
}
