// Stand-in for AndEngine GLES1's AnimatedSpriteMenuItem: an animated sprite used as a menu item (shares its region).
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSpriteMenuItem extends AnimatedSprite implements IMenuItem {
    private final int mItemId;

    public AnimatedSpriteMenuItem(final int pID, final TiledTextureRegion pTiledTextureRegion) {
        super(0, 0, pTiledTextureRegion);
        mItemId = pID;
    }

    public int getID() {
        return mItemId;
    }

    public void onSelected() {
    }

    public void onUnselected() {
    }
}
