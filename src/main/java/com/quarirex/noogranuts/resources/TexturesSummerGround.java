/*
 * Holds one texture ID, 0, kept apart from the other summer IDs.
 */
package com.quarirex.noogranuts.resources;

public interface TexturesSummerGround {
	public static final int GROUND_SUMMER_ID = 0;
}
