// Stand-in for AndEngine GLES1's box2d extension PhysicsWorld: wraps a gdx-box2d World, steps it and then runs the connectors.
package org.anddev.andengine.extension.physics.box2d;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;

public class PhysicsWorld implements IUpdateHandler {

    static {
        // Loads the gdx-box2d natives that World needs; AndEngine's extension loads its own native
        // library instead.
        Box2D.init();
    }

    private final World mWorld;
    private final int mVelocityIterations;
    private final int mPositionIterations;
    private final ArrayList<PhysicsConnector> mConnectors = new ArrayList<PhysicsConnector>();

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
        // AndEngine defaults to 8 velocity and 8 position iterations, while this stub uses 3
        // position iterations per step.
        this(pGravity, pAllowSleep, 8, 3);
    }

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep,
            final int pVelocityIterations, final int pPositionIterations) {
        mWorld = new World(pGravity, pAllowSleep);
        mVelocityIterations = pVelocityIterations;
        mPositionIterations = pPositionIterations;
    }

    public Body createBody(final BodyDef pBodyDef) {
        return mWorld.createBody(pBodyDef);
    }

    public void destroyBody(final Body pBody) {
        mWorld.destroyBody(pBody);
    }

    public Joint createJoint(final JointDef pJointDef) {
        return mWorld.createJoint(pJointDef);
    }

    public void destroyJoint(final Joint pJoint) {
        mWorld.destroyJoint(pJoint);
    }

    public void setContactListener(final ContactListener pListener) {
        mWorld.setContactListener(pListener);
    }

    public void setContinuousPhysics(final boolean pEnabled) {
        mWorld.setContinuousPhysics(pEnabled);
    }

    public void registerPhysicsConnector(final PhysicsConnector pConnector) {
        mConnectors.add(pConnector);
    }

    public void unregisterPhysicsConnector(final PhysicsConnector pConnector) {
        mConnectors.remove(pConnector);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        step(pSecondsElapsed);
        updateConnectors(pSecondsElapsed);
    }

    @Override
    public void reset() {
    }

    // One World step of the given length.
    void step(final float pSeconds) {
        mWorld.step(pSeconds, mVelocityIterations, mPositionIterations);
    }

    // Runs a snapshot of the connectors, skipping any that an earlier one unregistered.
    void updateConnectors(final float pSecondsElapsed) {
        final PhysicsConnector[] connectors = mConnectors.toArray(new PhysicsConnector[0]);
        for (final PhysicsConnector connector : connectors) {
            if (mConnectors.contains(connector)) {
                connector.onUpdate(pSecondsElapsed);
            }
        }
    }
}
