// Stand-in for AndEngine GLES1's box2d extension PhysicsConnector: copies a body's position (x ratio) and angle into a shape.
package org.anddev.andengine.extension.physics.box2d;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.IShape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class PhysicsConnector implements IUpdateHandler {

    // Subclasses in the project use outer-class names freely, so only these three are visible to them.
    protected IShape mShape;
    protected Body mBody;
    protected boolean mUpdatePosition;
    private final boolean mUpdateRotationFlag;
    private final float mPixelToMeter;

    public PhysicsConnector(final IShape pShape, final Body pBody, final float pPixelToMeterRatio) {
        this(pShape, pBody, true, true, pPixelToMeterRatio);
    }

    public PhysicsConnector(final IShape pShape, final Body pBody, final boolean pUpdatePosition,
            final boolean pUpdateRotation, final float pPixelToMeterRatio) {
        mShape = pShape;
        mBody = pBody;
        mUpdatePosition = pUpdatePosition;
        mUpdateRotationFlag = pUpdateRotation;
        mPixelToMeter = pPixelToMeterRatio;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        final IShape shape = mShape;
        if (mUpdatePosition) {
            final Vector2 position = mBody.getPosition();
            shape.setPosition(position.x * mPixelToMeter - shape.getWidth() * 0.5f,
                    position.y * mPixelToMeter - shape.getHeight() * 0.5f);
        }
        if (mUpdateRotationFlag) {
            shape.setRotation((float) Math.toDegrees(mBody.getAngle()));
        }
    }

    @Override
    public void reset() {
    }
}
