/*
 * Runs the mode-selection screen: a slowly spinning sun-ray backdrop, two mode buttons, a back
 * button, a cross-promotion icon and best-score panels read from the activity's settings. The
 * constructor stores the shared activity, sound, texture and menu objects. onLoad loads textures,
 * builds the menu in createMenuScene and then calls updateBestScore, which relies on the sprites
 * createMenuScene has just made. Button clicks, the back key and a released touch each lead
 * through the activity's switchScene either to the main menu scene or to a game scene that the
 * main menu holds. The lifecycle hooks pause, resume and stop one music track.
 */
package com.quarirex.noogranuts.scenes;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.settings.GameSettings;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class GameSelectScene extends BaseGameScene implements Scene.IOnSceneTouchListener, MenuScene.IOnMenuItemClickListener {

	/**
	 * Ids given to the menu items in createMenuScene and matched in onMenuItemClicked to choose
	 * the action.
	 */
	protected static final int MENU_START_GAME_CLASSIC = 0;
	protected static final int MENU_START_GAME_SUMMER = 1;
	protected static final int MENU_START_GAME_CHRISTMAS = 2;
	protected static final int MENU_BACK = 3;
	protected static final int MENU_ICON = 4;

	protected MenuScene mMenuScene;
	TextureRegion mModeSummer;
	TextureRegion mModeChristmas;
	
	Sprite mSunRaySprite;

	private Music mainMusic;

	// Endless rotation of the sun rays: restarts itself when finished
	RotationModifier mRotationModifier = new RotationModifier(
			34.0f, 0, 360,
			new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// Rewinds the modifier and registers it on the sprite again, so the 34-second
					// turn from 0 to 360 degrees starts over each time it ends.
					mRotationModifier.reset();
					mSunRaySprite.unregisterEntityModifier(mRotationModifier);
					mSunRaySprite.registerEntityModifier(mRotationModifier);
				}
			});

	/**
	 * Slot 0 holds the Christmas best score and slot 1 the summer one; slot 2 is built as well,
	 * and only the width of its window sprite is read, to place the left panel.
	 */
	GameScore[] mBestScore = new GameScore[3];
	Sprite[] mBestScoreTitle = new Sprite[3];
	Sprite[] mBestScoreWindow = new Sprite[3];
	/**
	 * Raised by the setters at the end of this class; nothing here clears them.
	 */
	boolean mOneTimeFreeTrial = false;

	boolean mOneTimeFreeTrialJungle = false;
	

	GameActivity mGameActivity;
	GameMenuScene mGameMenuScene;
	GameTextures mGameTextures;
	GameSounds mGameSounds;
	Camera mCamera;
	
	public GameSelectScene(GameActivity activity, Engine engine, GameTextures gameTextures, GameSounds gameSounds, GameMenuScene gameMenuScene)
	{
		this.mGameActivity = activity;
		this.mGameMenuScene = gameMenuScene;
		this.mGameTextures = gameTextures;
		this.mGameSounds = gameSounds;
		this.mCamera = engine.getCamera();
		this.setBackground(new ColorBackground(0.36073060f, 0.8F, 0.60392156f));
		this.setBackgroundEnabled(true);
		this.setOnSceneTouchListener(this);
	}
	
	@Override
	public void onLoad() {
		// This one track is the music that onPauseGame, onResumeGame and stopMusic act on.
		this.mainMusic =  this.mGameSounds.mEmbientChirstmassMusic;
		this.mGameTextures.loadMenuCommon();
		this.mGameTextures.loadGameMode();
		this.mModeChristmas = this.mGameTextures.mTextureRegionChristmasGame;
		this.mModeSummer = this.mGameTextures.mTextureRegionSummerGame;
		// Must run before updateBestScore, which attaches the score sprites to mMenuScene and
		// reads the sprites created here.
		this.createMenuScene();
		this.setChildScene(mMenuScene, false, true, true);
		this.updateBestScore();
	}
	
	
	protected void createMenuScene() {
		this.mMenuScene = new MenuScene(this.mCamera);
		
		this.mSunRaySprite = new Sprite(0.0f, 0.0f, this.mGameTextures.mTextureRegionSunRay);
		// Centering uses the unscaled size; the 2x scale grows the sprite around its own centre,
		// so it stays centred on the camera.
		this.mSunRaySprite.setScale(2.0f);
		this.mSunRaySprite.setPosition((this.mCamera.getWidth() - this.mSunRaySprite.getWidth()) / 2,
									   (this.mCamera.getHeight() - this.mSunRaySprite.getHeight()) / 2);
		this.mSunRaySprite.registerEntityModifier(this.mRotationModifier);
		this.mMenuScene.attachChild(this.mSunRaySprite);

		final float modeOffsetY = -15;
		final float modeOffsetX = 20;
		
		SpriteMenuItem playChristmasMenuItem = new ScalableSpriteMenuItem(MENU_START_GAME_CHRISTMAS, this.mModeChristmas, 0.5f, 1.0f, 1.1f);
		// The right edge of the Christmas button sits 20 units left of the screen centre, and its
		// middle sits 15 units above the vertical centre; the summer button mirrors this on the
		// right.
		playChristmasMenuItem.setPosition(
				(this.mCamera.getWidth() / 2) - playChristmasMenuItem.getWidth() - modeOffsetX,
				(this.mCamera.getHeight() - playChristmasMenuItem.getHeight()) / 2 + modeOffsetY);
		// Standard alpha blending, so transparent pixels in the texture and changes to the item's
		// alpha show correctly.
		playChristmasMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(playChristmasMenuItem);


		SpriteMenuItem playSummerMenuItem = new ScalableSpriteMenuItem(MENU_START_GAME_SUMMER, this.mModeSummer, 0.5f, 1.0f, 1.1f);
		playSummerMenuItem.setPosition((this.mCamera.getWidth() / 2) + modeOffsetX,
				(this.mCamera.getHeight() - playSummerMenuItem.getHeight()) / 2 + modeOffsetY);
		playSummerMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(playSummerMenuItem);

		// Back and cross-promotion items at the bottom
		final float bottomMenuOffset = 15f;
		final float goalBottomMenuScaleFactor = 1.3f;
		SpriteMenuItem backMenuItem = new ScalableSpriteMenuItem(MENU_BACK, this.mGameTextures.mTextureRegionMenuBack, 0.5f, 1.0f, goalBottomMenuScaleFactor);
		// Back sits 15 units in from the left and bottom edges.
		backMenuItem.setPosition(bottomMenuOffset, this.mCamera.getHeight() - backMenuItem.getHeight() - bottomMenuOffset);
		backMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(backMenuItem);

		SpriteMenuItem crossMenuItem = new ScalableSpriteMenuItem(MENU_ICON, this.mGameTextures.mTextureRegionMenuIcon, 0.5f, 1.0f, goalBottomMenuScaleFactor);
		crossMenuItem.setPosition((this.mCamera.getWidth() - backMenuItem.getWidth() - bottomMenuOffset - 5),
				this.mCamera.getHeight() - backMenuItem.getHeight() - bottomMenuOffset - 5);
		crossMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(crossMenuItem);

		// The custom animator must be set before buildAnimations so its prepareAnimations is the
		// one used.
		this.mMenuScene.setMenuAnimator(new GameMenuAnimator());
		this.mMenuScene.buildAnimations();
		
		// With the menu background off, the parent scene's green colour shows behind the menu.
		this.mMenuScene.setBackgroundEnabled(false);

		this.mMenuScene.setOnMenuItemClickListener(this);

		// Score counters are drawn at 0.55 scale; the sprites in this group are created at the
		// origin, and updateBestScore places and attaches them.
		this.mBestScore[0] = new GameScore(this, this.mGameTextures, this.mGameSounds);
		this.mBestScore[0].setScale(0.55f);
		this.mBestScoreWindow[0] = new Sprite(
				0,
				0,
				this.mGameTextures.mTextureRegionBestScoreWindow);
		this.mBestScoreTitle[0] = new Sprite(
				0,
				0,
				this.mGameTextures.mTextureRegionBestScore);

		this.mBestScore[1] = new GameScore(this, this.mGameTextures, this.mGameSounds);
		this.mBestScore[1].setScale(0.55f);
		this.mBestScoreWindow[1] = new Sprite(
				0,
				0,
				this.mGameTextures.mTextureRegionBestScoreWindow);
		this.mBestScoreTitle[1] = new Sprite(
				0,
				0,
				this.mGameTextures.mTextureRegionBestScore);
		
		this.mBestScore[2] = new GameScore(this, this.mGameTextures, this.mGameSounds);
		this.mBestScore[2].setScale(0.55f);
		this.mBestScoreWindow[2] = new Sprite(
				0,
				0,
				this.mGameTextures.mTextureRegionBestScoreWindow);
		this.mBestScoreTitle[2] = new Sprite(
				0,
				0,
				this.mGameTextures.mTextureRegionBestScore);
	}	
	
	/**
	 * Places the Christmas panel to the left of the screen centre and the summer panel to the
	 * right. Example: if CAMERA_WIDTH is 800 and the window is 200 wide, the Christmas X is 400 -
	 * 200 - 70 = 130, so the window goes at 135, the score at 145 and the title at 155. The summer
	 * X would be 400 + 70 = 470.
	 */
	public void updateBestScore() {
		GameSettings gameSettings = this.mGameActivity.mGameSettings;
		
		float bestScoreOffsetX = 70f;
		int bestScore = gameSettings.getBestScoreChristmas();		
		// A negative stored score leaves that panel out entirely.
		if (bestScore >= 0) {
			float bestScorePositionX = (GameClassicScene.CAMERA_WIDTH / 2.0f) - this.mBestScoreWindow[2].getWidthScaled() - bestScoreOffsetX;
			
			// Each entity is detached before it is attached, so calling this again after a new
			// score moves the existing sprites instead of attaching them a second time.
			this.mBestScoreWindow[0].detachSelf();
			this.mBestScoreWindow[0].setPosition(bestScorePositionX + 5, 0);
			this.mMenuScene.attachChild(this.mBestScoreWindow[0]);

			this.mBestScore[0].detachSelf();
			this.mBestScore[0].addToLayer(this.mMenuScene); // attach to menu scene directly
			this.mBestScore[0].setScore(bestScore);
			// The score sits just below the title: its Y is the title's height minus 10.
			this.mBestScore[0].setPosition(bestScorePositionX + 15, this.mBestScoreTitle[0].getHeight()  - 10);
			
			this.mBestScoreTitle[0].detachSelf();
			this.mBestScoreTitle[0].setPosition(bestScorePositionX + 25, 5);
			this.mMenuScene.attachChild(this.mBestScoreTitle[0]);
		}
		
		bestScore = gameSettings.getBestScoreSummer();		
		if (bestScore >= 0) {
			// The left edge of the summer panel starts 70 units right of the screen centre, so the
			// two panels are spaced evenly about the middle.
			float bestScorePositionX = (GameClassicScene.CAMERA_WIDTH / 2.0f) + bestScoreOffsetX;
			
			this.mBestScoreWindow[1].detachSelf();
			this.mBestScoreWindow[1].setPosition(bestScorePositionX + 5, 0);
			this.mMenuScene.attachChild(this.mBestScoreWindow[1]);

			this.mBestScore[1].detachSelf();
			this.mBestScore[1].addToLayer(this.mMenuScene); // attach to menu scene directly
			this.mBestScore[1].setScore(bestScore);
			this.mBestScore[1].setPosition(bestScorePositionX + 15, this.mBestScoreTitle[1].getHeight() - 10);
			
			this.mBestScoreTitle[1].detachSelf();
			this.mBestScoreTitle[1].setPosition(bestScorePositionX + 25, 5);
			this.mMenuScene.attachChild(this.mBestScoreTitle[1]);
		}
	}
	

	@Override
	public void stopMusic() {
		Debug.d( "Stop Title Music");
		// Android's media player needs prepare after stop before it can play again, so this leaves
		// the track ready for onResumeGame.
		this.mainMusic.stop();
		this.mainMusic.prepare();
	}

	@Override
	public void onUnload() {
		this.mGameTextures.unloadMenuCommon();
		this.mGameTextures.unloadGameMode();
		
		// Each mode texture buffer is unloaded only if one exists, and then the field is cleared;
		// onLoad takes both regions from the texture holder again.
		if (this.mModeSummer.getTextureBuffer() != null)
		{
			this.mModeSummer.getTextureBuffer().unloadFromActiveBufferObjectManager();
			this.mModeSummer = null;
		}
		
		if (this.mModeChristmas.getTextureBuffer() != null)
		{
			this.mModeChristmas.getTextureBuffer().unloadFromActiveBufferObjectManager();
			this.mModeChristmas = null;
		}
	}	
	/* Screen Touch Events */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// When a finger lifts anywhere on the scene, it returns to the main menu; returning false
		// leaves the event unconsumed.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			mGameActivity.switchScene(this.mGameMenuScene);
		}
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		// Both objects are null-checked here, unlike the menu-click path, so the back key still
		// returns to the menu when the sound is missing.
		if (this.mGameMenuScene != null) {
			this.mGameMenuScene.mInInfoScreen = false;	
		}
		
		if ((this.mGameSounds != null) && (this.mGameSounds.mSelectSound != null)) {
			this.mGameSounds.mSelectSound.play();
		}
		
		this.mGameActivity.switchScene(mGameMenuScene);
	}
	
	@Override
	public void onPauseGame() {
		Debug.d("Pause Title Music");
		this.mainMusic.pause();
	}

	@Override
	public void onResumeGame() {
		Debug.d("Play Title Music");
		this.mainMusic.play();
	}
	
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// Each handled id returns true to mark the click as consumed; an unknown id returns false.
		switch (pMenuItem.getID()) {
		case MENU_START_GAME_CLASSIC:
			FlurryAgent.logEvent(GameConfig.FLURY_PLAY_CLASSIC);
			this.mGameMenuScene.mInInfoScreen = false;
			this.mGameSounds.mSelectSound.play();			
			this.mGameActivity.switchScene(this.mGameMenuScene.mGameScene);
			return true;
			
		case MENU_START_GAME_SUMMER:
			FlurryAgent.logEvent(GameConfig.FLURY_PLAY_SUMMER);
			this.mGameMenuScene.mInInfoScreen = false;
			this.mGameSounds.mSelectSound.play();
			// The summer button opens the jungle scene held by the main menu.
			this.mGameActivity.switchScene(this.mGameMenuScene.mGameJungleScene);
			return true;
		case MENU_START_GAME_CHRISTMAS:
			FlurryAgent.logEvent(GameConfig.FLURY_PLAY_CHRISTMAS);
			this.mGameMenuScene.mInInfoScreen = false;
			this.mGameSounds.mSelectSound.play();
			this.mGameActivity.switchScene(this.mGameMenuScene.mGameChristmasScene);
			return true;
		case MENU_BACK:
			this.mGameMenuScene.mInInfoScreen = false;
			this.mGameSounds.mSelectSound.play();
			this.mGameActivity.switchScene(mGameMenuScene);
			return true;
		case MENU_ICON:
			// Let's cross promote.
			this.mGameActivity.crossPromote();
			return true;

		default:
			return false;
		}
	}

	/**
	 * Only sets every item fully transparent and does no layout, so the items keep the positions
	 * given in createMenuScene.
	 */
	static class GameMenuAnimator extends AlphaMenuAnimator {
		@Override
		public void prepareAnimations(ArrayList<IMenuItem> pMenuItems, float pCameraWidth, float pCameraHeight) {
			final int menuItemCount = pMenuItems.size();
			for (int i = 0; i < menuItemCount; i++) {
				pMenuItems.get(i).setAlpha(0);
			}
		}
	}
	
	/**
	 * Only raises the flag; this class never clears it.
	 */
	public void setOneTimeFreeTrial() {
		this.mOneTimeFreeTrial = true;
	}

	public void setOneTimeFreeTrialJungle() {
		this.mOneTimeFreeTrialJungle = true;
	}

	
	
}
