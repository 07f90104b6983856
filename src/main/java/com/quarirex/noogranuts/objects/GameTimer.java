package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameSpriteGroup;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

/**
 * The round's countdown, from GameConfig.MAX_TIME_SECONDS, shown as whole seconds at the top
 * right of the HUD. It registers itself on the scene. While it runs it calls the scene back:
 * trigerPassedSeconds once when the play time reaches the trigger time, tenSecondsRemaining once,
 * timeIsUp once at zero (then it stops until reset), and the addRandom* calls spread evenly over
 * the round: the k-th of n extras of a kind comes after (k + 1) / (n + 1) of MAX_TIME_SECONDS of
 * play, shifted by one second per kind so the kinds do not come together.
 */
public class GameTimer extends GameObject implements IUpdateHandler {

	private static final int DIGITS = 3;

	private static final int PECAN = 0;
	private static final int ALMOND = 1;
	private static final int PEANUT = 2;
	private static final int PISTACHIO = 3;
	private static final int IRON_ACORN = 4;
	private static final int CLOCK = 5;
	private static final int KINDS = 6;

	private AbstractGameBase mGameBase;

	private float mTimeLeft = GameConfig.MAX_TIME_SECONDS;
	private float mTimePlayed = 0;
	private boolean mPaused = false;
	private boolean mTimeIsUp = false;
	private boolean mTenSecondsFired = false;

	private boolean mTriggerEnabled = false;
	private float mTriggerTime = 0;
	private boolean mTriggerFired = false;

	private int[] mCounts = new int[KINDS];
	private int[] mFired = new int[KINDS];

	private int mShownSeconds = -1;
	private AnimatedSprite[] mDigitsSprite;
	private GameSpriteGroup mSpriteGroup;

	public GameTimer(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds) {
		super(scene, gameTextures, gameSounds);
		mGameBase = scene;
		mDigitsSprite = new AnimatedSprite[DIGITS];

		mCounts[PECAN] = GameConfig.DEFAULT_NUMBER_OF_PECANS;
		mCounts[ALMOND] = GameConfig.DEFAULT_NUMBER_OF_ALMONDS;
		mCounts[PEANUT] = GameConfig.DEFAULT_NUMBER_OF_PEANUTS;
		mCounts[PISTACHIO] = GameConfig.DEFAULT_NUMBER_OF_PISTACHIOS;
		mCounts[IRON_ACORN] = GameConfig.DEFAULT_NUMBER_IRON_ACORNS;
		mCounts[CLOCK] = GameConfig.DEFAULT_NUMBER_CLOCKS;

		// No scene registers the timer, so it does so itself. It then runs only while its scene
		// is the one being updated.
		if (mGameBase != null)
			mGameBase.registerUpdateHandler(this);
	}

	/**
	 * May be called again: the digits made by an earlier call are detached first.
	 */
	@Override
	public void addToLayer(Entity layer) {
		if (mSpriteGroup != null && mSpriteGroup.getParent() != null)
			mSpriteGroup.detachSelf();
		mSpriteGroup = new GameSpriteGroup(this.mGameTextures.mTextureRegionScore.getTexture(), 10);
		for (int i = 0; i < mDigitsSprite.length; i++) {
			mDigitsSprite[i] = new AnimatedSprite(0, 0, this.mGameTextures.mTextureRegionScore.deepCopy());
			mSpriteGroup.attachChild(mDigitsSprite[i]);
		}
		layer.attachChild(mSpriteGroup);

		mShownSeconds = -1;
		adjustTime();
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
	}

	/**
	 * The time back to MAX_TIME_SECONDS and every event armed again. The trigger time and the
	 * counts are kept.
	 */
	@Override
	public void reset() {
		mTimeLeft = GameConfig.MAX_TIME_SECONDS;
		mTimePlayed = 0;
		mTimeIsUp = false;
		mTenSecondsFired = false;
		mTriggerFired = false;
		for (int i = 0; i < KINDS; i++)
			mFired[i] = 0;
		adjustTime();
	}

