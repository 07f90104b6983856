/*
 * Runs a spinning ball, with a shadow, that repeatedly rolls across the scene and alternates its
 * direction on each pass. The nested connector's onUpdate drives the cycle. While hidden, it
 * counts time, then plays wind and shows a danger sign two seconds before launch. While visible,
 * it gives rising points once the ball passes the player's head untouched, and hides again when
 * the ball leaves the far edge. addToLayer must run before reset or any update, because it creates
 * the body, sprites and connector that both of them use.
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

public class SnowBall extends PhysicsObject {

	/**
	 * Body velocities are in world units at 80 pixels each, so 4.5 moves the ball 360 pixels per
	 * second.
	 */
	static final float ANGULAR_VELOCITY = 2.5f;
	static final float SNOWBALL_VELOCITY = 4.5f;

	/**
	 * Seconds hidden before the first pass. Each launch cuts 2.5 from the wait, down to a floor of
	 * 5.
	 */
	static final float TIME_TO_SHOW = 30;
	static final float Y_OFFSET = GameClassicScene.SCENE_HEIGHT - 210;

	Body mBody;

	SpritePool mShadeSpritePool;

	TumbleWeedPhysicsConnector mSnowBallPhysicsConnector;
	Sprite mSnowBallSprite;
	protected Sprite mSpriteShade;
	/**
	 * Starts hidden, so the first pass only begins after the connector has counted TIME_TO_SHOW
	 * seconds.
	 */
	boolean mHidden = true;

	float mTotalTimePassed = 0;
	boolean mLeftoRight = true;
	Vector2 mVectorRight = new Vector2(SNOWBALL_VELOCITY, 0);
	Vector2 mVectorLeft = new Vector2(-SNOWBALL_VELOCITY, 0);
	Vector2 mVectorNoForce = new Vector2(0, 0);
	/**
	 * Set both by a contact and after points are given, so each pass yields at most one of these
	 * outcomes.
	 */
	boolean mHitPlayer = false;
	/**
	 * Points for the next pass the player dodges: 50, 100 and so on, capped at 250. Only reset
	 * sets it back to 50.
	 */
	int mNextScore = 50;
	AbstractGameBase mGameScene;
	Player mPlayer;
	BaseRectangle mHeadPlayer;
	float mNextTimeToShow = TIME_TO_SHOW;
	Entity mShadeLayer;
	protected GameScore mScore;

	boolean mPlayedSound = false;
	boolean mDestroyed = false;

	public SnowBall(final AbstractGameBase pScene, GameTextures pGameTextures,
			GameSounds pGameSounds, PhysicsWorld pPhysicsWorld,
			Player pPlayer, Entity pShadeLayer, GameScore pScore) {
		super(pScene, pGameTextures, pGameSounds, pPhysicsWorld);

		mGameScene = pScene;
		mPlayer = pPlayer;
		mShadeLayer = pShadeLayer;
		mScore = pScore;

		mHeadPlayer = mPlayer.getHeadSprite();
	}

	@Override
	public PhysicsObjectType getType() {
		return null;
	}

	@Override
	public void onBeginContact(PhysicsObject physicsObject, Body bodyA, Body bodyB) {
		if (physicsObject.getType() == PhysicsObjectType.Player) {
			((Player) physicsObject).hitBySnowBallWeed();
			// Blocks givePoints for the rest of this pass.
			mHitPlayer = true;
		}
	}

	@Override
	public void onEndContact(PhysicsObject physicsObject, Body bodyA, Body bodyB) {

	}

	@Override
	public void removeFromWorld() {
		destory();
	}

	@Override
	public void addToLayer(Entity pLayer) {

		mShadeSpritePool = mGameScene.getShadeSpritePool();
		// The shadow comes from the scene's pool and is recycled there in destory.
		mSpriteShade = mShadeSpritePool.obtainPoolItem();
		mSpriteShade.setScaleX(1.5f);
		mSpriteShade.setScaleY(3f);
		mSpriteShade.setAlpha(1f);
		mShadeLayer.attachChild(mSpriteShade);

		mSnowBallSprite = mGameTextures.mSpriteSnowBallPool.obtainPoolItem();
		// Starts half a scene width left of the origin, off screen, while hidden.
		mSnowBallSprite.setPosition(-AbstractGameBase.SCENE_WIDTH/2,
				Y_OFFSET);

		mSpriteShade.setPosition(mSnowBallSprite);

		final float density = 1f;
		final float restitution = 0.1f;
		final float friction = 0.1f;

		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(
				density, restitution, friction);
		// The fixture sits in category bit 4 and touches only fixtures in categories 1 or 2. As a
		// sensor, it reports contacts without pushing anything.
		objectFixtureDef.filter.categoryBits = 4;
		objectFixtureDef.filter.maskBits = 3;
		objectFixtureDef.isSensor = true;

		// The body covers only the lower part of the sprite
		Rectangle shape = new Rectangle(mSnowBallSprite.getX(),
				mSnowBallSprite.getY(), mSnowBallSprite.getWidthScaled(),
				mSnowBallSprite.getHeightScaled());
		// The box keeps the sprite's bottom edge. For example, a 100-pixel-high sprite gets a
		// 60-pixel box shifted down 40.
		final float hOrg = shape.getHeightScaled();
		final float newH = 0.6f * hOrg;
		shape.setHeight(newH);
		shape.setPosition(shape.getX(), shape.getY() + (hOrg - newH));
		// A kinematic body moves only by the velocities set on it, so gravity and contacts never
		// change its path.
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld,
				shape, BodyDef.BodyType.KinematicBody, objectFixtureDef, 80f);
		mBody.setUserData(this);
		
		pLayer.attachChild(mSnowBallSprite);

		// Must come after mSpriteShade is obtained, because the connector's constructor changes
		// the shadow's scale centre.
		mSnowBallPhysicsConnector = new TumbleWeedPhysicsConnector(
				mSnowBallSprite, mBody);
		mPhysicsWorld.registerPhysicsConnector(mSnowBallPhysicsConnector);
	}

	/**
	 * Restores the start-of-game state: counters, direction, wait time and a stopped body at the
	 * starting spot. The box is rebuilt the same way as in addToLayer.
	 */
	public void reset() {
		mGameSounds.mWind.stop();
		mPlayedSound = false;
		mNextTimeToShow = TIME_TO_SHOW;
		mNextScore = 50;
		mHidden = true;
		mTotalTimePassed = 0;
		mLeftoRight = true;
		mHitPlayer = false;
		mSnowBallSprite.setPosition(-AbstractGameBase.SCENE_WIDTH/2, Y_OFFSET);

		mSpriteShade.setPosition(mSnowBallSprite);

		Rectangle shape = new Rectangle(mSnowBallSprite.getX(),
				mSnowBallSprite.getY(), mSnowBallSprite.getWidthScaled(),
				mSnowBallSprite.getHeightScaled());
		final float hOrg = shape.getHeightScaled();
		final float newH = 0.6f * hOrg;
		shape.setHeight(newH);
		shape.setPosition(shape.getX(), shape.getY() + (hOrg - newH));
		
		final float w = shape.getWidthScaled();
		final float h = shape.getHeightScaled();
		final float[] sceneCenterCoordinates = shape
				.convertLocalToSceneCoordinates(0.5f * w, 0.5f * h);
		// The box centre is converted from pixels to world units with the same 80 ratio the body
		// was created with.
		float bX = sceneCenterCoordinates[0] / 80f;
		float bY = sceneCenterCoordinates[1] / 80f;
		mBody.setTransform(new Vector2(bX, bY), 0);

		mBody.setLinearVelocity(mVectorNoForce);

		mPlayer.disableSuperJumpMode();
	}
	
	/**
	 * The mDestroyed guard makes repeat calls do nothing. Body destruction and sprite recycling
	 * are posted as a runnable to the scene rather than done inside this call.
	 */
	public void destory() {
		if (!mDestroyed) {
			mDestroyed = true;
			mBody.setUserData(null);
			mPhysicsWorld.unregisterPhysicsConnector(mSnowBallPhysicsConnector);

			if (mBody != null) {
				mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
						mPhysicsWorld.destroyBody(mBody);
						mBody = null;
						mSnowBallSprite.detachSelf();
						mSpriteShade.detachSelf();
						mGameTextures.mSpriteSnowBallPool.recyclePoolItem(mSnowBallSprite);
						mShadeSpritePool.recyclePoolItem(mSpriteShade);
						mSpriteShade = null;
					}
				});
			}
		}
	}

	class TumbleWeedPhysicsConnector extends PhysicsConnector {

		public TumbleWeedPhysicsConnector(IShape pShape, Body pBody) {
			super(pShape, pBody, 80f);

			// Scale centre X of 0 makes the shadow's 1.5 horizontal scale grow to the right from
			// its left edge.
			mSpriteShade.setScaleCenterX(0);
		}

		@Override
		public void onUpdate(final float pSecondsElapsed) {
			super.onUpdate(pSecondsElapsed);

			if (mHidden) {
				// With a wait of 30, the wind and sign start after 28 seconds and the ball
				// launches after 30. The next wait is then 27.5.
				mTotalTimePassed += pSecondsElapsed;
				if (!mPlayedSound) {
					// mPlayedSound limits the warning to once per hidden phase.
					if (mTotalTimePassed > mNextTimeToShow - 2) {
						mGameSounds.mWind.play();
						mGameScene.showDangerSign();
						mPlayedSound = true;
					}
				}
				if (mTotalTimePassed > mNextTimeToShow) {
					mPlayedSound = false;
					mHidden = false;
					mPlayer.enableSuperJumpMode();
					// The timer restarts here and keeps counting from zero in the next hidden
					// phase.
					mTotalTimePassed = 0;
					if (mLeftoRight) {
						mBody.setAngularVelocity(ANGULAR_VELOCITY);
						mBody.setLinearVelocity(mVectorRight);
					} else {
						mBody.setAngularVelocity(-ANGULAR_VELOCITY);
						mBody.setLinearVelocity(mVectorLeft);
					}
					mNextTimeToShow -= 2.5f;
					if (mNextTimeToShow < 5)
						mNextTimeToShow = 5;
				}
			} else {
				// Moving right, the ball has passed once its left edge is beyond the head's right
				// edge. Moving left, it has passed once the head is beyond the ball's right edge.
				final float playerX = mHeadPlayer.getX();
				if (mLeftoRight) {
					if (playerX + mHeadPlayer.getWidth() < mSnowBallSprite
							.getX()) {
						if (!mHitPlayer) {
							givePoints();
							mHitPlayer = true;
						}
					}
				} else {
					if (playerX > mSnowBallSprite.getX()
							+ mSnowBallSprite.getWidth()) {
						if (!mHitPlayer) {
							givePoints();
							mHitPlayer = true;
						}
					}
				}

				// Past 240 pixels outside the edge it is travelling to, the ball stops, flips
				// direction and hides. It keeps spinning in place with the sign of its next pass.
				if (!mLeftoRight) {
					if (mSnowBallSprite.getX() < -240) {
						mHidden = true;
						mLeftoRight = true;
						mBody.setLinearVelocity(mVectorNoForce);
						mBody.setAngularVelocity(ANGULAR_VELOCITY);
						mHitPlayer = false;
						mPlayer.disableSuperJumpMode();
					}
				} else {
					if (mSnowBallSprite.getX() + mSnowBallSprite.getWidthScaled() > (AbstractGameBase.SCENE_WIDTH + 240)) {
						mHidden = true;
						mLeftoRight = false;
						mBody.setLinearVelocity(mVectorNoForce);
						mBody.setAngularVelocity(-ANGULAR_VELOCITY);
						mHitPlayer = false;
						mPlayer.disableSuperJumpMode();
					}
				}

				// The shadow stays on a fixed baseline 165 pixels below Y_OFFSET and is centred
				// horizontally under the ball.
				final IShape shape = this.mShape;
				if (mUpdatePosition) {
					final float x = shape.getX();
					final float shadeBottomY = Y_OFFSET + 165;

					mSpriteShade.setPosition(x + shape.getWidthScaled() / 2
							- mSpriteShade.getWidthScaled() / 2, shadeBottomY);
				}
			}
		}

		/**
		 * If getScoreSprite returns null, nothing is awarded and mNextScore stays the same, yet
		 * the caller still marks the pass as scored.
		 */
		protected void givePoints() {
			final Sprite scoreSprite = mGameTextures
					.getScoreSprite(mNextScore);
			if (scoreSprite != null) {
				// The score sprite is attached to the top layer only when it has no parent, so a
				// reused sprite is not attached twice.
				if (scoreSprite.getParent() == null)
					mGameScene.mLayerTop.attachChild(scoreSprite);
				AnimateScore animateScore = mGameTextures.mAnimateScorePool
						.obtainPoolItem();
				animateScore.init(scoreSprite, mScene);
				animateScore.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2,
						GameClassicScene.SCENE_HEIGHT - 300);
				mScore.increaseBy(mNextScore);

				mGameSounds.mGoldenNutSound.play();
				
				mNextScore += 50;
				if (mNextScore > 250)
					mNextScore = 250;
			}
		}
	}
}
