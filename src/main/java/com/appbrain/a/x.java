package com.appbrain.a;

import android.app.Activity;
import android.view.View;

/**
 * Bar click handler. It dismisses all bars with clicked set to true, then passes the activity and
 * ad to z.a.
 */
final class x implements View.OnClickListener {
  final Activity a;
  final com.appbrain.e.j.i b;

  x(Activity activity, com.appbrain.e.j.i ad) {
    this.a = activity;
    this.b = ad;
  }

  @Override
  public final void onClick(View v) {
    // Remove the bar before opening the ad.
    u.access$2400(true);
    z.a(a, b);
  }
}
