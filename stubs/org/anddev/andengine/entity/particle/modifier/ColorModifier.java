// Stand-in for AndEngine GLES1's particle ColorModifier: shifts a particle's colour from one to another over a span of its age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ColorModifier extends BaseTimeSpanModifier {
    private final float mFromRed;
    private final float mToRed;
    private final float mFromGreen;
    private final float mToGreen;
    private final float mFromBlue;
    private final float mToBlue;

    public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen,
            final float pFromBlue, final float pToBlue, final float pFromTime, final float pToTime) {
        super(pFromTime, pToTime);
        mFromRed = pFromRed;
        mToRed = pToRed;
        mFromGreen = pFromGreen;
        mToGreen = pToGreen;
        mFromBlue = pFromBlue;
        mToBlue = pToBlue;
    }

    @Override
    protected void onSetValue(final Particle pParticle, final float pPercentage) {
        pParticle.setColor(mFromRed + (mToRed - mFromRed) * pPercentage,
                mFromGreen + (mToGreen - mFromGreen) * pPercentage,
                mFromBlue + (mToBlue - mFromBlue) * pPercentage);
    }
}
