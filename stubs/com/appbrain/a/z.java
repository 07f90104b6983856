// Stand-in for AppBrain's ad opener: x calls it after a tap on the bar; it views the ad's link.
package com.appbrain.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

final class z {
    private z() {
    }

    static void a(Activity activity, com.appbrain.e.j.i ad) {
        Log.i("StandIn", "AppBrain ad opened: " + ad.b());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.b())));
    }
}
