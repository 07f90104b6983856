// Stand-in for AndEngine GLES1's entity ScaleModifier: eases a uniform scale from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
    private float mFrom;
    private float mTo;

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEaseFunction pEaseFunction) {
        this(pDuration, pFromScale, pToScale, null, pEaseFunction);
    }

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale,
            final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        mFrom = pFromScale;
        mTo = pToScale;
    }

    /** Replaces the start and end scale for the next run. */
    public void setScale(final float pFromScale, final float pToScale) {
        mFrom = pFromScale;
        mTo = pToScale;
    }

    void apply(final IEntity pItem, final float pPercentage) {
        pItem.setScale(mFrom + (mTo - mFrom) * pPercentage);
    }

    public ScaleModifier deepCopy() {
        final ScaleModifier copy = new ScaleModifier(getDuration(), mFrom, mTo, null, getEase());
        copy.mModifierListeners.addAll(mModifierListeners);
        return copy;
    }
}
