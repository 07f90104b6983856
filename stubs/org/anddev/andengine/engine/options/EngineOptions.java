// Stand-in for AndEngine GLES1's EngineOptions: the camera and the render, touch and audio options of an engine.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {

    public enum ScreenOrientation {
        LANDSCAPE, PORTRAIT
    }

    public Camera mCamera;
    private final RenderOptions mRenderOptions = new RenderOptions();
    private final TouchOptions mTouchOptions = new TouchOptions();
    private boolean mNeedsMusic;
    private boolean mNeedsSound;

    public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
            final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
        // The fullscreen flag, orientation and resolution policy are dropped here, unlike
        // AndEngine, which keeps them in the options.
        this.mCamera = pCamera;
    }

    public Camera getCamera() {
        return this.mCamera;
    }

    public RenderOptions getRenderOptions() {
        return this.mRenderOptions;
    }

    public TouchOptions getTouchOptions() {
        return this.mTouchOptions;
    }

    public boolean needsMusic() {
        return this.mNeedsMusic;
    }

    public EngineOptions setNeedsMusic(final boolean pNeedsMusic) {
        this.mNeedsMusic = pNeedsMusic;
        return this;
    }

    public boolean needsSound() {
        return this.mNeedsSound;
    }

    public EngineOptions setNeedsSound(final boolean pNeedsSound) {
        this.mNeedsSound = pNeedsSound;
        return this;
    }
}
