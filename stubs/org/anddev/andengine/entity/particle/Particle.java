// Stand-in for AndEngine GLES1's Particle: a sprite with velocity, acceleration, an age and an optional time of death.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Particle extends Sprite {
    private float mVelocityX;
    private float mVelocityY;
    private float mAccelerationX;
    private float mAccelerationY;
    private float mLifeTime;
    private float mDeathTime = -1;
    private boolean mDead;

    public Particle(final float pX, final float pY, final TextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion);
    }

    public void setVelocity(final float pVelocityX, final float pVelocityY) {
        mVelocityX = pVelocityX;
        mVelocityY = pVelocityY;
    }

    public void accelerate(final float pAccelerationX, final float pAccelerationY) {
        mAccelerationX += pAccelerationX;
        mAccelerationY += pAccelerationY;
    }

    /** Seconds since the particle was spawned. */
    public float getLifeTime() {
        return mLifeTime;
    }

    /** The age in seconds at which the particle dies; negative means never. */
    public void setDeathTime(final float pDeathTime) {
        mDeathTime = pDeathTime;
    }

    public boolean isDead() {
        return mDead;
    }

    /** Ages the particle and moves it by its velocity, which its acceleration changes. */
    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        mLifeTime += pSecondsElapsed;
        mVelocityX += mAccelerationX * pSecondsElapsed;
        mVelocityY += mAccelerationY * pSecondsElapsed;
        setPosition(getX() + mVelocityX * pSecondsElapsed, getY() + mVelocityY * pSecondsElapsed);
        if (mDeathTime >= 0 && mLifeTime >= mDeathTime) {
            mDead = true;
        }
    }
}
