/*
 * Builds and runs the summer variant of the classic game scene: initScene lays out the summer
 * background, ground, draw layers, four boundaries, score and timer HUD, and picks the starting
 * level. onLoad adds a rolling RockBall hazard unless the chosen hat is "Sheriff's Hat", and
 * onUnload takes it out again. The two game-over paths, player death and time running out, convert
 * the score into capped store coins, store a new best summer score, and swap the camera bounce
 * handlers to start the end-game animation.
 */
package com.quarirex.noogranuts.scenes;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.levels.NoograLevel;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.GameTimer;
import com.quarirex.noogranuts.objects.physics.enemies.RockBall;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.player.MiniPlayer;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.objects.physics.unmoveable.BottomBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.LeftBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.RightBoundary;
import com.quarirex.noogranuts.objects.physics.unmoveable.TopBoundary;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.resources.pools.SpritePool;
import com.quarirex.noogranuts.settings.GameConfig;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameSummerScene extends GameClassicScene implements Player.PlayerEvents {

	/**
	 * Attached last in initScene, so whatever it holds, here the RockBall, draws above every other
	 * layer.
	 */
	public Entity mLayerTopMostSnowBall;

	/**
	 * Stays null when the hat is "Sheriff's Hat" and after onUnload, so each use checks for null
	 * first.
	 */
	RockBall mRockBall;

	public GameSummerScene(GameActivity gameActivity, final Engine pEngine, GameTextures gameTextures, final GameSounds gameSounds,
			GameMenuScene gameMenuScene) {
		super(gameActivity, pEngine, gameTextures, gameSounds, gameMenuScene);

	}

	@Override
	protected void initScene() {

		mLayerTopMostSnowBall = new Entity();
		
		createMenuScene();
		
		mPhysicsWorld.setContinuousPhysics(true);

		setBackgroundEnabled(true);

		final int backgroundExtraWide = 80;
		// Starts 80 px left of the screen and is 160 px wider than the camera, so the picture
		// overhangs 80 px on each side.
		mBackgroundSprite = new Sprite(-backgroundExtraWide, 0, CAMERA_WIDTH + backgroundExtraWide * 2, CAMERA_HEIGHT,
				mGameTextures.mTextureRegionBackgroundSummer);

		final SpriteBackground spriteBackground = new SpriteBackground(mBackgroundSprite);

		setBackground(spriteBackground);

		// The y value puts the bottom of the grass strip at the top edge of the ground texture's
		// nominal height.
		mGrassBackSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGroundSummer.getHeight()
				- mGameTextures.mTextureRegionGrassBackSummer.getHeight(), mGameTextures.mTextureRegionGrassBackSummer);

		// Moved up 4 px and made 8 px taller than its texture, so the ground overlaps the grass by
		// 4 px and runs 4 px past the scene's bottom.
		mGroundSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGroundSummer.getHeight() - 4,
				mGameTextures.mTextureRegionGroundSummer.getWidth(), mGameTextures.mTextureRegionGroundSummer.getHeight() + 8,
				mGameTextures.mTextureRegionGroundSummer);

		// Children draw in the order they are attached, so this order sets the stacking from the
		// backmost layer to the frontmost.
		attachChild(mGrassBackSprite);
		attachChild(mGroundSprite);
		attachChild(mLayerPlayerShade);
		attachChild(mLayerStatics);
		attachChild(mLayerPlayer);
		attachChild(mLayerFalling);
		attachChild(mLayerTop);
		attachChild(mLayerTopMost);
		attachChild(mLayerTopMostSnowBall);
		
		this.mPhysicsWorld.setContactListener(this);

		final BottomBoundary bottomBoundary = new BottomBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		bottomBoundary.addToLayer(this);
		final TopBoundary topBoundary = new TopBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		topBoundary.addToLayer(this);
		final RightBoundary rightBoundary = new RightBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		rightBoundary.addToLayer(this);
		final LeftBoundary leftBoundary = new LeftBoundary(this, mGameTextures, mGameSounds, mPhysicsWorld);
		leftBoundary.addToLayer(this);

		// Summer mode starts at the fourth level when available
		mLevels = mGameActivity.mNoograLevelLoader.getLevels();
		
		// With three or fewer levels loaded, this branch is skipped and the current level fields
		// keep their earlier values.
		if(mLevels.size() > 3) {
			mCurrentLevelIndex = 3;
			mCurrentLevel = mLevels.get(mCurrentLevelIndex);
			mCurrentLevel.reset();
		}

		// Score and timer go on the HUD rather than the scene; the score is shifted up by 10 px.
		mControlsScene = new HUD();

		mGameScore = new GameScore(this, mGameTextures, mGameSounds);
		mGameTimer = new GameTimer(this, mGameTextures, mGameSounds);
		mFallingObjectsContainer = new FallingObjectsContainer(this, mCamera, false);

		mGameScore.addToLayer(mControlsScene);
		mGameScore.setPosition(0, -10);
		mGameTimer.addToLayer(mControlsScene);

		setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);

	}

	protected void resetGame() {
		super.resetGame();
		// Guarded because no RockBall exists for "Sheriff's Hat" or after onUnload.
		if(mRockBall != null)
			mRockBall.reset();
		// Puts the burst cycle of toggleBurstMode back at its first type.
		mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;
	}

	public void onLoad() {
		super.onLoad();

		final int hatId = getHatId();

		// Any hat other than "Sheriff's Hat" gets the RockBall; it uses the player and score and
		// draws on the topmost layer.
		if (!mGameTextures.mHatsDesc[hatId].equals("Sheriff's Hat")) {
			mRockBall = new RockBall(this, mGameTextures, mGameSounds, mPhysicsWorld, mPlayer, mLayerPlayer, mGameScore);
			mRockBall.addToLayer(mLayerTopMostSnowBall);
		}

		mPlayer.setEventsCallback(this);

		mCurrentBurstType = NoograLevel.FallingObjectType.Acorn;
	}

	public void onUnload() {
		super.onUnload();

		// Removing the ball from the physics world and clearing the field lets the next onLoad
		// build a fresh one.
		if (mRockBall != null) {
			mRockBall.removeFromWorld();
			mRockBall = null;
		}
	}

	/**
	 * Moves one step along Acorn, Pecan, Pistachio, PeaNut; once at PeaNut, or on any other type,
	 * the value stays as it is.
	 */
	public void toggleBurstMode() {
		if (mCurrentBurstType == NoograLevel.FallingObjectType.Acorn) {
			mCurrentBurstType = NoograLevel.FallingObjectType.Pecan;
		} else if (mCurrentBurstType == NoograLevel.FallingObjectType.Pecan) {
			mCurrentBurstType = NoograLevel.FallingObjectType.Pistachio;
		} else if (mCurrentBurstType == NoograLevel.FallingObjectType.Pistachio) {
			mCurrentBurstType = NoograLevel.FallingObjectType.PeaNut;
		}
	}

	@Override
	protected int getHatId() {
		int hatId = mGameActivity.mGameSettings.getHatId();
		// A saved id of zero or less falls back to the entry 16 places before the end of
		// mHatsDesc.
		if (hatId <= 0) {
			hatId = mGameTextures.mHatsDesc.length - 16;
		}
		return hatId;
	}

	@Override
	protected void loadGameTextures() {
		mGameTextures.loadSummer();
	}

	@Override
	protected void unloadGameTextures() {
		mGameTextures.unloadSummer();
	}

	@Override
	public TextureRegion getShadeTextureRegion() {
		return mGameTextures.mTextureRegionShadeSummer;
	}

	@Override
	public SpritePool getShadeSpritePool() {
		return mGameTextures.mSpriteShadeSummerPool;
	}

	@Override
	protected Music getEmbientMusic() {
		return mGameSounds.mEmbientSummerMusic;
	}

	@Override
	protected void addMiniPlayer(int hatId) {
		// Only "Almighty King" creates a two-slot array here; for other hats the loop runs only if
		// mMiniPlayer was already set elsewhere.
		if (mGameTextures.mHatsDesc[hatId].equals("Almighty King")) {
			mMiniPlayer = new MiniPlayer[2];
		}

		if (mMiniPlayer != null) {
			for (int i = 0; i < mMiniPlayer.length; i++) {
				mMiniPlayer[i] = new MiniPlayer(this, mLayerPlayerShade, mGameTextures, mGameSounds, mPhysicsWorld);

				// Only the second mini player is given a hat.
				if (i == 1) {
					mMiniPlayer[i].setHat(11);
				}

				mMiniPlayer[i].addToLayer(mLayerPlayer);
			}
		}
	}

	@Override
	public void onPlayerDied() {

		if (mTickIsPlaying) {
			mGameSounds.mTimerTickSound.stop();
			mTickIsPlaying = false;
		}

		mGameSounds.mTimerEndSound.play();

		mNewHighScore = false;
		int bestScore = mGameActivity.mGameSettings.getBestScoreSummer();

		// Integer division: a score of 250000 gives 31 coins, and anything from 408000 up hits the
		// cap of 50.
		mCoinsEarned = mGameScore.getCurrentScore() / 8000;

		if(mCoinsEarned > 50)
			mCoinsEarned = 50;
		
		if(mCoinsEarned > 0) {
			mGameActivity.mGameSettings.getNoograStore().addCoins(mCoinsEarned);
		}
		
		// Achievements are updated with the coin total before the best-score check below.
		updateAchievements();

		// A strict comparison, so equalling the stored best is not a new high score and is not
		// submitted.
		if (bestScore < mGameScore.getCurrentScore()) {
			bestScore = mGameScore.getCurrentScore();
			mGameActivity.mGameSettings.setBestScoreSummer(bestScore);
			mNewHighScore = true;

			mGameActivity.submitScoreToFeintSummer(bestScore);
			mGameActivity.updateAchievments();
		}
		
		if (mMenuEndGame != null) {
			mMenuEndGame.prepareAnimations();
		}

		// The handler swap is queued with postRunnable instead of being done inline; it resets the
		// end-game bounce, then replaces the resume bounce with it.
		postRunnable(new Runnable() {
			public void run() {
				mBounceCameraEndGame.reset();
				unregisterUpdateHandler(mBounceCameraResume);
				registerUpdateHandler(mBounceCameraEndGame);
			}
		});
	}

	@Override
	public void timeIsUp() {
	
		// A score of 120000 gives 24 coins; with sBoughtAddRemoval set that becomes 144, which the
		// cap cuts back to 100.
		mCoinsEarned = mGameScore.getCurrentScore() / 5000;

		if(GameActivity.sBoughtAddRemoval)
			mCoinsEarned *= 6;
		
		if(mCoinsEarned > 100)
			mCoinsEarned = 100;

		if(mCoinsEarned > 0) {
			mGameActivity.mGameSettings.getNoograStore().addCoins(mCoinsEarned);
		}
		updateAchievements();
		
		mTickIsPlaying = false;
		mGameSounds.mTimerTickSound.stop();
		mGameSounds.mTimerEndSound.play();

		mNewHighScore = false;
		
		// Sends the final score and the coins earned as string parameters of one analytics event.
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("score", String.valueOf(mGameScore.getCurrentScore()));
		eventParams.put("coins", String.valueOf(mCoinsEarned));
		FlurryAgent.logEvent(GameConfig.FLURY_END_GAME_SUMMER, eventParams);

		int bestScore = mGameActivity.mGameSettings.getBestScoreSummer();

		if (bestScore < mGameScore.getCurrentScore()) {
			bestScore = mGameScore.getCurrentScore();
			mGameActivity.mGameSettings.setBestScoreSummer(bestScore);
			mNewHighScore = true;
			mGameActivity.submitScoreToFeintSummer(bestScore);
			mGameActivity.updateAchievments();
		}
		
		if (mMenuEndGame != null) {
			mMenuEndGame.prepareAnimations();
		}
		postRunnable(new Runnable() {
			public void run() {
				mBounceCameraEndGame.reset();

				unregisterUpdateHandler(mBounceCameraResume);
				registerUpdateHandler(mBounceCameraEndGame);
			}
		});
	}

	

	/**
	 * No summer-specific reaction to life changes, rotten food or mini-player events; these
	 * callbacks are left empty.
	 */
	@Override
	public void onPlayerLifeCountChanged(int newLifeCount) {

	}

	@Override
	protected String getHeyZapMsg() {
		// Reads mScoreToPost, which the parent class sets.
		return "I just scored " + mScoreToPost + " points in Noogra Nuts Summer mode!";
	}
	

	@Override
	public void onMiniPlayerLifeCountChanged(int newLifeCount) {
	}

	@Override
	public void onMiniPlayerDied() {
	}

	@Override
	public void onMiniPlayerEatRotten() {
	}

	@Override
	public void onPlayerEatRotten() {
	}
}
