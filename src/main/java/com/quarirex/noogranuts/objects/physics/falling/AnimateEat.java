/*
 * Plays a two-stage shrink of a food sprite inside the player's head, then returns the food's
 * sprites and this animator to their pools. init attaches the food to the head sprite and starts
 * the first scale modifier. When it finishes, a posted runnable moves the food onto the bold head
 * sprite and starts the second. When that one finishes, a second runnable detaches the food and
 * recycles everything. The count field records which stage has ended, so reset must run before an
 * instance is reused.
 */
package com.quarirex.noogranuts.objects.physics.falling;

import com.quarirex.noogranuts.objects.physics.player.Player;
import com.quarirex.noogranuts.resources.pools.AnimateEatPool;
import com.quarirex.noogranuts.utils.SpriteUtils;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class AnimateEat implements IEntityModifier.IEntityModifierListener {
	static final float sTime1 = 0.2f;
	static final float sTime2 = 0.4f;
	static final float FROM_1 = 1f;
	static final float TO_1 = 0.8f;
	
	static final float FROM_2 = 0.8f;
	static final float TO_2 = 0.5f;
	/**
	 * Factor that cancels an enlarged player's scale for the food, capped at 1 so a shrunken
	 * player never enlarges it.
	 */
	float mScaleFix;
	Scene mScene;
	float mElapsedTime;	
	BaseSprite mFoodSprite;
	AnimateEatPool mData;
	AnimatedSprite mSpriteHeadEat;
	AnimatedSprite mSpriteHeadEatBold;
	FoodFallingObject mFallingObject;
	/**
	 * Both modifiers report to this listener and are kept for the life of the instance, so reset
	 * rewinds them for each pool cycle.
	 */
	ScaleModifier scaleModifier1 = new ScaleModifier(sTime1, FROM_1, TO_1,this,EaseLinear.getInstance());
	ScaleModifier scaleModifier2 = new ScaleModifier(sTime2, FROM_2, TO_2,this,EaseLinear.getInstance());

	public AnimateEat() {
		mElapsedTime = 0;
		this.count = 0;
		mScaleFix = 1f;
	}
	
	public void setUserData(AnimateEatPool data) {
		mData = data;
	}
	public void reset() {
		this.count =0;
		scaleModifier1.reset();
		scaleModifier2.reset();
		
	}
	
	public void init(BaseSprite foodSprite, Player player, FoodFallingObject fallingObject, Scene scene) {
		this.mScene = scene;
		this.mFallingObject = fallingObject;
		this.mFoodSprite = foodSprite;
		this.mSpriteHeadEatBold = player.mSpriteHeadBold ;
		this.mSpriteHeadEat = player.mSpriteHead;
		// The scale is set to 1 and the sprite is hidden until it has been placed and scaled
		// below; the real scale is set after attaching.
		this.mFoodSprite.setScale(1f);
		this.mFoodSprite.setVisible(false);
		mFoodSprite.setIgnoreUpdate(false);
		// make sure this centers into the head, attach it as a child to the head sprite .
		SpriteUtils.setPositionCenteredNotScaled(mSpriteHeadEat, mFoodSprite, 0f, 0f);
		mSpriteHeadEat.attachChild(mFoodSprite);
		
		// Example: a player scale of 2 gives 0.5, so the food keeps its own size inside the
		// doubled head; a scale of 0.5 gives 2, which the cap lowers to 1.
		mScaleFix = 1f/ player.getScale();
		if(mScaleFix > 1f)  {
			mScaleFix = 1f;
		}
		this.mFoodSprite.setScale(mScaleFix);
		// Stage ranges follow the fix. With 0.5, stage one scales 0.5 to 0.4 over 0.2 s and stage
		// two scales 0.4 to 0.25 over 0.4 s.
		scaleModifier1.setScale(FROM_1 * mScaleFix, TO_1 * mScaleFix);
		scaleModifier2.setScale(FROM_2 * mScaleFix, TO_2 * mScaleFix);
		this.mFoodSprite.registerEntityModifier(scaleModifier1);
		
		this.mFoodSprite.setVisible(true);
	}

	/**
	 * Number of finished stages; 0 on the first callback means stage one has just ended.
	 */
	int count = 0;
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		if(count == 0){
			// The parent change runs in a posted runnable instead of inside the modifier callback.
			this.mScene.postRunnable(mDestory1);
		} else {
			this.mScene.postRunnable(mDestory2);			
		}
		count++;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

	}
	
	Runnable mDestory1 = new Runnable(){
		@Override
		public void run() {
			// Moves the food from the head sprite to the bold head sprite, then starts stage two
			// on the same sprite.
			mFoodSprite.detachSelf();
			mSpriteHeadEatBold.attachChild(mFoodSprite);
			mFoodSprite.registerEntityModifier(scaleModifier2);
		}};
	
	Runnable mDestory2 = new Runnable(){
		@Override
		public void run() {
			mFoodSprite.detachSelf();
			// Restores scale 1 before the food sprite goes back to its pool.
			mFoodSprite.setScale(1f);
			mFallingObject.recycleFallingSprite();
			mFallingObject.recycleRottenSprite();
			// Returns this animator to its pool; nothing may touch it afterwards, as it can be
			// handed out again.
			mData.recyclePoolItem(AnimateEat.this);			
		}};
}
