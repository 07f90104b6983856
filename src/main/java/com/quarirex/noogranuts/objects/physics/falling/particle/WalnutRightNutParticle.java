/*
 * Right half of a broken walnut shell. It is a break particle from the walnut right-shell pool
 * that starts at the parent sprite's top-left corner with force (-0.5, -0.5).
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class WalnutRightNutParticle extends BreakParticle {

	public WalnutRightNutParticle(AbstractGameBase scene,
			GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld physicsWorld,
			FallingObjectsContainer fallingObjectsContainer) {
		super(scene, gameTextures, gameSounds, physicsWorld,
				fallingObjectsContainer);

		mForce.x = -0.5f;
		mForce.y = -0.5f;		
	}

	@Override
	public void setInitialPosition(BaseSprite baseSprite) {
		// Copies the parent sprite's x and y with no offset, unlike the rock halves, which shift
		// by 10 units.
		mX = baseSprite.getX();
		mY = baseSprite.getY();
	}

	@Override
	protected Sprite obtainSprite() {
		// Must use the same pool as recycleSprite so sprites return to the pool they came from.
		return mGameTextures.mSpriteWalnutRightShellPool.obtainPoolItem();
	}

	@Override
	protected void recycleSprite() {
		mGameTextures.mSpriteWalnutRightShellPool.recyclePoolItem(mSprite);
	}


}
