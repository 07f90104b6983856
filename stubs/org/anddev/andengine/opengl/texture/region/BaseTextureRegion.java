// Stand-in for AndEngine GLES1's BaseTextureRegion: a rectangle (position and size in pixels) of a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.buffer.TextureRegionBuffer;
import org.anddev.andengine.opengl.texture.ITexture;

public abstract class BaseTextureRegion {
    protected final ITexture mTexture;
    protected int mTexturePositionX;
    protected int mTexturePositionY;
    protected int mWidth;
    protected int mHeight;
    private final TextureRegionBuffer mTextureBuffer = new TextureRegionBuffer();

    public BaseTextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight) {
        mTexture = pTexture;
        mTexturePositionX = pTexturePositionX;
        mTexturePositionY = pTexturePositionY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public ITexture getTexture() {
        return mTexture;
    }

    public int getTexturePositionX() {
        return mTexturePositionX;
    }

    public int getTexturePositionY() {
        return mTexturePositionY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Only the stored width changes in this stub; AndEngine also updates the region's texture
     * coordinate buffer.
     */
    public void setWidth(final int pWidth) {
        mWidth = pWidth;
    }

    public TextureRegionBuffer getTextureBuffer() {
        return mTextureBuffer;
    }

    public abstract BaseTextureRegion deepCopy();
}
