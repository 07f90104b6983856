// Stand-in for AndEngine GLES1's EaseExponentialIn: exponential ease in.
package org.anddev.andengine.util.modifier.ease;

public class EaseExponentialIn implements IEaseFunction {
    private static EaseExponentialIn sInstance;

    private EaseExponentialIn() {
    }

    public static EaseExponentialIn getInstance() {
        if (sInstance == null) {
            sInstance = new EaseExponentialIn();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Unlike AndEngine, clamps progress to 0..1; non-positive durations give 1.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
    }
}
