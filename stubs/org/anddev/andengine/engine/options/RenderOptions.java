// Stand-in for AndEngine GLES1's RenderOptions: GL render switches; nothing is rendered, so the flag is only kept.
package org.anddev.andengine.engine.options;

public class RenderOptions {

    private boolean mDisableExtensionVertexBufferObjects;

    public RenderOptions disableExtensionVertexBufferObjects() {
        this.mDisableExtensionVertexBufferObjects = true;
        return this;
    }

    public boolean isDisableExtensionVertexBufferObjects() {
        return this.mDisableExtensionVertexBufferObjects;
    }
}
