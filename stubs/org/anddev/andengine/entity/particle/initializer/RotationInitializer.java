// Stand-in for AndEngine GLES1's RotationInitializer: gives each particle a random rotation (degrees) within the range.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class RotationInitializer implements IParticleInitializer {
    private final float mMinRotation;
    private final float mMaxRotation;

    public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
        mMinRotation = pMinRotation;
        mMaxRotation = pMaxRotation;
    }

    public void onInitializeParticle(final Particle pParticle) {
        pParticle.setRotation(mMinRotation + (float) Math.random() * (mMaxRotation - mMinRotation));
    }
}
