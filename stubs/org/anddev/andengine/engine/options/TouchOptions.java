// Stand-in for AndEngine GLES1's TouchOptions: whether the engine hands touches to the scene on the update thread.
package org.anddev.andengine.engine.options;

public class TouchOptions {

    private boolean mRunOnUpdateThread;

    public TouchOptions setRunOnUpdateThread(final boolean pRunOnUpdateThread) {
        this.mRunOnUpdateThread = pRunOnUpdateThread;
        return this;
    }

    public boolean isRunOnUpdateThread() {
        return this.mRunOnUpdateThread;
    }
}
