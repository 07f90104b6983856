/*
 * Right peanut shell piece. It overrides the spawn point to the source sprite's left edge and
 * flips the x impulse. The physics body, the fade-out and the removal are left to BreakParticle.
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class PeanutRightNutParticle extends BreakParticle
{

    public PeanutRightNutParticle(AbstractGameBase sceneBase, GameTextures gameTextures, GameSounds gameSounds,
            PhysicsWorld physicsWorld, 
            FallingObjectsContainer fallingObjectsContainer)
    {
        super(sceneBase, gameTextures, gameSounds, physicsWorld, 
                fallingObjectsContainer);
        // With -0.5 x here and +0.5 on the left piece, the two halves fly in opposite x
        // directions. The y is the same -0.5 for both.
        mForce.x = -0.5f;
        mForce.y = -0.5f;
    }

    @Override
    public void setInitialPosition(BaseSprite sprite)
    {
        // Takes the left edge directly: a source at x 120 and 40 wide gives mX 120, while the left
        // piece gets 160.
        mX = sprite.getX();
        mY = sprite.getY();
    }

    @Override
    protected Sprite obtainSprite()
    {
        return mGameTextures.mSpritePeaNutRightShellPool.obtainPoolItem();
    }

    @Override
    protected void recycleSprite()
    {
        // Recycles the sprite into the pool that obtainSprite used.
        mGameTextures.mSpritePeaNutRightShellPool.recyclePoolItem(mSprite);
    }

}
