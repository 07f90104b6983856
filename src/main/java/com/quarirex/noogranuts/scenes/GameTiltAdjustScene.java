/*
 * Lets the player try out movement controls in a live copy of the classic game while tuning
 * control sensitivity and choosing the control type. initScene builds the walls, picks a level,
 * adds instruction texts and a three-item control-type menu. onLoad loads textures, spawns the
 * player, and starts the music and physics. onAfterSetScene then loads the saved tilt value into
 * the activity's Android SeekBar and adds the bar 0.25 s later. Slider changes reach the player at
 * once through mTilt, but the value is saved only in onBackPressed. onLoad must run before
 * onAfterSetScene and before any slider change, because both use mPlayer.
 */
package com.quarirex.noogranuts.scenes;

import android.widget.SeekBar;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.objects.physics.unmoveable.BottomBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.LeftBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.RightBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.TopBoundary;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.utils.ScalableAnimatedSpriteMenuItem;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class GameTiltAdjustScene extends GameClassicScene implements
		SeekBar.OnSeekBarChangeListener {

	// ===========================================================
	// Constants
	// ===========================================================
	
	static final int MENU_TOGGLE_TILT = 0;
	/**
	 * The IDs 0, 1 and 2 match the control-type numbers that onMenuItemClicked stores in the
	 * settings and that onLoad reads back, so the two must stay in step.
	 */
	static final int MENU_TOGGLE_JOYSTICK = MENU_TOGGLE_TILT + 1;
	static final int MENU_TOGGLE_ARROW = MENU_TOGGLE_TILT + 2;

	// ===========================================================
	// Fields
	// ===========================================================
	
	int mTilt = 50;
	
	/**
	 * Tile index 1 marks the selected control type and index 0 the others, so exactly one item
	 * shows the selected tile after a click or after onLoad.
	 */
	ScalableAnimatedSpriteMenuItem mTiltMenuItem;
	ScalableAnimatedSpriteMenuItem mJoystickMenuItem;
	ScalableAnimatedSpriteMenuItem mArrowMenuItem;
	
	Text mText;
	Text mTextControlType;
	// ===========================================================
	// Constructors
	// ===========================================================

	public GameTiltAdjustScene(GameActivity pGameActivity, Engine pEngine,
			GameTextures pGameTextures, GameSounds pGameSounds,
			GameMenuScene pGameMenuScene) {
		super(pGameActivity, pEngine, pGameTextures, pGameSounds, pGameMenuScene);

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	@Override
	protected void initScene() {
		// Box2D continuous collision detection stops fast bodies from passing through the thin
		// boundary walls between steps.
		mPhysicsWorld.setContinuousPhysics(true);
		
		this.setBackgroundEnabled(true);
		this.setBackground(new ColorBackground(1f, 1f, 1f));
		
		// AndEngine draws children in the order they are attached, so later layers draw over
		// earlier ones: the player is below falling objects, and the top-most layer with the texts
		// is above everything.
		attachChild(mLayerPlayer);
		attachChild(mLayerFalling);
		attachChild(mLayerTop);
		attachChild(mLayerTopMost);
		
		// The scene, through its superclass, handles physics contacts itself.
		mPhysicsWorld.setContactListener(this);
		
		final BottomBoundary bottomBoundary = new BottomBoundary(this, mGameTextures,
				mGameSounds, mPhysicsWorld);
		bottomBoundary.addToLayer(this);

		final TopBoundary topBoundary = new TopBoundary(this, mGameTextures,
				mGameSounds, mPhysicsWorld);
		topBoundary.addToLayer(this);

		final RightBoundary rightBoundary = new RightBoundary(this,
				mGameTextures, mGameSounds, mPhysicsWorld);
		rightBoundary.addToLayer(this);

		final LeftBoundary leftBoundary = new LeftBoundary(this, mGameTextures,
				mGameSounds, mPhysicsWorld);
		leftBoundary.addToLayer(this);
		
		mLevels = mGameActivity.mNoograLevelLoader.getLevels();
		// With one level or none, mCurrentLevel and mCurrentLevelIndex keep whatever the
		// superclass set; index 1 is the second level in the list.
		if (mLevels.size() > 1) {
			// pick level 2 as default	
			mCurrentLevelIndex = 1;
			mCurrentLevel = mLevels.get(mCurrentLevelIndex);	
			mCurrentLevel.reset();
		}

		
		mText = new Text(0, 0, this.mGameTextures.mFont, "Use the slider to adjust the control sensitivity,\npress the back button to save and exit",
				HorizontalAlign.CENTER);
		mText.setColor(0,0,0);
		// The text is centred horizontally. SCENE_HEIGHT - CAMERA_HEIGHT/2 is the camera centre Y
		// set in onLoad, so the text's bottom edge sits 70 px above the middle of the view.
		mText.setPosition((CAMERA_WIDTH - mText.getWidthScaled()) / 2f,
				(SCENE_HEIGHT - CAMERA_HEIGHT/2f - mText.getHeightScaled() - 70));
				
		mTextControlType = new Text(0, 0, this.mGameTextures.mFont, "Choose Control Type: ",
				HorizontalAlign.LEFT);		
		mTextControlType.setColor(0, 0, 0);
		// SCENE_HEIGHT - CAMERA_HEIGHT is the top edge of the view that onLoad centres, so the
		// label sits 35 px in from the left and 20 px below the top.
		mTextControlType.setPosition(35, SCENE_HEIGHT - CAMERA_HEIGHT + 20);
		
		mLayerTopMost.attachChild(mText);
		mLayerTopMost.attachChild(mTextControlType);
		
		mMenuScene = new MenuScene(mCamera);
		
		this.mTiltMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_TILT,
				this.mGameTextures.mTextureRegionMenuTiltStick, 0.5f, 1f, 1.5f);
		// The three items are laid out left to right, each 15 px past the previous element's right
		// edge, starting after the label's width.
		this.mTiltMenuItem.setPosition(mTextControlType.getX() + mTextControlType.getWidth() + 15, 5);
		// Standard alpha blending, so the transparent pixels of the menu textures show the scene
		// behind them.
		this.mTiltMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		this.mJoystickMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_JOYSTICK,
				this.mGameTextures.mTextureRegionMenuJoyStick, 0.5f, 1f, 1.5f);
		this.mJoystickMenuItem.setPosition(mTiltMenuItem.getX() + mTiltMenuItem.getWidth() + 15, 5);
		this.mJoystickMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		this.mArrowMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_ARROW,
				this.mGameTextures.mTextureRegionMenuLeftRightStick, 0.5f, 1f, 1.5f);
		this.mArrowMenuItem.setPosition(mJoystickMenuItem.getX() + mJoystickMenuItem.getWidth() + 15, 5);
		this.mArrowMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mMenuScene.addMenuItem(this.mTiltMenuItem);
		mMenuScene.addMenuItem(this.mJoystickMenuItem);
		mMenuScene.addMenuItem(this.mArrowMenuItem);
		
		// The animator must be set before buildAnimations, which hands the added items to it.
		mMenuScene.setMenuAnimator(new GameMenuAnimator());
		mMenuScene.buildAnimations();
		mMenuScene.setBackgroundEnabled(false);
		
		mMenuScene.setOnMenuItemClickListener(this);
		
		// The menu is attached as a plain child, not set as a child scene, so it gets touches only
		// because the two touch methods below forward them.
		this.attachChild(mMenuScene);
		
		this.setOnAreaTouchListener(this);
 		this.setOnSceneTouchListener(this);
	}
	
	/**
	 * The menu gets each touch first, and only touches it does not consume reach the game's normal
	 * handling.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if(this.mMenuScene.onSceneTouchEvent(pSceneTouchEvent)){
			return true;
		} else {
			return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
		}
	}

	/**
	 * The same forwarding is used for the child-scene path, so the menu also gets touches while a
	 * child scene is shown.
	 */
	@Override
	protected boolean onChildSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if(this.mMenuScene.onSceneTouchEvent(pSceneTouchEvent)){
			return true;
		} else {
			return super.onChildSceneTouchEvent(pSceneTouchEvent);
		}	
	}
	
	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem,
			final float pMenuItemLocalX, final float pMenuItemLocalY) {
		// Each case plays the select sound, shows the chosen item as selected and the other two as
		// not, stores the type number, and calls updateControl so the new input scheme takes
		// effect. Unknown IDs return false and leave the click unhandled.
		switch(pMenuItem.getID()) {
		case MENU_TOGGLE_TILT:
			mGameSounds.mSelectSound.play();
			this.mTiltMenuItem.setCurrentTileIndex(1);
			this.mJoystickMenuItem.setCurrentTileIndex(0);
			this.mArrowMenuItem.setCurrentTileIndex(0);
			mGameActivity.mGameSettings.setControlType(0);
			updateControl();
			return true;
		case MENU_TOGGLE_JOYSTICK:
			mGameSounds.mSelectSound.play();
			this.mTiltMenuItem.setCurrentTileIndex(0);
			this.mJoystickMenuItem.setCurrentTileIndex(1);
			this.mArrowMenuItem.setCurrentTileIndex(0);
			mGameActivity.mGameSettings.setControlType(1);
			updateControl();
			return true;
		case MENU_TOGGLE_ARROW:
			mGameSounds.mSelectSound.play();
			this.mTiltMenuItem.setCurrentTileIndex(0);
			this.mJoystickMenuItem.setCurrentTileIndex(0);
			this.mArrowMenuItem.setCurrentTileIndex(1);
			mGameActivity.mGameSettings.setControlType(2);
			updateControl();
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Textures are loaded before the Player is built from them. The camera is centred on the
	 * lowest CAMERA_HEIGHT band of the scene, which is where initScene placed the texts.
	 */
	@Override
	public void onLoad() {
		
        /* Center the camera. */
        this.mCamera.setCenter(GameClassicScene.SCENE_WIDTH / 2f, SCENE_HEIGHT - CAMERA_HEIGHT + CAMERA_HEIGHT / 2f);
		
		mGameActivity.hideAd();
		
		mGameTextures.loadGame();

		mPlayer = new Player(this, mLayerPlayerShade, mGameTextures, mGameSounds,
				mPhysicsWorld, 1f);
		mPlayer.addToLayer(mLayerPlayer);
		mPlayer.setPosition(GameClassicScene.SCENE_WIDTH / 2f, SCENE_HEIGHT * 0.80f);
		
		mGameSounds.mEmbientSummerMusic.seekTo(0);
		mGameSounds.mEmbientSummerMusic.play();
		
		mPhysicsWorld.setPaused(false);
		// Unregistering first keeps the physics world from being registered twice if onLoad runs
		// again, which would step it twice per frame.
		this.unregisterUpdateHandler(mPhysicsWorld);
		this.registerUpdateHandler(mPhysicsWorld);
		
		// This applies the saved control type and highlights its menu item the same way a click
		// does. A stored value outside 0–2 leaves the tiles unchanged.
		this.updateControl();
		switch (this.mGameActivity.mGameSettings.getControlType()) {
		case 0:
			this.mTiltMenuItem.setCurrentTileIndex(1);
			this.mJoystickMenuItem.setCurrentTileIndex(0);
			this.mArrowMenuItem.setCurrentTileIndex(0);
			break;
		case 1:
			this.mTiltMenuItem.setCurrentTileIndex(0);
			this.mJoystickMenuItem.setCurrentTileIndex(1);
			this.mArrowMenuItem.setCurrentTileIndex(0);
			break;
		case 2:
			this.mTiltMenuItem.setCurrentTileIndex(0);
			this.mJoystickMenuItem.setCurrentTileIndex(0);
			this.mArrowMenuItem.setCurrentTileIndex(1);
			break;
		}
	}
	
	// Delays adding the seek bar until shortly after the scene is set
	TimerHandler mTimerHandler = new TimerHandler(0.250f, new ITimerCallback()
    {                      
        // The handler removes itself, so the seek bar is added once per registration;
        // onAfterSetScene resets and registers it again on each entry.
        @Override
        public void onTimePassed(final TimerHandler pTimerHandler)
        {
        	GameTiltAdjustScene.this.unregisterUpdateHandler(pTimerHandler);
        	mGameActivity.addSeekBar();
        }
    }); 
	
	@Override
	public void onAfterSetScene() {
		// The progress is set before this scene becomes the listener, so the saved value is passed
		// to the player directly here. This needs mPlayer, which onLoad creates.
		mTilt = mGameActivity.mGameSettings.getTiltAdjust();
		mGameActivity.mSeekBar.setProgress(mTilt);
		mPlayer.setTiltAdjust(mTilt);
		
		mGameActivity.mSeekBar.setOnSeekBarChangeListener(this);	
		this.mTimerHandler.reset();
		this.registerUpdateHandler(this.mTimerHandler);
	}

	@Override
	public void onUnload() {
		
		// Unregistering the timer stops a pending seek-bar add from firing after the scene is left
		// within the 0.25 s delay.
		this.mAccelerometer = false;
		this.mEngine.disableAccelerometerSensor(mGameActivity);
		this.unregisterUpdateHandler(this.mTimerHandler);
		
		// The null check makes a second unload, or an unload without a prior onLoad, skip the
		// player teardown.
		if (mPlayer != null)
		{
			mPlayer.removeHat();
			mPlayer.remove();
			mPlayer = null;
		}

		
		mGameActivity.removeSeekBar();
		
		mGameTextures.unloadGame();
		
		mBouncePauseResumeFinished = false;
		
		mGameActivity.showAd();
		
		mGameActivity.mSeekBar.setOnSeekBarChangeListener(null);
	}
	
	/**
	 * Pausing stops the music, freezes and detaches the physics world, then stops the engine;
	 * onResumeGame undoes these steps in the same order.
	 */
	@Override
	public void onPauseGame() {
		stopMusic();

		mPhysicsWorld.setPaused(true);
		this.unregisterUpdateHandler(mPhysicsWorld);

		mEngine.stop();
	}
	
	@Override
	public void stopMusic() {
		mGameSounds.mEmbientSummerMusic.pause();
	}
	
	@Override
	public void onResumeGame() {
		mGameSounds.mEmbientSummerMusic.play();

		mPhysicsWorld.setPaused(false);
		// This registers on whichever scene the engine currently shows, not on this object.
		this.mEngine.getScene().registerUpdateHandler(mPhysicsWorld);

		mEngine.start();
	}

	@Override
	public void onBackPressed() {
		// This is the only place mTilt is written to the settings, so leaving by another path
		// keeps the last saved value.
		this.mGameActivity.switchScene(this.mGameMenuScene);
		this.mGameActivity.mGameSettings.setTiltAdjust(mTilt);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every progress change, whether from the user or set in code while this listener is
		// attached, goes to the player at once; fromUser is ignored and mPlayer must not be null.
		mTilt = progress;
		mPlayer.setTiltAdjust(mTilt);
	}

	/**
	 * Only the progress value matters, so the start and stop of a drag need no handling.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
