/*
 * Builds the store's entry menu, which offers a way to buy coins or to get free ones. The
 * constructor builds a colored background with a child menu scene holding a spinning sun ray, a
 * title and two buttons. onLoad picks the music, recenters the camera and loads the menu and store
 * textures, and onUnload releases them. The buy button switches to the coin-purchase scene held by
 * mGameMenuScene. The free-coins button opens the Tapjoy offer wall on the UI thread, and back or
 * a finger-up returns to the hats selection scene.
 */
package com.quarirex.noogranuts.scenes;

import javax.microedition.khronos.opengles.GL10;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;
import com.tapjoy.TapjoyConnect;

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

public class GameStoreMenuScene extends BaseGameScene implements
		Scene.IOnSceneTouchListener, MenuScene.IOnMenuItemClickListener {
	/**
	 * IDs matched in onMenuItemClicked; each button must carry a different one.
	 */
	private static final int MENU_BUY_COINS = 0;
	private static final int MENU_FREE_COINS = 1;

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
					// reset rewinds the elapsed time so the re-registered modifier starts again at
					// 0 degrees instead of staying finished.
					mRotationModifier.reset();
					mSunRaySprite.unregisterEntityModifier(mRotationModifier);
					mSunRaySprite.registerEntityModifier(mRotationModifier);
				}
			});
	/**
	 * Assigned only in onLoad, so onPauseGame and onResumeGame depend on onLoad having run first.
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

	public GameStoreMenuScene(GameActivity activity, Engine engine,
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
		// Overwrites the constructor's x and centers the title 20 pixels from the top with (camera
		// width − title width) / 2.
		getMoreCoinsTitle.setPosition(
				(mCamera.getWidth() - getMoreCoinsTitle.getWidth()) / 2.0f, 20.0f);

		// Setup the main menu
		MenuScene menuScene = new MenuScene(mEngine.getCamera());

		// Sun Ray
		mSunRaySprite = new Sprite(0, 0,
				mGameTextures.mTextureRegionSunRay);
		// AndEngine scales and rotates around the sprite's center by default, so centering the
		// unscaled bounds keeps the doubled ray centered as it turns.
		mSunRaySprite.setScale(2f);
		mSunRaySprite.setPosition(
				(mCamera.getWidth() - mSunRaySprite.getWidth()) / 2, (mCamera
						.getHeight() - mSunRaySprite.getHeight()) / 2);
		mSunRaySprite.registerEntityModifier(mRotationModifier);

		menuScene.attachChild(mSunRaySprite);
		menuScene.attachChild(getMoreCoinsTitle);

		// Buy Coins
		final SpriteMenuItem buyCoinsMenuItem = new ScalableSpriteMenuItem(
				MENU_BUY_COINS, mGameTextures.mTextureRegionButtonBuyCoins,
				0.5f, 1f, 1.1f);
		// The buy button sits at y = 100 and the free-coins button at y = 270, both centered with
		// (camera width − item width) / 2.
		buyCoinsMenuItem.setPosition(
				(mCamera.getWidth() - buyCoinsMenuItem.getWidth()) / 2.0f,
				100.0f);
		// Standard alpha blending, so the button's transparent pixels show the ray and background
		// behind it.
		buyCoinsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Free Coins
		final SpriteMenuItem freeCoinsMenuItem = new ScalableSpriteMenuItem(
				MENU_FREE_COINS, mGameTextures.mTextureRegionButtonFreeCoins,
				0.5f, 1f, 1.1f);
		freeCoinsMenuItem.setPosition(
				(mCamera.getWidth() - freeCoinsMenuItem.getWidth()) / 2.0f,
				270.0f);
		freeCoinsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		menuScene.addMenuItem(buyCoinsMenuItem);
		menuScene.addMenuItem(freeCoinsMenuItem);

		menuScene
				.setMenuAnimator(new GameSelectScene.GameMenuAnimator());
		// Runs after both items are added and the animator is set, since it works on the items
		// present at this point.
		menuScene.buildAnimations();
		menuScene.setBackgroundEnabled(false);
		menuScene.setOnMenuItemClickListener(this);

		this.setOnSceneTouchListener(this);
		// With draw modality off, this scene's colored background still renders under the menu,
		// whose own background is disabled above.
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

		// Load the textures
		mGameTextures.loadMenuCommon();
		// Sprites built in the constructor use these regions, which are loaded here and released
		// in onUnload.
		mGameTextures.loadGameStore();
	}

	@Override
	public void onUnload() {

		// Release textures
		mGameTextures.unloadMenuCommon();
		mGameTextures.unloadGameStore();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only the finger-up action switches scenes, and it goes to the same hats selection scene
		// as the back button.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			// Touch anywhere goes back to the hats selection
			mGameActivity.switchScene(mGameMenuScene.mGameHatsSelectScene);

		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}

	@Override
	public void onBackPressed() {

		mGameActivity.switchScene(mGameMenuScene.mGameHatsSelectScene);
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
	public boolean onMenuItemClicked(final MenuScene pMenuScene,
			IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {

		// Both cases play the select sound first and return true. Buy switches straight to the
		// coin-purchase scene on the current thread, while free coins posts the Tapjoy offer wall
		// to the Android UI thread through runOnUiThread. Other IDs return false.
		switch (pMenuItem.getID()) {
		case MENU_BUY_COINS:
			mGameSounds.mSelectSound.play();
			mGameActivity.switchScene(mGameMenuScene.mGameStoreCoinsMenuScene);
			return true;
		case MENU_FREE_COINS:
			mGameSounds.mSelectSound.play();
			
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
			});
			return true;
		default:
			return false;
		}
	}

}
