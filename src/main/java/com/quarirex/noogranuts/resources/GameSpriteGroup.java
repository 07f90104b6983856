/*
 * A sprite batch that draws its children with standard alpha blending and reports when it is
 * nearly full.
 */
package com.quarirex.noogranuts.resources;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.opengl.texture.ITexture;

public class GameSpriteGroup extends SpriteGroup {

	public GameSpriteGroup(ITexture pTexture, int pCapacity) {
		super(pTexture, pCapacity);
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	public boolean isReachedCapacity() {
		// True one slot early: with capacity 10, it returns true at 9 children.
		return getChildCount() >= mCapacity - 1;
	}
}
