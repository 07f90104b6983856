package com.appbrain.a;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bar at the bottom of the activity's root frame and can dismiss it. Each bar is tagged
 * with TAG and tracked in shownBars. dismissed is set on dismissal so that the next show is delayed and slides in.
 */
public class u {
  private static final Handler handler = new Handler(Looper.getMainLooper());
  static final String TAG = u.class.getName();

  /**
   * True from a dismissal until a slide-in animation ends. Only y clears it, so every show until
   * then is delayed and animated.
   */
  static boolean dismissed;
  /**
   * Weak references, so tracking never keeps a bar alive. Stays null until the first bar is shown.
   */
  static List<WeakReference<View>> shownBars;

  private static final class ColorScheme {
    private int textColor;
    private int backgroundColor;
    private int pressedColor;
  }

  /**
   * StateListDrawable uses the first matching entry, so the pressed state must be added first.
   */
  private static Drawable pressableBackground(int colorNormal,
      int colorPressed) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[] { android.R.attr.state_pressed },
        new ColorDrawable(colorPressed));
    // An empty state set matches every state, so this entry is the fallback and must stay last.
    drawable.addState(new int[] { }, new ColorDrawable(colorNormal));
    return drawable;
  }

  /**
   * Shows the ad on the main thread, after a short delay if one was just
   * dismissed.
   */
  static void a(final Activity activity, final com.appbrain.e.j.i ad) {
    // Read dismissed once so that the delay and the animation flag always agree.
    boolean animate = dismissed;
    Runnable r = new v(activity, ad, animate);
    // The 200 ms matches the slide-out duration in dismissBars, so a new bar appears after the old
    // one has slid away.
    handler.postDelayed(r, animate ? 200 : 0);
  }

  /**
   * Builds the bar and attaches it, at most one per root view. Does nothing without a root view or
   * when a child tagged TAG is already there.
   */
  static void showBar(Activity activity, com.appbrain.e.j.i ad,
      boolean animate) {
    FrameLayout rootView = cmn.af.a(activity);
    if (rootView == null) {
      return; // No root view to attach to.
    }
    // Check if we are already showing our view. Tag it to recognize the view.
    boolean viewExists = false;
    // Only direct children of the root are checked, which is where this method adds the bar.
    for (int i = 0; i < rootView.getChildCount(); i++) {
      Object tag = rootView.getChildAt(i).getTag();
      if (tag != null && tag.equals(TAG)) {
        viewExists = true;
        break;
      }
    }
    if (viewExists) {
      // We've already shown this view. Don't show more than once.
      return;
    }
    // A mode other than 0 or 1 leaves all three colors at 0, which is fully transparent.
    int colorMode = ad.t();
    ColorScheme colorScheme = new ColorScheme();
    switch (colorMode) {
      case 0:
        // Dark background
        colorScheme.textColor = 0xFFFFFFFF; // White
        colorScheme.backgroundColor = 0xCC000000;
        colorScheme.pressedColor = 0xCC444444;
        break;
      case 1:
        // Light background
        colorScheme.textColor = 0xFF000000; // Black
        colorScheme.backgroundColor = 0xCCFFFFFF;
        colorScheme.pressedColor = 0xCCBBBBBB;
        break;
    }
    // Used as both the bar's minimum height and the close button's width.
    int smallItemHeight = cmn.q.b(50.0F);

    TextView advertisementText = new TextView(activity);
    advertisementText.setPadding(cmn.q.b(16.0F), cmn.q.b(4.0F),
        cmn.q.b(16.0F), cmn.q.b(4.0F));
    advertisementText.setText(ad.j());
    advertisementText.setTextColor(colorScheme.textColor);

    TextView closeText = new TextView(activity);
    closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
    closeText.setTextColor(colorScheme.textColor);
    int transparent = 0x00000000;
    // Transparent background that highlights when pressed.
    cmn.a.a().a(closeText,
        pressableBackground(transparent, colorScheme.pressedColor));
    // The U+00D7 is a multiplication sign similar to 'x'.
    closeText.setGravity(Gravity.CENTER);
    closeText.setText("\u00D7");
    closeText.setOnClickListener(new w());

    LinearLayout ll = new LinearLayout(activity);
    // The duplicate check above finds the bar by this tag, so it must stay on the view added to
    // rootView.
    ll.setTag(TAG);
    ll.setOrientation(LinearLayout.HORIZONTAL);
    cmn.a.a().a(ll, pressableBackground(
        colorScheme.backgroundColor, colorScheme.pressedColor));
    ll.setBaselineAligned(false);
    ll.setGravity(Gravity.CENTER_VERTICAL);
    ll.setMinimumHeight(smallItemHeight);
    // Zero width with weight 1 gives the text all the space left beside the fixed-width close
    // button.
    ll.addView(advertisementText,
        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
            1));
    ll.addView(closeText,
        new LinearLayout.LayoutParams(smallItemHeight,
            ViewGroup.LayoutParams.MATCH_PARENT));
    if (ad.o()) {
      // Clicking the bar opens the ad.
      ll.setOnClickListener(new x(activity, ad));
    }

    FrameLayout.LayoutParams llLp = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    llLp.gravity = Gravity.BOTTOM;
    rootView.addView(ll, llLp);

    // Keep track of the shown views so they can all be removed on dismiss.
    if (shownBars == null) {
      shownBars = new ArrayList<WeakReference<View>>();
    }
    // Remember the bar so dismissBars can remove it later.
    shownBars.add(new WeakReference<View>(ll));
    if (animate) {
      // Y moves from one bar height below its place up to 0, so the bar slides up from the bottom
      // edge.
      TranslateAnimation animation = new TranslateAnimation(
          TranslateAnimation.RELATIVE_TO_SELF, 0f,
          TranslateAnimation.RELATIVE_TO_SELF, 0f,
          TranslateAnimation.RELATIVE_TO_SELF, 1f,
          TranslateAnimation.RELATIVE_TO_SELF, 0f);
      animation.setDuration(200);
      // Clears dismissed when the slide-in ends.
      animation.setAnimationListener(new y());
      ll.startAnimation(animation);
    }
  }

  /**
   * Removes every tracked bar, sliding out the visible ones, then sets dismissed. The clicked flag is
   * passed on to t.a. Runs even when no bar was ever shown.
   */
  static void dismissBars(boolean clicked) {
    if (shownBars != null) {
      for (WeakReference<View> ref : shownBars) {
        View view = ref.get();
        if (view != null) {
          // Stop any running slide-in before the slide-out starts.
          if (view.getAnimation() != null) {
            view.getAnimation().cancel();
          }
          if (view.getParent() != null) {
            // Android keeps drawing a removed child while its animation runs, so the slide-out
            // still shows after removeView.
            if (view.isShown()) {
              TranslateAnimation animation = new TranslateAnimation(
                  TranslateAnimation.RELATIVE_TO_SELF, 0f,
                  TranslateAnimation.RELATIVE_TO_SELF, 0f,
                  TranslateAnimation.RELATIVE_TO_SELF, 0f,
                  TranslateAnimation.RELATIVE_TO_SELF, 1f);
              animation.setDuration(200);
              view.startAnimation(animation);
            }
            ((ViewGroup) view.getParent()).removeView(view);
          }
        }
      }
      // Cleared after the loop, which also drops references whose views were already collected.
      shownBars.clear();
    }
    dismissed = true;
    t.a(clicked);
  }

  /**
   * Runs when the slide-in ends. y ignores the return value.
   */
  static boolean slideInEnded() {
    // Done animating. Reset the dismissed flag.
    dismissed = false;
    return false;
  }
}
