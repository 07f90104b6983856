/*
 * Abstract base for game objects that live in a Box2D physics world. Each subclass keeps the
 * physics world and scene given at construction, reports a PhysicsObjectType, reacts when its body
 * starts or stops touching another object's body, and removes itself from the world on request.
 */
package com.quarirex.noogranuts.objects.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.quarirex.noogranuts.objects.GameObject;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public abstract class PhysicsObject extends GameObject {
	/**
	 * Kinds that contact handlers compare against to decide how to treat the other object in a
	 * collision.
	 */
	public static enum PhysicsObjectType {
		Player, Enemy, FallingObjectFood, FallingObjectRock, FallingObjectClock, Particle, Static, StaticEdge, BottomBoundary, TopBoundary, LeftBoundary, RightBoundary
	}

	// ===========================================================
	// Fields
	// ===========================================================

	protected PhysicsWorld mPhysicsWorld;
	/**
	 * Kept here as well as being passed to GameObject, so subclasses can post work to the scene
	 * directly.
	 */
	protected AbstractGameBase mScene;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PhysicsObject(final AbstractGameBase scene, final GameTextures gameTextures, final GameSounds gameSounds, final PhysicsWorld physicsWorld) {
		super(scene, gameTextures, gameSounds);

		this.mScene = scene;
		this.mPhysicsWorld = physicsWorld;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public abstract PhysicsObjectType getType();

	/**
	 * objectBody is this object's body, contactBody belongs to objectContacted.
	 */
	public abstract void onBeginContact(final PhysicsObject objectContacted, final Body objectBody, final Body contactBody);

	public abstract void onEndContact(final PhysicsObject objectContacted, final Body objectBody, final Body contactBody);

	/**
	 * Subclasses detach their body and sprites from the world.
	 */
	public abstract void removeFromWorld();

}
