/*
 * Acorn shell piece thrown off a broken nut. BreakParticle handles spawning, physics and the
 * fade-out, and this class only chooses the sprite pool. It keeps the base defaults, so it spawns
 * at the source sprite's right edge and gets the (0.5, -0.5) impulse.
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class AcornNutParticle extends BreakParticle
{
    public AcornNutParticle(AbstractGameBase sceneBase, GameTextures gameTextures, GameSounds gameSounds,
            PhysicsWorld physicsWorld, 
            FallingObjectsContainer fallingObjectsContainer)
    {
        super(sceneBase, gameTextures, gameSounds, physicsWorld, 
                fallingObjectsContainer);
    }
       
    @Override
    protected Sprite obtainSprite()
    {
        return mGameTextures.mSpriteNutAcornShellPool.obtainPoolItem();
    }

    @Override
    protected void recycleSprite()
    {
        // Hands the sprite back to the same pool that obtainSprite drew it from, so each pool only
        // gets back its own sprites.
        mGameTextures.mSpriteNutAcornShellPool.recyclePoolItem(mSprite);        
    }
}
