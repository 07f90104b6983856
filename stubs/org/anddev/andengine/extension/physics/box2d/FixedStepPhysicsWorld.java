// Stand-in for AndEngine GLES1's box2d extension FixedStepPhysicsWorld: steps the World in fixed 1/stepsPerSecond increments.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class FixedStepPhysicsWorld extends PhysicsWorld {

    private static final int MAX_STEPS_PER_UPDATE = 5;

    private final float mStepLength;
    private float mAccumulated;

    public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep) {
        super(pGravity, pAllowSleep);
        mStepLength = 1.0f / pStepsPerSecond;
    }

    public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep,
            final int pVelocityIterations, final int pPositionIterations) {
        super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
        mStepLength = 1.0f / pStepsPerSecond;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Time beyond the catch-up cap is dropped.
        mAccumulated = Math.min(mAccumulated + pSecondsElapsed, MAX_STEPS_PER_UPDATE * mStepLength);
        // At 60 steps a second, an update of 0.2 s gets at most five steps and the rest is lost;
        // AndEngine by default keeps leftover time with no cap.
        while (mAccumulated >= mStepLength) {
            step(mStepLength);
            mAccumulated -= mStepLength;
        }
        updateConnectors(pSecondsElapsed);
    }

    @Override
    public void reset() {
        mAccumulated = 0;
    }
}
