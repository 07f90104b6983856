/*
 * Defines a falling clock that reuses the shared food-falling behaviour but keeps almost none of
 * its effects. It takes its sprite from the clock sprite pool and returns it there, and it picks a
 * random start x that keeps the sprite inside the scene. It builds a circle body smaller than the
 * sprite. Touching the player's head or torso does nothing, it is always ready for eating, it
 * scores 0, it spawns no break particles, and it reports FallingObjectClock as its type.
 */
package com.quarirex.noogranuts.objects.physics.falling.clocks;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class FallingClock extends FoodFallingObject {

	public FallingClock(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld, Engine engine, GameScore score, FallingObjectsContainer fallingObjectsContainer,
			float x) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);
		// Replaces the inherited mMaxVelocity of 3.5 with 4.
		this.mMaxVelocity = 4;
		
	}
	
	@Override
	protected BaseSprite obtainFallingSprite() {
		return mGameTextures.mSpriteClockPool.obtainPoolItem();
	}

	@Override
	protected float generateRandomXPos() {
		// Gives a left edge in [0, SCENE_WIDTH - width - 4), which the +2 below shifts to [2,
		// SCENE_WIDTH - width - 2), leaving a 2-pixel margin on each side. mSpriteFalling must
		// already be set, because its width is read here.
		float left = mGameTextures.mRandom.nextFloat() * (AbstractGameBase.SCENE_WIDTH - mSpriteFalling.getWidth() - (4));

		left += 2;

		// For any sprite narrower than SCENE_WIDTH - 4, the shift above already keeps left inside
		// the margins. These clamps only matter when the random range goes negative.
		if (left < 2) {
			left = 2;
		} else if (left > AbstractGameBase.SCENE_WIDTH - (mSpriteFalling.getWidth()) - 2) {
			left = AbstractGameBase.SCENE_WIDTH - (mSpriteFalling.getWidth()) - 2;
		}

		return left;
	}
	
	@Override
	protected float getShadeScaleFactor() {
		return 1f;
	}

	@Override
	protected void recycleFallingSprite() {
		// The cast assumes the item taken from mSpriteClockPool in obtainFallingSprite is an
		// AnimatedSprite. Clearing the field stops the recycled sprite from being reached through
		// this object.
		this.mGameTextures.mSpriteClockPool.recyclePoolItem((AnimatedSprite) mSpriteFalling);
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// can be eaten always 
		return true;
	}

	@Override
	public void onTouchedPlayerHead(Player player) {
		// do nothing, no score or sound
	}
	
	@Override
	public void onTouchedPlayerTorso() {
	}

	@Override
	public PhysicsObject.PhysicsObjectType getType() {
		return PhysicsObject.PhysicsObjectType.FallingObjectClock;
	}
	
	@Override
	protected void addBreakParticles() {
		 // no particles
	}

	@Override
	protected Body createBody(float aSceneGameObjectScaleX, float aSceneGameObjectScaleY, PhysicsWorld pPhysicsWorld,
			Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {

		// The circle body is placed at the scene centre of the shape.
		float centerX = pShape.getSceneCenterCoordinates()[0];
		float centerY = pShape.getSceneCenterCoordinates()[1];

		// Radius is 75% of half the scaled width, so a 64-pixel-wide sprite gives 0.75 * 32 = 24
		// pixels and the body sits inside the drawn clock. Height is not used.
		float aCircleRadiusInPixels = 0.75F * (pShape.getWidthScaled() * 0.5f);

		// Builds the circle at the computed centre and the shape's current rotation, with the
		// given body type and fixture.
		return PhysicsFactory.createCircleBody(pPhysicsWorld, centerX, centerY, aCircleRadiusInPixels, pShape.getRotation(),
				pBodyType, pFixtureDef, 80);
	}

	@Override
	protected int getCurrentScore() {
		// Always 0, whatever mHitCount is.
		return 0;
	}
	
}
