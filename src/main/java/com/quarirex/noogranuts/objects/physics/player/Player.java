/*
 * Models the player as two Box2D bodies, a head box and a torso box, joined by a revolute joint
 * limited to ±15°, inside an AndEngine scene. Invisible placeholder rectangles follow the bodies
 * through physics connectors, and the animated head, head-bold and torso sprites hang off them as
 * children. Accelerometer input sets the torso's velocity, jump() applies an impulse to the head,
 * and contact callbacks handle landing, eating or bouncing food, and rock hits. A rock hit starts
 * a timed red-pulse "stinks" state that costs a life and reports through PlayerEvents. addToLayer
 * must run before any method that touches the sprites or bodies, and remove() tears both down on a
 * runnable posted to the scene.
 */
package com.quarirex.noogranuts.objects.physics.player;

import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObject;
import com.quarirex.noogranuts.objects.physics.falling.FoodFallingObject;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.settings.GameConfig;
import com.quarirex.noogranuts.utils.SpriteUtils;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Registers itself as the listener for idle and blink head animations, so each one that ends
 * triggers the next through mAnimationEndRunnable.
 */
public class Player extends PhysicsObject implements AnimatedSprite.IAnimationListener
{	
    /**
     * Head animation state, applied by mChangePlayerMode; requesting Eat or Hit restarts the
     * animation even when already in that mode.
     */
    enum PlayerMode 
	{ 
		PlayerIdle, 
		PlayerHit, 
		PlayerEat 
	}

	/**
	 * Set to TorsoJump by jump() and back to TorsoIdle by touchGround().
	 */
	enum PlayerTorsoMode 
	{ 
		TorsoIdle, 
		TorsoJump 
	}

	/**
	 * mLifeCount is the starting number of lives; mLives is what remains, lowered by
	 * setPlayerInStinks and refilled to mLifeCount by clearStinks and setLifeCount.
	 */
	int mLifeCount;
	int mLives;
	
	public TorsoAnimatedSprite mSpriteTorso;
	public AnimatedSprite mSpriteHead;
	Sprite mHatSprite;
	/**
	 * Mirrors every transform, tile and animation call made on mSpriteHead, because mSpriteHead is
	 * a CloneableAnimatedSprite built with this sprite as its clone.
	 */
	public AnimatedSprite mSpriteHeadBold;

	/**
	 * -1 means no hat; addHat only accepts ids of 1 or more, and hasHelmet/hasBeerHat compare
	 * against this value.
	 */
	int mHatId;
	private Sprite mSpriteShade;
	public Body mBodyHead;

	protected Joint mJoint;
	public Body mBodyTorso;

	/**
	 * Both flags are written only by the contact callbacks; mTouchingFromLeft is true when the
	 * player's body x is smaller than the edge body's x.
	 */
	boolean mTouchingStaticObjectEdge;
	boolean mTouchingFromLeft;

	/**
	 * Reused on every accelerometer event and passed to setLinearVelocity, so it holds a velocity
	 * in meters per second, not a force.
	 */
	private Vector2 mPlayerForce;

	/**
	 * Sensitivity value, 50 at start; at 50 the multiplier in onAccelerometerChanged is exactly
	 * 2.3.
	 */
	int mTiltAdjust;

	/**
	 * Invisible rectangles that the physics connectors move; the visible sprites are attached to
	 * them as children.
	 */
	public CloneableDummySprite mSpriteHeadP;
	public DummySprite mSpriteTorsoP;

	protected float mScaled;

	Random mRandom;

	PlayerMode mPlayerMode;
	PlayerTorsoMode mPlayerTorsoMode;

	/**
	 * Starts true, so jump() does nothing until the first torso contact with the ground calls
	 * touchGround.
	 */
	public boolean mJumping;
	
	public boolean mRandomPos;

	/**
	 * Impulse applied to the head on each jump; enable/disableSuperJumpMode overwrite its y in
	 * place.
	 */
	private Vector2 mJumpVectorUp;
	
	/**
	 * Downward force that PlayerTorsoPhysicsConnector adds to the torso on every update while
	 * mJumping is set.
	 */
	private Vector2 mJumpVectorDown;

	/**
	 * Set once per jump when the head rises high enough that PlayerPhysicsConnector stops it;
	 * jump() clears it.
	 */
	public boolean mCappedJump;

	/**
	 * Guards setPlayerInStinks, so overlapping hits cost only one life until the timer or
	 * clearStinks clears the flag.
	 */
	boolean mIsInStinks;
	
	/**
	 * Index 0 is for the head, 1 for head-bold and 2 for the torso; each fade-out, when it
	 * finishes, starts its paired fade-in and the reverse, so the pulse repeats until the
	 * modifiers are cleared.
	 */
	IEntityModifier[] mStinksFadeOut;
	IEntityModifier[] mStinksFadeIn;
	int mIdleCount;
	PlayerTorsoPhysicsConnector mPlayerTorsoPhysicsConnector;
	PlayerPhysicsConnector mPlayerPhysicsConnector;
	/**
	 * Bounds in meters; ensureInBounds reads only the left x, the right x and the shared y.
	 */
	Vector2 mBoundsLeft;
	Vector2 mBoundsRight;
	/**
	 * Shared zero vector passed to setLinearVelocity in several places, so it must not be
	 * modified.
	 */
	protected Vector2 mNoForce;

	// =========================================================
	// Boundaries and Consts
	// =========================================================

	{
		mPlayerMode = PlayerMode.PlayerIdle;
		mPlayerTorsoMode = PlayerTorsoMode.TorsoIdle;

		mPlayerForce = new Vector2();
		mJumpVectorUp = new Vector2(0.0f, -15.69064f);
		mJumpVectorDown = new Vector2(0.0f, 7.84532f);
		
		mCappedJump = false;

		mRandom = new Random();
		
		mRandomPos = false;
		
		mHatId = -1;

		mScaled = 1;

		mJumping = true;

		// Lives start from GameConfig.LIFE_COUNT; setLifeCount can replace the value later.
		mLifeCount = GameConfig.LIFE_COUNT;
		mLives = mLifeCount;

		mStinksFadeOut = new IEntityModifier[3];
		mStinksFadeIn = new IEntityModifier[3];

		// These values are in meters, 80 pixels each: y is (SCENE_HEIGHT - 40) / 80.
		mBoundsLeft = new Vector2(0.0f, ((GameClassicScene.SCENE_HEIGHT - AbstractGameBase.GROUND_OFFSET) / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER));
		mBoundsRight = new Vector2(AbstractGameBase.SCENE_WIDTH / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER, ((GameClassicScene.SCENE_HEIGHT - AbstractGameBase.GROUND_OFFSET) / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER));
		mNoForce = new Vector2(0.0f, 0.0f);
	}

