/*
 * Builds an invisible static wall just right of the scene: a 10 px wide box from x = SCENE_WIDTH
 * to SCENE_WIDTH + 10. Its rectangle only sizes the Box2D body and is never attached to the layer.
 * Its contact callbacks and removeFromWorld are empty, so the wall stays in the world once added.
 */
package com.quarirex.noogranuts.objects.physics.unmoveable;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class RightBoundary extends PhysicsObject {

	public RightBoundary(AbstractGameBase pScene, GameTextures pGameTextures,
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

		return PhysicsObjectType.RightBoundary;
	}

	@Override
	public void addToLayer(Entity pLayerItems) {
		// Density 0, restitution 0.5, friction 0; the 80 passed to createBoxBody is the
		// pixel-to-meter ratio.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.5f,
				0.0f);

		Shape right;
		Body bodyWall;

		// Category bit 2; mask 15 collides with categories 1, 2, 4 and 8.
		wallFixtureDef.filter.categoryBits = 2;
		wallFixtureDef.filter.maskBits = 15;

		float thickness = 10;
		// The wall starts 500 px above the scene top, and its height of SCENE_HEIGHT - (-500)
		// carries it down to SCENE_HEIGHT, matching the left wall.
		float hOffset = -500;
		right = new Rectangle(AbstractGameBase.SCENE_WIDTH, hOffset, thickness,
				GameClassicScene.SCENE_HEIGHT - hOffset);

		bodyWall = PhysicsFactory.createBoxBody(mPhysicsWorld, right,
				BodyDef.BodyType.StaticBody, wallFixtureDef, 80);
		// Lets contact handling find this object and read RightBoundary from getType.
		bodyWall.setUserData(this);

	}

}
