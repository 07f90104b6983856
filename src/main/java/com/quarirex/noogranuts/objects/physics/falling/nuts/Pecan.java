/*
 * Defines the pecan nut: a hexagon body with its own density, elasticity, friction and bounce
 * divisors, sprites drawn from the pecan pool, and scores read from GameConfig.PECAN_SCORE by hit
 * count. Breaking it creates a left and a right pecan shell particle, both placed at the current
 * sprite, which a runnable posted to the scene attaches to the layer later.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.PecanLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.PecanRightNutParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Pecan extends FoodFallingObject {

	public Pecan(AbstractGameBase scene, GameTextures gameTextures,
			GameSounds gameSounds, PhysicsWorld physicsWorld, Engine engine,
			GameScore score, FallingObjectsContainer fallingObjectsContainer,
			float pX) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score,
				fallingObjectsContainer, pX);
		this.mBounce.y = -0.35f;
		// These overwrite values inherited from FoodFallingObject, whereas Peanut and Walnut keep
		// the inherited ones.
		density = 0.5f;
		elasticity = 0.3f; // customized physics values

		friction = 0.1f;
		mBounceDiv = 40.0f;
		mBounceJumpDiv = 55.0f;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpritePecanPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		mGameTextures.mAnimatedSpritePecanPool
				.recyclePoolItem(mAnimatedSpriteFalling);
		// Afterwards mSpriteFalling is null, so addBreakParticles, which reads it, has to run
		// before this.
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// Ready once mHitCount reaches PECAN_SCORE.length; below that, the hit count still selects
		// a score entry.
		return mHitCount > GameConfig.PECAN_SCORE.length - 1;
	}

	@Override
	protected Body createBody(final float scaleW, final float scaleH,
			final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		return createHexagonBody(scaleW, scaleH, pPhysicsWorld, pShape,
				pBodyType, pFixtureDef);
	}

	@Override
	protected void addBreakParticles() {
		final BreakParticle nutParticleLeft = new PecanLeftNutParticle(mScene,
				mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		// Both particles take their starting position from the same current sprite.
		nutParticleLeft.setInitialPosition(mSpriteFalling);

		final BreakParticle nutParticleRight = new PecanRightNutParticle(
				mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		nutParticleRight.setInitialPosition(mSpriteFalling);

		// Attaching waits until the scene runs this runnable, and mLayer is read at that time
		// rather than now.
		mScene.postRunnable(new Runnable() {

			@Override
			public void run() {
				nutParticleLeft.addToLayer(mLayer);
				nutParticleRight.addToLayer(mLayer);
			}
		});
	}

	@Override
	protected int getCurrentScore() {
		// Valid only while isReadyForEating is false; at a hit count equal to the table length,
		// this index would fall outside the array.
		return GameConfig.PECAN_SCORE[mHitCount];
	}
}
