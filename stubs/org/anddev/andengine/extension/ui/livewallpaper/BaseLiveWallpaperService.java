// Stand-in for AndEngine GLES1's BaseLiveWallpaperService: a live wallpaper base that loads and starts the engine.
package org.anddev.andengine.extension.ui.livewallpaper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

/**
 * An android.app.Service, not a WallpaperService, whose nested Engine type would hide AndEngine's Engine in subclasses.
 * With no wallpaper host on the JVM, the host (run driver, tests) plays Android's part through onSurfaceChanged,
 * onOffsetsChanged, onVisibilityChanged and onTouchEvent.
 */
public abstract class BaseLiveWallpaperService extends Service {

    protected int mWidth;
    protected int mHeight;
    private Engine mEngine;
    private boolean mGamePaused;

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    public void onPauseGame() {
    }

    public void onResumeGame() {
    }

    public void onUnloadResources() {
    }

    /** Called when the surface size (mWidth, mHeight) is known or changes. */
    protected void updateCamera() {
    }

    /** Host call (also the subclass hook): the launcher's page offsets changed. */
    public void onOffsetsChanged(final float pXOffset, final float pYOffset, final float pXOffsetStep,
            final float pYOffsetStep, final int pXPixelOffset, final int pYPixelOffset) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mEngine = this.onLoadEngine();
        this.onLoadResources();
        this.mEngine.setScene(this.onLoadScene());
        this.onLoadComplete();
        this.mEngine.start();
    }

    @Override
    public void onDestroy() {
        this.mEngine.stop();
        this.onUnloadResources();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent pIntent) {
        return null;
    }

    public Engine getEngine() {
        return this.mEngine;
    }

    /** Host call: the wallpaper surface has this size in pixels. */
    public void onSurfaceChanged(final int pWidth, final int pHeight) {
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.mEngine.setSurfaceSize(pWidth, pHeight);
        this.updateCamera();
    }

    /** Host call: the wallpaper was shown or hidden; hiding pauses the engine and the game, showing resumes them. */
    public void onVisibilityChanged(final boolean pVisible) {
        if (pVisible && this.mGamePaused) {
            this.mGamePaused = false;
            this.mEngine.start();
            this.onResumeGame();
        } else if (!pVisible && !this.mGamePaused) {
            this.mGamePaused = true;
            this.mEngine.stop();
            this.onPauseGame();
        }
    }

    /** Host call: a touch on the wallpaper surface, in surface pixels. */
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        return this.mEngine.onTouchEvent(pMotionEvent);
    }
}
