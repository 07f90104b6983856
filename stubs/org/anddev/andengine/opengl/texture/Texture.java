// Stand-in for AndEngine GLES1's Texture: a named texture; nothing is uploaded to GL.
package org.anddev.andengine.opengl.texture;

public class Texture implements ITexture {
    private final String mName;

    public Texture(final String pName) {
        mName = pName;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "Texture[" + mName + "]";
    }
}
