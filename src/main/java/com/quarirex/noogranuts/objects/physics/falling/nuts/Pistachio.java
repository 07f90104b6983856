/*
 * Defines the pistachio nut, which draws sprites from the pistachio pool, uses a hexagon body, and
 * takes its score from GameConfig.PISTACHIO_SCORE at the current hit count. Its physics values
 * match Pecan except for a smaller bounce factor. On breaking, it adds a left and a right
 * pistachio shell particle at the sprite's position and posts a runnable that attaches them to the
 * layer.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.PistachioLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.PistachioRightNutParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Pistachio extends FoodFallingObject {

	public Pistachio(AbstractGameBase scene, GameTextures gameTextures,
			GameSounds gameSounds, PhysicsWorld physicsWorld, Engine engine,
			GameScore score, FallingObjectsContainer fallingObjectsContainer,
			float pX) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score,
				fallingObjectsContainer, pX);
		// Smallest bounce factor of the four nuts: -0.27, against -0.35 for Pecan, -0.45 for
		// Peanut and -0.9 for Walnut.
		this.mBounce.y = -0.27f;
		// Replaces the inherited density, elasticity, friction and bounce divisors with the same
		// values Pecan uses.
		density = 0.5f;
		elasticity = 0.3f; // customized physics values

		friction = 0.1f;
		mBounceDiv = 40.0f;
		mBounceJumpDiv = 55.0f;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpritePistachioPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		mGameTextures.mAnimatedSpritePistachioPool
				.recyclePoolItem(mAnimatedSpriteFalling);
		// Clears mSpriteFalling after pooling, so any code that positions particles from it must
		// run earlier.
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// Becomes true only after mHitCount passes the last index of PISTACHIO_SCORE, which is
		// also the last hit count getCurrentScore can read.
		return mHitCount > GameConfig.PISTACHIO_SCORE.length - 1;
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
		final BreakParticle nutParticleLeft = new PistachioLeftNutParticle(
				mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		nutParticleLeft.setInitialPosition(mSpriteFalling);

		final BreakParticle nutParticleRight = new PistachioRightNutParticle(
				mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		// Both halves start from the same sprite, which must still be set at this point.
		nutParticleRight.setInitialPosition(mSpriteFalling);

		// Attaching is deferred to the scene's runnable, so the particles join whichever layer
		// mLayer holds when it runs.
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
		// Reads the score entry for the current hit count; this stays in bounds only until
		// isReadyForEating turns true.
		return GameConfig.PISTACHIO_SCORE[mHitCount];
	}
}
