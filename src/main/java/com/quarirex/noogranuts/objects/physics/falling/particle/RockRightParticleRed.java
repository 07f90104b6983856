/*
 * Right half of a broken red rock. It inherits the gray right shell's placement, left shift and
 * fixture settings, and draws only from the red right-shell pool instead.
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class RockRightParticleRed extends RockRightParticleGray {

	public RockRightParticleRed(AbstractGameBase scene,
			GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld,
			FallingObjectsContainer fallingObjectsContainer) {
		super(scene, gameTextures, gameSounds, physicsWorld,
				fallingObjectsContainer);

		// This is the same force as the gray parent.
		mForce.x = -0.01f;
		mForce.y = -30f;
	}

	@Override
	protected Sprite obtainSprite() {
		// Obtain and recycle both use the red right-shell pool, so each sprite goes back to the
		// pool it came from.
		return mGameTextures.mSpriteRockRedRightShellPool.obtainPoolItem();
	}

	@Override
	protected void recycleSprite() {
		mGameTextures.mSpriteRockRedRightShellPool.recyclePoolItem(mSprite);
	}
	
}
