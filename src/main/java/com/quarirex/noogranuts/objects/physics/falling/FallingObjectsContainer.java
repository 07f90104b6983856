/*
 * Keeps the list of live falling objects for a game scene and copies the current powers onto each
 * object as it is added. It also counts eats, combos and objects in the air, and posts reward
 * runnables to the scene when a count reaches a multiple set in GameConfig. On each engine update
 * it finds the highest touched object and moves the camera to follow it. Adding, removing,
 * counting and updateMinY lock on the container; the counter methods do not.
 */
package com.quarirex.noogranuts.objects.physics.falling;

import com.badlogic.gdx.physics.box2d.Body;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.settings.GameConfig;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FallingObjectsContainer implements IUpdateHandler {
	ArrayList<BaseFallingObject> mFallingObjects = new ArrayList<BaseFallingObject>(20);
	
	/**
	 * When mShouldKeepThem is set, every added object is also listed here as a soft reference,
	 * which does not keep it from being collected. destroyAllFalingObjects clears this list.
	 */
	ArrayList<SoftReference<BaseFallingObject>> mKeepThem = new ArrayList<SoftReference<BaseFallingObject>>(400);
	boolean mShouldKeepThem = true;
	boolean mDestroyingAll = false;
	
	AbstractGameBase mGameScene;
	Camera mCamera;
	
	/**
	 * The camera's resting top edge: the last camera-height window of the scene. updateMinY resets
	 * to this value before each scan.
	 */
	public volatile float mMinY = GameClassicScene.SCENE_HEIGHT - GameClassicScene.CAMERA_HEIGHT;
	public int mInAirCount = 0;
	public int mComboCount = 0;
	public int mEatCount = 0;
	static boolean sRtl = false;
	Runnable mIncreaseEatCountRunnable = new Runnable() {

		@Override
		public void run() {
			// Lays a row of bursts 60 units apart. With a width of 480, x runs 5, 65, …, 365,
			// giving seven bursts. When sRtl is set, each position is mirrored to CAMERA_WIDTH - x
			// - 60, so the row is built from the right.
			for (int x = 5; x <= AbstractGameBase.CAMERA_WIDTH - 60.0f; x += 60) {
				if (FallingObjectsContainer.sRtl) {
					mGameScene.queueNutBurstWithHitCount(AbstractGameBase.CAMERA_WIDTH - x - 60.0f,
							0.25f, 0);
				} else {
					mGameScene.queueNutBurstWithHitCount(x, 0.25f, 0);
				} 
			}
			
			mGameScene.toggleBurstMode();

			mGameScene.showNutCracker();
		}
		
	};
	
	
	boolean mUpdateCameraOffset = false;
	float mCameraXOffset = 0;
	
	Player mPlayer = null;
	
	
	// Powers applied to every added falling object
	public boolean mOneTimeCrack = false;
	public boolean mHasFishHat = false;
	public boolean mBouncePower = false;
	
	public FallingObjectsContainer(AbstractGameBase gameScene, Camera boundCamera, boolean shouldKeepThem) {
		mGameScene = gameScene;
		mCamera = boundCamera;
		mShouldKeepThem = shouldKeepThem;
	}
	
	/**
	 * Objects added before setPlayerToTrack get no mTrackBody. Powers are copied when the object
	 * is added, so changing a power flag later does not affect objects already falling.
	 */
	public synchronized void addObject(BaseFallingObject fallingObject) {
		this.mFallingObjects.add(fallingObject);
		
		if (mPlayer != null) {
			Body body = mPlayer.getHeadBody();
			fallingObject.mTrackBody = body;
		}
		
		fallingObject.mOneTimeCrack = this.mOneTimeCrack;
		fallingObject.mHasFishHat = this.mHasFishHat;
		
		if (mBouncePower)
			fallingObject.bouncePower();
		
		if (mShouldKeepThem) {
			this.mKeepThem.add(new SoftReference<BaseFallingObject>(fallingObject));
		}
	}
	
	/**
	 * Reports ground contact to the scene before removal. Both removals do nothing while
	 * mDestroyingAll is set.
	 */
	public synchronized void removeObject(FoodFallingObject fallingObject, boolean touchGround) {
		if (!mDestroyingAll) {
			if (touchGround) {
				mGameScene.onFoodTouchGround(fallingObject);
			}
			this.mFallingObjects.remove(fallingObject);
			
			if (mFallingObjects.size() == 0) {
				mGameScene.onNoFallingObjects();
			}
		}
	}
	
	public synchronized int getFallingCount() {
		return mFallingObjects.size();
	}
	
	public synchronized void removeObject(BaseFallingObject fallingObject) {
		if (!mDestroyingAll) {
			this.mFallingObjects.remove(fallingObject);
			
			if (mFallingObjects.size() == 0) {
				mGameScene.onNoFallingObjects();
			}
		}
	}
	
	public void increaseInAirCount() {
		this.mInAirCount++;
	}
	public void descreaseInAirCount() {
		this.mInAirCount--;
	}
	
	public void eatRotten() {
		this.mComboCount = 0;
		this.mEatCount = 0;
	}
	
	public boolean increaseComboCount() {
		this.mComboCount++;
		boolean awarded = false;
		
		// Using the modulo means the reward fires on every COMBO_GOLD_COUNT-th combo, not just the
		// first. eatRotten resets the count.
		if (this.mComboCount % GameConfig.COMBO_GOLD_COUNT == 0) {
			awarded = true;
			mGameScene.postRunnable(new Runnable() {

				@Override
				public void run() {
					mGameScene.addGoldenAcorn(AbstractGameBase.CAMERA_WIDTH / 2.0f);
					mGameScene.showComboMaster();
				}
				
			});
		}
		return awarded;
	}
	
	public int getComboCount() {
		return mComboCount; 
	}
	
	public int getInAirCount() {
		return mInAirCount;
	}
	
	public void increaseEatCount() {
		this.mEatCount++;
		// sRtl is static and flips on each award, so successive burst rows alternate direction
		// across all containers.
		if (this.mEatCount % GameConfig.COMBO_EAT_COUNT == 0) {
			sRtl = !sRtl;
			mGameScene.postRunnable(mIncreaseEatCountRunnable);
		}
	}
	
	public int getEatCount() {
		return mEatCount;
	}
	
	public synchronized void updateMinY() {
		mMinY = GameClassicScene.SCENE_HEIGHT - GameClassicScene.CAMERA_HEIGHT;
		
		final int size = this.mFallingObjects.size();
		BaseFallingObject obj;
		for (int i = 0; i < size; i++) {
			obj = this.mFallingObjects.get(i);
			
			// Only objects that have touched the player pull the camera. Negative y values are
			// ignored, so mMinY never goes below 0.
			if (obj.touchedPlayer()) {
				float y = obj.getY();
				
				if (y < mMinY && y >= 0) {
					mMinY = y;
				}
			}
		}
	}
	
	public void setCameraOffsetx(float xOffset) {
		mCameraXOffset = xOffset;
		mUpdateCameraOffset = true;
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		updateMinY();
		
		// The camera's centre y is CAMERA_HEIGHT/2 + mMinY, which puts the camera's top edge at
		// mMinY. Otherwise the camera moves only once after setCameraOffsetx.
		if (mMinY <= GameClassicScene.SCENE_HEIGHT - GameClassicScene.CAMERA_HEIGHT){ 
			mCamera.setCenter(mCameraXOffset + AbstractGameBase.SCENE_WIDTH / 2.0f, GameClassicScene.CAMERA_HEIGHT / 2.0f
					 + mMinY);
			mUpdateCameraOffset = false;
		} else if (mUpdateCameraOffset) { 
			mCamera.setCenter(mCameraXOffset + AbstractGameBase.SCENE_WIDTH / 2.0f, GameClassicScene.CAMERA_HEIGHT / 2.0f
									 + mMinY);
			mUpdateCameraOffset = false;
		}
	}

	@Override
	public void reset() {
		mComboCount = 0;
		mInAirCount = 0;
		mEatCount = 0;
	}
	
	/**
	 * Setting mDestroyingAll makes any removeObject call during the loop leave the list and the
	 * scene alone, so the indexed loop stays valid and onNoFallingObjects is not called.
	 */
	public void destroyAllFalingObjects() {
		mKeepThem.clear();
		mDestroyingAll = true;
		int size = mFallingObjects.size();
		BaseFallingObject obj;
		for (int i = 0; i < size; i++) {
			obj = mFallingObjects.get(i);
			obj.removeFromWorldSilent();
		}
		mFallingObjects.clear();
		mDestroyingAll = false;
		
		// reset the counters
		mInAirCount = 0;
		mComboCount = 0;
		mEatCount = 0;
	}

	public void setPlayerToTrack(Player player) {
		this.mPlayer = player;
	}
	
}
