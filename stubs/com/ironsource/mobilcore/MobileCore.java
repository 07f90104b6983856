// Stand-in for the MobileCore SDK: the units given to init are ready at once; showing an interstitial or a stickee writes to the log.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.EnumSet;

public final class MobileCore {
    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

    public enum AD_UNIT_TRIGGER { DEFAULT }

    public enum EStickeezPosition { TOP_LEFT }

    private static final EnumSet<AD_UNITS> sReady = EnumSet.noneOf(AD_UNITS.class);

    private MobileCore() {
    }

    public static synchronized void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        Log.i("StandIn", "MobileCore.init(" + Arrays.toString(units) + ")");
        sReady.addAll(Arrays.asList(units));
    }

    public static synchronized boolean isReady(AD_UNITS unit, AD_UNIT_TRIGGER trigger) {
        return sReady.contains(unit);
    }

    /** The stand-in interstitial closes at once; onClosed, if given, runs then. */
    public static void showInterstitial(Activity activity, Runnable onClosed) {
        Log.i("StandIn", "MobileCore.showInterstitial");
        if (onClosed != null) {
            onClosed.run();
        }
    }

    public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
        Log.i("StandIn", "MobileCore.showStickee");
    }

    public static void hideStickee() {
        Log.i("StandIn", "MobileCore.hideStickee");
    }

    public static void setStickeezPosition(EStickeezPosition position) {
        Log.i("StandIn", "MobileCore.setStickeezPosition(" + position + ")");
    }
}
