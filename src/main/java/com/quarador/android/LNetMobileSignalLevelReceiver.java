/*
 * Forwards mobile signal strength changes to one listener as a level. On API 23 and later, the
 * level comes from SignalStrength.getLevel(), which ranges from 0 (none or unknown) to 4. On older
 * versions nothing is forwarded, and events are also dropped while no listener is set.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class LNetMobileSignalLevelReceiver extends PhoneStateListener {

    /** * 未知信号等级 */
    public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;

    public static final int UNKNOWN                         = 0x7fffffff;

    private ILNetMobileSignalLevelListener listener         = null;

    public interface ILNetMobileSignalLevelListener {
        void onLLNetMobileSignalLevelChanged(int level);
    }

    public LNetMobileSignalLevelReceiver(Context c) {

    }

    public void setListener(ILNetMobileSignalLevelListener l) {
        this.listener = l;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
        try {
            super.onSignalStrengthsChanged(strength);
            if (strength != null && listener != null) {
                int level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
                // getLevel() exists from API 23 onward.
                if (23 <= Build.VERSION.SDK_INT) {
                    level = strength.getLevel();
                    listener.onLLNetMobileSignalLevelChanged(level);
                }
            }
        } catch (Exception e) {
        }
    }
}
