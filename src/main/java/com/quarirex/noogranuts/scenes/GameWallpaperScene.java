/*
 * Runs a Box2D nut-catching scene for a live wallpaper. initScene builds the background, the
 * ground, the draw layers and four boundaries. It registers the falling-objects container, the
 * current level and a camera-offset handler as update handlers. onLoad then creates the players,
 * loads textures and starts the pauseable physics world, and onUnload tears that down again. Tilt,
 * the analog joystick and the left/right arrows all end in Player.onAccelerometerChanged; the
 * joystick and arrows write into the shared mFakeAccelerometerData first. Box2D contacts are
 * forwarded to both PhysicsObjects involved, and the many add methods create falling objects in
 * mLayerFalling.
 */
package com.quarirex.noogranuts.scenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.quarirex.noogranuts.levels.NoograLevel;
import com.quarirex.noogranuts.objects.AnimateAchievementsContainer;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.clocks.FallingClock;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Acorn;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Almond;
import com.quarirex.noogranuts.objects.physics.falling.nuts.ChestNut;
import com.quarirex.noogranuts.objects.physics.falling.nuts.IronAcorn;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Macadamia;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Peanut;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Pecan;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Pistachio;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Walnut;
import com.quarirex.noogranuts.objects.physics.falling.rocks.FallingRockGray;
import com.quarirex.noogranuts.objects.physics.falling.rocks.FallingRockRed;
import com.quarirex.noogranuts.objects.physics.player.MiniPlayer;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.objects.physics.unmoveable.BottomBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.LeftBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.RightBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.TopBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.TreeTrunk;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.resources.pools.SpritePool;
import com.quarirex.noogranuts.wallpaper.LiveWallpaperService;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.anddev.andengine.engine.camera.hud.controls.AnalogOnScreenControl.IAnalogOnScreenControlListener;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.ScreenGrabber;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.util.Debug;

/**
 * The scene itself is the listener for accelerometer, contact, touch, menu and screen-grab
 * callbacks; several of these overrides are empty or return false.
 */
