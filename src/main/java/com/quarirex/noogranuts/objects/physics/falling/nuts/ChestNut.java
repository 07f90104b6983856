/*
 * Defines the chestnut as a food falling object with the strongest upward bounce of these nuts
 * (-1.3). It sets no density, elasticity or friction of its own, so it keeps whatever the base
 * class sets. Its body is a circle that PhysicsFactory fits to the sprite shape, and its sprite
 * cycles through the chestnut animated-sprite pool. mHitCount indexes GameConfig.CHESTNUT_SCORE,
 * and the chestnut becomes edible once the count passes that table. Breaking spawns left and right
 * half particles at the sprite, which are added to the layer in one posted runnable.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.ChestNutLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.ChestNutRightNutParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class ChestNut extends FoodFallingObject {

	public ChestNut(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds, PhysicsWorld physicsWorld,
			Engine engine, GameScore score, FallingObjectsContainer fallingObjectsContainer, float x) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);

		// Only the bounce is tuned here. Density, elasticity, friction and the bounce divisors
		// stay as the base class leaves them.
		mBounce.y = -1.3f;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpriteChestNutPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		this.mGameTextures.mAnimatedSpriteChestNutPool.recyclePoolItem(mAnimatedSpriteFalling);
		// Clears the reference after handing the sprite back to the chestnut pool.
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// With a 2-entry CHESTNUT_SCORE, for example, it becomes edible from mHitCount 2 on.
		return mHitCount > (GameConfig.CHESTNUT_SCORE.length - 1);
	}

	@Override
	protected Body createBody(float aSceneGameObjectScaleX, float aSceneGameObjectScaleY, PhysicsWorld pPhysicsWorld,
			Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {

		// This PhysicsFactory overload builds the circle from the shape itself, unlike the clock's
		// hand-computed smaller radius.
		return PhysicsFactory.createCircleBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, 80);
	}

	@Override
	protected void addBreakParticles() {

		final BreakParticle nutParticleLeft = new ChestNutLeftNutParticle(mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);

		// Both particles are positioned from mSpriteFalling before the deferred add, while the
		// field is still non-null.
		nutParticleLeft.setInitialPosition(mSpriteFalling);

		final BreakParticle nutParticleRight = new ChestNutRightNutParticle(mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);

		nutParticleRight.setInitialPosition(mSpriteFalling);

		// The add to mLayer is deferred through postRunnable and not done inline.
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
		// Reads CHESTNUT_SCORE at mHitCount, so the count must be within the table when this is
		// called.
		return GameConfig.CHESTNUT_SCORE[mHitCount];
	}

}
