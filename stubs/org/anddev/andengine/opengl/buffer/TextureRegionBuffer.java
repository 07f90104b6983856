// Stand-in for AndEngine GLES1's TextureRegionBuffer: a texture region's coordinates buffer (inert).
package org.anddev.andengine.opengl.buffer;

public class TextureRegionBuffer extends BufferObject {
}
