/*
 * Builds an invisible static roof: a 10 px thick box across the scene width. Its rectangle only
 * sizes the Box2D body and is never attached to the layer. Its contact callbacks and
 * removeFromWorld are empty, so the roof stays in the world once added.
 */
package com.quarirex.noogranuts.objects.physics.unmoveable;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class TopBoundary extends PhysicsObject {

	public TopBoundary(AbstractGameBase pScene, GameTextures pGameTextures,
			GameSounds pGameSounds, PhysicsWorld pPhysicsWorld) {
		super(pScene, pGameTextures, pGameSounds, pPhysicsWorld);
	}

	@Override
	public void onBeginContact(PhysicsObject pContactedPhysicsObject, Body pMe,
			Body pHe) {

	}

	@Override
	public void removeFromWorld() {

	}

	@Override
	public void onEndContact(PhysicsObject pContactedPhysicsObject, Body pMe,
			Body pHe) {

	}

	@Override
	public PhysicsObjectType getType() {

		return PhysicsObjectType.TopBoundary;
	}

	@Override
	public void addToLayer(Entity pLayerItems) {
		// Density 0, restitution 0.5, friction 0; the 80 passed to createBoxBody is the
		// pixel-to-meter ratio.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.5f,
				0.0f);

		Shape roof;
		Body bodyWall;

		// Category bit 2; mask 15 collides with categories 1, 2, 4 and 8.
		wallFixtureDef.filter.categoryBits = 2;
		wallFixtureDef.filter.maskBits = 15;

		float thickness = 10;
		float hOffset = -500;
		// The roof spans y = -510 to -500, so objects can rise 500 px above the scene top, level
		// with where the side walls begin, before they hit it.
		roof = new Rectangle(0, -thickness + hOffset,
				AbstractGameBase.SCENE_WIDTH, thickness);
		bodyWall = PhysicsFactory.createBoxBody(mPhysicsWorld, roof,
				BodyDef.BodyType.StaticBody, wallFixtureDef, 80);
		// Lets contact handling find this object and read TopBoundary from getType.
		bodyWall.setUserData(this);

	}

}
