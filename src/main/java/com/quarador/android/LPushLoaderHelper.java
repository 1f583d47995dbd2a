/*
 * Holds IntentLoader objects until start() is called, then starts them in the order they were
 * added. After that, each loader passed in is started at once. A second start() finds the queue
 * empty and only sets the flag again.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class LPushLoaderHelper implements Handler.Callback {
    private boolean started = false;
    private final List<IntentLoader> loaders = new ArrayList<IntentLoader>();

    /**
     * Each loader's failure is swallowed so the rest still start, and the list is cleared
     * afterwards so no queued loader starts twice.
     */
    private void runPendingLoaders() {
        try {
            if (loaders != null) {
                for (int i = 0; i < loaders.size(); ++i) {
                    try {
                        loaders.get(i).start();
                    } catch (Exception ex) {
                    }
                }
                loaders.clear();
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    public void init(Context context) {
    }

    public void start(IntentLoader loader) {
        try {
            if (loader != null) {
                if (started) {
                    loader.start();
                } else {
                    if (loaders != null) {
                        loaders.add(loader);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    public void start() {
        started = true;
        runPendingLoaders();
    }

    @Override public boolean handleMessage(Message msg) {
        return false;
    }

    public static synchronized LPushLoaderHelper getInstance() {
        if (instance == null) {
            instance = new LPushLoaderHelper();
        }
        return instance;
    }

    private static LPushLoaderHelper instance = null;
}
