// Stand-in for AndEngine GLES1's entity ColorModifier: moves the RGB colour linearly from one colour to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ColorModifier extends DurationEntityModifier {
    private final float mFromRed;
    private final float mToRed;
    private final float mFromGreen;
    private final float mToGreen;
    private final float mFromBlue;
    private final float mToBlue;

    public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen,
            final float pToGreen, final float pFromBlue, final float pToBlue) {
        super(pDuration, null, null);
        mFromRed = pFromRed;
        mToRed = pToRed;
        mFromGreen = pFromGreen;
        mToGreen = pToGreen;
        mFromBlue = pFromBlue;
        mToBlue = pToBlue;
    }

    void apply(final IEntity pItem, final float pPercentage) {
        pItem.setColor(mFromRed + (mToRed - mFromRed) * pPercentage, mFromGreen + (mToGreen - mFromGreen) * pPercentage,
                mFromBlue + (mToBlue - mFromBlue) * pPercentage);
    }

    public ColorModifier deepCopy() {
        final ColorModifier copy = new ColorModifier(getDuration(), mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue);
        copy.mModifierListeners.addAll(mModifierListeners);
        return copy;
    }
}
