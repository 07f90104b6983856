// Stand-in for AndEngine GLES1's AlphaMenuAnimator: stacks the items in a centred column, then fades them in from alpha 0.
package org.anddev.andengine.entity.scene.menu.animator;

import java.util.ArrayList;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

/**
 * Centres the items in a column with no gap between them, unlike AndEngine, whose menu animators
 * leave a small spacing by default.
 */
public class AlphaMenuAnimator implements IMenuAnimator {
    private static final float FADE_SECONDS = 1.0f;

    public AlphaMenuAnimator() {
    }

    public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
        float columnHeight = 0;
        for (final IMenuItem item : pMenuItems) {
            columnHeight += item.getHeight();
        }
        float y = (pCameraHeight - columnHeight) / 2;
        for (final IMenuItem item : pMenuItems) {
            item.setPosition((pCameraWidth - item.getWidth()) / 2, y);
            item.setAlpha(0);
            y += item.getHeight();
        }
    }

    public void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
        for (final IMenuItem item : pMenuItems) {
            item.registerEntityModifier(new AlphaModifier(FADE_SECONDS, 0, 1, null, EaseLinear.getInstance()));
        }
    }
}
