// Stand-in for in-app billing of the coin packs: every purchase answers unpaid unless a test installs a Store that charges.
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

public final class BillingService {
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    /** Decides whether a purchase is paid. Only test code may install one that answers true. */
    public interface Store {
        boolean charge(String productId);
    }

    public static Store sStore = new Store() {
        @Override
        public boolean charge(String productId) {
            return false;
        }
    };

    private BillingService() {
    }

    /** Asks the store to charge productId and answers the listener on the activity's UI thread. */
    public static void requestPurchase(Activity activity, final String productId, final PurchaseListener listener) {
        final boolean paid = sStore.charge(productId);
        Log.i("StandIn", "BillingService.requestPurchase(" + productId + "): " + (paid ? "paid" : "unpaid"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, paid);
            }
        });
    }
}
