/*
 * Checks and restores the server session when told the network changed, and asks for an app
 * restart if that fails. A NetChange message carrying -20, or a call to requestNetStatus, resets
 * the attempt count and calls snoopServer. snoopServer asks for the current user on a background
 * thread and, if none comes back, logs in again with the stored credentials. The thread posts 1
 * for success or 0 for failure to a Handler bound to the constructing thread's Looper. Success
 * broadcasts NetChange -21. Failure is retried once after Global.clean; if it fails again, -22 is
 * broadcast and an app finish with a restart parameter follows two seconds later.
 */
package com.quarador.mhjy.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.widget.LProgressDialog;

public class netHelper implements Handler.Callback, ILSMsgListener {
    private Context _context = null;
    private Handler _handler = null;
    private String _leapusername = null;
    private String _leappwd = null;
    private int _reLoadCount = 0;
    /**
     * Set only by the -20 path; requestNetStatus clears it, so checks started there run without
     * the progress dialog.
     */
    private boolean _showdialog = false;
    private LProgressDialog _dialog = null;

    /**
     * Registers itself as a framework message listener at once; onDestroy must be called to
     * unregister it and drop pending messages.
     */
    public netHelper(Context context, String username, String pwd) {
        this._context = context;
        this._leapusername = username;
        this._leappwd = pwd;
        _handler = new Handler(this);
        FrameworkManager.getInstance().addILSMsgListener(this);
    }

    private void snoopServer() {
        if (_showdialog) {
            if (_dialog == null && _context != null) {
                _dialog = new LProgressDialog(_context);
                if (_dialog != null) {
                    _dialog.setCancelable(false);
                    _dialog.setCanceledOnTouchOutside(false);
                    _dialog.setText("服务重连中，请稍候....");
                }
            }
            if (_dialog != null) {
                _dialog.show();
            }
        }
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isGetNetState = false;
                // Counts attempts. The handler gives up once this reaches 2.
                _reLoadCount += 1;
                try {
                    // A null user counts as a lost session. A login is tried only when a user name
                    // is stored, with a null password sent as an empty string, and it succeeds
                    // only if the result equals 1.
                    UserInfo userinfo = Global.getInstance().call("app_getUserInfo", UserInfo.class);
                    if (userinfo == null || "".equals(userinfo)) {
                        if (_leapusername != null && !"".equals(_leapusername)) {
                            String pwd = _leappwd == null ? "" : _leappwd;
                            Integer value = Global.getInstance().call("app_login", String.class, _leapusername, pwd, "433", "1", null);
                            if (value != null && 1 == value) {
                                isGetNetState = true;
                            }
                        }
                    } else {
                        isGetNetState = true;
                    }
                } catch (Exception e) {
                    // The handler is copied to a local because onDestroy may null the field; after
                    // onDestroy no message is sent. Any exception counts as a failed attempt, and
                    // other throwables also report failure before propagating.
                    Handler handler = _handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                } catch (Throwable e) {
                    Handler handler = _handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    throw e;
                }
                Handler handler = _handler;
                if (handler == null) {
                    return;
                }
                if (isGetNetState) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        }, "getNetState");
        t.start();
    }

    /**
     * 主动查询网络状态
     */
    public void requestNetStatus() {
        this._showdialog = false;
        this._reLoadCount = 0;
        snoopServer();
    }

    public void onDestroy() {
        if (_dialog != null && _dialog.isShowing()) {
            _dialog.cancel();
            _dialog = null;
        }
        FrameworkManager.getInstance().removeILSMsgListener(this);
        if (_handler != null) {
            _handler.removeCallbacksAndMessages(null);
        }
        _handler = null;
        _leapusername = null;
        _leappwd = null;
    }

    private void restart() {
        Object[] params = {"restart"};
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, params);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg != null) {
                if (msg.what == 0) {
                    if (2 <= _reLoadCount) {
                        if (_dialog != null && _dialog.isShowing()) {
                            _dialog.cancel();
                        }
                        if (_context != null) {
                            Toast.makeText(_context, "连接服务失败", Toast.LENGTH_SHORT).show();//提醒自动登录失败
                        }
                        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.NetChange, -22);
                        if (_handler != null) {
                            // Message 5 arrives two seconds later and calls restart; onDestroy
                            // removes it if called before then.
                            _handler.sendEmptyMessageDelayed(5, 2000);
                        }
                    } else {
                        // Below the limit, Global is cleaned and another attempt runs, which
                        // raises the count again.
                        Global.getInstance().clean();
                        snoopServer();
                    }
                } else if (1 == msg.what) {
                    if (_dialog != null && _dialog.isShowing()) {
                        _dialog.cancel();
                    }
                    FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.NetChange, -21);
                } else if (5 == msg.what) {
                    restart();
                }
            }
        } catch (Exception e) {
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing
        // here because the Handler is not subclassed.
        return false;
    }

    @Override
    public Object onLSMsg(int msgId, Object... args) {
        try {
            if (msgId == GlobalEventCode.NetChange) {
                // Only a single Integer argument equal to -20 starts a check. Other NetChange
                // values, including the -21 and -22 this class broadcasts, are ignored.
                if (1 == args.length && args[0] instanceof Integer) {
                    if (-20 == Integer.valueOf(args[0].toString())) {
                        _showdialog = true;
                        _reLoadCount = 0;
                        snoopServer();
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
