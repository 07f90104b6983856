/*
 * Defines the walnut nut, the only one of these nuts built as a circle body rather than a hexagon,
 * with sprites taken from the walnut pool and scores from GameConfig.WALNUT_SCORE indexed by hit
 * count. Its physics values are inherited except for a bounce factor of -0.9. Breaking it spawns a
 * left and a right walnut shell particle at the sprite's position and posts a runnable that
 * attaches them to the layer.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.WalnutLeftNutParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.WalnutRightNutParticle;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class Walnut extends FoodFallingObject {

	public Walnut(final AbstractGameBase scene, final GameTextures gameTextures,
			final GameSounds gameSounds, final PhysicsWorld physicsWorld,
			final Engine engine, final GameScore score,
			final FallingObjectsContainer fallingObjectsContainer,
			final float pX) {
		super(scene, gameTextures, gameSounds, physicsWorld, engine, score,
				fallingObjectsContainer, pX);
		// Strongest bounce factor of the four nuts; Peanut, Pecan and Pistachio use -0.45, -0.35
		// and -0.27.
		this.mBounce.y = -0.9f;
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpriteWalnutPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		mGameTextures.mAnimatedSpriteWalnutPool
				.recyclePoolItem(mAnimatedSpriteFalling);
		// Leaves mSpriteFalling null, so addBreakParticles must read it before this runs.
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// Equivalent to mHitCount being at least WALNUT_SCORE.length, the first count with no
		// score entry.
		return mHitCount > GameConfig.WALNUT_SCORE.length - 1;
	}

	@Override
	protected Body createBody(final float scaleW, final float scaleH,
			final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		// AndEngine's circle factory takes the radius from the shape, and 80.0f is its
		// pixel-to-meter ratio.
		return PhysicsFactory.createCircleBody(pPhysicsWorld, pShape,
				pBodyType, pFixtureDef, 80.0f);
	}

	@Override
	protected void addBreakParticles() {
		final BreakParticle nutParticleLeft = new WalnutLeftNutParticle(
				mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		nutParticleLeft.setInitialPosition(mSpriteFalling);

		final BreakParticle nutParticleRight = new WalnutRightNutParticle(
				mScene, mGameTextures, mGameSounds, mPhysicsWorld,
				mFallingObjectsContainer);
		// Both particles copy their starting position from the sprite, which is still set here.
		nutParticleRight.setInitialPosition(mSpriteFalling);
		// Adding to the layer happens only when the scene runs this runnable, using mLayer as it
		// is then.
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
		// In range only for hit counts below WALNUT_SCORE.length, which is exactly while
		// isReadyForEating returns false.
		return GameConfig.WALNUT_SCORE[mHitCount];
	}

}
