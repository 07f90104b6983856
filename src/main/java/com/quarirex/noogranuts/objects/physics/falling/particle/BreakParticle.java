/*
 * Base for the short-lived shell pieces of a broken nut. The caller sets the spawn point with
 * setInitialPosition. Then addToLayer takes a pooled sprite, ties a Box2D box body to it, spins
 * and pushes it, and adds it to mFallingObjectsContainer. A contact with a boundary or a Static
 * object starts a 1.4 second fade. When the fade ends, or when destory is called, removeFromWorld
 * runs; it acts only on its first call.
 */
package com.quarirex.noogranuts.objects.physics.falling.particle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.falling.BaseFallingObject;
import com.quarirex.noogranuts.objects.physics.falling.FallingObjectsContainer;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseQuadIn;

public abstract class BreakParticle extends BaseFallingObject implements IEntityModifier.IEntityModifierListener
{
    Body mBody;
    PhysicsConnector mPhysicsConnector;

    protected Sprite mSprite;

    /**
     * Spawn point in pixels. setInitialPosition writes it and addToLayer reads it; it stays 0, 0
     * if the setter is never called.
     */
    public float mX = 0;
    public float mY = 0;

    /**
     * Impulse applied once at spawn. Each particle owns its own vector, so a subclass constructor
     * can overwrite its fields.
     */
    protected Vector2 mForce = new Vector2(0.5f, -0.5f);

    /**
     * Set by the first removeFromWorld call, so later calls from the fade or from destory do
     * nothing.
     */
    boolean mDestroyed = false;

    FadeOutModifier mFadeOutModifier = new FadeOutModifier(1.4f, this, EaseQuadIn.getInstance());
    boolean mFaidingOut = false;

    public BreakParticle(AbstractGameBase sceneBase, GameTextures gameTextures, GameSounds gameSounds,
            PhysicsWorld physicsWorld, 
            FallingObjectsContainer fallingObjectsContainer)
    {
        super(sceneBase, gameTextures, gameSounds, physicsWorld, 
                fallingObjectsContainer);
    }

    public void setInitialPosition(BaseSprite sprite)
    {
        // Default spawn is the right edge of the source sprite: x 100 with a scaled width of 40
        // gives mX 140.
        mX = sprite.getX() + sprite.getWidthScaled();
        mY = sprite.getY();
    }

    @Override
    public boolean touchedPlayer()
    {
        return false;
    }

    @Override
    public float getY()
    {
        return 0;
    }

    @Override
    public void destory(boolean touchGround,
                        boolean eaten,
                        Player player)
    {
        removeFromWorld();
    }

    @Override
    public void removeFromWorld()
    {
        if(mDestroyed == false)
        {
            mDestroyed = true;
            mFallingObjectsContainer.removeObject(this);
            // Box2D forbids destroying a body while the world steps, which is when contact
            // callbacks fire. So the sprite and body teardown is posted as a Runnable, while the
            // removal from the container happens at once.
            mSceneBase.postRunnable(new Runnable()
            {

                @Override
                public void run()
                {
                    mSprite.detachSelf();
                    mSprite.clearEntityModifiers();
                    recycleSprite();

                    // The connector is unregistered before the body is destroyed, so it stops
                    // reading that body.
                    mPhysicsWorld.unregisterPhysicsConnector(mPhysicsConnector);
                    mPhysicsWorld.destroyBody(mBody);
                    
                    mBody = null;
                }
            });
        }
    }
    
    protected abstract Sprite obtainSprite();
    protected abstract void recycleSprite();
    
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier,
            IEntity pItem)
    {
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier,
            IEntity pItem)
    {
        removeFromWorld(); 
    }

    @Override
    public void onBeginContact(PhysicsObject physicsObject,
            Body bodyA, Body bodyB)
    {
        // A boundary or Static contact starts the fade, only when the particle is not already
        // fading.
        if(((physicsObject.getType() == PhysicsObject.PhysicsObjectType.RightBoundary) || 
                (physicsObject.getType() == PhysicsObject.PhysicsObjectType.LeftBoundary) ||
                (physicsObject.getType() == PhysicsObject.PhysicsObjectType.BottomBoundary) ||
                (physicsObject.getType() == PhysicsObject.PhysicsObjectType.TopBoundary) ||
                (physicsObject.getType() == PhysicsObject.PhysicsObjectType.Static))
                        && !mFaidingOut)
        {
            mFaidingOut = true;            
            // fade out, then remove once the modifier finishes
            mSprite.registerEntityModifier(mFadeOutModifier);
        }
    }

    @Override
    public void onEndContact(PhysicsObject physicsObject,
            Body bodyA, Body bodyB)
    {
    }
    
    @Override
    public PhysicsObject.PhysicsObjectType getType()
    {
        return PhysicsObject.PhysicsObjectType.Particle;
    }
    
    protected void updatePosition()
    {
        
    }

    @Override
    public void addToLayer(Entity pEntity)
    {        
        mSprite = obtainSprite();
        // Resets the alpha so that a sprite recycled at the end of a fade-out is fully visible
        // again.
        mSprite.setAlpha(1);
        updatePosition();
        mSprite.setPosition(mX, mY);

        // Density is 1, elasticity 0.3 and friction 0.1. Category 4 with mask 2 means that two
        // particles never collide, because 4 & 2 is 0.
        FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1f, 0.3f, 0.1f);
        objectFixtureDef.filter.categoryBits = 4;
        objectFixtureDef.filter.maskBits = 2;
        updateFixtureDef(objectFixtureDef);
        
        // The box is built from the sprite's current position and size, so setPosition has to come
        // first. The user data maps the body back to this particle.
        mBody = createParticleBody(objectFixtureDef);
        mBody.setUserData(this);

        // Uses 80 pixels per meter, the same ratio as createParticleBody. The sprite follows both
        // the position and the rotation of the body.
        mPhysicsConnector = new PhysicsConnector(mSprite, mBody, true, true, 80.0f);

        mPhysicsWorld.registerPhysicsConnector(mPhysicsConnector);

        pEntity.attachChild(mSprite);

        // A spin of 10 rad/s, then mForce applied at the centre of mass so that it adds no torque.
        // The true wakes the body.
        mBody.setAngularVelocity(10);
        mBody.applyLinearImpulse(mForce, mBody.getWorldCenter(), true); 
        
        mFallingObjectsContainer.addObject(this);
    }
    
    public Body createParticleBody(FixtureDef objectFixtureDef)
    {
        return PhysicsFactory.createBoxBody(mPhysicsWorld, mSprite, BodyDef.BodyType.DynamicBody, objectFixtureDef, 80.0f);
    }
    
    protected void updateFixtureDef(FixtureDef def)
    {
        
    }

    @Override
    public void removeFromWorldSilent()
    {
    }
}
