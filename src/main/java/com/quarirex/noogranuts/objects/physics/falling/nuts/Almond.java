/*
 * Defines the almond as a food falling object tuned like the acorn (density 0.5, elasticity 0.3,
 * friction 0.1), with a slightly weaker bounce of -0.25 and the shared hexagon body. Its sprite is
 * taken from and returned to the almond animated-sprite pool. mHitCount indexes
 * GameConfig.ALMOND_SCORE for scoring, and the almond turns edible once the count passes that
 * table's last index. When it breaks, a left and a right half particle both start at the sprite's
 * position and are added to the layer together in one posted runnable.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.AlmondLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.AlmondRightNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Almond extends FoodFallingObject {

	public Almond(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds, PhysicsWorld physicsWorld,
			Engine engine, GameScore score, FallingObjectsContainer fallingObjectsContainer, float x) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);

		// The weakest upward bounce among these nuts.
		mBounce.y = -0.25f;
		
		this.density = 0.5f;
		this.elasticity = 0.3f;
		this.friction = 0.1f;

		// The same divisors the acorn and iron acorn use.
		mBounceDiv = 40;
		mBounceJumpDiv = 55;
		
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpriteAlmondPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		this.mGameTextures.mAnimatedSpriteAlmondPool.recyclePoolItem(mAnimatedSpriteFalling);
		// Cleared after recycling so the pooled sprite is not touched again through this almond.
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// Edible only after the last score index: a 4-entry ALMOND_SCORE, for example, needs
		// mHitCount 4.
		return mHitCount > (GameConfig.ALMOND_SCORE.length - 1);
	}

	@Override
	protected Body createBody(float aSceneGameObjectScaleX, float aSceneGameObjectScaleY, PhysicsWorld pPhysicsWorld,
			Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {

		return createHexagonBody(aSceneGameObjectScaleX, aSceneGameObjectScaleY, pPhysicsWorld, pShape, pBodyType,
				pFixtureDef);
	}

	@Override
	protected void addBreakParticles() {

		final BreakParticle nutParticleLeft = new AlmondLeftNutParticle(mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);

		// Both halves take their start position from the same sprite, read before it can be
		// recycled.
		nutParticleLeft.setInitialPosition(mSpriteFalling);

		final BreakParticle nutParticleRight = new AlmondRightNutParticle(mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);

		nutParticleRight.setInitialPosition(mSpriteFalling);

		// The halves are attached in one deferred runnable, so they appear on mLayer in the same
		// update, left one first.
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
		// The valid range of mHitCount is 0 to ALMOND_SCORE.length - 1, matching the bound
		// isReadyForEating uses.
		return GameConfig.ALMOND_SCORE[mHitCount];
	}

}
