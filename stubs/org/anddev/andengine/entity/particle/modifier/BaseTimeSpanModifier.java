// Stand-in for AndEngine GLES1's span particle modifiers: moves a value from its start to its end over a span of a particle's age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public abstract class BaseTimeSpanModifier implements IParticleModifier {
    private final float mFromTime;
    private final float mToTime;

    public BaseTimeSpanModifier(final float pFromTime, final float pToTime) {
        mFromTime = pFromTime;
        mToTime = pToTime;
    }

    /** Sets the value at pPercentage (0 = start, 1 = end) of the span. */
    protected abstract void onSetValue(Particle pParticle, float pPercentage);

    public void onInitializeParticle(final Particle pParticle) {
        onSetValue(pParticle, 0);
    }

    /** Before the span the value is left alone; after it, it stays at the end value. */
    public void onUpdateParticle(final Particle pParticle) {
        final float age = pParticle.getLifeTime();
        if (age >= mFromTime) {
            final float span = mToTime - mFromTime;
            onSetValue(pParticle, (span <= 0 || age >= mToTime) ? 1 : (age - mFromTime) / span);
        }
    }
}
