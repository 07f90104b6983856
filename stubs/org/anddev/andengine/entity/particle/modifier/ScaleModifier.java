// Stand-in for AndEngine GLES1's particle ScaleModifier: scales a particle from one value to another over a span of its age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleModifier extends BaseTimeSpanModifier {
    private final float mFromScale;
    private final float mToScale;

    public ScaleModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
        super(pFromTime, pToTime);
        mFromScale = pFromScale;
        mToScale = pToScale;
    }

    @Override
    protected void onSetValue(final Particle pParticle, final float pPercentage) {
        pParticle.setScale(mFromScale + (mToScale - mFromScale) * pPercentage);
    }
}
