// Stand-in for AppLovin's interstitial factory.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        // Both arguments are ignored here, unlike AppLovin, whose dialog is bound to them.
        return new AppLovinInterstitialAdDialog();
    }
}
