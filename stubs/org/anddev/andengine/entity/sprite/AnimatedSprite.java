// Stand-in for AndEngine GLES1's AnimatedSprite: a sprite over one tile of a TiledTextureRegion (the region holds the
// current tile), which animate(...) steps through with time.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AnimatedSprite extends BaseSprite {
    private static final int LOOP_FOREVER = -1;
    private static final long NANOS_PER_MILLI = 1000000L;

    protected boolean mAnimationRunning;
    protected long mAnimationProgress;
    protected long[] mFrameEndsInNanoseconds;
    protected int mFrameCount;

    private int[] mFrameTiles;
    private int mFirstTile;
    private int mLoopsLeft;
    private IAnimationListener mEndListener;

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
    }

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
            final RectangleVertexBuffer pVertexBuffer) {
        super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion,
                pVertexBuffer);
    }

    public TiledTextureRegion getTextureRegion() {
        return (TiledTextureRegion) super.getTextureRegion();
    }

    // Tiles

    public int getCurrentTileIndex() {
        return getTextureRegion().getCurrentTileIndex();
    }

    public void setCurrentTileIndex(final int pTileIndex) {
        getTextureRegion().setCurrentTileIndex(pTileIndex);
    }

    public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
        getTextureRegion().setCurrentTileIndex(pTileColumn, pTileRow);
    }

    public void nextTile() {
        getTextureRegion().nextTile();
    }

    // Animation

    /** Plays tiles pFirstTileIndex..pLastTileIndex once, or forever when pLoop. */
    public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
            final boolean pLoop) {
        return animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_FOREVER : 0, null);
    }

    /** Plays tiles pFirstTileIndex..pLastTileIndex (one duration in ms each) 1 + pLoopCount times, then tells the listener. */
    public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
            final int pLoopCount, final IAnimationListener pAnimationListener) {
        final int frameCount = pLastTileIndex - pFirstTileIndex + 1;
        if (frameCount < 1 || pFrameDurations.length != frameCount) {
            throw new IllegalArgumentException("pFrameDurations must have one duration per tile from first to last.");
        }
        return init(pFrameDurations, frameCount, null, pFirstTileIndex, pLoopCount, pAnimationListener);
    }

    /**
     * Starts an animation of pFrameCount frames. Frame i shows pFrames[i], or pFirstTileIndex + i when pFrames is
     * null (i comes from calculateCurrentFrameIndex, and may be negative).
     */
    protected AnimatedSprite init(final long[] pFrameDurations, final int pFrameCount, final int[] pFrames,
            final int pFirstTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
        mFrameCount = pFrameCount;
        mFrameTiles = pFrames;
        mFirstTile = pFirstTileIndex;
        mLoopsLeft = pLoopCount;
        mEndListener = pAnimationListener;
        mFrameEndsInNanoseconds = new long[pFrameCount];
        long end = 0;
        for (int i = 0; i < pFrameCount; i++) {
            end += pFrameDurations[i] * NANOS_PER_MILLI;
            mFrameEndsInNanoseconds[i] = end;
        }
        mAnimationProgress = 0;
        mAnimationRunning = true;
        showFrame(calculateCurrentFrameIndex());
        return this;
    }

    /** The frame for mAnimationProgress: the first whose end lies after it, or the last. */
    protected int calculateCurrentFrameIndex() {
        for (int i = 0; i < mFrameCount; i++) {
            if (mFrameEndsInNanoseconds[i] > mAnimationProgress) {
                return i;
            }
        }
        return mFrameCount - 1;
    }

    private void showFrame(final int pFrameIndex) {
        final int tile = (mFrameTiles != null) ? mFrameTiles[pFrameIndex] : mFirstTile + pFrameIndex;
        getTextureRegion().setCurrentTileIndex(tile);
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    public void stopAnimation(final int pTileIndex) {
        mAnimationRunning = false;
        getTextureRegion().setCurrentTileIndex(pTileIndex);
    }

    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!mAnimationRunning) {
            return;
        }
        final long total = mFrameEndsInNanoseconds[mFrameCount - 1];
        mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
        if (total <= 0) {
            mAnimationProgress = 0;
        } else if (mLoopsLeft == LOOP_FOREVER) {
            mAnimationProgress %= total;
        } else {
            // Several loops can be used up in one update here: a 300 ms animation with 2 loops
            // left and 700 ms of progress ends up 100 ms into the final pass, whereas AndEngine
            // takes at most one loop off per update.
            while (mAnimationProgress >= total && mLoopsLeft > 0) {
                mAnimationProgress -= total;
                mLoopsLeft--;
            }
        }
        if (mLoopsLeft != LOOP_FOREVER && mAnimationProgress >= total) {
            // Done: the last frame stays, and the state is final before the listener (which may animate again) runs.
            mAnimationProgress = total;
            mAnimationRunning = false;
            showFrame(calculateCurrentFrameIndex());
            final IAnimationListener listener = mEndListener;
            mEndListener = null;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
            return;
        }
        showFrame(calculateCurrentFrameIndex());
    }

    public interface IAnimationListener {
        void onAnimationEnd(AnimatedSprite pAnimatedSprite);
    }
}
