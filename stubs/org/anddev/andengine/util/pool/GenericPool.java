// Stand-in for AndEngine GLES1's GenericPool: keeps recycled items and hands them out again before allocating new ones.
package org.anddev.andengine.util.pool;

import java.util.ArrayDeque;

public abstract class GenericPool<T> {
    private final ArrayDeque<T> mAvailable = new ArrayDeque<T>();

    public GenericPool() {
    }

    /** The pool is never capped; items are allocated when needed (onAllocatePoolItem is not called from here). */
    public GenericPool(final int pInitialSize) {
    }

    protected abstract T onAllocatePoolItem();

    protected void onHandleRecycleItem(final T pItem) {
    }

    protected void onHandleObtainItem(final T pItem) {
    }

    public synchronized void batchAllocatePoolItems(final int pCount) {
        for (int i = 0; i < pCount; i++) {
            mAvailable.push(onAllocatePoolItem());
        }
    }

    public synchronized T obtainPoolItem() {
        final T item = mAvailable.isEmpty() ? onAllocatePoolItem() : mAvailable.pop();
        onHandleObtainItem(item);
        return item;
    }

    public synchronized void recyclePoolItem(final T pItem) {
        onHandleRecycleItem(pItem);
        mAvailable.push(pItem);
    }
}