	/**
	 * Applies mDestPlayerMode to the head animation. It locks on the same monitor as the
	 * synchronized changePlayerMode and the idle runnable, so mode and animation changes do not
	 * interleave.
	 */
	Runnable mChangePlayerMode = new Runnable()
	{

		public void run()
		{
			synchronized (Player.this)
			{
				// A repeated Idle request is skipped, while Eat and Hit always restart their
				// animations.
				if (mDestPlayerMode != mPlayerMode || mDestPlayerMode == PlayerMode.PlayerEat || mDestPlayerMode == PlayerMode.PlayerHit)
				{
					switch (mDestPlayerMode)
					{
						case PlayerIdle:
						{
							// Plays idle tiles 33 to 35 with Player.this as listener, so
							// onAnimationEnd keeps the idle and blink cycle going.
							mSpriteHead.animate(mFrameDurationsHeadIdle, 33, 35, 0, Player.this);

							break;
						}
						case PlayerHit:
						{
							// A hit only animates from Idle or Hit, so it never cuts off an eat
							// animation; mPlayerMode still becomes PlayerHit at the end of the
							// block.
							if (mPlayerMode != PlayerMode.PlayerIdle && mPlayerMode != PlayerMode.PlayerHit)
							{
								break;
							}

							// Hit uses one tile per frame duration: 17 durations give tiles 15 to
							// 31. It returns to Idle through mIAnimationListenerPlayIdle.
							mSpriteHead.animate(mFrameDurationsHeadHit, 15, (15 + mFrameDurationsHeadHit.length - 1), 0, mIAnimationListenerPlayIdle);
							break;
						}
						case PlayerEat:
						{
							// Eat uses 12 durations, so tiles 3 to 14, and then returns to Idle
							// like the hit.
							mSpriteHead.animate(mFrameDurationsHeadEat, 3, (3 + mFrameDurationsHeadEat.length - 1), 0, mIAnimationListenerPlayIdle);
							break;
						}
					}

					mPlayerMode = mDestPlayerMode;
				}
			}
		}
	};

	/**
	 * The most recently requested mode; mAnimationEndRunnable reads it to avoid starting an idle
	 * frame while an eat is pending.
	 */
	PlayerMode mDestPlayerMode;

	// =========================================================
	// Constructors
	// =========================================================

	AnimatedSprite.IAnimationListener mIAnimationListenerPlayIdle = new AnimatedSprite.IAnimationListener()
	{
		// Ends a hit or eat animation by requesting Idle, which restarts the idle tiles with
		// Player.this as listener.
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
		{
			changePlayerMode(PlayerMode.PlayerIdle);
		}
	};

	AbstractGameBase mGameScene;
	
	Entity mLayer;
	Entity mLayerPlayerShade;
	