	public void increaseBy(int seconds) {
		if (mTimeIsUp)
			return;
		mTimeLeft += seconds;
		adjustTime();
	}

	public void setTriggerTime(float seconds) {
		mTriggerTime = seconds;
		mTriggerEnabled = true;
		mTriggerFired = false;
	}

	public void disableTriggerTime() {
		mTriggerEnabled = false;
	}

	public void setNumberOfPecans(int count) {
		mCounts[PECAN] = clamp(count, GameConfig.MIN_NUMBER_OF_PECANS, GameConfig.MAX_NUMBER_OF_PECANS);
	}

	public void setNumberOfAlmonds(int count) {
		mCounts[ALMOND] = clamp(count, GameConfig.MIN_NUMBER_OF_ALMONDS, GameConfig.MAX_NUMBER_OF_ALMONDS);
	}

	public void setNumberOfPeanuts(int count) {
		mCounts[PEANUT] = clamp(count, GameConfig.MIN_NUMBER_OF_PEANUTS, GameConfig.MAX_NUMBER_OF_PEANUTS);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Play time after which the given extra of a kind is due.
	 */
	private float getEventTime(int kind, int index) {
		return GameConfig.MAX_TIME_SECONDS * (index + 1) / (mCounts[kind] + 1) + kind;
	}

	private void fire(int kind) {
		switch (kind) {
		case PECAN:
			mGameBase.addRandomPecan();
			break;
		case ALMOND:
			mGameBase.addRandomAlmond();
			break;
		case PEANUT:
			mGameBase.addRandomPeanut();
			break;
		case PISTACHIO:
			mGameBase.addRandomPistachio();
			break;
		case IRON_ACORN:
			mGameBase.addRandomIronAcorn();
			break;
		case CLOCK:
			mGameBase.addRandomClock();
			break;
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (mPaused || mTimeIsUp)
			return;

		mTimePlayed += pSecondsElapsed;
		mTimeLeft -= pSecondsElapsed;

		for (int kind = 0; kind < KINDS; kind++) {
			while (mFired[kind] < mCounts[kind] && mTimePlayed >= getEventTime(kind, mFired[kind])) {
				mFired[kind]++;
				fire(kind);
			}
		}

		if (mTriggerEnabled && !mTriggerFired && mTimePlayed >= mTriggerTime) {
			mTriggerFired = true;
			mGameBase.trigerPassedSeconds();
		}

		if (!mTenSecondsFired && mTimeLeft <= 10) {
			mTenSecondsFired = true;
			mGameBase.tenSecondsRemaining();
		}

		if (mTimeLeft <= 0) {
			mTimeLeft = 0;
			mTimeIsUp = true;
			adjustTime();
			mGameBase.timeIsUp();
			return;
		}

		adjustTime();
	}

	/**
	 * Shows the remaining whole seconds, rounded up, right-aligned at the top right of the camera.
	 */
	private void adjustTime() {
		if (mDigitsSprite[0] == null)
			return;

		int seconds = (int) Math.ceil(mTimeLeft);
		if (seconds == mShownSeconds)
			return;
		mShownSeconds = seconds;

		int length = 1;
		for (int rest = seconds / 10; rest > 0 && length < DIGITS; rest /= 10)
			length++;

		float tileWidth = this.mGameTextures.mTextureRegionScore.getTileWidth();
		float x = AbstractGameBase.CAMERA_WIDTH - DIGITS * tileWidth - 10;
		for (int i = 0; i < mDigitsSprite.length; i++) {
			mDigitsSprite[i].setCurrentTileIndex(seconds % 10);
			mDigitsSprite[i].setVisible(i < length);
			mDigitsSprite[i].setPosition(x + (DIGITS - i - 1) * tileWidth, 0);
			seconds /= 10;
		}
	}
}
