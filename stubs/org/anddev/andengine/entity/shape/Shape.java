// Stand-in for AndEngine GLES1's Shape: an entity with a size, hit-tested as a rectangle in its own coordinates. Nothing is drawn.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
    /** The rotation and scale centres start at (pCenterX, pCenterY). */
    protected Shape(final float pX, final float pY, final float pCenterX, final float pCenterY) {
        super(pX, pY, pCenterX, pCenterY);
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public float getWidthScaled() {
        return getWidth() * getScaleX();
    }

    public float getHeightScaled() {
        return getHeight() * getScaleY();
    }

    public float[] getSceneCenterCoordinates() {
        return convertLocalToSceneCoordinates(getWidth() / 2, getHeight() / 2);
    }

    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= getWidth() && local[1] >= 0 && local[1] <= getHeight();
    }

    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }

    public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
    }

    protected void doDraw(final GL10 pGL, final Camera pCamera) {
    }
}
