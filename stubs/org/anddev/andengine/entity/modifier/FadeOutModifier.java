// Stand-in for AndEngine GLES1's FadeOutModifier: eases the alpha from 1 to 0.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeOutModifier extends AlphaModifier {
    public FadeOutModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, 1, 0, pListener, pEaseFunction);
    }

    public FadeOutModifier deepCopy() {
        final FadeOutModifier copy = new FadeOutModifier(getDuration(), null, getEase());
        copy.mModifierListeners.addAll(mModifierListeners);
        return copy;
    }
}
