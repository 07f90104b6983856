// Stand-in base for AndEngine GLES1's timed entity modifiers: runs for a duration, eases the progress and applies it.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final float mDurationSeconds;
    private final IEaseFunction mEase;
    private float mElapsedSeconds;
    private boolean mStarted;

    DurationEntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pListener);
        mDurationSeconds = pDuration;
        mEase = (pEaseFunction == null) ? IEaseFunction.DEFAULT : pEaseFunction;
    }

    public float getDuration() {
        return mDurationSeconds;
    }

    public float getSecondsElapsed() {
        return mElapsedSeconds;
    }

    IEaseFunction getEase() {
        return mEase;
    }

    public void reset() {
        mFinished = false;
        mStarted = false;
        mElapsedSeconds = 0;
    }

    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            apply(pItem, 0);
            notifyModifierStarted(pItem);
            if (mFinished || !mStarted) {
                return 0; // a listener finished or reset it
            }
        }
        final float used = Math.max(0, Math.min(pSecondsElapsed, mDurationSeconds - mElapsedSeconds));
        mElapsedSeconds += used;
        apply(pItem, mEase.getPercentage(mElapsedSeconds, mDurationSeconds));
        if (mElapsedSeconds >= mDurationSeconds) {
            // Set before the listeners, so a listener that resets the modifier restarts it.
            mFinished = true;
            notifyModifierFinished(pItem);
        }
        return used;
    }

    /** Sets the modified property for the eased progress pPercentage (0 at the start, 1 at the end). */
    abstract void apply(IEntity pItem, float pPercentage);
}
