/*
 * Static helpers that place one shape so its centre matches the centre of a box the size of
 * another shape, shifted by an offset.
 */
package com.quarirex.noogranuts.utils;

import org.anddev.andengine.entity.shape.IShape;

public class SpriteUtils 
{
	public static void setPositionCentered(IShape shapeSrc, IShape shapeDst, float xOffset, float yOffset)
	{
		float x = xOffset;
		float y = yOffset;
		
		// The source's own position is not read; e.g. a 100-wide source, a 40-wide destination and
		// xOffset 0 give x = 50 - 20 = 30.
		x += shapeSrc.getWidthScaled() / 2;
		y += shapeSrc.getHeightScaled() / 2;
		
		x -= shapeDst.getWidthScaled() / 2;
		y -= shapeDst.getHeightScaled() / 2;
		
		shapeDst.setPosition(x, y);
	}
	
	public static void setPositionCenteredNotScaled(IShape shapeSrc, IShape shapeDst, float xOffset, float yOffset)
	{
		float x = xOffset;
		float y = yOffset;
		
		// Same arithmetic with unscaled sizes, so any scale set on either shape is ignored.
		x += shapeSrc.getWidth() / 2;
		y += shapeSrc.getHeight() / 2;
		
		x -= shapeDst.getWidth() / 2;
		y -= shapeDst.getHeight() / 2;
		
		shapeDst.setPosition(x, y);
	}

}
