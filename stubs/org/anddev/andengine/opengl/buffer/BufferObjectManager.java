// Stand-in for AndEngine GLES1's BufferObjectManager: unloading a buffer does nothing, as there is no GL.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
    private static final BufferObjectManager ACTIVE_INSTANCE = new BufferObjectManager();

    public static BufferObjectManager getActiveInstance() {
        return ACTIVE_INSTANCE;
    }

    public void unloadBufferObject(final BufferObject pBufferObject) {
    }
}
