/*
 * Shows a white credits screen. A black block of credit text scrolls upward with one logo above it
 * and one below, while a version line and, when available, a device ID sit at the top-left.
 * Loading centres the camera, loads the main textures and restarts the scroll handler; unloading
 * reverses both. The scene switches to the menu once the text and lower logo have scrolled past
 * the top, or on a touch release or back press. Pause and resume drive the music chosen in onLoad,
 * so onLoad must run before either.
 */
package com.quarirex.noogranuts.scenes;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.utils.OnlineNotifications;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;

public class GameAboutScene extends BaseGameScene implements
		Scene.IOnSceneTouchListener {

	// ===========================================================
	// Fields
	// ===========================================================
	Text mTextVersion;
	Text mText;
	Text mIdText;
	Sprite mNoograLogo;
	Sprite mQuarirexLogo;
	GameActivity mGameActivity;
	Engine mEngine;
	GameMenuScene mGameMenuScene;
	GameTextures mGameTextures;
	GameSounds mGameSounds;

	private Music mainMusic;

	/**
	 * This is the text's current top y; both logos are positioned relative to it on every reset
	 * and frame.
	 */
	public float mYPos = 0;

	// Scrolls the credits upwards and returns to the menu once they are gone
	IUpdateHandler mScrollUpdate = new IUpdateHandler() {

		@Override
		public void reset() {
			mText.setColor(0, 0, 0);

			// The text starts 100 pixels below the camera height, so the credits begin off screen
			// and scroll into view.
			mYPos = GameClassicScene.CAMERA_HEIGHT + 100;
			mText.setPosition((AbstractGameBase.CAMERA_WIDTH - mText.getWidth()) / 2, mYPos);
			// The upper logo sits 150 above the text and the lower logo 20 below the text's
			// bottom. Each is centred horizontally by its unscaled width.
			mNoograLogo.setPosition((AbstractGameBase.CAMERA_WIDTH - mNoograLogo.getWidth()) / 2,
					mYPos - 150);
			mQuarirexLogo.setPosition(
					(AbstractGameBase.CAMERA_WIDTH - mQuarirexLogo.getWidth()) / 2, mYPos
							+ mText.getHeight() + 20);
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The scroll speed is 80 pixels per second whatever the frame rate; a 1/60 s frame,
			// for example, moves everything up about 1.33 pixels.
			mYPos -= 80 * pSecondsElapsed;
			// This fires once the text height, 100, and the lower logo's height have all cleared
			// the top edge. For example, with 1000-high text and a 100-high logo, mYPos must fall
			// below -1200.
			if (mYPos + mText.getHeightScaled() + 100 + mQuarirexLogo.getHeight() < 0) {
				mGameActivity.switchScene(mGameMenuScene);
			}
			// Only the text's y changes here; its x stays where reset centred it.
			mText.setPosition(mText.getX(), mYPos);
			mNoograLogo.setPosition((AbstractGameBase.CAMERA_WIDTH - mNoograLogo.getWidth()) / 2,
					mYPos - 150);
			mQuarirexLogo.setPosition(
					(AbstractGameBase.CAMERA_WIDTH - mQuarirexLogo.getWidth()) / 2, mYPos
							+ mText.getHeight() + 20);
		}
	};

	// ===========================================================
	// Constructors
	// ===========================================================

	public GameAboutScene(GameActivity pGameActivity, Engine pEngine,
			GameTextures pGameTextures, GameSounds pSounds,
			GameMenuScene pGameMenuScene) {
		this.mGameActivity = pGameActivity;
		this.mEngine = pEngine;
		this.mGameMenuScene = pGameMenuScene;
		this.mGameTextures = pGameTextures;
		this.mGameSounds = pSounds;
		setBackground(new ColorBackground(1f, 1f, 1f));
		setBackgroundEnabled(true);

		mNoograLogo = new Sprite(0, 0, pGameTextures.mTextureRegionLogo);
		mQuarirexLogo = new Sprite(0, 0,
				pGameTextures.mTextureRegionLogoQuarirex);
		// The upper logo is drawn at half size.
		mNoograLogo.setScale(0.5f);
		mTextVersion = new Text(0, 0, pGameTextures.mFont, "Version: "
				+ mGameActivity.mGameSettings.getVersionCode());
		mTextVersion.setColor(0, 0, 0);
		mText = new Text(
				0,
				0,
				pGameTextures.mFont,
				"\n\n"
						+ "Credits"
						+ "\n\n"
						+ "Developers"
						+ "\n"
						+ "Sam Carter"
						+ "\n\n"
						+ "Game Design"
						+ "\n"
						+ "Sam Carter"
						+ "\n"
						+ "Dana Miller"
						+ "\n\n"
						+ "Graphics"
						+ "\n"
						+ "Dana Miller"
						+ "\n\n"
						+ "Sounds"
						+ "\n"
						+ "Lee Porter (SFX)"
						+ "\n"
						+ "Sam Carter"
						+ "\n"
						+ "Title theme - Robin Hayes"
						+ "\n"
						+ "Christmas music - Musicloops"
						+ "\n"
						+ "Jordan Blake (Sound Editing)"
						+ "\n"
						+ "Ambient Sound - By soundfan1"
						+ "\n"
						+ "www.freesound.org"
						+ "\n"
						+ "Cash Register Sound - By audiomaker2"
						+ "\n"
						+ "www.freesound.org"
						+ "\n"
						+ "Wind Sound - By windrec3"
						+ "\n"
						+ "www.freesound.org"
						+ "\n"
						+ "\n"
						+ "QA"
						+ "\n"
						+ "Chris Walker"
						+ "\n"
						+ "Dana Miller"
						+ "\n"
						+ "Morgan Reed"
						+ "\n"
						+ "Taylor Brooks"
						+ "\n"
						+ "\n"
						+ "Powered by AndEngine - Made by Casey Hunt"
						+ "", HorizontalAlign.CENTER);
		mText.setColor(0, 0, 0);

		// This first placement is overwritten when onLoad calls reset on the scroll handler.
		mYPos = GameClassicScene.CAMERA_HEIGHT;
		mText.setPosition(
				(AbstractGameBase.CAMERA_WIDTH - mText.getWidthScaled()) / 2.0f, mYPos);

		attachChild(mTextVersion);
		attachChild(mText);
		attachChild(mNoograLogo);
		attachChild(mQuarirexLogo);
		// The ID line appears only when the lookup returns a non-empty string. It sits below the
		// version text, offset by 1.3 times that text's height.
		String uuid = OnlineNotifications.getDeviceUniqueId(pGameActivity);
		if (uuid != null && !"".equals(uuid)) {
			String idStr = "ID:" + uuid;
			mIdText = new Text(0, mTextVersion.getHeightScaled() * 1.3f,
					pGameTextures.mFont, idStr);
			mIdText.setColor(0.3f, 0.3f, 0.3f);
			attachChild(mIdText);
		}
		this.setOnSceneTouchListener(this);

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onLoad() {
		mainMusic = mGameSounds.mEmbientChirstmassMusic;
		// The camera is centred on the scene's width and at half the camera height, so the view
		// covers the top band of the scene.
		mEngine.getCamera().setCenter(AbstractGameBase.SCENE_WIDTH / 2, GameClassicScene.CAMERA_HEIGHT / 2);
		mGameTextures.loadMain();

		// Resetting before registering makes every visit start the scroll from below the screen
		// instead of where the last visit stopped.
		mScrollUpdate.reset();
		registerUpdateHandler(mScrollUpdate);
	}

	@Override
	public void onUnload() {
		mGameTextures.unloadMain();
		// Unregistering stops the scroll, and with it the automatic return to the menu, while the
		// scene is not shown.
		this.unregisterUpdateHandler(this.mScrollUpdate);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only the finger lift switches scenes, so one tap triggers a single switch; returning
		// false leaves the event unconsumed.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			mGameActivity.switchScene(mGameMenuScene);
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		mGameActivity.switchScene(mGameMenuScene);
	}

	@Override
	public void onPauseGame() {
		Debug.d("Pause Title Music");
		mainMusic.pause();
	}

	@Override
	public void onResumeGame() {
		Debug.d("Play Title Music");
		mainMusic.play();
	}

}
