/*
 * A pooled pop-up animation for a score sprite. init attaches the sprite and starts an elastic
 * grow from scale 0.2 to 0.8. When the grow ends, onModifierFinished chains an elastic shrink to
 * 0.1. When the shrink ends, the sprite goes back to the SpritePool stored in its user data, and
 * this object goes back to the pool given to setUserData. mDestroyed makes sure only one of the
 * shrink end or destroy() recycles. The two modifiers are built once and reused, and reset rewinds
 * them for the next use.
 */
package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.pools.AnimateAchievementPool;
import com.quarirex.noogranuts.resources.pools.SpritePool;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseElasticIn;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class AnimateAchievement implements IEntityModifier.IEntityModifierListener{
	
	ScaleModifier scaleModifier1;
	static final float sTime = 3f;
	/**
	 * With sTime at 3 s, the grow lasts 1 s and the shrink 2 s, which together make sTime.
	 */
	static final float sTime1 = sTime/3f;
	static final float sTime2 = (sTime/3f)*2f;
	ScaleModifier scaleModifier2;//twice as long
	float mElapsedTime;
	Sprite mScoreSprite;

	
	boolean mDestroyed;
	AnimateAchievementPool mData;
	AnimateAchievementsContainer mAchievementsContainer;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public AnimateAchievement() {
		mElapsedTime = 0f;
		mDestroyed = false;
		scaleModifier1 = new ScaleModifier(sTime1, 0.2f, 0.8f,this,EaseElasticOut.getInstance());
		scaleModifier2 = new ScaleModifier(sTime2, 0.8f, 0.1f,this,EaseElasticIn.getInstance());
	}
	
	public void init(Sprite scoreSprite, AnimateAchievementsContainer achievementsContainer)
	{
		mAchievementsContainer = achievementsContainer;
		// A null container is allowed, and then the animation is listed nowhere.
		if (mAchievementsContainer != null)
			mAchievementsContainer.add(this);
		mDestroyed = false;
		mScoreSprite = scoreSprite;
		// Clears modifiers and scale left over from the sprite's previous use before the grow
		// starts.
		mScoreSprite.clearEntityModifiers();
		mScoreSprite.setScale(1f);
		mScoreSprite.setVisible(true);
		mScoreSprite.setIgnoreUpdate(false);
		mScoreSprite.registerEntityModifier(scaleModifier1);
	}
	
	public void setUserData(AnimateAchievementPool userData)
	{
		mData = userData;
	}
	
	public void reset()
	{
		scaleModifier1.reset();
		scaleModifier2.reset();
	}
	
	public void updatePosition(IEntity pEntity)
	{
		mScoreSprite.setPosition(pEntity.getX(), pEntity.getY() - 40f);
	}
	
	public void setPosition(float x, float y)
	{
		mScoreSprite.setPosition(x, y);
	}
	
	public void setPositionCentered(float x, float y)
	{
		// Uses the scaled size, so the centre lands on (x, y) at the current scale.
		mScoreSprite.setPosition(x - mScoreSprite.getWidthScaled() / 2f, 
								 y - mScoreSprite.getHeightScaled() / 2f);
	}
	
	@Override
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity)
	{
		// Only the end of the grow chains the shrink. Any other finished modifier is taken as the
		// end of the whole animation.
		if (modifier == scaleModifier1)
		{
			mScoreSprite.registerEntityModifier(scaleModifier2);
		}
		else
		{
			// Skips recycling if destroy already ran, so neither pool receives the same item
			// twice.
			if (!mDestroyed)
			{
				if (mAchievementsContainer != null)
				{
					mAchievementsContainer.remove(this);
					mAchievementsContainer = null;
				}
				mDestroyed = true;
				SpritePool sp = (SpritePool) mScoreSprite.getUserData();
				sp.recyclePoolItem(mScoreSprite);
				mData.recyclePoolItem(this);
			}
		}
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity)
	{
	}
	
	public void destroy()
	{
		if (!mDestroyed)
		{
			mDestroyed = true;
			SpritePool sp = (SpritePool) mScoreSprite.getUserData();
			sp.recyclePoolItem(mScoreSprite);
			mData.recyclePoolItem(this);
			mAchievementsContainer = null;
		}
	}
}
