// Stand-in for AndEngine GLES1's particle AlphaModifier: fades a particle from one alpha to another over a span of its age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaModifier extends BaseTimeSpanModifier {
    private final float mFromAlpha;
    private final float mToAlpha;

    public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
        super(pFromTime, pToTime);
        mFromAlpha = pFromAlpha;
        mToAlpha = pToAlpha;
    }

    @Override
    protected void onSetValue(final Particle pParticle, final float pPercentage) {
        pParticle.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pPercentage);
    }
}
