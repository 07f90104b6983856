// Stand-in for Flurry analytics: sessions and events are written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    /**
     * This only logs and ignores apiKey, unlike Flurry, which starts a reporting session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i("StandIn", "FlurryAgent.onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i("StandIn", "FlurryAgent.onEndSession");
    }

    public static void logEvent(String eventId) {
        Log.i("StandIn", "FlurryAgent.logEvent(" + eventId + ")");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("StandIn", "FlurryAgent.logEvent(" + eventId + ", " + parameters + ")");
    }
}
