// Stand-in for AndEngine GLES1's BufferObject: common type of vertex and texture buffers (nothing reaches GL).
package org.anddev.andengine.opengl.buffer;

public abstract class BufferObject {
    public void unloadFromActiveBufferObjectManager() {
        BufferObjectManager.getActiveInstance().unloadBufferObject(this);
    }
}
