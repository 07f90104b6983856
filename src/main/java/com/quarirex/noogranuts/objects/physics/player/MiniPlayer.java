/*
 * A computer-controlled Player that wanders left and right by feeding itself made-up accelerometer
 * readings. addToLayer registers it as an update handler on the scene and resetPlayer unregisters
 * it, so onUpdate only runs between those two calls. Each update advances a timer. When the timer
 * expires, a new direction and tilt strength are chosen and passed to onAccelerometerChanged,
 * which hands them to the Player movement code. Hitting food that is not ready to eat freezes it
 * for five seconds, and losing a life or eating rotten food is reported through mEventsCallback.
 */
package com.quarirex.noogranuts.objects.physics.player;

import android.hardware.SensorManager;

import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;

public class MiniPlayer extends Player implements IUpdateHandler {

	/**
	 * Reused reading whose X value sets the sideways push; Y stays 0.
	 */
	AccelerometerData mFakeAccelerometerData = new AccelerometerData(0);
	private int mHatId = 3;
	boolean moveRight = true;
	float totalTime = 0;
	/**
	 * Seconds to wait before the next direction choice; the first choice comes 2 seconds after
	 * start or reset.
	 */
	float mNextMoveTime = 2;

	float mHoldStillTime = 0;
	boolean mHoldStill = false;

	public MiniPlayer(AbstractGameBase scene,
			org.anddev.andengine.entity.Entity layerPlayerShade,
			GameTextures gameTextures, GameSounds gameSounds,
			PhysicsWorld pPhysicsWorld) {
		super(scene, layerPlayerShade, gameTextures, gameSounds, pPhysicsWorld,
				0.85f);
		mFakeAccelerometerData.setX(0);
		mFakeAccelerometerData.setY(0);

	}

	public void setHat(int pHatId) {
		mHatId = pHatId;
	}

	@Override
	public void addToLayer(Entity pLayerPlayer) {
		super.addToLayer(pLayerPlayer);
		// The addHat override below does nothing, so the hat is applied only here, through the
		// parent method, with the id given to setHat.
		super.addHat(mHatId);
		setColor(0.91f, 0.95f, 1);

		mScene.registerUpdateHandler(this);
	}

	@Override
	protected void foodHit(FoodFallingObject pFallingObject) {

		super.foodHit(pFallingObject);

		if (pFallingObject.isReadyForEating()) {
			mHoldStill = false;
		} else {
			// Zeroes both bodies' velocity and pauses wandering for 5 seconds, counted down in
			// onUpdate.
			mBodyTorso.setLinearVelocity(mNoForce);
			mBodyHead.setLinearVelocity(mNoForce);
			mHoldStill = true;
			mHoldStillTime = 5.0f;
		}
	}

	@Override
	public void addHat(int pHatId) {
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {

		super.onAccelerometerChanged(pAccelerometerData);
	}

	@Override
	public void resetPlayer() {
		super.resetPlayer();
		mScene.unregisterUpdateHandler(this);
	}

	@Override
	public void reset() {
		// Restores the wandering timer and hold-still state to their starting values.
		moveRight = true;
		totalTime = 0;
		mNextMoveTime = 2;
		mHoldStill = false;
		mHoldStillTime = 0;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!mHoldStill) {

			totalTime += pSecondsElapsed;
			if (totalTime > mNextMoveTime) {
				// Subtracting keeps the leftover time, so a long frame does not lose it; the next
				// wait is (0.3 + r) * 1.5, between 0.45 and 1.95 seconds.
				totalTime -= mNextMoveTime;
				mNextMoveTime = (0.3f + mRandom.nextFloat()) * 1.5f;

				// Within 15 px of the left edge it turns right, and within 15 px of the right edge
				// it turns left, with a shorter 0.3 to 1.3 second wait only when the direction
				// actually changes; elsewhere there is a 1 in 4 chance to flip.
				if (mSpriteTorsoP.getX() <= 15) {
					if (!moveRight) {
						moveRight = true;
						mNextMoveTime = 0.3f + mRandom.nextFloat();
					}
				} else if (mSpriteTorsoP.getX() + mSpriteTorsoP.getWidth() >= AbstractGameBase.SCENE_WIDTH - 15) {
					if (moveRight) {
						moveRight = false;
						mNextMoveTime = 0.3f + mRandom.nextFloat();
					}
				} else {

					if (mRandom.nextInt(4) == 0)
						moveRight = !moveRight;
				}
				// The push is 5% to 25% of Earth gravity; a factor of 0.15, for example, gives an
				// X of about 1.47.
				float moveFactor = 0.05f + 0.2f * mRandom.nextFloat();

				if (moveRight) {
					mFakeAccelerometerData.setX(SensorManager.GRAVITY_EARTH * moveFactor);

				} else {
					mFakeAccelerometerData.setX(-1 * moveFactor * SensorManager.GRAVITY_EARTH);
				}

				this.onAccelerometerChanged(mFakeAccelerometerData);
			}
		} else {

			mHoldStillTime -= pSecondsElapsed;
			if (mHoldStillTime <= 0) {
				mHoldStill = false;
				mHoldStillTime = 0;
			}

		}

	}

	@Override
	protected void setPlayerInStinks() {

		// Guarded so that repeated calls while already in stinks cost only one life.
		if (!mIsInStinks) {
			mGameSounds.mDamageSound.play();

			mIsInStinks = true;
			mSpriteHead.clearEntityModifiers();
			mSpriteHeadBold.clearEntityModifiers();
			mSpriteTorso.clearEntityModifiers();
			mStinksFadeOut[0].reset();
			mStinksFadeOut[1].reset();
			mStinksFadeOut[2].reset();
			mStinksFadeIn[0].reset();
			mStinksFadeIn[1].reset();
			mStinksFadeIn[2].reset();
			setColor(1);
			mSpriteHead.registerEntityModifier(mStinksFadeOut[0]);
			mSpriteHeadBold.registerEntityModifier(mStinksFadeOut[1]);
			mSpriteTorso.registerEntityModifier(mStinksFadeOut[2]);
			mScene.registerUpdateHandler(mStinks);
			mLives--;
			if (mEventsCallback != null)
				mEventsCallback.onMiniPlayerLifeCountChanged(mLives);
			if (mLives <= 0) {
				if (mEventsCallback != null)
					mEventsCallback.onMiniPlayerDied();
			}
		}
	}

	@Override
	public void eatRotten() {
		if (mEventsCallback != null)
			mEventsCallback.onMiniPlayerEatRotten();
	}
}
