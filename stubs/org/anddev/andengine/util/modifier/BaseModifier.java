// Stand-in for AndEngine GLES1's BaseModifier: finished flag, remove-when-finished flag and the listener list.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseModifier<T> implements IModifier<T> {
    protected boolean mFinished;
    protected final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
    private boolean mRemovedWhenFinished = true;

    public BaseModifier() {
    }

    public BaseModifier(final IModifierListener<T> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isRemoveWhenFinished() {
        return mRemovedWhenFinished;
    }

    public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
        mRemovedWhenFinished = pRemoveWhenFinished;
    }

    public void addModifierListener(final IModifierListener<T> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    public boolean removeModifierListener(final IModifierListener<T> pModifierListener) {
        return mModifierListeners.remove(pModifierListener);
    }

    /** Tells every listener (over a snapshot, so listeners may add or remove listeners) that the modifier started. */
    protected void notifyModifierStarted(final T pItem) {
        for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
            listener.onModifierStarted(this, pItem);
        }
    }

    /** Tells every listener (over a snapshot) that the modifier finished. */
    protected void notifyModifierFinished(final T pItem) {
        for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(mModifierListeners)) {
            listener.onModifierFinished(this, pItem);
        }
    }
}
