// Stand-in for Google Mobile Ads' interstitial: a load succeeds at once; showing writes to the log and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("StandIn", "AdMob.loadAd(" + adUnitId + "): loaded");
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("StandIn", "AdMob.show(" + adUnitId + ")");
        loaded = false;
    }
}
