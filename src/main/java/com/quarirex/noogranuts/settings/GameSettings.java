package com.quarirex.noogranuts.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The game's settings, kept in the app's SharedPreferences: best scores, hat, sound and music,
 * control type, tilt adjust, achievements, first run, last online dialog, and the coin and hat
 * store in the same file.
 */
public class GameSettings {

	public static final String PREFS_NAME = "NoograSettings";

	private static final String BEST_SCORE = "bestScore";
	private static final String BEST_SCORE_CHRISTMAS = "bestScoreChristmas";
	private static final String BEST_SCORE_SUMMER = "bestScoreSummer";
	private static final String BEST_SCORE_SURVIVAL = "bestScoreSurvival";
	private static final String HAT_ID = "hatId";
	private static final String ENABLE_SOUND = "enableSound";
	private static final String ENABLE_MUSIC = "enableMusic";
	private static final String CONTROL_TYPE = "controlType";
	private static final String TILT_ADJUST = "tiltAdjust";
	private static final String HAS_SCORE_1000 = "hasScore1000";
	private static final String HAS_PECAN = "hasPecan";
	private static final String HAS_ALMOND = "hasAlmond";
	private static final String HAS_CLOCK = "hasClock";
	private static final String FIRST_RUN = "firstRun";
	private static final String LAST_DIALOG_ID = "lastDialogId";
	private static final String GAMES_PLAYED = "gamesPlayed";

	private SharedPreferences mPreferences;
	private NoograStore mNoograStore;
	private int mVersionCode;

	public GameSettings(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mNoograStore = new NoograStore(mPreferences);
		try {
			mVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			mVersionCode = 0;
		}
	}

	private void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Classic best score, 0 before any game.
	 */
	public int getBestScore() {
		return mPreferences.getInt(BEST_SCORE, 0);
	}

	public void setBestScore(int score) {
		putInt(BEST_SCORE, score);
	}

	/**
	 * -1 (none) before any Christmas game, so mode select hides its panel.
	 */
	public int getBestScoreChristmas() {
		return mPreferences.getInt(BEST_SCORE_CHRISTMAS, -1);
	}

	public void setBestScoreChristmas(int score) {
		putInt(BEST_SCORE_CHRISTMAS, score);
	}

	/**
	 * -1 (none) before any Summer game, so mode select hides its panel.
	 */
	public int getBestScoreSummer() {
		return mPreferences.getInt(BEST_SCORE_SUMMER, -1);
	}

	public void setBestScoreSummer(int score) {
		putInt(BEST_SCORE_SUMMER, score);
	}

	public int getBestScoreSurvival() {
		return mPreferences.getInt(BEST_SCORE_SURVIVAL, 0);
	}

	/**
	 * 0 is "Choose a Hat", no hat.
	 */
	public int getHatId() {
		return mPreferences.getInt(HAT_ID, 0);
	}

	public void setHatId(int hatId) {
		putInt(HAT_ID, hatId);
	}

	public boolean getEnableSound() {
		return mPreferences.getBoolean(ENABLE_SOUND, true);
	}

	public void setEnableSound(boolean enable) {
		putBoolean(ENABLE_SOUND, enable);
	}

	public boolean getEnableMusic() {
		return mPreferences.getBoolean(ENABLE_MUSIC, true);
	}

	public void setEnableMusic(boolean enable) {
		putBoolean(ENABLE_MUSIC, enable);
	}

	/**
	 * 0 tilt, 1 joystick, 2 arrows.
	 */
	public int getControlType() {
		return mPreferences.getInt(CONTROL_TYPE, 0);
	}

	public void setControlType(int controlType) {
		putInt(CONTROL_TYPE, controlType);
	}

	/**
	 * 0 to 100, 50 is the middle.
	 */
	public int getTiltAdjust() {
		return mPreferences.getInt(TILT_ADJUST, 50);
	}

	public void setTiltAdjust(int tiltAdjust) {
		putInt(TILT_ADJUST, Math.max(0, Math.min(100, tiltAdjust)));
	}

	public boolean getHasScore1000() {
		return mPreferences.getBoolean(HAS_SCORE_1000, false);
	}

	public void setHasScore1000(boolean has) {
		putBoolean(HAS_SCORE_1000, has);
	}

	public boolean getHasPecan() {
		return mPreferences.getBoolean(HAS_PECAN, false);
	}

	public void setHasPecan(boolean has) {
		putBoolean(HAS_PECAN, has);
	}

	public boolean getHasAlmond() {
		return mPreferences.getBoolean(HAS_ALMOND, false);
	}

	public void setHasAlmond(boolean has) {
		putBoolean(HAS_ALMOND, has);
	}

	public boolean getHasClock() {
		return mPreferences.getBoolean(HAS_CLOCK, false);
	}

	public void setHasClock(boolean has) {
		putBoolean(HAS_CLOCK, has);
	}

	/**
	 * True until it has been read once, so the tutorial shows on the first game only.
	 */
	public boolean isFirstRun() {
		boolean firstRun = mPreferences.getBoolean(FIRST_RUN, true);
		if (firstRun)
			putBoolean(FIRST_RUN, false);
		return firstRun;
	}

	/**
	 * The installed package's versionCode.
	 */
	public int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * Id of the last online notification dialog shown, 0 before any.
	 */
	public int getLastDialogId() {
		return mPreferences.getInt(LAST_DIALOG_ID, 0);
	}

	public void setLastDialogId(int dialogId) {
		putInt(LAST_DIALOG_ID, dialogId);
	}

	/**
	 * Number of games played, 0 before any; kept by the activity.
	 */
	public int getGamesPlayed() {
		return mPreferences.getInt(GAMES_PLAYED, 0);
	}

	public void setGamesPlayed(int gamesPlayed) {
		putInt(GAMES_PLAYED, gamesPlayed);
	}

	public NoograStoreInterface getNoograStore() {
		return mNoograStore;
	}
}