	/**
	 * Builds only the frame timings and the stinks modifiers. Sprites, bodies and the joint are
	 * created later in addToLayer.
	 */
	public Player(AbstractGameBase scene, Entity layerPlayerShade, GameTextures gameTextures, GameSounds gameSounds, PhysicsWorld physicsWorld, float scale)
	{
		super(scene, gameTextures, gameSounds, physicsWorld);
		
		mDestPlayerMode = PlayerMode.PlayerIdle;

        mTouchingStaticObjectEdge = false;
        mTouchingFromLeft = false;

		mIsInStinks = false;

		mIdleCount = 0;

		mTiltAdjust = 50;
		
		mScaled = scale;
				
		mGameScene = scene;
		mLayerPlayerShade = layerPlayerShade;
		
		// Each array's length is the number of frames played: 15 jump tiles, 17 hit, 12 eat, 3
		// idle and 3 blink.
		mFrameDurationsJump = new long[15]; Arrays.fill(mFrameDurationsJump, 40);
		mFrameDurationsHeadHit = new long[17]; Arrays.fill(mFrameDurationsHeadHit, 50);
		mFrameDurationsHeadEat = new long[12]; Arrays.fill(mFrameDurationsHeadEat, 50);
		mFrameDurationsHeadIdle = new long[3]; Arrays.fill(mFrameDurationsHeadIdle, 100);
		mFrameDurationsHeadBlink = new long[3]; Arrays.fill(mFrameDurationsHeadBlink, 150);
		
		for (int i = 0; i < mStinksFadeOut.length; i++)
		{
			// Over a third of a second, red stays at 1 while green and blue drop from 1 to 0.3,
			// tinting toward red; the fade-in reverses green and blue.
			mStinksFadeOut[i] = new ColorModifier(0.33333334f, 1.0f, 1, 1, 0.3f, 1, 0.3f);
			mStinksFadeIn[i] = new ColorModifier(0.33333334f, 1.0f, 1, 0.3f, 1, 0.3f, 1);
			// Final copies let each listener register its partner modifier.
			final IEntityModifier fadeOut = mStinksFadeOut[i];
			final IEntityModifier fadeIn = mStinksFadeIn[i];
			// A finished modifier is removed from its entity before the listener registers the
			// partner, so only one of the pair is attached at a time.
			mStinksFadeOut[i].setRemoveWhenFinished(true);
			mStinksFadeIn[i].setRemoveWhenFinished(true);

			mStinksFadeOut[i].addModifierListener(new IModifier.IModifierListener<IEntity>()
			{
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					// Reset is needed because a finished modifier would otherwise not run again
					// when re-registered.
					fadeIn.reset();
					pItem.registerEntityModifier(fadeIn);
				}
			});

			mStinksFadeIn[i].addModifierListener(new IModifier.IModifierListener<IEntity>()
			{
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					fadeOut.reset();
					pItem.registerEntityModifier(fadeOut);
				}
			});
		}
	}

	// =========================================================
	// Class Methods
	// =========================================================

	Vector2 getTopPoint(BaseRectangle sprite, Body body)
	{
		// Converts half the sprite's scaled height to meters and subtracts it from the body's y.
		// Scene y grows downward, so the result is the top edge; a 50 px torso at scale 1 gives 25
		// / PIXEL_TO_METER_RATIO_PLAYER meters.
		float h = (0.5f*sprite.getHeightScaled()) / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER;
		Vector2 pnt = body.getPosition();

		pnt.y -= h;

		return pnt;
	}

	Vector2 getBottomPoint(Sprite sprite, Body body)
	{
		// Same as getTopPoint but adds the half height, giving the bottom edge.
		float h = (0.5f*sprite.getHeightScaled()) / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER;
		Vector2 pnt = body.getPosition();

		pnt.y += h;

		return pnt;
	}

	@Override
	public void addToLayer(final Entity entity)
	{
		// Builds the whole player. Placeholders are placed first, sprites are attached to them,
		// bodies are made from the placeholders' scene positions, and then the joint and
		// connectors are added. Bodies created before positioning would start in the wrong place.
		mLayer = entity;
		
		float x = AbstractGameBase.SCENE_WIDTH / 2.0f;
		if (mRandomPos) {
			float padd = 100; 
			// Random x keeps a 100 px margin on each side; for an 800 px scene, x falls between
			// 100 and 700.
			x = padd + (mRandom.nextFloat() * (AbstractGameBase.SCENE_WIDTH - padd*2));
		}
		// Spawns 200 px above the bottom of the scene.
		float y = GameClassicScene.SCENE_HEIGHT - 200;

		float density;
		float restitution;
		float friction;
		FixtureDef objectFixtureDef;

		density = 0.0f; // 0.0f == no weight on player
		restitution = 0.1f;
		friction = 0.1f;
		objectFixtureDef = PhysicsFactory.createFixtureDef(density, restitution, friction);
		// With category 1 and mask 6 on both fixtures, 1 & 6 is 0, so head and torso never collide
		// with each other. They collide only with fixtures whose category includes bit value 2 or
		// 4.
		objectFixtureDef.filter.categoryBits = 1;
		objectFixtureDef.filter.maskBits = 6;

		FixtureDef objectFixtureDefTorso;

		density = 3.0f;
		restitution = 0.1f;
		friction = 0.1f;
		objectFixtureDefTorso = PhysicsFactory.createFixtureDef(density, restitution, friction);
		objectFixtureDefTorso.filter.categoryBits = 1;
		objectFixtureDefTorso.filter.maskBits = 6;
		
		TextureRegion shadeTextureRegion;
		// Prefers the scene's shade region and falls back to the shared texture when no scene was
		// given.
		if (mGameScene != null)
		shadeTextureRegion = mGameScene.getShadeTextureRegion();
		else
		shadeTextureRegion = mGameTextures.mTextureRegionShade;
			
		mSpriteShade = new Sprite(x, y, shadeTextureRegion);

		// --------------------------------------------------------------------
		
		
		DummySprite headBoldP = new DummySprite(x, y, (58 * mScaled), (43 * mScaled));
		// Head placeholder is 58×43 and torso 63×50, both times mScaled. The head's clone,
		// headBoldP, copies every move so the bold sprite follows the head.
		mSpriteHeadP = new CloneableDummySprite(x, y, (58 * mScaled), (43 * mScaled), headBoldP);
		mSpriteTorsoP = new DummySprite(x, y, (63 * mScaled), (50 * mScaled));
		
		// x is treated as the centre. The torso starts 0.8 of the head height below the head's
		// top, so at scale 1 it sits 34.4 px down and overlaps the head's lower 8.6 px.
		mSpriteHeadP.setPosition(x - mSpriteHeadP.getWidthScaled() / 2.0f, y);
		mSpriteTorsoP.setPosition(x - mSpriteTorsoP.getWidthScaled() / 2.0f, y + (0.8f * mSpriteHeadP.getHeightScaled()));
		
		// --------------------------------------------------------------------
		
		mSpriteHeadBold = new AnimatedSprite(x, y, mGameTextures.mTextureRegionHeadBold.deepCopy());
		// Scaling from the top-left corner keeps the pixel offsets used for placement valid at any
		// mScaled.
		mSpriteHeadBold.setScaleCenter(0, 0);
		mSpriteHeadBold.setScale(mScaled);
		
		// deepCopy gives each player its own region, so its tile changes do not affect other
		// sprites sharing the texture.
		mSpriteHead = new CloneableAnimatedSprite(x, y, mGameTextures.mTextureRegionHead.deepCopy(), mSpriteHeadBold);
		mSpriteHead.setScaleCenter(0, 0);
		mSpriteHead.setScale(mScaled);
		mSpriteHead.animate(mFrameDurationsHeadIdle, 33, 35, 0, this);
		
		mSpriteTorso = new TorsoAnimatedSprite(x, y, mGameTextures.mTextureRegionTorso.deepCopy());
		mSpriteTorso.setScaleCenter(0, 0);
		mSpriteTorso.setScale(mScaled);
		// Tile 15 is the standing frame, matching TorsoAnimatedSprite's default mDesiredTileIndex.
		mSpriteTorso.setCurrentTileIndex(15);
		
		// --------------------------------------------------------------------
		
		// center the head sprite on its physics box
		SpriteUtils.setPositionCentered(mSpriteHeadP, mSpriteHead, 0, 0);
		// set the torso under the head with some overlap
		SpriteUtils.setPositionCentered(mSpriteTorsoP, mSpriteTorso, 15.0f * mScaled, -10.0f * mScaled);
																													
																											
		// headBoldP is not driven by a connector; it moves only because mSpriteHeadP copies
		// position, rotation and scale onto it.
		headBoldP.attachChild(mSpriteHeadBold);
		
		mSpriteHeadP.attachChild(mSpriteHead);
		
		mSpriteTorsoP.attachChild(mSpriteTorso);
		
		// --------------------------------------------------------------------
		
		mBodyHead = Player.createTorsoBody(mPhysicsWorld, mSpriteHeadP, BodyDef.BodyType.DynamicBody, objectFixtureDef, AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER);
		// Bullet mode turns on continuous collision so fast bodies do not pass through the player
		// between steps.
		mBodyHead.setBullet(true);
		// User data points back to this Player so contact handling can identify its bodies;
		// remove() clears it.
		mBodyHead.setUserData(this);

		mBodyTorso = Player.createTorsoBody(mPhysicsWorld, mSpriteTorsoP, BodyDef.BodyType.DynamicBody, objectFixtureDefTorso, AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER);
		mBodyTorso.setBullet(true);
		mBodyTorso.setUserData(this);

		// --------------------------------------------------------------------
		
		RevoluteJointDef rjd = new RevoluteJointDef();

		rjd.enableLimit = true;
		// Anchors the joint at the torso's top edge, where the head rests, and limits how far the
		// head can tilt relative to the torso.
		rjd
				.initialize(mBodyTorso, mBodyHead, getTopPoint(mSpriteTorsoP, mBodyTorso));
				rjd.lowerAngle = (float) Math.toRadians(-15);
				rjd.upperAngle = (float) Math.toRadians(+15);
				
		mJoint = mPhysicsWorld.createJoint(rjd);
		
		// Both connectors copy body position and rotation onto the placeholders each update, and
		// also run the walk-cycle, jump-cap and shade logic.
		mPlayerTorsoPhysicsConnector = new PlayerTorsoPhysicsConnector(mSpriteTorsoP, mBodyTorso);
		mPhysicsWorld.registerPhysicsConnector(mPlayerTorsoPhysicsConnector);
		mPlayerPhysicsConnector = new PlayerPhysicsConnector(mSpriteHeadP, mBodyHead);
		mPhysicsWorld.registerPhysicsConnector(mPlayerPhysicsConnector);		

		// The shade lives in its own layer so it can stay on the ground line while the player
		// moves.
		mLayerPlayerShade.attachChild(mSpriteShade);		
		
		// Attach order sets draw order: head-bold first and behind, then the torso, then the head
		// on top.
		entity.attachChild(headBoldP);
		entity.attachChild(mSpriteTorsoP);
		entity.attachChild(mSpriteHeadP);
	}

	public void remove()
	{
		// resetPlayer also refills mLives and stops any running stinks timer and pulse.
		resetPlayer();
		
		mBodyHead.setUserData(null);
		mBodyTorso.setUserData(null);
		
		// Connectors are unregistered at once so the bodies stop moving the sprites; detaching and
		// destroying bodies waits for the posted runnable.
		mPhysicsWorld.unregisterPhysicsConnector(mPlayerTorsoPhysicsConnector);
		mPhysicsWorld.unregisterPhysicsConnector(mPlayerPhysicsConnector);
		
		mScene.postRunnable(new Runnable()
		{
			public void run()
			{
				Debug.d("Removing player in postRunnable...");
				
				// Walks backwards because detachSelf shrinks the child list. Any children are
				// moved off-screen to (-1000, -1000) and kept in mLayer instead of being dropped.
				for (int i = mSpriteHead.getChildCount() - 1; i >= 0; i--) {
					IEntity child = mSpriteHead.getChild(i);
					child.detachSelf();
					child.setPosition(-1000, -1000);
					mLayer.attachChild(child);
				}
				
				mSpriteHead.detachChildren();
				mSpriteHead.detachSelf();
				
				for (int i = mSpriteHeadBold.getChildCount() - 1; i >= 0; i--) {
					IEntity child = mSpriteHeadBold.getChild(i);
					child.setPosition(-1000, -1000);
					child.detachSelf();

					mLayer.attachChild(child);
				}
				
				mSpriteHeadBold.detachChildren();
				mSpriteHeadBold.detachSelf();
				
				mSpriteHeadP.detachChildren();
				mSpriteHeadP.detachSelf();
				
				mSpriteShade.detachSelf();
				
				mSpriteTorso.detachChildren();
				mSpriteTorso.detachSelf();

				mSpriteTorsoP.detachChildren();
				mSpriteTorsoP.detachSelf();				
				
				// The joint is destroyed before the two bodies it connects, because destroying a
				// body in Box2D also removes its joints.
				mPhysicsWorld.destroyJoint(mJoint);
				mPhysicsWorld.destroyBody(mBodyHead);
				mPhysicsWorld.destroyBody(mBodyTorso);
			}
		});
	}

	public void addHat(int hatId)
	{
		// Rejects id 0, ids past the region table, and any call while a hat is already on; call
		// removeHat first to change it.
		if (hatId > 0 && hatId < mGameTextures.mHatsRegions.length && mHatSprite == null)
		{
			mHatId = hatId;
			TextureRegion region = mGameTextures.mHatsRegions[hatId];
			mHatSprite = new Sprite(0, 0, region);
			mHatSprite.setScaleCenter(0, 0);
			mHatSprite.setScale(mScaled);
			
			// x uses the table's scaled first column; y lifts the hat by half its own height plus
			// the scaled second column. Attaching it to mSpriteHeadP makes it follow the head
			// body's rotation.
			SpriteUtils.setPositionCentered(mSpriteHeadP, mHatSprite, 
					mScaled * mGameTextures.mHatsRegionsOffset[hatId][0],
					(-mHatSprite.getHeightScaled() / 2.0f) + (mScaled * mGameTextures.mHatsRegionsOffset[hatId][1]));
			
			mSpriteHeadP.attachChild(mHatSprite);
		}
	}

	public void removeHat()
	{
		// State is cleared at once while the detach is posted, so a new hat can be added before
		// the old sprite is removed.
		mHatId = -1;
		if (mHatSprite != null)
		{
			final Sprite hat = mHatSprite;
			mScene.postRunnable(new Runnable() {
				public void run()
				{
					hat.detachSelf();
				}				
			});
			
			mHatSprite = null;
		}
	}

	public void setPosition(float x, float y)
	{
		// Uses the same layout as addToLayer, then moves each body to its placeholder's scene
		// centre converted to meters with rotation 0; velocities are left unchanged.
		mSpriteHeadP.setPosition(x - mSpriteHeadP.getWidthScaled() / 2.0f, y);
		mSpriteTorsoP.setPosition(x - mSpriteTorsoP.getWidthScaled() / 2.0f, y + (0.8f * mSpriteHeadP.getHeightScaled()));
		
		final float w = mSpriteHeadP.getWidthScaled();
		final float h = mSpriteHeadP.getHeightScaled();
		float[] sceneCenterCoordinates = mSpriteHeadP.convertLocalToSceneCoordinates(w * 0.5f, h * 0.5f);
		float bX = sceneCenterCoordinates[0] / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER;
		float bY = sceneCenterCoordinates[1] / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER;
		mBodyHead.setTransform(new Vector2(bX, bY), 0);
		
		final float w2 = mSpriteTorsoP.getWidthScaled();
		final float h2 = mSpriteTorsoP.getHeightScaled();
		float[] sceneCenterCoordinates2 = mSpriteTorsoP.convertLocalToSceneCoordinates(w2 * 0.5f, h2 * 0.5f);
		float bX2 = sceneCenterCoordinates2[0] / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER;
		float bY2 = sceneCenterCoordinates2[1] / AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER;
		mBodyTorso.setTransform(new Vector2(bX2, bY2), 0);								
	}

    public static Body createTorsoBody(final PhysicsWorld pPhysicsWorld, final IShape pIShape, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final float pPixelToMeterRatio)
    {
            // Centres the body on the shape: scene-centre pixels divided by the ratio. A 63×50
            // shape at scale 1 gets half extents of 31.5 and 25 pixels, divided by the ratio.
            final BodyDef boxBodyDef = new BodyDef();
            boxBodyDef.type = pBodyType;

            final float w = pIShape.getWidthScaled();
            final float h = pIShape.getHeightScaled();
            float[] sceneCenterCoordinates = pIShape.convertLocalToSceneCoordinates(w * 0.5f, h * 0.5f);
            boxBodyDef.position.x = sceneCenterCoordinates[0] / pPixelToMeterRatio;
            boxBodyDef.position.y = sceneCenterCoordinates[1] / pPixelToMeterRatio;
            final Body boxBody = pPhysicsWorld.createBody(boxBodyDef);

            final PolygonShape boxPoly = new PolygonShape();
            final float halfWidth = w * 0.5f / pPixelToMeterRatio;
            final float halfHeight = h * 0.5f / pPixelToMeterRatio;
            

	        /* And define the shape (a box) of the fixture. */
            boxPoly.setAsBox(halfWidth, halfHeight);

            pFixtureDef.shape = boxPoly;

            boxBody.createFixture(pFixtureDef);

            // The fixture keeps its own copy of the shape, so the native shape is released right
            // after createFixture.
            boxPoly.dispose();

            // Keeps the body's position and applies the shape's rotation, converted from degrees
            // to radians.
            boxBody.setTransform(boxBody.getWorldCenter(), MathUtils.degToRad(pIShape.getRotation()));

            return boxBody;
    }
    
	public static Body createHeadBody(final PhysicsWorld pPhysicsWorld, final IShape pIShape, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final float pPixelToMeterRatio)
	{
		// Circle variant: it centres on the shape and uses half the scaled width as the radius in
		// meters.
		final BodyDef circleBodyDef = new BodyDef();
		circleBodyDef.type = pBodyType;

		final float[] sceneCenterCoordinates = pIShape.getSceneCenterCoordinates();
		circleBodyDef.position.x = sceneCenterCoordinates[0] / pPixelToMeterRatio;
		circleBodyDef.position.y = sceneCenterCoordinates[1] / pPixelToMeterRatio;

		circleBodyDef.angle = MathUtils.degToRad(pIShape.getRotation());

		final Body circleBody = pPhysicsWorld.createBody(circleBodyDef);

		final CircleShape circlePoly = new CircleShape();
		pFixtureDef.shape = circlePoly;
		final float radius = pIShape.getWidthScaled() * 0.5f / pPixelToMeterRatio;
		circlePoly.setRadius(radius);
		circleBody.createFixture(pFixtureDef);

		circlePoly.dispose();

		return circleBody;
	}

	// ---------------------------------------------
	// Class Methods
	// ---------------------------------------------

	public void jump()
	{
		// mJumping is cleared only in touchGround, so the player cannot jump again in mid-air.
		if (mJumping) { return; }

		mCappedJump = false;
		mJumping = true;

		mGameSounds.mJumpSound.play();
		mPlayerTorsoMode = PlayerTorsoMode.TorsoJump;



		// Shifts the torso sprite to its jump offset of 19, -5; touchGround restores the standing
		// offset of 15, -10.
		SpriteUtils.setPositionCentered(mSpriteTorsoP, mSpriteTorso, 19.0f * mScaled, -5.0f * mScaled);
		
	  // The jump plays tiles 0 to 14 once, and the desired tile of 14 then holds the last jump
	  // frame while no animation runs.
	  mSpriteTorso.mDesiredTileIndex = 14;
	  mSpriteTorso.animate(mFrameDurationsJump, 0, 14, false);

		// Clearing both bodies' motion first makes every jump reach the same height, whatever the
		// player was doing before.
		mBodyTorso.setLinearVelocity(mNoForce);
		mBodyHead.setLinearVelocity(mNoForce);

		mBodyTorso.setAngularVelocity(0);
		mBodyHead.setAngularVelocity(0);

		// Only the head gets the impulse; the joint pulls the torso up after it.
		mBodyHead.applyLinearImpulse(mJumpVectorUp, mBodyHead.getWorldCenter(), true);
		
		ensureInBounds();
	}

	private void ensureInBounds()
	{
		// Ensure player stays in bounds
		Vector2 pos = mBodyTorso.getPosition();
		// Clamps the torso's x between the left and right bounds and stops it from sinking below
		// the ground line (larger y is lower); for example, x = -0.2 becomes 0. Rotation is reset
		// to 0 only when a clamp happened.
		boolean changed = false;
		if (pos.x < mBoundsLeft.x)
		{
			pos.x = mBoundsLeft.x;
			changed = true;
		}
		else
		if (pos.x > mBoundsRight.x)
		{
			pos.x = mBoundsRight.x;
			changed = true;
		}
		if (pos.y > mBoundsLeft.y)
		{
			pos.y = mBoundsLeft.y;
			changed = true;
		}
		
		if (changed) {
			mBodyTorso.setTransform(pos, 0);				
		}		
	}

	public void onAccelerometerChanged(AccelerometerData pAccelerometerData)
	{
		if (mSpriteTorsoP != null)
		{
			// Tilt is turned into a fraction of gravity, so a reading of 4.9 becomes about 0.5.
			mPlayerForce.x = pAccelerometerData.getX() / SensorManager.GRAVITY_EARTH;

			// Within 10 px of either scene edge and tilting outward, sideways motion is stopped
			// instead of pushed further.
			if ((mSpriteTorsoP.getX() < 10 && (pAccelerometerData.getX()) < 0) || (mSpriteTorsoP.getX() + mSpriteTorsoP.getWidthScaled() > AbstractGameBase.SCENE_WIDTH - 10 && (pAccelerometerData.getX()) > 0)) 
			{
				clearBodyXVelocity();
			} 
			else
			{
				float limit = 3.0f;
                if(mJumping){
                    limit = 0.3f;
                }
                // The multiplier is 2.3 plus (tilt/100 - 0.5)·2.3: at 50 it is 2.3, at 100 it is
                // 3.45, and at 0 it is 1.15.
                float delta = ((mTiltAdjust/100.0f)-.5f)*2.3f;
				mPlayerForce.x *= 2.3f + delta;
                
                
				// The cap is 3 on the ground and 0.3 in the air. At tilt 50, a reading of 4.9
				// gives 0.5·2.3 = 1.15, about 11.3 m/s on the ground; in the air it is capped to
				// 0.3, about 2.9 m/s.
				if (mPlayerForce.x > limit)
				{
					mPlayerForce.x = limit;
					
				}
				else if (mPlayerForce.x < -limit)
				{
					mPlayerForce.x = -limit;
					
				}
				
				mPlayerForce.x *= SensorManager.GRAVITY_EARTH;

				// Keeps the current vertical speed. On the ground, upward motion (negative y) is
				// flipped downward so steering cannot lift the player.
				mPlayerForce.y = mBodyTorso.getLinearVelocity().y;
				if( !mJumping && mPlayerForce.y < 0){
					mPlayerForce.y = -mPlayerForce.y;
				}
				
				// Only the torso's velocity is set; the head follows through the joint.
				mBodyTorso.setLinearVelocity(mPlayerForce);
			}
		}
	}

	private void clearBodyXVelocity()
	{
		// Zeroes only the horizontal part for both bodies and keeps any vertical motion.
		Vector2 headVelocity = mBodyHead.getLinearVelocity();
		Vector2 torsoVelocity = mBodyTorso.getLinearVelocity();

		headVelocity.x = 0;
		torsoVelocity.x = 0;

		mBodyHead.setLinearVelocity(headVelocity);
		mBodyTorso.setLinearVelocity(torsoVelocity);
	}

	protected void foodHit(FoodFallingObject foodItem)
	{
		// Food bounces differently off a jumping head than a standing one.
		if (!mJumping)
		{
			foodItem.bounce(mBodyHead);
		}
		else
		{
			foodItem.bounceJump(mBodyHead);
		}

		// Edible food plays the eat sound (plus the rotten sound for rotten food), starts the eat
		// animation and is destroyed; anything else plays the hit sound and the hit animation.
		if (foodItem.isReadyForEating())
		{
			mGameSounds.mEatSound.play();

			if (foodItem.mIsRotten)
			{
				mGameSounds.mRottenSound.play();
			}
			
			changePlayerMode(PlayerMode.PlayerEat);
			foodItem.destory(false, true, this);
		}
		else
		{
			foodItem.playHitSound(mJumping);
			changePlayerMode(PlayerMode.PlayerHit);
		}
	}

	private void touchGround()
	{
		// Has an effect only on the first contact after a jump. It restores the standing pose and
		// tile 15, stops the jump animation, zeroes velocities and allows the next jump.
		if (mJumping)
		{

			mPlayerTorsoMode = PlayerTorsoMode.TorsoIdle;

			SpriteUtils.setPositionCentered(mSpriteTorsoP, mSpriteTorso, 15.0f * mScaled, -10.0f * mScaled);
	        mSpriteTorso.mDesiredTileIndex = 15;
			mSpriteTorso.stopAnimation();

			mBodyHead.setLinearVelocity(mNoForce);
			mBodyTorso.setLinearVelocity(mNoForce);

			mJumping = false;
		}
	}

	private void unTouchGround()
	{
	}

	// ---------------------------------------------
	// Getters & Setters
	// ---------------------------------------------

	synchronized void changePlayerMode(PlayerMode playerMode)
	{
		// Runs on the caller's thread while holding this Player's monitor, which the runnable
		// locks again.
		mDestPlayerMode = playerMode;
		mChangePlayerMode.run();
	}

	@Override
	public PhysicsObjectType getType()
	{
		return PhysicsObjectType.Player;
	}

	/**
	 * Also refills the remaining lives, so calling it mid-game restores them.
	 */
	public void setLifeCount(int lifeCount)
	{
		mLifeCount = lifeCount;
		mLives = mLifeCount;
	}

	// ---------------------------------------------
	// Listener Methods
	// ---------------------------------------------

	@Override
	public void onBeginContact(PhysicsObject physicsObject, Body bodyA, Body bodyB)
	{
		// The branches treat bodyA as the player's body and bodyB as the other object's body.
		PhysicsObjectType t = physicsObject.getType();
		
		if (t == PhysicsObjectType.BottomBoundary || t == PhysicsObjectType.Static)
		{
			// Only the torso touching ground or a static body ends a jump; a head contact does
			// not.
			if (bodyA.equals(mBodyTorso))
			{
				touchGround();
			}

			if (t == PhysicsObjectType.Static)
			{
				clearBodyXVelocity();
			}
		}
		else if (t == PhysicsObjectType.LeftBoundary
				|| t == PhysicsObjectType.RightBoundary
				|| t == PhysicsObjectType.StaticEdge)
		{
			if (t == PhysicsObjectType.StaticEdge)
			{
				// Records the edge side by comparing body x positions, then stops sideways motion
				// as the side boundaries do.
				mTouchingStaticObjectEdge = true;
				float x1 = bodyA.getPosition().x;
				float x2 = bodyB.getPosition().x;
				mTouchingFromLeft = x1 < x2;
			}

			clearBodyXVelocity();
		}
		else if (t == PhysicsObjectType.FallingObjectFood)
		{
			FoodFallingObject food = (FoodFallingObject) physicsObject;

			// Food counts only when it hits the head; torso contacts are ignored.
			if (bodyA.equals(mBodyHead))
			{
				food.onTouchedPlayerHead(this);
				foodHit(food);
			}
		}
		else if (t == PhysicsObjectType.FallingObjectRock)
		{
			FallingObject fallingObject = (FallingObject) physicsObject;

		  	// A rock hit on either body plays the hit animation, destroys the rock and starts the
		  	// stinks state.
		  	if (bodyA.equals(mBodyHead))
			{
				fallingObject.onTouchedPlayerHead(this);
				changePlayerMode(PlayerMode.PlayerHit);
			}
			else
			{
				fallingObject.onTouchedPlayerTorso();
				changePlayerMode(PlayerMode.PlayerHit);
			}
			
			fallingObject.destory(false, true, this);
			setPlayerInStinks();

		}
		else if (t == PhysicsObjectType.FallingObjectClock)
		{
			// onEatClock runs on any clock contact, but eating or bouncing happens only for head
			// contacts.
			FoodFallingObject food = (FoodFallingObject) physicsObject;

			if (bodyA.equals(mBodyHead))
			{
				food.onTouchedPlayerHead(this);
				foodHit(food);
			}
			
			mGameScene.onEatClock();
		}
	}


	public void hitByTumbleWeed()
	{
		setPlayerInStinks();
	}

	public void hitBySnowBallWeed()
	{
		// Setting 0 before setPlayerInStinks decrements it to -1, which reports death, but only if
		// the player is not already in stinks.
		mLives = 0;
		setPlayerInStinks();
	}

	protected void setPlayerInStinks()
	{
		// Order matters: clear running pulses, reset all six modifiers, start from white, attach
		// the three fade-outs and start the timer. Then lose a life, so 3 lives becomes 2 and 1
		// becomes 0, which also reports death.
		if (!mIsInStinks)
		{
			mGameSounds.mDamageSound.play();

			mIsInStinks = true;

			mSpriteHead.clearEntityModifiers();
			mSpriteHeadBold.clearEntityModifiers();
			mSpriteTorso.clearEntityModifiers();

			mStinksFadeOut[0].reset();
			mStinksFadeOut[1].reset();
			mStinksFadeOut[2].reset();
			mStinksFadeIn[0].reset();
			mStinksFadeIn[1].reset();
			mStinksFadeIn[2].reset();
			// Forcing white ensures an interrupted pulse does not leave a tint before the new one
			// starts.
			setColor(1.0f);

			mSpriteHead.registerEntityModifier(mStinksFadeOut[0]);
			mSpriteHeadBold.registerEntityModifier(mStinksFadeOut[1]);
			mSpriteTorso.registerEntityModifier(mStinksFadeOut[2]);

			mScene.registerUpdateHandler(mStinks);

			mLives -= 1;
			
			if (mEventsCallback != null)
			{
				mEventsCallback.onPlayerLifeCountChanged(mLives);		
				
				if (mLives <= 0)
				{
					mEventsCallback.onPlayerDied();
				}								
			}
		}
	}

	protected void setColor(float color)
	{
		float r, g, b;
		r = g = b = color;
		// Colours are set on all three sprites separately, because the clone wrapper does not
		// mirror colour to head-bold.
		setColor(r, g, b);
	}

	protected void setColor(float r, float g, float b)
	{
		mSpriteHead.setColor(r, g, b);
		mSpriteHeadBold.setColor(r, g, b);
		mSpriteTorso.setColor(r, g, b);
	}

	/**
	 * Receives life and death events; this class calls onPlayerDied, onPlayerLifeCountChanged and
	 * onPlayerEatRotten.
	 */
	public static interface PlayerEvents 
	{
		public abstract void onPlayerDied();
		public abstract void onMiniPlayerDied();
		
		public abstract void onPlayerEatRotten();
		public abstract void onMiniPlayerEatRotten();

		public abstract void onPlayerLifeCountChanged(int newLifeCount);
		public abstract void onMiniPlayerLifeCountChanged(int newLifeCount);
	}
	
	/**
	 * May be null; every call site checks before using it.
	 */
	PlayerEvents mEventsCallback;

	public void setEventsCallback(PlayerEvents playerEvents)
	{
		mEventsCallback = playerEvents;
	}

	protected void clearStinks()
	{
		// Unlike the timer's own expiry, this also refills mLives to mLifeCount.
		mScene.unregisterUpdateHandler(mStinks);

		mSpriteHead.clearEntityModifiers();
		mSpriteHeadBold.clearEntityModifiers();
		mSpriteTorso.clearEntityModifiers();
		setColor(1.0f);

		// Resetting the timer means the next stinks state waits the full STINKS_TIME.
		mStinks.reset();
		mIsInStinks = false;

		mLives = mLifeCount;
	}

	/**
	 * After STINKS_TIME seconds it removes and resets itself, clears the flag, stops the pulse and
	 * restores white; lost lives stay lost.
	 */
	TimerHandler mStinks = new TimerHandler(GameConfig.STINKS_TIME, new ITimerCallback()
	{
		public void onTimePassed(TimerHandler pTimerHandler)
		{
			mScene.unregisterUpdateHandler(pTimerHandler);
			pTimerHandler.reset();
			mIsInStinks = false;

			mSpriteHead.clearEntityModifiers();
			mSpriteHeadBold.clearEntityModifiers();
			mSpriteTorso.clearEntityModifiers();
			setColor(1);
		}
	});	

	@Override
	public void onEndContact(PhysicsObject physicsObject, Body bodyA, Body bodyB)
	{
		PhysicsObjectType t = physicsObject.getType();
		if (t == PhysicsObjectType.BottomBoundary || t == PhysicsObjectType.Static)
		{
			if (bodyA.equals(mBodyTorso))
			{
				unTouchGround();
			}

			// Leaving a static body stops sideways motion again, as entering it does.
			if (t == PhysicsObjectType.Static)
			{
				clearBodyXVelocity();
			}
		}
		else if (t == PhysicsObjectType.StaticEdge)
		{
			// Leaving an edge clears the flag set on contact and stops sideways motion.
			mTouchingStaticObjectEdge = false;
			clearBodyXVelocity();
		}
	}

	@Override
	public void removeFromWorld()
	{
	}

	// ---------------------------------------------
	// Inner and Anonymous Classes
	// ---------------------------------------------

	public BaseRectangle getHeadSprite() {
		// Returns the invisible head placeholder, which holds the body's position, rather than the
		// animated sprite.
		return mSpriteHeadP;
	}
	
	public final Body getHeadBody() {
		return mBodyHead;
	}
	
	public AnimatedSprite getEatSprite() {
		// Returns the head-bold sprite, which mirrors the head's animation.
		return mSpriteHeadBold;
	}

	
	/**
	 * A rectangle that draws nothing; it only carries position, rotation and scale for its
	 * children.
	 */
	class DummySprite extends BaseRectangle
	{

		public DummySprite(float pX, float pY, float pWidth, float pHeight)
		{
			super(pX, pY, pWidth, pHeight);
		}

		@Override
			 protected void doDraw(GL10 pGL, Camera pCamera)
			 {
			 }
	}
	
    /**
     * Copies position, rotation, scale, centres and visibility onto a second dummy. When the
     * physics connector moves this one, the clone follows too.
     */
    class CloneableDummySprite extends DummySprite
    {
        DummySprite mClonedSprite;

    	public CloneableDummySprite(float pX, float pY, float pWidth,
				float pHeight, DummySprite clonedSprite)
		{
			super(pX, pY, pWidth, pHeight);
			
			mClonedSprite = clonedSprite;
			// Moves the clone to the same start point so both begin aligned.
			mClonedSprite.setPosition(pX, pY);
		}


		@Override
    	public void setRotation(float pRotation)
    	{
    		super.setRotation(pRotation);
    		mClonedSprite.setRotation(pRotation);
    	}
    	
    	@Override
    	public void setPosition(float pX, float pY)
    	{
    		super.setPosition(pX, pY);
    		mClonedSprite.setPosition(pX, pY);    		    		
    	}
    	
    	@Override
    	public void setPosition(IEntity pOtherEntity)
    	{
    		super.setPosition(pOtherEntity);
    		mClonedSprite.setPosition(pOtherEntity);     		
    	}    	
    	
    	@Override
    	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY)
    	{
    		super.setScaleCenter(pScaleCenterX, pScaleCenterY);       	
    		mClonedSprite.setScaleCenter(pScaleCenterX, pScaleCenterY);    		
    	}
    	
    	@Override
    	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY) {
    		super.setRotationCenter(pRotationCenterX, pRotationCenterY);
    		mClonedSprite.setRotationCenter(pRotationCenterX, pRotationCenterY);
    	}   
    	
    	@Override
    	public void setScale(float pScaleX, float pScaleY)
    	{
    		super.setScale(pScaleX, pScaleY);
    		mClonedSprite.setScale(pScaleX, pScaleY);    		    		
    	}

    	@Override
    	public void setScale(float pScale)
    	{
    		super.setScale(pScale);
    		mClonedSprite.setScale(pScale);    		    		
    	}
    	
    	@Override
    	public void setVisible(boolean pVisible)
    	{
    		super.setVisible(pVisible);
    		mClonedSprite.setVisible(pVisible);    		
    	}    	
    }

    /**
     * Copies tiles, transforms, visibility and animation onto a second sprite so the two stay
     * frame-synced; colour is not copied.
     */
    class CloneableAnimatedSprite extends AnimatedSprite
    {
    	AnimatedSprite mClonedSprite;

    	public CloneableAnimatedSprite(float pX, float pY,
    			TiledTextureRegion pTiledTextureRegion, AnimatedSprite clonedSprite)
    	{
    		super(pX, pY, pTiledTextureRegion);
    		
    		mClonedSprite = clonedSprite;
    		mClonedSprite.setPosition(pX, pY);
    	}

		public void setRotation(float pRotation)
    	{
    		super.setRotation(pRotation);
    		mClonedSprite.setRotation(pRotation);
    	}

    	public void setPosition(float pX, float pY)
    	{
    		super.setPosition(pX, pY);
    		mClonedSprite.setPosition(pX, pY);

    	}

    	public void setPosition(IEntity pOtherEntity)
    	{
    		super.setPosition(pOtherEntity);
    		mClonedSprite.setPosition(pOtherEntity);
    	}

    	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY)
    	{
    		super.setScaleCenter(pScaleCenterX, pScaleCenterY);
    		mClonedSprite.setScaleCenter(pScaleCenterX, pScaleCenterY);
    	}

    	public void setScale(float pScaleX, float pScaleY)
    	{
    		super.setScale(pScaleX, pScaleY);
    		mClonedSprite.setScale(pScaleX, pScaleY);
    	}

    	public void setScale(float pScale)
    	{
    		super.setScale(pScale);
    		mClonedSprite.setScale(pScale);
    	}

        public void setCurrentTileIndex(final int pTileColumn, final int pTileRow)
        {
    		super.setCurrentTileIndex(pTileColumn, pTileRow);
    		mClonedSprite.setCurrentTileIndex(pTileColumn, pTileRow);
        }    	
        
        public void setCurrentTileIndex(final int pTileIndex)
        {
    		super.setCurrentTileIndex(pTileIndex);
    		mClonedSprite.setCurrentTileIndex(pTileIndex);
        }
        
        public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY)
        {
        	super.setRotationCenter(pRotationCenterX, pRotationCenterY);
        	
        	mClonedSprite.setRotationCenter(pRotationCenterX, pRotationCenterY);
        }
        
        public void setVisible(boolean pVisible)
        {
        	super.setVisible(pVisible);
        	
        	mClonedSprite.setVisible(pVisible);
        }
        
        public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener)
        {
        	AnimatedSprite retVal = super.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, pAnimationListener);
        	// The clone gets a null listener so each animation end is reported once, by the head.
        	mClonedSprite.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
        	
        	return retVal;
        }
        
        public void stopAnimation(){
        	super.stopAnimation();
        	
        	mClonedSprite.stopAnimation();
        }

        public void stopAnimation(final int pTileIndex)
        {
    		super.stopAnimation(pTileIndex);
    		mClonedSprite.stopAnimation(pTileIndex);
        }
    }	
	
	class PlayerTorsoPhysicsConnector extends PhysicsConnector
	{
		float mDistance;

		public PlayerTorsoPhysicsConnector(IShape pShape, Body pBody)
		{
			super(pShape, pBody, true, true, AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER);
			mDistance = 0.0f;
			// Shows tile 0 until the first update of TorsoAnimatedSprite switches to the desired
			// tile, 15.
			mSpriteTorso.stopAnimation(0);
		}

		@Override
		public void onUpdate(float pSecondsElapsed)
		{
			super.onUpdate(pSecondsElapsed);

		    /*Increment mDistance based on the velocity on the x axis.*/
		    float vX = mBody.getLinearVelocity().x;
		    // Distance builds up from horizontal speed capped at 15 m/s. At 5 m/s and 1/60 s
		    // frames it passes 0.05 m every frame; at 1 m/s it does so about every fourth frame.
		    float v = Math.abs(vX);
		    if (v > 15){
		      v = 15;
		    }
		    mDistance += (v * pSecondsElapsed);

		    /*If we've traveled more than 5 cm, update the animation.*/
		    if (mDistance > 0.05f){
		      mDistance =0 ;

		      if (!mJumping){
				int currentTileIndex = mSpriteTorso.getCurrentTileIndex();
		        // The walk cycle runs from tile 15 to tileCount - 3 and then wraps to 15; an index
		        // below 15 jumps straight to 15. For a 20-tile region the cycle is 15, 16, 17.
		        if( currentTileIndex == mSpriteTorso.getTextureRegion().getTileCount()-3 ){
					mSpriteTorso.mDesiredTileIndex = 15;
			    }else
				if (currentTileIndex + 1 < 15){
					mSpriteTorso.mDesiredTileIndex = 15;
				}else{
					mSpriteTorso.mDesiredTileIndex = currentTileIndex + 1;
				}
			  }
		    }

		    if (mJumping){
		      // The extra downward force while airborne makes falls faster than gravity alone.
		      mBody.applyForce(mJumpVectorDown , mBody.getWorldCenter(), true );
		    }
		}
	}

	class PlayerPhysicsConnector extends PhysicsConnector
	{
		public PlayerPhysicsConnector(IShape pShape, Body pBody)
		{
			super(pShape, pBody, true, true, AbstractGameBase.PIXEL_TO_METER_RATIO_PLAYER);

		    // Scaling the shade from its left edge requires recentring it every update, which xPos
		    // does using its scaled width.
		    mSpriteShade.setScaleCenterX(0);
		}
		
		@Override
		public void onUpdate(float pSecondsElapsed)
		{
			super.onUpdate(pSecondsElapsed);
			
			IShape shape = mShape;
			float y = shape.getY();
			float x = shape.getX();
			
	        /*Cap the jump once the head rises above 30% of the scene height.*/
	        if ( y < (GameClassicScene.SCENE_HEIGHT * 0.3f) && !mCappedJump){
		        // Stops both bodies once per jump at this height; the flag prevents repeats until
		        // jump() clears it.
		        mCappedJump = true;
		        mBodyTorso.setLinearVelocity(mNoForce);
		        mBodyHead.setLinearVelocity(mNoForce);
	        }

	        /*Scale the shade by the head's height, capped at 2x.*/
	        float max = .6f * (GameClassicScene.SCENE_HEIGHT - 13 - AbstractGameBase.GROUND_OFFSET);
	        // dist = max / y, capped at 2. With the head at y = max, scale is 1 and alpha 0.5; at
	        // y = max/2 or higher up, scale is 2 and alpha 0. A head below max gives a smaller,
	        // darker shade.
	        float dist = max / y;
	        if (dist > 2){
	          dist = 2;
	        }
	        
	        mSpriteShade.setScale(dist);
	 
	          float alpha = (2 - dist)/2f;
	          mSpriteShade.setAlpha(alpha);

	        /*Set the shade to be centered on the shape.*/
	        float xPos =  x + (shape.getWidthScaled() / 2.0f) - (mSpriteShade.getWidthScaled() / 2.0f);
	        // The shade's y is fixed 13 px above the ground offset, so only its x, scale and alpha
	        // follow the head.
	        float yPos = (GameClassicScene.SCENE_HEIGHT - 13 - AbstractGameBase.GROUND_OFFSET);
	        mSpriteShade.setPosition(xPos, yPos );
		}
	}

	public class TorsoAnimatedSprite extends AnimatedSprite
	{

		/**
		 * Tile shown whenever no animation is running; the walk cycle, jump and landing set it
		 * instead of changing tiles directly.
		 */
		public int mDesiredTileIndex;		
		
		public TorsoAnimatedSprite(float pX, float pY,
				TiledTextureRegion pTiledTextureRegion)
		{
			super(pX, pY, pTiledTextureRegion);

		    mDesiredTileIndex = 15;
		}
		
		@Override
		protected void onManagedUpdate(float pSecondsElapsed)
		{
		   super.onManagedUpdate(pSecondsElapsed);

		   // Each update forces the desired tile unless an animation is playing, so a one-shot
		   // animation ends on this tile.
		   if( !mAnimationRunning ){
		     setCurrentTileIndex(mDesiredTileIndex );
		  }
		}
		
	}

	/**
	 * Assigned once in the constructor; each array's length sets how many tiles an animation
	 * covers.
	 */
	final long[] mFrameDurationsJump;

	final long[] mFrameDurationsHeadHit;
	final long[] mFrameDurationsHeadEat;
	final long[] mFrameDurationsHeadIdle;
	final long[] mFrameDurationsHeadBlink;


	Runnable mAnimationEndRunnable = new Runnable()
	{

		public void run()
		{
			synchronized (Player.this)
			{
				// Continues the idle cycle only while idle and with no eat pending.
				if (mPlayerMode == PlayerMode.PlayerIdle && mDestPlayerMode != PlayerMode.PlayerEat)
				{

					// The threshold is rerolled each time between 5 and 11. For example, with
					// count 9 and a roll of 2 (threshold 7), the blink plays on tiles 0 to 2 and
					// the count resets.
					if (mIdleCount > (mRandom.nextInt(7) + 5))
					{
						mSpriteHead.animate(mFrameDurationsHeadBlink, 0, mFrameDurationsHeadBlink.length - 1, 0, Player.this);
						mIdleCount = 0;
					}
					else
					{
						mIdleCount++;
						mSpriteHead.animate(mFrameDurationsHeadIdle, 33, 35, 0, Player.this);
					}
				}
			}
		}
	};

	@Override
	public void onAnimationEnd(AnimatedSprite pAnimatedSprite)
	{
		// Called only for idle and blink animations, which pass Player.this; hit and eat end
		// through mIAnimationListenerPlayIdle.
		mAnimationEndRunnable.run();
	}

	public void setTiltAdjust(int progress)
	{
		// No clamping is applied; values from 0 to 100 give multipliers from 1.15 to 3.45 in
		// onAccelerometerChanged.
		mTiltAdjust = progress;	
	}

	public boolean hasHelmet()
	{
		// True only while hat id 6 is on; removeHat resets the id to -1.
		return mHatId == 6;
	}
	
	public boolean hasBeerHat()
	{
		return mHatId == 7;
	}

	public void resetPlayer()
	{
	  clearStinks();
	}

	public void enableSuperJumpMode()
	{
		 // Super Jump:
		 mJumpVectorUp.x = 0.0f;  mJumpVectorUp.y = -20.103632f;		
	}
	
	public void disableSuperJumpMode()
	{
		 mJumpVectorUp.x = 0.0f;  mJumpVectorUp.y = -15.69064f;		
	}
	
	public float getScale() {
		return mScaled;
	}

	public void stopMoving()
	{
		// Zeroes linear and angular velocity on both bodies without changing the jump state.
		mBodyTorso.setLinearVelocity(mNoForce);
	    mBodyHead.setLinearVelocity(mNoForce);

		mBodyTorso.setAngularVelocity(0);
		mBodyHead.setAngularVelocity(0);		
	}

	public void eatRotten()
	{
		// Only notifies the callback; lives, sounds and animation are not changed here.
		if (mEventsCallback != null) {
			mEventsCallback.onPlayerEatRotten();
		}		
		
	}
}
