/*
 * Shows a two-by-two grid of achievement stands over a spinning sun-ray sprite, with a back button
 * that returns to the menu scene. Unlock state lives in a static int grid that the static add
 * methods set and resetAchievements clears, so it is shared by all instances and outlives any one
 * scene. The constructor builds the menu child scene once; onLoad loads textures, picks the music
 * and calls drawAchievements, which rebuilds the stand and badge sprites from the static grid.
 * onPauseGame and onResumeGame use the music chosen in onLoad, so onLoad must run before them.
 */
package com.quarirex.noogranuts.scenes;

import android.view.KeyEvent;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class GameAchievementScene extends BaseGameScene implements MenuScene.IOnMenuItemClickListener{
    protected static final int MENU_BACK = 0;

	static final int ROWS = 2;
	static final int COLS = 2;
	
	Sprite[][] mAchievementsStands;
	static final int ACHIEVEMENT_LOCKED = 0;
	static final int ACHIEVEMENT_SCORE_1000 = 1;
	static final int ACHIEVEMENT_PECAN = 2;
	static final int ACHIEVEMENT_ALMOND = 3;
	static final int ACHIEVEMENT_CLOCK = 4;
	
	Sprite[][] mAchievementsLocks;
	
	/**
	 * Each cell is tied to one achievement: [0][0] score, [0][1] pecan, [1][0] almond, [1][1]
	 * clock. A new int array starts at zero, which equals ACHIEVEMENT_LOCKED, so every cell begins
	 * locked.
	 */
	final static int[][] sAchivements = new int[ROWS][COLS];
	
	/**
	 * Puts every cell back to ACHIEVEMENT_LOCKED; the next drawAchievements then shows only locks.
	 */
	public static void resetAchievements() {
		for (int row = 0 ; row < sAchivements.length ; ++row) {
			for (int col = 0 ; col < sAchivements[row].length ; ++col) {
				sAchivements[row][col] = ACHIEVEMENT_LOCKED;
			}
		}
	}
	
	/**
	 * Each add method writes its own code into its own fixed cell, so calling one again changes
	 * nothing.
	 */
	public static void addScore1000() {
		sAchivements[0][0] = ACHIEVEMENT_SCORE_1000;
		
	}
	public static void addPecan() {
		sAchivements[0][1] = ACHIEVEMENT_PECAN;
	}
	public static void addAlmond() {
		sAchivements[1][0] = ACHIEVEMENT_ALMOND;
	}
	public static void addClock() {
		sAchivements[1][1] = ACHIEVEMENT_CLOCK;		
	}
	
	private Music mainMusic;

	protected MenuScene mMenuScene;

	Camera mCamera;

	GameMenuScene mGameMenuScene;
	
	GameTextures mGameTextures;
	
	GameSounds mGameSounds;
	
	GameActivity mGameActivity;
	
	Engine mEngine;

	Sprite mSunRaySprite;

	public GameAchievementScene(GameActivity activity, Engine engine, GameTextures gameTextures, GameSounds gameSounds, GameMenuScene gameMenuScene) {
		mGameMenuScene = gameMenuScene;
		mCamera = engine.getCamera();
		mGameTextures = gameTextures;
		mGameSounds = gameSounds;
		mGameActivity = activity;
		mEngine = engine;
		setBackgroundEnabled(true);
		setBackground(new ColorBackground(0.015686275f,0.54509807f,0.62352943f)); // #048b9f

		// ===== MENU SCENE ============================================
		createMenuScene();
		// Attaches the menu scene as a child scene, not modal for drawing but modal for updates
		// and touch, so the back button and the sprites attached to it are what the player sees
		// and touches.
		setChildScene(mMenuScene, false, true, true);
	}

	protected  void createMenuScene() {
		mMenuScene = new MenuScene(mCamera);

		mSunRaySprite = new Sprite(0, 0, mGameTextures.mTextureRegionSunRay);
		mSunRaySprite.setScale(2.0f);
		// Centres the sprite using its unscaled size, after the scale of 2 has been applied.
		mSunRaySprite.setPosition((mCamera.getWidth() - mSunRaySprite.getWidth()) / 2,
				(mCamera.getHeight() - mSunRaySprite.getHeight()) / 2);
		// mRotationModifier is an instance field initializer, so it is already built by the time
		// the constructor body reaches this call.
		mSunRaySprite.registerEntityModifier(mRotationModifier);
		mMenuScene.attachChild(mSunRaySprite);

		// Back
		SpriteMenuItem backMenuItem = new ScalableSpriteMenuItem(MENU_BACK, mGameTextures.mTextureRegionMenuBack, 0.5f, 1, 1.3f);
		backMenuItem.setPosition(15, mCamera.getHeight() - backMenuItem.getHeight() - 15);
		backMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mMenuScene.addMenuItem(backMenuItem);
		
		// The custom animator sets every item's alpha to zero when animations are prepared.
		mMenuScene.setMenuAnimator(new GameMenuAnimator());
		mMenuScene.buildAnimations();

		mMenuScene.setBackgroundEnabled(false);

		mMenuScene.setOnMenuItemClickListener(this);
	}

	/**
	 * Called from each onLoad, so it first detaches the previous sprites and unloads their vertex
	 * buffers; without that, every reload would stack another grid on the menu scene.
	 */
	protected void drawAchievements() {
		if (mAchievementsStands != null) {
			for (int row = 0 ; row < mAchievementsStands.length ; ++row) {
				for (int col = 0 ; col < mAchievementsStands[row].length ; ++col) {
					mAchievementsStands[row][col].detachSelf();
					BufferObjectManager.getActiveInstance().unloadBufferObject(mAchievementsStands[row][col].getVertexBuffer());
				}
			}
			mAchievementsStands = null;
		}
		
		if (mAchievementsLocks != null) {
			for (int row = 0 ; row < mAchievementsLocks.length ; ++row) {
				for (int col = 0 ; col < mAchievementsLocks[row].length ; ++col) {
					mAchievementsLocks[row][col].detachSelf();
					BufferObjectManager.getActiveInstance().unloadBufferObject(mAchievementsLocks[row][col].getVertexBuffer());
				}
			}
			mAchievementsLocks = null;
		}
		
		mAchievementsStands = new Sprite[ROWS][COLS];
		mAchievementsLocks = new Sprite[ROWS][COLS];
		
		for (int row = 0 ; row < mAchievementsStands.length ; ++row) {
			for (int col = 0 ; col < mAchievementsStands[row].length ; ++col) {
				final int paddingX = 55;
				final int paddingY = 80;
				
				mAchievementsStands[row][col] = new Sprite(0, 0, mGameTextures.mTextureRegionStand);
				
				// Grid size is COLS stands plus the gaps between them; for a 100-pixel-wide stand,
				// (100 + 55) * 2 - 55 = 255, and the left edge is (CAMERA_WIDTH - 255) / 2, so
				// column 1 starts 155 pixels further right.
				float totalWidth = (mAchievementsStands[row][col].getWidthScaled() + paddingX) * COLS;
				totalWidth -= paddingX;
				
				float totalHeight = (mAchievementsStands[row][col].getHeightScaled() + paddingY) * ROWS;
				totalHeight -= paddingY;
				
				float x = (GameClassicScene.CAMERA_WIDTH - totalWidth) / 2;
				float y = ((GameClassicScene.CAMERA_HEIGHT - totalHeight) / 2) - 0;
				mAchievementsStands[row][col].setPosition(x + (mAchievementsStands[row][col].getWidthScaled() + paddingX) * col,
						y + (mAchievementsStands[row][col].getHeightScaled() + paddingY) * row);
				
				mMenuScene.attachChild(mAchievementsStands[row][col]);
				
				float yOff;
				float xAdd;
				// An unlocked cell shows its badge 90 pixels above the stand's top, nudged left;
				// any other value, including locked, shows the lock 30 pixels up with no nudge.
				if (sAchivements[row][col] == ACHIEVEMENT_SCORE_1000) {
					xAdd = -6;
					yOff = -90;
					// The (col, row) start position does not matter; the setPosition call below
					// overwrites it.
					mAchievementsLocks[row][col] = new Sprite(col, row, mGameTextures.mTextureRegionaAchievementScore1000);
				}
				else if (sAchivements[row][col] == ACHIEVEMENT_PECAN) {
					mAchievementsLocks[row][col] = new Sprite(col, row, mGameTextures.mTextureRegionaAchievementPecan);
					yOff = -90;
					xAdd = -8;
				}
				else if (sAchivements[row][col] == ACHIEVEMENT_ALMOND) {
					mAchievementsLocks[row][col] = new Sprite(col, row, mGameTextures.mTextureRegionaAchievementAlmond);
					yOff = -90;
					xAdd = -8;
				}
				else if (sAchivements[row][col] == ACHIEVEMENT_CLOCK) {
					mAchievementsLocks[row][col] = new Sprite(col, row, mGameTextures.mTextureRegionaAchievementClock);
					yOff = -90;
					xAdd = -8;
				}
				else {
					mAchievementsLocks[row][col] = new Sprite(col, row, mGameTextures.mTextureRegionLock);
					yOff = -30;
					xAdd = 0;
				}
				
				// Centres the badge across the stand, then applies the nudge; a 100-wide stand and
				// a 60-wide pecan badge give (100 - 60) / 2 - 8 = 12.
				float xOff = (mAchievementsStands[row][col].getWidthScaled() - mAchievementsLocks[row][col].getWidthScaled()) / 2;
				xOff += xAdd;
				mAchievementsLocks[row][col].setPosition(mAchievementsStands[row][col].getX() + xOff, mAchievementsStands[row][col].getY() + yOff);
				mMenuScene.attachChild(mAchievementsLocks[row][col]);
			}
		}
	}

	/**
	 * Turns 0 to 360 degrees over 34 seconds; when a turn ends the listener resets the modifier
	 * and registers it again, so the sun ray spins without end.
	 */
	RotationModifier mRotationModifier = new RotationModifier(34, 0, 360, new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			mRotationModifier.reset();
			mSunRaySprite.unregisterEntityModifier(mRotationModifier);
			mSunRaySprite.registerEntityModifier(mRotationModifier);
		}
	});

    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key unhandled here; going back runs through onBackPressed
		// instead.
		return false;
	}

	@Override
	public void onPauseGame() {
		Debug.d("Pause Title Music");
		// mainMusic is only set in onLoad and is null until then.
		mainMusic.pause();
	}

	@Override
	public void onResumeGame() {
		Debug.d("Play Title Music");
		mainMusic.play();
	}

	@Override
	public void onBackPressed() {
		mGameActivity.switchScene(mGameMenuScene);
	}

	@Override
	public void onLoad() {
		mainMusic = mGameSounds.mEmbientChirstmassMusic;
		mGameTextures.loadMenuCommon();
		mGameTextures.loadAchievements();
		drawAchievements();
	}

	@Override
	public void onUnload() {
		// Frees the textures, but the sprites stay attached to the menu scene until the next
		// drawAchievements removes them.
		mGameTextures.unloadMenuCommon();
		mGameTextures.unloadAchievements();
	}

	class GameMenuAnimator extends AlphaMenuAnimator {
		@Override
		public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
			// Hides every menu item by setting alpha to zero before the alpha animation runs.
			final int menuItemCount = pMenuItems.size();
			for (int i = 0; i < menuItemCount; i++) {
				pMenuItems.get(i).setAlpha(0);
			}
		}
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// Only the back item is handled; it plays the select sound, then switches to the menu
		// scene just as onBackPressed does. Any other ID returns false.
		switch (pMenuItem.getID()) {
			case MENU_BACK:
				mGameSounds.mSelectSound.play();
				mGameActivity.switchScene(mGameMenuScene);
				return true;
			default:
				return false;
		}
	}
}
