/*
 * Runs a fingerprint login prompt. requestFingerprint asks the permission helper for
 * USE_FINGERPRINT, and onPermissionFinish then calls callFingerprint. That call starts
 * FingerprintManagerCompat authentication and shows a dialog with a status line and buttons to
 * switch to password or face login. Authentication callbacks and the buttons set loginMode and
 * cancel the shared CancellationSignal, and outcomes reach a Handler after 600 ms. Its callback
 * closes the dialog, reports a login type to the registered listener and clears the views and
 * context. Everything lives in one shared instance, so one prompt is tracked at a time.
 */
package com.quarador.android;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.icon.LFingerprintIcon;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LBorderLinearLayout;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * Acts as a permission listener so the scan starts only after the permission request reports back.
 */
public class LFingerprintHelper implements LPermissionHelper.IPermissionListener {

    /**
     * Lazily created by getInstance, so every field below is shared by all callers.
     */
    private static LFingerprintHelper instance;
    /**
     * Taken from FrameworkManager and multiplied into each size in showAlert; at density 2 the
     * side padding of 20 becomes 40 pixels.
     */
    private float density = 1;
    /**
     * Set by requestFingerprint or callFingerprint and nulled by releaseScreen once an outcome has
     * been handled.
     */
    private Context context = null;

    private LAlert alert = null;
    private TextView statusText = null;
    private LinearLayout passwordLayout = null;
    private LinearLayout faceLayout = null;
    private LFingerprintIcon fingerprintIcon = null;
    /**
     * Non-null only while a scan may be running; callFingerprint reuses one left over instead of
     * creating another.
     */
    private CancellationSignal cancellationSignal = null;
    private IFingerprinListener listener = null;

    private Handler handler = null;

    /**
     * How the prompt is being left: 0 for fingerprint, 2 after the password button, 3 after the
     * face button; onAuthenticationError reads it to choose the handler message.
     */
    private int loginMode = 0;

    /**
     * Key for the LoginFace and LoginUserInfo lookups; when null or empty the face button stays
     * hidden and no login type is stored.
     */
    private String userName = null;

    /**
     * Stops the icon animation and then cancels the scan; both switch buttons go through here.
     */
    private void stopAll() {
        if (fingerprintIcon != null)
            fingerprintIcon.stopAnimation();
        stopFingerprint();
    }

