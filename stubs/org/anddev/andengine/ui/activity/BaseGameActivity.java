// Stand-in for AndEngine GLES1's BaseGameActivity: an Activity that loads and starts the engine and forwards pause/resume.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

/**
 * On create: onLoadEngine, a plain View as content (its size and touches go to the engine), onLoadResources, onLoadScene
 * (set on the engine), onLoadComplete, engine start. Pause stops the engine and calls onPauseGame; a later resume
 * starts it and calls onResumeGame (the first resume after create does nothing more).
 */
public abstract class BaseGameActivity extends Activity {

    protected Engine mEngine;
    protected View mRenderSurfaceView;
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

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        this.mEngine = this.onLoadEngine();
        this.onSetContentView();
        this.onLoadResources();
        this.mEngine.setScene(this.onLoadScene());
        this.onLoadComplete();
        this.mEngine.start();
    }

    /** Shows the surface the game would be drawn on: a plain View that hands its size and touches to the engine. */
    protected void onSetContentView() {
        this.mRenderSurfaceView = new View(this);
        this.mRenderSurfaceView.setOnTouchListener(this.mEngine);
        this.mRenderSurfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View pView, final int pLeft, final int pTop, final int pRight,
                    final int pBottom, final int pOldLeft, final int pOldTop, final int pOldRight, final int pOldBottom) {
                BaseGameActivity.this.mEngine.setSurfaceSize(pRight - pLeft, pBottom - pTop);
            }
        });
        this.setContentView(this.mRenderSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which already loaded and started everything.
        if (this.mGamePaused) {
            this.mGamePaused = false;
            this.mEngine.start();
            this.onResumeGame();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.mGamePaused) {
            this.mGamePaused = true;
            this.mEngine.stop();
            this.onPauseGame();
        }
    }

    @Override
    protected void onDestroy() {
        this.mEngine.stop();
        this.onUnloadResources();
        super.onDestroy();
    }

    public Engine getEngine() {
        return this.mEngine;
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mEngine.runOnUpdateThread(pRunnable);
    }
}
