/*
 * Defines the golden acorn as an Acorn variant. It inherits the acorn's density, elasticity,
 * friction, bounce divisors and hexagon body, but sets a much stronger bounce of -1.15 and removes
 * the bounce push. Its sprite comes from the golden acorn pool. The eating threshold is a fixed
 * count of 2 and not a table length. Head touches play an extra golden sound for the first two
 * counts, then run the normal acorn handling. Scores come from GameConfig.GOLDEN_ACORN_SCORE.
 */
package com.quarirex.noogranuts.objects.physics.falling.nuts;

import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.particle.BreakParticle;
import com.quarirex.noogranuts.objects.physics.falling.particle.GoldenAcornNutParticle;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class GoldenAcorn extends Acorn {

	public GoldenAcorn(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld, Engine engine, GameScore score,
			FallingObjectsContainer fallingObjectsContainer, float x) {

		super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);

		// Runs after Acorn's constructor, so it overrides the acorn's -0.3.
		mBounce.y = -1.15f;

	}

	@Override
	public void bouncePower() {
		// no extra push when bouncing
	}

	@Override
	protected AnimatedSprite obtainFallingSprite() {
		return mGameTextures.mAnimatedSpriteNutAcornGoldenPool.obtainPoolItem();
	}

	@Override
	protected void recycleFallingSprite() {
		this.mGameTextures.mAnimatedSpriteNutAcornGoldenPool.recyclePoolItem(mAnimatedSpriteFalling);
		mSpriteFalling = null;
	}

	@Override
	public boolean isReadyForEating() {
		// Fixed threshold: edible from mHitCount 3, independent of GOLDEN_ACORN_SCORE.length.
		return mHitCount > (2);
	}

	@Override
	public void onTouchedPlayerHead(Player player) {

		// Checked before super.onTouchedPlayerHead runs, so the sound follows the count as it
		// stood before this touch and plays only for counts 0 and 1.
		if (mHitCount < 2) {
			mGameSounds.mGoldenNutSound.play();
		}

		super.onTouchedPlayerHead(player);
	}

	@Override
	protected void addBreakParticles() {

		final BreakParticle nutParticle = new GoldenAcornNutParticle(mScene, mGameTextures, mGameSounds, mPhysicsWorld,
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
		// Indexes GOLDEN_ACORN_SCORE, not ACORN_SCORE, with the same mHitCount.
		return GameConfig.GOLDEN_ACORN_SCORE[mHitCount];
	}

}
