/*
 * Shows a score as up to five digit sprites cut from one tiled texture, and counts the shown value
 * toward a target. addToLayer builds the sprites and must run before setPosition, setScore or
 * reset, because adjustScore uses them. setScore jumps straight to a value, while increaseBy
 * raises the target and registers for scene updates until onUpdate settles.
 */
package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameSpriteGroup;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.BaseGameScene;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class GameScoreReport extends GameObject implements IUpdateHandler {

	private int mScore = 0;
	/**
	 * Shown value, moved toward mScore by onUpdate; a float so small per-frame steps add up.
	 */
	private float mCurrentScore = 0;
	float mX = 0;
	float mY = 0;

	private AnimatedSprite[] mDigitsSprite;

	public GameScoreReport(BaseGameScene sceneBase, GameTextures gameTextures, GameSounds gameSoundsBase) {
		super(sceneBase, gameTextures, gameSoundsBase);
		mDigitsSprite = new AnimatedSprite[5];
	}

	@Override
	public void addToLayer(Entity layer) {
		GameSpriteGroup gsg = new GameSpriteGroup(this.mGameTextures.mTextureRegionScoreLarge.getTexture(), 10);
		for (int i = 0; i < mDigitsSprite.length; i++) {
			// Each sprite gets its own region copy so each can show a different tile.
			mDigitsSprite[i] = new AnimatedSprite(i * this.mGameTextures.mTextureRegionScoreLarge.getTileWidth() + mX, mY, this.mGameTextures.mTextureRegionScoreLarge.deepCopy());

			if (gsg != null && !gsg.isReachedCapacity()) {
				gsg.attachChild(mDigitsSprite[i]);
				IEntity parent = gsg.getParent();
				if (parent != layer) {
					if (parent != null) {
						gsg.detachSelf();
					}

					layer.attachChild(gsg);
				}
			} else {
				layer.attachChild(mDigitsSprite[i]);
			}
		}

		this.reset();

	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
		adjustScore();

	}

	public float getHeigth() {
		return this.mDigitsSprite[0] != null ? this.mDigitsSprite[0].getHeight() : 0;
	}

	public float getWidth() {
		float w = 0;

		for (int i = 0; i < mDigitsSprite.length && mDigitsSprite[i] != null && mDigitsSprite[i].isVisible(); i++)
			w++;

		return w * (this.mDigitsSprite[0] != null ? this.mDigitsSprite[0].getWidth() : 0);
	}

	public void setScore(int score) {
		mScore = score;
		mCurrentScore = score;
		adjustScore();
	}

	/**
	 * Returns the target, not the value still counting on screen.
	 */
	public int getCurrentScore() {
		return mScore;
	}

	private void adjustScore() {

		int score = Math.round(mCurrentScore);
		int length = 0;
		int i;
		for (i = 0; i < mDigitsSprite.length; i++) {
			// Digits fill sprites units first; sprites past the last nonzero remainder are hidden,
			// and larger scores show only their low five digits.
			int currDigit = score % 10;
			mDigitsSprite[i].setCurrentTileIndex(currDigit);
			mDigitsSprite[i].setVisible(true);
			if (score > 0)
				length++;
			else {
				mDigitsSprite[i].setVisible(false);
			}
			score /= 10;
		}

		// special case of score = 0
		if (mCurrentScore == 0) {
			length = 1;
			mDigitsSprite[0].setCurrentTileIndex(0);
			mDigitsSprite[0].setVisible(true);

		}

		// Set the actual score positions.
		for (i = 0; i < length; i++) {
			// Puts the highest digit at mX: for 305, the 3 (sprite 2) goes at mX and the 5 (sprite
			// 0) two tiles right.
			mDigitsSprite[i].setPosition(((length - i - 1) * this.mGameTextures.mTextureRegionScoreLarge.getTileWidth() + mX), mY);
		}

	}

	public void increaseBy(int loot) {
		mScore += loot;

		// Unregistered first, so a rise while the count still runs never adds a second handler.
		this.mSceneBase.unregisterUpdateHandler(this);
		this.mSceneBase.registerUpdateHandler(this);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		float prevScore = (int) mCurrentScore;
		float deltaScore = (mScore - mCurrentScore);

		if (Math.abs(deltaScore) < 50) {
			// Moves half the remaining gap per second, but at least 25 points per second: a gap of
			// 1000 over 0.1 s advances 50, a gap of 10 advances 2.5.
			deltaScore = 50 * Math.signum(deltaScore);
		}

		mCurrentScore += deltaScore * 0.5f * pSecondsElapsed;

		if (deltaScore > 0 && mCurrentScore > mScore) {
			mCurrentScore = mScore;
		} else if (deltaScore < 0 && mCurrentScore < mScore) {
			mCurrentScore = mScore;
		}

		// Once the shown value sits on the target, deltaScore is zero, nothing changes, and the
		// handler removes itself.
		if (mCurrentScore != prevScore) {
			adjustScore();
		} else {
			this.mSceneBase.unregisterUpdateHandler(this);
		}
	}

	@Override
	public void reset() {
		mScore = 0;
		mCurrentScore = 0;
		adjustScore();
	}
}
