/*
 * A Cloud variant that uses the desert texture regions with the same size and alpha rules. It
 * reads randomness from the mGameTextures field instead of the argument.
 */
package com.quarirex.noogranuts.objects;

import com.quarirex.noogranuts.resources.GameSounds;
import com.quarirex.noogranuts.resources.GameTextures;
import com.quarirex.noogranuts.scenes.BaseGameScene;

import org.anddev.andengine.engine.Engine;

public class CloudDesert extends Cloud {

	public CloudDesert(BaseGameScene gameScene, GameTextures gameTextures, GameSounds gameSounds, Engine engine, int size, float x,
			float y, boolean directionRight) {
		super(gameScene, gameTextures, gameSounds, engine, size, x, y, directionRight);
	}
	
	@Override
	protected void genCloudTextureRegion(GameTextures gameTextures)
	{
		// Runs inside the Cloud constructor, before this class's constructor body. mSize is
		// already set by then.
		if (mSize == 0)
		{
			mAlpha = 1f - mGameTextures.mRandom.nextFloat() * 0.6f;
			mTextureRegionCloud = gameTextures.mTextureRegionCloudSmallDesert;
		}
		else
		if (mSize == 1)
		{
			mAlpha = 1f - mGameTextures.mRandom.nextFloat() * 0.3f;
			mTextureRegionCloud = gameTextures.mTextureRegionCloudMediumDesert;
		}
		else
		{
			mTextureRegionCloud = gameTextures.mTextureRegionCloudBigDesert;
		}
	}

}
