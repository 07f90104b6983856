// Stand-in for AndEngine GLES1's box2d extension PhysicsFactory: fixture defs, and box/circle/polygon bodies placed from shapes.
package org.anddev.andengine.extension.physics.box2d;

import org.anddev.andengine.entity.shape.IShape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class PhysicsFactory {

    static {
        Box2D.init();
    }

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        return fixtureDef;
    }

    // Half extents are the shape's scaled size / 2, in metres.
    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IShape pShape,
            final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final float pPixelToMeterRatio) {
        final PolygonShape box = new PolygonShape();
        box.setAsBox(pShape.getWidthScaled() * 0.5f / pPixelToMeterRatio,
                pShape.getHeightScaled() * 0.5f / pPixelToMeterRatio);
        return createBodyAtShape(pPhysicsWorld, pShape, pBodyType, pFixtureDef, pPixelToMeterRatio, box);
    }

    // The radius is the shape's scaled width / 2, in metres.
    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IShape pShape,
            final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final float pPixelToMeterRatio) {
        final CircleShape circle = new CircleShape();
        circle.setRadius(pShape.getWidthScaled() * 0.5f / pPixelToMeterRatio);
        return createBodyAtShape(pPhysicsWorld, pShape, pBodyType, pFixtureDef, pPixelToMeterRatio, circle);
    }

    // Centre and radius in pixels, angle in degrees.
    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY,
            final float pRadius, final float pRotation, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef,
            final float pPixelToMeterRatio) {
        final CircleShape circle = new CircleShape();
        circle.setRadius(pRadius / pPixelToMeterRatio);
        return createBody(pPhysicsWorld, pCenterX / pPixelToMeterRatio, pCenterY / pPixelToMeterRatio, pRotation,
                pBodyType, pFixtureDef, circle);
    }

    // The vertices are in metres, relative to the shape's centre.
    public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IShape pShape, final Vector2[] pVertices,
            final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final float pPixelToMeterRatio) {
        final PolygonShape polygon = new PolygonShape();
        polygon.set(pVertices);
        return createBodyAtShape(pPhysicsWorld, pShape, pBodyType, pFixtureDef, pPixelToMeterRatio, polygon);
    }

    // The body sits at the shape's centre (x + width / 2, y + height / 2) over the ratio, turned by the shape's rotation.
    private static Body createBodyAtShape(final PhysicsWorld pPhysicsWorld, final IShape pShape,
            final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final float pPixelToMeterRatio,
            final Shape pFixtureShape) {
        return createBody(pPhysicsWorld, (pShape.getX() + pShape.getWidth() * 0.5f) / pPixelToMeterRatio,
                (pShape.getY() + pShape.getHeight() * 0.5f) / pPixelToMeterRatio, pShape.getRotation(),
                pBodyType, pFixtureDef, pFixtureShape);
    }

    // Makes the body, adds one fixture of the given shape from the def, and frees the shape.
    private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pX, final float pY,
            final float pRotation, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef,
            final Shape pFixtureShape) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set(pX, pY);
        bodyDef.angle = (float) Math.toRadians(pRotation);
        final Body body = pPhysicsWorld.createBody(bodyDef);
        pFixtureDef.shape = pFixtureShape;
        body.createFixture(pFixtureDef);
        pFixtureShape.dispose();
        return body;
    }
}
