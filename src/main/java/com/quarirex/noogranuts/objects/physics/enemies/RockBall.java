/*
 * A rock ball that rolls across the scene at a fixed height as a recurring hazard, driven each
 * frame by its own PhysicsConnector subclass. addToLayer must run first: it takes pooled sprites,
 * builds a kinematic sensor body and registers the connector. While hidden, the connector counts
 * time, sounds a warning two seconds before the ball shows, then launches it and turns on the
 * player's super jump. While moving, it awards rising points once the ball has fully passed the
 * player's head without contact, and hides the ball again past the far edge, reversing the
 * direction of the next pass. reset returns it to the first-pass state, and destory releases body
 * and sprites.
 */
package com.quarirex.noogranuts.objects.physics.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.AnimateScore;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.resources.pools.SpritePool;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public class RockBall extends PhysicsObject {
	// ===========================================================
	// Fields
	// ===========================================================

	static final float SNOWBALL_VELOCITY = 4.5f;
	/**
	 * Fixed vertical position of the sprite, measured from the scene height.
	 */
	static final float Y_OFFSET = GameClassicScene.SCENE_HEIGHT - 210;
	static final float ANGULAR_VELOCITY = 2.5f;
	/**
	 * Seconds the ball stays hidden before its first appearance.
	 */
	static final float TIME_TO_SHOW = 30f;

	Body mBody;
	Sprite mRocksBallSprite;
	protected Sprite mSpriteShade;

	SpritePool mShadeSpritePool;
	BallPhysicsConnector mBallPhysicsConnector;

	/**
	 * When false, the wait between appearances stays the same instead of shrinking.
	 */
	public boolean mDecreaseTime = true;
	boolean mHidden = true;
	float mTotalTimePassed = 0;
	/**
	 * Direction of the current or next pass: true rolls right, false rolls left.
	 */
	boolean mLeftoRight = true;
	Vector2 mVectorRight = new Vector2(SNOWBALL_VELOCITY, 0);
	Vector2 mVectorLeft = new Vector2(-SNOWBALL_VELOCITY, 0);
	Vector2 mVectorNoForce = new Vector2(0, 0);
	/**
	 * Set by a contact with the player or by an award, so each pass gives points at most once and
	 * none after a hit.
	 */
	boolean mHitPlayer = false;
	/**
	 * Points for the next award: 50, 100, 150, 200, then 250 for every later pass.
	 */
	int mNextScore = 50;
	public float mNextTimeToShow = TIME_TO_SHOW;

	boolean mPlayedSound = false;
	AbstractGameBase mGameScene;
	BaseRectangle mHeadPlayer;
	Player mPlayer;
	Entity mShadeLayer;
	protected GameScore mScore;

	// ===========================================================
	// Constructors
	// ===========================================================

	public RockBall(final AbstractGameBase scene, final GameTextures gameTextures, final GameSounds gameSounds, final PhysicsWorld physicsWorld, final Player player, final Entity shadeLayer, final GameScore score) {
		super(scene, gameTextures, gameSounds, physicsWorld);

		this.mGameScene = scene;
		this.mPlayer = player;
		this.mShadeLayer = shadeLayer;
		this.mScore = score;
		this.mHeadPlayer = mPlayer.getHeadSprite();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public PhysicsObjectType getType() {
		return null;
	}

	/**
	 * A touch with the player marks the pass as a hit, which stops givePoints from running until
	 * the ball hides again.
	 */
	@Override
	public void onBeginContact(final PhysicsObject objectContacted, final Body objectBody, final Body contactBody) {
		if (objectContacted.getType() == PhysicsObjectType.Player) {
			((Player) objectContacted).hitBySnowBallWeed();
			mHitPlayer = true;
		}
	}

	@Override
	public void onEndContact(final PhysicsObject objectContacted, final Body objectBody, final Body contactBody) {

	}

	@Override
	public void removeFromWorld() {

		destory();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void addToLayer(final Entity layer) {
		// The shade must be taken before BallPhysicsConnector is built, because its constructor
		// changes mSpriteShade.
		mShadeSpritePool = mGameScene.getShadeSpritePool();
		mSpriteShade = mShadeSpritePool.obtainPoolItem();
		mSpriteShade.setScaleX(1.5f);
		mSpriteShade.setScaleY(3f);
		mSpriteShade.setAlpha(1f);
		mShadeLayer.attachChild(mSpriteShade);

		this.mRocksBallSprite = mGameTextures.mSpriteRockBallPool.obtainPoolItem();
		this.mRocksBallSprite.setPosition(-AbstractGameBase.SCENE_WIDTH / 2f, Y_OFFSET);
		mSpriteShade.setPosition(mRocksBallSprite);

		final float density = 1;
		final float restitution = 0.1f;
		final float friction = 0.1f;
		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(density, restitution, friction);
		// Box2D filtering makes this fixture collide only with fixtures in category bits 1 or 2
		// whose mask includes bit 4.
		objectFixtureDef.filter.categoryBits = 4;
		objectFixtureDef.filter.maskBits = 3;
		// As a sensor the ball reports contacts but never pushes other bodies.
		objectFixtureDef.isSensor = true;
		// body covers only the lower 60% of the sprite
		Rectangle shape = new Rectangle(mRocksBallSprite.getX(), mRocksBallSprite.getY(), mRocksBallSprite.getWidthScaled(), mRocksBallSprite.getHeightScaled());
		// For example, a 100 px tall sprite gives a 60 px box moved down 40 px, so it lines up
		// with the sprite's bottom.
		float h = shape.getHeightScaled();
		float newH = h * 0.6f;
		shape.setHeight(newH);
		shape.setPosition(shape.getX(), shape.getY() + (h - newH));

		// Kinematic, so the ball moves only by the velocities set here and ignores gravity and
		// impacts; 80 is the pixels-per-meter ratio that the connector and reset also use.
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, shape, BodyDef.BodyType.KinematicBody, objectFixtureDef, 80f);
		// Lets contact handling find this object from the body.
		mBody.setUserData(this);

		layer.attachChild(mRocksBallSprite);

		this.mBallPhysicsConnector = new BallPhysicsConnector(mRocksBallSprite, mBody);
		this.mPhysicsWorld.registerPhysicsConnector(mBallPhysicsConnector);
	}

	/**
	 * Puts the ball back off screen to the left, hidden, with the first-pass timer, score and
	 * direction, and stops any rolling sound.
	 */
	public void reset() {
		mGameSounds.mBall.stop();
		mPlayedSound = false;
		mNextTimeToShow = TIME_TO_SHOW;
		mNextScore = 50;
		mHidden = true;
		mTotalTimePassed = 0;
		mLeftoRight = true;
		mHitPlayer = false;

		this.mRocksBallSprite.setPosition(-AbstractGameBase.SCENE_WIDTH / 2f, Y_OFFSET);
		mSpriteShade.setPosition(mRocksBallSprite);
		Rectangle shape = new Rectangle(mRocksBallSprite.getX(), mRocksBallSprite.getY(), mRocksBallSprite.getWidthScaled(), mRocksBallSprite.getHeightScaled());
		float hOrg = shape.getHeightScaled();
		float newH = hOrg * 0.6f;
		shape.setHeight(newH);
		shape.setPosition(shape.getX(), shape.getY() + (hOrg - newH));

		final float w = shape.getWidthScaled();
		final float h = shape.getHeightScaled();
		// Box2D places bodies by their center, so the center of the same lower-60% box used in
		// addToLayer is computed.
		final float sceneCenterCoordinates[] = shape.convertLocalToSceneCoordinates(0.5f * w, 0.5f * h);

		// Pixels to meters with the same 80 ratio as the body.
		final float bX = sceneCenterCoordinates[0] / 80f;
		final float bY = sceneCenterCoordinates[1] / 80f;
		this.mBody.setTransform(new Vector2(bX, bY), 0);
		mBody.setLinearVelocity(mVectorNoForce);

		this.mPlayer.disableSuperJumpMode();
	}

	boolean mDestroyed = false;

	/**
	 * The flag makes repeated calls do nothing after the first.
	 */
	public void destory() {
		if (!mDestroyed) {
			mDestroyed = true;
			this.mBody.setUserData(null);
			mPhysicsWorld.unregisterPhysicsConnector(mBallPhysicsConnector);
			if (mBody != null) {
				// Body destruction and sprite recycling are deferred to a posted runnable, as
				// Box2D does not allow destroying bodies while the world is stepping, such as
				// inside a contact callback.
				this.mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
						RockBall.this.mPhysicsWorld.destroyBody(RockBall.this.mBody);
						RockBall.this.mBody = null;
						RockBall.this.mRocksBallSprite.detachSelf();
						RockBall.this.mSpriteShade.detachSelf();
						RockBall.this.mGameTextures.mSpriteRockBallPool.recyclePoolItem(RockBall.this.mRocksBallSprite);
						RockBall.this.mShadeSpritePool.recyclePoolItem(mSpriteShade);

						mSpriteShade = null;
					}
				});
			}
		}
	}

	class BallPhysicsConnector extends PhysicsConnector {

		public BallPhysicsConnector(final IShape pShape, final Body pBody) {
			super(pShape, pBody, 80f);
			// Shade scaling is anchored at its left edge.
			mSpriteShade.setScaleCenterX(0);
		}

		@Override
		public void onUpdate(final float pSecondsElapsed) {
			super.onUpdate(pSecondsElapsed);
			// Hidden phase: counts seconds until the next pass.
			if (mHidden) {
				mTotalTimePassed += pSecondsElapsed;
				// With mNextTimeToShow at 30, the warning sound and danger sign come once the
				// timer exceeds 28 seconds.
				if (!mPlayedSound && mTotalTimePassed > mNextTimeToShow - 2) // play few seconds before
				{
					mGameSounds.mBall.play();
					mGameScene.showDangerSign();
					mPlayedSound = true;
				}
				if (mTotalTimePassed > mNextTimeToShow) {
					mPlayedSound = false;
					mHidden = false;
					mPlayer.enableSuperJumpMode();
					mTotalTimePassed = 0;
					if (mLeftoRight) {
						mBody.setAngularVelocity(ANGULAR_VELOCITY);
						mBody.setLinearVelocity(mVectorRight);
					} else {
						mBody.setAngularVelocity(-ANGULAR_VELOCITY);
						mBody.setLinearVelocity(mVectorLeft);
					}
					// The wait shrinks by 2.5 s per pass, 30, 27.5, 25 and so on, and stays at 5
					// from the eleventh pass on.
					if (mDecreaseTime) {
						mNextTimeToShow -= 2.5f;
						if (mNextTimeToShow < 5) {
							mNextTimeToShow = 5;
						}
					}
				}
			} else {
				// Moving phase: points are given once the ball has completely passed the head, its
				// left edge beyond the head's right edge going right, or its right edge short of
				// the head's left edge going left.
				float playerX = mHeadPlayer.getX();
				if (mLeftoRight) {
					if (mHeadPlayer.getWidth() + playerX < mRocksBallSprite.getX()) {
						if (!mHitPlayer) {
							givePoints();

							mHitPlayer = true;
						}
					}
				} else {
					if (playerX > mRocksBallSprite.getX() + mRocksBallSprite.getWidth()) {
						if (!mHitPlayer) {
							givePoints();

							mHitPlayer = true;
						}
					}
				}

				// Past 240 px beyond the edge it is rolling toward, the ball stops, hides and is
				// set to come back the other way, still spinning in the new direction.
				if (!mLeftoRight) {
					if (mRocksBallSprite.getX() < -240f) {
						mHidden = true;

						mLeftoRight = true;
						mBody.setLinearVelocity(mVectorNoForce);
						mBody.setAngularVelocity(ANGULAR_VELOCITY);
						mHitPlayer = false;
						mPlayer.disableSuperJumpMode();
					}
				} else {
					if ((mRocksBallSprite.getX() + mRocksBallSprite.getWidthScaled()) > AbstractGameBase.SCENE_WIDTH + 240f) {
						mHidden = true;

						mLeftoRight = false;
						mBody.setLinearVelocity(mVectorNoForce);
						mBody.setAngularVelocity(-ANGULAR_VELOCITY);
						mHitPlayer = false;
						mPlayer.disableSuperJumpMode();
					}
				}

				// The shade follows the ball horizontally, centered under it, at a fixed height.
				final IShape shape = this.mShape;
				if (mUpdatePosition) {
					final float x = shape.getX();
					final float shadeBottomY = Y_OFFSET + 165;
					mSpriteShade.setPosition(x + shape.getWidthScaled() / 2 - mSpriteShade.getWidthScaled() / 2, shadeBottomY);
				}
			}

		}

		/**
		 * Shows the score sprite animating near the top center, adds the points and plays a sound;
		 * nothing happens if no sprite exists for the current score.
		 */
		protected void givePoints() {
			Sprite sprite = mGameTextures.getScoreSprite(mNextScore);
			if (sprite != null) {
				if (sprite.getParent() == null) {
					mGameScene.mLayerTop.attachChild(sprite);
				}
				AnimateScore animateScore = mGameTextures.mAnimateScorePool.obtainPoolItem();
				animateScore.init(sprite, mScene);
				animateScore.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2f, GameClassicScene.SCENE_HEIGHT - 300);
				mScore.increaseBy(mNextScore);
				mGameSounds.mGoldenNutSound.play();
				// Grows by 50 per award, capped at 250.
				mNextScore += 50;
				if (mNextScore > 250) {
					mNextScore = 250;
				}
			}
		}
	}
}
