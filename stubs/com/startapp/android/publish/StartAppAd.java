// Stand-in for StartApp's activity ad: the back-press ad is shown by writing to the log.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public final class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void onResume() {
        Log.i("StandIn", "StartAppAd.onResume");
    }

    public void onPause() {
        Log.i("StandIn", "StartAppAd.onPause");
    }

    public void onBackPressed() {
        Log.i("StandIn", "StartAppAd.onBackPressed: ad shown");
    }
}
