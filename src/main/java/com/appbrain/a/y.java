package com.appbrain.a;

import android.view.animation.Animation;

/**
 * Ends the slide-in by clearing u.dismissed, so the next show is not delayed.
 */
final class y implements Animation.AnimationListener {
  @Override
  public final void onAnimationEnd(Animation animation) {
    u.slideInEnded();
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
