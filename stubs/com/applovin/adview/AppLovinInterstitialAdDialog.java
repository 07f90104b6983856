// Stand-in for AppLovin's interstitial dialog: showing an ad writes it to the log.
package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;

public final class AppLovinInterstitialAdDialog {
    AppLovinInterstitialAdDialog() {
    }

    public void showAndRender(AppLovinAd ad) {
        Log.i("StandIn", "AppLovin.showAndRender(" + ad + ")");
    }
}
