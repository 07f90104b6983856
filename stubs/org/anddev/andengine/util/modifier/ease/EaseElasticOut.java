// Stand-in for AndEngine GLES1's EaseElasticOut: elastic ease out (period 0.3, overshooting above 1 before settling).
package org.anddev.andengine.util.modifier.ease;

public class EaseElasticOut implements IEaseFunction {
    private static EaseElasticOut sInstance;

    private EaseElasticOut() {
    }

    public static EaseElasticOut getInstance() {
        if (sInstance == null) {
            sInstance = new EaseElasticOut();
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
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * 2 * Math.PI / period) + 1);
    }
}
