/*
 * Loads the native "quarador" library when the class is first used, logging a load failure instead
 * of throwing it, and exposes three static native methods that each return a string.
 */
package com.quarador.android;

import android.util.Log;

public class LNative {

    static {
        try {
            System.loadLibrary("quarador");
        } catch (Exception | UnsatisfiedLinkError error) {
            Log.e("Quarador", Log.getStackTraceString(error));
        }
    }

    public native static String getKey();

    public native static String getPubKey();

    public native static String getPriKey();

}
