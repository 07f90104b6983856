// Stand-in for AndEngine GLES1's EaseCubicInOut: cubic ease in and out.
package org.anddev.andengine.util.modifier.ease;

public class EaseCubicInOut implements IEaseFunction {
    private static EaseCubicInOut sInstance;

    private EaseCubicInOut() {
    }

    public static EaseCubicInOut getInstance() {
        if (sInstance == null) {
            sInstance = new EaseCubicInOut();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Unlike AndEngine, gives 1 for non-positive durations or elapsed past the end.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        if (t < 0.5f) {
            return 4 * t * t * t;
        }
        final float f = -2 * t + 2;
        return 1 - f * f * f / 2;
    }
}
