package com.quarirex.noogranuts.scenes;

import android.view.KeyEvent;

import com.quarirex.noogranuts.resources.GameSpriteGroup;

import java.util.HashMap;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.opengl.texture.ITexture;

public abstract class BaseGameScene extends Scene {
	public static final boolean PERFORMANCE = true;
	/**
	 * One sprite group per texture, so sprites drawn from the same texture share a group. The map
	 * starts with capacity 3.
	 */
	private HashMap<ITexture, GameSpriteGroup> mSpriteGroupMap = new HashMap<ITexture, GameSpriteGroup>(
			3);

	/**
	 * Stops the music of the scene
	 */
	public void stopMusic() {
	};

	/**
	 * Called when scene is loaded
	 */
	public void onLoad() {
	};

	/**
	 * Called when scene is unloaded
	 */
	public void onUnload() {
	};

	/**
	 * Called when back is pressed
	 */
	public void onBackPressed() {
	};

	/**
	 * Called when the game resumes
	 */
	public void onResumeGame() {
	}

	/**
	 * Called when the game pauses
	 */
	public void onPauseGame() {
	}

	/**
	 * Called after the scene has been set
	 */
	public void onAfterSetScene() {
	};

	/**
	 * By default no key is consumed; returning false leaves handling to the caller.
	 */
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
		return false;
	}

	/**
	 * Grouped by the texture behind the region, so sprites on different regions of one texture
	 * share a group.
	 */
	public GameSpriteGroup getSpriteGroupShared(BaseSprite pSprite) {
		ITexture currSpriteTexture = pSprite.getTextureRegion().getTexture();
		return getSpriteGroupFromTextureShared(currSpriteTexture);
	}

	/**
	 * Returns the sprite group shared by all sprites of the given texture,
	 * creating it on first use
	 */
	public GameSpriteGroup getSpriteGroupFromTextureShared(
			ITexture pTexture) {
		GameSpriteGroup currSpriteGroup;
		// HashMap accepts a null key, so a null texture also gets a group of its own.
		if (mSpriteGroupMap.containsKey(pTexture)) {
			currSpriteGroup = mSpriteGroupMap.get(pTexture);
		} else {
			// Created on first use; later calls with the same texture return this same instance.
			currSpriteGroup = new GameSpriteGroup(pTexture, 128);
			mSpriteGroupMap.put(pTexture, currSpriteGroup);
		}
		return currSpriteGroup;
	}
}
