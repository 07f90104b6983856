/*
 * Pools AnimateEat objects with GenericPool. New items carry the owning pool as their user data,
 * and each item is reset both on obtain and on recycle.
 */
package com.quarirex.noogranuts.resources.pools;

import com.quarirex.noogranuts.objects.physics.falling.AnimateEat;

import org.anddev.andengine.util.pool.GenericPool;

public class AnimateEatPool extends GenericPool<AnimateEat> {

	@Override
	protected AnimateEat onAllocatePoolItem()  {
		AnimateEat animateEat = new AnimateEat();
		animateEat.setUserData(this);		
		return animateEat;
	}

	@Override
	protected void onHandleRecycleItem(AnimateEat pAnimateEat) {		
		pAnimateEat.reset();
	}

	@Override
	protected void onHandleObtainItem(AnimateEat pAnimateEat) {		
		pAnimateEat.reset();
	}	
	
	
}
