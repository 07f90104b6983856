// Stand-in for AndEngine GLES1's TouchEvent: a touch in scene coordinates (action, pointer id, position).
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private float mTouchX;
    private float mTouchY;
    private int mTouchAction;
    private int mPointer;
    private MotionEvent mSourceEvent;

    private TouchEvent() {
    }

    public static TouchEvent obtain(final float pX, final float pY, final int pAction, final int pPointerID,
            final MotionEvent pMotionEvent) {
        final TouchEvent event = new TouchEvent();
        event.mTouchX = pX;
        event.mTouchY = pY;
        event.mTouchAction = pAction;
        event.mPointer = pPointerID;
        event.mSourceEvent = pMotionEvent;
        return event;
    }

    /**
     * recycle does nothing in this stub, unlike AndEngine, which returns the event to a pool that
     * obtain takes events from; here obtain always allocates a new event, so a reused event is
     * never shared.
     */
    public void recycle() {
    }

    public float getX() {
        return mTouchX;
    }

    public float getY() {
        return mTouchY;
    }

    public void set(final float pX, final float pY) {
        mTouchX = pX;
        mTouchY = pY;
    }

    public void offset(final float pDeltaX, final float pDeltaY) {
        mTouchX += pDeltaX;
        mTouchY += pDeltaY;
    }

    public int getAction() {
        return mTouchAction;
    }

    public int getPointerID() {
        return mPointer;
    }

    public MotionEvent getMotionEvent() {
        return mSourceEvent;
    }

    public boolean isActionDown() {
        return mTouchAction == ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mTouchAction == ACTION_UP;
    }

    public boolean isActionMove() {
        return mTouchAction == ACTION_MOVE;
    }

    public boolean isActionCancel() {
        return mTouchAction == ACTION_CANCEL;
    }
}
