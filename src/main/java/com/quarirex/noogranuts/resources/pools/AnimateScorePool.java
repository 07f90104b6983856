/*
 * Pools AnimateScore objects with GenericPool. Freshly allocated items keep a reference to this
 * pool as their user data, and each item is reset whenever it is obtained or recycled.
 */
package com.quarirex.noogranuts.resources.pools;

import com.quarirex.noogranuts.objects.physics.falling.AnimateScore;

import org.anddev.andengine.util.pool.GenericPool;

public class AnimateScorePool extends GenericPool<AnimateScore> {

	@Override
	protected AnimateScore onAllocatePoolItem()  {
		AnimateScore animateScore = new AnimateScore();
		animateScore.setUserData(this);		
		return animateScore;
	}

	@Override
	protected void onHandleRecycleItem(AnimateScore pAnimateScore) {		
		pAnimateScore.reset();
	}

	@Override
	protected void onHandleObtainItem(AnimateScore pAnimateScore) {		
		pAnimateScore.reset();
	}	
}
