/*
 * Pools AnimatedSprite objects that all draw from one tiled texture region and can optionally
 * share one vertex buffer. Allocation places the sprite at the origin, gives it its own deep copy
 * of the region, and stores the pool as its user data. Recycling hides the sprite and stops its
 * updates. Obtaining resets it and rewinds it to tile 0.
 */
package com.quarirex.noogranuts.resources.pools;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.pool.GenericPool;

public class AnimatedSpritePool extends GenericPool<AnimatedSprite> {

	TiledTextureRegion mTextureRegion;
	RectangleVertexBuffer mSharedVertexBuffer;

	public AnimatedSpritePool(TiledTextureRegion pTextureRegion){
		this.mTextureRegion = pTextureRegion;
	}

	public AnimatedSpritePool(TiledTextureRegion pTextureRegion, RectangleVertexBuffer pSharedBuffer){
		this.mTextureRegion = pTextureRegion;
		this.mSharedVertexBuffer = pSharedBuffer;
	}

	@Override
	protected AnimatedSprite onAllocatePoolItem()  {
		AnimatedSprite sprite;
		// This is null only when the one-argument constructor built the pool.
		if (mSharedVertexBuffer == null){
			sprite = new AnimatedSprite(0,0,mTextureRegion.deepCopy());

		} else {
			sprite = new AnimatedSprite(0,0,mTextureRegion.deepCopy(),mSharedVertexBuffer);

		}
		sprite.setUserData(this);		
		return sprite;
	}

	@Override
	protected void onHandleRecycleItem(AnimatedSprite pSprite) {		
		pSprite.setIgnoreUpdate(true);
		pSprite.setVisible(false);
	}

	@Override
	protected void onHandleObtainItem(AnimatedSprite pSprite) {		
		pSprite.reset();
		pSprite.setCurrentTileIndex(0);
	}	

}
