// Stand-in for AndEngine GLES1's BitmapTextureAtlas: an empty atlas of a given size (used to hold a font).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;

public class BitmapTextureAtlas extends Texture {
    public BitmapTextureAtlas(final int pWidth, final int pHeight, final BitmapTexture.BitmapTextureFormat pFormat,
            final TextureOptions pTextureOptions) {
        super("atlas " + pWidth + "x" + pHeight);
    }
}
