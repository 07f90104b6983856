// Stand-in for AndEngine GLES1's EaseSineInOut: sine ease in and out.
package org.anddev.andengine.util.modifier.ease;

public class EaseSineInOut implements IEaseFunction {
    private static EaseSineInOut sInstance;

    private EaseSineInOut() {
    }

    public static EaseSineInOut getInstance() {
        if (sInstance == null) {
            sInstance = new EaseSineInOut();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Unlike AndEngine, clamps progress to 0..1; non-positive durations give 1.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        return (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
    }
}
