// Stand-in for AndEngine GLES1's Camera: the visible rectangle of the scene (top-left, size), the surface size and the HUD.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;

public class Camera {
    private float mLeft;
    private float mTop;
    private final float mViewWidth;
    private final float mViewHeight;
    private int mSurfaceLeft;
    private int mSurfaceTop;
    private int mSurfaceW;
    private int mSurfaceH;
    private HUD mHud;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        mLeft = pX;
        mTop = pY;
        mViewWidth = pWidth;
        mViewHeight = pHeight;
        // Until the engine reports a surface, the surface is taken to be the camera's own size.
        mSurfaceW = Math.round(pWidth);
        mSurfaceH = Math.round(pHeight);
    }

    public float getMinX() {
        return mLeft;
    }

    public float getMaxX() {
        return mLeft + mViewWidth;
    }

    public float getMinY() {
        return mTop;
    }

    public float getMaxY() {
        return mTop + mViewHeight;
    }

    public float getWidth() {
        return mViewWidth;
    }

    public float getHeight() {
        return mViewHeight;
    }

    public float getCenterX() {
        return mLeft + mViewWidth / 2;
    }

    public float getCenterY() {
        return mTop + mViewHeight / 2;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        mLeft = pCenterX - mViewWidth / 2;
        mTop = pCenterY - mViewHeight / 2;
    }

    public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
        mSurfaceLeft = pSurfaceX;
        mSurfaceTop = pSurfaceY;
        mSurfaceW = pSurfaceWidth;
        mSurfaceH = pSurfaceHeight;
    }

    public int getSurfaceX() {
        return mSurfaceLeft;
    }

    public int getSurfaceY() {
        return mSurfaceTop;
    }

    public int getSurfaceWidth() {
        return mSurfaceW;
    }

    public int getSurfaceHeight() {
        return mSurfaceH;
    }

    public HUD getHUD() {
        return mHud;
    }

    public boolean hasHUD() {
        return mHud != null;
    }

    public void setHUD(final HUD pHUD) {
        mHud = pHUD;
        if (pHUD != null) {
            pHUD.setCamera(this);
        }
    }

    /** Advances the HUD, if any. */
    public void onUpdate(final float pSecondsElapsed) {
        // AndEngine's Camera also follows a chase entity at this point; this stub only advances
        // the HUD.
        if (mHud != null) {
            mHud.onUpdate(pSecondsElapsed);
        }
    }
}
