/*
 * Base for a falling object made of a Box2D body, a sprite and a ground shadow. The constructor
 * assigns a sequential id and gets the falling sprite from the subclass. addToLayer picks the
 * start position, creates the body and a connector, attaches both sprites, and registers the
 * object in the container. On each update the connector moves and scales the shadow, removes the
 * object once it leaves the screen, and clamps its linear and angular speed. destory works once:
 * it unhooks the body and connector at once, then on the scene's queue destroys the body, detaches
 * the sprites, starts a hit fade or recycles the sprite, and pools the shadow.
 */
package com.quarirex.noogranuts.objects.physics.falling;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.GameScore;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameSpriteGroup;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.resources.pools.SpritePool;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public abstract class FallingObject extends BaseFallingObject {
    public Body mBody;
    /**
     * Sprite position. A positive mX or mY set before addToLayer replaces the default start, and
     * the connector keeps both current afterwards.
     */
    public float mX = 0f;
    public float mY = 0f;
    public int mHitCount = 0;
    public boolean mTouchedPlayer = false;
    protected BaseSprite mSpriteFalling;

    protected float density = 0.5f;
    protected float elasticity = 0.3f;
    protected float friction = 0.1f;
    protected GameScore mScore;
    protected Sprite mSpriteShade;
    protected PhysicsConnector mPhysicsConnector;
    protected Engine mEngine;
    protected Entity mLayer;
    protected float mMaxVelocity = 3.5f;
    AbstractGameBase mGameScene;
    SpritePool mShadeSpritePool;
    /**
     * Class-wide counter shared by every instance; each constructor copies it into mId and then
     * increments it.
     */
    static int sId = 0;
    int mId = 0;
    /**
     * Guard so destory does its work at most once per instance.
     */
    boolean mDestroyed = false;
    
    public FallingObject(AbstractGameBase scene, 
		GameTextures gameTextures,
		GameSounds gameSounds, 
		PhysicsWorld physicsWorld,
		Engine engine, 
		GameScore score, 
		FallingObjectsContainer fallingObjectsContainer,
		float x) {
		super(scene, gameTextures, gameSounds, physicsWorld,
				fallingObjectsContainer);
		this.mEngine = engine;
		this.mGameScene = scene;
		this.mScore = score;
		this.mX = x;
		mId = sId;
		sId++;
		// Runs before the subclass's field initializers and constructor body, so
		// obtainFallingSprite must not depend on them.
		mSpriteFalling = this.obtainFallingSprite();
    }

    protected void recycleRottenSprite(){
    	
    };
    
    protected abstract BaseSprite obtainFallingSprite();

    protected abstract void recycleFallingSprite();

    public abstract void onTouchedPlayerHead(Player player);

    public abstract void onTouchedPlayerTorso();

    protected float generateRandomXPos() {
		// Random x in [0.1, 0.9) of the scene width. With width 480 that is 48 to 432, and a
		// 64-wide sprite is then clamped to at most 416 so its right edge stays inside.
		float x = this.mGameTextures.mRandom.nextFloat() * 0.8f
			* AbstractGameBase.SCENE_WIDTH + 0.099999994f
			* AbstractGameBase.SCENE_WIDTH;
		if (x > AbstractGameBase.SCENE_WIDTH - mSpriteFalling.getWidth()) {
		    x = AbstractGameBase.SCENE_WIDTH - mSpriteFalling.getWidth();
		}
		return x;
    }

    @Override
    public void addToLayer(Entity layer) {
		this.mLayer = layer;
		float x = generateRandomXPos();
		// a preset x position wins over the random one
		if (this.mX > 0) {
	    	x = this.mX;
		}
		// By default the object starts two scaled sprite heights above the top edge, so it falls
		// in from off screen.
		float y = -mSpriteFalling.getHeightScaled() * 2;
		if (this.mY > 0) {
	    	y = this.mY;
		}

		this.mShadeSpritePool = mGameScene.getShadeSpritePool();
		this.mSpriteShade = mShadeSpritePool.obtainPoolItem();
		this.mSpriteShade.setPosition(x, y);
		this.mSpriteShade
			.setAlpha(0.5f * this.mSpriteShade.getY() / GameClassicScene.SCENE_HEIGHT);

		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(
			density, elasticity, friction);
		// Category 4 with mask 3 lets the object collide only with categories 1 and 2. Since 4 & 3
		// is 0, two falling objects never collide with each other.
		objectFixtureDef.filter.categoryBits = 4;
		objectFixtureDef.filter.maskBits = 3;

		this.mSpriteFalling.setPosition(x, y);
		this.mX = x;
		this.mY = y;

		// The body is built from the sprite after the sprite has been placed, so it starts at the
		// chosen x and y.
		mBody = createBody(1.0f, 1.0f, this.mPhysicsWorld, mSpriteFalling,
			BodyDef.BodyType.DynamicBody, objectFixtureDef);
		// The body points back to this object; destory clears the link.
		mBody.setUserData(this);
		mPhysicsConnector = getPhysicsConnector();
		this.mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);
		
		// The shade goes into a shared sprite group when one exists and has room. The whole group
		// is moved under this layer if it hangs elsewhere, which also moves any sprites already in
		// it; otherwise the shade is attached to the layer directly.
		GameSpriteGroup spriteGroupShade = this.mScene.getSpriteGroupShared(this.mSpriteShade);
		if(spriteGroupShade != null && !spriteGroupShade.isReachedCapacity()) {
			spriteGroupShade.attachChild(this.mSpriteShade);
			IEntity parent = spriteGroupShade.getParent();
			if(parent != layer) {
				if(parent != null) {
					spriteGroupShade.detachSelf();
				}
				layer.attachChild(spriteGroupShade);
			}
		} else {
			layer.attachChild(this.mSpriteShade);			
		}

		// Culling stays on while the object is active; destory turns it off before the sprite
		// leaves.
		mSpriteFalling.setCullingEnabled(true);
		GameSpriteGroup spriteGroupFalling = this.mScene.getSpriteGroupShared(this.mSpriteFalling);
		if(spriteGroupFalling != null && !spriteGroupFalling.isReachedCapacity()) {
			spriteGroupFalling.attachChild(this.mSpriteFalling);
			IEntity parent = spriteGroupFalling.getParent();
			if(parent != layer) {
				if(parent != null) {
					spriteGroupFalling.detachSelf();
				}
				layer.attachChild(spriteGroupFalling);
			}
		} else {
			layer.attachChild(this.mSpriteFalling);			
		}
		// Registered last, once body, connector and sprites are in place; destory removes it
		// again.
		mFallingObjectsContainer.addObject(this);
    }

    protected abstract Body createBody(float scaleW, float scaleH,
    	PhysicsWorld physicsWorld, Shape shape, BodyDef.BodyType bodyType,
    	FixtureDef objectFixtureDef);

    protected abstract int getCurrentScore();

    protected PhysicsConnector getPhysicsConnector() {
    	// The connector copies both position and rotation from the body, and needs mSpriteShade to
    	// be set already.
    	return new FallingPhysicsConnector(mSpriteFalling, mBody, true,
    		true);
    }

    // in case the object needs special handling
    protected float getShadeScaleFactor() {
    	return 1.0f;
    }

    public void setMaxVelocity(float maxVelocity) {
		// Zero or negative values are ignored and the previous cap is kept.
		if(maxVelocity > 0) {
			mMaxVelocity = maxVelocity;
		}
    }	
	
    @Override
    public void onBeginContact(PhysicsObject physicsObject,
    	Body physicsObjectBody, Body collider) {
		PhysicsObjectType t = physicsObject.getType();		
		// Touching a boundary or a static object goes through removeFromWorld, so the object ends
		// with the hit fade.
		if (t == PhysicsObjectType.BottomBoundary
			|| t == PhysicsObjectType.TopBoundary
			|| t == PhysicsObjectType.Static
			|| t == PhysicsObjectType.StaticEdge) {
		    removeFromWorld();
		}
    }

    @Override
    public void onEndContact(PhysicsObject physicsObject,
    	Body physicsObjectBody, Body collider) {

    }

    @Override
    public boolean touchedPlayer() {
    	return mTouchedPlayer;
    }

    // get the Y coordinate
    @Override
    public float getY() {
    	// Returns 0 when there is no falling sprite.
    	return (mSpriteFalling != null )? mSpriteFalling.getY():0f;
    }

    @Override
    public void destory(boolean touchGround, boolean eaten,
    	final Player player) {
		// Later calls, for example a boundary contact and the off-screen check in the same step,
		// do nothing.
		if(!mDestroyed) {
		    mDestroyed = true;
		
			if (mBody != null) {
				// Clearing the user data means the body no longer points back to this object.
				mBody.setUserData(null);
			}
		    // Connector and container entry are removed at once, so this object gets no more
		    // position syncs or container lookups.
		    this.mPhysicsWorld.unregisterPhysicsConnector(mPhysicsConnector);
		    mFallingObjectsContainer.removeObject(FallingObject.this);
		
		    if (mBody != null) {
		    	// the removal itself runs later on the scene's update thread
				this.mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
					    // Destroys the body, then nulls it so its later use is tied to the
					    // non-null check above.
					    FallingObject.this.mPhysicsWorld
						    .destroyBody(FallingObject.this.mBody);
					    FallingObject.this.mBody = null;
					    FallingObject.this.mSpriteFalling.setCullingEnabled(false);
					    FallingObject.this.mSpriteFalling.detachSelf();
					    FallingObject.this.mSpriteShade.detachSelf();
					    // On a ground touch the sprite is handed to a pooled AnimateHit, which
					    // recycles the falling and rotten sprites after its fade. Otherwise the
					    // falling sprite is recycled right away.
					    if (touchGround) {
					    	AnimateHit animateHit = FallingObject.this.mGameTextures.mAnimateHitPool.obtainPoolItem();
					    	animateHit.init(FallingObject.this.mSpriteFalling,
							FallingObject.this, FallingObject.this.mScene,
							FallingObject.this.mLayer);
					    } else {
					    	recycleFallingSprite();
					    }
					    // The shadow always goes back to its pool, and the field is cleared after
					    // it.
					    FallingObject.this.mShadeSpritePool.recyclePoolItem(FallingObject.this.mSpriteShade);
					    FallingObject.this.mSpriteShade = null;
					}
			    });
		    } else {
		    	// When mBody is null here, the sprite is only hidden and unculled; nothing is
		    	// detached or recycled.
		    	mSpriteFalling.setVisible(false);
				mSpriteFalling.setCullingEnabled(false);
		    }
		}
    }

    @Override
    public void removeFromWorld() {
		// Plays the hit fade, while removeFromWorldSilent recycles the sprite without animation.
		destory(true, false, null);
    }

	@Override
	public void removeFromWorldSilent() {
		destory(false, false, null);
	}

    protected abstract void addBreakParticles();

    /**
     * Connector that also drives the shadow, the off-screen removal and the speed limits on every
     * update.
     */
    class FallingPhysicsConnector extends PhysicsConnector {
    	/**
    	 * Once the player has been touched, y velocities below -10 are raised to -10 and larger
    	 * ones are left alone.
    	 */
    	static final float velocityCap = -10.0f;
    	public FallingPhysicsConnector(final IShape pShape, final Body pBody,
    		final boolean pUdatePosition, final boolean pUpdateRotation) {
    	    super(pShape, pBody, pUdatePosition, pUpdateRotation,
    		    80.0f);
    	    // With a scale center x of 0 the shade scales from its left edge; its position is
    	    // recentered every update.
    	    mSpriteShade.setScaleCenterX(0f);
    	}

    	@Override
    	public void onUpdate(final float pSecondsElapsed) {
    	    super.onUpdate(pSecondsElapsed);
    	    IShape shape = mShape;
    	    // mY is refreshed even when position updates are off; mX only when they are on.
    	    mY = shape.getY();
    	    if (mUpdatePosition) {
        		mX = shape.getX();
				float shadeBottomY = GameClassicScene.SCENE_HEIGHT - 45;
				// Shadow size grows as the object falls. If shadeBottomY is 755, y = 755 gives 0.4
				// and y = 377.5 gives 0.8. Anything higher, including y = 0 where the result is
				// infinite, is clamped to 0.8.
				float dist = 0.4f * shadeBottomY / mY; 
				dist = Math.abs(dist);
				if(dist > 0.8f) { dist = 0.8f; } // never get too big
        		float scaleFactor = getShadeScaleFactor();
				mSpriteShade.setScale(scaleFactor*dist);
				// Centers the shade under the sprite's scaled width and pins it to shadeBottomY.
				mSpriteShade.setPosition(mX + shape.getWidthScaled()/2 - mSpriteShade.getWidthScaled()/2 , shadeBottomY);
				// The alpha depends only on the scene height, so it is the same on every frame.
				mSpriteShade.setAlpha(shadeBottomY/GameClassicScene.SCENE_HEIGHT);
				// Removes the object once it is fully right of the scene, fully left of it, or
				// below its bottom; this plays the hit fade.
				if(mX > AbstractGameBase.SCENE_WIDTH || mX + mShape.getWidthScaled()< 0 || mY > GameClassicScene.SCENE_HEIGHT) {
				    removeFromWorld();
				}
    	    }

    	    // mBody is still valid here even after removeFromWorld above, because the body is only
    	    // destroyed later by the posted runnable.
    	    Vector2 linVelocity = mBody.getLinearVelocity();
    	    // clamp the fall speed until the player is touched, afterwards only the upward speed
    	    if(!mTouchedPlayer) {
	    	    // Example with the default 3.5: a y velocity of 5 becomes 3.5, and -6 becomes
	    	    // -3.5. The velocity is written back every frame.
	    	    if(linVelocity.y > mMaxVelocity) {
	    	    	linVelocity.y = mMaxVelocity;
	    	    } else if(linVelocity.y < -mMaxVelocity) {
	    	    	linVelocity.y = -mMaxVelocity;
	    	    }
	    	    mBody.setLinearVelocity(linVelocity);    	    	
	    	} else {
	    		if(linVelocity.y < velocityCap) {
	    			linVelocity.y = velocityCap;
	    			mBody.setLinearVelocity(linVelocity);
	    		}
	    	}
    	    
    	    float angularVelocity = mBody.getAngularVelocity();
    	    // Spin is clamped to plus or minus 3.2 radians per second, and written back only when
    	    // it is out of range.
    	    if(angularVelocity > 3.2f) {
    	    	angularVelocity = 3.2f;
    	    	mBody.setAngularVelocity(angularVelocity);
    	    } else if(angularVelocity < -3.2f) {
    	    	angularVelocity = -3.2f;
    	    	mBody.setAngularVelocity(angularVelocity);    	    	
    	    }
    	}

        }

}
