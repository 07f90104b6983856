// Stand-in for AndEngine GLES1's TextureManager: keeps the set of loaded textures; nothing reaches GL.
package org.anddev.andengine.opengl.texture;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class TextureManager {
    private final Set<ITexture> mTexturesLoaded = Collections.newSetFromMap(new IdentityHashMap<ITexture, Boolean>());

    public TextureManager() {
    }

    public boolean loadTexture(final ITexture pTexture) {
        return mTexturesLoaded.add(pTexture);
    }

    public boolean unloadTexture(final ITexture pTexture) {
        return mTexturesLoaded.remove(pTexture);
    }

    public boolean isTextureLoaded(final ITexture pTexture) {
        return mTexturesLoaded.contains(pTexture);
    }
}
