/*
 * Pools AnimateHit objects with GenericPool. Each allocated item stores the owning pool as its
 * user data, and items are reset when obtained and again when recycled.
 */
package com.quarirex.noogranuts.resources.pools;

import com.quarirex.noogranuts.objects.physics.falling.AnimateHit;

import org.anddev.andengine.util.pool.GenericPool;

public class AnimateHitPool extends GenericPool<AnimateHit> {

	@Override
	protected AnimateHit onAllocatePoolItem()  {
		AnimateHit animateHit = new AnimateHit();
		animateHit.setUserData(this);		
		return animateHit;
	}

	@Override
	protected void onHandleRecycleItem(AnimateHit pAnimateHit) {		
		pAnimateHit.reset();
	}

	@Override
	protected void onHandleObtainItem(AnimateHit pAnimateHit) {		
		pAnimateHit.reset();
	}	
}
