// Stand-in for AppBrain's dismissal record: u calls it when its bars are removed, with whether the ad was clicked.
package com.appbrain.a;

import android.util.Log;

final class t {
    private t() {
    }

    static void a(boolean clicked) {
        Log.i("StandIn", "AppBrain bar dismissed, clicked=" + clicked);
    }
}
