/*
 * Holds the game's graphics. The constructor parses every TexturePacker sheet description under
 * the gfx/ asset folder and copies regions out of each sheet into public fields. It then pre-fills
 * the sprite, animation and particle pools that scenes take sprites from. Uploading to the GPU is
 * a separate step: each load/unload pair hands the texture of one or two sheets to the engine's
 * TextureManager, and a region draws only while its sheet's texture is loaded. The game-mode,
 * splash, teaser and tutorial regions are resolved inside their own load method, so they stay null
 * until it runs. getScoreSprite and ParticlePool hand out pooled objects built from these regions.
 */
package com.quarirex.noogranuts.resources;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES10;
import android.opengl.GLES11;

import com.quarirex.noogranuts.resources.pools.AnimateAchievementPool;
import com.quarirex.noogranuts.resources.pools.AnimateEatPool;
import com.quarirex.noogranuts.resources.pools.AnimateHitPool;
import com.quarirex.noogranuts.resources.pools.AnimateScorePool;
import com.quarirex.noogranuts.resources.pools.AnimatedSpritePool;
import com.quarirex.noogranuts.resources.pools.SpritePool;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.pool.GenericPool;

public class GameTextures {

	/**
	 * Receives every load and unload request in this class through its TextureManager and
	 * FontManager; unloadSpriteResources also goes through it.
	 */
	private Engine mEngine;

	/**
	 * Asset source for the TexturePackLoader calls in the constructor and for the font file read
	 * in loadCommon.
	 */
	private Context mContext;

	/**
	 * Null until loadCommon runs; every call to loadCommon replaces it with a new font built on a
	 * new atlas.
	 */
	public Font mFont;
	/**
	 * The atlas that holds mFont's glyphs; unloadCommon releases it together with the common
	 * sheet, while mFont keeps its reference to the font built on it.
	 */
	private Texture mFontTexture;

	/**
	 * Parsed sheet descriptions, one per XML file under gfx/. Each pack owns a single texture, and
	 * every region taken from it points into that texture, so loading or unloading the pack's
	 * texture affects all of those regions at once. A pack stays null if its own loader threw, or
	 * an earlier loader in the constructor's sequence did.
	 */
	TexturePack spritesheetTexturesAchievements;
	TexturePack spritesheetTexturesCommon;
	TexturePack spritesheetTexturesChristmas;
	TexturePack spritesheetTexturesChristmasGround;
	TexturePack spritesheetTexturesSummer;
	TexturePack spritesheetTexturesSummerGround;
	TexturePack spritesheetTexturesGame;
	TexturePack spritesheetTexturesGameMode;
	TexturePack spritesheetTexturesGameStore;
	TexturePack spritesheetTexturesMain;
	TexturePack spritesheetTexturesMenuCommon;
	TexturePack spritesheetTexturesSplash;
	TexturePack spritesheetTexturesTeaser;
	TexturePack spritesheetTexturesTutorial;
	TexturePack spritesheetTexturesNuts;

	TexturePack spritesheetTexturesForest;
	TexturePack spritesheetTexturesForestGround;
	TexturePack spritesheetTexturesDesertGround;
	TexturePack spritesheetTexturesDesert;

	public AnimateEatPool mAnimateEatPool;
	public AnimateHitPool mAnimateHitPool;
	public AnimateScorePool mAnimateScorePool;
	public AnimateAchievementPool mAnimateAchievementPool;

	// ------------Common---------------
	public TiledTextureRegion mTextureRegionScoreLarge;
	public TextureRegion mTextureRegionJoyStickBase;
	public TextureRegion mTextureRegionJoyStickKnob;
	public TextureRegion mTextureRegionJoyStickLeft;
	public TiledTextureRegion mTextureRegionMenuLeftRightStick;
	public TiledTextureRegion mTextureRegionMenuCheckbox;
	public TextureRegion mTextureRegionButtonOK;
	public TextureRegion mTextureRegionTreeTrunk;
	public TextureRegion mTextureRegionMenuQuit;
	public TextureRegion mTextureRegionMenuMoreApps;
	public TextureRegion mTextureRegionMenuIcon;
	public TextureRegion mTextureRegionMenuFeint;
	public TextureRegion mTextureRegionDanger;
	public TextureRegion mTextureRegionMenuBack;
	public TiledTextureRegion mTextureRegionMenuToggleSound;
	public TiledTextureRegion mTextureRegionMenuToggleMusic;
	public TextureRegion mTextureRegionBestScoreWindow;
	public TextureRegion mTextureRegionBestScore;
	public TextureRegion mTextureRegionHatBG;
	public TextureRegion mTextureRegionHatInfo;
	public TextureRegion mTextureRegionHatUse;
	public TextureRegion mTextureRegionCoin;
	public TextureRegion mTextureRegionMenuHatsClone;
	public TextureRegion mTextureRegionMenuHeyZap;

	// ---------------------------------
	// ----------Christmas--------------
	public TextureRegion mTextureRegionBackgroundChirstmas;
	public TextureRegion mTextureRegionGrassBackChirstmas;
	public TextureRegion mTextureRegionGroundChirstmas;
	public TextureRegion mTextureRegionShadeChristmas;
	public TextureRegion mTextureRegionSnowflake;
	public TextureRegion mTextureRegionSnowBall;
	// ---------------------------------
	public TextureRegion mTextureRegionBackgroundSummer;
	public TextureRegion mTextureRegionGrassBackSummer;
	public TextureRegion mTextureRegionRockBall;
	public TextureRegion mTextureRegionShadeSummer;
	public TextureRegion mTextureRegionGroundSummer;

	public SpritePool mSpriteShadeSummerPool;
	public SpritePool mSpriteShadeChristmasPool;
	public SpritePool mSpriteSnowBallPool;
	public SpritePool mSpriteRockBallPool;

	// ---------------------------------
	// ----------Forest / Desert--------
	public TextureRegion mTextureRegionBackground;
	public TextureRegion mTextureRegionBackgroundDesert;
	public TextureRegion mTextureRegionCloudBig;
	public TextureRegion mTextureRegionCloudBigDesert;
	public TextureRegion mTextureRegionCloudMedium;
	public TextureRegion mTextureRegionCloudMediumDesert;
	public TextureRegion mTextureRegionCloudSmall;
	public TextureRegion mTextureRegionCloudSmallDesert;
	public TextureRegion mTextureRegionGrassBack;
	public TextureRegion mTextureRegionGrassBackDesert;
	public TextureRegion mTextureRegionGrassFront;
	public TextureRegion mTextureRegionGrayRock;
	public TextureRegion mTextureRegionGrayRockLeft;
	public TextureRegion mTextureRegionGrayRockRight;
	public TextureRegion mTextureRegionGround;
	public TextureRegion mTextureRegionGroundDesert;
	public TextureRegion mTextureRegionRedRock;
	public TextureRegion mTextureRegionRedRockLeft;
	public TextureRegion mTextureRegionRedRockRight;
	public TextureRegion mTextureRegionShade;
	public TextureRegion mTextureRegionShadeDesert;
	public TextureRegion mTextureRegionTumbleWeed;

	public SpritePool mSpriteGrayRockPool;
	public SpritePool mSpriteRedRockPool;
	public SpritePool mSpriteRockGrayLeftShellPool;
	public SpritePool mSpriteRockGrayRightShellPool;
	public SpritePool mSpriteRockRedLeftShellPool;
	public SpritePool mSpriteRockRedRightShellPool;
	public SpritePool mSpriteShadeDesertPool;
	public SpritePool mSpriteShadePool;
	public SpritePool mSpriteTumbleWeedPool;

	public TextureRegion mTextureRegionSplash;
	// ------------------------
	public TextureRegion mTextureRegionaAchievementScore1000Game;
	// ------------Game--------
	public TiledTextureRegion mTextureRegionTorso;
	public TiledTextureRegion mTextureRegionMenuJoyStick;
	public TiledTextureRegion mTextureRegionMenuTiltStick;
	public TextureRegion mTextureRegionMenuFaceBookPost;
	public TiledTextureRegion mTextureRegionHead;
	public TiledTextureRegion mTextureRegionHeadBold;
	public TextureRegion mTextureRegionScoreWindow;
	public TiledTextureRegion mTextureRegionLives;
	public TextureRegion mTextureRegionHighScore;
	public TiledTextureRegion mTextureRegionScore;
	public TiledTextureRegion mTextureRegionClock;
	public TextureRegion mTextureRegionMenuPaused;
	public TextureRegion mTextureRegionMenuRestart;
	public TextureRegion mTextureRegionMenuResume;
	public TextureRegion mTextureRegionMenuRetry;
	public TextureRegion mTextureRegionScore1;
	public TextureRegion mTextureRegionScore2;
	public TextureRegion mTextureRegionScore5;
	public TextureRegion mTextureRegionScore10;
	public TextureRegion mTextureRegionScore15;
	public TextureRegion mTextureRegionScore20;
	public TextureRegion mTextureRegionScore25;
	public TextureRegion mTextureRegionScore30;
	public TextureRegion mTextureRegionScore50;
	public TextureRegion mTextureRegionScore100;
	public TextureRegion mTextureRegionScore150;
	public TextureRegion mTextureRegionScore200;
	public TextureRegion mTextureRegionScore250;
	public TextureRegion mTextureRegionScoreMinus100;
	public TextureRegion mTextureRegionScoreTitle;

