/*
 * Turns network availability callbacks into state codes, 1 for available and 0 for lost, and posts
 * them through a Handler. This way, the listener runs on the looper of the thread that built this
 * object rather than on ConnectivityManager's callback thread.
 */
package com.quarador.android;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Message;

public class LNetWorkCallback extends ConnectivityManager.NetworkCallback implements Handler.Callback {

    private INetWorkListener listener = null;
    /**
     * Bound to the Looper of the constructing thread, so the object must be created on a thread
     * that has one.
     */
    private final Handler handler     = new Handler(this);

    public LNetWorkCallback() {
    }

    public void setListener(INetWorkListener l) {
        this.listener = l;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (listener != null) {
            listener.onNetWorkStateChanged(msg.what);
        }
        // Returning false lets Handler fall through to its own handleMessage(), which does nothing
        // by default.
        return false;
    }
}