    public void setListener(IFingerprinListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels only a signal that is not already cancelled, then drops it so the next
     * callFingerprint starts fresh; if cancel throws, the exception is swallowed and the field
     * stays set.
     */
    public void stopFingerprint() {
        try {
            if (cancellationSignal != null) {
                if (!cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                }
                cancellationSignal = null;
            }
        } catch (Exception e) {
        }

    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so the dialog and listener
     * are touched on that thread.
     */
    public LFingerprintHelper() {
        density = FrameworkManager.getInstance().getDensity();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg != null) {
                        // Maps message to outcome: what 0 reports failure as 0, 1 success as 1, 2
                        // password as 2, and 3 face as login type 4; each first cancels the
                        // dialog.
                        if (0 == msg.what) {
                            if (alert != null)
                                alert.cancel();
                            if (listener != null)
                                listener.onFingerprinFinish(0, "指纹验证失败");
                        } else if (1 == msg.what) {
                            if (alert != null)
                                alert.cancel();
                            if (listener != null)
                                listener.onFingerprinFinish(1, "指纹验证成功");
                        } else if (2 == msg.what) {
                            if (alert != null)
                                alert.cancel();
                            if (listener != null)
                                listener.onFingerprinFinish(2, "用户密码登录");
                        } else if (3 == msg.what) {
                            if (alert != null)
                                alert.cancel();
                            if (listener != null)
                                listener.onFingerprinFinish(4, "扫脸登录");
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Runs after every message, even an unknown what or an exception, so the next
                    // prompt rebuilds its views and needs a new context.
                    releaseScreen();
                }
                return true;
            }
        });
    }

    /**
     * Saves the context for onPermissionFinish to use once the permission helper answers; a null
     * context does nothing.
     */
    public void requestFingerprint(Context context) {
        try {
            if (context != null) {
                this.context = context;
                LPermissionHelper.getInstance().addListener(this);
                LPermissionHelper.getInstance().addPermission(Manifest.permission.USE_FINGERPRINT);
                LPermissionHelper.getInstance().requestPermission(context);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 查询face
     */
    private LoginFace queryLoginFace() {
        // Returns the first LoginFace row whose userName column matches, or null when context or
        // userName is missing, no builder is available, or the query throws.
        try {
            if (context != null && !TextUtils.isEmpty(userName)) {
                QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(context, LoginFace.class);
                if (queryBuilder != null) {
                    queryBuilder.where().eq("userName", userName);

                    return LDBHelper.queryForFirst(context, LoginFace.class, queryBuilder.prepare());
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    private boolean isFaceLoginEnabled() {
        try {
            LoginFace face = queryLoginFace();
            if (face != null) {
                // Face login counts as enabled only when intother, type and status all equal 1; a
                // missing row or any other value hides the face button.
                if ((1 == face.getIntother()) && (1 == face.getType()) && (1 == face.getStatus())) {
                    return true;
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return false;
    }

    /**
     * True only with fingerprint hardware, at least one enrolled fingerprint and a secured
     * keyguard; any exception gives false, which callFingerprint turns into a password fallback.
     */
    public boolean isFingerprint(Context context) {
        try {
            if (context != null) {
                FingerprintManagerCompat fingerManager = FingerprintManagerCompat.from(context);
                if (fingerManager != null) {
                    if (fingerManager.isHardwareDetected() && fingerManager.hasEnrolledFingerprints()) {
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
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

    public void callFingerprint(Context context) {
        try {
            // Reset on each call so a switch made during an earlier prompt does not steer this
            // prompt's errors.
            loginMode = 0;
            if (context != null) {
                this.context = context;
                if (isFingerprint(context)) {
                    if (cancellationSignal == null) {
                        cancellationSignal = new CancellationSignal();
                    }
                    FingerprintManagerCompat fingerManager = FingerprintManagerCompat.from(context);
                    if (fingerManager != null && cancellationSignal != null) {
                        // No crypto object, flags 0 and a null handler are passed, so success only
                        // means an enrolled finger matched.
                        fingerManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                                // Drops the signal before scheduling success, so a later stop does
                                // not cancel a finished scan.
                                stopFingerprint();
                                if (statusText != null)
                                    statusText.setText("指纹验证成功");
                                if (handler != null) {
                                    // The 600 ms delay keeps the success text visible before the
                                    // handler closes the dialog.
                                    handler.sendEmptyMessageDelayed(1, 600);
                                }
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                if (statusText != null)
                                    statusText.setText("验证失败,请重试");
                            }

                            @Override
                            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                                if (statusText != null)
                                    statusText.setText(helpString);

                            }

                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                try {
                                    stopFingerprint();
                                    // After a switch button, the error is reported as that choice
                                    // rather than a failure: mode 2 posts message 2 and mode 3
                                    // posts message 3; otherwise the error text is shown and
                                    // message 0 follows.
                                    if (2 == loginMode) {
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(2, 600);
                                        }
                                    } else if (3 == loginMode) {
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(3, 600);
                                        }
                                    } else {
                                        if (statusText != null)
                                            statusText.setText(errString);
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(0, 600);
                                        }
                                    }
                                } catch (Exception e) {

                                } finally {

                                }
                            }
                        }, null);
                        // The dialog is built after authenticate is called, and statusText is set
                        // only inside showAlert, which is why the callbacks check it for null.
                        showAlert();
                    }
                } else {
                    // Without usable fingerprint support the caller gets type 2 with a null
                    // message, sending it straight to password login.
                    if (listener != null) {
                        listener.onFingerprinFinish(2, null);
                    }
                    releaseScreen();
                }
            }
        } catch (Exception e) {
            // An exception while starting also reports type 2 with a null message.
            if (listener != null) {
                listener.onFingerprinFinish(2, null);
            }
        } finally {

        }
    }

    private void showAlert() {
        try {
            if (context != null) {
                // Dismisses and drops any earlier dialog so only one prompt is on screen.
                if (alert != null) {
                    if (alert.isShowing()) {
                        alert.dismiss();
                    }
                    alert = null;
                }
                alert = new LAlert(context);
                if (alert != null) {

                    alert.setWidth(260);
                    alert.setHeight(195);

                    // Back presses and outside touches cannot close it; it closes through the
                    // handler's cancel after an outcome.
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);

                    alert.setTitleVisibility(View.GONE);

                    alert.setFilletRadius(2);

                    alert.getBodyView().setOrientation(LinearLayout.VERTICAL);
                    alert.getBodyView().removeAllViews();

                    alert.getBodyView().setPadding((int) (20 * density), (int) (6 * density),
                            (int) (20 * density), (int) (6 * density));

                    LBorderLinearLayout linearlayout = new LBorderLinearLayout(context);
                    // Zero height with weight 1 lets this section take the body height left after
                    // the 45-unit button row.
                    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    linearParams1.weight = 1;
                    linearlayout.setLayoutParams(linearParams1);
                    linearlayout.setBorderVisibility(false, false, false, true);
                    linearlayout.setStrokeWidth(0.6f);
                    linearlayout.setBorderColor(Color.parseColor("#DDDDDD"));
                    linearlayout.setOrientation(LinearLayout.VERTICAL);
                    linearlayout.setGravity(Gravity.CENTER);
                    linearlayout.setPadding(0, 0, 0, (int) (4 * density));
                    alert.getBodyView().addView(linearlayout);

                    fingerprintIcon = new LFingerprintIcon(context);
                    if (fingerprintIcon != null) {
                        fingerprintIcon.setAnimationEnable(true);
                        fingerprintIcon.setScaleSize(0.62f);
                        linearlayout.addView(fingerprintIcon);
                    }

                    statusText = new TextView(context);
                    if (statusText != null) {
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearParams.setMargins(0, (int) (20 * density), 0, 0);
                        statusText.setLayoutParams(linearParams);
                        statusText.setText("请验证指纹");
                        statusText.setTextSize(UIManager.getInstance().FontSize15);
                        statusText.setTextColor(Color.parseColor("#333333"));
                        statusText.setGravity(Gravity.CENTER);
                        linearlayout.addView(statusText);
                    }

                    LinearLayout linearLayout = new LinearLayout(context);
                    // Fixed row of 45 times density holding the two 110-unit-wide buttons side by
                    // side.
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density)));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    alert.getBodyView().addView(linearLayout);

                    passwordLayout = new LinearLayout(context);
                    if (passwordLayout != null) {
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (110 * density),
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        passwordLayout.setLayoutParams(linearParams);
                        passwordLayout.setGravity(Gravity.CENTER);
                        linearLayout.addView(passwordLayout);

                        TextView text = new TextView(context);
                        text.setText("密码登录");
                        text.setTextSize(UIManager.getInstance().FontSize16);
                        text.setTextColor(Color.parseColor("#2296E7"));
                        passwordLayout.addView(text);

                        passwordLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchToPasswordLogin();
                            }
                        });
                    }

                    faceLayout = new LinearLayout(context);
                    if (faceLayout != null) {
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (110 * density),
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        faceLayout.setLayoutParams(linearParams);
                        faceLayout.setGravity(Gravity.CENTER);
                        // Read from the database once per dialog, so a change to the face record
                        // shows only at the next prompt.
                        faceLayout.setVisibility(isFaceLoginEnabled() ? View.VISIBLE : View.GONE);
                        linearLayout.addView(faceLayout);

                        TextView text = new TextView(context);
                        text.setText("扫脸登录");
                        text.setTextSize(UIManager.getInstance().FontSize16);
                        text.setTextColor(Color.parseColor("#2296E7"));
                        faceLayout.addView(text);

                        faceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchToFaceLogin();
                            }
                        });
                    }

                    alert.show();
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Only drops references; the handler has already cancelled the dialog, and listener, handler
     * and userName are kept.
     */
    private void releaseScreen() {
        alert = null;
        statusText = null;
        passwordLayout = null;
        faceLayout = null;
        fingerprintIcon = null;
        context = null;
    }

    private void switchToPasswordLogin() {
        try {
            // The mode is set before stopAll cancels the scan, so an onAuthenticationError that
            // follows reports password login.
            loginMode = 2;
            stopAll();
        } catch (Exception e) {

        } finally {

        }
    }

    private void switchToFaceLogin() {
        try {
            // Stores login type 3 for the user before cancelling; mode 3 makes a following
            // onAuthenticationError post message 3.
            loginMode = 3;
            updateLoginType(3);
            stopAll();
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Unlike queryLoginFace this does not check context; returns the first LoginUserInfo matching
     * userName, or null.
     */
    private LoginUserInfo queryLoginUserInfo(String userName) {
        try {

            if (!TextUtils.isEmpty(userName)) {
                QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(context, LoginUserInfo.class);
                if (queryBuilder != null) {
                    queryBuilder.where().eq("userName", userName);

                    return LDBHelper.queryForFirst(context, LoginUserInfo.class, queryBuilder.prepare());
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * Writes the chosen type to the user's LoginUserInfo row; nothing is written when userName is
     * empty or no row exists.
     */
    private void updateLoginType(int loginType) {
        try {
            if (!TextUtils.isEmpty(userName)) {
                LoginUserInfo info = queryLoginUserInfo(userName);
                if (info != null) {
                    info.setLoginType(loginType);
                    LDBHelper.update(context, LoginUserInfo.class, info);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Creation is synchronized on the class so concurrent first calls build one instance; the
     * constructing thread needs a Looper for the handler.
     */
    public static LFingerprintHelper getInstance() {
        synchronized (LFingerprintHelper.class) {
            if (instance == null) {
                instance = new LFingerprintHelper();
            }
        }
        return instance;
    }


    @Override
    public void onPermissionFinish() {
        // Unregisters first so later permission results do not restart the prompt, then scans with
        // the context saved by requestFingerprint.
        LPermissionHelper.getInstance().removeListener(this);
        callFingerprint(context);
    }

    /**
     * In the shown calls loginType is 0 for failure, 1 success, 2 password or 4 face, and message
     * is null when fingerprint is unavailable or starting throws.
     */
    public interface IFingerprinListener {
        void onFingerprinFinish(int loginType, String message);
    }
}
