// Stand-in for AndEngine GLES1's EaseQuadIn: quadratic ease in.
package org.anddev.andengine.util.modifier.ease;

public class EaseQuadIn implements IEaseFunction {
    private static EaseQuadIn sInstance;

    private EaseQuadIn() {
    }

    public static EaseQuadIn getInstance() {
        if (sInstance == null) {
            sInstance = new EaseQuadIn();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Unlike AndEngine, clamps progress to 0..1; non-positive durations give 1.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        return t * t;
    }
}
