/*
 * Loads the game's music and sound-effect assets through the engine's music and sound managers and
 * exposes them as public fields. Each effect is wrapped in CapedSound, which drops replays that
 * come too soon, or in a silent subclass when mMuteSound is set. Construct with the engine and
 * context, set mMuteSound if needed, then call loadPlayerSounds. After that, the enable and
 * disable methods change the volume of everything gathered into the two lists.
 */
package com.quarirex.noogranuts.resources;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.audio.BaseAudioEntity;
import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.util.Debug;

public class GameSounds {
	/**
	 * Effects collected for bulk volume changes. It stays empty if any effect asset fails to load,
	 * because the adds come after every load.
	 */
	ArrayList<BaseAudioEntity> mSounds = new ArrayList<BaseAudioEntity>();
	ArrayList<BaseAudioEntity> mMusics = new ArrayList<BaseAudioEntity>();
	
	public Music mTitleMusic;
	public Music mEmbientMusic;
	public Music mEmbientChirstmassMusic;
	public Music mEmbientSummerMusic;
	
	public BaseAudioEntity mTimerTickSound;
	public BaseAudioEntity mTimerEndSound;
	public BaseAudioEntity mSelectSound;
	public BaseAudioEntity mBuySound;
	public BaseAudioEntity mJumpSound;
	public BaseAudioEntity mEatSound;
	public BaseAudioEntity mRottenSound;
	public BaseAudioEntity mHitSound;
	public BaseAudioEntity mDamageSound;
	public BaseAudioEntity mHighScoreSound;
	public BaseAudioEntity mGoldenNutSound;
	public BaseAudioEntity mStar1Sound;
	public BaseAudioEntity mStar2Sound;
	public BaseAudioEntity mStar3Sound;
	public BaseAudioEntity mSteel1Sound;
	public BaseAudioEntity mSteel2Sound;
	public BaseAudioEntity mComboSound;
	public BaseAudioEntity mComboMasterSound;
	public BaseAudioEntity mNutCrackerSound;
	public BaseAudioEntity mWind;
	public BaseAudioEntity mBall;

	/**
	 * Read only when effects are created, so it must be set before loadPlayerSounds. Changing it
	 * later has no effect on entities that already exist, and it never touches the music.
	 */
	public boolean mMuteSound = false;

	private Engine mEngine;
	private Context mContext;


	/**
	 * Wraps a Sound and forwards each overridden call to it. Only play adds its own logic, a
	 * throttle on how often the sound actually starts.
	 */
	public class CapedSound extends BaseAudioEntity {
		Sound mSound;
		/**
		 * Starts at construction time, so a play within the first window after creation is
		 * dropped.
		 */
		long mLastPlayedTime = System.nanoTime();
		int mCalls = 0;
		/**
		 * Minimum gap between plays, in nanoseconds: 250,000,000 ns is 250 ms.
		 */
		long mMinDeltaTime = 250000000;

		public CapedSound(Sound pSound) {
			// Passes null to the base class, and the overridden methods below work on mSound
			// instead.
			super(null);
			mSound = pSound;
		}

		public CapedSound(Sound pSound, long pMinDeltaTime) {
			super(null);
			mSound = pSound;
			mMinDeltaTime = pMinDeltaTime;
		}

		@Override
		public void play()
		{
			long now = System.nanoTime();
			long delta = now - mLastPlayedTime;
			// Plays when the gap exceeds the window, when nanoTime went backwards, or when more
			// than five calls have been dropped. For example, with a 250 ms window and calls every
			// 10 ms after a play, six calls are dropped (mCalls goes from 1 to 6), and the
			// seventh, at 70 ms, plays and resets mCalls.
			if (delta > mMinDeltaTime || delta < 0 || mCalls > 5) {
				mSound.play();
				mLastPlayedTime = now;
				mCalls = 0;
			} else {
				++mCalls;
			}
		}
		
		@Override
		public void pause()
		{
			mSound.pause();
		}
		
		@Override
		public void resume()
		{
			mSound.resume();
		}
		
		
		@Override
		public void stop()
		{
			mSound.stop();
		}
		
		@Override
		public void onMasterVolumeChanged(final float pMasterVolume)
		{
			mSound.onMasterVolumeChanged(pMasterVolume);
		}
		
		@Override
		public void setLooping(final boolean pLooping)
		{
			mSound.setLooping(pLooping);
		}

		@Override
		public void release() {
			mSound.release();
		}

		@Override
		public void setVolume(float vol) {
			mSound.setVolume(vol);
		}

		@Override
		public void setVolume(float left, float right) {
			mSound.setVolume(left, right);
		}
	}
	
