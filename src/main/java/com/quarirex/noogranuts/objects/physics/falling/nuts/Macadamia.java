/*
 * Defines the macadamia as a food falling object with a mid-strength bounce of -0.7 and base-class
 * density, elasticity and friction. Its body is a circle that PhysicsFactory fits to the sprite
 * shape, and its sprite cycles through the macadamia animated-sprite pool. mHitCount both indexes
 * GameConfig.MACADEMIA_SCORE for scoring and decides edibility, which begins once the count passes
 * that table's last index. Breaking creates left and right half particles at the sprite's position
 * and attaches both to the layer in one posted runnable.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.MakademiaLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.MakademiaRightNutParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Macadamia extends FoodFallingObject {

	public Macadamia(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld, Engine engine, GameScore score,
			FallingObjectsContainer fallingObjectsContainer, float x) {

		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);
		
		// Stronger than the acorn's and almond's bounces, weaker than the chestnut's -1.3.
		mBounce.y = -0.7f;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpriteNutMacademiaPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		this.mGameTextures.mAnimatedSpriteNutMacademiaPool.recyclePoolItem(mAnimatedSpriteFalling);

		// Cleared after recycling so this macadamia holds no reference to a sprite the pool may
		// hand out again.
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		//can be eaten
		return mHitCount > (GameConfig.MACADEMIA_SCORE.length -1);
	}

	@Override
	protected Body createBody(float aSceneGameObjectScaleX, float aSceneGameObjectScaleY, PhysicsWorld pPhysicsWorld,
			Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {

		// The circle is sized from the shape by PhysicsFactory, not reduced like the clock's.
		return PhysicsFactory.createCircleBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, 80);
	}

	@Override
	protected void addBreakParticles() {
		 final BreakParticle nutParticleLeft = new MakademiaLeftNutParticle(mScene,
		 mGameTextures, mGameSounds, mPhysicsWorld,
		 mFallingObjectsContainer);
		
		 // Both halves read their start position from mSpriteFalling now, before the deferred add.
		 nutParticleLeft.setInitialPosition(mSpriteFalling);
		
		 final BreakParticle nutParticleRight = new MakademiaRightNutParticle(mScene,
		 mGameTextures, mGameSounds, mPhysicsWorld,
		 mFallingObjectsContainer);
		
		 nutParticleRight.setInitialPosition(mSpriteFalling);
		
		 // One runnable adds both halves, so they reach mLayer in the same update.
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
		// Valid while mHitCount is below MACADEMIA_SCORE.length, the bound isReadyForEating
		// checks.
		return GameConfig.MACADEMIA_SCORE[mHitCount];
	}

}
