// Stand-in for AndEngine GLES1's BaseRectangle: a shape with its own width and height, centred rotation and scale.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class BaseRectangle extends Shape {
    private float mRectWidth;
    private float mRectHeight;

    public BaseRectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth / 2, pHeight / 2);
        mRectWidth = pWidth;
        mRectHeight = pHeight;
    }

    public float getWidth() {
        return mRectWidth;
    }

    public float getHeight() {
        return mRectHeight;
    }

    public void setHeight(final float pHeight) {
        mRectHeight = pHeight;
    }
}
