// Stand-in for AppLovin's ad: the stand-in ad that a load delivers.
package com.applovin.sdk;

public final class AppLovinAd {
    private final AppLovinAdSize size;

    AppLovinAd(AppLovinAdSize size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "AppLovinAd(" + size + ")";
    }
}
