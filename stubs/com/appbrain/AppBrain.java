// Stand-in for the AppBrain SDK's entry class: init, and getAds() whose interstitial is a plain stand-in ad shown in the project's bar (com.appbrain.a.u).
package com.appbrain;

import android.content.Context;
import android.util.Log;

import com.appbrain.a.Ads;

public final class AppBrain {
    private static final Ads ADS = new Ads();

    private AppBrain() {
    }

    public static void init(Context context) {
        Log.i("StandIn", "AppBrain.init");
    }

    public static Ads getAds() {
        return ADS;
    }
}
