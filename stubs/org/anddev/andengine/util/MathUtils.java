// Stand-in for AndEngine GLES1's MathUtils: angle conversion.
package org.anddev.andengine.util;

public class MathUtils {
    private MathUtils() {
    }

    public static float degToRad(final float pDegrees) {
        return (float) Math.toRadians(pDegrees);
    }
}
