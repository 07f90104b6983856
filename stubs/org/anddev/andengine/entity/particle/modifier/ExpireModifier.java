// Stand-in for AndEngine GLES1's ExpireModifier: gives each particle a lifetime, random within the range, after which it dies.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ExpireModifier implements IParticleModifier {
    private final float mMinLifeTime;
    private final float mMaxLifeTime;

    public ExpireModifier(final float pLifeTime) {
        this(pLifeTime, pLifeTime);
    }

    public ExpireModifier(final float pMinLifeTime, final float pMaxLifeTime) {
        mMinLifeTime = pMinLifeTime;
        mMaxLifeTime = pMaxLifeTime;
    }

    public void onInitializeParticle(final Particle pParticle) {
        pParticle.setDeathTime(mMinLifeTime + (float) Math.random() * (mMaxLifeTime - mMinLifeTime));
    }

    /** The particle dies by itself once its age reaches the time set at spawn. */
    public void onUpdateParticle(final Particle pParticle) {
    }
}
