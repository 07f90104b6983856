/*
 * Left half of a broken walnut shell, a break particle from the walnut left-shell pool with force
 * (0.5, -0.5). It has no setInitialPosition override, so it keeps BreakParticle's own
 * starting-position logic.
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class WalnutLeftNutParticle extends BreakParticle {

	public WalnutLeftNutParticle(AbstractGameBase scene,
			GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld,
			FallingObjectsContainer fallingObjectsContainer) {
		super(scene, gameTextures, gameSounds, physicsWorld,
				fallingObjectsContainer);

		// Positive x mirrors the right walnut half's -0.5, and y matches it.
		mForce.x = 0.5f;
		mForce.y = -0.5f;		
	}

	@Override
	protected Sprite obtainSprite() {
		return mGameTextures.mSpriteWalnutLeftShellPool.obtainPoolItem();
	}

	@Override
	protected void recycleSprite() {
		mGameTextures.mSpriteWalnutLeftShellPool.recyclePoolItem(mSprite);
	}


}
