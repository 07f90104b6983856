/*
 * Click handler for a bar: it dismisses all bars with the clicked flag true, then passes the
 * activity and ad to z.a.
 */
package com.appbrain.a;

import android.app.Activity;
import android.view.View;

final class x implements View.OnClickListener {
  final Activity activity;
  final com.appbrain.e.j.i ad;

  x(Activity activity, com.appbrain.e.j.i ad) {
    this.activity = activity;
    this.ad = ad;
  }

  @Override
  public final void onClick(View v) {
    // Remove the bar before opening the ad.
    u.dismissBars(true);
    z.a(activity, ad);
  }
}
