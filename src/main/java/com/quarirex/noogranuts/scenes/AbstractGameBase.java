/*
 * Declares what a playable game scene must provide on top of BaseGameScene. It holds shared scene
 * and camera dimensions and three per-instance entity layers. It also declares abstract hooks for
 * timer events, spawning each kind of falling object (directly or with a hit count), queuing
 * delayed spawns, showing on-screen notices, choosing a control scheme, and ending the game.
 * Subclasses supply all the behaviour; this class itself holds only the constants and layer
 * entities.
 */
package com.quarirex.noogranuts.scenes;

import com.quarirex.noogranuts.levels.NoograLevel;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.resources.pools.SpritePool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class AbstractGameBase extends BaseGameScene {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final int GROUND_OFFSET = 40;
	/**
	 * These dimensions are static but not final, so any code can change them at runtime and every
	 * scene then reads the new value. With the starting values the scene is 960 high against a
	 * 480-high camera, so a camera of that size shows half the scene's height at once, while the
	 * widths match.
	 */
	public static float SCENE_WIDTH = 800;
	public static float CAMERA_WIDTH = 800;
	public static float SCENE_HEIGHT = 960;
	public static float CAMERA_HEIGHT = 480;

	public static final float PIXEL_TO_METER_RATIO_PLAYER = 80.0f;

	public static final int FPS = 60;

	// ===========================================================
	// Fields
	// ===========================================================

	public Entity mLayerFalling = new Entity();
	/**
	 * The layers are plain public Entity objects created with each scene instance, so children can
	 * be attached to them directly without going through a method.
	 */
	public Entity mLayerTop = new Entity();
	public Entity mLayerTopMost = new Entity();

	public abstract void trigerPassedSeconds();

	public abstract void tenSecondsRemaining();

	public abstract void timeIsUp();

	/**
	 * The walnut, chestnut, pecan, almond, pistachio, peanut and macademia spawners return the
	 * FoodFallingObject they create. Every other spawner returns void, including every random and
	 * WithHitCount variant.
	 */
	public abstract FoodFallingObject addWalnut(float pX);

	public abstract void addWalnutWithHitCount(float pX, int pHitCount);

	public abstract FoodFallingObject addChestNut(float pX);

	public abstract void addChestNutWithHitCount(float pX, int pHitCount);

	public abstract void addAcorn(float pX);

	public abstract void addAcornWithHitCount(float pX, int pHitCount);

	public abstract void addRockGray(float pX);

	public abstract void addRockGraySpeed(float pX, float pVelocity);

	public abstract void addRockRed(float pX);

	public abstract void addGoldenAcorn(float pX);

	public abstract void addGoldenAcornWithHitCount(float pX, int pHitCount);

	public abstract void addTreeTrunk(float pX, float pY);

	public abstract void addRandomPecan();

	public abstract void addRandomAlmond();

	public abstract void addRandomPeanut();

	public abstract void addRandomIronAcorn();

	public abstract void addRandomPistachio();

	public abstract void addRandomClock();

	public abstract FoodFallingObject addPecan(float pX);

	public abstract void addPecanWithHitCount(float pX, int pHitCount);

	public abstract FoodFallingObject addAlmond(float pX);

	public abstract FoodFallingObject addPistachio(float pX);

	public abstract void addPistachioWithHitCount(float pX, int pHitCount);

	public abstract FoodFallingObject addPeaNut(float pX);

	public abstract void addPeaNutWithHitCount(float pX, int pHitCount);

	public abstract FoodFallingObject addMacademia(float pX);

	public abstract void addMacadamiaWithHitCount(float pX, int pHitCount);

	public abstract void addClock(float pX);

	public abstract void addIronAcorn(float pX);

	public abstract void addIronAcornWithHitCount(float pX, int pHitCount);

	public abstract void addAlmondWithHitCount(float pX, int pHitCount);

	/**
	 * The two queue methods take a delay the direct add methods lack. queueFalling picks the
	 * object by NoograLevel.FallingObjectType instead of by method name.
	 */
	public abstract void queueFalling(NoograLevel.FallingObjectType pType, float pX,
			float pAddAfterTime, float pMaxVelocity);

	public abstract void queueNutBurstWithHitCount(float pX, float pAddAfterTime,
			int pHitCount);

	public abstract void showTutorialInfo();

	public abstract void showDangerSign();

	public abstract void showNutCracker();

	public abstract void showComboMaster();

	public abstract void toggleBurstMode();

	public abstract void onNoMoreFallingObjects();

	public abstract void onNoFallingObjects();

	public abstract void onFoodTouchGround(FoodFallingObject pFoodObject);

	public abstract void onEatClock();

	public abstract void takeScreenShot();

	public abstract void useTilt();

	public abstract void useJoystick();

	public abstract void useArrows();

	public abstract SpritePool getShadeSpritePool();

	public abstract TextureRegion getShadeTextureRegion();

	public abstract void showEndGameMenu();
}
