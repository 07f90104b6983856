package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.BaseGameScene;

import org.anddev.andengine.entity.Entity;

/**
 * Base of the game objects. It only keeps the scene, textures and sounds it is given; any of them
 * may be null (TreeTrunk builds a PhysicsObject without textures and sounds).
 */
public abstract class GameObject {

	protected BaseGameScene mSceneBase;
	protected GameTextures mGameTextures;
	protected GameSounds mGameSounds;

	public GameObject(BaseGameScene sceneBase, GameTextures gameTextures, GameSounds gameSounds) {
		mSceneBase = sceneBase;
		mGameTextures = gameTextures;
		mGameSounds = gameSounds;
	}

	/**
	 * Builds the object's entities and attaches them to the layer (a scene, a HUD, a menu or a
	 * plain entity).
	 */
	public abstract void addToLayer(Entity layer);
}