	public TextureRegion mTextureRegionHatArmy;
	public TextureRegion mTextureRegionHatBeer;
	public TextureRegion mTextureRegionHatClown;
	public TextureRegion mTextureRegionHatCook;
	public TextureRegion mTextureRegionHatCrown;
	public TextureRegion mTextureRegionHatDino;
	public TextureRegion mTextureRegionHatFez;
	public TextureRegion mTextureRegionHatFish;
	public TextureRegion mTextureRegionHatIndiana;
	public TextureRegion mTextureRegionHatLove;
	public TextureRegion mTextureRegionHatSanta;
	public TextureRegion mTextureRegionHatNa;
	public TextureRegion mTextureRegionHatMahroom;
	public TextureRegion mTextureRegionHatRoyal;
	public TextureRegion mTextureRegionHatSilly;
	public TextureRegion mTextureRegionHatSnitch;
	public TextureRegion mTextureRegionHatSquid;
	public TextureRegion mTextureRegionMenuBuy;

	public AnimatedSpritePool mSpriteClockPool;

	public SpritePool mSpriteScore1Pool;
	public SpritePool mSpriteScore2Pool;
	public SpritePool mSpriteScore5Pool;
	public SpritePool mSpriteScore10Pool;
	public SpritePool mSpriteScore15Pool;
	public SpritePool mSpriteScore20Pool;
	public SpritePool mSpriteScore25Pool;
	public SpritePool mSpriteScore30Pool;
	public SpritePool mSpriteScore50Pool;
	public SpritePool mSpriteScore100Pool;
	public SpritePool mSpriteScore150Pool;
	public SpritePool mSpriteScore200Pool;
	public SpritePool mSpriteScore250Pool;
	public SpritePool mSpriteScoreMinus100Pool;

	// --------------------------------

	// ------------------------
	// ------------Main--------
	public TextureRegion mTextureRegionAcornHd;
	public TextureRegion mTextureRegionSnowMain;

	public TextureRegion mTextureRegionMenuFaceBook;
	public TextureRegion mTextureRegionMenuInfo;
	public TextureRegion mTextureRegionLogo;
	public TextureRegion mTextureRegionMenuPlay;
	public TextureRegion mTextureRegionLogoQuarirex;
	public TextureRegion mTextureRegionMenuTrophy;
	public TextureRegion mTextureRegionMenuOptions;
	public TextureRegion mTextureRegionMenuHats;

	public SpritePool mSpriteNutAcornHdPool;

	// --------------------------------
	// ----------Nuts------------------

	public TextureRegion mTextureRegionNutCracker;
	public TextureRegion mTextureRegionCombo;
	public TextureRegion mTextureRegionComboMaster;

	public SpritePool mSpriteComboPool;
	public SpritePool mSpriteDangerPool;
	public SpritePool mSpriteComboMasterPool;
	public SpritePool mSpriteNutCrackerPool;
	// -----------------

	public TiledTextureRegion mTextureRegionAcornGolden;
	public TiledTextureRegion mTextureRegionAcorn;
	public TiledTextureRegion mTextureRegionAlmond;
	public TiledTextureRegion mTextureRegionMacademia;
	public TiledTextureRegion mTextureRegionPecan;
	public TiledTextureRegion mTextureRegionPistachio;
	public TiledTextureRegion mTextureRegionChestNut;
	public TiledTextureRegion mTextureRegionPeaNut;
	public TiledTextureRegion mTextureRegionWalnut;

	// Shell
	public TextureRegion mTextureRegionAcornShellGolden;
	public TextureRegion mTextureRegionRotten;
	public TextureRegion mTextureRegionGas;
	public TextureRegion mTextureRegionAcornShell;
	public TextureRegion mTextureRegionAlmondShellLeft;
	public TextureRegion mTextureRegionAlmondShellRight;
	public TextureRegion mTextureRegionMacademiaShellLeft;
	public TextureRegion mTextureRegionMacademiaShellRight;
	public TextureRegion mTextureRegionPecanShellRight;
	public TextureRegion mTextureRegionPecanShellLeft;
	public TextureRegion mTextureRegionPistachioShellRight;
	public TextureRegion mTextureRegionPistachioShellLeft;
	public TextureRegion mTextureRegionChestNutShellRight;
	public TextureRegion mTextureRegionChestNutShellLeft;
	public TextureRegion mTextureRegionPeaNutShellRight;
	public TextureRegion mTextureRegionPeaNutShellLeft;
	public TextureRegion mTextureRegionWalnutShellRight;
	public TextureRegion mTextureRegionWalnutShellLeft;
	public TextureRegion mTextureRegionIronNutAcorn;
	public TextureRegion mTextureRegionIronNutPecan;

	/**
	 * Created with the object but empty. Items are built only when the constructor pre-allocates
	 * them or when a later obtain finds the pool empty. Either way each item reads
	 * mTextureRegionGas at that moment, so the pool must not be filled before that field is
	 * assigned.
	 */
	public ParticlePool mParticlePool = new ParticlePool();
	/**
	 * Whole nuts come from these animated pools, built on the tiled strips. Broken pieces come
	 * from the sprite pools below: a left and a right piece per nut type, taken from two-half
	 * shell regions, and a single piece for acorn, golden acorn and rotten.
	 */
	public AnimatedSpritePool mAnimatedSpriteNutAcornPool;
	public AnimatedSpritePool mAnimatedSpriteNutAcornGoldenPool;
	public AnimatedSpritePool mAnimatedSpriteNutMacademiaPool;
	public AnimatedSpritePool mAnimatedSpriteWalnutPool;
	public AnimatedSpritePool mAnimatedSpritePecanPool;
	public AnimatedSpritePool mAnimatedSpriteAlmondPool;
	public AnimatedSpritePool mAnimatedSpritePistachioPool;
	public AnimatedSpritePool mAnimatedSpriteChestNutPool;
	public AnimatedSpritePool mAnimatedSpritePeaNutPool;

	public SpritePool mSpriteNutAcornShellPool;
	public SpritePool mSpriteRottenPool;
	public SpritePool mSpriteNutAcornGoldenShellPool;
	public SpritePool mSpriteNutMacademiaLeftShellPool;
	public SpritePool mSpriteNutMacademiaRightShellPool;
	public SpritePool mSpriteWalnutLeftShellPool;
	public SpritePool mSpriteWalnutRightShellPool;
	public SpritePool mSpritePecanLeftShellPool;
	public SpritePool mSpritePecanRightShellPool;
	public SpritePool mSpriteAlmondLeftShellPool;
	public SpritePool mSpriteAlmondRightShellPool;
	public SpritePool mSpritePistachioLeftShellPool;
	public SpritePool mSpritePistachioRightShellPool;
	public SpritePool mSpriteChestNutLeftShellPool;
	public SpritePool mSpriteChestNutRightShellPool;
	public SpritePool mSpritePeaNutLeftShellPool;
	public SpritePool mSpritePeaNutRightShellPool;
	public SpritePool mSpriteIronNutAcornPool;
	public SpritePool mSpriteIronNutPecanPool;
	// -------------------------
	// --------------Common Menu
	public TextureRegion mTextureRegionSunRay;
	// -------------------------
	// ----------------Achievements
	public TextureRegion mTextureRegionaAchievementScore1000;
	public TextureRegion mTextureRegionaAchievementAlmond;
	public TextureRegion mTextureRegionaAchievementPecan;
	public TextureRegion mTextureRegionaAchievementClock;
	public TextureRegion mTextureRegionLock;
	public TextureRegion mTextureRegionStand;
	// -------------------------
	public TextureRegion[] mHatsRegions;
	// -------------------------
	// --------------Game Store
	public TextureRegion mTextureRegionCoin1;
	public TextureRegion mTextureRegionCoin2;
	public TextureRegion mTextureRegionCoin3;
	public TextureRegion mTextureRegionCoins1000;
	public TextureRegion mTextureRegionCoins500;
	public TextureRegion mTextureRegionCoins100;
	public TextureRegion mTextureRegionButtonBuyCoins;
	public TextureRegion mTextureRegionButtonBuy;
	public TextureRegion mTextureRegionButtonFreeCoins;
	public TextureRegion mTextureRegionBgBuy;
	public TextureRegion mTextureRegionGetMoreCoinsTitle;

	// ------------------------Game Mode
	public TextureRegion mTextureRegionChristmasGame;
	public TextureRegion mTextureRegionClassicGame;
	public TextureRegion mTextureRegionSurvivalGame;
	public TextureRegion mTextureRegionSummerGame;

