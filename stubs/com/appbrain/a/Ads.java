// Stand-in for the AppBrain SDK's ad service (what AppBrain.getAds() returns): the interstitial is a stand-in ad in the bar of u.
package com.appbrain.a;

import android.app.Activity;
import android.util.Log;

public final class Ads {
    static final String AD_TITLE = "Stand-in ad: more games";
    static final String AD_LINK = "http://www.example.com/";

    /** Shows the stand-in ad through the project's bar u; returns true as it is always available. */
    public boolean showInterstitial(Activity activity) {
        Log.i("StandIn", "AppBrain.showInterstitial");
        u.a(activity, new com.appbrain.e.j.i(AD_TITLE, AD_LINK));
        return true;
    }
}
