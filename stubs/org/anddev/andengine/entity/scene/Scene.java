// Stand-in for AndEngine GLES1's Scene: the root entity of what is shown, with posted runnables, one child scene
// (modal update/touch), hit-tested touch areas and touch listeners. The background is kept but not drawn.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final ArrayList<Runnable> mPendingRunnables = new ArrayList<Runnable>();
    private final ArrayList<ITouchArea> mAreas = new ArrayList<ITouchArea>();
    private final HashMap<Integer, ITouchArea> mBoundAreas = new HashMap<Integer, ITouchArea>();
    private boolean mAreaBinding;
    private Scene mChild;
    private boolean mChildModalUpdate;
    private boolean mChildModalTouch;
    private Scene mParentOfChild;
    private IOnSceneTouchListener mSceneTouchListener;
    private IOnAreaTouchListener mAreaTouchListener;

    public Scene() {
    }

    // Background: nothing is drawn

    public void setBackground(final IBackground pBackground) {
    }

    public void setBackgroundEnabled(final boolean pEnabled) {
    }

    // Runnables

    /** Runs pRunnable on this scene's next update, even while a modal child scene is set. */
    public void postRunnable(final Runnable pRunnable) {
        synchronized (mPendingRunnables) {
            mPendingRunnables.add(pRunnable);
        }
    }

    private void runPendingRunnables() {
        final ArrayList<Runnable> due;
        synchronized (mPendingRunnables) {
            if (mPendingRunnables.isEmpty()) {
                return;
            }
            due = new ArrayList<Runnable>(mPendingRunnables);
            mPendingRunnables.clear();
        }
        for (final Runnable runnable : due) {
            runnable.run();
        }
    }

    // Child scene

    public void setChildScene(final Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate,
            final boolean pModalTouch) {
        if (mChild != null && mChild != pChildScene) {
            mChild.mParentOfChild = null;
        }
        mChild = pChildScene;
        mChildModalUpdate = pModalUpdate;
        mChildModalTouch = pModalTouch;
        if (pChildScene != null) {
            pChildScene.mParentOfChild = this;
        }
    }

    public void clearChildScene() {
        if (mChild != null) {
            mChild.mParentOfChild = null;
            mChild = null;
        }
    }

    public boolean hasChildScene() {
        return mChild != null;
    }

    public Scene getChildScene() {
        return mChild;
    }

    /** Closes this scene's own child scene, then removes this scene from the scene it is the child of. */
    public void back() {
        clearChildScene();
        final Scene parent = mParentOfChild;
        if (parent != null && parent.mChild == this) {
            parent.clearChildScene();
        }
    }

    // Update

    /** Posted runnables, then (unless a modal-update child scene is set) handlers, modifiers and children, then the child scene. */
    public void onUpdate(final float pSecondsElapsed) {
        runPendingRunnables();
        if (mChild == null || !mChildModalUpdate) {
            super.onUpdate(pSecondsElapsed);
        }
        final Scene child = mChild;
        if (child != null) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    // Touch

    public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) {
        mSceneTouchListener = pListener;
    }

    public void setOnAreaTouchListener(final IOnAreaTouchListener pListener) {
        mAreaTouchListener = pListener;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        if (pTouchArea != null) {
            mAreas.add(pTouchArea);
        }
    }

    /** When enabled, the area a pointer went down on also gets that pointer's moves and up, wherever they are. */
    public void setTouchAreaBindingEnabled(final boolean pEnabled) {
        mAreaBinding = pEnabled;
        if (!pEnabled) {
            mBoundAreas.clear();
        }
    }

    /**
     * The child scene first (a modal-touch child takes every touch); then the touch areas, topmost (last registered)
     * first, each asked itself and then the area touch listener; then the scene touch listener.
     */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        if (mChild != null) {
            final boolean childModalTouch = mChildModalTouch;
            if (onChildSceneTouchEvent(pSceneTouchEvent) || childModalTouch) {
                return true;
            }
        }

        final float x = pSceneTouchEvent.getX();
        final float y = pSceneTouchEvent.getY();
        final boolean ending = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel();

        if (mAreaBinding && !pSceneTouchEvent.isActionDown()) {
            final Integer pointer = pSceneTouchEvent.getPointerID();
            final ITouchArea bound = ending ? mBoundAreas.remove(pointer) : mBoundAreas.get(pointer);
            if (bound != null) {
                if (dispatchToArea(bound, pSceneTouchEvent, x, y)) {
                    return true;
                }
            }
        }

        final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(mAreas);
        for (int i = areas.size() - 1; i >= 0; i--) {
            final ITouchArea area = areas.get(i);
            if (area.contains(x, y) && dispatchToArea(area, pSceneTouchEvent, x, y)) {
                if (mAreaBinding && pSceneTouchEvent.isActionDown()) {
                    mBoundAreas.put(pSceneTouchEvent.getPointerID(), area);
                }
                return true;
            }
        }

        if (mSceneTouchListener != null) {
            return mSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
        }
        return false;
    }

    private boolean dispatchToArea(final ITouchArea pArea, final TouchEvent pSceneTouchEvent, final float pX, final float pY) {
        final float[] local = pArea.convertSceneToLocalCoordinates(pX, pY);
        if (pArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
            return true;
        }
        return mAreaTouchListener != null && mAreaTouchListener.onAreaTouched(pSceneTouchEvent, pArea, local[0], local[1]);
    }

    /** Offers the touch to the child scene; true if it consumed it. */
    protected boolean onChildSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        return mChild.onSceneTouchEvent(pSceneTouchEvent);
    }

    public interface ITouchArea {
        boolean contains(float pX, float pY);

        float[] convertSceneToLocalCoordinates(float pX, float pY);

        boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    public interface IOnAreaTouchListener {
        boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX,
                float pTouchAreaLocalY);
    }
}
