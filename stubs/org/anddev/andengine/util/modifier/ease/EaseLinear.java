// Stand-in for AndEngine GLES1's EaseLinear: linear progress.
package org.anddev.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
    private static EaseLinear sInstance;

    private EaseLinear() {
    }

    public static EaseLinear getInstance() {
        if (sInstance == null) {
            sInstance = new EaseLinear();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Unlike AndEngine, clamps to 0..1; non-positive durations give 1.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        return t;
    }
}
