/*
 * Shows a teaser image centred on a white background. The constructor loads the teaser textures
 * and builds the sprite at once, and onUnload frees its buffers and textures. Back, key, pause and
 * resume input is ignored while this scene is up.
 */
package com.quarirex.noogranuts.scenes;

import android.view.KeyEvent;

import com.quarirex.noogranuts.activities.GameActivity;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameTeaserScene extends BaseGameScene {

	public static final float SPLASH_DURATION = 2;
	
	private GameActivity mGameActivity;

	private TextureRegion mLoadingScreenTextureRegion;

	final Sprite mLoadingScreenSprite;

	public GameTeaserScene(GameActivity gameActivity, Camera pCamera) {

		this.setBackground(new ColorBackground(1, 1, 1));

		this.setBackgroundEnabled(true);

		mGameActivity = gameActivity;
		// The teaser textures have to be loaded before mTextureRegionTeaser is read on the next
		// line.
		mGameActivity.mGameTextures.loadTeaser();

		mLoadingScreenTextureRegion = mGameActivity.mGameTextures.mTextureRegionTeaser;

		mLoadingScreenSprite = new Sprite(0, 0, mLoadingScreenTextureRegion);
		// Centres the sprite on the camera: for an 800 px camera and a 400 px sprite, x is (800 -
		// 400) / 2 = 200.
		mLoadingScreenSprite.setPosition((pCamera.getWidth() - mLoadingScreenSprite.getWidth()) / 2,
				(pCamera.getHeight() - mLoadingScreenSprite.getHeight()) / 2);

		this.attachChild(mLoadingScreenSprite);
	}

	@Override
	public void onLoad() {
		
	}

	@Override
	public void onUnload() {
		// Frees the sprite's vertex buffer and the region's texture buffer before the teaser
		// textures themselves are unloaded.
		BufferObjectManager.getActiveInstance().unloadBufferObject(mLoadingScreenSprite.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(mLoadingScreenTextureRegion.getTextureBuffer());

		mGameActivity.mGameTextures.unloadTeaser();
	}

	/**
	 * Back presses do nothing, so the user cannot leave this scene with the back key.
	 */
	@Override
    public void onBackPressed() {

    }
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Returning false reports every key as not handled here.
		return false;
	}

	@Override
	public void onPauseGame() {

	}

	@Override
	public void onResumeGame() {

	}
}
