package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading dialog with a text ("加载中..."), kept by its owner and shown or cancelled on demand.
 * It is an LProgressDialog behind a two-call API; calls from other threads are moved to the UI
 * thread.
 */
public class LoadingDialogView {
    private final Context _context;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private LProgressDialog _dialog = null;

    public LoadingDialogView(Context context) {
        _context = context;
    }

    public void showDialog(final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (_dialog == null) {
                        _dialog = new LProgressDialog(_context);
                        // Back still closes it, so a job that never cancels it cannot lock the
                        // screen.
                        _dialog.setCanceledOnTouchOutside(false);
                    }
                    _dialog.setText(text);
                    if (!_dialog.isShowing()) {
                        _dialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void cancelDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    if (_dialog != null && _dialog.isShowing()) {
                        _dialog.cancel();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            _handler.post(task);
        }
    }
}
