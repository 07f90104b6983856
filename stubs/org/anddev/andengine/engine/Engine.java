// Stand-in for AndEngine GLES1's Engine: camera, scene, options, managers, update loop and touch dispatch.
package org.anddev.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

/**
 * Runs its update loop on the Android main Looper every 1/FPS s while started (so Robolectric's clock drives the game).
 * Touches from the surface are mapped to scene coordinates and handed to the camera's HUD, then the scene. Nothing is drawn.
 */
public class Engine implements View.OnTouchListener {

    /**
     * A plain Engine steps at this fixed rate here, unlike AndEngine, whose Engine updates as fast
     * as its update thread loops; there, only LimitedFPSEngine holds a set frame rate.
     */
    private static final int DEFAULT_FRAMES_PER_SECOND = 60;

    public Camera mCamera;

    private final EngineOptions mEngineOptions;
    private final int mFramesPerSecond;
    private Scene mScene;
    private ITouchController mTouchController;

    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();

    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Engine.this.mUpdatePosted = false;
            final long now = SystemClock.uptimeMillis();
            final float secondsElapsed = (now - Engine.this.mLastUpdateMillis) / 1000f;
            Engine.this.mLastUpdateMillis = now;
            Engine.this.onUpdate(secondsElapsed);
            Engine.this.postNextUpdate();
        }
    };
    private boolean mRunning;
    private boolean mUpdatePosted;
    private long mLastUpdateMillis;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private IAccelerometerListener mAccelerometerListener;
    private AccelerometerData mAccelerometerData;
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent pEvent) {
            final IAccelerometerListener listener = Engine.this.mAccelerometerListener;
            if (listener != null) {
                Engine.this.mAccelerometerData.setX(pEvent.values[0]);
                Engine.this.mAccelerometerData.setY(pEvent.values[1]);
                Engine.this.mAccelerometerData.setZ(pEvent.values[2]);
                listener.onAccelerometerChanged(Engine.this.mAccelerometerData);
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        this(pEngineOptions, DEFAULT_FRAMES_PER_SECOND);
    }

    Engine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
        this.mEngineOptions = pEngineOptions;
        this.mCamera = pEngineOptions.mCamera;
        this.mFramesPerSecond = pFramesPerSecond > 0 ? pFramesPerSecond : DEFAULT_FRAMES_PER_SECOND;
    }

    // ---- state -------------------------------------------------------------------------------------------------

    public Camera getCamera() {
        return this.mCamera;
    }

    public EngineOptions getEngineOptions() {
        return this.mEngineOptions;
    }

    public Scene getScene() {
        return this.mScene;
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public FontManager getFontManager() {
        return this.mFontManager;
    }

    public MusicManager getMusicManager() {
        return this.mMusicManager;
    }

    public SoundManager getSoundManager() {
        return this.mSoundManager;
    }

    /**
     * The controller is stored but touches never pass through it here, unlike AndEngine, whose
     * onTouch hands the MotionEvent to its touch controller.
     */
    public void setTouchController(final ITouchController pTouchController) {
        this.mTouchController = pTouchController;
    }

    /** Tells the (possibly replaced) camera the surface size, once it is known. */
    public void onUpdateCameraSurface() {
        if (this.mCamera != null && this.mSurfaceWidth > 0 && this.mSurfaceHeight > 0) {
            this.mCamera.setSurfaceSize(0, 0, this.mSurfaceWidth, this.mSurfaceHeight);
        }
    }

    /** The size in pixels of the surface touches come from (the activity's view, or the wallpaper's surface). */
    public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
        this.mSurfaceWidth = pSurfaceWidth;
        this.mSurfaceHeight = pSurfaceHeight;
        this.onUpdateCameraSurface();
    }

    public int getSurfaceWidth() {
        return this.mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return this.mSurfaceHeight;
    }

    // ---- update loop -------------------------------------------------------------------------------------------

    public void start() {
        if (!this.mRunning) {
            this.mRunning = true;
            this.mLastUpdateMillis = SystemClock.uptimeMillis();
        }
        this.postNextUpdate();
    }

    public void stop() {
        this.mRunning = false;
        this.mHandler.removeCallbacks(this.mUpdateRunnable);
        this.mUpdatePosted = false;
    }

    public boolean isRunning() {
        return this.mRunning;
    }

    private void postNextUpdate() {
        if (this.mRunning && !this.mUpdatePosted) {
            this.mUpdatePosted = true;
            this.mHandler.postDelayed(this.mUpdateRunnable, 1000L / this.mFramesPerSecond);
        }
    }

    /** One engine step: queued update-thread runnables, update handlers, the scene, then the camera (and its HUD). */
    public void onUpdate(final float pSecondsElapsed) {
        final ArrayList<Runnable> runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
        this.mUpdateThreadRunnables.clear();
        for (final Runnable runnable : runnables) {
            runnable.run();
        }

        final ArrayList<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>(this.mUpdateHandlers);
        for (final IUpdateHandler updateHandler : updateHandlers) {
            if (this.mUpdateHandlers.contains(updateHandler)) {
                updateHandler.onUpdate(pSecondsElapsed);
            }
        }

        final Scene scene = this.mScene;
        if (scene != null) {
            scene.onUpdate(pSecondsElapsed);
        }
        final Camera camera = this.mCamera;
        if (camera != null) {
            camera.onUpdate(pSecondsElapsed);
        }
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        this.mUpdateThreadRunnables.add(pRunnable);
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        if (pUpdateHandler != null) {
            this.mUpdateHandlers.add(pUpdateHandler);
        }
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        if (pUpdateHandler != null) {
            this.mUpdateHandlers.remove(pUpdateHandler);
        }
    }

    // ---- touch -------------------------------------------------------------------------------------------------

    @Override
    public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
        if (pView != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
            this.setSurfaceSize(pView.getWidth(), pView.getHeight());
        }
        return this.onTouchEvent(pMotionEvent);
    }

    /** Maps a surface MotionEvent to scene coordinates and dispatches one TouchEvent per pointer it concerns. */
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        final Camera camera = this.mCamera;
        if (camera == null) {
            return false;
        }
        final int touchAction;
        final int firstIndex;
        final int endIndex;
        switch (pMotionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchAction = MotionEvent.ACTION_DOWN;
                firstIndex = pMotionEvent.getActionIndex();
                endIndex = firstIndex + 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchAction = MotionEvent.ACTION_UP;
                firstIndex = pMotionEvent.getActionIndex();
                endIndex = firstIndex + 1;
                break;
            case MotionEvent.ACTION_MOVE:
                touchAction = MotionEvent.ACTION_MOVE;
                firstIndex = 0;
                endIndex = pMotionEvent.getPointerCount();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchAction = MotionEvent.ACTION_CANCEL;
                firstIndex = 0;
                endIndex = pMotionEvent.getPointerCount();
                break;
            default:
                return false;
        }

        final float surfaceWidth = this.mSurfaceWidth > 0 ? this.mSurfaceWidth : camera.getWidth();
        final float surfaceHeight = this.mSurfaceHeight > 0 ? this.mSurfaceHeight : camera.getHeight();
        final boolean onUpdateThread = this.mEngineOptions.getTouchOptions().isRunOnUpdateThread();
        final MotionEvent motionEvent = onUpdateThread ? MotionEvent.obtain(pMotionEvent) : pMotionEvent;

        final ArrayList<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
        for (int i = firstIndex; i < endIndex; i++) {
            final float sceneX = camera.getMinX() + pMotionEvent.getX(i) / surfaceWidth * camera.getWidth();
            final float sceneY = camera.getMinY() + pMotionEvent.getY(i) / surfaceHeight * camera.getHeight();
            touchEvents.add(TouchEvent.obtain(sceneX, sceneY, touchAction, pMotionEvent.getPointerId(i), motionEvent));
        }

        if (onUpdateThread) {
            this.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    for (final TouchEvent touchEvent : touchEvents) {
                        Engine.this.onTouchScene(touchEvent);
                    }
                }
            });
            return true;
        }
        boolean handled = false;
        for (final TouchEvent touchEvent : touchEvents) {
            handled |= this.onTouchScene(touchEvent);
        }
        return handled;
    }

    /** Hands a scene-coordinate TouchEvent to the camera's HUD and, unless the HUD consumed it, to the scene. */
    public boolean onTouchScene(final TouchEvent pSceneTouchEvent) {
        final Camera camera = this.mCamera;
        if (camera != null && camera.hasHUD()) {
            final TouchEvent hudTouchEvent = TouchEvent.obtain(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
                    pSceneTouchEvent.getAction(), pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getMotionEvent());
            if (camera.getHUD().onSceneTouchEvent(hudTouchEvent)) {
                return true;
            }
        }
        final Scene scene = this.mScene;
        return scene != null && scene.onSceneTouchEvent(pSceneTouchEvent);
    }

    // ---- accelerometer -----------------------------------------------------------------------------------------

    public boolean enableAccelerometerSensor(final Context pContext, final IAccelerometerListener pAccelerometerListener) {
        final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return false;
        }
        sensorManager.unregisterListener(this.mSensorEventListener);
        // Passes 0 where AndEngine passes the display's current rotation, so the values reach the
        // listener as the sensor gives them, whatever way the screen is turned.
        this.mAccelerometerData = new AccelerometerData(0);
        this.mAccelerometerListener = pAccelerometerListener;
        return sensorManager.registerListener(this.mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public boolean disableAccelerometerSensor(final Context pContext) {
        final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this.mSensorEventListener);
        final boolean wasEnabled = this.mAccelerometerListener != null;
        this.mAccelerometerListener = null;
        return wasEnabled;
    }
}
