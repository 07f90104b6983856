/*
 * A menu item that plays an elastic scale animation whenever its selection changes. Selecting it
 * scales it from its current size to mTo over mDuration seconds, and unselecting it scales it back
 * to mFrom.
 */
package com.quarirex.noogranuts.utils;

import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class ScalableAnimatedSpriteMenuItem extends AnimatedSpriteMenuItem
{
	
	/**
	 * Holds the running animation so the next selection change can unregister it first; each new
	 * one starts at getScaleX(), so an interrupted animation resumes from the size it had reached.
	 */
	ScaleModifier mScaleModifier;

	float mDuration;
	float mFrom;
	float mTo;
	
	public ScalableAnimatedSpriteMenuItem(final int pID, final TiledTextureRegion pTextureRegion, float duration, float from, float to) 
	{
		super(pID, pTextureRegion);
		mDuration = duration;
		mFrom = from;
		mTo = to;
	}
	
	@Override
	public void onSelected()
	{
		unregisterEntityModifier(mScaleModifier);
		mScaleModifier = new ScaleModifier(mDuration, getScaleX(), mTo, EaseElasticOut.getInstance());
		registerEntityModifier(mScaleModifier);
	}
	
	@Override
	public void onUnselected()
	{
		unregisterEntityModifier(mScaleModifier);
		mScaleModifier = new ScaleModifier(mDuration, getScaleX(), mFrom, EaseElasticOut.getInstance());
		registerEntityModifier(mScaleModifier);
	}
}
