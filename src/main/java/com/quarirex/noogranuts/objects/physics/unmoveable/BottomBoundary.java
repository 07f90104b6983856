/*
 * Builds the static floor body: a 10 px thick box spanning the scene width, with its top at
 * SCENE_HEIGHT minus GROUND_OFFSET. The rectangle only sizes the Box2D body and is never attached
 * to the given layer, so nothing is drawn. Contact callbacks and removeFromWorld are empty, so
 * once added the body stays in the world.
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

public class BottomBoundary extends PhysicsObject {

	public BottomBoundary(AbstractGameBase pScene, GameTextures pGameTextures,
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

		return PhysicsObjectType.BottomBoundary;
	}

	@Override
	public void addToLayer(Entity pLayerItems) {
		// Density 0, restitution 0.5, friction 0; the 80 passed to createBoxBody below is the
		// pixel-to-meter ratio.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(0, 0.5f,
				0.0f);

		Shape ground;
		Body bodyWall;
		float thickness = 10;
		// Category bit 2; mask 15 lets it collide with fixtures in any of the categories 1, 2, 4
		// and 8.
		wallFixtureDef.filter.categoryBits = 2;
		wallFixtureDef.filter.maskBits = 15;

		ground = new Rectangle(0, GameClassicScene.SCENE_HEIGHT - AbstractGameBase.GROUND_OFFSET,
				AbstractGameBase.SCENE_WIDTH, thickness);
		bodyWall = PhysicsFactory.createBoxBody(mPhysicsWorld, ground,
				BodyDef.BodyType.StaticBody, wallFixtureDef, 80);
		// Lets contact handling find this object and read BottomBoundary from getType.
		bodyWall.setUserData(this);

	}

}
