// Stand-in for AndEngine GLES1's ScaleInitializer: gives each particle a random scale within the range.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleInitializer implements IParticleInitializer {
    private final float mMinScale;
    private final float mMaxScale;

    public ScaleInitializer(final float pMinScale, final float pMaxScale) {
        mMinScale = pMinScale;
        mMaxScale = pMaxScale;
    }

    public void onInitializeParticle(final Particle pParticle) {
        pParticle.setScale(mMinScale + (float) Math.random() * (mMaxScale - mMinScale));
    }
}
