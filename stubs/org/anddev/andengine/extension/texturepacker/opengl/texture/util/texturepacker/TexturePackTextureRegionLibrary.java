// Stand-in for AndEngine's TexturePacker extension TexturePackTextureRegionLibrary: a pack's regions by id.
package org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.util.HashMap;

public class TexturePackTextureRegionLibrary {
    private final HashMap<Integer, TexturePackerTextureRegion> mRegionsByID = new HashMap<Integer, TexturePackerTextureRegion>();

    public void put(final TexturePackerTextureRegion pTextureRegion) {
        mRegionsByID.put(pTextureRegion.getID(), pTextureRegion);
    }

    /** The region with this id, or null if the pack has none. */
    public TexturePackerTextureRegion get(final int pID) {
        return mRegionsByID.get(pID);
    }
}
