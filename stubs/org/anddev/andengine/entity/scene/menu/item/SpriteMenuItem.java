// Stand-in for AndEngine GLES1's SpriteMenuItem: a sprite used as a menu item.
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class SpriteMenuItem extends Sprite implements IMenuItem {
    private final int mItemId;

    public SpriteMenuItem(final int pID, final TextureRegion pTextureRegion) {
        super(0, 0, pTextureRegion);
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
