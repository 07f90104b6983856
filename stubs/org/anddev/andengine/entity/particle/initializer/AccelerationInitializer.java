// Stand-in for AndEngine GLES1's AccelerationInitializer: adds a random acceleration within the ranges to each particle.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class AccelerationInitializer implements IParticleInitializer {
    private final float mMinAccelerationX;
    private final float mMaxAccelerationX;
    private final float mMinAccelerationY;
    private final float mMaxAccelerationY;

    public AccelerationInitializer(final float pAccelerationX, final float pAccelerationY) {
        this(pAccelerationX, pAccelerationX, pAccelerationY, pAccelerationY);
    }

    public AccelerationInitializer(final float pMinAccelerationX, final float pMaxAccelerationX,
            final float pMinAccelerationY, final float pMaxAccelerationY) {
        mMinAccelerationX = pMinAccelerationX;
        mMaxAccelerationX = pMaxAccelerationX;
        mMinAccelerationY = pMinAccelerationY;
        mMaxAccelerationY = pMaxAccelerationY;
    }

    /** Adds to what earlier initializers gave, so two of them sum up. */
    public void onInitializeParticle(final Particle pParticle) {
        pParticle.accelerate(mMinAccelerationX + (float) Math.random() * (mMaxAccelerationX - mMinAccelerationX),
                mMinAccelerationY + (float) Math.random() * (mMaxAccelerationY - mMinAccelerationY));
    }
}
