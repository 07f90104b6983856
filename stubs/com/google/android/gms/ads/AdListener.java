// Stand-in for Google Mobile Ads' ad listener (the game's helper extends it).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
