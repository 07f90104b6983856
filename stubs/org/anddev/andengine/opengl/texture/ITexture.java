// Stand-in for AndEngine GLES1's ITexture: a texture that can be loaded into and unloaded from the TextureManager.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
}
