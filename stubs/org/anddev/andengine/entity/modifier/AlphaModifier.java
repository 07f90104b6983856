// Stand-in for AndEngine GLES1's entity AlphaModifier: eases the alpha from one value to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends DurationEntityModifier {
    private final float mFrom;
    private final float mTo;

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha,
            final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        mFrom = pFromAlpha;
        mTo = pToAlpha;
    }

    void apply(final IEntity pItem, final float pPercentage) {
        pItem.setAlpha(mFrom + (mTo - mFrom) * pPercentage);
    }

    public AlphaModifier deepCopy() {
        final AlphaModifier copy = new AlphaModifier(getDuration(), mFrom, mTo, null, getEase());
        copy.mModifierListeners.addAll(mModifierListeners);
        return copy;
    }
}
