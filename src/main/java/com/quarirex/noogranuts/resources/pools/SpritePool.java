/*
 * Pools static Sprite objects for one texture region, with an optional shared vertex buffer chosen
 * at allocation. Unlike the animated pool, every sprite gets the same region object rather than a
 * copy. Recycled sprites are hidden and stop updating. Obtained sprites are reset and explicitly
 * made visible again.
 */
package com.quarirex.noogranuts.resources.pools;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.pool.GenericPool;

public class SpritePool extends GenericPool<Sprite> {

	TextureRegion mTextureRegion;
	RectangleVertexBuffer mSharedVertexBuffer;

	public SpritePool(TextureRegion pTextureRegion) {
		this.mTextureRegion = pTextureRegion;
	}

	public SpritePool(TextureRegion pTextureRegion,
			RectangleVertexBuffer pSharedBuffer) {
		this.mTextureRegion = pTextureRegion;
		this.mSharedVertexBuffer = pSharedBuffer;
	}

	@Override
	protected Sprite onAllocatePoolItem() {
		Sprite sprite;
		// This is null only when the pool was built with the one-argument constructor.
		if (mSharedVertexBuffer == null) {
			sprite = new Sprite(0, 0, mTextureRegion);

		} else {
			sprite = new Sprite(0, 0, mTextureRegion, mSharedVertexBuffer);

		}
		sprite.setUserData(this);
		return sprite;
	}

	@Override
	protected void onHandleRecycleItem(Sprite pSprite) {
		pSprite.setIgnoreUpdate(true);
		pSprite.setVisible(false);
	}

	@Override
	protected void onHandleObtainItem(Sprite pSprite) {
		pSprite.reset();
		pSprite.setVisible(true);
	}
}
