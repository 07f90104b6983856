/*
 * Left chestnut shell piece. It uses BreakParticle's default spawn at the source's right edge and
 * is pushed toward positive x. The sprites come from the left chestnut shell pool.
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class ChestNutLeftNutParticle extends BreakParticle
{

    public ChestNutLeftNutParticle(AbstractGameBase sceneBase, GameTextures gameTextures, GameSounds gameSounds,
            PhysicsWorld physicsWorld, 
            FallingObjectsContainer fallingObjectsContainer)
    {
        super(sceneBase, gameTextures, gameSounds, physicsWorld, 
                fallingObjectsContainer);
        // Sets the same values as the default (0.5, -0.5), restated here. This is the counterpart
        // of the right piece's -0.5 x.
        mForce.x = 0.5f;
        mForce.y = -0.5f;
    }

    @Override
    protected Sprite obtainSprite()
    {
        return mGameTextures.mSpriteChestNutLeftShellPool.obtainPoolItem();
    }

    @Override
    protected void recycleSprite()
    {
        // Returns the sprite to the same pool that obtainSprite took it from.
        mGameTextures.mSpriteChestNutLeftShellPool.recyclePoolItem(mSprite);
    }
}
