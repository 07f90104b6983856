/*
 * Fades a food sprite from fully opaque to transparent over half a second on a given layer, then
 * removes it and recycles the falling object's sprites and this animator. init registers the alpha
 * modifier on the sprite and attaches the sprite to the layer. The modifier's finish posts the
 * cleanup to the scene, and reset rewinds the single modifier so a pooled instance can play again.
 */
package com.quarirex.noogranuts.objects.physics.falling;

import com.quarirex.noogranuts.resources.pools.AnimateHitPool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseSineInOut;

public class AnimateHit implements IEntityModifier.IEntityModifierListener {
	static final float sTime = 0.5f;
	Scene mScene;
	BaseSprite mFoodSprite;
	AnimateHitPool mData;
	/**
	 * One modifier per instance, reused across pool cycles: alpha 1 to 0 with sine ease-in-out.
	 */
	AlphaModifier alphaModifier =  new AlphaModifier(sTime,1,0,this,EaseSineInOut.getInstance());
	FallingObject mFallingObject;
	public AnimateHit() {
	}
	
	public void init(BaseSprite foodSprite, FallingObject fallingObject, Scene scene, Entity layer) {
		this.mScene = scene;
		this.mFallingObject = fallingObject;
		this.mFoodSprite = foodSprite;
		this.mFoodSprite.registerEntityModifier(alphaModifier);
		layer.attachChild(mFoodSprite);
	}
	
	public void setUserData(AnimateHitPool data) {
		mData = data;
	}
	
	public void reset() {
		alphaModifier.reset();
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// Cleanup is deferred to the scene's runnable queue; it detaches the sprite before the
		// falling object recycles it, then hands this animator back to its pool.
		mScene.postRunnable(new Runnable(){
			@Override
			public void run() {
				mFoodSprite.detachSelf();
				mFallingObject.recycleFallingSprite();
				mFallingObject.recycleRottenSprite();				
				mData.recyclePoolItem(AnimateHit.this);
			}});
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

	}
}
