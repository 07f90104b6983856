// Stand-in for AndEngine GLES1's EaseStrongIn: quintic ease in.
package org.anddev.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
    private static EaseStrongIn sInstance;

    private EaseStrongIn() {
    }

    public static EaseStrongIn getInstance() {
        if (sInstance == null) {
            sInstance = new EaseStrongIn();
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
        return t * t * t * t * t;
    }
}
