// Stand-in for AndEngine GLES1's AnalogOnScreenControl: an on-screen stick (base and knob sprites) on a HUD.
package org.anddev.andengine.engine.camera.hud.controls;

import android.view.MotionEvent;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A touch that starts on the base moves the knob; the knob's offset from the base centre, x right and y down, each in
 * -1..1 (within the unit circle), goes to the listener every timeBetweenUpdates seconds. Releasing recentres the knob.
 */
public class AnalogOnScreenControl extends BaseOnScreenControl {

    public interface IAnalogOnScreenControlListener {
        void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);

        /**
         * This stub never calls this method, unlike AndEngine, which reports a click on the knob
         * when click detection is turned on.
         */
        void onControlClick(AnalogOnScreenControl pAnalogOnScreenControl);
    }

    private static final int NO_POINTER = -1;

    private final Sprite mControlBase;
    private final Sprite mControlKnob;
    private final IAnalogOnScreenControlListener mAnalogOnScreenControlListener;
    private float mControlValueX;
    private float mControlValueY;
    private int mControlPointerID = NO_POINTER;

    public AnalogOnScreenControl(final float pX, final float pY, final Camera pCamera,
            final TextureRegion pControlBaseTextureRegion, final TextureRegion pControlKnobTextureRegion,
            final float pTimeBetweenUpdatesInSeconds, final IAnalogOnScreenControlListener pAnalogOnScreenControlListener) {
        this.setCamera(pCamera);
        this.mAnalogOnScreenControlListener = pAnalogOnScreenControlListener;

        this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion);
        this.mControlKnob = new Sprite(pX, pY, pControlKnobTextureRegion);
        this.mControlKnob.setScaleCenter(this.mControlKnob.getWidth() / 2, this.mControlKnob.getHeight() / 2);
        this.attachChild(this.mControlBase);
        this.attachChild(this.mControlKnob);

        this.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
            @Override
            public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
                return AnalogOnScreenControl.this.onControlTouchEvent(pSceneTouchEvent);
            }
        });
        this.registerUpdateHandler(new TimerHandler(pTimeBetweenUpdatesInSeconds, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                AnalogOnScreenControl.this.mAnalogOnScreenControlListener.onControlChange(AnalogOnScreenControl.this,
                        AnalogOnScreenControl.this.mControlValueX, AnalogOnScreenControl.this.mControlValueY);
            }
        }));
        this.refreshControlKnobPosition();
    }

    public Sprite getControlBase() {
        return this.mControlBase;
    }

    public Sprite getControlKnob() {
        return this.mControlKnob;
    }

    /** Lets go of any touch and puts the knob back on the centre of the base. */
    public void refreshControlKnobPosition() {
        this.mControlPointerID = NO_POINTER;
        this.setControlValues(0, 0);
    }

    private boolean onControlTouchEvent(final TouchEvent pTouchEvent) {
        final int action = pTouchEvent.getAction();
        if (this.mControlPointerID == NO_POINTER) {
            if (action != MotionEvent.ACTION_DOWN || !this.mControlBase.contains(pTouchEvent.getX(), pTouchEvent.getY())) {
                return false;
            }
            this.mControlPointerID = pTouchEvent.getPointerID();
        } else if (pTouchEvent.getPointerID() != this.mControlPointerID) {
            return false;
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.refreshControlKnobPosition();
            return true;
        }
        final float[] local = this.mControlBase.convertSceneToLocalCoordinates(pTouchEvent.getX(), pTouchEvent.getY());
        final float halfWidth = this.mControlBase.getWidth() / 2;
        final float halfHeight = this.mControlBase.getHeight() / 2;
        this.setControlValues((local[0] - halfWidth) / halfWidth, (local[1] - halfHeight) / halfHeight);
        return true;
    }

    private void setControlValues(final float pValueX, final float pValueY) {
        final float length = (float) Math.sqrt(pValueX * pValueX + pValueY * pValueY);
        final float factor = length > 1 ? 1 / length : 1;
        this.mControlValueX = pValueX * factor;
        this.mControlValueY = pValueY * factor;

        final float halfWidth = this.mControlBase.getWidth() / 2;
        final float halfHeight = this.mControlBase.getHeight() / 2;
        final float[] knobCenter = this.mControlBase.convertLocalToSceneCoordinates(
                halfWidth + this.mControlValueX * halfWidth, halfHeight + this.mControlValueY * halfHeight);
        this.mControlKnob.setPosition(knobCenter[0] - this.mControlKnob.getWidth() / 2,
                knobCenter[1] - this.mControlKnob.getHeight() / 2);
    }
}
