// Stand-in for AndEngine GLES1's RectangleVertexBuffer: a quad's vertex buffer; inert, as nothing is drawn.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

public class RectangleVertexBuffer extends BufferObject {
    public RectangleVertexBuffer(final int pDrawType, final boolean pManaged) {
    }

    public void update(final float pWidth, final float pHeight) {
    }
}
