// Stand-in for AndEngine GLES1's RotationModifier: turns the rotation linearly from one angle (degrees) to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier {
    private final float mFrom;
    private final float mTo;

    public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation,
            final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
        mFrom = pFromRotation;
        mTo = pToRotation;
    }

    void apply(final IEntity pItem, final float pPercentage) {
        pItem.setRotation(mFrom + (mTo - mFrom) * pPercentage);
    }

    public RotationModifier deepCopy() {
        final RotationModifier copy = new RotationModifier(getDuration(), mFrom, mTo, null);
        copy.mModifierListeners.addAll(mModifierListeners);
        return copy;
    }
}
