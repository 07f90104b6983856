/*
 * Gives a single-texture menu item the same elastic scaling as the animated variant. Selection
 * scales it from its current size to mTo, and unselection returns it to mFrom, each over mDuration
 * seconds.
 */
package com.quarirex.noogranuts.utils;

import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseElasticOut;

public class ScalableSpriteMenuItem extends SpriteMenuItem
{
	
	ScaleModifier mScaleModifier;

	float mDuration;
	float mFrom;
	float mTo;
	
	public ScalableSpriteMenuItem(final int pID, final TextureRegion pTextureRegion, float duration, float from, float to) 
	{
		super(pID, pTextureRegion);
		mDuration = duration;
		mFrom = from;
		mTo = to;
	}
	
	@Override
	public void onSelected()
	{
		// The previous modifier is removed before a new one is registered, so two scale animations
		// don't run on the item at once.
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
