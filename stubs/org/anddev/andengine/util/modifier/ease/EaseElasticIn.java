// Stand-in for AndEngine GLES1's EaseElasticIn: elastic ease in (period 0.3, overshooting below 0 before the end).
package org.anddev.andengine.util.modifier.ease;

public class EaseElasticIn implements IEaseFunction {
    private static EaseElasticIn sInstance;

    private EaseElasticIn() {
    }

    public static EaseElasticIn getInstance() {
        if (sInstance == null) {
            sInstance = new EaseElasticIn();
        }
        return sInstance;
    }

    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        // Past the duration, or for a non-positive one, this stub gives 1, unlike AndEngine.
        if (pDuration <= 0 || pSecondsElapsed >= pDuration) {
            return 1;
        }
        final float t = Math.max(0, pSecondsElapsed / pDuration);
        if (t == 0) {
            return 0;
        }
        final double period = 0.3;
        final double u = t - 1;
        return (float) (-Math.pow(2, 10 * u) * Math.sin((u - period / 4) * 2 * Math.PI / period));
    }
}
