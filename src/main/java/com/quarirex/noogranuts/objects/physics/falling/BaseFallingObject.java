/*
 * Abstract base for objects that fall in the physics world. It adds to PhysicsObject a reference
 * to the shared container of falling objects and the removal, player-contact and Y-position hooks
 * that subclasses must implement. Its public flags for a tracked body, a one-time crack and a fish
 * hat are set and read by other code, and bouncePower does nothing unless overridden.
 */
package com.quarirex.noogranuts.objects.physics.falling;

import com.badlogic.gdx.physics.box2d.Body;
import com.quarirex.noogranuts.objects.physics.PhysicsObject;
import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;

public abstract class BaseFallingObject extends PhysicsObject {
	/**
	 * Registry of active falling objects; subclasses add and remove themselves in it.
	 */
	protected FallingObjectsContainer mFallingObjectsContainer;
	public Body mTrackBody;
	public boolean mOneTimeCrack = false;
	public boolean mHasFishHat = false;
	
	public BaseFallingObject(AbstractGameBase scene, GameTextures gameTextures,
			GameSounds gameSounds, PhysicsWorld physicsWorld,
			FallingObjectsContainer fallingObjectsContainer) {
		super(scene, gameTextures, gameSounds, physicsWorld);
		mFallingObjectsContainer = fallingObjectsContainer;
	}
	
	public abstract void removeFromWorldSilent();

	public abstract boolean touchedPlayer();

	// get the Y coordinate
	public abstract float getY();

	/**
	 * Removal hook: touchGround and eaten describe how the object leaves the world, and player may
	 * be null.
	 */
	public abstract void destory(boolean touchGround, boolean eaten,
			Player player);

	public void bouncePower() {
	}

}
