// Stand-in for AndEngine GLES1's IModifier: a time-driven change applied to an item, with listeners.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
    void reset();

    /** Advances by pSecondsElapsed; returns the seconds actually used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    float getSecondsElapsed();

    float getDuration();

    IModifier<T> deepCopy();

    boolean isFinished();

    boolean isRemoveWhenFinished();

    void setRemoveWhenFinished(boolean pRemoveWhenFinished);

    void addModifierListener(IModifierListener<T> pModifierListener);

    boolean removeModifierListener(IModifierListener<T> pModifierListener);

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
