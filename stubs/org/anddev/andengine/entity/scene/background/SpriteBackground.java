// Stand-in for AndEngine GLES1's SpriteBackground: a sprite background (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.BaseSprite;

public class SpriteBackground implements IBackground {
    public SpriteBackground(final BaseSprite pSprite) {
    }
}
