/*
 * A rolling hazard: a kinematic sensor body crosses the bottom of the scene at intervals,
 * alternating direction, with a shadow sprite trailing beneath it. addToLayer must run first,
 * because it takes the sprites from pools and creates the body that reset, destory and the
 * connector all use. The inner connector's onUpdate drives the cycle. While hidden, it counts
 * time, plays the wind sound and shows a danger sign 2 seconds early, then launches the body.
 * While visible, it awards points once the body passes the player without contact, and it hides
 * again past the far edge. Contact callbacks and the connector share the mHidden, mLeftoRight and
 * mHitPlayer flags.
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

public class TumbleWeed extends PhysicsObject {

	TumbleWeedPhysicsConnector mTumbleWeedPhysicsConnector;
	Body mBody;
	/**
	 * Fixed top y of the sprite; the shadow is placed at this value plus 165 while the tumbleweed
	 * is visible.
	 */
	static final float Y_OFFSET = GameClassicScene.SCENE_HEIGHT - 210;
	/**
	 * When true, each launch shortens the hidden wait by 2.5 seconds, down to a floor of 5.
	 */
	public boolean mDecreaseTime = true;

	static final float TUMBLEWEED_VELOCITY = 4.5f;
	static final float ANGULAR_VELOCITY = 2.5f;
	static final float TIME_TO_SHOW = 30;

	SpritePool mShadeSpritePool;
	protected Sprite mSpriteShade;

	/**
	 * The connector only accumulates time while this is true.
	 */
	boolean mHidden = true;
	float mTotalTimePassed = 0;
	AbstractGameBase mGameScene;
	Player mPlayer;

	Sprite mTumbleWeedSprite;
	Entity mShadeLayer;
	/**
	 * Direction of the current or next pass; it flips each time the sprite leaves the scene.
	 */
	boolean mLeftoRight = true;
	Vector2 mVectorRight = new Vector2(TUMBLEWEED_VELOCITY, 0f);
	Vector2 mVectorLeft = new Vector2(-TUMBLEWEED_VELOCITY, 0f);
	Vector2 mVectorNoForce = new Vector2(0f, 0f);
	BaseRectangle mHeadPlayer;
	/**
	 * Marks the current pass as settled, either by contact or by awarded points, so that points
	 * are given at most once per pass.
	 */
	boolean mHitPlayer = false;
	protected GameScore mScore;
	/**
	 * Points for the next dodge: 50, 100, 150, 200, then 250 for every later dodge.
	 */
	int mNextScore = 50;

	public TumbleWeed(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds, PhysicsWorld physicsWorld, Player player,
			Entity shadeLayer, GameScore score) {
		super(scene, gameTextures, gameSounds, physicsWorld);
		this.mGameScene = scene;
		this.mPlayer = player;
		this.mShadeLayer = shadeLayer;
		this.mScore = score;
		// The head rectangle is the reference used to decide whether the tumbleweed has passed the
		// player.
		mHeadPlayer = mPlayer.getHeadSprite();
	}

	@Override
	public PhysicsObjectType getType() {
		return null;
	}

	@Override
	public void onBeginContact(PhysicsObject physicsObject, Body bodyA, Body bodyB) {
		// A hit also sets mHitPlayer, which blocks givePoints for this pass.
		if (physicsObject.getType() == PhysicsObjectType.Player) {
			((Player) physicsObject).hitByTumbleWeed();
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
	public void addToLayer(Entity layer) {
		// The shadow comes from the scene's pool and is returned to it in destory.
		mShadeSpritePool = mGameScene.getShadeSpritePool();
		mSpriteShade = mShadeSpritePool.obtainPoolItem();
		mSpriteShade.setScaleX(1.5f);
		mSpriteShade.setScaleY(3f);
		mSpriteShade.setAlpha(1.0f);
		mShadeLayer.attachChild(mSpriteShade);

		mTumbleWeedSprite = mGameTextures.mSpriteTumbleWeedPool.obtainPoolItem();

		// re-position the item
		mTumbleWeedSprite.setPosition(-AbstractGameBase.SCENE_WIDTH / 2f, Y_OFFSET);
		mSpriteShade.setPosition(mTumbleWeedSprite);

		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1, 0.1f, 0.1f); // density, elasticity, friction
		// Box2D filtering lets this fixture meet only fixtures whose category includes bit 1 or 2
		// and whose mask includes 4. As a sensor, it reports contacts without pushing anything.
		objectFixtureDef.filter.categoryBits = 4;
		objectFixtureDef.filter.maskBits = 3;
		objectFixtureDef.isSensor = true;

		Rectangle shape = new Rectangle(mTumbleWeedSprite.getX(), mTumbleWeedSprite.getY(),
				mTumbleWeedSprite.getWidthScaled(), mTumbleWeedSprite.getHeightScaled());

		// the body covers only the lower part of the sprite
		float h = shape.getHeightScaled();
		// The height is cut to 60% and the box moved down by the other 40%, so its bottom edge
		// still matches the sprite's. For example, h = 100 gives newH = 60 and a shift of 40.
		float newH = h * 0.6f;

		shape.setHeight(newH);
		shape.setPosition(shape.getX(), shape.getY() + (h - newH));

		// 80 pixels per metre; reset and the connector use the same ratio.
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, shape, BodyDef.BodyType.KinematicBody, objectFixtureDef,
				80.0f);

		mBody.setUserData(this);

		layer.attachChild(mTumbleWeedSprite);

		// The connector must be built after mSpriteShade is assigned, because its constructor
		// changes the shadow's scale centre.
		mTumbleWeedPhysicsConnector = new TumbleWeedPhysicsConnector(mTumbleWeedSprite, mBody);

		mPhysicsWorld.registerPhysicsConnector(mTumbleWeedPhysicsConnector);
	}
	
	public float mNextTimeToShow = TIME_TO_SHOW;
	boolean mPlayedSound = false;
	
	/**
	 * Returns to the first-launch state by rebuilding the same trimmed box as addToLayer. It then
	 * moves the body there, because a Box2D body is placed by its centre in metres.
	 */
	public void reset(){
		mGameSounds.mWind.stop();
		mPlayedSound = false;
		mNextTimeToShow = TIME_TO_SHOW;
		mNextScore = 50;
		mHidden = true;
		mTotalTimePassed = 0;
		mLeftoRight = true;
		mHitPlayer = false;
		mTumbleWeedSprite.setPosition(-AbstractGameBase.SCENE_WIDTH / 2f, Y_OFFSET);
		mSpriteShade.setPosition(mTumbleWeedSprite);

		Rectangle shape = new Rectangle(mTumbleWeedSprite.getX(), mTumbleWeedSprite.getY(),
				mTumbleWeedSprite.getWidthScaled(), mTumbleWeedSprite.getHeightScaled());

		float hOrg = shape.getHeightScaled();
		float newH = hOrg * 0.6f;

		shape.setHeight(newH);
		shape.setPosition(shape.getX(), shape.getY() + (hOrg - newH));

		float w = shape.getWidthScaled();
		float h = shape.getHeightScaled();
		
		// The box centre in scene pixels, divided by 80 to get metres.
		final float[] sceneCenterCoordinates = shape.convertLocalToSceneCoordinates(0.5f * w, 0.5f * h);
		final float bX = sceneCenterCoordinates[0] / 80.0f;
		final float bY = sceneCenterCoordinates[1] / 80.0f;

		mBody.setTransform(new Vector2(bX, bY), 0f);
		mBody.setLinearVelocity(mVectorNoForce);
		mPlayer.disableSuperJumpMode();
	}
	
	/**
	 * mDestroyed makes repeated calls do nothing. Destroying the body and recycling the sprites
	 * are posted to the scene, so the body is not removed while the world may be stepping.
	 */
	public void destory(){
		if (!mDestroyed){
			mDestroyed = true;
			mBody.setUserData(null);
			mPhysicsWorld.unregisterPhysicsConnector(mTumbleWeedPhysicsConnector);
			if (mBody != null){
				mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
						mPhysicsWorld.destroyBody(mBody);
						mBody = null;
						
						mTumbleWeedSprite.detachSelf();
						mSpriteShade.detachSelf();

						mGameTextures.mSpriteTumbleWeedPool.recyclePoolItem(mTumbleWeedSprite);
						mShadeSpritePool.recyclePoolItem(mSpriteShade);

						mSpriteShade = null;
					}
				});
			}
		}
	}
	
	boolean mDestroyed = false;

	class TumbleWeedPhysicsConnector extends PhysicsConnector {

		public TumbleWeedPhysicsConnector(IShape pShape, Body pBody) {
			super(pShape, pBody, 80.0f);

			// With scale centre x at 0, the 1.5 horizontal scale widens the shadow to the right of
			// its x.
			mSpriteShade.setScaleCenterX(0f);
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {

			// The base class first copies the body's position to the sprite, so the checks below
			// see this frame's position.
			super.onUpdate(pSecondsElapsed);

			if (mHidden) {
				mTotalTimePassed += pSecondsElapsed;
				
				// warn the player shortly before the tumbleweed appears
				if (!mPlayedSound && mTotalTimePassed > (mNextTimeToShow - 2)){
					mGameSounds.mWind.play();
					mGameScene.showDangerSign();
					mPlayedSound = true;
				}

				if (mTotalTimePassed > mNextTimeToShow) {
					mPlayedSound = false;
					mHidden = false;
					mPlayer.enableSuperJumpMode();
					mTotalTimePassed = 0;
					// The spin sign matches the travel direction, so it rolls rather than skids.
					if (mLeftoRight) {
						mBody.setAngularVelocity(ANGULAR_VELOCITY);
						mBody.setLinearVelocity(mVectorRight);
					} else {
						mBody.setAngularVelocity(-ANGULAR_VELOCITY);
						mBody.setLinearVelocity(mVectorLeft);
					}
					
					if (mDecreaseTime){
						// The wait goes 30, 27.5, 25 and so on, reaching 5 on the tenth launch and
						// staying there.
						mNextTimeToShow -= 2.5f;
						if (mNextTimeToShow < 5){
							mNextTimeToShow = 5;
						}
					}
				}
			} else {

				float playerX = mHeadPlayer.getX();

				// award points once the tumbleweed has passed the player
				if (mLeftoRight) {
					// Moving right, the tumbleweed has passed once its left edge is beyond the
					// head's right edge.
					if ((playerX + mHeadPlayer.getWidth()) < mTumbleWeedSprite.getX() && !mHitPlayer) {
						givePoints();
						mHitPlayer = true;
					}
				} else {
					if (playerX > (mTumbleWeedSprite.getX() + mTumbleWeedSprite.getWidth()) && !mHitPlayer) {
						givePoints();
						mHitPlayer = true;
					}
				}
				
				if (!mLeftoRight) {
					// The body is stopped where it left the scene, 240 pixels out, and keeps
					// spinning there. The next launch starts from that spot in the opposite
					// direction.
					if (mTumbleWeedSprite.getX() < -240) {
						mHidden = true;
						mLeftoRight = true;
						mBody.setLinearVelocity(mVectorNoForce);
						mBody.setAngularVelocity(ANGULAR_VELOCITY);
						mHitPlayer = false;
						mPlayer.disableSuperJumpMode();
					}
				} else {
					if (mTumbleWeedSprite.getX() + mTumbleWeedSprite.getWidthScaled() > (AbstractGameBase.SCENE_WIDTH + 240)) {
						mHidden = true;
						mLeftoRight = false;
						mBody.setLinearVelocity(mVectorNoForce);
						mBody.setAngularVelocity(-ANGULAR_VELOCITY);
						mHitPlayer = false;
						mPlayer.disableSuperJumpMode();
					}
				}

				final IShape shape = this.mShape;

				if (this.mUpdatePosition) {
					final float x = shape.getX();
					// The shadow stays at a fixed height, centred horizontally under the sprite,
					// and only follows it while the tumbleweed is visible.
					final float shadeBottomY = Y_OFFSET + 165;

					mSpriteShade.setPosition(x + (shape.getWidthScaled() / 2f) - (mSpriteShade.getWidthScaled() / 2f), shadeBottomY);
				}

			}
		}

		protected void givePoints() {
			Sprite sprite = mGameTextures.getScoreSprite(mNextScore);
			// When no sprite exists for this score, nothing is awarded and mNextScore does not
			// advance.
			if (sprite != null) {
				// Score sprites are shared, so one is attached only if it is not already in a
				// parent.
				if (sprite.getParent() == null) {
					mGameScene.mLayerTop.attachChild(sprite);
				}

				AnimateScore animateScore = mGameTextures.mAnimateScorePool.obtainPoolItem();
				animateScore.init(sprite, mScene);
				animateScore.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2f, GameClassicScene.SCENE_HEIGHT - 300);
				mScore.increaseBy(mNextScore);
				mGameSounds.mGoldenNutSound.play();
				
				mNextScore += 50;
				if (mNextScore > 250){
					mNextScore = 250;
				}
			}
		}
	}

}