	/**
	 * Its play does nothing, so it skips the throttle entirely. Volume, stop, release and the
	 * other forwarded calls still reach the Sound.
	 */
	class CappedSoundMuted extends CapedSound {
		public CappedSoundMuted(Sound pSound) {
			super(pSound);
		}
		public CappedSoundMuted(Sound pSound, long pMinDeltaTime) {
			super(pSound, pMinDeltaTime);
		}

		@Override
		public void play()
		{
		}
	}
	
	/**
	 * Picks the silent or the normal wrapper from mMuteSound at the moment of the call. This
	 * overload keeps the 250 ms default window.
	 */
	CapedSound createSound(Sound pSound) {
		if (mMuteSound)
			return new CappedSoundMuted(pSound);
		return new CapedSound(pSound);
	}
	
	/**
	 * Same choice, but with a window in nanoseconds given by the caller.
	 */
	CapedSound createSound(Sound pSound, long pTimeLimit) {
		if (mMuteSound)
			return new CappedSoundMuted(pSound, pTimeLimit);
		return new CapedSound(pSound, pTimeLimit);
	}
	
	public GameSounds(Engine pEngine, Context pContext) {
		mEngine = pEngine;
		mContext = pContext;
	}
	
	public void loadPlayerSounds() {
		// The asset base path is static factory state, so it is set right before the creates that
		// depend on it.
		MusicFactory.setAssetBasePath("mfx/");
		// An IOException on any track skips the rest of the block. Later fields stay null, and
		// none of the tracks are added to mMusics.
		try {
			mTitleMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), mContext, "title_theme.ogg");
			mTitleMusic.setLooping(true);
			mEmbientChirstmassMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), mContext, "ambient_christmas.ogg");
			mEmbientChirstmassMusic.setLooping(true);
			mEmbientSummerMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), mContext, "ambient_summer.ogg");
			mEmbientSummerMusic.setLooping(true);
			
			mMusics.add(mTitleMusic);
			mMusics.add(mEmbientChirstmassMusic);
			mMusics.add(mEmbientSummerMusic);
		} catch (IOException e) {
			Debug.e("Error", e);
		}

		SoundFactory.setAssetBasePath("sfx/");
		try {
			mTimerTickSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "clock_tick.ogg"));
			mTimerEndSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "time_end.ogg"));
			mJumpSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_jump.ogg"));
			// 50,000,000 ns gives these four effects a 50 ms window, so rapid repeats can play far
			// more often than the 250 ms default allows.
			mEatSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_eat.ogg"), 50000000);
			mRottenSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_rotten.ogg"), 50000000);
			mHitSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_hit.ogg"), 50000000);
			mDamageSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_damage.ogg"), 50000000);
			mSelectSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "menu_select.ogg"));
			mBuySound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "buy.ogg"));
			mGoldenNutSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_golden_nut.ogg"));
			mHighScoreSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "high_score.ogg"));
			mComboSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "combo_normal.ogg"));
			mComboMasterSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "combo_master.ogg"));
			mNutCrackerSound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "nut_cracker.ogg"));
			mSteel1Sound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_steel_1.ogg"));
			mSteel2Sound = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "player_steel_2.ogg"));
			mWind  = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "wind.ogg"));
			mBall  = createSound(SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), mContext, "ball.ogg"));

			// These adds run only after all eighteen loads above succeed.
			mSounds.add(mSelectSound);
			mSounds.add(mBuySound);
			mSounds.add(mJumpSound);
			mSounds.add(mEatSound);
			mSounds.add(mRottenSound);
			mSounds.add(mHitSound);
			mSounds.add(mDamageSound);
			mSounds.add(mTimerTickSound);
			mSounds.add(mTimerEndSound);
			mSounds.add(mGoldenNutSound);
			mSounds.add(mSteel1Sound);
			mSounds.add(mSteel2Sound);
			mSounds.add(mWind);
			mSounds.add(mBall);
			mSounds.add(mHighScoreSound);
			mSounds.add(mComboSound);
			mSounds.add(mComboMasterSound);
			mSounds.add(mNutCrackerSound);
		} catch (IOException e) {
			Debug.e("Error", e);
		}

	}
	
	/**
	 * Sets full volume on each collected effect. It does not undo muting by CappedSoundMuted,
	 * whose play stays silent.
	 */
	public void enableSounds() {
		for (BaseAudioEntity sound : mSounds) {
			sound.setVolume(1.0f);
		}
	}
	
	/**
	 * Silences effects by setting volume 0, without stopping or pausing them.
	 */
	public void disableSounds() {
		for (BaseAudioEntity sound : mSounds) {
			sound.setVolume(0.0f);
		}
	}

	/**
	 * Sets volume only and never starts, pauses or stops the tracks.
	 */
	public void enableMusics() {
		for (BaseAudioEntity sound : mMusics) {
			sound.setVolume(1.0f);
		}
	}
	
	public void disableMusics() {
		for (BaseAudioEntity sound : mMusics) {
			sound.setVolume(0.0f);
		}
	}
}
