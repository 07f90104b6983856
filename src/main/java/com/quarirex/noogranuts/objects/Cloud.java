/*
 * A cloud sprite that drifts back and forth across the scene at a fixed height. The constructor
 * stores size, position and direction, and calls the overridable genCloudTextureRegion to pick a
 * texture and alpha. addToLayer builds the sprite and starts a CloudMoveModifier toward one edge.
 * Each time a trip ends, onModifierFinished flips the direction and retargets the same modifier
 * toward the other edge, so the cloud keeps bouncing. A trip's time is a speed factor multiplied
 * by the fraction of the track left.
 */
package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.BaseGameScene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.BaseModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseSineInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class Cloud extends GameObject implements IEntityModifier.IEntityModifierListener
{
	private Sprite mSprite;
	private float mX;
	private float mY;
	private CloudMoveModifier mMoveModifier;
	private boolean mDirectionRight;
	
	protected int mSize;
	protected float mAlpha;
	protected TextureRegion mTextureRegionCloud;
	
	public Cloud(BaseGameScene gameScene, GameTextures gameTextures, GameSounds gameSounds, Engine engine, int size, float x, float y, boolean directionRight)
	{
		super(gameScene, gameTextures, gameSounds);
		mX = 0f;
		mY = 0f;
		mAlpha = 1f;
		mDirectionRight = true;
		// mSize must be set before genCloudTextureRegion reads it. mAlpha is set to 1 first, so
		// big clouds keep full opacity.
		mSize = size;
		mDirectionRight = directionRight;
		genCloudTextureRegion(gameTextures);

		
		mX = x;
		mY = y;
	}
	
	protected void genCloudTextureRegion(GameTextures gameTextures)
	{
		if (mSize == 0)
		{
			// nextFloat is in [0, 1), so small clouds get alpha in (0.4, 1]. For example, 0.5
			// gives 1 - 0.3 = 0.7. Medium clouds get alpha in (0.7, 1].
			mAlpha = 1f - gameTextures.mRandom.nextFloat() * 0.6f;
			mTextureRegionCloud = gameTextures.mTextureRegionCloudSmall;
		}
		else
		if (mSize == 1)
		{
			mAlpha = 1f - gameTextures.mRandom.nextFloat() * 0.3f;
			mTextureRegionCloud = gameTextures.mTextureRegionCloudMedium;
		}
		else
		{
			mTextureRegionCloud = gameTextures.mTextureRegionCloudBig;
		}
	}
	
	@Override
	public void addToLayer(Entity layer)
	{
		mSprite = new Sprite(mX, mY, mTextureRegionCloud);
		
		mSprite.setAlpha(mAlpha);
		
		// The seconds to cross the whole track, later scaled by a random factor in [0.75, 1.75),
		// which gives 22.5 to 52.5 s.
		float speed = 30f;

		float fromX = mX;
		float toX = 0f;
		float distanceToGo = 0f;
		// The track runs from x 0 to toX, which is the scene width minus the sprite width, and
		// distanceToGo is the fraction still to cover. Going right from mX 100 with toX 400 gives
		// 300 / 400 = 0.75. Going left, toX stays 0 and the fraction is mX divided by the track
		// length.
		if (mDirectionRight)
		{
			toX = AbstractGameBase.SCENE_WIDTH - mSprite.getWidthScaled();
			distanceToGo = toX - fromX;
			distanceToGo /= toX;
		}
		else
		{
			distanceToGo = fromX;
			distanceToGo /= AbstractGameBase.SCENE_WIDTH - mSprite.getWidthScaled();
		}
		
		speed *= mGameTextures.mRandom.nextFloat() + 0.75f;
		
		// For example, nextFloat 0.25 gives speed 30, and with fraction 0.75 the first trip lasts
		// 22.5 s.
		float time = speed*distanceToGo;
		mMoveModifier = new CloudMoveModifier(time, fromX, toX, mY, mY, this, EaseSineInOut.getInstance());
		
		layer.attachChild(mSprite);
		mSprite.registerEntityModifier(mMoveModifier);
	}
	
//================================================================================
	
	public class CloudMoveModifier extends BaseModifier<IEntity> implements IEntityModifier
	{
		// ===========================================================
		// Fields
		// ===========================================================
		

		private float mFromValueA;
		/**
		 * A is x and B is y. Each position is from + span multiplied by the eased fraction, and
		 * the y span is 0 for clouds.
		 */
		private float mValueSpanA;
		private float mFromValueB;
		private float mValueSpanB;
		protected final IEaseFunction mEaseFunction;
		private float mTotalSecondsElapsed;
		protected float mDuration;

		// ===========================================================
		// Constructors
		// ===========================================================

		public CloudMoveModifier(final float pDuration, final float pFromValueA, final float pToValueA, final float pFromValueB, final float pToValueB, final IModifierListener<IEntity> pEntityModifierListener, final IEaseFunction pEaseFunction) {
			super(pEntityModifierListener);

			this.mFromValueA = pFromValueA;
			this.mValueSpanA = pToValueA - pFromValueA;

			this.mFromValueB = pFromValueB;
			this.mValueSpanB = pToValueB - pFromValueB;

			this.mEaseFunction = pEaseFunction;
			
			this.mDuration = pDuration;
		}

		// ===========================================================
		// Getter & Setter
		// ===========================================================

		protected float getTotalSecondsElapsed() {
			return this.mTotalSecondsElapsed;
		}

		// ===========================================================
		// Methods for/from SuperClass/Interfaces
		// ===========================================================

		protected void onManagedInitialize(final IEntity pItem) {
			this.onSetInitialValue(pItem, this.mFromValueA, this.mFromValueB);
		}

		protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
			// The percentage comes from elapsed seconds over duration through the ease function,
			// which is the sine ease in Cloud, so the cloud slows near both ends.
			final float percentageDone = this.mEaseFunction.getPercentage(this.getTotalSecondsElapsed(), this.mDuration);
			pItem.setPosition(this.mFromValueA + this.mValueSpanA * percentageDone, this.mFromValueB + this.mValueSpanB * percentageDone);
		}

		protected void onSetInitialValue(final IEntity pItem, final float pValueA, float pValueB) {
			pItem.setPosition(pValueA, pValueB);
		}
		
		// ===========================================================
		// Methods
		// ===========================================================

		public void reset(float pFromValueA, float pToValueA, float pFromValueB, float pToValueB, float pDuration)
		{
			// Retargets this instance in place, so the modifier still registered on the sprite
			// runs the next trip.
			this.mFromValueA = pFromValueA;
			this.mValueSpanA = pToValueA - pFromValueA;

			this.mFromValueB = pFromValueB;
			this.mValueSpanB = pToValueB - pFromValueB;
			
			this.mDuration = pDuration;
			reset();
		}
		
		@Override
		public void reset() {
			// Clearing mFinished lets onUpdate run again. An elapsed time of 0 makes the next
			// update snap the sprite to the new start.
			this.mFinished = false;
			this.mTotalSecondsElapsed = 0;
		}

		@Override
		public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
			if (this.mFinished) {
				return pSecondsElapsed;
			}

			if (this.mTotalSecondsElapsed == 0) {
				this.onManagedInitialize(pItem);
			}

			final float secondsElapsedUsed;

			// Clamps the last step so elapsed lands exactly on mDuration. With 9.9 s of 10 done, a
			// 0.5 s step uses only 0.1 s.
			if (this.mTotalSecondsElapsed + pSecondsElapsed < this.mDuration) {
				secondsElapsedUsed = pSecondsElapsed;
			} else {
				secondsElapsedUsed = this.mDuration - this.mTotalSecondsElapsed;
			}

			this.mTotalSecondsElapsed += secondsElapsedUsed;
			this.onManagedUpdate(secondsElapsedUsed, pItem);

			// A duration of -1 never finishes. mFinished is set before the listeners run because
			// Cloud's listener calls reset, which clears it again for the next trip.
			if ((this.mDuration != -1) && (this.mTotalSecondsElapsed >= this.mDuration)) {
				this.mTotalSecondsElapsed = this.mDuration;

				this.mFinished = true;

				if (this.mModifierListeners != null) {
					for (final IModifierListener<IEntity> modifierListener : this.mModifierListeners) {
						modifierListener.onModifierFinished(this, pItem);
					}
				}
			}
			return pSecondsElapsed;
		}

		@Override
		public float getSecondsElapsed() {
			return 0;
		}

		

		@Override
		public IEntityModifier deepCopy() {
			return null;
		}

		public float getDuration() {
			return mDuration;
		}

		
	}
	
	/**
	 * Runs at the end of each trip. The next trip starts from the sprite's current x, and speed is
	 * a fixed 50 with no random factor, so a full track takes 50 s and half a track 25 s.
	 */
	public void onModifierFinished(final IModifier<IEntity> iModifier,
			final IEntity pEntity) {
		mDirectionRight = !mDirectionRight;

		float speed = 50f;

		float fromX = mSprite.getX();
		float toX = 0f;
		float distanceToGo = 0f;
		if (mDirectionRight)
		{
			toX = AbstractGameBase.SCENE_WIDTH - mSprite.getWidthScaled();
			distanceToGo = toX - fromX;
			distanceToGo /= toX;
		}
		else
		{
			distanceToGo = fromX;
			distanceToGo /= AbstractGameBase.SCENE_WIDTH - mSprite.getWidthScaled();
		}
		
		
		float time = speed*distanceToGo;
		mMoveModifier.reset(fromX, toX, mY, mY, time);
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

}
