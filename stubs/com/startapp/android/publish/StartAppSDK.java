// Stand-in for StartApp's SDK initialisation.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String developerId, String appId) {
        // This only logs, unlike StartApp, which initialises its ad SDK.
        Log.i("StandIn", "StartAppSDK.init(" + developerId + ", " + appId + ")");
    }
}
