/*
 * Click handler for a close button: it removes all shown bars with the clicked flag false.
 */
package com.appbrain.a;

import android.view.View;

final class w implements View.OnClickListener {
  @Override
  public final void onClick(View v) {
    u.dismissBars(false);
  }
}
