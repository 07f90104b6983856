// Stand-in for AndEngine GLES1's DelayModifier: changes nothing, only reports its start and, after the duration, its end.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
    public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
    }

    void apply(final IEntity pItem, final float pPercentage) {
    }

    public DelayModifier deepCopy() {
        final DelayModifier copy = new DelayModifier(getDuration(), null);
        copy.mModifierListeners.addAll(mModifierListeners);
        return copy;
    }
}
