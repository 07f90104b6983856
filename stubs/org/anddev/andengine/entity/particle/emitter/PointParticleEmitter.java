// Stand-in for AndEngine GLES1's PointParticleEmitter: spawns every particle at one point.
package org.anddev.andengine.entity.particle.emitter;

public class PointParticleEmitter implements IParticleEmitter {
    private float mCenterX;
    private float mCenterY;

    public PointParticleEmitter(final float pCenterX, final float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }

    public void getPositionOffset(final float[] pOffset) {
        pOffset[0] = mCenterX;
        pOffset[1] = mCenterY;
    }
}