	// -------------------------
	// -----------Teaser--------
	public TextureRegion mTextureRegionTeaser;

	// ----------- How to play-------
	public TextureRegion mTextureRegionHowToPlay;
	public TextureRegion mTextureRegionInfoWindow;
	public TiledTextureRegion mTextureRegionTutorial;
	public TextureRegion mTextureRegionTutorialJump;
	public TextureRegion mTextureRegionTutorialTilt;

	/**
	 * One shared random generator exposed publicly, so callers can use a single instance instead
	 * of creating their own.
	 */
	public Random mRandom = new Random();

	/**
	 * Two numbers per hat, read by the same index as mHatsRegions; the row after the Army marker
	 * is index 6, the same slot as the army hat region. The table holds 18 rows.
	 */
	public float[][] mHatsRegionsOffset = {
			{ 0, 0 }, { 1, -7 }, { 0, -1 }, { 0, -10 }, { 0, -7 }, { -2, -4 },
			// Army
			{ 0, 0 }, { 0, -1 }, { 0, -3 }, { -2, -7 }, { -14, -9 }, { 0, -3 },
			{ 0, -6 }, { 9, -7 }, { 0, -1 }, { 5, -1 }, { 0, -5 }, { 0, 0 } };

	/**
	 * Display text per hat index. Entries 0 to 16 line up with mHatsRegions: for example index 14,
	 * Sheriff's Hat, pairs with the region read with HAT_INDIANA_ID, and index 0 with the
	 * HAT_NA_ID region. The array holds 19 entries in all.
	 */
	public String[] mHatsDesc = { "Choose a Hat",
			"Mushroom Spore", "Almighty King", "Propeller Hat", "Jail Snitch",
			"Crazy Squid",
			// Army
			"Combat Helmet", "Beer Hat", "Clown's Hat", "The Chef",
			"Crown Prince", "Dino's Egg",
			"The Fez", "Smelly Dead Fish", "Sheriff's Hat",
			"L.O.V.E",
			"Santa" ,"WarChief", "Unlock Survival" };

