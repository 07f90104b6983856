// Stand-in for AppLovin's ad sizes (only the interstitial is used).
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}
