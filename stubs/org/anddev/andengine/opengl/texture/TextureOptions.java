// Stand-in for AndEngine GLES1's TextureOptions: the filtering presets (no GL effect here).
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions();

    private TextureOptions() {
    }
}
