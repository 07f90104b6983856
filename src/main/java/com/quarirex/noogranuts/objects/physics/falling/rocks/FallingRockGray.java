/*
 * A gray falling rock that takes its sprite from the gray rock pool and spawns at a random x kept
 * 2 units inside both scene edges. It uses a circular body smaller than its sprite and scores 0.
 * When it hits the player's head or torso it breaks into left and right gray shell particles,
 * which are positioned at once and attached to the layer in a runnable posted to the scene.
 * FallingRockRed reuses all of this, swapping only the sprite pool and the particle types.
 */
package com.quarirex.noogranuts.objects.physics.falling.rocks;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.RockLeftParticleGray;
import com.quarirex.noogranuts.objects.physics.falling.particle.RockRightParticleGray;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class FallingRockGray extends FallingObject {

	public FallingRockGray(AbstractGameBase scene, GameTextures gameTextures,
			GameSounds gameSounds, PhysicsWorld physicsWorld, Engine engine,
			GameScore score,
			FallingObjectsContainer fallingObjectsContainer, float x) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score,
				fallingObjectsContainer, x);
		// Sets the speed cap in the inherited field; the red rock keeps this value.
		mMaxVelocity = 4.0f;
	}

	
	@Override
	protected BaseSprite obtainFallingSprite() {
		return mGameTextures.mSpriteGrayRockPool.obtainPoolItem();
	}

	@Override
	protected float generateRandomXPos() {
		// Needs mSpriteFalling to be obtained already. nextFloat is in [0,1), so with scene width
		// 480 and sprite width 60 the product is in [0,416). After adding 2, x is in [2,418),
		// whose upper end is 480-60-2.
		float x = mGameTextures.mRandom.nextFloat()
				* (AbstractGameBase.SCENE_WIDTH - mSpriteFalling.getWidth() - 4f);

		x = x + 2f;

		// The clamps matter when the sprite is wider than the scene minus 4: the range turns
		// negative, x falls below 2, and it is forced to 2.
		if (x < 2f) // Can't be less than 2 !
			x = 2f;
		else if (x > AbstractGameBase.SCENE_WIDTH
				- mSpriteFalling.getWidth() - 2f) // Can't be more than
			// width of screen
			x = AbstractGameBase.SCENE_WIDTH - mSpriteFalling.getWidth()
					- 2f;

		return x;
	}
	
	@Override
	protected float getShadeScaleFactor() {
		return 2f;
	}

	@Override
	protected void recycleFallingSprite() {
		mGameTextures.mSpriteGrayRockPool.recyclePoolItem((Sprite) mSpriteFalling);
		// Cleared so this rock no longer holds a sprite the pool may hand out again.
		mSpriteFalling = null;
	}

	@Override
	public PhysicsObject.PhysicsObjectType getType() {
		return PhysicsObject.PhysicsObjectType.FallingObjectRock;
	}

	@Override
	protected Body createBody(float scaleW, float scaleH,
			PhysicsWorld pPhysicsWorld, Shape pShape, BodyDef.BodyType pBodyType,
			FixtureDef pFixtureDef) {
		float[] sceneCenter = pShape.getSceneCenterCoordinates();
		final float centerX = sceneCenter[0];
		final float centerY = sceneCenter[1];

		// The radius is 75% of half the scaled width, so a rock 40 wide gets radius 15, centred on
		// the sprite.
		return PhysicsFactory.createCircleBody(pPhysicsWorld, centerX, centerY,
				0.75f * (pShape.getWidthScaled() * 0.5f),
				pShape.getRotation(), pBodyType, pFixtureDef,
				80);
	}
	
	@Override
	protected int getCurrentScore() {
		return 0;
	}
	
	@Override
	public void onTouchedPlayerHead(Player player) {
		addBreakParticles();
	}
	
	@Override
	public void onTouchedPlayerTorso() {
		addBreakParticles();
	}
	
	@Override
	protected void addBreakParticles() {
		final BreakParticle particleLeft = new RockLeftParticleGray(
				mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);
		// The particles copy the rock's position here, so the runnable below never reads
		// mSpriteFalling.
		particleLeft.setInitialPosition(mSpriteFalling);
		
		final BreakParticle particleRight = new RockRightParticleGray(
				mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);
		particleRight.setInitialPosition(mSpriteFalling);

		// Adding to the scene (various particles)
		mScene.postRunnable(new Runnable() {

			@Override
			public void run() {
				particleLeft.addToLayer(mLayer);
				particleRight.addToLayer(mLayer);
			}
		});
	}
}
