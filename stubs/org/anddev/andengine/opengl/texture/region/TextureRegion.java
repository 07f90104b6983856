// Stand-in for AndEngine GLES1's TextureRegion: one image of a texture. Flipping is a drawing matter, so it does nothing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {
    public TextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
    }

    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
    }

    /** An independent region on the same texture. */
    @Override
    public TextureRegion deepCopy() {
        return new TextureRegion(mTexture, mTexturePositionX, mTexturePositionY, mWidth, mHeight);
    }
}
