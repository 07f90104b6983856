package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameSpriteGroup;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.BaseGameScene;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

/**
 * Shows an int as digit tiles (the HUD score, the best scores, coins and prices). The highest
 * digit sits at the position and the others follow to the right. setScore shows a value at once;
 * increaseBy moves the target and the shown value counts toward it in onUpdate.
 */
public class GameScore extends GameObject implements IUpdateHandler {

	private static final int DIGITS = 6;

	private int mScore = 0;
	private float mCurrentScore = 0;
	private float mX = 0;
	private float mY = 0;
	private float mScale = 1f;
	private boolean mShowZero = false;
	private boolean mRegistered = false;

	private AnimatedSprite[] mDigitsSprite;
	private GameSpriteGroup mSpriteGroup;

	public GameScore(BaseGameScene sceneBase, GameTextures gameTextures, GameSounds gameSounds) {
		super(sceneBase, gameTextures, gameSounds);
		mDigitsSprite = new AnimatedSprite[DIGITS];
	}

	/**
	 * May be called again: the digits made by an earlier call are detached first.
	 */
	@Override
	public void addToLayer(Entity layer) {
		detachSelf();
		mSpriteGroup = new GameSpriteGroup(this.mGameTextures.mTextureRegionScoreLarge.getTexture(), 10);
		for (int i = 0; i < mDigitsSprite.length; i++) {
			mDigitsSprite[i] = new AnimatedSprite(mX, mY, this.mGameTextures.mTextureRegionScoreLarge.deepCopy());
			mDigitsSprite[i].setScaleCenter(0, 0);
			mDigitsSprite[i].setScale(mScale);
			mSpriteGroup.attachChild(mDigitsSprite[i]);
		}
		layer.attachChild(mSpriteGroup);

		adjustScore();
	}

	public void detachSelf() {
		if (mSpriteGroup != null && mSpriteGroup.getParent() != null) {
			mSpriteGroup.detachSelf();
		}
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
		adjustScore();
	}

	public void setScale(float scale) {
		mScale = scale;
		for (int i = 0; i < mDigitsSprite.length; i++) {
			if (mDigitsSprite[i] != null)
				mDigitsSprite[i].setScale(scale);
		}
		adjustScore();
	}

	public void setShowZero(boolean showZero) {
		mShowZero = showZero;
		adjustScore();
	}

	private float getTileWidth() {
		return this.mGameTextures.mTextureRegionScoreLarge.getTileWidth() * mScale;
	}

	public float getHeight() {
		return this.mGameTextures.mTextureRegionScoreLarge.getTileHeight() * mScale;
	}

	/**
	 * The scaled width of the digits shown.
	 */
	public float getWidth() {
		return getLength(Math.round(mCurrentScore)) * getTileWidth();
	}

	public void setScore(int score) {
		mScore = score;
		mCurrentScore = score;
		adjustScore();
	}

	/**
	 * The target value, which the shown value may still be counting toward.
	 */
	public int getCurrentScore() {
		return mScore;
	}

	/**
	 * Number of digits shown for the value. Negative values show as 0, and only the lowest
	 * DIGITS digits are shown.
	 */
	private int getLength(int score) {
		if (score <= 0)
			return mShowZero ? 1 : 0;
		int length = 0;
		while (score > 0 && length < DIGITS) {
			length++;
			score /= 10;
		}
		return length;
	}

	private void adjustScore() {
		if (mDigitsSprite[0] == null)
			return;

		int score = Math.max(0, Math.round(mCurrentScore));
		int length = getLength(score);
		float tileWidth = getTileWidth();
		// Sprite 0 gets the ones digit, which is placed last: for 305 the 5 is at mX + 2 tiles.
		for (int i = 0; i < mDigitsSprite.length; i++) {
			mDigitsSprite[i].setCurrentTileIndex(score % 10);
			mDigitsSprite[i].setVisible(i < length);
			if (i < length)
				mDigitsSprite[i].setPosition((length - i - 1) * tileWidth + mX, mY);
			score /= 10;
		}
	}

	public void increaseBy(int loot) {
		// Only the target changes here; the shown value catches up in onUpdate.
		mScore += loot;

		if (!mRegistered && mSceneBase != null) {
			mRegistered = true;
			this.mSceneBase.registerUpdateHandler(this);
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		float deltaScore = (mScore - mCurrentScore);

		if (deltaScore == 0) {
			mRegistered = false;
			this.mSceneBase.unregisterUpdateHandler(this);
			return;
		}

		// Moves half the remaining gap per second, at least 25 points per second.
		if (Math.abs(deltaScore) < 50) {
			deltaScore = 50 * Math.signum(deltaScore);
		}
		mCurrentScore += deltaScore * 0.5f * pSecondsElapsed;

		// Snaps to the target when a step passes it, so the count never overshoots.
		if (deltaScore > 0 && mCurrentScore > mScore) {
			mCurrentScore = mScore;
		} else if (deltaScore < 0 && mCurrentScore < mScore) {
			mCurrentScore = mScore;
		}

		adjustScore();
	}

	@Override
	public void reset() {
		mScore = 0;
		mCurrentScore = 0;
		adjustScore();
	}
}
