/*
 * Defines the iron acorn as a food falling object that uses a plain, non-animated sprite from the
 * iron acorn pool. It starts within the middle of the scene and plays steel sounds on hits. It can
 * never be eaten, so each hit scores the single constant GameConfig.IRON_ACORN_SCORE and not a
 * per-count table. Its body is the shared hexagon, and on breaking it reuses the ordinary acorn
 * particle, added to the layer through a posted runnable.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.AcornNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class IronAcorn extends FoodFallingObject {

	public IronAcorn(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld, Engine engine, GameScore score,
			FallingObjectsContainer fallingObjectsContainer, float x) {

		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);

		// Marks the sprite as not animated, which matches the plain Sprite pool used below.
		this.mIsAnimated = false;

		mBounce.y = -0.8f;
		mBounceDiv = 40;
		mBounceJumpDiv = 55;

	}

	@Override
	protected float generateRandomXPos() {

		// left = r * 0.6 * W + about 0.2 * W, so it lies in about [0.2W, 0.8W). A width W of 480,
		// for example, gives roughly [96, 384).
		float rightSpaceFactor = 0.6f;
		float randomRightOffset = 0.19999999f;

		float left = mGameTextures.mRandom.nextFloat() * rightSpaceFactor * AbstractGameBase.SCENE_WIDTH
				+ randomRightOffset * AbstractGameBase.SCENE_WIDTH;

		// Only the right edge is clamped, so the whole sprite stays inside the scene. The lower
		// bound of about 0.2W needs no check.
		if (left > AbstractGameBase.SCENE_WIDTH - (mSpriteFalling.getWidth())) {
			left = AbstractGameBase.SCENE_WIDTH - mSpriteFalling.getWidth();
		}

		return left;
	}

	@Override
	protected BaseSprite obtainFallingSprite() {
		return mGameTextures.mSpriteIronNutAcornPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		// The cast to Sprite matches the non-animated items mSpriteIronNutAcornPool hands out.
		this.mGameTextures.mSpriteIronNutAcornPool.recyclePoolItem((Sprite) mSpriteFalling);
		mSpriteFalling = null;
	}

	@Override
	public void playHitSound(boolean bouncePoweredByPlayerJumping) {
		// Uses a different steel sound when the bounce came from the player jumping.
		if (bouncePoweredByPlayerJumping) {
			mGameSounds.mSteel2Sound.play();
		} else {
			mGameSounds.mSteel1Sound.play();
		}
	}

	@Override
	public boolean isReadyForEating() {
		// can never be eaten
		return false;
	}

	@Override
	protected Body createBody(float aSceneGameObjectScaleX, float aSceneGameObjectScaleY, PhysicsWorld pPhysicsWorld,
			Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {

		return createHexagonBody(aSceneGameObjectScaleX, aSceneGameObjectScaleY, pPhysicsWorld, pShape, pBodyType,
				pFixtureDef);

	}

	@Override
	protected void addBreakParticles() {
		// Reuses the regular acorn particle; there is no iron-specific one.
		final BreakParticle nutParticle = new AcornNutParticle(mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);

		nutParticle.setInitialPosition(mSpriteFalling);

		mScene.postRunnable(new Runnable() {

			@Override
			public void run() {
				nutParticle.addToLayer(mLayer);
			}
		});
	}

	@Override
	protected int getCurrentScore() {
		// A single constant, not a table, so mHitCount never affects this score and cannot go out
		// of range here.
		return GameConfig.IRON_ACORN_SCORE;
	}
}