public class GameWallpaperScene extends AbstractGameBase implements IAccelerometerListener,
		ContactListener, IOnSceneTouchListener, IOnAreaTouchListener,
		MenuScene.IOnMenuItemClickListener, ScreenGrabber.IScreenGrabberCallback {
	// ===========================================================
	// Final members
	// ===========================================================
	public static final int FPS = 60;
	public static final int CAMERA_WIDTH = 800;
	public static final int GROUND_OFFSET = 40;
	public static final float PIXEL_TO_METER_RATIO_PLAYER = 80.0f;
	public static final float SCENE_WIDTH = 800f;
	/**
	 * The scene is twice the camera height; the ground and grass are placed against SCENE_HEIGHT,
	 * and onLoad puts the player at 0.6 of it, which is 576.
	 */
	public static int SCENE_HEIGHT = 960;
	/**
	 * Used to pin the on-screen controls to the bottom of the view and as the height of the
	 * background sprite.
	 */
	public static int CAMERA_HEIGHT = 480;
	/**
	 * The menu ids are consecutive from 0 to 9; onMenuItemClicked in this class returns false for
	 * all of them.
	 */
	protected static final int MENU_CANCEL = 0;
	protected static final int MENU_QUIT = MENU_CANCEL + 1;
	protected static final int MENU_NEXT = MENU_QUIT + 1;
	protected static final int MENU_TOGGLE_SOUND = MENU_NEXT + 1;
	protected static final int MENU_TOGGLE_MUSIC = MENU_TOGGLE_SOUND + 1;
	protected static final int MENU_POST_FACEBOOK = MENU_TOGGLE_MUSIC + 1;
	protected static final int MENU_RESTART = MENU_POST_FACEBOOK + 1;
	protected static final int MENU_SHOP = MENU_RESTART + 1;
	protected static final int MENU_NEXTLEVEL = MENU_SHOP + 1;
	protected static final int MENU_NEXTLEVEL_PURCHASE = MENU_NEXTLEVEL + 1;

	// ===========================================================
	// Fields
	// ===========================================================

	float mCameraOffset = 0.0f;
	boolean mUpdateCameraPos = false;
	Camera mCamera;

	GameTextures mGameTextures;
	GameSounds mGameSounds;

	LiveWallpaperService mGameActivity;
	Engine mEngine;

	/**
	 * Created at field initialisation, so it exists before the constructor calls initScene.
	 * Gravity is +9.81 on y, which is downward in AndEngine's screen coordinates, and bodies may
	 * sleep.
	 */
	protected final PauseablePhysicsWorld mPhysicsWorld = new PauseablePhysicsWorld(new Vector2(0,
			SensorManager.GRAVITY_EARTH), true);
	/**
	 * Stays 0 unless initScene finds more than three levels, in which case it becomes 3.
	 */
	protected int mCurrentLevelIndex = 0;

	protected GameScore mGameScore;

	protected FallingObjectsContainer mFallingObjectsContainer;

	protected LeftRightControl mLeftRightControl;

	// Layers ordered according to drawing order
	Entity mLayerPlayerShade = new Entity();
	Entity mLayerStatics = new Entity();
	Entity mLayerPlayer = new Entity();

	ScreenGrabber mScreenCapture = new ScreenGrabber();

	/**
	 * Joystick jump debounce: mJoyJump marks that a jump fired during the current upward push, and
	 * mLastJumpTime lets a held push re-jump after 1.5 seconds.
	 */
	boolean mJoyJump = false;
	long mLastJumpTime = System.nanoTime();

	protected AnalogOnScreenControl mAnalogOnScreenControl;

	boolean mAccelerometer = false;
	protected Player mPlayer;

	MiniPlayer[] mMiniPlayer;
	/**
	 * Mini player hats by index; addMiniPlayer always creates four minis, so only the first four
	 * entries (1, 3, 5, 7) are read.
	 */
	int[] mHatsMinis = { 1, 3, 5, 7, 10, 11, 12, 13, 14 };

	AccelerometerData mKeyAccelerometerData = new AccelerometerData(0);

	/**
	 * Tree trunks added through addTreeTrunk; onUnload removes each from the physics world and
	 * empties the list.
	 */
	ArrayList<PhysicsObject> mStaticObjects = new ArrayList<PhysicsObject>();

	boolean mAddedAcorn = false;

	/**
	 * Type used by queueNutBurstWithHitCount. toggleBurstMode advances it, and resetGame and
	 * onLoad put it back to Acorn.
	 */
	NoograLevel.FallingObjectType mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;

	boolean mNewHighScore = false;
	ArrayList<NoograLevel> mLevels;
	NoograLevel mCurrentLevel;
	AnimateAchievementsContainer mAnimateAchievementsContainer = new AnimateAchievementsContainer();

	Bitmap mScreenShot = null;

	Sprite mGroundSprite;
	Sprite mGrassFrontSprite, mGrassBackSprite;
	Sprite mBackgroundSprite;
	AnimatedSprite mSpriteTutorial;
	Sprite mSpriteInfo;
	Sprite mSpriteWindowScore;

	/**
	 * Single reading shared by the joystick and arrow controls; they overwrite its x and y and
	 * push the same object to the player, so only the last write counts.
	 */
	AccelerometerData mFakeAccelerometerData = null;

	MenuScene mMenuSceneInfoTutorial;

	// ===========================================================
	// Constructors
	// ===========================================================

	public GameWallpaperScene(LiveWallpaperService gameActivity, Engine engine,
			GameTextures gameTextures, GameSounds gameSounds) {
		// Every field set here must exist before initScene runs, because initScene reads the
		// camera, textures, sounds and the activity's level loader.
		mCamera = engine.getCamera();
		mGameTextures = gameTextures;
		mGameSounds = gameSounds;
		mGameActivity = gameActivity;
		mEngine = engine;

		Display display = ((WindowManager) mGameActivity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The fake accelerometer data is built with the current display rotation, like a real
		// sensor reading would be.
		int displayRotation = display.getOrientation();

		mFakeAccelerometerData = new AccelerometerData(displayRotation);

		// Runs last so the whole scene graph and physics setup is built once, at construction.
		initScene();
	}

	/**
	 * Only xPixelOffset and the camera's surface width feed the result; the normalised offsets and
	 * step sizes are ignored.
	 */
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		if (mCamera != null) {
			// xPixelOffset is the launcher scroll in pixels, typically 0 down to a negative value,
			// so -xPixelOffset / surface width runs from 0 upward. Subtracting 0.5 centres the
			// result, and it is scaled by the scene width that lies beyond the camera. At a ratio
			// of 0.5 the offset is 0; at 0 it is -0.5 times that width. The value is only stored
			// here and is applied later by the update handler registered in initScene. The flag
			// is raised after the value is stored, and cleared there before the value is read.
			mCameraOffset = ((float) -xPixelOffset / mCamera.getSurfaceWidth() - 0.5f)
					* (GameClassicScene.SCENE_WIDTH - mCamera.getWidth());
			mUpdateCameraPos = true;
		}
	}

	@Override
	public void takeScreenShot() {
		Debug.d("Taking ScreenShot");
	}

	@Override
	public void useTilt() {
		if (mAnalogOnScreenControl != null || mLeftRightControl != null) {
			mLeftRightControl = null;
			mAnalogOnScreenControl = null;

			postRunnable(new Runnable() {

				@Override
				public void run() {
					clearChildScene();
				}

			});
		}

		mEngine.enableAccelerometerSensor(mGameActivity, this);
		mAccelerometer = true;
	}

	@Override
	public void useJoystick() {
		mLeftRightControl = null;
		mAccelerometer = false;
		mEngine.disableAccelerometerSensor(mGameActivity);
		if (mPlayer != null) {
			mFakeAccelerometerData.setX(0);
			mFakeAccelerometerData.setY(0);
			mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
			mPlayer.stopMoving();
			initOnScreenControls(this);
		}

	}

	@Override
	public void useArrows() {
		mAnalogOnScreenControl = null;
		mAccelerometer = false;
		mEngine.disableAccelerometerSensor(mGameActivity);
		if (mPlayer != null) {
			mFakeAccelerometerData.setX(0);
			mFakeAccelerometerData.setY(0);
			mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
			mPlayer.stopMoving();
			mLeftRightControl = new LeftRightControl();
			setChildScene(mLeftRightControl, false, false, false);
		}

	}

	/**
	 * HUD with two arrow buttons that remember which pointer holds each one and write plus or
	 * minus power into the shared reading's x. If both buttons are held, the opposing inputs
	 * cancel to zero.
	 */
	public class LeftRightControl extends HUD implements IOnSceneTouchListener {
		Sprite mLeft, mRight;

		/**
		 * A pointer id of -1 means the button is not held; each id is set on press and cleared on
		 * release.
		 */
		private static final int INVALID_POINTER_ID = -1;
		int mLeftPointerId = INVALID_POINTER_ID;
		int mRightPointerId = INVALID_POINTER_ID;

		/**
		 * Full arrow input is ±3.0 on x, while a fully deflected joystick gives about ±4.9 (half
		 * of earth gravity).
		 */
		final float power = 3.0f;

		public LeftRightControl() {
			this.setCamera(GameWallpaperScene.this.mCamera);
			// The left arrow uses a flipped deep copy of the same region; copying keeps the flip
			// from also mirroring the right arrow, which uses the original region.
			TextureRegion region = mGameTextures.mTextureRegionJoyStickLeft.deepCopy();
			region.setFlippedHorizontal(true);

			float paddingX = 10;
			float paddingY = 10;
			// Every 0.25 s the current reading is re-sent to the player, so a held arrow keeps
			// driving it between touch events.
			registerUpdateHandler(new TimerHandler(0.25f, true, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {
					if (mPlayer != null) {
						mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
					}
				}
			}));

			// Placed in the bottom-left corner with 10 px padding: y is CAMERA_HEIGHT 480 minus
			// the region height minus 10.
			mLeft = new Sprite(paddingX, CAMERA_HEIGHT
					- mGameTextures.mTextureRegionJoyStickLeft.getHeight() - paddingY, region) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					boolean retVal = false;
					// A move with no recorded pointer adopts that pointer, so a finger sliding
					// onto the button from elsewhere presses it.
					if (pSceneTouchEvent.isActionDown()) {
						mLeftPointerId = pSceneTouchEvent.getPointerID();
					}

					if (pSceneTouchEvent.isActionMove()) {
						if (mLeftPointerId == INVALID_POINTER_ID) {
							mLeftPointerId = pSceneTouchEvent.getPointerID();
						}
					}

					// While pressed, the button moves left unless the right button is also held,
					// in which case both cancel to a stop. Any other action (up, cancel) releases
					// it and falls back to moving right if the right button is still held.
					// Example: hold right, then press left, and the player stops; lift left, and
					// it moves right again.
					if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
						setColor(0.5f, 1f, 0.5f);
						if (mRightPointerId != INVALID_POINTER_ID) {
							stopMoving();
						} else {
							moveLeft();
						}
						retVal = true;
					} else {
						if (mRightPointerId == INVALID_POINTER_ID) {
							stopMoving();
						} else {
							moveRight();
						}
						mLeftPointerId = INVALID_POINTER_ID;
						setColor(1f, 1f, 1f);
					}
					// Pushes the new reading at once instead of waiting for the 0.25 s timer.
					if (mPlayer != null) {
						mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
					}
					// Only down and move are consumed, so an up event also reaches this HUD's
					// scene listener.
					return retVal;
				}
			};

			// Mirror of the left button in the bottom-right corner: x is CAMERA_WIDTH 800 minus
			// the region width minus 10.
			mRight = new Sprite(
					CAMERA_WIDTH - mGameTextures.mTextureRegionJoyStickLeft.getWidth() - paddingX,
					CAMERA_HEIGHT - mGameTextures.mTextureRegionJoyStickLeft.getHeight() - paddingY,
					mGameTextures.mTextureRegionJoyStickLeft) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

					boolean retVal = false;
					// Same press and release rules as the left button, with the directions
					// swapped.
					if (pSceneTouchEvent.isActionDown()) {
						mRightPointerId = pSceneTouchEvent.getPointerID();
					}

					if (pSceneTouchEvent.isActionMove()) {
						if (mRightPointerId == INVALID_POINTER_ID) {
							mRightPointerId = pSceneTouchEvent.getPointerID();
						}
					}

					if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
						setColor(0.5f, 1f, 0.5f);
						if (mLeftPointerId != INVALID_POINTER_ID) {
							stopMoving();
						} else {
							moveRight();
						}
						retVal = true;
					} else {
						if (mLeftPointerId == INVALID_POINTER_ID) {
							stopMoving();
						} else {
							moveLeft();
						}
						mRightPointerId = INVALID_POINTER_ID;
						setColor(1f, 1f, 1f);
					}
					if (mPlayer != null) {
						mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
					}
					return retVal;
				}
			};

			// The scene listener sees events that no button consumed, which is how sliding off a
			// button is detected.
			this.setOnSceneTouchListener(this);
			this.registerTouchArea(mLeft);
			this.registerTouchArea(mRight);
			this.attachChild(mLeft);
			this.attachChild(mRight);
			// With binding off, move events are not tied to the area where the touch began. A
			// finger that leaves a button stops reaching it and falls through to onSceneTouchEvent
			// instead.
			setTouchAreaBindingEnabled(false);
		}

		/**
		 * Only x carries direction; y is kept at zero so the arrows never send vertical input.
		 */
		private void moveLeft() {
			mFakeAccelerometerData.setY(0);
			mFakeAccelerometerData.setX(-power);
		}

		private void moveRight() {
			mFakeAccelerometerData.setY(0);
			mFakeAccelerometerData.setX(power);
		}

		private void stopMoving() {
			mFakeAccelerometerData.setY(0);
			mFakeAccelerometerData.setX(0);
		}

		@Override
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
			final int pointerID = pSceneTouchEvent.getPointerID();
			if (pointerID == mLeftPointerId) {
				mLeftPointerId = INVALID_POINTER_ID;
				mLeft.setColor(1f, 1f, 1f);
				if (mRightPointerId == INVALID_POINTER_ID) {
					stopMoving();
				} else {
					moveRight();
				}

				if (mPlayer != null) {
					mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
				}
			} else if (pointerID == mRightPointerId) {
				mRightPointerId = INVALID_POINTER_ID;
				mRight.setColor(1f, 1f, 1f);
				if (mLeftPointerId == INVALID_POINTER_ID) {
					stopMoving();
				} else {
					moveLeft();
				}
				if (mPlayer != null) {
					mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
				}
			}

			return false;
		}
	}

	/**
	 * The joystick is created once and reused by later calls. Each call recentres its knob and
	 * attaches it as a child scene of pScene.
	 */
	private void initOnScreenControls(Scene pScene) {
		if (mAnalogOnScreenControl == null) {
			mJoyJump = false;
			// Base at 5 px from the left and 5 px above the bottom edge; 0.1 is the update
			// interval passed to the control.
			mAnalogOnScreenControl = new AnalogOnScreenControl(5, CAMERA_HEIGHT
					- mGameTextures.mTextureRegionJoyStickBase.getHeight() - 5, mCamera,
					mGameTextures.mTextureRegionJoyStickBase,
					mGameTextures.mTextureRegionJoyStickKnob,
					0.1f,
					new IAnalogOnScreenControlListener() {
						@Override
						public void onControlChange(
								final BaseOnScreenControl pBaseOnScreenControl, final float pValueX,
								final float pValueY) {

							// Make it non linear and easier to control
							float valueX = Math.signum(pValueX) * pValueX * pValueX;

							// Pushing up past 0.75 (negative y is up) jumps at once. Holding the
							// push re-jumps only after 1.5e9 ns, that is 1.5 s. Easing back above
							// -0.1 re-arms the next immediate jump.
							if (pValueY < -0.75f) {
								long delta = 0;
								if (mJoyJump) {
									delta = Math.abs(System.nanoTime() - mLastJumpTime);
								}

								if (!mJoyJump || delta > 1500000000f) {
									mJoyJump = true;
									mPlayer.jump();
									mLastJumpTime = System.nanoTime();
								}
							} else if (pValueY > -0.1f) {
								mJoyJump = false;
							}

							// Full deflection maps to about ±4.9 on each axis. Only x uses the
							// squared value; y stays linear.
							mFakeAccelerometerData.setY(pValueY * (SensorManager.GRAVITY_EARTH / 2));
							mFakeAccelerometerData.setX(valueX * (SensorManager.GRAVITY_EARTH / 2));
							if (mPlayer != null) {
								mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
							}
						}

						@Override
						public void onControlClick(
								final AnalogOnScreenControl pAnalogOnScreenControl) {
						}
					});
			// The base is drawn at 45% opacity, and base and knob are scaled 1.5 times, the base
			// around local point (0, 128).
			mAnalogOnScreenControl.getControlBase().setAlpha(0.45f);
			mAnalogOnScreenControl.getControlBase().setScaleCenter(0, 128);
			mAnalogOnScreenControl.getControlBase().setScale(1.5f);
			mAnalogOnScreenControl.getControlKnob().setScale(1.5f);
		}
		// Recentring on every attach makes a reused control start at rest instead of showing the
		// last deflection.
		mAnalogOnScreenControl.refreshControlKnobPosition();

		pScene.setChildScene(mAnalogOnScreenControl, false, false, false);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void initScene() {
		// Continuous collision is enabled for the fast bodies in this scene.
		mPhysicsWorld.setContinuousPhysics(true);
		// Create the background
		setBackgroundEnabled(true);

		// The 960 px background starts at -80, so it overhangs the 800 px camera by 80 px on each
		// side (-80 + 960 = 880).
		int bgPadding = 80;
		mBackgroundSprite = new Sprite(-bgPadding, 0, 960, CAMERA_HEIGHT,
				mGameTextures.mTextureRegionBackgroundSummer);
		SpriteBackground spriteBackground = new SpriteBackground(mBackgroundSprite);

		setBackground(spriteBackground);
		// The back grass sits directly on top of the ground band, its bottom edge at SCENE_HEIGHT
		// minus the ground height.
		mGrassBackSprite = new Sprite(0, SCENE_HEIGHT
				- mGameTextures.mTextureRegionGroundSummer.getHeight()
				- mGameTextures.mTextureRegionGrassBackSummer.getHeight(),
				mGameTextures.mTextureRegionGrassBackSummer);

		// The ground is drawn 4 px higher and 8 px taller than its texture, so it overlaps 4 px
		// beyond the band on each side.
		mGroundSprite = new Sprite(0, SCENE_HEIGHT
				- mGameTextures.mTextureRegionGroundSummer.getHeight() - 4,
				mGameTextures.mTextureRegionGroundSummer.getWidth(),
				mGameTextures.mTextureRegionGroundSummer.getHeight() + 8,
				mGameTextures.mTextureRegionGroundSummer);

		// Attach order is draw order: back grass, ground, shades, statics, players, falling
		// objects, then the two top layers.
		attachChild(mGrassBackSprite);
		attachChild(mGroundSprite);

		attachChild(mLayerPlayerShade);
		attachChild(mLayerStatics);
		attachChild(mLayerPlayer);
		attachChild(mLayerFalling);
		attachChild(mLayerTop);
		attachChild(mLayerTopMost);

		// Box2D contacts go to beginContact and endContact on this scene.
		mPhysicsWorld.setContactListener(this);

		// The four boundaries are added to the scene itself rather than to one of the layers.
		BottomBoundary bottomBoundary = new BottomBoundary(this, mGameTextures, mGameSounds,
				mPhysicsWorld);
		bottomBoundary.addToLayer(this);

		TopBoundary topBoundary = new TopBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		topBoundary.addToLayer(this);

		RightBoundary rightBoundary = new RightBoundary(this, mGameTextures, mGameSounds,
				mPhysicsWorld);
		rightBoundary.addToLayer(this);

		LeftBoundary leftBoundary = new LeftBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		leftBoundary.addToLayer(this);

		mLevels = mGameActivity.mNoograLevelModesLoader.getLevels();
		// With three or fewer levels, mCurrentLevel stays null; onLoad, the queue methods and the
		// update registration below all use it.
		if (mLevels.size() > 3) {
			mCurrentLevelIndex = 3;
			mCurrentLevel = mLevels.get(mCurrentLevelIndex);
			mCurrentLevel.reset();
		}

		mGameScore = new GameScore(this, mGameTextures, mGameSounds);
		// The score is added to a new Entity that is never attached to this scene, so its
		// drawables are not part of this scene's tree.
		mGameScore.addToLayer(new Entity());
		mGameScore.setPosition(0, -10);

		mFallingObjectsContainer = new FallingObjectsContainer(this, mCamera, true);

		setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);

		// From here on, the container and the current level update every frame, along with the
		// offset handler below.
		registerUpdateHandler(mFallingObjectsContainer);
		registerUpdateHandler(mCurrentLevel);

		registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// The flag is cleared before the offset is handed to the container, so each scroll
				// is applied once.
				if (mCamera != null && mUpdateCameraPos) {
					mUpdateCameraPos = false;
					mFallingObjectsContainer.setCameraOffsetx(mCameraOffset);
				}
			}
		});
	}

	@Override
	public void onAccelerometerChanged(final AccelerometerData pAccelerometerData) {
		if (mAccelerometer) {
			if (mPlayer != null) {
				mPlayer.onAccelerometerChanged(pAccelerometerData);
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if (this.mPhysicsWorld != null) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				if (mPlayer != null) {
					mPlayer.jump();
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void beginContact(Contact contact) {
		final Body bodyA = contact.getFixtureA().getBody();
		final Body bodyB = contact.getFixtureB().getBody();
		final PhysicsObject aObject = (PhysicsObject) bodyA.getUserData();
		final PhysicsObject bObject = (PhysicsObject) bodyB.getUserData();

		if (aObject != null) {
			if (bObject != null) {
				aObject.onBeginContact(bObject, bodyA, bodyB);
				bObject.onBeginContact(aObject, bodyB, bodyA);
			}
		}
	}

	@Override
	public void endContact(Contact contact) {
		final Body bodyA = contact.getFixtureA().getBody();
		final Body bodyB = contact.getFixtureB().getBody();
		final PhysicsObject aObject = (PhysicsObject) bodyA.getUserData();
		final PhysicsObject bObject = (PhysicsObject) bodyB.getUserData();

		if (aObject != null) {
			if (bObject != null) {
				aObject.onEndContact(bObject, bodyA, bodyB);
				bObject.onEndContact(aObject, bodyB, bodyA);
			}
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onPauseGame() {
		stopMusic();
		mPhysicsWorld.setPaused(true);
		unregisterUpdateHandler(mPhysicsWorld);
		mEngine.stop();
	}

	@Override
	public void onResumeGame() {
		mPhysicsWorld.setPaused(false);
		unregisterUpdateHandler(mPhysicsWorld);
		mEngine.getScene().registerUpdateHandler(mPhysicsWorld);
		mEngine.start();
	}

	@Override
	public void stopMusic() {
	}

	/**
	 * Resets the achievements, the level, the score and the players. It unregisters the level and
	 * container handlers and does not register them again here.
	 */
	protected void resetGame() {
		mAnimateAchievementsContainer.reset();
		if (mCurrentLevel != null) {
			mCurrentLevel.reset();
		}
		mNewHighScore = false;

		mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;

		unregisterUpdateHandler(mCurrentLevel);
		unregisterUpdateHandler(mFallingObjectsContainer);

		mGameScore.reset();

		if (mPlayer != null) {
			mPlayer.resetPlayer();
		}
		if (mMiniPlayer != null) {
			for (MiniPlayer miniPlayer : mMiniPlayer) {
				miniPlayer.reset();
			}
		}
	}

	/**
	 * Can release resources when scene is switched
	 */
	@Override
	public void onUnload() {
		mScreenShot = null;

		mAccelerometer = false;
		mEngine.disableAccelerometerSensor(mGameActivity);

		if (mPlayer != null) {
			mPlayer.removeHat();
			mPlayer.remove();
			mPlayer = null;
			Debug.d("mPlayer = null");
		}
		if (mMiniPlayer != null) {
			for (MiniPlayer miniPlayer : mMiniPlayer) {
				miniPlayer.remove();
			}
			mMiniPlayer = null;
		}

		mGameTextures.unloadGame();
		mGameTextures.unloadNuts();
		unloadGameTextures();

		for (PhysicsObject obj : mStaticObjects) {
			obj.removeFromWorld();
		}
		mStaticObjects.clear();

		mFallingObjectsContainer.destroyAllFalingObjects();
	}

	/**
	 * Hook for the season-specific textures; this scene loads and unloads the summer set.
	 */
	protected void loadGameTextures() {
		mGameTextures.loadSummer();
	}

	protected void unloadGameTextures() {
		mGameTextures.unloadSummer();
	}

	protected Music getEmbientMusic() {
		return mGameSounds.mEmbientSummerMusic;
	}

	/**
	 * Fixed hat index used by onLoad for both the player's hat and the hat-dependent flags.
	 */
	protected int getHatId() {
		return 2;
	}

	/**
	 * Can load resources when scene is switched
	 */
	@Override
	public void onLoad() {
		int hatId = getHatId();

		addMiniPlayer(hatId);
		creatPlayerWithHatParams(hatId);

		mGameTextures.loadGame();
		mGameTextures.loadNuts();

		loadGameTextures();

		if (mGameScore != null) {
			mGameScore.reset();
		}
		mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;

		mPlayer.setPosition(CAMERA_WIDTH / 2, 0.6f * SCENE_HEIGHT);
		mPlayer.removeHat();
		mPlayer.addHat(hatId);

		mPhysicsWorld.setPaused(false);
		unregisterUpdateHandler(mPhysicsWorld);
		registerUpdateHandler(mPhysicsWorld);
		mCurrentLevel.initScene(this);
	}

	/**
	 * Clears the three container flags and player tracking, then sets them from the hat's
	 * description text. Only when the runtime class is exactly GameWallpaperScene can the last
	 * Player argument become 1.15 or tracking be enabled; subclasses always get 1.0 and no
	 * tracking.
	 */
	protected void creatPlayerWithHatParams(int hatId) {
		mFallingObjectsContainer.mOneTimeCrack = false;
		mFallingObjectsContainer.mHasFishHat = false;
		mFallingObjectsContainer.mBouncePower = false;
		mFallingObjectsContainer.setPlayerToTrack(null);
		if (mGameTextures.mHatsDesc[hatId].equals("The Chef")) {
			mFallingObjectsContainer.mOneTimeCrack = true;
		}
		if (mGameTextures.mHatsDesc[hatId].equals("Smelly Dead Fish")) {
			mFallingObjectsContainer.mHasFishHat = true;
		}

		if (mGameTextures.mHatsDesc[hatId].equals("Crazy Squid")) {
			mFallingObjectsContainer.mBouncePower = true;
		}

		if (getClass().getName().equals(GameWallpaperScene.class.getName())) {
			if (mGameTextures.mHatsDesc[hatId].equals("Mushroom Spore")) {
				mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds,
						mPhysicsWorld, 1.15f);
			} else {
				mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds,
						mPhysicsWorld, 1.0f);
				if (mGameTextures.mHatsDesc[hatId].equals("Jail Snitch")) {
					mFallingObjectsContainer.setPlayerToTrack(mPlayer);
				}
			}
		} else {
			mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld,
					1.0f);
		}
		Debug.d("Player was created");
		mPlayer.addToLayer(mLayerPlayer); // order matters
	}

	protected void addMiniPlayer(int hatId) {
		// Always four minis, each with random positioning. Hats come from mHatsMinis by index,
		// with 11 used only if that array had fewer than four entries.
		mMiniPlayer = new MiniPlayer[4];
		if (mMiniPlayer != null) {
			for (int i = 0; i < mMiniPlayer.length; i++) {
				mMiniPlayer[i] = new MiniPlayer(this, mLayerPlayerShade, mGameTextures, mGameSounds,
						mPhysicsWorld);
				mMiniPlayer[i].mRandomPos = true;
				if (i < mHatsMinis.length) {
					mMiniPlayer[i].setHat(mHatsMinis[i]);
				} else {
					mMiniPlayer[i].setHat(11);
				}
				mMiniPlayer[i].addToLayer(mLayerPlayer); // order matters
			}
		}
	}

	@Override
	public void addTreeTrunk(float x, float y) {
		TreeTrunk treeTrunk = new TreeTrunk(this, mGameTextures, mGameSounds, mPhysicsWorld, x, y);
		treeTrunk.addToLayer(mLayerStatics);
		mStaticObjects.add(treeTrunk);
	}

	@Override
	public void addClock(float x) {
		FallingObject clockItem = new FallingClock(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		clockItem.addToLayer(mLayerFalling);
	}

	@Override
	public void onNoFallingObjects() {

	}

	@Override
	public void onFoodTouchGround(FoodFallingObject fallingObject) {
	}

	@Override
	public void addAcorn(float x) {
		final FoodFallingObject foodItem = new Acorn(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling);
		// Latches true on the first acorn and is never cleared in this class.
		if (!mAddedAcorn) {
			mAddedAcorn = true;
		}

	}

	@Override
	public void addAcornWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Acorn(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void queueNutBurstWithHitCount(float x, float addAfterTime, int hitCount) {
		mCurrentLevel.queueFallingObject(mCurrentBurstType, x, addAfterTime, hitCount, -1);
	}

	@Override
	public void queueFalling(NoograLevel.FallingObjectType fallingType, float x, float addAfterTime,
			float maxVelocity) {
		mCurrentLevel.queueFallingObject(fallingType, x, addAfterTime, 0, maxVelocity);

	}

	@Override
	public void toggleBurstMode() {
		if (mCurrentBurstType == NoograLevel.FallingObjectType.Acorn) {
			mCurrentBurstType = NoograLevel.FallingObjectType.Walnut;
		} else if (mCurrentBurstType == NoograLevel.FallingObjectType.Walnut) {
			mCurrentBurstType = NoograLevel.FallingObjectType.Macadamia;
		} else if (mCurrentBurstType == NoograLevel.FallingObjectType.Macadamia) {
			mCurrentBurstType = NoograLevel.FallingObjectType.GoldenAcorn;
		}
	}

	@Override
	public void addGoldenAcorn(float x) {

	}

	@Override
	public void addGoldenAcornWithHitCount(float x, int hitCount) {

	}

	@Override
	public FoodFallingObject addMacademia(float x) {
		final FoodFallingObject foodItem = new Macadamia(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public void addMacadamiaWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Macadamia(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public FoodFallingObject addWalnut(float x) {
		final FoodFallingObject foodItem = new Walnut(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public void addWalnutWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Walnut(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public FoodFallingObject addPecan(float x) {
		final FoodFallingObject foodItem = new Pecan(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public FoodFallingObject addAlmond(float x) {
		final FoodFallingObject foodItem = new Almond(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public FoodFallingObject addPistachio(float x) {
		final FoodFallingObject foodItem = new Pistachio(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public FoodFallingObject addChestNut(float x) {
		final FoodFallingObject foodItem = new ChestNut(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public FoodFallingObject addPeaNut(float x) {
		final FoodFallingObject foodItem = new Peanut(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
		return foodItem;
	}

	@Override
	public void addIronAcorn(float x) {
		final FoodFallingObject foodItem = new IronAcorn(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addRockRed(float x) {
		final FallingObject foodItem = new FallingRockRed(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addRockGray(float x) {
		final FallingObject foodItem = new FallingRockGray(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addRockGraySpeed(float x, float velocity) {
		final FallingObject foodItem = new FallingRockGray(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.setMaxVelocity(velocity);
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addPecanWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Pecan(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addAlmondWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Almond(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addPistachioWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Pistachio(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addChestNutWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new ChestNut(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addPeaNutWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new Peanut(this, mGameTextures, mGameSounds, mPhysicsWorld,
				mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void addIronAcornWithHitCount(float x, int hitCount) {
		final FoodFallingObject foodItem = new IronAcorn(this, mGameTextures, mGameSounds,
				mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
		foodItem.mHitCount = hitCount;
		foodItem.mIgnoreEatCount = true;
		foodItem.addToLayer(mLayerFalling); // order matters
	}

	@Override
	public void onNoMoreFallingObjects() {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public void trigerPassedSeconds() {
		if (mFallingObjectsContainer != null) {
			mFallingObjectsContainer.setPlayerToTrack(null);
		}
	}

	@Override
	public void timeIsUp() {
	}

	@Override
	public void tenSecondsRemaining() {

	}

	@Override
	public void showEndGameMenu() {

	}

	@Override
	public void showNutCracker() {

	}

	@Override
	public void showComboMaster() {

	}

	@Override
	public void showTutorialInfo() {

	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
			float pMenuItemLocalY) {
		return false;
	}

	@Override
	public void addRandomIronAcorn() {
		if (mPlayer.hasHelmet()) {
			addIronAcorn(-1);
		}
	}

	@Override
	public void addRandomPecan() {
		addPecan(-1);
	}

	@Override
	public void addRandomAlmond() {
		addAlmond(-1);
	}

	@Override
	public void addRandomPistachio() {
		addPistachio(-1);
	}

	@Override
	public void addRandomPeanut() {
		addPeaNut(-1);
	}

	@Override
	public TextureRegion getShadeTextureRegion() {
		return mGameTextures.mTextureRegionShadeSummer;
	}

	@Override
	public SpritePool getShadeSpritePool() {
		return mGameTextures.mSpriteShadeSummerPool;
	}

	@Override
	public void showDangerSign() {

	}

	@Override
	public void onEatClock() {

	}

	@Override
	public void addRandomClock() {
		if (mPlayer.hasBeerHat()) {
			addClock(-1);
		}
	}

	@Override
	public void onScreenGrabbed(final Bitmap pBitmap, GL10 pGL) {
		Debug.d("onScreenGrabbed");
		mScreenShot = pBitmap;
	}

	@Override
	public void onScreenGrabFailed(final Exception pException) {
		Debug.d("onScreenGrabFailed: " + pException.getMessage());
		mScreenShot = null;
	}

	/**
	 * Fixed-step world that can be paused. After construction, and after each setPaused(true), the
	 * first onUpdate only sets mRun, so the frame following a pause, whose elapsed time can span
	 * the whole pause, is not simulated.
	 */
	public class PauseablePhysicsWorld extends FixedStepPhysicsWorld {
		protected boolean mPaused;
		private boolean mRun = false;

		public PauseablePhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
			super(FPS, pGravity, pAllowSleep);
		}

		public PauseablePhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep,
				final int pVelocityIterations, final int pPositionIterations) {
			super(FPS, pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		}

		@Override
		public void onUpdate(final float pSecondsElapsed) {
			if (!this.mPaused) {
				if (mRun) {
					super.onUpdate(pSecondsElapsed);
				} else {
					mRun = true;
				}
			}
		}

		public boolean isPaused() {
			return this.mPaused;
		}

		/**
		 * Unpausing leaves mRun false, so one more frame is skipped after resuming.
		 */
		public void setPaused(boolean paused) {
			mPaused = paused;

			if (paused) {
				mRun = false;
			}
		}
	}

	/**
	 * Entity whose color setters are forwarded to the wrapped background sprite; all other Entity
	 * state stays on the entity itself.
	 */
	class DummyBackgrountEntity extends Entity {
		Sprite mSpriteBackground;

		public DummyBackgrountEntity(Sprite spriteBackground) {
			mSpriteBackground = spriteBackground;
		}

		@Override
		public void setColor(float pRed, float pGreen, float pBlue) {
			mSpriteBackground.setColor(pRed, pGreen, pBlue);
		}

		@Override
		public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
			mSpriteBackground.setColor(pRed, pGreen, pBlue, pAlpha);
		}
	};

	/**
	 * Sets every menu item's alpha to 0 when animations are prepared, so items start invisible;
	 * the rest of AlphaMenuAnimator's behaviour is inherited.
	 */
	class GameMenuAnimator extends AlphaMenuAnimator {
		@Override
		public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
				final float pCameraWidth, final float pCameraHeight) {
			final int menuItemCount = pMenuItems.size();
			for (int i = 0; i < menuItemCount; i++) {
				final IMenuItem menuItem = pMenuItems.get(i);
				menuItem.setAlpha(0);
			}
		}
	}
}
