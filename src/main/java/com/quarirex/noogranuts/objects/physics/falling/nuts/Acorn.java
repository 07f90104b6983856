/*
 * Defines the acorn as a food falling object. Its bounce, density, elasticity and friction are
 * tuned in the constructor, its sprite comes from and returns to the acorn animated-sprite pool,
 * and its body is the shared hexagon shape. The hit counter mHitCount drives both scoring and
 * eating. Each score is read from GameConfig.ACORN_SCORE at that index, and the acorn becomes
 * edible only once the counter passes the table's last index. On breaking, one acorn particle is
 * placed at the sprite and added to the layer through a posted runnable.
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
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Acorn extends FoodFallingObject {

	public Acorn(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds, PhysicsWorld physicsWorld,
			Engine engine, GameScore score, FallingObjectsContainer fallingObjectsContainer, float x) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);

		// A gentle upward bounce, much weaker than the chestnut's -1.3.
		mBounce.y = -0.3f;
		
		this.density = 0.5f;
		this.elasticity = 0.3f;
		this.friction = 0.1f;

		mBounceDiv = 40;
		mBounceJumpDiv = 55;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpriteNutAcornPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		// Returns the pooled sprite, then clears mSpriteFalling so it is not used again through
		// this object.
		this.mGameTextures.mAnimatedSpriteNutAcornPool.recyclePoolItem(mAnimatedSpriteFalling);
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// True once mHitCount exceeds the table's last index. With a 3-entry ACORN_SCORE, for
		// example, the acorn becomes edible at mHitCount 3.
		return mHitCount > (GameConfig.ACORN_SCORE.length - 1);
	}

	@Override
	protected Body createBody(float aSceneGameObjectScaleX, float aSceneGameObjectScaleY, PhysicsWorld pPhysicsWorld,
			Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {

		return createHexagonBody(aSceneGameObjectScaleX, aSceneGameObjectScaleY, pPhysicsWorld, pShape,
				pBodyType, pFixtureDef);
	}

	@Override
	protected void addBreakParticles() {

		final BreakParticle nutParticle = new AcornNutParticle(mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);

		// The position is taken from the sprite now, while mSpriteFalling is still set. Adding the
		// particle to mLayer is deferred with postRunnable.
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
		// Indexes the table with mHitCount, so the counter must be below ACORN_SCORE.length here,
		// the same bound isReadyForEating checks.
		return GameConfig.ACORN_SCORE[mHitCount];
	}

}