	/**
	 * Does all CPU-side setup in one pass. It parses the 19 sheet descriptions, pre-builds the
	 * animation pools, resolves regions sheet by sheet with a sized sprite pool for each group,
	 * and ends with mHatsRegions, the particle pool and the store regions. The constructor never
	 * calls the TextureManager. Order matters wherever a pool or array reads a region field: that
	 * statement has to come after the field is assigned, or it captures null.
	 */
	@SuppressWarnings("unchecked")
	public GameTextures(Engine pEngine, Context pContext) {

		mEngine = pEngine;
		mContext = pContext;

		// -------- load .xml files------------------
		try {

			// Each loader resolves image paths relative to the gfx/ asset folder. It returns a
			// pack with one texture and a library of regions keyed by the integer ids written in
			// that XML; every lookup below indexes that library.
			spritesheetTexturesAchievements = new TexturePackLoader(mContext,
					"gfx/").loadFromAsset(mContext,
					"TexturesAchievements.xml");

			spritesheetTexturesCommon = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesCommon.xml");
			
			spritesheetTexturesChristmas = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesChristmas.xml");
			
			spritesheetTexturesChristmasGround = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesChristmasGround.xml");
			
			spritesheetTexturesSummer = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesSummer.xml");
			
			spritesheetTexturesSummerGround = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesSummerGround.xml");
			

			spritesheetTexturesGame = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesGame.xml");

			spritesheetTexturesGameMode = new TexturePackLoader(mContext, "gfx/")
			.loadFromAsset(mContext, "TexturesGameMode.xml");

			spritesheetTexturesGameStore = new TexturePackLoader(mContext, "gfx/")
			.loadFromAsset(mContext, "TexturesGameStore.xml");

			spritesheetTexturesMain = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesMain.xml");
			
			spritesheetTexturesMenuCommon = new TexturePackLoader(mContext, "gfx/")
			.loadFromAsset(mContext, "TexturesMenuCommon.xml");
			
			spritesheetTexturesSplash = new TexturePackLoader(mContext, "gfx/")
			.loadFromAsset(mContext, "TexturesSplash.xml");
			
			spritesheetTexturesTeaser = new TexturePackLoader(mContext, "gfx/")
			.loadFromAsset(mContext, "TexturesTeaser.xml");
			
			spritesheetTexturesTutorial = new TexturePackLoader(mContext, "gfx/")
			.loadFromAsset(mContext, "TexturesTutorial.xml");

			spritesheetTexturesNuts = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesNuts.xml");

			spritesheetTexturesForest = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesForest.xml");

			spritesheetTexturesForestGround = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesForestGround.xml");

			spritesheetTexturesDesert = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesDesert.xml");

			spritesheetTexturesDesertGround = new TexturePackLoader(mContext, "gfx/")
					.loadFromAsset(mContext, "TexturesDesertGround.xml");

		} catch (Exception e) {
			// A failure is printed and construction carries on. The pack that failed and every
			// pack after it in this block keep null, and the region lookups that follow
			// dereference each of them.
			e.printStackTrace();
		}

		// ---------- Animation pools -----------------
		mAnimateEatPool = new AnimateEatPool();
		// batchAllocatePoolItems builds items up front, so the first eat, hit, score and
		// achievement animations reuse existing objects rather than allocating mid-game. A pool
		// that runs dry still creates more on demand through its allocation hook, so these counts
		// are starting sizes, not caps.
		mAnimateEatPool.batchAllocatePoolItems(10);
		
		mAnimateHitPool = new AnimateHitPool();
		mAnimateHitPool.batchAllocatePoolItems(20);
		
		mAnimateScorePool = new AnimateScorePool();
		mAnimateScorePool.batchAllocatePoolItems(15);
		
		mAnimateAchievementPool = new AnimateAchievementPool();
		mAnimateAchievementPool.batchAllocatePoolItems(2);

		// ----------Common-----------------

		mTextureRegionScoreLarge = getTiledFromTexturePack(
				spritesheetTexturesCommon, TexturesCommon.NUMBERS_LARGE_ID, 12, 1);

		// A plain region comes straight from the pack library by its id and describes a
		// sub-rectangle of the common sheet's single texture, so it needs that texture loaded
		// through loadCommon to draw.
		mTextureRegionJoyStickBase = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.ONSCREEN_CONTROL_BASE_ID);
		mTextureRegionJoyStickKnob = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.ONSCREEN_CONTROL_KNOB_ID);
		mTextureRegionJoyStickLeft = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.ARROW_DIRECTION_ID);

		// Two-frame strips such as the arrows, checkbox and sound and music toggles are cut into 2
		// columns by 1 row, so tile 0 is the left half of the source image and tile 1 the right
		// half.
		mTextureRegionMenuLeftRightStick = getTiledFromTexturePack(
				spritesheetTexturesCommon, TexturesCommon.ARROWS_ID, 2, 1);

		mTextureRegionMenuCheckbox = getTiledFromTexturePack(
				spritesheetTexturesCommon, TexturesCommon.CHECKBOX_ID, 2, 1);

		mTextureRegionButtonOK = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.BUTTON_OK_ID);

		mTextureRegionTreeTrunk = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.TREE_TRUNK_ID);

		mTextureRegionMenuQuit = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.MENU_QUIT_ID);
		mTextureRegionMenuMoreApps = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.MORE_APPS_ID);
		mTextureRegionMenuIcon = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.ICON_ID);

		mTextureRegionMenuFeint = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.FEINT_ID);

		mTextureRegionDanger = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.DANGER_ID);

		mTextureRegionMenuBack = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.BACK_ID);

		mTextureRegionMenuToggleSound = getTiledFromTexturePack(
				spritesheetTexturesCommon, TexturesCommon.TOGGLE_SOUND_ID, 2, 1);
		mTextureRegionMenuToggleMusic = getTiledFromTexturePack(
				spritesheetTexturesCommon, TexturesCommon.TOGGLE_MUSIC_ID, 2, 1);

		mTextureRegionBestScoreWindow = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.BEST_SCORE_WINDOW_ID);
		mTextureRegionBestScore = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.BEST_SCORE_ID);
		mTextureRegionHatBG = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.BG_HAT_ID);
		mTextureRegionHatInfo = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.HAT_INFO_ID);
		mTextureRegionHatUse = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.MENU_USE_ID);
		mTextureRegionCoin = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.NOOGRA_COIN_ID);

		mTextureRegionMenuHatsClone = spritesheetTexturesCommon
				.getTexturePackTextureRegionLibrary().get(TexturesCommon.HATS_ID);

		// ----------------------------------------

		// ----------Christmas-------------------------

		mTextureRegionBackgroundChirstmas = spritesheetTexturesChristmas
		.getTexturePackTextureRegionLibrary().get(1);
		// The Christmas, achievement, store, menu-common, splash and tutorial sheets are read with
		// bare integer ids instead of named constants. These numbers must follow the id order
		// inside the matching XML; if the sheet is re-exported in a different order, the fields
		// quietly receive the wrong images.
		mTextureRegionGrassBackChirstmas = spritesheetTexturesChristmas
		.getTexturePackTextureRegionLibrary().get(2);
		mTextureRegionGroundChirstmas = spritesheetTexturesChristmasGround
		.getTexturePackTextureRegionLibrary().get(0);

		// Widens the ground region to a whole number of its own widths that is strictly greater
		// than the scene width. Example: with a 256-wide region and an 800-wide scene, 800/256 is
		// 3 (or 3.125 cut down by the cast), plus one gives 4, so the width becomes 4 × 256 =
		// 1024. An exact fit still gains one extra width: 800 over 200 gives (4 + 1) × 200 = 1000.
		mTextureRegionGroundChirstmas.setWidth(
				((int)(1 +(AbstractGameBase.SCENE_WIDTH/mTextureRegionGroundChirstmas.getWidth()))) * mTextureRegionGroundChirstmas.getWidth());
		
		mTextureRegionShadeChristmas = spritesheetTexturesChristmas
		.getTexturePackTextureRegionLibrary().get(3);
		mTextureRegionSnowflake = spritesheetTexturesChristmas
		.getTexturePackTextureRegionLibrary().get(4);
		

		// The snow ball is id 0 of the Christmas sheet, ahead of the background at 1.
		mTextureRegionSnowBall = spritesheetTexturesChristmas.getTexturePackTextureRegionLibrary().get(0);
		
		// ----------------------------------------
		
		// ----------Summer----------------------
		mTextureRegionBackgroundSummer = spritesheetTexturesSummer
		.getTexturePackTextureRegionLibrary().get(TexturesSummer.BACKGROUND_SUMMER_ID);
		mTextureRegionGrassBackSummer = spritesheetTexturesSummer
		.getTexturePackTextureRegionLibrary().get(TexturesSummer.GRASS_BACKGROUND_SUMMER_ID);
		mTextureRegionRockBall = spritesheetTexturesSummer.getTexturePackTextureRegionLibrary().get(TexturesSummer.BALL_SUMMER_ID);
		mTextureRegionShadeSummer = spritesheetTexturesSummer
		.getTexturePackTextureRegionLibrary().get(TexturesSummer.SHADE_SUMMER_ID);
		mTextureRegionGroundSummer = spritesheetTexturesSummerGround
		.getTexturePackTextureRegionLibrary().get(TexturesSummerGround.GROUND_SUMMER_ID);
		
		// Same widening as the Christmas ground. A 300-wide region in an 800-wide scene gives
		// 800/300 → 2, plus one, so the width becomes 3 × 300 = 900.
		mTextureRegionGroundSummer.setWidth(
				((int)(1 +(AbstractGameBase.SCENE_WIDTH/mTextureRegionGroundSummer.getWidth()))) * mTextureRegionGroundSummer.getWidth());
		
		// The seasonal pools are built from the plain region with no vertex buffer from
		// createRectangleVertexBuffer, unlike the nut and shell pools further down. Twenty shade
		// sprites are prepared each, but only one snow ball and one rock ball.
		mSpriteShadeSummerPool = new SpritePool(
				mTextureRegionShadeSummer);
		mSpriteShadeSummerPool.batchAllocatePoolItems(20);
		
		
		mSpriteShadeChristmasPool = new SpritePool(
				mTextureRegionShadeChristmas);
		mSpriteShadeChristmasPool.batchAllocatePoolItems(20);
		
		mSpriteSnowBallPool = new SpritePool(mTextureRegionSnowBall);
		mSpriteSnowBallPool.batchAllocatePoolItems(1);
		
		mSpriteRockBallPool = new SpritePool(mTextureRegionRockBall);
		mSpriteRockBallPool.batchAllocatePoolItems(1);
		// ----------------------------------------

		// ------------Achievements---------
		mTextureRegionaAchievementScore1000Game = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.ACHIEVEMENT_SCORE_1000_ID);
		
		
		// -----------------------------------

		// --------------Game--------------------------------
		mTextureRegionTorso = getTiledFromTexturePack(spritesheetTexturesGame,
				TexturesGame.BODY_ID, 7, 4);
		mTextureRegionMenuJoyStick = getTiledFromTexturePack(
				spritesheetTexturesGame, TexturesGame.JOYSTICK_ID, 2, 1);
		mTextureRegionMenuTiltStick = getTiledFromTexturePack(
				spritesheetTexturesGame, TexturesGame.TILT_ID, 2, 1);
		mTextureRegionMenuFaceBookPost = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.FACEBOOK_POST_ID);
		// The head sheets are cut 4 columns by 9 rows, giving 36 frames each, and the torso above
		// 7 by 4, giving 28. Frame indexes run along a row before moving down, so head frame 5 is
		// column 1 of row 1, counting from zero.
		mTextureRegionHead = getTiledFromTexturePack(spritesheetTexturesGame,
				TexturesGame.HEAD_ID, 4, 9);
		mTextureRegionHeadBold = getTiledFromTexturePack(spritesheetTexturesGame,
				TexturesGame.HEAD_BOLD_ID, 4, 9);

		mTextureRegionScoreWindow = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HIGH_SCORE_WINDOW_ID);
		mTextureRegionLives = getTiledFromTexturePack(spritesheetTexturesGame,
				TexturesGame.LIVES_ID, 2, 1);
		mTextureRegionHighScore = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.NEW_HIGH_SCORE_ID);

		// The 12 tiles split the source width evenly: a 240-pixel-wide source gives 20-pixel
		// tiles.
		mTextureRegionScore = getTiledFromTexturePack(spritesheetTexturesGame,
				TexturesGame.NUMBERS_ID, 12, 1);
		// A single-frame strip is still wrapped as a tiled region so it can go to the clock's
		// AnimatedSpritePool below; in this class every AnimatedSpritePool is built from a tiled
		// region.
		mTextureRegionClock = getTiledFromTexturePack(spritesheetTexturesGame,
				TexturesGame.CLOCK_ID, 1, 1);

		mTextureRegionMenuPaused = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.PAUSED_ID);
		mTextureRegionMenuRestart = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.RESTART_ID);
		mTextureRegionMenuResume = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.RESUME_ID);
		mTextureRegionMenuRetry = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.RETRY_ID);

		mTextureRegionScore1 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_1_ID);
		mTextureRegionScore2 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_2_ID);
		mTextureRegionScore5 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_5_ID);
		mTextureRegionScore10 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_10_ID);
		mTextureRegionScore15 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_15_ID);
		mTextureRegionScore20 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_20_ID);
		mTextureRegionScore25 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_25_ID);
		mTextureRegionScore30 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_30_ID);
		mTextureRegionScore50 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_50_ID);
		mTextureRegionScore100 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_100_ID);
		mTextureRegionScore150 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_150_ID);
		mTextureRegionScore200 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_200_ID);
		mTextureRegionScore250 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_250_ID);
		mTextureRegionScoreMinus100 = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_MINUS_100_ID);

		mTextureRegionScoreTitle = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.SCORE_TITLE_ID);

		mTextureRegionHatArmy = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_ARMY_ID);
		mTextureRegionHatBeer = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_BEER_ID);
		mTextureRegionHatClown = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_CLOWN_ID);
		mTextureRegionHatCook = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_COOK_ID);
		mTextureRegionHatCrown = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_CROWN_ID);
		mTextureRegionHatDino = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_DINOEGG_ID);
		mTextureRegionHatFez = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_FEZ_ID);
		mTextureRegionHatFish = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_FISH_ID);
		mTextureRegionHatIndiana = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_INDIANA_ID);
		mTextureRegionHatLove = spritesheetTexturesGame
				.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_LOVE_ID);
		
		mTextureRegionHatSanta = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_SANTA_ID);
		mTextureRegionHatNa = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_NA_ID);
		mTextureRegionHatMahroom = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_MUSHROOM_ID);
		mTextureRegionHatRoyal = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_ROYAL_ID);
		mTextureRegionHatSilly = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_SILLY_ID);
		mTextureRegionHatSnitch = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_SNITCH_ID);
		mTextureRegionHatSquid = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.HAT_SQUID_ID);
		
		mTextureRegionMenuBuy = spritesheetTexturesGame
		.getTexturePackTextureRegionLibrary().get(TexturesGame.BUY_ID);

		// Two clock sprites are prepared. Like the other pools here, this one builds more if both
		// are in use.
		mSpriteClockPool = new AnimatedSpritePool(mTextureRegionClock);
		mSpriteClockPool.batchAllocatePoolItems(2);

		// One pool for each value getScoreSprite accepts. Values 1, 2 and 5 start with 10 sprites,
		// 10 through 100 start with 5, and 150, 200, 250 and -100 start with 3.
		mSpriteScore1Pool = new SpritePool(mTextureRegionScore1);
		mSpriteScore1Pool.batchAllocatePoolItems(10);
		mSpriteScore2Pool = new SpritePool(mTextureRegionScore2);
		mSpriteScore2Pool.batchAllocatePoolItems(10);
		mSpriteScore5Pool = new SpritePool(mTextureRegionScore5);
		mSpriteScore5Pool.batchAllocatePoolItems(10);
		mSpriteScore10Pool = new SpritePool(mTextureRegionScore10);
		mSpriteScore10Pool.batchAllocatePoolItems(5);
		mSpriteScore15Pool = new SpritePool(mTextureRegionScore15);
		mSpriteScore15Pool.batchAllocatePoolItems(5);
		mSpriteScore20Pool = new SpritePool(mTextureRegionScore20);
		mSpriteScore20Pool.batchAllocatePoolItems(5);
		mSpriteScore25Pool = new SpritePool(mTextureRegionScore25);
		mSpriteScore25Pool.batchAllocatePoolItems(5);
		mSpriteScore30Pool = new SpritePool(mTextureRegionScore30);
		mSpriteScore30Pool.batchAllocatePoolItems(5);
		mSpriteScore50Pool = new SpritePool(mTextureRegionScore50);
		mSpriteScore50Pool.batchAllocatePoolItems(5);
		mSpriteScore100Pool = new SpritePool(mTextureRegionScore100);
		mSpriteScore100Pool.batchAllocatePoolItems(5);
		mSpriteScore150Pool = new SpritePool(mTextureRegionScore150);
		mSpriteScore150Pool.batchAllocatePoolItems(3);
		mSpriteScore200Pool = new SpritePool(mTextureRegionScore200);
		mSpriteScore200Pool.batchAllocatePoolItems(3);
		mSpriteScore250Pool = new SpritePool(mTextureRegionScore250);
		mSpriteScore250Pool.batchAllocatePoolItems(3);
		mSpriteScoreMinus100Pool = new SpritePool(mTextureRegionScoreMinus100);
		mSpriteScoreMinus100Pool.batchAllocatePoolItems(3);

		// --------------------------------------------------------

		// ---------------Main Menu--------------------------------
		mTextureRegionAcornHd = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.ACORN_HD_ID);
		mTextureRegionSnowMain = spritesheetTexturesMain
		.getTexturePackTextureRegionLibrary().get(TexturesMain.SNOWFLAKE_ID);

		mTextureRegionMenuFaceBook = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.FACEBOOK_ID);
		mTextureRegionMenuInfo = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.INFO_ID);
		mTextureRegionLogo = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.MENU_LOGO_ID);
		mTextureRegionMenuPlay = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.MENU_PLAY_ID);
		mTextureRegionLogoQuarirex = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.SPLASH_ID);
		mTextureRegionMenuTrophy = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.TROPHY_ID);
		mTextureRegionMenuOptions = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.OPTIONS_ID);
		mTextureRegionMenuHats = spritesheetTexturesMain
				.getTexturePackTextureRegionLibrary().get(TexturesMain.HATS_ID);

		// This pool passes an explicit vertex buffer sized to the whole acorn region. Its sprites
		// need the main-menu sheet's texture to draw, not the nuts sheet.
		mSpriteNutAcornHdPool = new SpritePool(mTextureRegionAcornHd,
				createRectangleVertexBuffer(mTextureRegionAcornHd));
		mSpriteNutAcornHdPool.batchAllocatePoolItems(20);

		// --------------------Nuts---------------------------------
		mTextureRegionNutCracker = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.NUT_CRACKER_ID);
		mTextureRegionCombo = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.COMBO_ID);
		mTextureRegionComboMaster = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.COMBO_MASTER_ID);

		mSpriteComboPool = new SpritePool(mTextureRegionCombo);
		mSpriteComboPool.batchAllocatePoolItems(5);
		
		// Built from the danger region of the common sheet, so these sprites draw only while the
		// common texture is loaded, even though the pool sits among the nut pools.
		mSpriteDangerPool = new SpritePool(mTextureRegionDanger);
		mSpriteDangerPool.batchAllocatePoolItems(5);
		
		mSpriteComboMasterPool = new SpritePool(mTextureRegionComboMaster);
		mSpriteComboMasterPool.batchAllocatePoolItems(5);
		mSpriteNutCrackerPool = new SpritePool(mTextureRegionNutCracker);
		mSpriteNutCrackerPool.batchAllocatePoolItems(5);

		// Frame counts differ per nut: 3 for the acorns, almond and peanut, 4 for macademia,
		// pecan, chestnut and walnut, and 2 for the pistachio. A sprite from the matching pool can
		// only use frame indexes that its strip has, for example 0 to 1 for the pistachio.
		mTextureRegionAcornGolden = getTiledFromTexturePack(
				spritesheetTexturesNuts, TexturesNuts.GOLDEN_NUT_ACORN_ID, 3, 1);
		mTextureRegionAcorn = getTiledFromTexturePack(spritesheetTexturesNuts,
				TexturesNuts.NUT_ACORN_ID, 3, 1);
		mTextureRegionAlmond = getTiledFromTexturePack(spritesheetTexturesNuts,
				TexturesNuts.NUT_ALMOND_ID, 3, 1);
		mTextureRegionMacademia = getTiledFromTexturePack(
				spritesheetTexturesNuts, TexturesNuts.NUT_MACADEMIA_ID, 4, 1);
		mTextureRegionPecan = getTiledFromTexturePack(spritesheetTexturesNuts,
				TexturesNuts.NUT_PECAN_ID, 4, 1);
		mTextureRegionPistachio = getTiledFromTexturePack(
				spritesheetTexturesNuts, TexturesNuts.NUT_PISTACHIO_ID, 2, 1);
		mTextureRegionChestNut = getTiledFromTexturePack(
				spritesheetTexturesNuts, TexturesNuts.NUT_CHESTNUT_ID, 4, 1);
		mTextureRegionPeaNut = getTiledFromTexturePack(spritesheetTexturesNuts,
				TexturesNuts.NUT_PEANUT_ID, 3, 1);
		mTextureRegionWalnut = getTiledFromTexturePack(spritesheetTexturesNuts,
				TexturesNuts.NUT_WALNUT_ID, 4, 1);

		// Shell
		mTextureRegionAcornShellGolden = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.GOLDEN_SHELL_ACORN_ID);
		mTextureRegionRotten = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.ROTTEN_ID);
		mTextureRegionGas = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.GAS_ID);
		mTextureRegionAcornShell = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_ACORN_ID);
		mTextureRegionAlmondShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_ALMOND_LEFT_ID);
		mTextureRegionAlmondShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_ALMOND_RIGHT_ID);
		mTextureRegionMacademiaShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_MACADEMIA_LEFT_ID);
		mTextureRegionMacademiaShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_MACADEMIA_RIGHT_ID);
		mTextureRegionPecanShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_PECAN_RIGHT_ID);
		mTextureRegionPecanShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_PECAN_LEFT_ID);
		mTextureRegionPistachioShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_PISTACHIO_RIGHT_ID);
		mTextureRegionPistachioShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_PISTACHIO_LEFT_ID);
		mTextureRegionChestNutShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_CHESTNUT_RIGHT_ID);
		mTextureRegionChestNutShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_CHESTNUT_LEFT_ID);
		// The peanut pieces come from top and bottom ids: the Right field holds the top half and
		// the Left field the bottom half.
		mTextureRegionPeaNutShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_PEANUT_TOP_ID);
		mTextureRegionPeaNutShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_PEANUT_BOTTOM_ID);
		mTextureRegionWalnutShellRight = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_WALNUT_RIGHT_ID);
		mTextureRegionWalnutShellLeft = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.SHELL_WALNUT_LEFT_ID);
		mTextureRegionIronNutAcorn = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.IRON_NUT_ACORN_ID);
		mTextureRegionIronNutPecan = spritesheetTexturesNuts
				.getTexturePackTextureRegionLibrary().get(TexturesNuts.IRON_NUT_PECAN_ID);

		// Each nut pool gets its own vertex buffer, sized by the tiled overload to one tile of its
		// strip. Acorns get the most pre-built sprites (30), macademia and walnut 25, golden
		// acorns 20, and the other nuts 5.
		mAnimatedSpriteNutAcornPool = new AnimatedSpritePool(
				mTextureRegionAcorn, createRectangleVertexBuffer(mTextureRegionAcorn));
		mAnimatedSpriteNutAcornPool.batchAllocatePoolItems(30);

		mAnimatedSpriteNutAcornGoldenPool = new AnimatedSpritePool(
				mTextureRegionAcornGolden, createRectangleVertexBuffer(mTextureRegionAcornGolden));
		mAnimatedSpriteNutAcornGoldenPool.batchAllocatePoolItems(20);

		mAnimatedSpriteNutMacademiaPool = new AnimatedSpritePool(
				mTextureRegionMacademia, createRectangleVertexBuffer(mTextureRegionMacademia));
		mAnimatedSpriteNutMacademiaPool.batchAllocatePoolItems(25);

		mAnimatedSpriteWalnutPool = new AnimatedSpritePool(mTextureRegionWalnut, createRectangleVertexBuffer(mTextureRegionWalnut));
		mAnimatedSpriteWalnutPool.batchAllocatePoolItems(25);

		mAnimatedSpritePecanPool = new AnimatedSpritePool(mTextureRegionPecan, createRectangleVertexBuffer(mTextureRegionPecan));
		mAnimatedSpritePecanPool.batchAllocatePoolItems(5);

		mAnimatedSpriteAlmondPool = new AnimatedSpritePool(mTextureRegionAlmond, createRectangleVertexBuffer(mTextureRegionAlmond));
		mAnimatedSpriteAlmondPool.batchAllocatePoolItems(5);

		mAnimatedSpritePistachioPool = new AnimatedSpritePool(
				mTextureRegionPistachio, createRectangleVertexBuffer(mTextureRegionPistachio));
		mAnimatedSpritePistachioPool.batchAllocatePoolItems(5);

		mAnimatedSpriteChestNutPool = new AnimatedSpritePool(mTextureRegionChestNut, createRectangleVertexBuffer(mTextureRegionChestNut));
		mAnimatedSpriteChestNutPool.batchAllocatePoolItems(5);

		mAnimatedSpritePeaNutPool = new AnimatedSpritePool(mTextureRegionPeaNut, createRectangleVertexBuffer(mTextureRegionPeaNut));
		mAnimatedSpritePeaNutPool.batchAllocatePoolItems(5);

		// Shell and iron-nut pools each start with 5 sprites and a vertex buffer sized to the full
		// piece region, using the plain-region overload.
		mSpriteNutAcornShellPool = new SpritePool(mTextureRegionAcornShell, createRectangleVertexBuffer(mTextureRegionAcornShell));
		mSpriteNutAcornShellPool.batchAllocatePoolItems(5);
		
		mSpriteRottenPool = new SpritePool(mTextureRegionRotten, createRectangleVertexBuffer(mTextureRegionRotten)); 
		mSpriteRottenPool.batchAllocatePoolItems(5);

		mSpriteNutAcornGoldenShellPool = new SpritePool(
				mTextureRegionAcornShellGolden, createRectangleVertexBuffer(mTextureRegionAcornShellGolden));
		mSpriteNutAcornGoldenShellPool.batchAllocatePoolItems(5);

		mSpriteNutMacademiaLeftShellPool = new SpritePool(
				mTextureRegionMacademiaShellLeft, createRectangleVertexBuffer(mTextureRegionMacademiaShellLeft));
		mSpriteNutMacademiaLeftShellPool.batchAllocatePoolItems(5);

		mSpriteNutMacademiaRightShellPool = new SpritePool(
				mTextureRegionMacademiaShellRight, createRectangleVertexBuffer(mTextureRegionMacademiaShellRight));
		mSpriteNutMacademiaRightShellPool.batchAllocatePoolItems(5);

		mSpriteWalnutLeftShellPool = new SpritePool(
				mTextureRegionWalnutShellLeft, createRectangleVertexBuffer(mTextureRegionWalnutShellLeft));
		mSpriteWalnutLeftShellPool.batchAllocatePoolItems(5);

		mSpriteWalnutRightShellPool = new SpritePool(
				mTextureRegionWalnutShellRight, createRectangleVertexBuffer(mTextureRegionWalnutShellRight));
		mSpriteWalnutRightShellPool.batchAllocatePoolItems(5);

		mSpritePecanLeftShellPool = new SpritePool(
				mTextureRegionPecanShellLeft, createRectangleVertexBuffer(mTextureRegionPecanShellLeft));
		mSpritePecanLeftShellPool.batchAllocatePoolItems(5);

		mSpritePecanRightShellPool = new SpritePool(
				mTextureRegionPecanShellRight, createRectangleVertexBuffer(mTextureRegionPecanShellRight));
		mSpritePecanRightShellPool.batchAllocatePoolItems(5);

		mSpriteAlmondLeftShellPool = new SpritePool(
				mTextureRegionAlmondShellLeft, createRectangleVertexBuffer(mTextureRegionAlmondShellLeft));
		mSpriteAlmondLeftShellPool.batchAllocatePoolItems(5);

		mSpriteAlmondRightShellPool = new SpritePool(
				mTextureRegionAlmondShellRight, createRectangleVertexBuffer(mTextureRegionAlmondShellRight));
		mSpriteAlmondRightShellPool.batchAllocatePoolItems(5);

		mSpritePistachioLeftShellPool = new SpritePool(
				mTextureRegionPistachioShellLeft, createRectangleVertexBuffer(mTextureRegionPistachioShellLeft));
		mSpritePistachioLeftShellPool.batchAllocatePoolItems(5);

		mSpritePistachioRightShellPool = new SpritePool(
				mTextureRegionPistachioShellRight, createRectangleVertexBuffer(mTextureRegionPistachioShellRight));
		mSpritePistachioRightShellPool.batchAllocatePoolItems(5);

		mSpriteChestNutLeftShellPool = new SpritePool(
				mTextureRegionChestNutShellLeft, createRectangleVertexBuffer(mTextureRegionChestNutShellLeft));
		mSpriteChestNutLeftShellPool.batchAllocatePoolItems(5);

		mSpriteChestNutRightShellPool = new SpritePool(
				mTextureRegionChestNutShellRight, createRectangleVertexBuffer(mTextureRegionChestNutShellRight));
		mSpriteChestNutRightShellPool.batchAllocatePoolItems(5);

		mSpritePeaNutLeftShellPool = new SpritePool(
				mTextureRegionPeaNutShellLeft, createRectangleVertexBuffer(mTextureRegionPeaNutShellLeft));
		mSpritePeaNutLeftShellPool.batchAllocatePoolItems(5);

		mSpritePeaNutRightShellPool = new SpritePool(
				mTextureRegionPeaNutShellRight, createRectangleVertexBuffer(mTextureRegionPeaNutShellRight));
		mSpritePeaNutRightShellPool.batchAllocatePoolItems(5);

		mSpriteIronNutAcornPool = new SpritePool(mTextureRegionIronNutAcorn, createRectangleVertexBuffer(mTextureRegionIronNutAcorn));
		mSpriteIronNutAcornPool.batchAllocatePoolItems(5);

		mSpriteIronNutPecanPool = new SpritePool(
				mTextureRegionIronNutPecan, createRectangleVertexBuffer(mTextureRegionIronNutPecan));
		mSpriteIronNutPecanPool.batchAllocatePoolItems(5);

		// -------------------Common Menu----------------------------

		mTextureRegionSunRay = spritesheetTexturesMenuCommon
				.getTexturePackTextureRegionLibrary().get(0);

		// -------------------------------------------------

		// --------------Achievements

		mTextureRegionaAchievementScore1000 = spritesheetTexturesAchievements
				.getTexturePackTextureRegionLibrary().get(0);
		// The achievement ids are not in field order: the pecan achievement is id 3 and the clock
		// id 2, with the lock at 4 and the stand at 5.
		mTextureRegionaAchievementAlmond = spritesheetTexturesAchievements
				.getTexturePackTextureRegionLibrary().get(1);
		mTextureRegionaAchievementPecan = spritesheetTexturesAchievements
				.getTexturePackTextureRegionLibrary().get(3);
		mTextureRegionaAchievementClock = spritesheetTexturesAchievements
		.getTexturePackTextureRegionLibrary().get(2);
		mTextureRegionLock = spritesheetTexturesAchievements
		.getTexturePackTextureRegionLibrary().get(4);

		mTextureRegionStand = spritesheetTexturesAchievements
		.getTexturePackTextureRegionLibrary().get(5);

		// -----------

		// -----------Hats

		mHatsRegions = new TextureRegion[] { mTextureRegionHatNa,
				mTextureRegionHatMahroom, mTextureRegionHatRoyal,
				mTextureRegionHatSilly, mTextureRegionHatSnitch,
				mTextureRegionHatSquid, mTextureRegionHatArmy,
				mTextureRegionHatBeer, mTextureRegionHatClown,
				mTextureRegionHatCook, mTextureRegionHatCrown,
				mTextureRegionHatDino, mTextureRegionHatFez,
				mTextureRegionHatFish, mTextureRegionHatIndiana,
				mTextureRegionHatLove, mTextureRegionHatSanta};

		// ---------- Particle Pool -----------
		// Allocated after mTextureRegionGas is set, the gas particles use it
		mParticlePool.batchAllocatePoolItems(4);

		// --------------Game Store

		mTextureRegionCoin1 = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(4);
		// The store regions use ids 0 to 10 with no gaps. The coin bundles are not in size order:
		// 100 is id 7, 1000 is id 8 and 500 is id 9.
		mTextureRegionCoin2 = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(5);
		mTextureRegionCoin3 = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(6);
		mTextureRegionCoins1000 = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(8);
		mTextureRegionCoins500 = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(9);
		mTextureRegionCoins100 = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(7);

		mTextureRegionButtonBuyCoins = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(1);
		mTextureRegionButtonBuy = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(0);
		mTextureRegionButtonFreeCoins = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(2);
		mTextureRegionBgBuy = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(3);

		mTextureRegionGetMoreCoinsTitle = spritesheetTexturesGameStore
				.getTexturePackTextureRegionLibrary().get(10);
	}

	/**
	 * Releases three GPU objects tied to a sprite: its vertex buffer, its region's
	 * texture-coordinate buffer, and the whole texture behind the region. Every region of a sheet
	 * points at that sheet's single texture, so the third step also blanks every other sprite
	 * drawn from the same sheet until the matching load method runs again.
	 */
	public void unloadSpriteResources(BaseSprite pSprite) {
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				pSprite.getVertexBuffer());
		BufferObjectManager.getActiveInstance().unloadBufferObject(
				pSprite.getTextureRegion().getTextureBuffer());
		mEngine.getTextureManager().unloadTexture(
				pSprite.getTextureRegion().getTexture());
	}

	/**
	 * Builds a vertex buffer with GL_STATIC_DRAW usage, for a quad whose size stays fixed, and
	 * sizes it to the full region; for example, a 64×48 region gives a 64×48 quad. The second
	 * argument makes the buffer managed, so the BufferObjectManager that unloadSpriteResources
	 * calls keeps track of it.
	 */
	static RectangleVertexBuffer createRectangleVertexBuffer(
			final TextureRegion pTextureRegion) {
		final RectangleVertexBuffer vertexBuffer = new RectangleVertexBuffer(
				GLES11.GL_STATIC_DRAW, true);
		vertexBuffer
				.update(pTextureRegion.getWidth(), pTextureRegion.getHeight());
		return vertexBuffer;
	}
	/**
	 * Sizes the quad to one tile rather than the whole strip. A 4-column strip 200 pixels wide and
	 * 50 high gives a 50×50 quad, so each animated sprite is drawn one frame wide.
	 */
	static RectangleVertexBuffer createRectangleVertexBuffer(
			final TiledTextureRegion pTiledTextureRegion) {
		final RectangleVertexBuffer vertexBuffer = new RectangleVertexBuffer(
				GLES11.GL_STATIC_DRAW, true);
		vertexBuffer
				.update(pTiledTextureRegion.getTileWidth(), pTiledTextureRegion
						.getTileHeight());
		return vertexBuffer;
	}
	
	

	/**
	 * Re-wraps a packed region as a tiled region over the same pack texture, using the region's
	 * position and the source width and height from the packer, and splits that rectangle into
	 * pTileColumns × pTileRows equal tiles. Example: a 12×1 split of a 360×40 source gives 12
	 * tiles of 30×40. The id has to exist in the pack: the result of the lookup is dereferenced
	 * directly, so an unknown id throws.
	 */
	public static TiledTextureRegion getTiledFromTexturePack(
			TexturePack spritesheetTexturePack, int pTextureRegionID,
			int pTileColumns, int pTileRows) {

		final TexturePackerTextureRegion textureRegion = spritesheetTexturePack
				.getTexturePackTextureRegionLibrary().get(pTextureRegionID);

		return new TiledTextureRegion(
				spritesheetTexturePack.getTexture(), textureRegion
						.getTexturePositionX(), textureRegion
						.getTexturePositionY(), textureRegion.getSourceWidth(),
				textureRegion.getSourceHeight(), pTileColumns, pTileRows);
	}

	/**
	 * Pool of gas particle systems. When the pool is empty, a new system is built through
	 * getGasParticleSystem. Recycling resets the system and turns spawning back on, so a system
	 * that was stopped by disabling spawning emits again the next time it is obtained.
	 */
	public class ParticlePool extends GenericPool<ParticleSystem> {
		@Override
		protected ParticleSystem onAllocatePoolItem() {
			return getGasParticleSystem();
		}

		@Override
		protected void onHandleRecycleItem(final ParticleSystem pItem) {
			// The superclass hook runs first; reset() then returns the system to its default
			// entity state before spawning is re-enabled.
			super.onHandleRecycleItem(pItem);
			pItem.reset();
			pItem.setParticlesSpawnEnabled(true);
		}
	}
	

	/**
	 * Uploads only the achievements texture. Its regions were resolved in the constructor, so
	 * sprites can be built from them beforehand, but they need this texture loaded to draw.
	 */
	public void loadAchievements() {
		mEngine.getTextureManager().loadTexture(spritesheetTexturesAchievements.getTexture());
	}

	/**
	 * The region fields stay assigned after this call; calling loadAchievements again makes them
	 * drawable without resolving anything anew.
	 */
	public void unloadAchievements() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesAchievements.getTexture());
	}

	/**
	 * Creates a new font atlas and a new font from fonts/Chunkfive.otf at size 22, anti-aliased
	 * and white, then queues the atlas, the font and the common sheet with the engine. Each call
	 * builds fresh objects, so a repeated call replaces mFont and mFontTexture, and unloadCommon
	 * releases only the atlas assigned last.
	 */
	public void loadCommon()
	{
		// A 512×512 RGBA_8888 atlas with bilinear filtering, so glyphs keep full colour and alpha
		// and are smoothed when scaled.
		mFontTexture = new BitmapTextureAtlas(512, 512, BitmapTexture.BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		// setAssetBasePath is static on FontFactory, so this base path also applies to every later
		// FontFactory asset call anywhere in the program.
		FontFactory.setAssetBasePath("fonts/");
		mFont = FontFactory.createFromAsset(mFontTexture, mContext, "Chunkfive.otf", 22, true, Color.WHITE);

		mEngine.getTextureManager().loadTexture(mFontTexture);
		// The font is registered with the FontManager as well as the atlas with the
		// TextureManager; the engine maintains the glyph atlas only for fonts it has been given.
		mEngine.getFontManager().loadFont(mFont);
		mEngine.getTextureManager().loadTexture(spritesheetTexturesCommon.getTexture());
	}
	
	/**
	 * Releases the font atlas and the common sheet together. Anything drawn from the common
	 * regions, including the danger sprites and joystick parts, goes blank until loadCommon runs
	 * again.
	 */
	public void unloadCommon()
	{
		mEngine.getTextureManager().unloadTexture(mFontTexture);
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesCommon.getTexture());
		
	}
	
	
