/*
 * Models food that falls toward the player and can be cracked, scored, made rotten and eaten.
 * addToLayer keeps the animated sprite that the head-hit logic steps through tile by tile, and
 * getPhysicsConnector keeps the FoodPhysicsConnector that a rotten hit later re-points at the
 * rotten sprite and gas emitter, so both must run before a rotten hit. Each head hit advances the
 * crack tiles, works out a score with a combo multiplier, and shows animated score and combo
 * sprites taken from pools. Destruction updates the container's counters at once, but defers body
 * destruction and the choice of hit, eat or recycle animation to a runnable posted on the scene.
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
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;
import com.quarirex.noogranuts.scenes.GameClassicScene;
import com.quarirex.noogranuts.settings.GameConfig;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.util.Debug;

public abstract class FoodFallingObject extends FallingObject implements ParticleSystem.ParticleSystemEvents {
    /**
     * When true, head touches and destruction leave the container's in-air, combo and eat counters
     * untouched.
     */
    public boolean mIgnoreEatCount = false;
    protected AnimatedSprite mAnimatedSpriteFalling;
    protected boolean mIsAnimated = true;
    /**
     * Rotten food swaps to the rotten sprite when hit on its second-to-last tile, and scores -100
     * on its last tile unless mHasFishHat is set.
     */
    public boolean mIsRotten = false;
    Sprite mSpriteRotten = null;
    ParticleSystem mGasParticleSystem = null;
    FoodPhysicsConnector mFoodPhysicsConnector;
    /**
     * Posted from onNoMoreParticles so the detach and pool return run as a scene runnable;
     * clearing the field stops recycleRottenSprite from touching a system that is back in the
     * pool.
     */
    Runnable mRemoveGas = new Runnable() {
        @Override
        public void run() {
            mGasParticleSystem.detachSelf();
            mGameTextures.mParticlePool.recyclePoolItem(mGasParticleSystem);
            mGasParticleSystem = null;
        }
    };
    /**
     * mBounce.y is set elsewhere and scaled by bouncePower; only x is recomputed on each bounce.
     */
    protected Vector2 mBounce = new Vector2(0, 0);
    protected Vector2 mBounceJump = new Vector2(0, 0);
    /**
     * A reused zero vector, so resetting velocity needs no new allocation.
     */
    protected Vector2 mNoForce = new Vector2(0, 0);
    /**
     * Divisors that turn the horizontal offset from the player's head into impulse x; a larger
     * divisor gives a smaller sideways push.
     */
    protected float mBounceDiv = 14.5f;
    protected float mBounceJumpDiv = 19;
    /**
     * Time of the last counted hit from System.nanoTime, where 0 means no hit yet.
     */
    private long mLastHitTime = 0;

    public FoodFallingObject(AbstractGameBase scene, GameTextures gameTextures, GameSounds gameSounds, PhysicsWorld physicsWorld, Engine engine,
            GameScore score, FallingObjectsContainer fallingObjectsContainer, float x) {
        super(scene, gameTextures, gameSounds, physicsWorld, engine, score, fallingObjectsContainer, x);
    }

    @Override
    public void bouncePower() {
        // The boost compounds, so two calls give 1.96 times the original upward impulse.
        mBounce.y *= 1.4f;
    }

    /**
     * Replays mHitCount as tile advances so the sprite shows its crack stage, never stepping past
     * the last tile; from tile 0, a count of 5 on a 4-tile region stops at tile 3.
     */
    public void addToLayer(Entity layer) {
        super.addToLayer(layer);
        if (mIsAnimated) {
            mAnimatedSpriteFalling = (AnimatedSprite) mSpriteFalling;
            for (int i = 0; i < mHitCount; i++) {
                if (mAnimatedSpriteFalling.getCurrentTileIndex() + 1 < mAnimatedSpriteFalling.getTextureRegion().getTileCount()) {
                    mAnimatedSpriteFalling.nextTile();
                }
            }
        }
    }

    protected abstract int getCurrentScore();

    protected abstract void addBreakParticles();

    // Builds a hexagon shaped body: pointed top and bottom, inset left and right sides
    protected Body createHexagonBody(float scaleW, float scaleH, final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyDef.BodyType pBodyType,
            final FixtureDef pFixtureDef) {
        // Dividing by 80 converts pixels to metres, the same ratio passed to createPolygonBody; a
        // 64 px wide sprite gives widthHalf 0.4 and, with scaleW 1, widthHalf2 0.22.
        final float widthHalf = pShape.getWidthScaled() * 0.5f / 80.0f;
        final float heightHalf = pShape.getHeightScaled() * 0.5f / 80.0f;
        
        final float widthHalf2 = widthHalf * .55f * scaleW;
        final float heightHalf2 = heightHalf * .70f * scaleH;
        
        // edgeSize pulls the side edges inward, and edgeLen sets the side vertices that far below
        // the top point and above the bottom point.
        final float edgeSize = 1.0f / 32;
        final float edgeLen = 0.103125f;
        
        final float topY = -heightHalf2;
        final float bottomY = heightHalf2;
        final float leftX = -widthHalf2 + edgeSize;
        final float rightX = widthHalf2 - edgeSize;
        final float topY2 = topY + edgeLen;
        final float bottomY2 = bottomY - edgeLen;
        // The six vertices go around the outline in order: top point, right side top and bottom,
        // bottom point, left side bottom and top.
        Vector2[] vertices = new Vector2[] { new Vector2(0, topY), new Vector2(rightX, topY2), new Vector2(rightX, bottomY2),
                new Vector2(0, bottomY), new Vector2(leftX, bottomY2), new Vector2(leftX, topY2), };
        return PhysicsFactory.createPolygonBody(pPhysicsWorld, pShape, vertices, pBodyType, pFixtureDef, 80.0f);
    }

    protected PhysicsConnector getPhysicsConnector() {
        // Kept in a field so a later rotten hit can swap the tracked shape and attach the gas
        // emitter.
        mFoodPhysicsConnector = new FoodPhysicsConnector(mSpriteFalling, mBody, true, true);
        return mFoodPhysicsConnector;
    }

    @Override
    public void onTouchedPlayerTorso() {
    }

    @Override
    public void onTouchedPlayerHead(Player player) {
        boolean showCombo = false;
        // Runs only on the first touch and before the debounce below, so it counts even when the
        // hit itself is rejected; a combo shows only when three objects were already in the air
        // and increaseComboCount returns false.
        if (!mTouchedPlayer) {
            int lastAirCount = mFallingObjectsContainer.getInAirCount();
            mTouchedPlayer = true;
            if (!mIgnoreEatCount) {
                mFallingObjectsContainer.increaseInAirCount();
                if (lastAirCount == 3) {
                    if (mFallingObjectsContainer.increaseComboCount()) {
                        showCombo = false;
                    } else {
                        showCombo = true;
                    }
                }
            }
        }

        // Ignore hits that come too soon after the previous one
        if (mLastHitTime > 0) {
            final float diff = (System.nanoTime() - mLastHitTime) / 1000000000f;
            if (diff < 0.4f) {
                return;
            }
        }
        mLastHitTime = System.nanoTime();
        // Score and tile index are read before advancing, so they describe the frame the hit
        // landed on; the rotten check below depends on this.
        int currentTileIndex = 0;
        int score = getCurrentScore();
        if (mIsAnimated) {
            currentTileIndex = mAnimatedSpriteFalling.getCurrentTileIndex();
        }
        // One-time crack runs through all remaining tiles in a single hit: from tile 0 of 4, the
        // loop runs for tiles 0, 1 and 2, adds break particles at tile 2, adds 3 to mHitCount, and
        // takes score and tile index from tile 2.
        if (mOneTimeCrack) {
            // "hit it" counts also
            if (mAnimatedSpriteFalling.getCurrentTileIndex() + 1 == mAnimatedSpriteFalling.getTextureRegion().getTileCount()) {
                ++mHitCount;
            }
            while (mIsAnimated && mAnimatedSpriteFalling.getCurrentTileIndex() + 1 < mAnimatedSpriteFalling.getTextureRegion().getTileCount()) {
                if (mIsAnimated && mAnimatedSpriteFalling.getCurrentTileIndex() == mAnimatedSpriteFalling.getTextureRegion().getTileCount() - 2) {
                    addBreakParticles();
                }
                score = getCurrentScore();
                if (mIsAnimated) {
                    currentTileIndex = mAnimatedSpriteFalling.getCurrentTileIndex();
                }
                ++mHitCount;
                mAnimatedSpriteFalling.nextTile();
            }
        } else {
            // The normal path advances one tile per hit, with break particles when leaving the
            // second-to-last tile; mHitCount grows even on the final tile.
            if (mIsAnimated && mAnimatedSpriteFalling.getCurrentTileIndex() == mAnimatedSpriteFalling.getTextureRegion().getTileCount() - 2) {
                addBreakParticles();
            }

            ++mHitCount;
            if (mIsAnimated && mAnimatedSpriteFalling.getCurrentTileIndex() + 1 < mAnimatedSpriteFalling.getTextureRegion().getTileCount()) {
                mAnimatedSpriteFalling.nextTile();
            }
        }
        
        if (mIsRotten) {
            // Hitting the second-to-last tile inserts the rotten sprite at the animated sprite's
            // child index, keeping its draw order, then starts gas and points the connector at the
            // new sprite and emitter so they follow the body.
            if (currentTileIndex == mAnimatedSpriteFalling.getTextureRegion().getTileCount() - 2) {
                mSpriteRotten = mGameTextures.mSpriteRottenPool.obtainPoolItem();
                int spriteIndex = mAnimatedSpriteFalling.getParent().getChildIndex(mAnimatedSpriteFalling);
                mAnimatedSpriteFalling.getParent().attachChild(mSpriteRotten, spriteIndex);
                mAnimatedSpriteFalling.setVisible(false);
                mGasParticleSystem = mGameTextures.mParticlePool.obtainPoolItem();
                mGasParticleSystem.setPosition(0, 0);
                mGasParticleSystem.registerParticleSystemEvents(this);
                mGameScene.mLayerFalling.attachChild(mGasParticleSystem, 0);
                mFoodPhysicsConnector.updateShape(mSpriteRotten);
                mFoodPhysicsConnector.updateParticle((PointParticleEmitter) mGasParticleSystem.mParticleEmitter);
            } else if (currentTileIndex == mAnimatedSpriteFalling.getTextureRegion().getTileCount() - 1) {
                // A hit on the already-rotten final tile gives +100 with the fish hat; otherwise
                // -100, and both the container and the player record it.
                if (mHasFishHat) {
                    score = 100;
                } else {
                    score = -100;
                    mFallingObjectsContainer.eatRotten();
                    player.eatRotten();
                }
            }
        }
        // Doubles positive scores and caps them at 250, so 150 becomes 300 and then 250; negative
        // scores pass through unchanged.
        if (mFallingObjectsContainer.getInAirCount() >= GameConfig.COMBO_THRESHOLD) {
            if (score > 0) {
                score = score * 2;
                if (score > 250) {
                    score = 250;
                }
            }
        }
        Sprite scoreSprite = mGameTextures.getScoreSprite(score);
        // Points are added only when a score sprite exists for the value; a null sprite means no
        // points and no animation.
        if (scoreSprite != null) {
            if (scoreSprite.getParent() == null) {
                mGameScene.mLayerTop.attachChild(scoreSprite);
            }
            AnimateScore item = mGameTextures.mAnimateScorePool.obtainPoolItem();
            item.init(scoreSprite, mScene);
            item.updatePosition(mSpriteFalling);
            mScore.increaseBy(score);
        }
        // Moves the combo sprite to the topmost layer, then centres it horizontally and at the
        // middle of the lowest camera-height band of the scene.
        if (showCombo) {
            Sprite comboSprite = mGameTextures.mSpriteComboPool.obtainPoolItem();
            if (comboSprite != null && comboSprite.getParent() != mGameScene.mLayerTopMost) {
                if (comboSprite.getParent() != null) {
                    comboSprite.detachSelf();
                }
                mGameScene.mLayerTopMost.attachChild(comboSprite);
            }
            mGameSounds.mComboSound.play();
            AnimateScore item = mGameTextures.mAnimateScorePool.obtainPoolItem();
            item.init(comboSprite, mScene);
            item.setPositionCentered(AbstractGameBase.SCENE_WIDTH / 2.0f, GameClassicScene.SCENE_HEIGHT - GameClassicScene.CAMERA_HEIGHT / 2.0f);
        }
    }

    @Override
    public void onNoMoreParticles() {
        // Called when the gas system has no particles left after spawning was turned off.
        mScene.postRunnable(mRemoveGas);
    }

    @Override
    public PhysicsObject.PhysicsObjectType getType() {
        return PhysicsObject.PhysicsObjectType.FallingObjectFood;
    }

    @Override
    public void onBeginContact(PhysicsObject physicsObject, Body a, Body b) {
        PhysicsObject.PhysicsObjectType type = physicsObject.getType();
        // Boundary and static contacts remove the object; contacts with any other type are
        // ignored.
        if (type == PhysicsObject.PhysicsObjectType.BottomBoundary || type == PhysicsObject.PhysicsObjectType.TopBoundary
                || type == PhysicsObject.PhysicsObjectType.Static || type == PhysicsObject.PhysicsObjectType.StaticEdge) {
            removeFromWorld();
        }
    }

    @Override
    public void onEndContact(PhysicsObject physicsObject, Body a, Body b) {
    }

    @Override
    protected void recycleRottenSprite() {
        // Only stops gas spawning; the system is detached and recycled later through
        // onNoMoreParticles and mRemoveGas.
        if (mSpriteRotten != null) {
            mGameTextures.mSpriteRottenPool.recyclePoolItem(mSpriteRotten);
            mSpriteRotten = null;
        }
        if (mGasParticleSystem != null) {
            mGasParticleSystem.setParticlesSpawnEnabled(false);
        }
    }

    @Override
    public void destory(boolean touchGround, boolean eaten, final Player player) {
        // The mDestroyed guard turns repeat calls into no-ops, so counters change only once.
        if (!mDestroyed) {

            if (eaten && !mIgnoreEatCount) {
                mFallingObjectsContainer.increaseEatCount();
            }

            mDestroyed = true;

            // Clearing user data and unregistering the connector stops contact handling and sprite
            // sync at once, while destroyBody waits for the runnable because Box2D forbids
            // destroying bodies during a world step.
            mBody.setUserData(null);
            mPhysicsWorld.unregisterPhysicsConnector(mPhysicsConnector);

            // Balances the increaseInAirCount made on the first head touch.
            if (mTouchedPlayer) {
                if (!mIgnoreEatCount) {
                    mFallingObjectsContainer.descreaseInAirCount();
                }
            }
            mFallingObjectsContainer.removeObject(this, touchGround);

            if (mBody != null) {
                mScene.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the runnable runs later.
                        if (mBody != null) {
                            mPhysicsWorld.destroyBody(mBody);
                            mBody = null;

                            mSpriteFalling.setCullingEnabled(false);
                            mSpriteFalling.detachSelf();
                            mSpriteShade.detachSelf();
                            if (mSpriteRotten != null) {
                                mSpriteRotten.detachSelf();
                            }

                            // Ground contact plays the hit animation and eating plays the eat
                            // animation, each on the rotten sprite when present; any other case
                            // recycles the sprites directly.
                            if (touchGround) {
                                AnimateHit animateHit = mGameTextures.mAnimateHitPool.obtainPoolItem();
                                if (mSpriteRotten != null) {
                                    animateHit.init(mSpriteRotten, FoodFallingObject.this, mScene, mLayer);
                                } else {
                                    animateHit.init(mSpriteFalling, FoodFallingObject.this, mScene, mLayer);
                                }
                            } else {
                                if (eaten && player != null) {

                                    mSpriteFalling.setRotation(90);
                                    AnimateEat animateEat = mGameTextures.mAnimateEatPool.obtainPoolItem();
                                    if (mSpriteRotten != null) {
                                        mSpriteRotten.setRotation(90);
                                        animateEat.init(mSpriteRotten, player, FoodFallingObject.this, mScene);
                                    } else {
                                        animateEat.init(mSpriteFalling, player, FoodFallingObject.this, mScene);
                                    }
                                } else {
                                    // No reason, somethings wrong, just recycle
                                    Debug.d("Recycling no reason " + mId);
                                    recycleFallingSprite();
                                    recycleRottenSprite();
                                }
                            }
                            // The shade is recycled on every path inside the runnable.
                            mShadeSpritePool.recyclePoolItem(mSpriteShade);
                            mSpriteShade = null;
                        }
                    }
                });
            } else {
                // With no body left, the sprite is only hidden.
                mSpriteFalling.setVisible(false);
                mSpriteFalling.setCullingEnabled(false);
            }
        }
    }

    public void bounce(Body playerHead) {
        // Clearing velocity and damping makes each bounce start from rest; an object 0.29 m right
        // of the head gets impulse x of 0.02.
        mBody.setLinearVelocity(mNoForce);
        mBody.setAngularVelocity(0);
        mBody.setLinearDamping(0);
        float playerX = playerHead.getWorldCenter().x;
        float objX = mBody.getWorldCenter().x;

        mBounce.x = (objX - playerX) / mBounceDiv;
        // Applying the impulse 0.025 m off the centre in y adds torque when x is nonzero.
        mBody.applyLinearImpulse(mBounce, mBody.getWorldCenter().add(0, 0.025f), true);
    }

    public void bounceJump(Body playerHead) {
        mBody.setLinearVelocity(mNoForce);
        mBody.setAngularVelocity(0);
        mBody.setLinearDamping(0);
        float playerX = playerHead.getWorldCenter().x;
        float objX = mBody.getWorldCenter().x;

        mBounceJump.x = (objX - playerX) / mBounceJumpDiv;
        // Jump bounces use 1.2 times mBounce.y, so they include any bouncePower boosts, and they
        // apply at a larger 0.05 m offset.
        mBounceJump.y = mBounce.y * 1.2f;
        mBody.applyLinearImpulse(mBounceJump, mBody.getWorldCenter().add(0, 0.05f), true);
    }

    public abstract boolean isReadyForEating();

    public void playHitSound(boolean jumping) {
        mGameSounds.mHitSound.play();
    }

    class FoodPhysicsConnector extends PhysicsConnector {

        /**
         * maxVelocity clamps vertical speed both ways before the player is touched; velocityCap
         * afterwards only limits negative y speed to 10.
         */
        static final float maxVelocity = 3.5f;
        static final float velocityCap = -10;
        Vector2 mTrackVector = new Vector2();
        PointParticleEmitter mParticle;

        public FoodPhysicsConnector(final IShape pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
            super(pShape, pBody, pUpdatePosition, pUpdateRotation, 80.0f);

            // A scale centre x of 0 makes the shadow scale from its left edge; onUpdate centres it
            // under the shape.
            mSpriteShade.setScaleCenterX(0);
        }

        void updateParticle(PointParticleEmitter particle) {
            mParticle = particle;
        }

        void updateShape(IShape newShape) {
            mShape = newShape;
        }

        @Override
        public void onUpdate(final float pSecondsElapsed) {
            super.onUpdate(pSecondsElapsed);
            // mShape may be the rotten sprite after updateShape.
            IShape shape = mShape;
            mY = shape.getY();
            if (mUpdatePosition) {
                if (mParticle != null) {
                    mParticle.setCenter(mShape.getX(), mShape.getY());
                }
                mX = shape.getX();
                // The shadow stays 45 px above the scene bottom with scale 0.4 * posY / mY, so an
                // object at posY gives 0.4 and one at posY / 2 gives 0.8, the cap; abs covers
                // negative mY.
                float posY = GameClassicScene.SCENE_HEIGHT - 45;
                float scale = 0.4f * posY / mY;
                scale = Math.abs(scale);
                if (scale > 0.8f) {
                    scale = 0.8f;
                }
                mSpriteShade.setScale(scale);
                mSpriteShade.setPosition(mX + shape.getWidthScaled() / 2 - mSpriteShade.getWidthScaled() / 2, posY);
                mSpriteShade.setAlpha(posY / GameClassicScene.SCENE_HEIGHT);
                // Leaving the scene to the right, left or below removes the object.
                if (mX > AbstractGameBase.SCENE_WIDTH || mX + mShape.getWidthScaled() < 0 || mY > GameClassicScene.SCENE_HEIGHT) {
                    removeFromWorld();
                }
            }

            if (mTrackBody != null) {
                // mTrackVector points from the food to the tracked body.
                Vector2 food = mBody.getPosition();
                Vector2 player = mTrackBody.getPosition();
                mTrackVector.x = player.x - food.x;
                mTrackVector.y = player.y - food.y;
            }

            Vector2 linVelocity = mBody.getLinearVelocity();
            if (!mTouchedPlayer) {
                if (linVelocity.y > maxVelocity) {
                    linVelocity.y = maxVelocity;
                } else if (linVelocity.y < -maxVelocity) {
                    linVelocity.y = -maxVelocity;
                }
                // While falling (positive y), x becomes y times dx/dy so the velocity aims at the
                // tracked body; normalising keeps that ratio, so dx 1.5, dy 3 and vy 3.5 give vx
                // 1.75.
                if (mTrackBody != null) {
                    if (linVelocity.y > 0) {
                        mTrackVector.nor();
                        float ratio = mTrackVector.x / mTrackVector.y;
                        linVelocity.x = linVelocity.y * ratio;
                    }
                }
                mBody.setLinearVelocity(linVelocity);
            } else {
                if (linVelocity.y < velocityCap) {
                    linVelocity.y = velocityCap;
                    if (mTrackBody != null) {
                        if (linVelocity.y > 0) {
                            mTrackVector.nor();
                            float ratio = mTrackVector.x / mTrackVector.y;
                            linVelocity.x = linVelocity.y * ratio;
                        }
                    }
                    mBody.setLinearVelocity(linVelocity);
                }
            }

            // Spin is held to ±3.2 rad/s, and angular velocity is written back only when clamped.
            float angVelocity = mBody.getAngularVelocity();
            if (angVelocity > 3.2f) {
                angVelocity = 3.2f;
                mBody.setAngularVelocity(angVelocity);
            } else if (angVelocity < -3.2f) {
                angVelocity = -3.2f;
                mBody.setAngularVelocity(angVelocity);
            }
        }
    };

}
