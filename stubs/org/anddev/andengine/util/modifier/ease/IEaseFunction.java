// Stand-in for AndEngine GLES1's IEaseFunction: maps elapsed time over a duration to a 0..1 progress.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
    IEaseFunction DEFAULT = EaseLinear.getInstance();

    float getPercentage(float pSecondsElapsed, float pDuration);
}
