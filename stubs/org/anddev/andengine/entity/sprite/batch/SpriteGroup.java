// Stand-in for AndEngine GLES1's SpriteGroup: a container of sprites up to a capacity the caller checks (batching is not done).
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.ITexture;

public class SpriteGroup extends Entity {
    protected final int mCapacity;

    public SpriteGroup(final ITexture pTexture, final int pCapacity) {
        mCapacity = pCapacity;
    }

    public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
    }
}
