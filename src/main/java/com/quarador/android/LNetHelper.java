/*
 * Watches connectivity and reports state changes and signal levels to registered listeners.
 * start() registers either a NetworkCallback (API 28+) or a CONNECTIVITY_ACTION broadcast
 * receiver, and both deliver into onNetWorkStateChanged(). It then starts a source of signal
 * levels that suits the active network: a Wi-Fi polling task run through FrameworkManager, or a
 * phone-state listener for mobile. Polled Wi-Fi levels are posted to handler, so dispatch happens
 * on its looper thread. Each state change stops both sources before starting the one that matches
 * the new network.
 */
package com.quarador.android;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class LNetHelper implements Handler.Callback, INetWorkListener, LNetMobileSignalLevelReceiver.ILNetMobileSignalLevelListener, Runnable {

    /**
     * Shared instance, created lazily by getInstance().
     */
    private static LNetHelper instance      = null;

    private Context context                 = null;
    /**
     * new Handler(this) binds to the constructing thread's Looper, so the first getInstance() must
     * run on a thread that has one.
     */
    private Handler handler                 = null;
    /**
     * Set by run() itself to the thread running the polling loop, so that stopMonitorThread() can
     * interrupt it.
     */
    private Thread monitorThread            = null;
    private final List<INetWorkListener> listeners = new ArrayList<INetWorkListener>();
    private LNetStateReceiver stateReceiver = null;
    private LNetWorkCallback networkCallback= null;
    private LNetMobileSignalLevelReceiver signalReceiver = null;
    /**
     * Volatile because the polling loop reads it outside any lock.
     */
    private volatile boolean running        = false;

    public LNetHelper() {
        handler = new Handler(this);
    }

    /**
     * The try encloses the whole loop, so an exception from one listener skips all the listeners
     * after it.
     */
    private void dispatchStateChanged(int what) {
        try {
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    INetWorkListener l = listeners.get(i);
                    l.onNetWorkStateChanged(what);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * type is not forwarded; listeners receive only the level.
     */
    private void dispatchLevelChanged(int type, int level) {
        try {
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    INetWorkListener l = listeners.get(i);
                    l.onNetWorkLevelChanged(level);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a ConnectivityManager TYPE_* constant for the active network, or 0 when there is no
     * context, no active network, or a failure.
     */
    public int getNetType() {
        try {
            ConnectivityManager manager = null;
            if (context != null) {
                manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        return info.getType();
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public int getNetSubType() {
        try {
            ConnectivityManager manager = null;
            if (context != null) {
                manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        return info.getSubtype();
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 1 means the active network is connected; 0 covers everything else, including a missing
     * context.
     */
    public int getNetState() {
        try {
            ConnectivityManager manager = null;
            if (context != null) {
                manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        if (info.isConnected()) {
                            return 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * calculateSignalLevel with 6 levels maps RSSI to a value from 0 to 5. When Wi-Fi info can't
     * be read, the default of 3 is returned.
     */
    public int getWifiSignalLevel() {
        int level = 3;
        try {
            if (context != null) {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (manager != null) {
                    WifiInfo info = manager.getConnectionInfo();
                    if (info != null) {
                        level = WifiManager.calculateSignalLevel(info.getRssi(), 6);
                    }
                }
            }
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * Synchronized, and duplicates are ignored, so a listener registered twice is notified only
     * once per event.
     */
    public synchronized void addListener(INetWorkListener l) {
        try {
            if (l != null && listeners != null) {
                if (!listeners.contains(l)) {
                    listeners.add(l);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Setting running before submitting the task means repeated calls submit at most one task
     * until stopMonitorThread() clears the flag.
     */
    private synchronized void startMonitorThread() {
        try {
            if (running) {
                return;
            }
            running = true;

            FrameworkManager.getInstance().doTask(this);
        } catch (Exception e) {

        }
    }

    private synchronized void stopMonitorThread() {
        try {
            // Clearing running ends the loop at its next check, and interrupt() wakes it out of
            // its 10-second sleep at once.
            running = false;
            if (monitorThread != null) {
                monitorThread.interrupt();
                monitorThread = null;
            }
        } catch (Exception e) {

        }
    }

    private void startMobileSignalListening() {
        try {
            if (context != null) {
                // Any earlier listener is unregistered first, so only one receiver listens at a
                // time.
                stopMobileSignalListening();
                signalReceiver = new LNetMobileSignalLevelReceiver(context);
                if (signalReceiver != null) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (manager != null) {
                        manager.listen(signalReceiver, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                    // The listener is attached after listen(), and the receiver ignores strength
                    // events while its listener is null.
                    signalReceiver.setListener(this);
                }
            }
        } catch (Exception e) {

        }
    }

    private void stopMobileSignalListening() {
        try {
            if (context != null && signalReceiver != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    // LISTEN_NONE unregisters the receiver from all phone-state events.
                    manager.listen(signalReceiver, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
        } finally {
            signalReceiver = null;
        }
    }

    private synchronized void registerNetworkListener() {
        try {
            if (context != null) {
                // API 28 and later use a network callback; older versions use the
                // CONNECTIVITY_ACTION broadcast. Each is created and registered only once while
                // its field is non-null, and later calls only re-attach the listener.
                if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                    if (networkCallback == null) {
                        networkCallback = new LNetWorkCallback();
                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (manager != null) {
                            manager.registerNetworkCallback(builder.build(), networkCallback);
                        }
                    }

                    if (networkCallback != null) {
                        networkCallback.setListener(this);
                    }
                } else {
                    if (stateReceiver == null) {
                        stateReceiver = new LNetStateReceiver();
                        if (stateReceiver != null) {
                            stateReceiver.setListener(this);
                            IntentFilter i = new IntentFilter();
                            i.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                            context.registerReceiver(stateReceiver, i);
                        }
                    } else {
                        stateReceiver.setListener(this);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlike start(), this method is not synchronized. It stops polling, unregisters whichever
     * network listener was registered, and stops mobile signal listening.
     */
    public void stop() {
        try {
            stopMonitorThread();
            if (context != null) {
                if (stateReceiver != null) {
                    context.unregisterReceiver(stateReceiver);
                }
                if (networkCallback != null) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager != null) {
                        manager.unregisterNetworkCallback(networkCallback);
                    }
                }
                stopMobileSignalListening();
            }
        } catch (Exception e) {
        } finally {
            // Cleared so the next start() registers the receiver or callback again.
            stateReceiver = null;
            networkCallback = null;
        }
    }

    /**
     * After registration, the method picks a level source for the current network. With no
     * connection, or with a type other than Wi-Fi or mobile, neither source starts until a state
     * change arrives.
     */
    public synchronized void start() {
        try {
            if (context != null) {
                registerNetworkListener();
                if (1 == getNetState()) {
                    int  type = getNetType();
                    if (ConnectivityManager.TYPE_WIFI == type) {
                        startMonitorThread();
                    } else if (ConnectivityManager.TYPE_MOBILE == type) {
                        startMobileSignalListening();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must be called before start(); with a null context, start() and every query fall back to
     * doing nothing or returning their defaults.
     */
    public void init(Context c) {
        this.context = c;
    }

    public static synchronized LNetHelper getInstance() {
        if (instance == null) {
            instance = new LNetHelper();
        }
        return instance;
    }

    /**
     * Both level sources are stopped first, so switching from Wi-Fi to mobile, for example, never
     * leaves the Wi-Fi polling running.
     */
    @Override
    public void onNetWorkStateChanged(int what) {
        try {
            stopMonitorThread();
            stopMobileSignalListening();
            // what = 0 : 无网络连接
            // what = 1 : 链接网络
            dispatchStateChanged(what);
            if (1 == what) {
                int type = getNetType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    startMonitorThread();
                } else if (ConnectivityManager.TYPE_MOBILE == type && 1 == getNetState()) {
                    int subType = getNetSubType();
                    switch (subType) {
                        // 2G
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            dispatchLevelChanged(ConnectivityManager.TYPE_MOBILE, 1);
                            break;
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            dispatchLevelChanged(ConnectivityManager.TYPE_MOBILE, 1);
                            break;
                        default:
                            startMobileSignalListening();
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty: the helper takes INetWorkListener events from the callback and receiver only for
     * state changes.
     */
    @Override
    public void onNetWorkLevelChanged(int level) {
    }

    /**
     * Mobile levels from the phone-state receiver go straight out to listeners.
     */
    @Override
    public void onLLNetMobileSignalLevelChanged(int level) {
        dispatchLevelChanged(ConnectivityManager.TYPE_MOBILE, level);
    }

    @Override
    public void run() {
        // Kept so the finally block clears monitorThread only when it still refers to this thread.
        Thread current = Thread.currentThread();
        try {
            // Records the running thread so stopMonitorThread() can interrupt it. A task that
            // finds polling stopped or another loop recorded returns at once.
            synchronized (this) {
                if (!running || monitorThread != null) {
                    return;
                }
                monitorThread = current;
            }
            // Thread.interrupted() also clears the interrupt flag; an interrupt during sleep
            // throws instead and ends the loop through the catch.
            while (running && !Thread.interrupted()) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    if (msg != null) {
                        msg.what = 0;
                        // The level is sampled on this background thread and then dispatched on
                        // the handler's thread through handleMessage().
                        msg.arg1 = getWifiSignalLevel();
                        handler.sendMessage(msg);
                    }
                }
                // Polls every 10 seconds (10 × 1000 ms).
                Thread.sleep(10 * 1000);
            }
        } catch (Exception e) {
        } finally {
            // A newer loop's record is left alone; only this thread's own record is cleared.
            synchronized (this) {
                if (monitorThread == current) {
                    monitorThread = null;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg != null) {
                if (msg.what == 0) {
                    dispatchLevelChanged(ConnectivityManager.TYPE_WIFI, msg.arg1);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }
}
