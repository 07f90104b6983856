// Stand-in for Tapjoy's legacy connect API: the offer wall writes to the log; the points balance starts at 0, spending lowers it and only test code credits it.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {
    static final String CURRENCY_NAME = "Points";
    private static final TapjoyConnect INSTANCE = new TapjoyConnect();

    private int points;

    private TapjoyConnect() {
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        Log.i("StandIn", "TapjoyConnect.requestTapjoyConnect(" + appId + ")");
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return INSTANCE;
    }

    public void showOffers() {
        Log.i("StandIn", "TapjoyConnect.showOffers");
    }

    /** Credits points as a finished offer would. Only test code may call it: the offer wall credits nothing here. */
    public synchronized void creditTapPoints(int amount) {
        points += amount;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        int total;
        synchronized (this) {
            total = points;
        }
        Log.i("StandIn", "TapjoyConnect.getTapPoints: " + total);
        notifier.getUpdatePoints(CURRENCY_NAME, total);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        int total;
        boolean spent;
        synchronized (this) {
            spent = amount <= points;
            if (spent) {
                points -= amount;
            }
            total = points;
        }
        Log.i("StandIn", "TapjoyConnect.spendTapPoints(" + amount + "): " + (spent ? "spent, " + total + " left" : "balance too low"));
        if (spent) {
            notifier.getSpendPointsResponse(CURRENCY_NAME, total);
        } else {
            notifier.getSpendPointsResponseFailed("Balance too low: " + total + " " + CURRENCY_NAME);
        }
    }
}
