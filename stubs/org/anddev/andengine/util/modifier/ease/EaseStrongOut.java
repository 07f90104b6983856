// Stand-in for AndEngine GLES1's EaseStrongOut: quintic ease out.
package org.anddev.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static EaseStrongOut sInstance;

    private EaseStrongOut() {
    }

    public static EaseStrongOut getInstance() {
        if (sInstance == null) {
            sInstance = new EaseStrongOut();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Unlike AndEngine, which divides unchecked, this stub returns 1 for ended time or zero
        // duration.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        final float f = 1 - t;
        return 1 - f * f * f * f * f;
    }
}
