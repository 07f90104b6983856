/*
 * Shows a white splash screen with a centred splash image, loading the image's texture while the
 * scene is constructed and freeing it in onUnload. The load, back, key, pause and resume hooks do
 * nothing, so input is ignored while the splash is visible.
 */
package com.quarirex.noogranuts.scenes;

import android.view.KeyEvent;

import com.quarirex.noogranuts.activities.GameActivity;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class GameSplashScene extends BaseGameScene {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final float SPLASH_DURATION = 1.0f;

	/**
	 * The start and end scales are equal, so the one-second scale modifier leaves the sprite at
	 * its natural size.
	 */
	private static final float SPLASH_SCALE_FROM = 1.0f;
	private static final float SPLASH_SCALE_TO = 1.0f;

	// ===========================================================
	// Fields
	// ===========================================================
	private GameActivity mGameActivity;

	private TextureRegion mLoadingScreenTextureRegion;
	final Sprite mLoadingScreenSprite;

	// ===========================================================
	// Constructors
	// ===========================================================

	public GameSplashScene(GameActivity gameActivity, final Camera pCamera) {
		this.setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));
		this.setBackgroundEnabled(true);

		mGameActivity = gameActivity;
		// The splash texture has to be loaded before its region is read on the next line.
		this.mGameActivity.mGameTextures.loadSplash();
		this.mLoadingScreenTextureRegion = this.mGameActivity.mGameTextures.mTextureRegionSplash;

		this.mLoadingScreenSprite = new Sprite(0, 0, this.mLoadingScreenTextureRegion);
		// Centres the sprite by offsetting half of the leftover camera width and height.
		this.mLoadingScreenSprite.setPosition((pCamera.getWidth() - this.mLoadingScreenSprite.getWidth()) / 2,
				(pCamera.getHeight() - this.mLoadingScreenSprite.getHeight()) / 2);
		this.mLoadingScreenSprite.setScale(SPLASH_SCALE_FROM);
		this.mLoadingScreenSprite.registerEntityModifier(new ScaleModifier(SPLASH_DURATION, SPLASH_SCALE_FROM,
				SPLASH_SCALE_TO, IEaseFunction.DEFAULT));

		this.attachChild(this.mLoadingScreenSprite);
	}

	@Override
	public void onUnload() {
		// Frees the sprite's vertex buffer and the region's texture buffer before the splash
		// texture itself is unloaded.
		BufferObjectManager.getActiveInstance().unloadBufferObject(this.mLoadingScreenSprite.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				this.mLoadingScreenTextureRegion.getTextureBuffer());

		this.mGameActivity.mGameTextures.unloadSplash();

		// Detaching the sprite is passed to the activity's UI thread through runOnUiThread rather
		// than done directly here.
		this.mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSplashScene.this.mLoadingScreenSprite.detachSelf();
			}
		});
	}

	@Override
	public void onLoad() {
		// NOOP
	}

	@Override
	public void onBackPressed() {
		// NOOP
	}

	/**
	 * Returning false reports the key as unhandled by this scene.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// NOOP
		return false;
	}

	@Override
	public void onPauseGame() {
		// NOOP
	}

	@Override
	public void onResumeGame() {
		// NOOP
	}
}