/**
 * Each themed level set spans two sheets, a main one and a separate ground sheet, and its load and
 * unload methods always handle both together.
 */
public void loadChristmas() {
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesChristmas.getTexture());
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesChristmasGround.getTexture());
	}

	public void unloadChristmas() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesChristmas.getTexture());
		 
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesChristmasGround.getTexture());
	}

/**
 * Uploads the summer sheet and the summer ground sheet; the ground region the constructor widened
 * lives on the second one.
 */
public void loadSummer() {
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesSummer.getTexture());
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesSummerGround.getTexture());
	}

	public void unloadSummer() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesSummer.getTexture());
		 
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesSummerGround.getTexture());
	}

/**
 * Same two-sheet pattern as the Christmas and summer methods, for the desert sheets.
 */
public void loadDesert() {
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesDesert.getTexture());
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesDesertGround.getTexture());
	}

	public void unloadDesert() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesDesert.getTexture());
		 
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesDesertGround.getTexture());
	}

	/**
	 * Same two-sheet pattern for the forest sheets.
	 */
	public void loadForest() {
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesForest.getTexture());
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesForestGround.getTexture());
	}

	public void unloadForest() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesForest.getTexture());
		 
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesForestGround.getTexture());
	}

	/**
	 * The game sheet backs the player frames, hats, pause menu, score popups and their pools, and
	 * the clock pool, so all of those need this texture loaded to draw.
	 */
	public void loadGame() {
		mEngine.getTextureManager().loadTexture(spritesheetTexturesGame.getTexture());
	}

	public void unloadGame() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesGame.getTexture());
	}

	/**
	 * Unlike most load methods, this one resolves its four regions on every call, so they stay
	 * null until it first runs and are looked up again on each later call.
	 */
	public void loadGameMode() {
		// The chained assignment first gives the classic field the Christmas region as well; the
		// next statement replaces it, leaving each field with the region for its own id.
		mTextureRegionChristmasGame = mTextureRegionClassicGame = spritesheetTexturesGameMode
		.getTexturePackTextureRegionLibrary().get(TexturesGameMode.CHRISTMAS_ID);
		
		mTextureRegionClassicGame = spritesheetTexturesGameMode
		.getTexturePackTextureRegionLibrary().get(TexturesGameMode.CLASSIC_ID);
		
		mTextureRegionSurvivalGame = spritesheetTexturesGameMode
		.getTexturePackTextureRegionLibrary().get(TexturesGameMode.SURVIVAL_ID);
		
		mTextureRegionSummerGame = spritesheetTexturesGameMode
		.getTexturePackTextureRegionLibrary().get(TexturesGameMode.SUMMER_ID);

		mEngine.getTextureManager().loadTexture(spritesheetTexturesGameMode.getTexture());
	}

	/**
	 * Removes the texture only; the four region fields keep their values until the next
	 * loadGameMode overwrites them.
	 */
	public void unloadGameMode() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesGameMode.getTexture());
	}

	public void loadGameStore() {
		mEngine.getTextureManager().loadTexture(spritesheetTexturesGameStore.getTexture());
	}

	public void unloadGameStore() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesGameStore.getTexture());
	}

	
	/**
	 * Besides the menu regions, this sheet also backs every sprite from mSpriteNutAcornHdPool.
	 */
	public void loadMain()
	{
		mEngine.getTextureManager().loadTexture(spritesheetTexturesMain.getTexture());
	}
	
	public void unloadMain()
	{
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesMain.getTexture());
	}
	
	/**
	 * Backs mTextureRegionSunRay, resolved in the constructor from id 0 of this sheet.
	 */
	public void loadMenuCommon(){
		mEngine.getTextureManager().loadTexture(spritesheetTexturesMenuCommon.getTexture());
	}

	public void unloadMenuCommon(){
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesMenuCommon.getTexture());
	}
	
	/**
	 * Resolves the splash region, id 0, before uploading; mTextureRegionSplash is null until this
	 * method runs.
	 */
	public void loadSplash() {

		mTextureRegionSplash = spritesheetTexturesSplash.getTexturePackTextureRegionLibrary().get(0);
		
		mEngine.getTextureManager().loadTexture(spritesheetTexturesSplash.getTexture());
	}
	
	public void unloadSplash() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesSplash.getTexture());
	}


	/**
	 * Resolves the teaser region by its named id before uploading; mTextureRegionTeaser is null
	 * until the first call.
	 */
	public void loadTeaser() {
		
		mTextureRegionTeaser 	= spritesheetTexturesTeaser.getTexturePackTextureRegionLibrary().get(TexturesTeaser.TEASER_CHRISTMAS_ID);

		mEngine.getTextureManager().loadTexture(spritesheetTexturesTeaser.getTexture());
	}
	
	public void unloadTeaser() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesTeaser.getTexture());
	}

	/**
	 * Resolves the tutorial regions at ids 0 to 4 before uploading; each call builds a new tiled
	 * region for id 2.
	 */
	public void loadTutrial() {
		
		mTextureRegionHowToPlay	= spritesheetTexturesTutorial.getTexturePackTextureRegionLibrary().get(0);
		mTextureRegionInfoWindow	= spritesheetTexturesTutorial.getTexturePackTextureRegionLibrary().get(1);

		// Id 2 is split 3 × 3 into nine frames, indexed row by row, so frame 4 is the centre tile.
		mTextureRegionTutorial 	= getTiledFromTexturePack(spritesheetTexturesTutorial, 2,3,3);
		
		mTextureRegionTutorialTilt	= spritesheetTexturesTutorial.getTexturePackTextureRegionLibrary().get(3);
		mTextureRegionTutorialJump	= spritesheetTexturesTutorial.getTexturePackTextureRegionLibrary().get(4);
		

		mEngine.getTextureManager().loadTexture(spritesheetTexturesTutorial.getTexture());
	}
	
	public void unloadTutrial() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesTutorial.getTexture());
	}

	/**
	 * Backs every nut, shell, iron nut, combo, nut-cracker and gas region, so the nut pools, shell
	 * pools and gas particle systems built in the constructor draw only while this texture is
	 * loaded.
	 */
	public void loadNuts() {
		mEngine.getTextureManager().loadTexture(spritesheetTexturesNuts.getTexture());
	}

	public void unloadNuts() {
		mEngine.getTextureManager().unloadTexture(spritesheetTexturesNuts.getTexture());
	}

	
	/**
	 * Maps a score value to its pool and takes one sprite from it. Only 1, 2, 5, 10, 15, 20, 25,
	 * 30, 50, 100, 150, 200, 250 and -100 are served; any other value, such as 3 or 0, falls
	 * through the switch and returns null. When a pool's pre-built sprites are all in use,
	 * obtainPoolItem builds a new one instead of failing.
	 */
	public Sprite getScoreSprite(int pScore) {
		Sprite score = null;
		switch (pScore) {

		case -100:
			score = mSpriteScoreMinus100Pool.obtainPoolItem();
			break;

		case 1:
			score = mSpriteScore1Pool.obtainPoolItem();
			break;

		case 2:
			score = mSpriteScore2Pool.obtainPoolItem();
			break;

		case 5:
			score = mSpriteScore5Pool.obtainPoolItem();
			break;

		case 10:
			score = mSpriteScore10Pool.obtainPoolItem();
			break;

		case 15:
			score = mSpriteScore15Pool.obtainPoolItem();
			break;

		case 20:
			score = mSpriteScore20Pool.obtainPoolItem();
			break;

		case 25:
			score = mSpriteScore25Pool.obtainPoolItem();
			break;

		case 30:
			score = mSpriteScore30Pool.obtainPoolItem();
			break;

		case 50:
			score = mSpriteScore50Pool.obtainPoolItem();
			break;

		case 100:
			score = mSpriteScore100Pool.obtainPoolItem();
			break;

		case 150:
			score = mSpriteScore150Pool.obtainPoolItem();
			break;

		case 200:
			score = mSpriteScore200Pool.obtainPoolItem();
			break;

		case 250:
			score = mSpriteScore250Pool.obtainPoolItem();
			break;
		}

		return score;
	}

	/**
	 * Builds one gas puff: a point emitter at the local origin that spawns 3 to 7 particles per
	 * second, keeps at most 18 alive, and draws every particle with mTextureRegionGas. Its
	 * position is set to 0,0, so each system handed out by the pool starts at the origin and has
	 * to be moved into place.
	 */
	private ParticleSystem getGasParticleSystem() {

		final int PARTICLES_MAX = 18;
		final int RATE_MIN = 3;
		final int RATE_MAX = 7;

		final ParticleSystem particleSystem = new ParticleSystem(
				new PointParticleEmitter(0f, 0f), RATE_MIN, RATE_MAX,
				PARTICLES_MAX, mTextureRegionGas);

		// Each offset is subtracted from the colour values below, which raises every channel by
		// 0.3. The starting tint becomes 1.3 per channel, and the colour fade runs red 0.9→0.5,
		// green 1.0→0.5 and blue 0.9→0.5.
		float dR = -0.3f; 
		float dG = -0.3f;
		float dB = -0.3f;

		// Horizontal speed is picked between -15 and 15, and vertical speed between -30 and -40
		// pixels per second. Screen y grows downwards, so both vertical limits send particles
		// upwards, and the acceleration below adds a further -12 to -17 of upward pull.
		particleSystem.addParticleInitializer(new VelocityInitializer(-15f,
				15f, -30f, -40f));
		particleSystem.addParticleInitializer(new AccelerationInitializer(0f,
				0f, -12f, -17f));
		// A random starting angle anywhere in the full circle keeps overlapping particles from
		// looking identical.
		particleSystem.addParticleInitializer(new RotationInitializer(0.0f,
				360.0f));
		particleSystem.addParticleInitializer(new ColorInitializer(1 - dR,
				1 - dG, 1 - dB));
		particleSystem
				.addParticleInitializer(new ScaleInitializer(1f, 1.2f));

		// Grows each particle from scale 1.5 to 1.9 between ages 0 and 2.25 seconds.
		particleSystem.addParticleModifier(new ScaleModifier(1.5f, 1.9f,
				0, 2.25f ));

		// Each particle lives between 1.75 and 2.25 seconds. One that expires at 1.75 s is removed
		// before the scale and colour changes, which run to 2.25 s, have finished.
		particleSystem.addParticleModifier(new ExpireModifier(1.75f, 2.25f));

		// Fade in Color shift on particles
		particleSystem.addParticleModifier(new ColorModifier(0.6f - dR,
				0.2f - dR, 0.7f - dG, 0.2f - dG, 0.6f - dB, 0.2f - dB, 0.1f,
				2.25f));

		// Alpha falls linearly from 0.7 to 0 between ages 0.6 and 2.1 s. At 1.35 s, halfway
		// through, alpha is 0.35, and a particle that lives past 2.1 s spends its last moments
		// fully transparent.
		particleSystem.addParticleModifier(new AlphaModifier(0.7f,
				0.0f, 0.6f, 2.1f));
	
		// Standard alpha blending, source alpha against one minus source alpha, so the alpha fade
		// above makes particles translucent rather than adding brightness to what lies behind
		// them.
		particleSystem.setBlendFunction(GLES10.GL_SRC_ALPHA,
				GLES10.GL_ONE_MINUS_SRC_ALPHA);
		particleSystem.setPosition(0f, 0f);

		return particleSystem;
	}
}
