// Stand-in for AndEngine GLES1's IUpdateHandler: something advanced by the engine's update loop.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
