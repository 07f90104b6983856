/*
 * Pools AnimateAchievement objects on top of AndEngine's GenericPool. Each new item gets the
 * owning pool stored as its user data, and every item is reset both when it is handed out and when
 * it is returned.
 */
package com.quarirex.noogranuts.resources.pools;

import com.quarirex.noogranuts.objects.AnimateAchievement;

import org.anddev.andengine.util.pool.GenericPool;

public class AnimateAchievementPool extends GenericPool<AnimateAchievement> {

	@Override
	protected AnimateAchievement onAllocatePoolItem()  {
		AnimateAchievement animateAchievement = new AnimateAchievement();
		animateAchievement.setUserData(this);		
		return animateAchievement;
	}

	@Override
	protected void onHandleRecycleItem(AnimateAchievement pAnimateAchievement) {		
		pAnimateAchievement.reset();
	}

	@Override
	protected void onHandleObtainItem(AnimateAchievement pAnimateAchievement) {		
		pAnimateAchievement.reset();
	}	
	
}
