/*
 * Runs one classic round of a falling-nut catching game on a tall scene that the camera pans over,
 * with a fixed-step Box2D world, four boundary bodies and a player built from the chosen hat.
 * Tilt, an analog stick, two arrow buttons, a screen tap, the menu key and the D-pad centre key
 * all drive the player; the three movement controls all end in Player.onAccelerometerChanged, the
 * touch controls through the shared mFakeAccelerometerData reading. Every state change runs
 * through a BounceCamera update handler: the load tween starts the level and timer, the pause and
 * resume tweens stop and restart the level, falling objects and physics, and the end tween that
 * timeIsUp starts leads to the end menu. Level code calls back into the add* and queue* methods to
 * spawn falling objects into mLayerFalling. onLoad must run before play and onUnload undoes it,
 * and restart calls resetGame, onUnload and onLoad in that order.
 */
package com.quarirex.noogranuts.scenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.levels.NoograLevel;
import com.quarirex.noogranuts.objects.AnimateAchievement;
import com.quarirex.noogranuts.objects.AnimateAchievementsContainer;
import com.quarirex.noogranuts.objects.Cloud;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.GameScoreReport;
import com.quarirex.noogranuts.objects.GameTimer;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.clocks.FallingClock;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Acorn;
import com.quarirex.noogranuts.objects.physics.falling.nuts.Almond;
import com.quarirex.noogranuts.objects.physics.falling.nuts.ChestNut;
import com.quarirex.noogranuts.objects.physics.falling.nuts.GoldenAcorn;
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
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.utils.ScalableAnimatedSpriteMenuItem;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.anddev.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.ScreenGrabber;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicInOut;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;
import org.anddev.andengine.util.modifier.ease.EaseExponentialIn;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class GameClassicScene extends AbstractGameBase implements IAccelerometerListener, ContactListener,
        Scene.IOnSceneTouchListener, Scene.IOnAreaTouchListener, MenuScene.IOnMenuItemClickListener, ScreenGrabber.IScreenGrabberCallback{

    /**
     * Menu item IDs, each one more than the previous, so they run 0 to 7; the pause, end and
     * tutorial menus all report to the single onMenuItemClicked switch, so an ID must stay unique
     * across all three menus.
     */
    protected static final int	MENU_CANCEL = 0;
    protected static final int	MENU_QUIT = MENU_CANCEL + 1;
    protected static final int	MENU_NEXT = MENU_QUIT + 1;
    protected static final int	MENU_TOGGLE_SOUND = MENU_NEXT + 1;
    protected static final int	MENU_TOGGLE_MUSIC = MENU_TOGGLE_SOUND + 1;
    protected static final int	MENU_POST_FACEBOOK = MENU_TOGGLE_MUSIC + 1;
    protected static final int	MENU_RESTART = MENU_POST_FACEBOOK + 1;
    protected static final int	MENU_SHOP = MENU_RESTART + 1;
    /**
     * mMenuScene is the pause menu, built in initScene through createMenuScene; mMenuEndGame stays
     * null until createEndGameMenu first runs.
     */
    protected MenuScene mMenuScene;
    protected MenuScene mMenuEndGame;
    /**
     * Gravity is SensorManager.GRAVITY_EARTH (about 9.81) along positive y, which is down the
     * screen in AndEngine coordinates, and bodies may sleep. The world is built in a field
     * initializer, so it already exists when the constructor body calls initScene, which makes
     * this scene its contact listener.
     */
    protected final PauseablePhysicsWorld mPhysicsWorld = new PauseablePhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), true);
    /**
     * Holds the score and timer; initScene replaces this instance, and only the load tween's
     * onFinish hands it to the camera.
     */
    protected HUD mControlsScene = new HUD();
    /**
     * Only ever 0 here; initScene always starts from the first loaded level.
     */
    protected int mCurrentLevelIndex = 0;
    protected FallingObjectsContainer mFallingObjectsContainer;
    protected GameScore mGameScore;
    protected GameTimer mGameTimer;
    /**
     * useTilt clears both touch controls, useJoystick clears this one and useArrows clears the
     * stick, so after any of them at most one of the two is non-null. Code that reattaches
     * controls after a menu checks both.
     */
    protected LeftRightControl mLeftRightControl;
    protected Player mPlayer;
    protected AnalogOnScreenControl mAnalogOnScreenControl;
    AnimatedSpriteMenuItem mToggleSoundMenuItem;
    AnimatedSpriteMenuItem mToggleMusicMenuItem;
    MenuScene mMenuSceneInfoTutorial;
    /**
     * Layers attached in initScene in this order, then the base class's falling, top and top-most
     * layers, so each later layer draws over the earlier ones.
     */
    Entity mLayerPlayerShade = new Entity();
    Entity mLayerStatics = new Entity();
    Entity mLayerPlayer = new Entity();
    AnimatedSprite mSpriteTutorial;
    Sprite mTextTilt;
    Sprite mTextJump;
    Sprite mTextHowToPlay;
    Sprite mGrassFrontSprite;
    Sprite mGroundSprite;
    Sprite mGrassBackSprite;
    Sprite mBackgroundSprite;
    ArrayList<NoograLevel> mLevels; 
    NoograLevel mCurrentLevel;
    ScreenGrabber mScreenCapture = new ScreenGrabber();
    /**
     * True while the stick is held in the jump zone; mLastJumpTime holds the System.nanoTime() of
     * the last stick jump and limits repeats.
     */
    boolean mJoyJump = false;
    long mLastJumpTime = System.nanoTime();
    /**
     * True only while tilt control is on; onAccelerometerChanged ignores real sensor data
     * otherwise, so the sensor cannot fight the touch controls.
     */
    boolean mAccelerometer = false;
    MiniPlayer[] mMiniPlayer;
    /**
     * Set true when the load, end, pause or resume tween finishes and false when a pause or resume
     * starts, on reset and on unload. onBackPressed and MENU_CANCEL do nothing while it is false,
     * so a second tween cannot start while one is still moving the camera.
     */
    public boolean mBouncePauseResumeFinished = false;
    /**
     * The tween objects are built once and reused: each use calls reset() to reload its settings
     * and then registers it as an update handler.
     */
    BounceCameraPause mBounceCameraPause = new BounceCameraPause();
    BounceCameraResume mBounceCameraResume = new BounceCameraResume();
    BounceCameraNextLevel mBounceCameraNextLevel = new BounceCameraNextLevel();
    BounceCameraEndGame mBounceCameraEndGame = new BounceCameraEndGame();
    /**
     * Score captured when the end menu prepares its animations; the posting action and
     * getHeyZapMsg both read this copy rather than the live score.
     */
    int mScoreToPost = 0;
    Sprite mSpriteWindowScore;
    /**
     * Plays the high score sound when the 0.5 second DelayModifier on the high score banner
     * finishes, so the sound lines up with the banner's entry.
     */
    IEntityModifier.IEntityModifierListener mHighScoreSoundPlay = new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }
        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            mGameSounds.mHighScoreSound.play();
        }
    };
    /**
     * Set by timeIsUp and turned into a popup by addAchievements; resetGame clears it to 0.
     */
    int mCoinsEarned = 0;
    Sprite mCoinSprite;
    /**
     * Its initial text is the longest message addAchievements can set, since coins are capped at
     * 100; in AndEngine a ChangeableText built this way sizes its text buffer from that initial
     * string.
     */
    ChangeableText mTextCoins;
    /**
     * Popups for the end menu and the index of the next one to show; both are shared between
     * prepareAnimations and the runnables that chain the popups.
     */
    final ArrayList<AnimAchive> mAchievments = new ArrayList<AnimAchive>();
    int mAchievmentsIdx = 0;
    Sprite mSpriteInfo;
    /**
     * Tutorial page, 0 to 2; handleTutorialNextButton advances it and closes the tutorial on 2.
     */
    int mTutorialMenuCount = 0;
    /**
     * True from tenSecondsRemaining until timeIsUp or resetGame; pause, resume and the pause tween
     * touch the tick sound only while it is true.
     */
    boolean mTickIsPlaying = false;
    /**
     * Read from settings in onLoad and resetGame, before the round; an achievement's popup is
     * shown at the end only if its flag was false, so an unlock earned this round appears once.
     */
    boolean mHas1000Score = false;
    boolean mHasPecan = false;
    boolean mHasAlmond = false;
    boolean mHasClock = false;
    BounceCameraLoad mBounceCameraLoad = new BounceCameraLoad();
    Camera mCamera;
    GameTextures mGameTextures;
    GameSounds mGameSounds;
    GameActivity mGameActivity;
    Engine mEngine;
    GameMenuScene mGameMenuScene;
    AccelerometerData mKeyAccelerometerData = new AccelerometerData(0);
    /**
     * Tree trunks added by the level; onUnload removes each from the physics world and clears the
     * list.
     */
    ArrayList<PhysicsObject> mStaticObjects = new ArrayList<PhysicsObject>();
    /**
     * Set by the first addAcorn of a round and cleared again by onLoad.
     */
    boolean mAddedAcorn = false;
    /**
     * Nut type for queued bursts; toggleBurstMode steps Acorn, Walnut, Macadamia, GoldenAcorn and
     * stops there, and onLoad and resetGame return it to Acorn.
     */
    NoograLevel.FallingObjectType mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;
    /**
     * Set by timeIsUp; the end menu animator shows and animates the high score banner only when it
     * is true.
     */
    boolean mNewHighScore = false;
    AnimateAchievementsContainer mAnimateAchievementsContainer = new AnimateAchievementsContainer();
    /**
     * Clocks eaten this round; updateAchievements unlocks the clock achievement at 2 or more.
     */
    int mClocksEatCount = 0;
    /**
     * Filled by onScreenGrabbed, cleared by a failed grab and by onUnload.
     */
    Bitmap mScreenShot = null;
    /**
     * Synthetic sensor reading that the stick and arrow controls write and then pass to the player
     * as though it came from tilt.
     */
    AccelerometerData mFakeAccelerometerData;
    /**
     * Stores the engine's camera and collaborators, prebuilds the coin popup's sprite and text,
     * and builds the whole scene through initScene, which must come last because it reads these
     * fields.
     */
    public GameClassicScene(GameActivity activity, Engine engine, GameTextures gameTextures, GameSounds gameSounds, GameMenuScene gameMenuScene) {
        mCamera = engine.getCamera();
        mGameTextures = gameTextures;
        mGameSounds = gameSounds;
        mGameActivity = activity;
        mEngine = engine;
        mGameMenuScene = gameMenuScene;

        mCoinSprite = new Sprite(0.0f, 0.0f, mGameTextures.mTextureRegionCoin);
        mTextCoins = new ChangeableText(0f, 0f, mGameTextures.mFont, "You've Earned 100 Noogra Coins!");

        // The synthetic reading is created with the display's current rotation value.
        WindowManager wm = (WindowManager) mGameActivity .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int rotation = d.getOrientation();
        mFakeAccelerometerData = new AccelerometerData(rotation);
        initScene();
    }
    @Override
    public  void takeScreenShot() {
        Debug.d("Taking ScreenShot");
    }
    @Override
    public  void useTilt() {
        if (mAnalogOnScreenControl != null || mLeftRightControl != null) {
            mLeftRightControl = null;
            mAnalogOnScreenControl = null;
            this.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GameClassicScene.this.clearChildScene();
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
            this.setChildScene(mLeftRightControl, false, false, false);
        }
    }
    /**
     * The stick is created once and kept; later calls only refresh the knob and reattach it as a
     * non-modal child scene.
     */
    private void initOnScreenControls(Scene pScene) {
        if (mAnalogOnScreenControl == null) {
            mJoyJump = false;
            // Placed at the bottom-left with a 5 pixel margin; the listener turns stick motion
            // into jumps and into the synthetic reading.
            this.mAnalogOnScreenControl = new AnalogOnScreenControl(5, CAMERA_HEIGHT - this.mGameTextures.mTextureRegionJoyStickBase.getHeight() - 5, mCamera, mGameTextures.mTextureRegionJoyStickBase, mGameTextures.mTextureRegionJoyStickKnob, 0.1f, new AnalogOnScreenControl.IAnalogOnScreenControlListener() {
                @Override
                public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {
                    // Squaring while keeping the sign softens small deflections: 0.5 becomes 0.25
                    // and -0.8 becomes -0.64, while full deflection stays 1.
                    float xVal = pValueX * pValueX * Math.signum(pValueX);
                    // Pushing the stick up past 0.75 (negative y) triggers a jump; the first push
                    // jumps at once and holding it jumps again only after the delay below.
                    if (pValueY < -0.75f) {
                        long timeElapsed = 0;
                        // Elapsed time is measured only while already held; on a fresh push
                        // timeElapsed stays 0 and the !mJoyJump test alone lets it jump.
                        if (mJoyJump) {
                            timeElapsed = Math.abs(System.nanoTime() - mLastJumpTime);
                        }
                        // Allow a repeated jump while held only after 1.5 seconds
                        if (!mJoyJump || timeElapsed > 1.5E9f) {
                            mJoyJump = true;
                            mPlayer.jump();
                            mLastJumpTime = System.nanoTime();
                        }
                    } else
                    if (pValueY > -0.1f) {
                        mJoyJump = false;
                    }
                    // Both axes are scaled to half of earth gravity, about 4.9: full deflection
                    // gives 4.9, and x at 0.5 becomes 0.25 times 4.9, about 1.23.
                    mFakeAccelerometerData.setY(pValueY * (SensorManager.GRAVITY_EARTH / 2));
                    mFakeAccelerometerData.setX(xVal * (SensorManager.GRAVITY_EARTH / 2));
                    if (mPlayer != null) {
                        mPlayer.onAccelerometerChanged(mFakeAccelerometerData );
                    }
                }
                @Override
                public void onControlClick(final AnalogOnScreenControl pAnalogOnScreenControl) {
                }
            });
            // The base is drawn at 45 percent alpha and base and knob are enlarged 1.5 times, the
            // base scaling about local point (0, 128).
            this.mAnalogOnScreenControl.getControlBase().setAlpha(0.45f);
            this.mAnalogOnScreenControl.getControlBase().setScaleCenter(0, 128);
            this.mAnalogOnScreenControl.getControlBase().setScale(1.5f);
            this.mAnalogOnScreenControl.getControlKnob().setScale(1.5f);
        }
        // Runs on every call, including reuse, before the stick is attached with all modal flags
        // false so gameplay continues under it.
        this.mAnalogOnScreenControl.refreshControlKnobPosition();
        pScene.setChildScene(mAnalogOnScreenControl, false, false, false);
    }
    protected void initScene() {
        // The pause menu is built first so mMenuScene exists before any tween or back press refers
        // to it.
        createMenuScene();
        mPhysicsWorld.setContinuousPhysics(true);
        this.setBackgroundEnabled(true);
        int padding = 80;
        // The background is widened by 80 pixels on each side, 160 beyond the camera width,
        // starting at x = -80.
        mBackgroundSprite= new Sprite(-padding, 0, CAMERA_WIDTH + padding + padding, CAMERA_HEIGHT, mGameTextures.mTextureRegionBackground);
        SpriteBackground spriteBackground = new SpriteBackground(mBackgroundSprite);
        this.setBackground(spriteBackground);
        // Back grass sits on top of the ground strip and is pushed 30 pixels down so it overlaps
        // the ground.
        mGrassBackSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGround.getHeight() - mGameTextures.mTextureRegionGrassBack.getHeight() + 30, mGameTextures.mTextureRegionGrassBack);
        this.attachChild(mGrassBackSprite);
        mGroundSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGround.getHeight(), mGameTextures.mTextureRegionGround.getWidth(), mGameTextures.mTextureRegionGround.getHeight(), mGameTextures.mTextureRegionGround);
        this.attachChild(mGroundSprite);
        // Attachment order is draw order: shade, statics, player, falling objects, top and
        // top-most layers.
        this.attachChild(mLayerPlayerShade);
        this.attachChild(mLayerStatics);
        this.attachChild(mLayerPlayer);
        this.attachChild(mLayerFalling);
        this.attachChild(mLayerTop);
        this.attachChild(mLayerTopMost);
        // Front grass is attached after every layer so it covers their bottom edges, and sits 3
        // pixels lower than flush with the scene bottom.
        mGrassFrontSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGrassFront.getHeight() + 3, mGameTextures.mTextureRegionGrassFront.getWidth(), mGameTextures.mTextureRegionGrassFront.getHeight(), mGameTextures.mTextureRegionGrassFront);
        this .attachChild(mGrassFrontSprite);
        // Set before the boundaries are built, so their contacts reach beginContact and
        // endContact.
        mPhysicsWorld.setContactListener(this);
        // Four boundary bodies, one per edge, each added through its own addToLayer call.
        BottomBoundary bottomBoundary = new BottomBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
        bottomBoundary.addToLayer(this);
        TopBoundary topBoundary = new TopBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
        topBoundary.addToLayer(this);
        RightBoundary rightBoundary = new RightBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
        rightBoundary.addToLayer(this);
        LeftBoundary leftBoundary = new LeftBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
        leftBoundary.addToLayer(this);
        mLevels = mGameActivity.mNoograLevelLoader.getLevels();
        // With levels loaded, the first one is selected and reset; with none, mCurrentLevel stays
        // null.
        if (mLevels.size() > 0) {
            mCurrentLevelIndex  = 0;
            mCurrentLevel = mLevels.get(mCurrentLevelIndex);
            mCurrentLevel.reset();
        }
        // SCENE_HEIGHT - CAMERA_HEIGHT is the camera's top edge once the load tween ends, so
        // clouds are placed near the top of that view: the first sits 1 percent of the scene
        // height below it.
        float adjustForBG = (SCENE_HEIGHT  - CAMERA_HEIGHT);
        // Arguments after the engine are the cloud texture index (0 to 2), the x position as a
        // fraction of the scene width, the y position and a fast flag.
        Cloud cloudfast1 = new Cloud(this, mGameTextures, mGameSounds, mEngine, 0, 0.10f * SCENE_WIDTH, adjustForBG + SCENE_HEIGHT * 0.01f, true);
        cloudfast1.addToLayer(mLayerStatics);

        Cloud cloudslow1 = new Cloud(this, mGameTextures, mGameSounds, mEngine, 0, 0.85f * SCENE_WIDTH,  adjustForBG +SCENE_HEIGHT * 0.09f, false);
        cloudslow1.addToLayer(mLayerStatics);

        Cloud cloudfast2 = new Cloud(this, mGameTextures, mGameSounds, mEngine, 1, 0.55f * SCENE_WIDTH, adjustForBG + SCENE_HEIGHT * 0.16f, true);
        cloudfast2.addToLayer(mLayerStatics);

        Cloud cloudslow2 = new Cloud(this, mGameTextures, mGameSounds, mEngine, 1, 0.35f * SCENE_WIDTH, adjustForBG + SCENE_HEIGHT * 0.03f,  false);
        cloudslow2.addToLayer(mLayerStatics);

        Cloud cloudslow3 = new Cloud(this, mGameTextures, mGameSounds, mEngine, 2, 0.45f * SCENE_WIDTH, adjustForBG + SCENE_HEIGHT * 0.11f, false);
        cloudslow3.addToLayer(mLayerStatics);

        Cloud cloudslow4 = new Cloud(this, mGameTextures, mGameSounds, mEngine, 2, 0.13f * SCENE_WIDTH, adjustForBG + SCENE_HEIGHT * 0.06f, false);
        cloudslow4.addToLayer(mLayerStatics);
        // A fresh HUD; it stays off the camera until the load tween finishes.
        mControlsScene = new HUD();
        mGameScore = new GameScore(this, mGameTextures, mGameSounds);
        mGameTimer = new GameTimer(this, mGameTextures, mGameSounds);
        mFallingObjectsContainer = new FallingObjectsContainer(this, mCamera, true);
        mGameScore.addToLayer(mControlsScene);
        // Score drawn 10 pixels above the HUD's top edge.
        mGameScore.setPosition(0f, -10f);
        mGameTimer.addToLayer(mControlsScene);
        this.setOnAreaTouchListener(this);
        this.setOnSceneTouchListener(this);
    }
    @Override
    public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
        // Real sensor data reaches the player only with tilt selected and a player present.
        if (mAccelerometer && mPlayer != null)
            mPlayer.onAccelerometerChanged(pAccelerometerData);
    }


    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        if (mPhysicsWorld != null) {
            if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN && mPlayer != null) {
                mPlayer.jump();
                return true;
            }
        }
        return false;
    }


    @Override
    public void beginContact(final Contact contact) {
        final Body bodyA = contact.getFixtureA().getBody();
        final Body bodyB = contact.getFixtureB().getBody();

        final PhysicsObject physicsObjectA = (PhysicsObject) bodyA.getUserData();
        final PhysicsObject physicsObjectB = (PhysicsObject) bodyB.getUserData();

        if (physicsObjectA != null && physicsObjectB !=null) {
            physicsObjectA.onBeginContact(physicsObjectB, bodyA, bodyB);
            physicsObjectB.onBeginContact(physicsObjectA, bodyB, bodyA);
        }
    }


    @Override
    public void endContact(Contact contact) {
        final Body bodyA = contact.getFixtureA().getBody();
        final Body bodyB = contact.getFixtureB().getBody();

        final PhysicsObject physicsObjectA = (PhysicsObject) bodyA.getUserData();
        final PhysicsObject physicsObjectB = (PhysicsObject) bodyB.getUserData();

        if (physicsObjectA != null && physicsObjectB !=null) {
            physicsObjectA.onEndContact(physicsObjectB, bodyA, bodyB);
            physicsObjectB.onEndContact(physicsObjectA, bodyB, bodyA);
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
            Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
            float pTouchAreaLocalY) {
        return false;
    }
    @Override
    public void onBackPressed() {
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mBouncePauseResumeFinished) {
                    if (hasChildScene() == false || getChildScene() == mAnalogOnScreenControl || getChildScene() == mLeftRightControl) {
                        mBouncePauseResumeFinished = false;
                        Debug.d("Calling Pause Menu");
                        // reset() both reloads the tween and snaps the camera to its start; the
                        // opposite tween is removed so two handlers never move the camera at once.
                        mBounceCameraPause.reset();
                        GameClassicScene.this.unregisterUpdateHandler(mBounceCameraResume);
                        GameClassicScene.this.registerUpdateHandler(mBounceCameraPause);
                        return;
                    } else if (getChildScene() == mMenuScene) {
                        mBouncePauseResumeFinished = false;
                        Debug.d("Calling Resume Menu");
                        mBounceCameraResume.reset();
                        GameClassicScene.this.unregisterUpdateHandler(mBounceCameraPause);
                        GameClassicScene.this.registerUpdateHandler(mBounceCameraResume);
                        return;
                    }
                }
            }
        });
    }
    /**
     * Built once; later calls return at once and the menu animator refreshes its content on every
     * show.
     */
    protected void createEndGameMenu() {
        if (mMenuEndGame != null)
            return;
        this.mMenuEndGame = new MenuScene(this.mCamera);
        // A deepCopy of the back texture region, so this quit item does not share its region
        // object with the pause menu's quit item, which takes its own copy.
        final SpriteMenuItem quitMenuItem = new ScalableSpriteMenuItem(MENU_QUIT, mGameTextures.mTextureRegionMenuBack.deepCopy(), 0.5f, 1.0f, 1.5f);
        quitMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        final ScalableSpriteMenuItem facebookMenuItem = new ScalableSpriteMenuItem(MENU_POST_FACEBOOK, mGameTextures.mTextureRegionMenuFaceBookPost, 0.5f, 1.0f, 1.3f);
        facebookMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        final ScalableSpriteMenuItem retryMenuItem = new ScalableSpriteMenuItem(MENU_RESTART, mGameTextures.mTextureRegionMenuRetry, 0.5f, 1.0f, 1.3f);
        retryMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        final Sprite spriteScoreWindow = new Sprite(0, 0, mGameTextures.mTextureRegionScoreWindow);
        this .mMenuEndGame.attachChild(spriteScoreWindow);
        final  Sprite scoreTitle = new Sprite(0, 0, mGameTextures.mTextureRegionScoreTitle);
        final GameScoreReport gameScoreReport = new GameScoreReport(this, mGameTextures, mGameSounds);
        gameScoreReport.addToLayer(this.mMenuEndGame);
        final ScalableSpriteMenuItem hatsMenuItem = new ScalableSpriteMenuItem(MENU_SHOP, mGameTextures.mTextureRegionMenuHatsClone, 0.5f, 1.0f, 1.15f);
        hatsMenuItem.setPosition(15,10);
        hatsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        this.mMenuEndGame.attachChild(scoreTitle);
        this.mMenuEndGame.addMenuItem(quitMenuItem);
        this.mMenuEndGame.addMenuItem(facebookMenuItem);
        this.mMenuEndGame.addMenuItem(retryMenuItem);
        this.mMenuEndGame.addMenuItem(hatsMenuItem);
        final Sprite highScore = new Sprite(0, 0, mGameTextures.mTextureRegionHighScore);
        this.mMenuEndGame.attachChild(highScore);
        // Popup banner 50 pixels in from each side and 120 tall; animateAchievementPop positions
        // it above the screen before each slide.
        final Rectangle blackRect = new Rectangle(50, 0, CAMERA_WIDTH - 100, 120);

        final Text msgPecan = new Text(0, 0, mGameTextures.mFont, "You've unlocked the Pecan achievement!");
        // The popup icons are taken from the pools once, when the menu is built, and reused for
        // every later show.
        final AnimatedSprite pecanSprite = mGameTextures.mAnimatedSpritePecanPool.obtainPoolItem();
        pecanSprite.setCurrentTileIndex(0);

        final Text msgScore1000 = new Text(0, 0, mGameTextures.mFont, "You've unlocked the Score 1000 achievement!");
        final Sprite score1000Sprite = new Sprite(0, 0, mGameTextures.mTextureRegionaAchievementScore1000Game);

        final Text msgAlmond = new Text(0, 0, mGameTextures.mFont, "You've unlocked the Almond achievement!");
        final AnimatedSprite almondSprite = mGameTextures.mAnimatedSpriteAlmondPool.obtainPoolItem();
        almondSprite.setCurrentTileIndex(0);

        final Text msgClock = new Text(0, 0, mGameTextures.mFont, "You've unlocked the Clock achievement!");
        final AnimatedSprite clockSprite = mGameTextures.mSpriteClockPool.obtainPoolItem();
        clockSprite.setCurrentTileIndex(0);

        this.mMenuEndGame.attachChild(blackRect);
        // prepareAnimations runs before each show, from showEndGameMenu and from timeIsUp, so
        // positions, score, banner and popup list are rebuilt each time.
        this.mMenuEndGame.setMenuAnimator(new GameMenuAnimator() {
            @Override
            public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
                    final float pCameraWidth, final float pCameraHeight) {
                super.prepareAnimations(pMenuItems, pCameraWidth, pCameraHeight);
                highScore.clearEntityModifiers();
                // With a new high score the sound plays after 0.5 seconds while the banner slides
                // in over 2.5 seconds from the right edge and above the top; with camera width 800
                // and window width 400 it ends at x = 600 - 90 = 510.
                if (mNewHighScore) {
                    highScore.setVisible(true);
                    highScore.registerEntityModifier(new DelayModifier(0.5f, mHighScoreSoundPlay));
                    highScore.registerEntityModifier(new MoveModifier(2.5f, pCameraWidth, (spriteScoreWindow.getWidth() + pCameraWidth) / 2 - 90 , -highScore.getHeight(), (pCameraHeight / 2 -  0.85f * spriteScoreWindow.getHeight() ), EaseElasticOut.getInstance()));
                } else {
                    highScore.setVisible(false);
                }
                // Title centred horizontally and placed one title height plus 15 pixels above
                // centre; the window is centred on both axes.
                scoreTitle.setPosition((pCameraWidth - scoreTitle.getWidthScaled()) / 2, ((pCameraHeight - scoreTitle.getHeight()) / 2 - scoreTitle.getHeightScaled() - 15));
                spriteScoreWindow.setPosition((pCameraWidth - spriteScoreWindow.getWidth()) / 2, ((pCameraHeight - spriteScoreWindow.getHeight()) / 2));
                // The score is read here, when the menu is about to show, so the report and the
                // posting action use the final score.
                mScoreToPost = mGameScore.getCurrentScore();
                gameScoreReport.setScore(mScoreToPost);
                gameScoreReport.setPosition((pCameraWidth - gameScoreReport.getWidth()) / 2, (pCameraHeight - gameScoreReport.getHeigth()) / 2);
                quitMenuItem.setPosition(pCameraWidth- quitMenuItem.getWidth() - 20, pCameraHeight - quitMenuItem.getHeight() - 20);
                // Post and retry sit 15 pixels under the score window, aligned to its left and
                // right edges.
                facebookMenuItem.setPosition(spriteScoreWindow.getX() , spriteScoreWindow.getY() + spriteScoreWindow.getHeight() + 15);
                retryMenuItem.setPosition(spriteScoreWindow.getX() + spriteScoreWindow.getWidth() - retryMenuItem.getWidth(), spriteScoreWindow.getY() + spriteScoreWindow.getHeight() + 15);
                hatsMenuItem.setPosition(15,10);

                blackRect.clearEntityModifiers();
                // The list is rebuilt on each show. In GameAchievementScene.sAchivements, 0 is a
                // locked slot and 1 to 4 select an achievement. An achievement appears only if its
                // mHas flag, read at game start, was still false.
                mAchievments.clear();
                mAchievmentsIdx = 0;
                // A code found in more than one slot adds its popup once per slot.
                for (int j = 0; j < GameAchievementScene.sAchivements.length; j ++)
                    for (int i = 0; i < GameAchievementScene.sAchivements[j].length; i++) {
                        if (GameAchievementScene.sAchivements[j][i] == GameAchievementScene.ACHIEVEMENT_LOCKED)
                            continue;
                        if (GameAchievementScene.sAchivements[j][i] == GameAchievementScene.ACHIEVEMENT_PECAN && !mHasPecan) { // Pecan Achievement
                            final AnimAchive aa = new AnimAchive();
                            aa.txt = msgPecan;
                            aa.sprt = pecanSprite;
                            mAchievments.add(aa);
                        } else if (GameAchievementScene.sAchivements[j][i] == GameAchievementScene.ACHIEVEMENT_SCORE_1000 && !mHas1000Score) { // 1000 Score ACHIVEMENT
                            final AnimAchive aa = new AnimAchive();
                            aa.txt = msgScore1000;
                            aa.sprt = score1000Sprite;
                            mAchievments .add(aa);
                        } else if (GameAchievementScene.sAchivements[j][i] == GameAchievementScene.ACHIEVEMENT_ALMOND && !mHasAlmond) { // ALMOND ACHIVEMENT
                            final AnimAchive aa = new AnimAchive();
                            aa.txt = msgAlmond;
                            aa.sprt = almondSprite;
                            mAchievments .add(aa);
                        } else if (GameAchievementScene.sAchivements[j][i] == GameAchievementScene.ACHIEVEMENT_CLOCK && !mHasClock) { // CLOCK ACHIVEMENT
                            final AnimAchive aa = new AnimAchive();
                            aa.txt = msgClock;
                            aa.sprt = clockSprite;
                            mAchievments .add(aa);
                        }
                    }
                // The coin popup, if any, is appended after the achievement popups so it shows
                // last.
                addAchievements(mAchievments);

                // Chain the achievements so each one pops up after the previous one is done
                while (mAchievmentsIdx < mAchievments.size()) {
                    if (mAchievmentsIdx + 1 == mAchievments.size()) {
                        mAchievments.get(mAchievmentsIdx).next = null;
                    } else {
                        mAchievments.get(mAchievmentsIdx).next = new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(
                                    IModifier<IEntity> pModifier, IEntity pItem) {
                            }
                            @Override
                            public void onModifierFinished(
                                    IModifier<IEntity> pModifier, IEntity pItem) {
                                // Deferred to the update thread rather than run inside the
                                // finishing modifier, since animateAchievementPop clears and
                                // re-registers modifiers on that same rectangle.
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAchievmentsIdx < mAchievments.size()) {
                                            animateAchievementPop(blackRect,
                                                    mAchievments.get(mAchievmentsIdx).txt, mAchievments.get(mAchievmentsIdx).sprt, mAchievments.get(mAchievmentsIdx).next);
                                            mAchievmentsIdx++;
                                        }
                                    }
                                });
                            }
                        };
                    }
                    mAchievmentsIdx ++;
                }
                // Start with the first achievement
                mAchievmentsIdx = 0;
                // Hidden first so an empty list shows no banner; animateAchievementPop makes it
                // visible again.
                blackRect.setVisible(false);
                if (mAchievmentsIdx < mAchievments.size()) {
                    animateAchievementPop(blackRect,
                            mAchievments.get(mAchievmentsIdx).txt, mAchievments.get(mAchievmentsIdx).sprt, mAchievments.get(mAchievmentsIdx).next);
                    mAchievmentsIdx++;
                }
            }

        });
        // No background, so the frozen game stays visible behind the end menu.
        this.mMenuEndGame.setBackgroundEnabled(false);
        this.mMenuEndGame.buildAnimations();
        this.mMenuEndGame.setOnMenuItemClickListener(this);
    }
    /**
     * Adds a coin popup only when coins were earned; exactly 1 gets the singular wording.
     */
    protected void addAchievements(final ArrayList<AnimAchive> achievments) {
        Debug.d("addAchievements Called");
        Debug.d("mCoinsEarned =" + mCoinsEarned);
        if (mCoinsEarned > 0) {
            final AnimAchive aa = new AnimAchive();
            if (mCoinsEarned == 1 ) {
                mTextCoins.setText("You've Earned 1 Noogra Coin!");
            } else {
                mTextCoins.setText("You've Earned " + mCoinsEarned + " Noogra Coins!");
            }
            aa.txt = mTextCoins;
            aa.sprt = mCoinSprite;
            achievments.add(aa);
        }
    }
    @Override
    public void showEndGameMenu() {
        // The ad is shown on every call, even when the menu is not shown because another menu is
        // already up.
        mGameActivity.showAd();
        createEndGameMenu();
        // Only shown when no menu is up, that is when the only child is absent or is a touch
        // control.
        if (this.hasChildScene() == false || getChildScene() == mAnalogOnScreenControl || getChildScene() == mLeftRightControl) {
            this.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mMenuEndGame.prepareAnimations();
                    mPhysicsWorld.setPaused(true);
                    mGameTimer.setPaused(true);
                    // The flags mean the game still draws but stops updating and getting touches
                    // while the end menu is up.
                    GameClassicScene.this.setChildScene(mMenuEndGame, false, true, true);
                }
            });
        }
    }
    protected void createMenuScene() {
        // Pause menu: resume, restart, quit and the sound and music toggles, plus a paused title.
        this.mMenuScene = new MenuScene(this.mCamera);
        final SpriteMenuItem resumeMenuItem = new ScalableSpriteMenuItem(MENU_CANCEL, mGameTextures.mTextureRegionMenuResume, 0.5f, 1.0f, 1.3f);
        resumeMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this .mMenuScene.addMenuItem(resumeMenuItem);
        final SpriteMenuItem restartMenuItem = new ScalableSpriteMenuItem(MENU_RESTART, mGameTextures.mTextureRegionMenuRestart, 0.5f, 1.0f, 1.3f);
        restartMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this .mMenuScene.addMenuItem(restartMenuItem);
        final Sprite pausedSprite = new Sprite(0, 0, mGameTextures.mTextureRegionMenuPaused);
        this.mMenuScene.attachChild(pausedSprite);
        final SpriteMenuItem quitMenuItem = new ScalableSpriteMenuItem(MENU_QUIT, mGameTextures.mTextureRegionMenuBack.deepCopy(), 0.5f, 1.0f, 1.5f);
        quitMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this .mMenuScene.addMenuItem(quitMenuItem);
        this.mToggleSoundMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_SOUND, mGameTextures.mTextureRegionMenuToggleSound, 0.5f, 1.0f, 1.5f);
        this.mToggleSoundMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this .mMenuScene.addMenuItem(mToggleSoundMenuItem);
        this.mToggleMusicMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_MUSIC, mGameTextures.mTextureRegionMenuToggleMusic, 0.5f, 1.0f, 1.5f);
        this.mToggleMusicMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        this .mMenuScene.addMenuItem(mToggleMusicMenuItem);
        // Lays out every item on each show and zeroes all alpha as the animator's starting point.
        this.mMenuScene.setMenuAnimator(new AlphaMenuAnimator() {
            @Override
            public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, float  pCameraWidth, float pCameraHeight) {
                pausedSprite.setPosition((mCamera.getWidth() - pausedSprite.getWidth()) /2, 70);
                // Toggles stacked at the bottom-left, using the quit item's height as the spacing.
                mToggleMusicMenuItem.setPosition(15, mCamera.getHeight() - quitMenuItem.getHeight() - 5);
                mToggleSoundMenuItem.setPosition(15, mCamera.getHeight() - quitMenuItem.getHeight() * 2 - 5);
                // Resume just above centre and restart 80 pixels lower, both centred horizontally.
                resumeMenuItem.setPosition((pCameraWidth - resumeMenuItem.getWidth()) / 2, ((pCameraHeight - resumeMenuItem.getHeight()) / 2 - 10 - resumeMenuItem.getHeight() / 2));
                restartMenuItem.setPosition((pCameraWidth - restartMenuItem.getWidth()) / 2, ((pCameraHeight - restartMenuItem.getHeight()) / 2 + 80 - restartMenuItem.getHeight() / 2));
                quitMenuItem.setPosition(pCameraWidth- quitMenuItem.getWidth() - 20, pCameraHeight - quitMenuItem.getHeight() - 20);
                final int menuItemCount = pMenuItems.size();
                for(int i = 0; i < menuItemCount; i++) {
                    pMenuItems.get(i).setAlpha(0);
                }
            }
        });
        this.mMenuScene.buildAnimations();
        this.mMenuScene.setBackgroundEnabled(false);
        this.mMenuScene.setOnMenuItemClickListener(this);
    }
    /**
     * One popup: its text, its icon and the listener to run when its exit slide ends, or null for
     * the last one.
     */
    class AnimAchive {
        public Text txt;
        public BaseSprite sprt;
        public IEntityModifier.IEntityModifierListener next;
    }
    /**
     * Replaces the banner's children, centres it above the screen, slides it down in 1 second,
     * holds 2 seconds with the sound at the start of the hold, then slides up in 1 second, about 4
     * seconds per popup.
     */
    protected void animateAchievementPop(final Rectangle blackRect,
            Text msg, BaseSprite sprite, final IEntityModifier.IEntityModifierListener finishRunable) {
        blackRect.setVisible(true);
        blackRect.detachChildren();
        blackRect.attachChild(msg);
        blackRect.attachChild(sprite);
        blackRect.setPosition((CAMERA_WIDTH - blackRect.getWidth()) / 2, - blackRect.getHeight());
        blackRect.setColor(.4f, .4f, .4f);
        // Icon and text are laid out as one centred row with a 15 pixel gap: banner 700, icon 64
        // and text 400 give icon x = (700 - 64 - 400 - 15) / 2 = 110.5 and text x = 110.5 + 64 +
        // 15 = 189.5.
        sprite.setPosition((blackRect.getWidth() - sprite.getWidth() - msg.getWidth() - 15) / 2, (blackRect.getHeight() - sprite.getHeight()) / 2);
        msg.setPosition(sprite.getX() + sprite.getWidth() + 15, (blackRect.getHeight() - msg.getHeight()) / 2);
        msg.setColor(1.0f, 1.0f, 1.0f);
        blackRect.clearEntityModifiers();
        // x stays fixed; y goes from one banner height above the screen to 0, the top edge.
        blackRect.registerEntityModifier(new MoveModifier(1f, blackRect.getX(), blackRect.getX(), - blackRect.getHeight(), 0f, new IEntityModifier.IEntityModifierListener() {
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
            }
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                pItem.registerEntityModifier(new DelayModifier(2f, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                        mGameSounds.mComboMasterSound.play();
                    }
                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier, IEntity pItem) {
                        // Only a popup with a successor passes the listener to its exit slide, so
                        // only that exit starts the next popup.
                        if (finishRunable != null) {

                            pItem.registerEntityModifier(new MoveModifier(1f, blackRect.getX(), blackRect.getX(), 0, -blackRect.getHeight(), finishRunable, EaseCubicInOut.getInstance()));
                        }else {
                            pItem.registerEntityModifier(new MoveModifier(1f, blackRect.getX(), blackRect.getX(), 0, -blackRect.getHeight(), EaseCubicInOut.getInstance()));
                        }
                    }
                }));
            }
        }, EaseCubicInOut.getInstance()));
    }
    /**
     * Built once; createInfoSprite must have run first because this attaches mSpriteInfo and
     * mSpriteTutorial.
     */
    protected void createTutorialInfoScene() {
        if (mMenuSceneInfoTutorial != null)
            return;
        this.mMenuSceneInfoTutorial = new MenuScene(this.mCamera);
        // The OK item reports MENU_NEXT, so each press goes to handleTutorialNextButton.
        final ScalableSpriteMenuItem dismissMenuItem = new ScalableSpriteMenuItem(MENU_NEXT, mGameTextures.mTextureRegionButtonOK, 0.5f, 1.0f, 2f);
        dismissMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mMenuSceneInfoTutorial.attachChild(mSpriteInfo);
        mMenuSceneInfoTutorial.attachChild(mSpriteTutorial);
        mTextHowToPlay = new Sprite((CAMERA_WIDTH / 2.0f), 0, mGameTextures.mTextureRegionHowToPlay);
        mTextTilt = new Sprite((CAMERA_WIDTH / 2.0f), 0, mGameTextures.mTextureRegionTutorialTilt);
        mTextJump = new Sprite((CAMERA_WIDTH / 2.0f), 0, mGameTextures.mTextureRegionTutorialJump);
        mMenuSceneInfoTutorial.attachChild(mTextHowToPlay);
        mMenuSceneInfoTutorial.attachChild(mTextTilt);
        mMenuSceneInfoTutorial.attachChild(mTextJump);
        mMenuSceneInfoTutorial.addMenuItem(dismissMenuItem);
        mMenuSceneInfoTutorial.setMenuAnimator(new GameMenuAnimator() {
            @Override
            public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems,
                    final float pCameraWidth, final float pCameraHeight) {
                super.prepareAnimations(pMenuItems, pCameraWidth, pCameraHeight);
                // Every page is laid out on each show, which starts on the how-to-play page; that
                // title sits 10 pixels above the info window and the tilt and jump titles sit
                // right on it.
                mTextHowToPlay.setPosition(((pCameraWidth - mTextHowToPlay.getWidthScaled()) / 2),((pCameraHeight - mSpriteInfo.getHeight()) /2) - mTextHowToPlay.getHeightScaled() - 10);
                mTextTilt.setPosition(((pCameraWidth - mTextTilt.getWidthScaled()) / 2), (pCameraHeight - mSpriteInfo.getHeight()) /2 - mTextTilt.getHeightScaled());
                mTextJump.setPosition(((pCameraWidth - mTextJump.getWidthScaled()) / 2), (pCameraHeight - mSpriteInfo.getHeight()) /2 - mTextJump.getHeightScaled());
                mTextHowToPlay.setVisible(true);
                mTextTilt.setVisible(false);
                mTextJump.setVisible(false);
                mSpriteInfo.setPosition(((pCameraWidth - mSpriteInfo.getWidth()) / 2), (pCameraHeight - mSpriteInfo.getHeight()) /2);
                mSpriteTutorial.setPosition(((pCameraWidth - mSpriteTutorial.getWidth()) / 2), (pCameraHeight - mSpriteTutorial.getHeight()) /2);
                // OK button overlaps the window's bottom-right corner, 10 pixels to the right and
                // 25 below its edges.
                dismissMenuItem.setPosition(mSpriteInfo.getX() + mSpriteInfo.getWidth() - dismissMenuItem.getWidth() + 10, mSpriteInfo.getY() + mSpriteInfo.getHeight() -  dismissMenuItem.getHeight() + 25);
            }
        });
        this.mMenuSceneInfoTutorial.setBackgroundEnabled(false);
        this.mMenuSceneInfoTutorial.buildAnimations();
        this.mMenuSceneInfoTutorial.setOnMenuItemClickListener(this);
    }
    /**
     * Returns false if the sprites already exist, true after creating them.
     */
    protected boolean createInfoSprite() {
        if (mSpriteInfo != null)
            return false;
        mSpriteInfo = new Sprite(0, 0, mGameTextures.mTextureRegionInfoWindow);
        // Tutorial sprite that can also animate backwards through its tiles
        mSpriteTutorial = new AnimatedSprite(0, 0, mGameTextures.mTextureRegionTutorial) {
            private int mAnimationDirection;
            @Override
            protected int calculateCurrentFrameIndex() {
                final long animationProgress = this.mAnimationProgress;
                final long[] frameEnds = this.mFrameEndsInNanoseconds;
                final int frameCount = this.mFrameCount;
                for(int i = 0; i < frameCount; i++) {
                    if (frameEnds[i] > animationProgress) {
                        return mAnimationDirection * i;
                    }
                }
                return mAnimationDirection * (frameCount - 1);
            }
            @Override
            public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex,
                    final int pLastTileIndex, final int pLoopCount, AnimatedSprite.IAnimationListener pAnimationListener) {
                // A one-tile range is rejected, and the durations must match the tile count in
                // either direction: 1 to 3 or 3 to 1 both need three durations.
                if (pLastTileIndex == pFirstTileIndex) {
                    throw new IllegalArgumentException("An animationneeds at least two tiles to animate between.");
                }
                final int frameCount = Math.abs(pLastTileIndex - pFirstTileIndex) + 1;
                if(pFrameDurations.length != frameCount) {
                    throw new IllegalArgumentException("pFrameDurations must have the same length as pFirstTileIndex to pLastTileIndex.");
                }
                this.mFrameCount = frameCount;
                // Direction is set before init, and init starts counting from pFirstTileIndex.
                mAnimationDirection = (pLastTileIndex > pFirstTileIndex) ? 1 : -1;
                return init(pFrameDurations, frameCount, null, pFirstTileIndex, pLoopCount, pAnimationListener);
            }
        };
        return true;
    }
    /**
     * Textures are released at once; detaching and clearing the fields is posted to the update
     * thread.
     */
    protected void unloadInfoSprite() {
        mGameTextures.unloadSpriteResources(mSpriteInfo);
        mGameTextures.unloadSpriteResources(mSpriteTutorial);
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                mSpriteInfo.detachSelf();
                mSpriteInfo = null;
                mSpriteTutorial.detachSelf();
                mSpriteTutorial = null;
            }
        });
    }
    @Override
    public void showTutorialInfo() {
        mTutorialMenuCount = 0;
        mGameTextures.loadTutrial();
        createInfoSprite();
        createTutorialInfoScene();
        // Shown only when no menu is up; otherwise the textures stay loaded and the counter reset
        // but nothing appears.
        if (this.hasChildScene() == false || getChildScene() == mAnalogOnScreenControl || getChildScene() == mLeftRightControl) {
            this.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The tutorial sprite restarts from tile 0 with no animation running.
                    mSpriteTutorial.stopAnimation();
                    mSpriteTutorial.setCurrentTileIndex(0);
                    mMenuSceneInfoTutorial.prepareAnimations();
                    mPhysicsWorld.setPaused(true);
                    mGameTimer.setPaused(true);
                    GameClassicScene.this.setChildScene(mMenuSceneInfoTutorial, false, true, true);
                    mGameActivity.showAd();
                }
            });
        }
    }
    @Override
    public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem,
            final float pMenuItemLocalX, final float pMenuItemLocalY) {
        switch(pMenuItem.getID()) {
            case MENU_QUIT:
                exitGame();
                return true;
            case MENU_SHOP:
                mGameSounds.mSelectSound.play();
                this.resetGame();
                mGameMenuScene.mInInfoScreen = true;
                mGameMenuScene.mGameHatsSelectScene.mPlayMusic = true;
                mGameActivity.switchScene(mGameMenuScene.mGameHatsSelectScene);
                return true;
            case MENU_POST_FACEBOOK:
                mGameActivity.postScoreToFacebookWall(mScoreToPost);
                return false;
            case MENU_RESTART:
                // The replay event is logged only when the running class is exactly
                // GameClassicScene, not a subclass.
                if (this.getClass().getName().equals(GameClassicScene.class.getName())) {
                    FlurryAgent.logEvent(GameConfig.FLURY_REPLAY_CLASSIC);
                }
                mGameSounds.mSelectSound.play();
                // Restart order: resetGame closes menus and resets counters, onUnload tears down
                // player, textures and bodies, and onLoad rebuilds them and starts the load tween.
                this.resetGame();
                onUnload();
                onLoad();
                return true;
            case MENU_NEXT:
                handleTutorialNextButton();
                return true;
            case MENU_CANCEL:
                mGameSounds.mSelectSound.play();
                // Ignored while a tween is running; the resume tween's reset closes this menu.
                if (mBouncePauseResumeFinished) {
                    mBouncePauseResumeFinished = false;
                    mBounceCameraResume.reset();
                    this.registerUpdateHandler(mBounceCameraResume);
                }
                return true;
            case MENU_TOGGLE_MUSIC:
                toggleMusic();
                mGameSounds.mSelectSound.play();
                return true;
            case MENU_TOGGLE_SOUND:
                toggleSounds();
                mGameSounds.mSelectSound.play();
                return true;
            default:
                return false;
        }
    }
    /**
     * Page 0 shows the tilt page with tiles 1 to 3 playing back and forth, page 1 shows the jump
     * page with tiles 4 to 6 looping, and a third press closes the tutorial.
     */
    protected void handleTutorialNextButton() {
        mGameSounds.mSelectSound.play();
        if (mTutorialMenuCount < 2) {
            if (mTutorialMenuCount == 0) {
                // Three 250 millisecond frames, one per tile of the three-tile range.
                final long[] framesDuration = new long[3];
                framesDuration[0] = 250;
                framesDuration[1] = 250;
                framesDuration[2] = 250;
                // Ping-pong between the tilt frames
                final AnimatedSprite.IAnimationListener animationListener = new AnimatedSprite.IAnimationListener() {
                    boolean mFirst = true;

                    @Override
                    public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
                        if (mFirst) {
                            mSpriteTutorial.animate(framesDuration, 3, 1, 0, this);
                        } else   {
                            mSpriteTutorial.animate(framesDuration, 1, 3, 0, this); 
                        }
                        mFirst = !mFirst;
                    }
                };
                mSpriteTutorial.animate(framesDuration, 1, 3, 0, animationListener);
                mTextHowToPlay.setVisible(false);
                mTextTilt.setVisible(true);
                mTextJump.setVisible(false);
            } else {
                // Three 500 millisecond frames over tiles 4 to 6, looping.
                mSpriteTutorial.animate(new long[]{500, 500, 500}, 4, 6, true);
                mTextHowToPlay.setVisible(false);
                mTextTilt.setVisible(false);
                mTextJump.setVisible(true);
            }
            mTutorialMenuCount++; 
        } else {
            // Closing restores page 0's visibility for the next show, releases the tutorial
            // textures and restarts physics and timer; the active touch control, if any, is
            // reattached since back() removed the menu child.
            mMenuSceneInfoTutorial.back();
            mSpriteTutorial.setCurrentTileIndex(0);
            mTextHowToPlay.setVisible(true);
            mTextTilt.setVisible(false);
            mTextJump.setVisible(false);
            mGameTextures.unloadTutrial();
            mPhysicsWorld.setPaused(false);
            mGameTimer.setPaused(false);
            mGameActivity.hideAd();
            if (mAnalogOnScreenControl != null && mAccelerometer == false) {
                this.setChildScene(mAnalogOnScreenControl);
            }
            if (mLeftRightControl != null && mAccelerometer == false) {
                this.setChildScene(mLeftRightControl);
            }
        }
    }
    /**
     * Returns 0 here.
     */
    protected int loadNextLevel() {
        return 0;
    }
    /**
     * Resets before switching scenes so no tween, tick sound or menu carries over.
     */
    protected void exitGame() {
        mGameSounds.mSelectSound.play();
        this.resetGame();
        mGameActivity.switchScene(mGameMenuScene);
        mGameActivity.showRateDialogIfNeeded();
    }
    protected String getHeyZapMsg() {
        // Uses the score captured by the end menu, not the live score.
        return "I just scored " + mScoreToPost + " points, can you do better?"; 
    }
    /**
     * Setting, sound player and icon change together: tile 0 shows on and tile 1 shows off.
     */
    protected void toggleMusic() {
        if(mGameActivity.mGameSettings.getEnableMusic()) {
            mGameActivity.mGameSettings.setEnableMusic(false);
            mGameSounds.disableMusics();
            mToggleMusicMenuItem.getTextureRegion().setCurrentTileIndex(1);
        } else {
            mGameActivity.mGameSettings.setEnableMusic(true);
            mGameSounds.enableMusics();
            mToggleMusicMenuItem.getTextureRegion().setCurrentTileIndex(0);
        }
    }
    /**
     * Same pattern as toggleMusic for sound effects.
     */
    protected void toggleSounds() {
        if(mGameActivity.mGameSettings.getEnableSound()) {
            mGameActivity.mGameSettings.setEnableSound(false);
            mGameSounds.disableSounds();
            mToggleSoundMenuItem.getTextureRegion().setCurrentTileIndex(1);
        } else {
            mGameActivity.mGameSettings.setEnableSound(true);
            mGameSounds.enableSounds();
            mToggleSoundMenuItem.getTextureRegion().setCurrentTileIndex(0);
        }
    }
    @Override
    public void onPauseGame() {
        // The physics world is taken off the update loop and the engine is stopped. onResumeGame
        // reverses each step unless a menu is shown, and the tick sound resumes only if it was
        // playing.
        stopMusic();
        mPhysicsWorld.setPaused(true);
        mGameTimer.setPaused(true);
        this.unregisterUpdateHandler(mPhysicsWorld);
        // The engine stops entirely; onResumeGame re-registers physics and restarts it.
        mEngine.stop();
        if (mTickIsPlaying) {
            mGameSounds.mTimerTickSound.pause();
        }
    }
    @Override
    public void onResumeGame() {
        getEmbientMusic().play();
        // Behind the pause, end or tutorial menu the world stays paused until the menu lets it go.
        final boolean playing = hasChildScene() == false || getChildScene() == mAnalogOnScreenControl || getChildScene() == mLeftRightControl;
        if (playing) {
            mGameTimer.setPaused(false);
            mPhysicsWorld.setPaused(false);
        }
        // Physics is registered on the engine's current scene to undo the unregister in
        // onPauseGame.
        mEngine.getScene().registerUpdateHandler(mPhysicsWorld);
        mEngine.start();
        if (mTickIsPlaying && playing) {
            mGameSounds.mTimerTickSound.resume();
        }
    }
    @Override
    public void stopMusic() {
        getEmbientMusic().pause();
    }
    protected void resetGame() {
        mTickIsPlaying = false;
        // Stops the tick and clears its flag so a later resume does not restart it.
        mGameSounds.mTimerTickSound.stop();
        mCoinsEarned = 0;
        mAnimateAchievementsContainer.reset();
        if (mCurrentLevel != null)
            mCurrentLevel.reset();
        // The player takes the tilt adjustment from settings again, so a change in the settings
        // applies to the next round.
        int tiltAdjust = mGameActivity.mGameSettings.getTiltAdjust();
        if (mPlayer != null )
            mPlayer.setTiltAdjust(tiltAdjust);
        mNewHighScore = false;
        mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;
        // Removes every tween plus the level and falling-object handlers, so nothing keeps moving
        // the camera or spawning during the reset.
        this.unregisterUpdateHandler(mBounceCameraNextLevel);
        this.unregisterUpdateHandler(mBounceCameraLoad);
        this.unregisterUpdateHandler(mBounceCameraPause);
        this.unregisterUpdateHandler(mBounceCameraResume);
        this.unregisterUpdateHandler(mCurrentLevel);
        this.unregisterUpdateHandler(mFallingObjectsContainer);
        mControlsScene.setVisible(false);
        // Counts come from the best score: best 5500 gives 4 pecans and 3 almonds, and 3 peanuts
        // with sBoughtAddRemoval or 5500 / 2000 - 2 = 0 without. A best under 1000 gives -1
        // pecans.
        mGameTimer.setNumberOfPecans(mGameActivity.mGameSettings.getBestScore() / 1000 -1);
        mGameTimer.setNumberOfAlmonds(mGameActivity.mGameSettings.getBestScore() / 1000 - 2);
        if (GameActivity.sBoughtAddRemoval)
            mGameTimer.setNumberOfPeanuts(mGameActivity.mGameSettings.getBestScore() /  1000  - 2);
        else
            mGameTimer.setNumberOfPeanuts(mGameActivity.mGameSettings.getBestScore() /  2000 - 2);
        mGameTimer.reset();
        mGameScore.reset();
        mClocksEatCount = 0;
        if (mPlayer != null)
            mPlayer.resetPlayer();
        if (mMiniPlayer != null) {
            for (MiniPlayer miniPlayer : mMiniPlayer) {
                miniPlayer.reset();
            }
        }
        mBouncePauseResumeFinished = false;
        mHas1000Score = mGameActivity.mGameSettings.getHasScore1000();
        mHasPecan = mGameActivity.mGameSettings.getHasPecan();
        mHasAlmond = mGameActivity.mGameSettings.getHasAlmond();
        mHasClock = mGameActivity.mGameSettings.getHasClock();

        // Closes the pause or end menu if one is up; a touch control child is left attached.
        if (hasChildScene() && getChildScene() != mAnalogOnScreenControl && getChildScene() != mLeftRightControl) {
            if (mMenuScene != null && getChildScene() == mMenuScene)
                mMenuScene.back();
            if (mMenuEndGame != null && getChildScene() == mMenuEndGame) 
                mMenuEndGame.back();
        }
    }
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
        if (mMiniPlayer != null ) {
            for (MiniPlayer miniPlayer : mMiniPlayer) {
                miniPlayer.remove();
            }
            mMiniPlayer = null;
        }

        mGameTextures.unloadGame();
        mGameTextures.unloadNuts();
        unloadGameTextures();
        mBouncePauseResumeFinished = false;
        for (PhysicsObject po : mStaticObjects) {
            po.removeFromWorld();
        }
        mStaticObjects.clear();
        mFallingObjectsContainer.destroyAllFalingObjects();
    }
    /**
     * Loads this scene's backdrop textures; onLoad calls it after the shared game and nut
     * textures.
     */
    protected void loadGameTextures() {
        mGameTextures.loadForest();
    }
    protected void unloadGameTextures() {
        mGameTextures.unloadForest();
    }
    /**
     * The ambient music; onLoad seeks it to 0 and plays it, and pause and resume go through this
     * getter.
     */
    protected Music getEmbientMusic() {
        return mGameSounds.mEmbientMusic;
    }
    protected int getHatId() {
        return mGameActivity.mGameSettings.getHatId();
    }
    @Override
    public void onLoad() {
        int hatId = getHatId();
        creatPlayerWithHatParams(hatId);
        mPlayer.setTiltAdjust(mGameActivity.mGameSettings.getTiltAdjust());
        mGameTextures.loadGame();
        mGameTextures.loadNuts();
        loadGameTextures();
        mAddedAcorn = false;
        mHas1000Score = mGameActivity.mGameSettings.getHasScore1000();
        mHasPecan = mGameActivity.mGameSettings.getHasPecan();
        mHasAlmond = mGameActivity.mGameSettings.getHasAlmond();
        mHasClock = mGameActivity.mGameSettings.getHasClock();
        if (mGameScore != null )
            mGameScore.reset();
        mClocksEatCount = 0;
        mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;
        // Player starts centred horizontally at 60 percent of the scene height.
        mPlayer.setPosition(AbstractGameBase.SCENE_WIDTH / 2.0f, AbstractGameBase.SCENE_HEIGHT * .6f);
        mPlayer.removeHat();
        mPlayer.addHat(hatId);
        getEmbientMusic().seekTo(0);
        getEmbientMusic().play();
        // The timer stays paused through the 2.5 second load tween; its onFinish resets and starts
        // it.
        mGameTimer.setPaused(true);
        mBounceCameraLoad.reset();
        // Unregistering first keeps the load tween from being registered twice if a previous one
        // was still running.
        this.unregisterUpdateHandler(mBounceCameraLoad);
        this.registerUpdateHandler(mBounceCameraLoad);
        if (mGameActivity.mGameSettings.isFirstRun()) {
            this.showTutorialInfo();
        }
        addMiniPlayer(hatId);
        // Physics runs during the load tween, but no level or falling-object handler is registered
        // until it ends.
        mPhysicsWorld.setPaused(false);
        this.unregisterUpdateHandler(mPhysicsWorld);
        this.registerUpdateHandler(mPhysicsWorld);
        mCurrentLevel.initScene(this);
        updateControl();
    }
    protected void creatPlayerWithHatParams(int hatId) {
        // All hat effects are cleared first and then set again from the hat's description, so a
        // hat change never keeps the previous hat's effect.
        mFallingObjectsContainer.mOneTimeCrack = false;
        mFallingObjectsContainer.mHasFishHat = false;
        mFallingObjectsContainer.mBouncePower = false;
        mFallingObjectsContainer.setPlayerToTrack(null);
        mGameTimer.disableTriggerTime();
        if (mGameTextures.mHatsDesc[hatId].equals("The Chef")) {
            mFallingObjectsContainer.mOneTimeCrack = true;
        }
        if (mGameTextures.mHatsDesc[hatId].equals("Smelly Dead Fish")) {
            mFallingObjectsContainer.mHasFishHat = true;
        }
        if (mGameTextures.mHatsDesc[hatId].equals("Crazy Squid")) {
            mFallingObjectsContainer.mBouncePower = true;
        }
        // The size and tracking hats apply only when the running class is exactly
        // GameClassicScene; a subclass always gets the 1f player.
        if (this.getClass().getName().equals(GameClassicScene.class.getName())) {
            if (mGameTextures.mHatsDesc[hatId].equals("Mushroom Spore")) {
                // This hat builds the player with 1.15f instead of 1f.
                mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld, 1.15f);
            } else {
                mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld, 1f);
                if (mGameTextures.mHatsDesc[hatId].equals("Jail Snitch")) {
                    // Trigger value 25.0f and falling-object tracking of this player;
                    // trigerPassedSeconds later clears the tracking.
                    mGameTimer.setTriggerTime(25.0f);
                    mFallingObjectsContainer.setPlayerToTrack(mPlayer);
                }
            }
        } else {
            mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld, 1f);
        }
        Debug.d("Player was created");
        // The player is added to the player layer; its shade layer was passed in its constructor.
        mPlayer.addToLayer(mLayerPlayer);
    }
    protected void updateControl() {
        // 0 is tilt, 1 the stick and 2 the arrows; any other value leaves the controls as they
        // are.
        switch (mGameActivity.mGameSettings.getControlType()) {
            case 0: 
                useTilt();
                break;
            case 1:
                useJoystick();
                break;
            case 2:
                useArrows();
        }
    }
    protected void addMiniPlayer(int hatId) {
        // "Almighty King" gives two mini players and "Crown Prince" one; with other hats the array
        // stays null, since onUnload clears it.
        if (mGameTextures.mHatsDesc[hatId].equals("Almighty King")) {
            mMiniPlayer = new MiniPlayer[2];
        } else if (mGameTextures.mHatsDesc[hatId].equals("Crown Prince")) {
            mMiniPlayer = new MiniPlayer[1];
        }
        if (mMiniPlayer != null) {
            for (int i = 0; i < mMiniPlayer.length; i++) {
                mMiniPlayer[i] = new MiniPlayer(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld);
                // Only the second mini player gets hat 11.
                if (i == 1)
                    mMiniPlayer[i].setHat(11);// Special Hat
                mMiniPlayer[i].addToLayer(mLayerPlayer);
            }
        }
    }
    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        switch(pKeyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_MENU:
                onBackPressed();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mGameActivity.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.jump();
                    }
                });
                return true;
            default:
                return false;
        }
    }
    @Override
    public void addTreeTrunk(final float x, final float y) {
        final TreeTrunk treeTrunk = new TreeTrunk(this, mGameTextures, mGameSounds, mPhysicsWorld, x, y);
        treeTrunk.addToLayer(mLayerStatics);
        mStaticObjects.add(treeTrunk);
    }
    @Override
    public void addClock(final float x) {
        final FallingObject clockItem = new FallingClock(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        clockItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addAcorn(final float x) {
        final FoodFallingObject foodItem = new Acorn(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        if (!mAddedAcorn)
            mAddedAcorn = true;
    }
    @Override
    public void addAcornWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Acorn(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void queueNutBurstWithHitCount(final float x, final float addAfterTime, int hitCount) {
        mCurrentLevel.queueFallingObject(mCurrentBurstType, x, addAfterTime, hitCount, -1);
    }
    @Override
    public void queueFalling(NoograLevel.FallingObjectType fallingType , final float x, final float addAfterTime, float maxVelociry) {
        mCurrentLevel.queueFallingObject(fallingType, x, addAfterTime, 0, maxVelociry);
    }
    @Override
    public void toggleBurstMode() {
        if (mCurrentBurstType == NoograLevel.FallingObjectType.Acorn) {
            mCurrentBurstType = NoograLevel.FallingObjectType.Walnut;
        } else if (mCurrentBurstType == NoograLevel.FallingObjectType.Walnut) {
            mCurrentBurstType = NoograLevel.FallingObjectType.Macadamia;
        } else if (mCurrentBurstType == NoograLevel.FallingObjectType.Macadamia){
            mCurrentBurstType = NoograLevel.FallingObjectType.GoldenAcorn;
        }
    }
    @Override
    public void addGoldenAcorn(final float x) {
        final FoodFallingObject foodItem = new GoldenAcorn(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addGoldenAcornWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new GoldenAcorn(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public FoodFallingObject addMacademia(final float x) {
        final FoodFallingObject foodItem = new Macadamia(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        return foodItem;
    }
    @Override
    public void addMacadamiaWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Macadamia(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public FoodFallingObject addWalnut(final float x) {
        final FoodFallingObject foodItem = new Walnut(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling); 
        return foodItem;
    }
    @Override
    public void addWalnutWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Walnut(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public FoodFallingObject addPecan(final float x) {
        final FoodFallingObject foodItem = new Pecan(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        return foodItem;
    }
    @Override
    public FoodFallingObject addAlmond(final float x) {
        final FoodFallingObject foodItem = new Almond(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        return foodItem;
    }
    @Override
    public FoodFallingObject addPistachio(final float x) {
        final FoodFallingObject foodItem = new Pistachio(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        return foodItem;
    }
    @Override
    public FoodFallingObject addChestNut(final float x) {
        final FoodFallingObject foodItem = new ChestNut(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        return foodItem;
    }
    @Override
    public FoodFallingObject addPeaNut(final float x) {
        final FoodFallingObject foodItem = new Peanut(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
        return foodItem;
    }
    @Override
    public void addIronAcorn(final float x) {
        final FoodFallingObject foodItem = new IronAcorn(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addRockRed(final float x) {
        final FallingObject foodItem = new FallingRockRed(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addRockGray(final float x) {
        final FallingObject foodItem = new FallingRockGray(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addRockGraySpeed(final float x, final float velocity) {
        final FallingObject foodItem = new FallingRockGray(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.setMaxVelocity(velocity);
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addPecanWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Pecan(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addAlmondWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Almond(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addPistachioWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Pistachio(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addChestNutWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new ChestNut(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addPeaNutWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new Peanut(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
    }
    @Override
    public void addIronAcornWithHitCount(final float x, int hitCount) {
        final FoodFallingObject foodItem = new IronAcorn(this, mGameTextures, mGameSounds, mPhysicsWorld, mEngine, mGameScore, mFallingObjectsContainer, x);
        foodItem.mHitCount = hitCount;
        foodItem.mIgnoreEatCount = true;
        foodItem.addToLayer(mLayerFalling);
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
        if (mFallingObjectsContainer != null)
            mFallingObjectsContainer.setPlayerToTrack(null);
    }

    protected void updateAchievements() {
        // Two or more clocks in one round set the clock achievement and refresh achievements.
        if (mClocksEatCount >= 2) {
            mGameActivity.mGameSettings.setHasClock(true);
            mGameActivity.updateAchievments();
        }        
    }

    @Override
    public void timeIsUp() {
        mCoinsEarned = mGameScore.getCurrentScore() / 2000;
        if (GameActivity.sBoughtAddRemoval)
            mCoinsEarned *= 3;
        if (mCoinsEarned > 100)
            mCoinsEarned = 100;
        if (mCoinsEarned > 0) {
            mGameActivity.mGameSettings.getNoograStore().addCoins(mCoinsEarned);
        }
        updateAchievements();
        mTickIsPlaying = false;
        mGameSounds.mTimerTickSound.stop();
        mGameSounds.mTimerEndSound.play();
        mNewHighScore = false;
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("score", String.valueOf(mGameScore.getCurrentScore()));
        parameters.put("coins", String.valueOf(mCoinsEarned));
        FlurryAgent.logEvent(GameConfig.FLURY_END_GAME_CLASSIC, parameters);

        int highScore = mGameActivity.mGameSettings.getBestScore();
        // Only a strictly higher score replaces the best, is submitted and sets mNewHighScore for
        // the end menu.
        if (highScore < mGameScore.getCurrentScore()) {
            highScore = mGameScore.getCurrentScore();
            mGameActivity.mGameSettings.setBestScore(highScore);
            mNewHighScore = true;
            mGameActivity.submitScoreToFeintClassic(highScore);
            mGameActivity.updateAchievments();
        }
        // Refreshed only if the menu already exists; a first-time menu is prepared in
        // showEndGameMenu.
        if (mMenuEndGame != null)
            mMenuEndGame.prepareAnimations();

        takeScreenShot();

        // The end tween is started on the update thread and the resume tween removed, so the two
        // never move the camera together.
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                mBounceCameraEndGame.reset();
                GameClassicScene.this.unregisterUpdateHandler(mBounceCameraResume);
                GameClassicScene.this.registerUpdateHandler(mBounceCameraEndGame);
            }
        });
    }

    @Override
    public void tenSecondsRemaining() {
        mGameSounds.mTimerTickSound.stop();
        mTickIsPlaying = true;
        mGameSounds.mTimerTickSound.setLooping(true);
        mGameSounds.mTimerTickSound.play();
    }
    @Override
    public void showNutCracker() {
        Sprite sprite = mGameTextures.mSpriteNutCrackerPool.obtainPoolItem();
        if (sprite != null) {
            if (sprite.getParent() != this.mLayerTopMost) {
                if (sprite.getParent() != null)
                    sprite.detachSelf();
                this.mLayerTopMost.attachChild(sprite);
            }
        }
        AnimateAchievement animateAchievement = mGameTextures.mAnimateAchievementPool.obtainPoolItem();
        mGameSounds.mNutCrackerSound.play();
        animateAchievement.reset();
        animateAchievement.init(sprite, mAnimateAchievementsContainer);
        animateAchievement.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2.0f, (SCENE_HEIGHT  -  CAMERA_HEIGHT / 1.5f));
    }
    @Override
    public void showComboMaster() {
        final Sprite sprite = mGameTextures.mSpriteComboMasterPool.obtainPoolItem();
        if (sprite != null) {
            if (sprite.getParent() != this.mLayerTopMost) {
                if (sprite.getParent() != null)
                    sprite.detachSelf();
                this.mLayerTopMost.attachChild(sprite);
            }
        }
        final AnimateAchievement animateAchievement = mGameTextures.mAnimateAchievementPool.obtainPoolItem();
        mGameSounds.mComboMasterSound.play();
        animateAchievement.reset();
        animateAchievement.init(sprite, mAnimateAchievementsContainer);
        animateAchievement.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2.0f, (SCENE_HEIGHT  -  CAMERA_HEIGHT / 1.5f));
    }
    @Override
    public void addRandomIronAcorn() {
        if (mPlayer.hasHelmet()) {
            addIronAcorn(-1);

        }
    }
    @Override
    public void addRandomPecan() {
        if (mGameActivity.mGameSettings.getHasPecan()) {
            addPecan(-1);
        }
    }
    @Override
    public void addRandomAlmond() {
        if (mGameActivity.mGameSettings.getHasAlmond()) {
            addAlmond(-1);
        }
    }
    @Override
    public void addRandomPistachio() {
        if (GameActivity.sBoughtAddRemoval)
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
        return mGameTextures.mSpriteShadePool;
    }
    @Override
    public void showDangerSign() {
        Sprite sprite = mGameTextures.mSpriteDangerPool.obtainPoolItem();
        if (sprite != null) {
            if (sprite.getParent() != this.mLayerTopMost) {
                if (sprite.getParent() != null)
                    sprite.detachSelf();
                this.mLayerTopMost.attachChild(sprite);
            }
        }
        AnimateAchievement animateAchievement = mGameTextures.mAnimateAchievementPool.obtainPoolItem();
        animateAchievement.reset();
        animateAchievement.init(sprite, mAnimateAchievementsContainer);
        animateAchievement.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2.0f, (SCENE_HEIGHT  -  CAMERA_HEIGHT / 1.3f));
    }
    @Override
    public void onEatClock() {
        mClocksEatCount ++; 
        mGameTimer.increaseBy(15);
    }
    @Override
    public void addRandomClock() {
        if (mPlayer.hasBeerHat())
            addClock(-1);
    }

    /**
     * Forwards color changes to the wrapped background sprite, so tinting this entity tints that
     * sprite.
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
        public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
            mSpriteBackground.setColor(pRed, pGreen, pBlue, pAlpha);
        }

    }
    /**
     * Camera tween: the camera's centre y is CAMERA_HEIGHT / 2 + mFrom + mSpan times the ease at
     * elapsed / duration, with x fixed at the scene's centre. Linear from 0 to 400 at half time
     * puts the centre 200 below its start.
     */
    public class BounceCamera implements IUpdateHandler{
        IEaseFunction mEaseFunction = EaseLinear.getInstance();
        protected float mFrom;
        protected float mTo;
        protected float mDuration;
        float mTotalTimeElapsed = 0;
        protected float mSpan;

        @Override
        public void onUpdate(float pSecondsElapsed) {

            mTotalTimeElapsed += pSecondsElapsed;
            // At the end time is clamped, the handler removes itself and onFinish runs once; the
            // final camera position is still applied below in the same update.
            if (mTotalTimeElapsed > mDuration) {
                mTotalTimeElapsed = mDuration;
                GameClassicScene.this.unregisterUpdateHandler(this);
                this.onFinish();
            }
            float yPos = mEaseFunction.getPercentage(mTotalTimeElapsed, mDuration);
            yPos = mFrom + (mSpan * yPos);
            mCamera.setCenter(AbstractGameBase.SCENE_WIDTH / 2.0f, (CAMERA_HEIGHT / 2.0f) + yPos);
        }

        @Override
        public void reset() {
            // Snaps the camera to the tween's start; the null check matters because a subclass
            // constructor can call this before the camera is assigned.
            if (mCamera != null) {
                mCamera.setCenter(AbstractGameBase.SCENE_WIDTH / 2.0f, mFrom +  (CAMERA_HEIGHT / 2.0f));
            }
        }
        protected void onFinish() {}
    }
    /**
     * Starts from the container's mMinY, which these tweens use as the camera's top offset, and
     * moves to the scene top in 0.5 seconds while destroying all falling objects; on finish the
     * level is rebuilt through onUnload and onLoad.
     */
    public class BounceCameraNextLevel extends BounceCamera {
        public BounceCameraNextLevel() {
        }
        @Override
        public void reset() {
            mEaseFunction = EaseExponentialIn.getInstance();
            mTotalTimeElapsed = 0;
            mDuration = 0.5f;
            mFrom = SCENE_HEIGHT - CAMERA_HEIGHT;
            mTo = 0f;
            if (mFallingObjectsContainer != null) {
                mFrom = mFallingObjectsContainer.mMinY;
                GameClassicScene.this.unregisterUpdateHandler(mFallingObjectsContainer);
                Debug.d("Removing all falling objects");
                mFallingObjectsContainer.destroyAllFalingObjects();
            }
            mSpan = mTo - mFrom;
            if (mMenuScene != null)
                mMenuScene.back();
        }
        @Override
        protected void onFinish() {
            mPhysicsWorld.setPaused(false);
            mGameTimer.setPaused(false);
            onUnload();
            onLoad();
        }
    }
    /**
     * Hides the HUD, stops the level and container, pauses physics and snaps to mMinY, then rises
     * to the scene top in 0.5 seconds; on finish the end menu shows.
     */
    public class BounceCameraEndGame extends BounceCamera {
        public BounceCameraEndGame() { 
        }
        @Override
        public void reset() {
            mControlsScene.setVisible(false);
            mEaseFunction = EaseExponentialIn.getInstance();
            mTotalTimeElapsed = 0;
            mDuration = 0.5f;
            mFrom = SCENE_HEIGHT - CAMERA_HEIGHT;
            mTo = 0f;
            if (mFallingObjectsContainer != null) {
                GameClassicScene.this.unregisterUpdateHandler(mCurrentLevel);
                GameClassicScene.this.unregisterUpdateHandler(mFallingObjectsContainer);
                mFrom = mFallingObjectsContainer.mMinY;
            }
            if (mPhysicsWorld != null) {
                mPhysicsWorld.setPaused(true);
                mGameTimer.setPaused(true);
                GameClassicScene.this.unregisterUpdateHandler(mPhysicsWorld);
            }
            if (mCamera != null) {
                mCamera.setCenter(AbstractGameBase.SCENE_WIDTH / 2.0f, mFrom +  (CAMERA_HEIGHT / 2.0f));
            }
            mSpan = mTo - mFrom;
        }
        @Override
        protected void onFinish() {
            showEndGameMenu();
            mBouncePauseResumeFinished = true;
        }
    }
    /**
     * Pauses the tick sound and does the same stop and rise as the end tween; on finish the pause
     * menu shows with drawing kept and updates and touches blocked.
     */
    public class BounceCameraPause extends BounceCamera {
        public BounceCameraPause() { 
        }
        @Override
        public void reset() {
            if (mTickIsPlaying) {
                mGameSounds.mTimerTickSound.pause();
            }
            mEaseFunction = EaseExponentialIn.getInstance();
            mTotalTimeElapsed = 0;
            mDuration = 0.5f;
            mFrom = SCENE_HEIGHT - CAMERA_HEIGHT;
            mTo = 0f;
            if (mFallingObjectsContainer != null) {
                GameClassicScene.this.unregisterUpdateHandler(mCurrentLevel);
                GameClassicScene.this.unregisterUpdateHandler(mFallingObjectsContainer);
                mFrom = mFallingObjectsContainer.mMinY;
            }
            if (mPhysicsWorld != null) {
                mPhysicsWorld.setPaused(true);
                mGameTimer.setPaused(true);
                GameClassicScene.this.unregisterUpdateHandler(mPhysicsWorld);
            }
            if (mCamera != null) {
                mCamera.setCenter(AbstractGameBase.SCENE_WIDTH / 2.0f, mFrom + (CAMERA_HEIGHT / 2.0f));
            }
            mSpan = mTo - mFrom;
        }
        @Override
        protected void onFinish() {
            GameClassicScene.this.setChildScene(mMenuScene, false, true, true); 
            mBouncePauseResumeFinished = true;
            mGameActivity.showAd();
        }
    }
    /**
     * Pans linearly over 2.5 seconds from the scene top down to the bottom view, SCENE_HEIGHT -
     * CAMERA_HEIGHT. The constructor calls reset during field initialization, before mCamera and
     * mGameActivity are set, which is why reset checks them for null.
     */
    public class BounceCameraLoad extends BounceCamera {
        public BounceCameraLoad() {
            reset();
        }
        @Override
        public void reset() {
            mTotalTimeElapsed = 0;
            mDuration = 2.5f;
            mFrom = 0;
            mTo = SCENE_HEIGHT - CAMERA_HEIGHT;
            mSpan = mTo - mFrom;
            super.reset();
            if (mGameActivity != null)
                mGameActivity.hideAd();
        }
        @Override
        protected void onFinish() {
            // Gameplay begins here: spawning and level logic are registered, the HUD goes on the
            // camera and the timer is reset and started.
            registerUpdateHandler(mFallingObjectsContainer);
            registerUpdateHandler(mCurrentLevel);
            mControlsScene.setVisible(true);
            mCamera.setHUD(mControlsScene);
            mGameTimer.setNumberOfPecans(mGameActivity.mGameSettings.getBestScore() / 1000 -1);
            mGameTimer.setNumberOfAlmonds(mGameActivity.mGameSettings.getBestScore() / 1000 - 2);
            if (GameActivity.sBoughtAddRemoval)
                mGameTimer.setNumberOfPeanuts(mGameActivity.mGameSettings.getBestScore() /  1000  - 2);
            else
                mGameTimer.setNumberOfPeanuts(mGameActivity.mGameSettings.getBestScore() /  2000 - 2);
            mGameTimer.reset();
            mGameTimer.setPaused(false);
            mBouncePauseResumeFinished = true;
        }
    }
    /**
     * Runs 0.5 seconds from the scene top down to mMinY and closes the pause menu at once. Its
     * implicit super() runs this reset during field initialization, when the container, camera and
     * menus are still null, hence every check.
     */
    public class BounceCameraResume extends BounceCameraLoad {
        public BounceCameraResume() {
        }
        @Override
        public void reset() {
            if (mGameActivity != null)
                mGameActivity.hideAd();
            mEaseFunction = EaseExponentialIn.getInstance();
            mTotalTimeElapsed = 0;
            mDuration = 0.5f;
            mFrom = 0;
            mTo = SCENE_HEIGHT - CAMERA_HEIGHT;
            if (mFallingObjectsContainer != null) {
                mTo = mFallingObjectsContainer.mMinY;
            }
            if (mCamera != null) {
                mCamera.setCenter(AbstractGameBase.SCENE_WIDTH / 2.0f, mFrom + (CAMERA_HEIGHT / 2.0f));
            }
            mSpan = mTo - mFrom;
            if (mMenuScene != null) {
                mMenuScene.back();
            }
        }
        @Override
        protected void onFinish() {
            // The active touch control, if any, is reattached, since the pause menu child replaced
            // it.
            if (mAnalogOnScreenControl != null && mAccelerometer == false) {
                GameClassicScene.this.setChildScene(mAnalogOnScreenControl);
            }
            if (mLeftRightControl != null && mAccelerometer == false) {
                GameClassicScene.this.setChildScene(mLeftRightControl);
            }
            registerUpdateHandler(mFallingObjectsContainer);
            registerUpdateHandler(mCurrentLevel);
            mPhysicsWorld.setPaused(false);
            mGameTimer.setPaused(false);


            // Unregistering first keeps physics from being registered twice, as onResumeGame may
            // already have done it.
            unregisterUpdateHandler(mPhysicsWorld);
            registerUpdateHandler(mPhysicsWorld);
            mBouncePauseResumeFinished = true;
            if (mTickIsPlaying) {
                mGameSounds.mTimerTickSound.resume();
            }
        }
    }
    /**
     * Two arrow buttons, each remembering the pointer that holds it. Both held gives no movement,
     * and releasing one while the other is held moves toward the other; a 0.25 second timer
     * resends the current reading to the player.
     */
    public class LeftRightControl extends HUD implements Scene.IOnSceneTouchListener{

        int mLeftPointerId = INVALID_POINTER_ID;
        int mRightPointerId = INVALID_POINTER_ID;
        private static final int INVALID_POINTER_ID = -1;
        Sprite mLeft;
        Sprite mRight;
        public LeftRightControl(){
            setCamera(GameClassicScene.this.mCamera);
            TextureRegion trFlipped = mGameTextures.mTextureRegionJoyStickLeft.deepCopy();
            trFlipped.setFlippedHorizontal(true);
            final float xPadding = 10;
            final float yPadding = 10;
            this.registerUpdateHandler(new TimerHandler(0.25f, true, new ITimerCallback() {
                @Override
                public void onTimePassed(
                        TimerHandler pTimerHandler) {
                    if (mPlayer != null)
                        mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
                }
            }));
            mLeft = new Sprite(xPadding, CAMERA_HEIGHT - mGameTextures.mTextureRegionJoyStickLeft.getHeight() - yPadding, trFlipped) {
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean retVal = false;
                    if (pSceneTouchEvent.isActionDown()) {
                        mLeftPointerId = pSceneTouchEvent.getPointerID();
                    }
                    // A finger that slides onto a button without pressing there claims it on its
                    // first move.
                    if (pSceneTouchEvent.isActionMove() && mLeftPointerId == INVALID_POINTER_ID) {
                        mLeftPointerId = pSceneTouchEvent.getPointerID();
                    }

                    if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
                        if (mRightPointerId != INVALID_POINTER_ID) {
                            stopMoving();
                        } else {
                            moveLeft();
                        }
                        setColor(0.5f, 1, 0.5f);
                        retVal = true;
                    } else {
                        if (mRightPointerId == INVALID_POINTER_ID) {
                            stopMoving();
                        } else {
                            moveRight();
                        }
                        mLeftPointerId = INVALID_POINTER_ID;
                        setColor(1, 1, 1);
                    }
                    if (mPlayer != null)
                        mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
                    return retVal;
                };
            };
            mRight = new Sprite(CAMERA_WIDTH - mGameTextures.mTextureRegionJoyStickLeft.getWidth() - xPadding, CAMERA_HEIGHT - mGameTextures.mTextureRegionJoyStickLeft.getHeight() - yPadding, mGameTextures.mTextureRegionJoyStickLeft) {
                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    boolean retVal = false;
                    if (pSceneTouchEvent.isActionDown()) { 
                        mRightPointerId = pSceneTouchEvent.getPointerID();
                    }
                    if (pSceneTouchEvent.isActionMove() && mRightPointerId == INVALID_POINTER_ID) {
                        mRightPointerId = pSceneTouchEvent.getPointerID();
                    }

                    if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
                        if (mLeftPointerId != INVALID_POINTER_ID) {
                            stopMoving();
                        } else {
                            moveRight();
                        }
                        setColor(0.5f, 1, 0.5f);
                        retVal = true;
                    } else {
                        if (mLeftPointerId == INVALID_POINTER_ID) {
                            stopMoving();
                        } else {
                            moveLeft();
                        }
                        setColor(1, 1, 1);
                        mRightPointerId = INVALID_POINTER_ID;
                    }
                    if (mPlayer != null)
                        mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
                    return retVal;
                };

            };
            setOnSceneTouchListener( this);
            registerTouchArea(mLeft);
            registerTouchArea(mRight);
            attachChild(mLeft);
            attachChild(mRight); 
            // With binding off, a touch goes to whatever is under the finger; a finger leaving a
            // button then reaches onSceneTouchEvent and releases it.
            setTouchAreaBindingEnabled(false);
        }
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
    
        /**
         * Arrow strength written into the synthetic reading's x: -3 for left, 3 for right.
         */
        final float power = 3;
        // Releases a button whose pointer was lifted outside of it
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            // Any scene-level event from a pointer that holds a button, including a move, releases
            // that button and switches to the other button's direction if it is held.
            final int pointerId = pSceneTouchEvent.getPointerID();
            if (pointerId == mLeftPointerId){
                mLeftPointerId = INVALID_POINTER_ID;
                mLeft.setColor(1, 1, 1);
                if (mRightPointerId == INVALID_POINTER_ID) {
                    stopMoving();
                } else {
                    moveRight();
                }
                if (mPlayer != null)
                    mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
            } else if (pointerId == mRightPointerId) {
                mRightPointerId = INVALID_POINTER_ID;
                mRight.setColor(1, 1, 1);
                if (mLeftPointerId == INVALID_POINTER_ID) {
                    stopMoving();
                } else {
                    moveLeft();
                }
                if (mPlayer != null)
                    mPlayer.onAccelerometerChanged(mFakeAccelerometerData);
            }
            return false;
        }
    }
    /**
     * Fixed-step world stepped FPS times a second that can be paused; the scene and tweens pause
     * it and the tutorial, menus and resume tween let it go.
     */
    public class PauseablePhysicsWorld extends FixedStepPhysicsWorld{
        public PauseablePhysicsWorld(Vector2 pGravity, boolean pAllowSleep) {
            super(FPS, pGravity, pAllowSleep);
        }
        public PauseablePhysicsWorld(Vector2 pGravity, boolean pAllowSleep,
                int pVelocityIterations, int pPositionIterations) {
            super(FPS, pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
        }
        /**
         * mRun is false at start and after every pause, so the first update after each unpause is
         * dropped rather than passing along a long gap of elapsed time.
         */
        private boolean mRun = false;
        protected boolean mPaused;

        // Skips the first update after unpausing
        @Override
        public void onUpdate(float pSecondsElapsed) {
            // While paused, nothing is passed to the fixed-step world, so no time accrues. FPS
            // in the constructors is that world's step rate per second.
            if (!this.mPaused) {
                if (mRun)
                    super.onUpdate(pSecondsElapsed);
                else {
                    mRun = true;
                }
            }
        }
        public boolean isPaused() {
            return this.mPaused;
        }
        /**
         * Pausing clears mRun; unpausing leaves it false, so the next update is the one skipped.
         */
        public void setPaused(final boolean pPaused) {
            this.mPaused = pPaused;
            if (pPaused) {
                mRun = false;
            }
        }
    }

    /**
     * Zeroes every item's alpha and positions nothing; the end and tutorial menus call this and
     * then do their own layout.
     */
    class GameMenuAnimator extends AlphaMenuAnimator {
        @Override
        public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
            final int menuItemCount = pMenuItems.size();
            for(int i = 0; i < menuItemCount; i++) {
                pMenuItems.get(i).setAlpha(0);
            }
        }
    }
    @Override
    public void onScreenGrabbed(Bitmap pBitmap, GL10 pGL) {
        Debug.d("onScreenGrabbed");
        mScreenShot = pBitmap;
    }
    @Override
    public void onScreenGrabFailed(Exception pException) {
        Debug.d("onScreenGrabFailed: " + pException.getMessage());
        mScreenShot = null; 
    }
    @Override
    public void onFoodTouchGround(FoodFallingObject fallingObject) {
    }
    @Override
    public void onNoFallingObjects() {
    }
}
