/*
 * Builds and runs the title menu: a sky-blue scene whose child MenuScene holds a turning sun-ray
 * sprite, three snow emitters, the logo and ten sprite buttons, plus the sub-scenes those buttons
 * open. The constructor builds the menu before it reads the saved music and sound settings,
 * because those reads change the tiles of the two toggle buttons. Clicks come into
 * onMenuItemClicked, which switches on the item ID to change scene, flip a setting or call the
 * activity. onLoad must run before the pause, resume and stop handlers, since it assigns the music
 * they use. The mInInfoScreen flag lets that music keep playing across visits to some sub-scenes.
 */
package com.quarirex.noogranuts.scenes;

import android.view.KeyEvent;

import com.quarirex.noogranuts.activities.GameActivity;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.utils.ScalableAnimatedSpriteMenuItem;
import com.quarirex.noogranuts.utils.ScalableSpriteMenuItem;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.AlphaMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseStrongIn;

/**
 * Acts as its own menu click listener, so every button press from mMenuScene comes back to
 * onMenuItemClicked on this object.
 */
public class GameMenuScene extends BaseGameScene implements MenuScene.IOnMenuItemClickListener {
	// ===========================================================
	// Constants
	// ===========================================================

	public static final boolean CHRISTMAS_ENABLED = true;

	/**
	 * Item IDs run 0 to 9 and are the case labels in onMenuItemClicked; a new ID must stay
	 * distinct, because a duplicate case label will not compile.
	 */
	protected static final int MENU_START_GAME = 0;
	protected static final int MENU_QUIT = MENU_START_GAME + 1;
	protected static final int MENU_TOGGLE_SOUND = MENU_START_GAME + 2;
	protected static final int MENU_TOGGLE_MUSIC = MENU_START_GAME + 3;
	protected static final int MENU_INFO = MENU_START_GAME + 4;
	protected static final int MENU_TROPHY = MENU_START_GAME + 5;
	protected static final int MENU_FACEBOOK = MENU_START_GAME + 6;
	protected static final int MENU_OPTIONS = MENU_START_GAME + 7;
	protected static final int MENU_HATS = MENU_START_GAME + 8;
	protected static final int MENU_MORE_APPS = MENU_START_GAME + 9;

	// ===========================================================
	// Fields
	// ===========================================================

	protected MenuScene mMenuScene;

	/**
	 * Kept as fields because readMusicConfig, readSoundsConfig and the toggle methods change their
	 * tile index: tile 0 shows enabled, tile 1 shows disabled.
	 */
	AnimatedSpriteMenuItem mToggleSoundMenuItem;
	AnimatedSpriteMenuItem mToggleMusicMenuItem;

	public GameClassicScene mGameScene = null;
	public GameChristmasScene mGameChristmasScene = null;
	public GameSummerScene mGameJungleScene = null;
	public GameHatsSelectScene mGameHatsSelectScene = null;
	private GameAboutScene mGameAboutScene = null;
	public GameSelectScene mGameSelectScene = null;
	private GameAchievementScene mGameAchievementScene = null;
	private GameTiltAdjustScene mGameTiltAdjustScene = null;
	public GameStoreMenuScene mGameStoreMenuScene = null;
	public GameStoreCoinsMenuScene mGameStoreCoinsMenuScene = null;

	/**
	 * Assigned in onLoad, not in the constructor, so onPauseGame, onResumeGame and stopMusic
	 * dereference it and must not run before the first onLoad.
	 */
	private Music mainMusic;

	Sprite mSunRaySprite;

	Camera mCamera;
	GameTextures mGameTextures;
	GameSounds mGameSounds;
	GameActivity mGameActivity;
	Engine mEngine;
	
