/*
 * Four texture IDs, 0 to 3, for the game modes, in name order.
 */
package com.quarirex.noogranuts.resources;

public interface TexturesGameMode {
	public static final int CHRISTMAS_ID = 0;
	public static final int CLASSIC_ID = 1;
	public static final int SUMMER_ID = 2;
	public static final int SURVIVAL_ID = 3;
}
