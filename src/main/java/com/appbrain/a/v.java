package com.appbrain.a;

import android.app.Activity;

/**
 * Deferred show posted by u.a. It carries the animate flag read at posting time.
 */
final class v implements Runnable {
  final Activity a;
  final com.appbrain.e.j.i b;
  final boolean c;

  v(Activity activity, com.appbrain.e.j.i ad, boolean animate) {
    this.a = activity;
    this.b = ad;
    this.c = animate;
  }

  @Override
  public final void run() {
    // The activity may start finishing during the up to 200 ms delay.
    if (a.isFinishing()) {
      return; // Don't show on activities that are about to be destroyed.
    }
    u.access$2300(a, b, c);
  }
}
