/*
 * Builds the coin-purchase screen and hands each purchase request to the activity. The constructor
 * builds the whole layout once: a colored background, then a child menu scene holding a spinning
 * sun ray, a title and three purchase rows. Each row is a shared background sprite with a coin
 * icon, an amount label and a buy button attached. onLoad loads textures, picks the music,
 * recenters the camera and hides the ad, and onUnload releases the textures and shows the ad
 * again. A row click plays the select sound and asks the activity for the matching purchase on the
 * UI thread, while back or a finger-up returns to the store menu.
 */
package com.quarirex.noogranuts.scenes;

import javax.microedition.khronos.opengles.GL10;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class GameStoreCoinsMenuScene extends BaseGameScene implements
		Scene.IOnSceneTouchListener, MenuScene.IOnMenuItemClickListener {
	/**
	 * Menu item IDs that onMenuItemClicked switches on, so each row must be built with a different
	 * one of them.
	 */
	private static final int MENU_BUY_COINS_100 = 0;
	private static final int MENU_BUY_COINS_500 = 1;
	private static final int MENU_BUY_COINS_1000 = 2;

	// Endless rotation of the sun ray: restart the modifier whenever it finishes
	RotationModifier mRotationModifier = new RotationModifier(34f, 0, 360f,
			new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pEntity) {

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pEntity) {
					// reset rewinds the elapsed time so the re-registered modifier runs a fresh
					// pass from 0 degrees instead of staying in its finished state.
					mRotationModifier.reset();
					// Unregistering before registering again keeps the sprite from holding the
					// same modifier twice.
					mSunRaySprite.unregisterEntityModifier(mRotationModifier);
					mSunRaySprite.registerEntityModifier(mRotationModifier);
				}
			});
	/**
	 * Assigned only in onLoad and used by onPauseGame and onResumeGame, so those rely on onLoad
	 * having run first.
	 */
	private Music mainMusic;

	// ===========================================================
	// Fields
	// ===========================================================

	GameActivity mGameActivity;
	Engine mEngine;
	GameMenuScene mGameMenuScene;
	GameTextures mGameTextures;
	GameSounds mGameSounds;
	Camera mCamera;
	Sprite mSunRaySprite;

	// ===========================================================
	// Constructors
	// ===========================================================

	public GameStoreCoinsMenuScene(GameActivity activity, Engine engine,
			GameTextures gameTextures, GameSounds gameSounds,
			GameMenuScene gameMenuScene) {
		mGameActivity = activity;
		mEngine = engine;
		mGameMenuScene = gameMenuScene;
		mGameTextures = gameTextures;
		mGameSounds = gameSounds;

		mCamera = mEngine.getCamera();

		// Background
		setBackground(new ColorBackground(1.0f, 0.5f, 0.3f));
		setBackgroundEnabled(true);

		// Title image
		Sprite getMoreCoinsTitle = new Sprite(AbstractGameBase.CAMERA_WIDTH / 2.0f,
				0f, mGameTextures.mTextureRegionGetMoreCoinsTitle);
		// Overwrites the x given to the constructor and centers the title 20 pixels from the top
		// with (camera width − title width) / 2; for example, a 300-wide title on a 480-wide
		// camera lands at x = 90.
		getMoreCoinsTitle.setPosition(
				(mCamera.getWidth() - getMoreCoinsTitle.getWidth()) / 2.0f, 20.0f);

		// Setup the main menu
		MenuScene menuScene = new MenuScene(mEngine.getCamera());

		// Sun Ray
		mSunRaySprite = new Sprite(0, 0,
				mGameTextures.mTextureRegionSunRay);
		// In AndEngine, scaling and rotation pivot on the sprite's center by default, so centering
		// the unscaled bounds below keeps the doubled ray centered while it turns.
		mSunRaySprite.setScale(2f);
		mSunRaySprite.setPosition(
				(mCamera.getWidth() - mSunRaySprite.getWidth()) / 2, (mCamera
						.getHeight() - mSunRaySprite.getHeight()) / 2);
		mSunRaySprite.registerEntityModifier(mRotationModifier);

		// Attached before the title so the title draws over the ray; both belong to the menu
		// scene, not to this scene.
		menuScene.attachChild(mSunRaySprite);
		menuScene.attachChild(getMoreCoinsTitle);

		// Buy Coins 100
		final SpriteMenuItem buyCoins100MenuItem = new ScalableSpriteMenuItem(
				MENU_BUY_COINS_100, mGameTextures.mTextureRegionBgBuy, 0.5f,
				1f, 1.1f);
		// Rows sit at y = 80, 200 and 320, 120 pixels apart, each centered horizontally.
		buyCoins100MenuItem.setPosition(
				(mCamera.getWidth() - buyCoins100MenuItem.getWidth()) / 2.0f,
				80.0f);
		// Standard alpha blending, so transparent pixels of the row background let what lies
		// behind show through.
		buyCoins100MenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Child positions are relative to the row, and each piece is centered vertically by (row
		// height − piece height) / 2. For example, a 100-high row and a 60-high icon give y = 20;
		// icon, amount and button sit at x = 15, 190 and 335.
		Sprite coins100Icon = new Sprite(
				15,
				(buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionCoin1
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionCoin1);
		buyCoins100MenuItem.attachChild(coins100Icon);

		Sprite coins100Text = new Sprite(
				190,
				(buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionCoins100
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionCoins100);
		buyCoins100MenuItem.attachChild(coins100Text);

		Sprite buy100Button = new Sprite(
				335, (buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionButtonBuy
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionButtonBuy);
		buyCoins100MenuItem.attachChild(buy100Button);

		// Buy Coins 500
		final SpriteMenuItem buyCoins500MenuItem = new ScalableSpriteMenuItem(
				MENU_BUY_COINS_500, mGameTextures.mTextureRegionBgBuy, 0.5f,
				1f, 1.1f);
		buyCoins500MenuItem.setPosition(
				(mCamera.getWidth() - buyCoins500MenuItem.getWidth()) / 2.0f,
				200.0f);
		buyCoins500MenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Offsets in this row and the 1000 row use buyCoins100MenuItem's height. All three rows
		// are built from mTextureRegionBgBuy, so that height equals each row's own.
		Sprite coins500Icon = new Sprite(
				15,
				(buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionCoin2
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionCoin2);
		buyCoins500MenuItem.attachChild(coins500Icon);

		Sprite coins500Text = new Sprite(
				190,
				(buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionCoins500
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionCoins500);
		buyCoins500MenuItem.attachChild(coins500Text);

		Sprite buy500Button = new Sprite(
				335, (buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionButtonBuy
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionButtonBuy);
		buyCoins500MenuItem.attachChild(buy500Button);
		
		// Buy Coins 1000
		final SpriteMenuItem buyCoins1000MenuItem = new ScalableSpriteMenuItem(
				MENU_BUY_COINS_1000, mGameTextures.mTextureRegionBgBuy, 0.5f,
				1f, 1.1f);
		buyCoins1000MenuItem.setPosition(
				(mCamera.getWidth() - buyCoins500MenuItem.getWidth()) / 2.0f,
				320.0f);
		buyCoins1000MenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		// This icon sits at x = 0 and 8 pixels below the centered spot; with the 100-high row and
		// 60-high icon above, that gives y = 28.
		Sprite coins1000Icon = new Sprite(
				0,
				8 + (buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionCoin3
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionCoin3);
		buyCoins1000MenuItem.attachChild(coins1000Icon);

		Sprite coins1000Text = new Sprite(
				190,
				(buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionCoins1000
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionCoins1000);
		buyCoins1000MenuItem.attachChild(coins1000Text);

		Sprite buy1000Button = new Sprite(
				335, (buyCoins100MenuItem.getHeight() - mGameTextures.mTextureRegionButtonBuy
						.getHeight()) / 2.0f,
				mGameTextures.mTextureRegionButtonBuy);
		buyCoins1000MenuItem.attachChild(buy1000Button);
		

		menuScene.addMenuItem(buyCoins100MenuItem);
		menuScene.addMenuItem(buyCoins500MenuItem);
		menuScene.addMenuItem(buyCoins1000MenuItem);

		menuScene
				.setMenuAnimator(new GameSelectScene.GameMenuAnimator());
		// Runs after all three items are added and the animator is set, because it works on the
		// items present at this point.
		menuScene.buildAnimations();
		// Turning off the menu scene's own background lets this scene's colored background show
		// beneath the ray and rows.
		menuScene.setBackgroundEnabled(false);
		menuScene.setOnMenuItemClickListener(this);

		this.setOnSceneTouchListener(this);
		// AndEngine's three flags set draw, update and touch modality. With draw modality off,
		// this scene still renders its background under the menu.
		this.setChildScene(menuScene, false, true, true);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onLoad() {

		// Prepare music
		this.mainMusic = this.mGameSounds.mEmbientChirstmassMusic;

		// Reset camera
		this.mEngine.getCamera().setCenter(AbstractGameBase.SCENE_WIDTH / 2.0f,
				GameClassicScene.CAMERA_HEIGHT / 2.0f);

		// Hide AD
		this.mGameActivity.hideAd();
		
		// Load the textures
		mGameTextures.loadMenuCommon();
		// The constructor has already built sprites from these regions. Here the textures are
		// loaded, and onUnload releases them and shows the ad hidden above.
		mGameTextures.loadGameStore();
	}

	@Override
	public void onUnload() {
		// Release textures
		mGameTextures.unloadMenuCommon();
		mGameTextures.unloadGameStore();

		// Restore the ad
		this.mGameActivity.showAd();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only the finger-up action switches scenes, so pressing down alone leaves the player
		// here.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			// Touch anywhere goes back to the store menu
			mGameActivity.switchScene(mGameMenuScene.mGameStoreMenuScene);
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}

	@Override
	public void onBackPressed() {

		// Back leads to the same store menu as a finger-up.
		mGameActivity.switchScene(mGameMenuScene.mGameStoreMenuScene);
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

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene,
			IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {

		// Each case plays the select sound on the current thread and posts the matching purchase
		// call to the Android UI thread through runOnUiThread. Returning true marks the click
		// handled, and any other ID returns false.
		switch (pMenuItem.getID()) {
		case MENU_BUY_COINS_100:
			mGameSounds.mSelectSound.play();
			
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGameActivity.buy100Coins();
				}
			});
			return true;
		case MENU_BUY_COINS_500:
			mGameSounds.mSelectSound.play();
			
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGameActivity.buy500Coins();
				}
			});
			return true;
		case MENU_BUY_COINS_1000:
			mGameSounds.mSelectSound.play();
			
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGameActivity.buy1000Coins();
				}
			});
			return true;
		default:
			return false;
		}
	}

}
