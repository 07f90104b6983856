/*
 * Pops a score sprite up and back down. Over 0.5 s it scales from 0.2 to 0.8 with an elastic-out
 * ease, then over another 0.5 s from 0.8 to 0.1 with an elastic-in ease. onModifierFinished tells
 * the stages apart by modifier identity and chains the second stage. After that stage, a posted
 * cleanup returns the sprite to the SpritePool stored as its user data, and this animator to its
 * own pool. The position helpers place the sprite above an entity, at a point, or centered on a
 * point.
 */
package com.quarirex.noogranuts.objects.physics.falling;

import com.quarirex.noogranuts.resources.pools.AnimateScorePool;
import com.quarirex.noogranuts.resources.pools.SpritePool;
import com.quarirex.noogranuts.scenes.AbstractGameBase;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticIn;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class AnimateScore implements IEntityModifier.IEntityModifierListener {
	static final float sTime = 1.0f; // 0.5 elastic out 0.5 elastic in
	static final float sTime1 = 0.5f;
	static final float sTime2 = 0.5f;
	Scene mScene;
	float mElapsedTime;	
	Sprite mScoreSprite;
	AnimateScorePool mData;
	ScaleModifier scaleModifier1 = new ScaleModifier(sTime1, 0.2f, 0.8f,this,EaseElasticOut.getInstance());
	ScaleModifier scaleModifier2 = new ScaleModifier(sTime2, 0.8f, 0.1f,this,EaseElasticIn.getInstance());
	
	public AnimateScore() {
		this.mElapsedTime = 0;		
	}
	
	public void init(Sprite scoreSprite, Scene scene) {
		this.mScene = scene;
		this.mScoreSprite = scoreSprite;
		this.mScoreSprite.setScale(1f);
		this.mScoreSprite.setVisible(true);
		mScoreSprite.setIgnoreUpdate(false);
		// Drops any modifiers still registered on a pooled sprite so only this animation drives
		// its scale.
		mScoreSprite.clearEntityModifiers();
		this.mScoreSprite.registerEntityModifier(scaleModifier1);
	}
	
	public void setUserData(AnimateScorePool data) {
		mData = data;
	}
	public void reset() {
		scaleModifier1.reset();
		scaleModifier2.reset();
	}
	
	public void updatePosition(IEntity entity) {
		// place it a bit above the entity and keep it inside the scene width
		mScoreSprite.setPosition(entity.getX(), entity.getY() - 40);
		// Example: an entity at x = -10 puts the score at 0. With sprite width 60, an entity at
		// SCENE_WIDTH - 20 puts it at SCENE_WIDTH - 60, so its right edge stays inside.
		if(mScoreSprite.getX() < 0) {
			mScoreSprite.setPosition(0, mScoreSprite.getY());			
		} else if(mScoreSprite.getX() + mScoreSprite.getWidth() > AbstractGameBase.SCENE_WIDTH) {
			mScoreSprite.setPosition(AbstractGameBase.SCENE_WIDTH - mScoreSprite.getWidth(), mScoreSprite.getY());			
		}
	}
	
	public void setPosition(float x, float y) {
		mScoreSprite.setPosition(x, y);
	}
	public void setPositionCentered(float x, float y) {
		// Moves the top-left corner by half the size. Example: width 40 and height 20 centered at
		// (100, 50) give position (80, 40).
		mScoreSprite.setPosition(x - (mScoreSprite.getWidth()/2), y - (mScoreSprite.getHeight()/2));
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// Identity check instead of a counter, so any finish that is not stage one is treated as
		// the end.
		if(pModifier == scaleModifier1) {
			this.mScoreSprite.registerEntityModifier(scaleModifier2);	
		} else {
			this.mScene.postRunnable(mDestoryScore);
		}
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

	}
	
	Runnable mDestoryScore = new Runnable(){
		@Override
		public void run() {
			mScoreSprite.detachSelf();
			// The score sprite's user data must hold the SpritePool it came from, or this cast
			// fails.
			SpritePool pool = (SpritePool)mScoreSprite.getUserData();
			pool.recyclePoolItem(mScoreSprite);
			// Returns this animator last, after the sprite is detached and recycled.
			mData.recyclePoolItem(AnimateScore.this);			
		}};
}
