/*
 * Sets up and runs a Christmas-themed variant of the classic game scene. initScene lays out the
 * background, ground, ordered layers, three snowfall emitters and four boundaries, and starts on
 * the third level when there are more than two. onLoad then creates the snowball enemy and
 * registers the scene as the player's event callback; onUnload removes it again. A game ends
 * through either onPlayerDied or timeIsUp: each turns the score into capped coins, updates the
 * stored Christmas best score and posts the end-game camera bounce to the scene's update thread.
 */
package com.quarirex.noogranuts.scenes;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.levels.NoograLevel;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.GameTimer;
import com.quarirex.noogranuts.objects.physics.enemies.SnowBall;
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

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameChristmasScene extends GameClassicScene implements Player.PlayerEvents {

    /**
     * Snowball enemy, created in onLoad and set to null in onUnload, so it exists only between
     * those two calls.
     */
    SnowBall mSnowBall;
    /**
     * Attached last in initScene, so it draws above every other layer, mLayerTopMost included; the
     * snowball is added to it.
     */
    public Entity mLayerTopMostSnowBall;

    public GameChristmasScene(final GameActivity pGameActivity, Engine pEngine, GameTextures pGameTextures, GameSounds pGameSounds, GameMenuScene menuScene) {
        super(pGameActivity, pEngine, pGameTextures, pGameSounds, menuScene);
    }

    @Override
    protected void initScene() {
        mLayerTopMostSnowBall = new Entity();
        createMenuScene();

        // Continuous collision detection keeps fast bodies from passing through the thin boundary
        // bodies between physics steps.
        this.mPhysicsWorld.setContinuousPhysics(true);

        this.setBackgroundEnabled(true);

        // The background starts at x = -80 and is CAMERA_WIDTH + 160 wide, so it extends 80 px
        // past each side of the camera.
        int bgPadding = 80;
        this.mBackgroundSprite = new Sprite(-bgPadding, 0, CAMERA_WIDTH + bgPadding * 2, CAMERA_HEIGHT, this.mGameTextures.mTextureRegionBackgroundChirstmas);
        SpriteBackground spriteBackground = new SpriteBackground(this.mBackgroundSprite);
        this.setBackground(spriteBackground);

        // The back grass sits directly on top of the ground: its y is the scene height minus the
        // ground height minus its own height.
        this.mGrassBackSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGroundChirstmas.getHeight() - mGameTextures.mTextureRegionGrassBackChirstmas.getHeight(), this.mGameTextures.mTextureRegionGrassBackChirstmas);
        // The ground is placed 4 px higher and drawn 8 px taller than its texture, so it covers
        // from 4 px above its natural top to 4 px below the scene bottom.
        this.mGroundSprite = new Sprite(0, SCENE_HEIGHT - mGameTextures.mTextureRegionGroundChirstmas.getHeight() - 4, mGameTextures.mTextureRegionGroundChirstmas.getWidth(), mGameTextures.mTextureRegionGroundChirstmas.getHeight() + 8, mGameTextures.mTextureRegionGroundChirstmas);

        this.attachChild(this.mGrassBackSprite);
        this.attachChild(this.mGroundSprite);

        // Children draw in attach order, so this order stacks shade under statics, then player,
        // falling objects, top and top-most layers.
        attachChild(this.mLayerPlayerShade);
        attachChild(this.mLayerStatics);
        attachChild(this.mLayerPlayer);
        attachChild(this.mLayerFalling);
        attachChild(this.mLayerTop);
        attachChild(this.mLayerTopMost);
        attachChild(this.mLayerTopMostSnowBall);

        // Three emitters at the centre and 200 px either side. They sit on mLayerTop, so snow
        // falls over the player and falling objects but under both top-most layers.
        mLayerTop.attachChild(createSnowParticalSystem(CAMERA_WIDTH / 2.0f));
        mLayerTop.attachChild(createSnowParticalSystem(CAMERA_WIDTH / 2.0f + 200));
        mLayerTop.attachChild(createSnowParticalSystem(CAMERA_WIDTH / 2.0f - 200));

        this.mPhysicsWorld.setContactListener(this);

        new BottomBoundary(this, this.mGameTextures, this.mGameSounds, this.mPhysicsWorld).addToLayer(this);
        new TopBoundary(this, this.mGameTextures, this.mGameSounds, this.mPhysicsWorld).addToLayer(this);
        new RightBoundary(this, this.mGameTextures, this.mGameSounds, this.mPhysicsWorld).addToLayer(this);
        new LeftBoundary(this, this.mGameTextures, this.mGameSounds, this.mPhysicsWorld).addToLayer(this);

        // Christmas mode starts on level index 2 and resets it; with two or fewer levels the
        // current-level fields are left as they were.
        mLevels = mGameActivity.mNoograLevelLoader.getLevels();

        if (mLevels.size() > 2) {
            mCurrentLevelIndex = 2;
            mCurrentLevel = mLevels.get(mCurrentLevelIndex);
            mCurrentLevel.reset();
        }

        this.mControlsScene = new HUD();

        mGameScore = new GameScore(this, this.mGameTextures, this.mGameSounds);
        mGameTimer = new GameTimer(this, this.mGameTextures, this.mGameSounds);

        // Built after mGameScore and mGameTimer, and before onLoad may hand it the player to
        // track.
        mFallingObjectsContainer = new FallingObjectsContainer(this, mCamera, false);

        mGameScore.addToLayer(this.mControlsScene);
        // The score display is shifted 10 px up.
        mGameScore.setPosition(0, -10);

        mGameTimer.addToLayer(this.mControlsScene);

        this.setOnAreaTouchListener(this);
        this.setOnSceneTouchListener(this);

    }

    /**
     * Builds one snowfall emitter just above the view, at (x, -200). It spawns 2 to 4 particles
     * per second, with at most 25 alive at once.
     */
    ParticleSystem createSnowParticalSystem(float x) {
        PointParticleEmitter emiiter = new PointParticleEmitter(x, 0);

        ParticleSystem particleSystem = new ParticleSystem(emiiter, 2, 4, 25,
                this.mGameTextures.mTextureRegionSnowflake);

        // Additive blending (source alpha, one) makes overlapping flakes brighter instead of
        // covering each other.
        particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

        // Flakes start with a sideways speed of -25 to 25 and a downward speed of 20 to 50.
        particleSystem.addParticleInitializer(new VelocityInitializer(-25, 25, 20, 50));
        particleSystem.addParticleInitializer(new AccelerationInitializer(.5f, 10));
        particleSystem.addParticleInitializer(new AccelerationInitializer(-.5f, 10));
        // Flakes start at a random scale of 0.1 to 0.4. The modifier shrinks them from 0.4 towards
        // 0.1 over 10 s, but they expire at 9.5 s, so they never reach 0.1.
        particleSystem.addParticleInitializer(new ScaleInitializer(.1f, .4f));

        particleSystem.addParticleModifier(new ScaleModifier(.4f, .1f, 0, 10));
        particleSystem.addParticleModifier(new ExpireModifier(9.5f));

        // Opacity falls from 1 to 0.5 between 2.5 s and 3.5 s of a flake's life.
        particleSystem.addParticleModifier(new AlphaModifier(1, .5f, 2.5f, 3.5f));

        particleSystem.setPosition(x, -200);
        emiiter.setCenter(x, -200);
        return particleSystem;
    }

    @Override
    protected void resetGame() {
        // Calls mSnowBall.reset, so it must run between onLoad and onUnload. Burst mode restarts
        // at GoldenAcorn.
        super.resetGame();
        mSnowBall.reset();
        mCurrentBurstType = NoograLevel.FallingObjectType.GoldenAcorn;
    }

    @Override
    public void onLoad() {
        super.onLoad();

        int hatId = this.getHatId();
        // The check uses the exact runtime class, so subclasses skip it. With the "Jail Snitch"
        // hat the timer trigger becomes 25 and falling objects track the player.
        if (this.getClass().getName().equals(GameChristmasScene.class.getName())
                && mGameTextures.mHatsDesc[hatId].equals("Jail Snitch")) {
            mGameTimer.setTriggerTime(25);
            mFallingObjectsContainer.setPlayerToTrack(mPlayer);
        }

        // Built after super.onLoad. It receives the player, the player layer and the score, and
        // draws on the snowball layer.
        mSnowBall = new SnowBall(this, mGameTextures, mGameSounds, mPhysicsWorld, mPlayer, mLayerPlayer, mGameScore);
        mSnowBall.addToLayer(mLayerTopMostSnowBall);

        // Routes player events to this scene's PlayerEvents methods, which include onPlayerDied.
        mPlayer.setEventsCallback(this);
        mCurrentBurstType = NoograLevel.FallingObjectType.GoldenAcorn;
    }

    @Override
    public void onUnload() {
        super.onUnload();
        if (mSnowBall != null) {
            mSnowBall.removeFromWorld();
            mSnowBall = null;
        }
    }

    @Override
    public void toggleBurstMode() {
        if (mCurrentBurstType == NoograLevel.FallingObjectType.GoldenAcorn) {
            mCurrentBurstType = NoograLevel.FallingObjectType.Pecan;
        } else if (mCurrentBurstType == NoograLevel.FallingObjectType.Pecan) {
            mCurrentBurstType = NoograLevel.FallingObjectType.ChestNut;
        } else if (mCurrentBurstType == NoograLevel.FallingObjectType.ChestNut) {
            mCurrentBurstType = NoograLevel.FallingObjectType.PeaNut;
        }
    }

    @Override
    protected void loadGameTextures() {
        mGameTextures.loadChristmas();
    }

    @Override
    protected void unloadGameTextures() {
        mGameTextures.unloadChristmas();
    }

    @Override
    public TextureRegion getShadeTextureRegion() {
        return mGameTextures.mTextureRegionShadeChristmas;
    }

    @Override
    public SpritePool getShadeSpritePool() {
        return mGameTextures.mSpriteShadeChristmasPool;
    }

    @Override
    protected Music getEmbientMusic() {
        return mGameSounds.mEmbientChirstmassMusic;
    }

    @Override
    protected void addMiniPlayer(int hatId) {
        // add mini player
        if (mGameTextures.mHatsDesc[hatId].equals("Crown Prince")) {
            mMiniPlayer = new MiniPlayer[1];
        }

        if (mMiniPlayer != null) {
            for (int i = 0; i < mMiniPlayer.length; i++) {
                mMiniPlayer[i] = new MiniPlayer(this, mLayerPlayerShade,
                        mGameTextures, mGameSounds, mPhysicsWorld);

                if (i == 1) {
                    mMiniPlayer[i].setHat(11);
                }

                mMiniPlayer[i].addToLayer(mLayerPlayer);
            }
        }
    }

    @Override
    protected int getHatId() {
        int hatId = mGameActivity.mGameSettings.getHatId();

        // No hat selected: fall back to a fixed hat near the end of the list
        if (hatId <= 0) {
            // For example, a list of 20 hat descriptions gives hat 17.
            hatId = mGameTextures.mHatsDesc.length - 3;
        }
        return hatId;
    }

    @Override
    public void onPlayerDied() {
        if (mTickIsPlaying) {
            this.mGameSounds.mTimerTickSound.stop();
            this.mTickIsPlaying = false;
        }

        this.mGameSounds.mTimerEndSound.play();

        this.mNewHighScore = false;

        int bestScore = this.mGameActivity.mGameSettings.getBestScoreChristmas();

        // Integer division then a cap of 50. A score of 123000 gives 15 coins; 500000 would give
        // 62, capped to 50.
        this.mCoinsEarned = mGameScore.getCurrentScore() / 8000;

        if (mCoinsEarned > 50) {
            this.mCoinsEarned = 50;
        }

        updateAchievements();

        // Coins are added to the store only when at least one was earned, so a score under 8000
        // adds nothing.
        if (this.mCoinsEarned > 0) {
            this.mGameActivity.mGameSettings.getNoograStore().addCoins(mCoinsEarned);
        }

        // Only a strictly higher score replaces the stored best and is submitted; equalling the
        // best does not set mNewHighScore.
        if (bestScore < this.mGameScore.getCurrentScore()) {
            bestScore = this.mGameScore.getCurrentScore();
            this.mGameActivity.mGameSettings.setBestScoreChristmas(bestScore);
            this.mNewHighScore = true;
            mGameActivity.submitScoreToFeintChristmas(bestScore);
            mGameActivity.updateAchievments();
        }

        if (mMenuEndGame != null) {
            this.mMenuEndGame.prepareAnimations();
        }

        // The camera handler swap is deferred to the scene's update thread rather than done inside
        // this callback; resetting first restarts the bounce from its beginning.
        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                mBounceCameraEndGame.reset();
                unregisterUpdateHandler(mBounceCameraResume);
                registerUpdateHandler(mBounceCameraEndGame);
            }
        });
    }

    @Override
    public void timeIsUp() {
        // Score / 5000, times 6 with ad removal, capped at 100. For example, 40000 gives 8, or 48
        // with the bonus; 90000 gives 18, then 108, capped to 100.
        this.mCoinsEarned = mGameScore.getCurrentScore() / 5000;

        // 6x coins after buying ad removal
        if (GameActivity.sBoughtAddRemoval) {
            mCoinsEarned *= 6;
        }

        if (mCoinsEarned > 100) {
            this.mCoinsEarned = 100;
        }

        if (this.mCoinsEarned > 0) {
            this.mGameActivity.mGameSettings.getNoograStore().addCoins(mCoinsEarned);
        }
        // Unlike onPlayerDied, achievements are updated after the coins are added.
        updateAchievements();

        // The tick is stopped here without checking whether it is playing.
        this.mTickIsPlaying = false;
        this.mGameSounds.mTimerTickSound.stop();
        this.mGameSounds.mTimerEndSound.play();

        this.mNewHighScore = false;

        // The analytics event records the score and the coins after the multiplier and the cap.
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("score", String.valueOf(mGameScore.getCurrentScore()));
        eventParams.put("coins", String.valueOf(mCoinsEarned));
        FlurryAgent.logEvent(GameConfig.FLURY_END_GAME_CHRISTMAS, eventParams);

        int bestScore = this.mGameActivity.mGameSettings.getBestScoreChristmas();
        // Same strictly-higher best-score rule as in onPlayerDied.
        if (bestScore < this.mGameScore.getCurrentScore()) {
            bestScore = this.mGameScore.getCurrentScore();
            this.mGameActivity.mGameSettings.setBestScoreChristmas(bestScore);
            this.mNewHighScore = true;
            mGameActivity.submitScoreToFeintChristmas(bestScore);
            mGameActivity.updateAchievments();
        }

        if (mMenuEndGame != null)
            this.mMenuEndGame.prepareAnimations();

        this.postRunnable(new Runnable() {
            @Override
            public void run() {
                mBounceCameraEndGame.reset();
                unregisterUpdateHandler(mBounceCameraResume);
                registerUpdateHandler(mBounceCameraEndGame);
            }
        });
    }

    /**
     * Life-count changes need no handling in this mode.
     */
    @Override
    public void onPlayerLifeCountChanged(int newLifeCount) {
    }

    @Override
    protected String getHeyZapMsg() {
        // Uses mScoreToPost rather than the live score.
        return "I just scored " + mScoreToPost + " points in Noogra Nuts Christmas mode!";
    }

    /**
     * Mini-player and rotten-nut events are ignored in this mode.
     */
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
