// Stand-in for AndEngine's TexturePacker extension TexturePackerTextureRegion: a region read from a pack's XML, with its id.
package org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TexturePackerTextureRegion extends TextureRegion {
    private final int mID;
    private final int mSourceWidth;
    private final int mSourceHeight;

    public TexturePackerTextureRegion(final ITexture pTexture, final int pID,
            final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
        mID = pID;
        mSourceWidth = pWidth;
        mSourceHeight = pHeight;
    }

    public int getID() {
        return mID;
    }

    /** The size given in the XML; unlike getWidth() it does not follow setWidth. */
    public int getSourceWidth() {
        return mSourceWidth;
    }

    public int getSourceHeight() {
        return mSourceHeight;
    }

    @Override
    public TexturePackerTextureRegion deepCopy() {
        final TexturePackerTextureRegion copy = new TexturePackerTextureRegion(mTexture, mID,
                mTexturePositionX, mTexturePositionY, mSourceWidth, mSourceHeight);
        copy.setWidth(mWidth);
        return copy;
    }
}
