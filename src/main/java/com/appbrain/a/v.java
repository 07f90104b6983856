package com.appbrain.a;

import android.app.Activity;

/**
 * Deferred show posted by u.a. It carries the animate flag read at posting time.
 */
final class v implements Runnable {
  final Activity activity;
  final com.appbrain.e.j.i ad;
  final boolean animate;

  v(Activity activity, com.appbrain.e.j.i ad, boolean animate) {
    this.activity = activity;
    this.ad = ad;
    this.animate = animate;
  }

  @Override
  public final void run() {
    // The activity may start finishing during the up to 200 ms delay.
    if (activity.isFinishing()) {
      return; // Don't show on activities that are about to be destroyed.
    }
    u.showBar(activity, ad, animate);
  }
}
