// Stand-in for the AppLovin SDK: initialisation, the instance and its ad service, whose loads succeed at once with a stand-in ad.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AdService adService = new AdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        Log.i("StandIn", "AppLovinSdk.initializeSdk");
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AdService getAdService() {
        return adService;
    }

    public static final class AdService {
        private AdService() {
        }

        public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
            Log.i("StandIn", "AppLovin.loadNextAd(" + size + "): received");
            listener.adReceived(new AppLovinAd(size));
        }
    }
}