	// Restarts itself when finished so the sun rays keep turning
	RotationModifier mRotationModifier = new RotationModifier(
			34, 0.0f, 360.0f, new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// Resetting and registering again restarts the 34-second 0 to 360 degree turn, so the
			// rays spin with no end.
			mRotationModifier.reset();
			mSunRaySprite.unregisterEntityModifier(mRotationModifier);
			mSunRaySprite.registerEntityModifier(mRotationModifier);
		}
	
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
		}
	});

	// ===========================================================
	// Constructors
	// ===========================================================
			
	public GameMenuScene(GameActivity activity, Engine engine, GameTextures gameTextures, GameSounds gameSounds) {
		mCamera = engine.getCamera();

		mGameTextures = gameTextures;
		mGameSounds = gameSounds;
		mGameActivity = activity;
		mEngine = engine;

		// The sky color is drawn by this outer scene; the menu child turns its own background off,
		// so this color shows behind the buttons.
		this.setBackgroundEnabled(true);
		this.setBackground(new ColorBackground(0.5803922f, 0.80f, 1f));

		// Must come before readMusicConfig and readSoundsConfig below, because both use the toggle
		// items that createMenuScene assigns.
		this.createMenuScene();
		// In AndEngine this sets draw as not modal, so this scene's background still draws under
		// the menu, while update and touch stay modal to the child.
		this.setChildScene(this.mMenuScene, false, true, true);

		// create all scene.
		this.mGameChristmasScene = new GameChristmasScene(activity, mEngine,
				mGameTextures, mGameSounds, this);
		// Each sub-scene gets this menu as its last argument, so it has a reference back to it.
		this.mGameJungleScene = new GameSummerScene(activity, mEngine,
				mGameTextures, mGameSounds, this);
		this.mGameSelectScene = new GameSelectScene(activity, mEngine,
				mGameTextures, mGameSounds, this);
		this.mGameAboutScene = new GameAboutScene(activity, mEngine,
				mGameTextures, mGameSounds, this);
		this.mGameAchievementScene = new GameAchievementScene(activity,
				engine, gameTextures, gameSounds, this);
		this.mGameTiltAdjustScene = new GameTiltAdjustScene(activity, engine,
				gameTextures, gameSounds, this);
		this.mGameHatsSelectScene = new GameHatsSelectScene(activity, engine,
				gameTextures, gameSounds, this);
		this.mGameStoreMenuScene = new GameStoreMenuScene(activity, engine,
				gameTextures, gameSounds, this);
		this.mGameStoreCoinsMenuScene = new GameStoreCoinsMenuScene(activity,
				engine, gameTextures, gameSounds, this);

		this.readMusicConfig();
		this.readSoundsConfig();
	}

	ScaleModifier mBumpIt1;
	ScaleModifier mBumpIt2;
	
	DelayModifier mDelay1;
	DelayModifier mDelay2;
	DelayModifier mDelay3;
	

	/**
	 * Emits from a point 200 pixels above the top edge at the given x, so flakes fall into view
	 * instead of appearing on screen.
	 */
	ParticleSystem createSnowParticalSystem(float x ) {
		PointParticleEmitter emiiter = new PointParticleEmitter(x, 0);
		// Spawns 3 to 10 particles a second, with at most 50 alive at once, all drawn with the
		// snow texture region.
		ParticleSystem particleSystem = new ParticleSystem(emiiter, 3.0f, 10.0f, 50, mGameTextures.mTextureRegionSnowMain);
		// Additive blending (source alpha, one) brightens whatever the flakes cross instead of
		// covering it.
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Each flake starts with a sideways speed between -25 and 25 and a downward speed between
		// 20 and 50.
		particleSystem.addParticleInitializer(new VelocityInitializer(-25,25, 20,50));
		particleSystem.addParticleInitializer(new AccelerationInitializer(0.5f, 10));
		particleSystem.addParticleInitializer(new AccelerationInitializer(-0.5f, 10));
		particleSystem.addParticleInitializer(new ScaleInitializer(0.3f, 0.7f));
		// Flakes shrink from scale 0.7 to 0.3 over their first 10 seconds, but they expire at 7
		// seconds. They also fade from alpha 1 to 0.5 between 2.5 and 3.5 seconds.
		particleSystem.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.ScaleModifier(0.7f, 0.3f, 0.0f, 10));
		particleSystem.addParticleModifier(new ExpireModifier(7));
		particleSystem.addParticleModifier(new AlphaModifier(1, 0.5f, 2.5f, 3.5f));
		particleSystem.setPosition(x, -200);
		// The center set here replaces the (x, 0) the emitter was built with, so particles spawn
		// at y = -200.
		emiiter.setCenter(x, -200);
		return particleSystem;
	}
	
	
	protected void createMenuScene() {
		this.mMenuScene = new MenuScene(this.mCamera);

		// Rotating Sun shine
    mSunRaySprite = new Sprite(0, 0, this.mGameTextures.mTextureRegionSunRay);
    // Centering uses the unscaled size. Doubling the scale then grows the sprite about its own
    // center, so it stays centered and covers more of the screen.
    mSunRaySprite.setScale(2);
    mSunRaySprite.setPosition((this.mCamera.getWidth() - mSunRaySprite.getWidth()) / 2, (this.mCamera.getHeight() - mSunRaySprite.getHeight()) / 2);

		mSunRaySprite.registerEntityModifier(mRotationModifier);

		this.mMenuScene.attachChild(mSunRaySprite);
		
		// Three emitters sit at the scene's center and 220 pixels to each side, spreading the snow
		// across the width.
		this.mMenuScene.attachChild(createSnowParticalSystem(GameClassicScene.SCENE_WIDTH/2));
		this.mMenuScene.attachChild(createSnowParticalSystem(GameClassicScene.SCENE_WIDTH/2 - 220));
		this.mMenuScene.attachChild(createSnowParticalSystem(GameClassicScene.SCENE_WIDTH/2 + 220));

		// Logo
    Sprite title = new Sprite(0, 0, this.mGameTextures.mTextureRegionLogo);
    title.setPosition((this.mCamera.getWidth() - title.getWidth()) / 2, 20);
		this.mMenuScene.attachChild(title);

		final SpriteMenuItem playMenuItem = new ScalableSpriteMenuItem(MENU_START_GAME,
				this.mGameTextures.mTextureRegionMenuPlay, 0.5f, 1, 1.3f);
		// Centered horizontally, then moved 40 pixels below the vertical center so it clears the
		// logo.
		playMenuItem.setPosition((mCamera.getWidth() - playMenuItem.getWidth()) / 2, 
				(mCamera.getHeight() - playMenuItem.getHeight()) / 2 + 40);	// move down a little for our logo.
		playMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mMenuScene.addMenuItem(playMenuItem);
			

		final SpriteMenuItem quitMenuItem = new ScalableSpriteMenuItem(MENU_QUIT,
				this.mGameTextures.mTextureRegionMenuQuit, 0.5f, 1, 1.5f);
		// Bottom-right corner with a 20-pixel margin.
		quitMenuItem.setPosition(this.mCamera.getWidth()
				- quitMenuItem.getWidth() - 20, this.mCamera.getHeight()
				- quitMenuItem.getHeight() - 20);
		quitMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(quitMenuItem);

		final SpriteMenuItem infoMenuItem = new ScalableSpriteMenuItem(MENU_INFO,
				this.mGameTextures.mTextureRegionMenuInfo, 0.5f, 1, 1.5f);
		// The left column stacks info, sound and music upward from the bottom in steps of the quit
		// item's height, 3, 2 and 1 heights up, each 5 pixels above that line. It lines up only
		// while those items are as tall as the quit item.
		infoMenuItem.setPosition(15, this.mCamera.getHeight()
				- (3 * quitMenuItem.getHeight()) - 5);
		infoMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(infoMenuItem);

		this.mToggleSoundMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_SOUND,
				this.mGameTextures.mTextureRegionMenuToggleSound, 0.5f, 1, 1.5f);
		mToggleSoundMenuItem.setPosition(15, this.mCamera.getHeight()
				- (2 * quitMenuItem.getHeight()) - 5);
		mToggleSoundMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(this.mToggleSoundMenuItem);

		this.mToggleMusicMenuItem = new ScalableAnimatedSpriteMenuItem(MENU_TOGGLE_MUSIC,
				this.mGameTextures.mTextureRegionMenuToggleMusic, 0.5f, 1, 1.5f);
		mToggleMusicMenuItem.setPosition(15, this.mCamera.getHeight()
				- quitMenuItem.getHeight() - 5);
		mToggleMusicMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.addMenuItem(this.mToggleMusicMenuItem);

		final SpriteMenuItem trophyMenuItem = new ScalableSpriteMenuItem(MENU_TROPHY,
				this.mGameTextures.mTextureRegionMenuTrophy, 0.5f, 1, 1.5f);
		// The right column starts 20 pixels from the top; options and the fan-page item are each
		// placed 15 pixels below the item above them, using that item's y and height.
		trophyMenuItem.setPosition(this.mCamera.getWidth()
				- trophyMenuItem.getWidth() - 20, 20);
		trophyMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		final SpriteMenuItem optionsMenuItem = new ScalableSpriteMenuItem(MENU_OPTIONS,
				this.mGameTextures.mTextureRegionMenuOptions, 0.5f, 1, 1.5f);
		optionsMenuItem.setPosition(this.mCamera.getWidth()
				- optionsMenuItem.getWidth() - 20,
				trophyMenuItem.getY() + trophyMenuItem.getHeight() + 15);
		optionsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		final SpriteMenuItem facebookMenuItem = new ScalableSpriteMenuItem(MENU_FACEBOOK,
				this.mGameTextures.mTextureRegionMenuFaceBook, 0.5f, 1, 1.5f);
		facebookMenuItem.setPosition(this.mCamera.getWidth()
				- facebookMenuItem.getWidth() - 20,
				optionsMenuItem.getY() + optionsMenuItem.getHeight() + 15);
		facebookMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		final SpriteMenuItem hatsMenuItem = new ScalableSpriteMenuItem(MENU_HATS,
				this.mGameTextures.mTextureRegionMenuHats, 0.5f, 1, 1.2f);
		hatsMenuItem.setPosition(20, 20);
		hatsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		final SpriteMenuItem moreAppsMenuItem = new ScalableSpriteMenuItem(MENU_MORE_APPS,
				this.mGameTextures.mTextureRegionMenuMoreApps, 0.5f, 1, 1.2f);
		moreAppsMenuItem.setPosition(15, 175);
		moreAppsMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		// These five are added only after all of them have been placed; add order sets their order
		// in the menu's item list.
		this.mMenuScene.addMenuItem(optionsMenuItem);
		this.mMenuScene.addMenuItem(facebookMenuItem);
		this.mMenuScene.addMenuItem(trophyMenuItem);
		this.mMenuScene.addMenuItem(hatsMenuItem);
		this.mMenuScene.addMenuItem(moreAppsMenuItem);

		// The custom animator replaces the default one; buildAnimations must follow it so the
		// items are prepared by this animator.
		this.mMenuScene.setMenuAnimator(new GameMenuAnimator());
		this.mMenuScene.buildAnimations();

		this.mMenuScene.setBackgroundEnabled(false);
		this.mMenuScene.setOnMenuItemClickListener(this);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onBackPressed() {
		// Back on the title menu closes the whole game rather than going to a previous scene.
		mGameActivity.closeGame();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so this scene reports no key as handled.
		return false;
	}

	@Override
	public void onPauseGame() {
		Debug.d("Pause Title Music");
		// Pause keeps the play position, so onResumeGame continues the track instead of starting
		// it over.
		this.mainMusic.pause();
	}

	@Override
	public void onResumeGame() {
		Debug.d("Play Title Music");
		this.mainMusic.play();
	}

	/**
	 * mFirstLoad limits the first-visit ad and what's-new prompt to the first onLoad of this
	 * instance. mInInfoScreen is set before opening the select, about, trophy and hats scenes.
	 */
	boolean mFirstLoad = true;
	boolean mInInfoScreen = false;
	
	@Override
	public void stopMusic() {
		// While a sub-scene that should keep the music is open, stopping is skipped so the track
		// keeps playing across the scene change.
		if (!mInInfoScreen) {
			Debug.d("Stop Title Music");
			this.mainMusic.stop();
			// Prepared right after stopping so that a later play() can start the track again from
			// the beginning.
			this.mainMusic.prepare();
		}
	}
	
	@Override
	public void onLoad() {
		this.mainMusic = this.mGameSounds.mEmbientChirstmassMusic;

		// Textures are loaded on every visit and released in onUnload, so each visit loads the
		// menu textures again.
		this.mGameTextures.loadMenuCommon();
		this.mGameTextures.loadMain();
			
		if (mFirstLoad) {
			mGameActivity.showAd();
			mFirstLoad = false;
			mGameActivity.showWhatsNewIfneeded();
		}
		
		Debug.d("Seek and Play Title Music");
		// Coming back from a scene that kept the music, play is skipped because the track never
		// stopped; the flag is cleared here so the next stop works normally.
		if (!mInInfoScreen) {
			this.mainMusic.play();
		} else {
			mInInfoScreen = false;
		}

		// show ads on roughly half of the visits
		if (!GameActivity.sBoughtAddRemoval && mRandom.nextInt(2) == 0)
			mGameActivity.mAdMediationHelper.displayAds();
	}

	@Override
	public void onUnload() {
		// Mirrors the two loads in onLoad; textures used by this scene must not be drawn after
		// this until onLoad runs again.
		this.mGameTextures.unloadMenuCommon();
		this.mGameTextures.unloadMain();
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene,
			final IMenuItem pMenuItem, final float pMenuItemLocalX,
			final float pMenuItemLocalY) {
		// Starts as handled; only IDs with no case fall to default and return false.
		boolean pressHandled = true;
		switch (pMenuItem.getID()) {
		case MENU_START_GAME:
			FlurryAgent.logEvent(GameConfig.FLURRY_PLAY_EVENT, null);

			// Set before the scene switch, so a stopMusic during the switch sees the flag and
			// leaves the music playing.
			this.mInInfoScreen = true;
			this.mGameSounds.mSelectSound.play();
			this.mGameActivity.switchScene(mGameSelectScene);
			break;
		case MENU_INFO:
			this.mInInfoScreen = true;
			this.mGameSounds.mSelectSound.play();
			this.mGameActivity.switchScene(this.mGameAboutScene);
			break;

		case MENU_QUIT:
			FlurryAgent.logEvent(GameConfig.FLURRY_QUIT_EVENT, null);
			this.mGameActivity.closeGame();
			break;
		// Toggling changes the saved setting, the sound system and the button tile together before
		// the click sound is played.
		case MENU_TOGGLE_SOUND:
			toggleSounds();
			this.mGameSounds.mSelectSound.play();
			break;
		case MENU_TOGGLE_MUSIC:
			toggleMusic();
			this.mGameSounds.mSelectSound.play();
			break;
		case MENU_TROPHY:
			FlurryAgent.logEvent(GameConfig.FLURRY_TROPHY_EVENT, null);
			this.mInInfoScreen = true;
			this.mGameSounds.mSelectSound.play();
			this.mGameActivity.switchScene(mGameAchievementScene);
			break;

		case MENU_FACEBOOK:
			this.mGameActivity.openFacebookFanPage();
			break;

		// Unlike the other sub-scenes, options leaves mInInfoScreen false, so stopMusic does stop
		// the track on this switch.
		case MENU_OPTIONS:
			this.mGameSounds.mSelectSound.play();
			mGameActivity.switchScene(mGameTiltAdjustScene);
			break;

		case MENU_HATS:
			this.mInInfoScreen = true;
			this.mGameSounds.mSelectSound.play();
			mGameActivity.switchScene(mGameHatsSelectScene);
			break;
		case MENU_MORE_APPS:
			this.mGameSounds.mSelectSound.play();
			mGameActivity.showMoreApps();
			break;
		default:
			pressHandled = false;
			break;
		}
		return pressHandled;
	}

	/**
	 * Shared by onLoad's ad coin flip and by each NutSpriteMover for position, speed and spin
	 * direction.
	 */
	private Random mRandom = new Random();

	// ===========================================================
	// Methods
	// ===========================================================

	protected void readMusicConfig() {
		// Applies the stored setting without changing it: enabled gives tile 0 and calls
		// enableMusics, disabled gives tile 1 and calls disableMusics.
		if (this.mGameActivity.mGameSettings.getEnableMusic()) {
			this.mGameSounds.enableMusics();
			this.mToggleMusicMenuItem.getTextureRegion().setCurrentTileIndex(0);
		} else {
			this.mGameSounds.disableMusics();
			this.mToggleMusicMenuItem.getTextureRegion().setCurrentTileIndex(1);
		}
	}

	public void readSoundsConfig() {
		if (this.mGameActivity.mGameSettings.getEnableSound()) {
			this.mGameSounds.enableSounds();
			this.mToggleSoundMenuItem.getTextureRegion().setCurrentTileIndex(0);
		} else {
			this.mGameSounds.disableSounds();
			this.mToggleSoundMenuItem.getTextureRegion().setCurrentTileIndex(1);
		}
	}

	/**
	 * Flips the stored music flag and then makes the sound system and the button tile match the
	 * new value, using the same tile mapping as readMusicConfig.
	 */
	protected void toggleMusic() {
		if (this.mGameActivity.mGameSettings.getEnableMusic()) {
			this.mGameActivity.mGameSettings.setEnableMusic(false);
			this.mGameSounds.disableMusics();
			this.mToggleMusicMenuItem.getTextureRegion().setCurrentTileIndex(1);
		} else {
			this.mGameActivity.mGameSettings.setEnableMusic(true);
			this.mGameSounds.enableMusics();
			this.mToggleMusicMenuItem.getTextureRegion().setCurrentTileIndex(0);
		}

	}

	/**
	 * Same flip as toggleMusic, but for the sound-effects flag and the sound toggle button.
	 */
	protected void toggleSounds() {
		if (this.mGameActivity.mGameSettings.getEnableSound()) {
			this.mGameActivity.mGameSettings.setEnableSound(false);
			this.mGameSounds.disableSounds();
			this.mToggleSoundMenuItem.getTextureRegion().setCurrentTileIndex(1);
		} else {
			this.mGameActivity.mGameSettings.setEnableSound(true);
			this.mGameSounds.enableSounds();
			this.mToggleSoundMenuItem.getTextureRegion().setCurrentTileIndex(0);
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class GameMenuAnimator extends AlphaMenuAnimator {
		/**
		 * Does not call the base method: it only sets each item's alpha to 0 and leaves the
		 * positions set in createMenuScene as they are.
		 */
		@Override
		public void prepareAnimations(ArrayList<IMenuItem> pMenuItems,
				final float pCameraWidth, final float pCameraHeight) {
			int menuItemCount = pMenuItems.size();
			for (int i = 0; i < menuItemCount; i++) {
				IMenuItem item = pMenuItems.get(i);
				item.setAlpha(0.0f);
			}
		}
	}

	/**
	 * Moves one pooled acorn sprite from above the screen down to its bottom edge, spinning it,
	 * and starts the fall over each time it lands. The mover listens to its own move modifier so
	 * it can loop.
	 */
	class NutSpriteMover implements IEntityModifier.IEntityModifierListener {
		/**
		 * Distance above the top edge where each fall starts.
		 */
		float offset;
		public Sprite mSprite;
		MoveModifier mMoveModifer;
		RotationModifier mRotationModifier;
		
		public NutSpriteMover( float scale) {
			offset = 250.0f;
			
			// A random whole-pixel column from 0 up to, but not including, the camera width; the
			// nut stays in that column while it falls.
			float x = mRandom.nextInt((int) GameClassicScene.CAMERA_WIDTH);
			float baseSpeed = 5;
			float speedFactor = baseSpeed / scale;
			float speedRandom = mRandom.nextFloat() + 0.5f;
			// Larger nuts fall faster. With scale 1 the base is 5/1 = 5, times a random 0.5 to
			// 1.5, so the fall takes 2.5 to 7.5 seconds; scale 2 gives 1.25 to 3.75 seconds.
			float duration = (speedFactor * speedRandom);
			float fromY = -offset;
			// The 0*offset term adds nothing, so the fall ends exactly at the camera height, the
			// bottom edge.
			float toY = 0*offset + GameClassicScene.CAMERA_HEIGHT;
			EaseStrongIn easingFunc = EaseStrongIn.getInstance();
			// Strong ease-in makes the nut start slowly and speed up as it falls; this object is
			// the listener, so onModifierFinished below restarts it.
			mMoveModifer = new MoveModifier( duration, x, x, fromY, toY, this, easingFunc);
		
			float fromAngle = 0.0f;
			float toAngle = 360.0f;
			// A coin flip makes about half the nuts spin the opposite way.
			if (mRandom.nextBoolean()) {
				fromAngle = 360.0f;
				toAngle = 0.0f;
			}
			// One turn takes the fall time divided by 1.3; a 5-second fall gives a turn of about
			// 3.85 seconds.
			float durationRot = duration / 1.3f;
			IEntityModifier.IEntityModifierListener l = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
				}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,	IEntity pItem) {
					mRotationModifier.reset();
				}
			};
			mRotationModifier = new RotationModifier(durationRot, fromAngle, toAngle, l);
			// Keeping the rotation registered after it ends lets the reset in its listener start
			// the next turn on the same sprite.
			mRotationModifier.setRemoveWhenFinished(false);
		
			// Takes the sprite from a pool held by the textures object rather than creating a new
			// one.
			mSprite = mGameTextures.mSpriteNutAcornHdPool.obtainPoolItem();
			mSprite.setScale(scale);
			mSprite.registerEntityModifier(mMoveModifer);
			mSprite.registerEntityModifier(mRotationModifier);
		}
		
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			// Puts the nut back 250 pixels above the screen in the same column before the fall is
			// restarted.
			mSprite.setPosition(mSprite.getX(), -offset);
			mMoveModifer.reset();
			mRotationModifier.reset();
			// Unregistering and then registering the reset move modifier starts it again for the
			// next fall.
			pItem.unregisterEntityModifier(mMoveModifer);
			mSprite.registerEntityModifier(mMoveModifer);
		}
	}

}
