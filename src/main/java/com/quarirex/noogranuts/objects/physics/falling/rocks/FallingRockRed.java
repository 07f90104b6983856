/*
 * A red falling rock. It keeps the gray rock's speed cap, spawn range, circular body, zero score
 * and touch handling. It changes only the sprite pool it draws from and returns to, and the red
 * shell particles it breaks into.
 */
package com.quarirex.noogranuts.objects.physics.falling.rocks;

import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.RockLeftParticleRed;
import com.quarirex.noogranuts.objects.physics.falling.particle.RockRightParticleRed;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class FallingRockRed extends FallingRockGray {

	public FallingRockRed(AbstractGameBase scene, GameTextures gameTextures,
			GameSounds gameSounds, PhysicsWorld physicsWorld, Engine engine,
			GameScore score,
			FallingObjectsContainer fallingObjectsContainer, float x) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score,
				fallingObjectsContainer ,x);
	}

	@Override
	protected BaseSprite obtainFallingSprite() {
		return mGameTextures.mSpriteRedRockPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		mGameTextures.mSpriteRedRockPool.recyclePoolItem((Sprite) mSpriteFalling);
		// Cleared after recycling, as in the gray rock, so this rock no longer refers to the
		// pooled sprite.
		mSpriteFalling = null;
	}
	
	@Override
	protected void addBreakParticles() {
		final BreakParticle particleLeft = new RockLeftParticleRed(
				mScene, mGameTextures, mGameSounds,
				mPhysicsWorld, mFallingObjectsContainer);
		// Positions are taken from the rock sprite before the runnable runs, so adding the
		// particles later does not read mSpriteFalling.
		particleLeft.setInitialPosition(mSpriteFalling);
		
		final BreakParticle particleRight = new RockRightParticleRed(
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
