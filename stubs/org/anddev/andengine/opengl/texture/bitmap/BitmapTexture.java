// Stand-in for AndEngine GLES1's BitmapTexture: only its pixel format enum is used.
package org.anddev.andengine.opengl.texture.bitmap;

public class BitmapTexture {
    public enum BitmapTextureFormat {
        RGBA_8888
    }

    private BitmapTexture() {
    }
}
